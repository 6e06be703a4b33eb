package com.norrinor.xlcloud.cords;

/**
 * This object contains factory methods for the classes
 * of the com.norrinor.xlcloud.cords package.
 * 
 */
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of the classes of package: com.norrinor.xlcloud.cords
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create a new Contracts object.
     * 
     * @return
     *     the new Contracts
     */
    public Contracts createContracts() {
        // Each call builds a new, empty object with all fields null.
        return new Contracts();
    }

    /**
     * Create a new ContractsRoot object.
     * 
     * @return
     *     the new ContractsRoot
     */
    public ContractsRoot createContractsRoot() {
        // The new root's contract list stays null until getContracts is first called.
        return new ContractsRoot();
    }

    /**
     * Create a new Attributs object.
     * 
     * @return
     *     the new Attributs
     */
    public Attributs createAttributs() {
        // The new object has every attribute null until set.
        return new Attributs();
    }

}

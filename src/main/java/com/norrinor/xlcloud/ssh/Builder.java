package com.norrinor.xlcloud.ssh;

/**
 * Very generic builder style interface for simple construction.
 */
public interface Builder<T> {

    /**
     * Creates an instance of type T.
     *
     * @return is the new instance of type T.
     */
    T build();
}

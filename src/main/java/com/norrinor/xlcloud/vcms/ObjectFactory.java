/*
 * JAXB registry that hands out a new, empty instance of each bound class and nested class, so a
 * JAXB context built for this package can discover and create them. Every method only calls the
 * no-argument constructor, sets no fields and shares no state, so the methods can be called in any
 * order. Method names join the outer and nested class names, as createUserCredentialsPublicKey
 * returns a User.Credentials.PublicKey.
 */
package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * The returned holder starts with a null list that its getter creates lazily on first access.
     */
    public User.VirtualClusterRoles createUserVirtualClusterRoles() {
        return new User.VirtualClusterRoles();
    }

    public User.Credentials.PublicKey createUserCredentialsPublicKey() {
        return new User.Credentials.PublicKey();
    }

    /**
     * The new cluster has no id, so its getHref returns null until setId is called.
     */
    public VirtualCluster createVirtualCluster() {
        return new VirtualCluster();
    }

    public NodeInstance createNodeInstance() {
        return new NodeInstance();
    }

    public NodeDefiniton createNodeDefiniton() {
        return new NodeDefiniton();
    }

    public VirtualClusterDefinition.NodeDefinitions createVirtualClusterDefinitionNodeDefinitions() {
        return new VirtualClusterDefinition.NodeDefinitions();
    }

    public Accounts createAccounts() {
        return new Accounts();
    }

    public User.Credentials createUserCredentials() {
        return new User.Credentials();
    }

    public Account.UserRoles createAccountUserRoles() {
        return new Account.UserRoles();
    }

    public VirtualClusterDefinitions createVirtualClusterDefinitions() {
        return new VirtualClusterDefinitions();
    }

    public VirtualCluster.UserRoles.UserRole createVirtualClusterUserRolesUserRole() {
        return new VirtualCluster.UserRoles.UserRole();
    }

    public VirtualClusterDefinition.Applications createVirtualClusterDefinitionApplications() {
        return new VirtualClusterDefinition.Applications();
    }

    /**
     * ListContext is concrete, so a bare paging context can be created without any list subclass.
     */
    public ListContext createListContext() {
        return new ListContext();
    }

    public VirtualCluster.Nodes createVirtualClusterNodes() {
        return new VirtualCluster.Nodes();
    }

    public Account createAccount() {
        return new Account();
    }

    public User.VirtualClusterRoles.VirtualClusterRole createUserVirtualClusterRolesVirtualClusterRole() {
        return new User.VirtualClusterRoles.VirtualClusterRole();
    }

    /**
     * The returned role has a null user and roleType, and this method does not apply the class's
     * adapter; that happens only when JAXB binds it.
     */
    public Account.UserRoles.UserRole createAccountUserRolesUserRole() {
        return new Account.UserRoles.UserRole();
    }

    public VirtualClusterDefinition createVirtualClusterDefinition() {
        return new VirtualClusterDefinition();
    }

    public Application createApplication() {
        return new Application();
    }

    public Users createUsers() {
        return new Users();
    }

    public VirtualClusters createVirtualClusters() {
        return new VirtualClusters();
    }

    public User.AccountRoles.AccountRole createUserAccountRolesAccountRole() {
        return new User.AccountRoles.AccountRole();
    }

    public VirtualCluster.UserRoles createVirtualClusterUserRoles() {
        return new VirtualCluster.UserRoles();
    }

    public User createUser() {
        return new User();
    }

    public User.AccountRoles createUserAccountRoles() {
        return new User.AccountRoles();
    }

}

/*
 * Answers access questions about the user bound to the current thread through setUserModel. Each
 * check walks that user's account roles or virtual cluster roles and matches ids and role types.
 * isPlatformAdmin and the two id-collecting methods handle an absent user. The other checks call
 * getAccountRoles or getVirtualClusterRoles on it directly, so a user must be set before they run.
 */
package com.norrinor.xlcloud.vcms.utils.access;

import com.norrinor.xlcloud.vcms.model.AccountRoleModel;
import com.norrinor.xlcloud.vcms.model.Role;
import com.norrinor.xlcloud.vcms.model.RoleType;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContextUtils {

	/**
	 * Holds one user per thread. AuthTokenRequestFilter sets it once a request's token and user
	 * are verified, and clears it on the response.
	 */
	private static final ThreadLocal<UserModel> userModel = new ThreadLocal<UserModel>();

	public static void setUserModel(UserModel user) {
		userModel.set(user);
	}

	public static UserModel getUserModel() {
		return userModel.get();
	}

	public static boolean isPlatformAdmin() {
		UserModel user = getUserModel();
		if (user == null) {
			return false;
		}

		Set<AccountRoleModel> accountRoles = user.getAccountRoles();
		for (AccountRoleModel accountRoleModel : accountRoles) {
			// Platform admin is decided by the role of the account itself, not by the user's role
			// within that account.
			if (Role.PLATFORM_ADMIN.equals(accountRoleModel.getAccount().getRole())) {
				return true;
			}
		}

		return false;
	}

	public static boolean isAdminOfAccount(Long accountId) {

		Set<AccountRoleModel> accountRoles = getUserModel().getAccountRoles();
		for (AccountRoleModel accountRoleModel : accountRoles) {
			Long id = accountRoleModel.getAccount().getAccountId();
			// Long.equals compares values, so a null accountId never matches.
			if (id.equals(accountId) && RoleType.ADMIN.equals(accountRoleModel.getRole())) {
				return true;
			}
		}

		return false;
	}

	public static boolean isAdminOfVirtualCluster(Long vcId) {

		Set<VirtualClusterRoleModel> vcRoles = getUserModel().getVirtualClusterRoles();
		for (VirtualClusterRoleModel vcRoleModel : vcRoles) {
			Long virtualClusterId = vcRoleModel.getVirtualCluster().getVirtualClusterId();
			if (virtualClusterId.equals(vcId) && RoleType.ADMIN.equals(vcRoleModel.getRole())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Any role on the cluster counts, whatever its type; the long argument is boxed to Long so
	 * equals compares values.
	 */
	public static boolean isUserOfVirtualCluster(long id) {
		Set<VirtualClusterRoleModel> vcRoles = getUserModel().getVirtualClusterRoles();
		for (VirtualClusterRoleModel vcRoleModel : vcRoles) {
			Long virtualClusterId = vcRoleModel.getVirtualCluster().getVirtualClusterId();
			if (virtualClusterId.equals(id)) {
				return true;
			}
		}

		return false;
	}

	public static List<Long> getUserAdministratedAccountsIds() {
		UserModel user = getUserModel();

		if (user == null) {
			return Collections.emptyList();
		}

		List<Long> list = new ArrayList<Long>();

		// Every account the user holds a role in is added, whatever the role type.
		for (AccountRoleModel role : user.getAccountRoles()) {
			list.add(role.getAccount().getAccountId());
		}

		return list;
	}

	public static Set<Long> getUserAdministratedVirtualClustersIds() {
		UserModel user = getUserModel();
		if (user == null) {
			return Collections.emptySet();
		}

		Set<Long> set = new HashSet<Long>();
		for (VirtualClusterRoleModel role : user.getVirtualClusterRoles()) {
			set.add(role.getVirtualCluster().getVirtualClusterId());
		}
		// Clusters of each of the user's accounts are added too; the set keeps one copy of an id
		// reached both ways, e.g. cluster 7 held directly and through its account appears once.
		for (AccountRoleModel role : user.getAccountRoles()) {
			for (VirtualClusterModel vc : role.getAccount().getVirtualClusters())
				set.add(vc.getVirtualClusterId());
		}

		return set;
	}
}

/*
 * Static access to the per-role allocations held in the privilege settings. getAuthControlFilter
 * finds the AuthorityControlFilter, or installs one on request. The other methods work on the
 * filter it returns and treat a null filter as nothing found. Adding an allocation can also write
 * the whole privilege settings through the environment provider right away.
 */
package com.fr.privilege.filter;

import com.fr.general.EnvProvider;
import com.fr.general.GeneralContext;
import com.fr.privilege.Authority;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.AuthorityAllocation;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.base.PrivilegeFilterRegister;

/**
 * 角色权限分配的存取. The allocations live in the AuthorityControlFilter of the privilege
 * settings (PrivilegeManager) and are saved with them.
 */
public class AuthorityRoleDAOManager {

    private AuthorityRoleDAOManager() {
    }

    /**
     * 得到按角色分配权限的过滤器
     *
     * @param create true to set up (and register) a new one when the settings have none
     * @return 过滤器, 没有且不创建时为null
     */
    public static AuthorityControlFilter getAuthControlFilter(boolean create) {
        PrivilegeManager pm = PrivilegeManager.getInstance();
        // Locking on the PrivilegeManager instance makes the check and the install one step, so
        // two callers cannot each create and install a filter.
        synchronized (pm) {
            PrivilegeFilter pf = pm.getPrivilegeFilter();
            if (pf instanceof AuthorityControlFilter) {
                return (AuthorityControlFilter) pf;
            }
            if (!create) {
                return null;
            }
            // If the settings hold a filter of another type and create is true, the new
            // AuthorityControlFilter replaces that filter.
            AuthorityControlFilter filter = new AuthorityControlFilter();
            pm.setPrivilegeFilter(filter);
            PrivilegeFilterRegister.registPrivilegeFilter(filter);
            return filter;
        }
    }

    /**
     * @param filter   过滤器
     * @param roleName 角色名
     * @return 角色的权限分配, 没有时为null
     */
    public static AuthorityAllocation getAuthorityAllocation(AuthorityControlFilter filter, String roleName) {
        if (filter == null) {
            return null;
        }
        return filter.getAuthorityAllocation(roleName);
    }

    /**
     * 添加角色的权限分配
     *
     * @param filter     过滤器
     * @param authority  角色
     * @param allocation 权限分配
     * @param save       true to write the privilege settings at once
     * @param replace    true to replace the allocation of a role already there
     * @return false if nothing was added
     * @throws Exception 保存失败
     */
    public static boolean addAuthorityRole(AuthorityControlFilter filter, Authority authority, Allocation allocation,
                                           boolean save, boolean replace) throws Exception {
        if (filter == null || authority == null) {
            return false;
        }
        // added is false only when the role is already present and replace is false; in that case
        // nothing is saved.
        boolean added = filter.addAuthorityAllocation(new AuthorityAllocation(authority, allocation), replace);
        if (added && save) {
            EnvProvider env = GeneralContext.getEnvProvider();
            // Without an environment provider nothing is written, but the allocation stays in
            // memory and true is still returned.
            if (env != null) {
                env.writeResource(PrivilegeManager.getInstance());
            }
        }
        return added;
    }
}

/*
 * Static entry point that hands a filter to PrivilegeFilterManager, which keeps one filter per
 * class.
 */
package com.fr.privilege.base;

import com.fr.privilege.filter.PrivilegeFilterManager;

/**
 * 注册权限过滤器
 */
public class PrivilegeFilterRegister {

    /**
     * Not meant to be instantiated.
     */
    private PrivilegeFilterRegister() {
    }

    /**
     * 注册过滤器. Nothing happens when no filter is configured (null).
     *
     * @param filter 过滤器
     */
    public static void registPrivilegeFilter(PrivilegeFilter filter) {
        PrivilegeFilterManager.addPrivilegeFilter(filter);
    }
}

/*
 * Process-wide registry of privilege filters, guarded by the class lock, plus a shared timer slot.
 */
package com.fr.privilege.filter;

import com.fr.privilege.base.PrivilegeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 已注册的权限过滤器. A filter registered again replaces the one of the same class, so a
 * restart of the engine does not add it twice.
 */
public class PrivilegeFilterManager {

    /**
     * Timer for scheduled work of the privilege filters. It stays null until such work is
     * scheduled; the engine cancels it when it stops.
     */
    public static Timer PRIVILEGE_FILTER_TIMER = null;

    /**
     * Holds at most one filter per class.
     */
    private static final List<PrivilegeFilter> FILTERS = new ArrayList<PrivilegeFilter>();

    private PrivilegeFilterManager() {
    }

    /**
     * 注册过滤器, null is ignored
     *
     * @param filter 过滤器
     */
    public static synchronized void addPrivilegeFilter(PrivilegeFilter filter) {
        if (filter == null) {
            return;
        }
        for (int i = 0; i < FILTERS.size(); i++) {
            // Classes are compared exactly, so a subclass instance counts as a different filter; a
            // match is replaced in place and keeps its position.
            if (FILTERS.get(i).getClass() == filter.getClass()) {
                FILTERS.set(i, filter);
                return;
            }
        }
        FILTERS.add(filter);
    }

    /**
     * @return 已注册的过滤器, in registration order
     */
    public static synchronized PrivilegeFilter[] getPrivilegeFilters() {
        // Returns a new array, so callers can iterate it without holding the lock while
        // registrations continue.
        return FILTERS.toArray(new PrivilegeFilter[FILTERS.size()]);
    }
}

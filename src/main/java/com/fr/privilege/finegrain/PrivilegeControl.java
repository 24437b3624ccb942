/*
 * Per-item role list for fine-grained privileges: roles are added to or removed from the hidden
 * set one at a time, and checked one role or several at once.
 */
package com.fr.privilege.finegrain;

import com.fr.stable.xml.XMLable;

/**
 * 细粒度权限控制: the roles for which a template item (cell, widget, row, column, sheet) is
 * hidden or changed.
 */
public interface PrivilegeControl extends XMLable {

    /**
     * @return 设置过权限的所有角色
     */
    String[] getAllEditedRoles();

    boolean checkInvisible(String selectedRole);

    boolean checkInvisible(String[] selectedRoles);

    void addInvisibleRole(String selectedRole);

    void removeInvisibleRole(String selectedRole);
}

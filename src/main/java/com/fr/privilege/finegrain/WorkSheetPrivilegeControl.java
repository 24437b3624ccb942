/*
 * Sheet-level control that adds nothing to the behaviour of AbstractPrivilegeControl.
 */
package com.fr.privilege.finegrain;

/**
 * 报表sheet的权限控制: the roles for which a sheet is hidden.
 */
public class WorkSheetPrivilegeControl extends AbstractPrivilegeControl {

    public WorkSheetPrivilegeControl() {
    }
}

/*
 * Base for an action applied to a whole array of box cells.
 */
package com.fr.report.core.cal;

public abstract class FamilyMemberAction {
	public abstract void runArray(BoxCE[] box_array);
}

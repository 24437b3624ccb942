/*
 * Turns an array action into a per-cell one: runArray calls run on each element in order, null
 * elements included.
 */
package com.fr.report.core.cal;

public abstract class FamilyMemberEachAction extends FamilyMemberAction {
	
	public void runArray(BoxCE[] box_array) {
		for(int j = 0; j<box_array.length; j++) {
			run(box_array[j]);
		}
	}
	protected abstract void run(BoxCE boxce);
}

/*
 * Callback for a layered family member, given a call list and a direction, that returns a boolean
 * to its caller.
 */
package com.fr.report.core.cal;

import com.fr.report.core.cal.layer.LayerSheetExecuter;

import java.util.List;

public interface FamilyMemberIteratorAction {
	boolean run(LayerSheetExecuter.LayerFamilyMember fm, List callList, int direction);
}

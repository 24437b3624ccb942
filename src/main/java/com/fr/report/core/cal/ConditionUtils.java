/*
 * Collects every Parameter used as a comparison value anywhere in a condition tree and appends
 * each one to a list supplied by the caller.
 */
package com.fr.report.core.cal;

import com.fr.base.Parameter;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.general.data.Condition;

import java.util.List;

public class ConditionUtils{

	/**
	 * CommonCondition and ObjectCondition each add their compare value if it is a Parameter.
	 * ListCondition recurses into every joined condition in order, so nested lists are walked
	 * depth-first. Null or other condition types add nothing. The same parameter appearing twice
	 * is added twice.
	 */
	public static void getAllParameters(Condition condition, List parameter_list)  {
		if(condition instanceof CommonCondition) {
			Compare compare = ((CommonCondition)condition).getCompare();
            Object v = compare == null ? null : compare.getValue();
            if(v instanceof Parameter) {
            	parameter_list.add(v);
            }
        }else if(condition instanceof ObjectCondition) {
        	Compare compare = ((ObjectCondition)condition).getCompare();
            Object v = compare == null ? null : compare.getValue();
            if(v instanceof Parameter) {
            	parameter_list.add(v);
            }
        }else if(condition instanceof ListCondition) {
        	ListCondition listCondition = (ListCondition)condition;
        	int count = listCondition.getJoinConditionCount();
			for(int i = 0; i<count; i++) {
				getAllParameters(listCondition.getJoinCondition(i).getCondition(), parameter_list);
			}
        }
	}
}

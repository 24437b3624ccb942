/*
 * Combines an ordered list of JoinConditions into one condition. evalList folds the entries from
 * left to right with no precedence. The same fold serves single values and data-model rows; only
 * the Test passed in changes. The other operations forward to each non-null condition in list
 * order, and the XML has one JoinCondition tag per entry.
 */
package com.fr.data.condition;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined left to right by AND / OR: a and b or c is (a and b) or c.
 */
public class ListCondition extends AbstractCondition {

    /**
     * Entries in evaluation order; each holds a join code and a condition, which may be null.
     */
    private List joinConditionList = new ArrayList();

    public ListCondition() {
    }

    public int getJoinConditionCount() {
        return joinConditionList.size();
    }

    public JoinCondition getJoinCondition(int index) {
        return (JoinCondition) joinConditionList.get(index);
    }

    /**
     * The entry is added at the end, so it is joined with everything before it.
     */
    public void addJoinCondition(int join, Condition condition) {
        joinConditionList.add(new JoinCondition(join, condition));
    }

    public void addJoinCondition(JoinCondition joinCondition) {
        joinConditionList.add(joinCondition);
    }

    public void clearJoinCondition() {
        joinConditionList.clear();
    }

    /**
     * Lets evalList run the same fold for a single value or for a row.
     */
    private interface Test {
        boolean holds(Condition condition);
    }

    private boolean evalList(Test test) {
        // An empty list gives true, so a ListCondition with no entries matches everything.
        boolean result = true;
        for (int i = 0; i < joinConditionList.size(); i++) {
            JoinCondition jc = getJoinCondition(i);
            // A null condition counts as true. Every non-null condition is evaluated, even when
            // the result is already decided.
            boolean current = jc.getCondition() == null || test.holds(jc.getCondition());
            // The first entry's join code is ignored.
            if (i == 0) {
                result = current;
            } else if (jc.getJoin() == JoinCondition.OR) {
                result = result || current;
            } else {
                result = result && current;
            }
        }
        return result;
    }

    public boolean eval(final Object value, final Calculator calculator) {
        return evalList(new Test() {
            public boolean holds(Condition condition) {
                return condition.eval(value, calculator);
            }
        });
    }

    protected boolean evalRow(final DataModel dataModel, final int rowIndex, final int columnIndex, final Calculator calculator) {
        return evalList(new Test() {
            public boolean holds(Condition condition) {
                // Each child is asked about this one row only; a non-empty result means the child
                // matched.
                return condition.evalTableData(dataModel, new int[]{rowIndex}, columnIndex, calculator).length > 0;
            }
        });
    }

    public String[] dependence(CalculatorProvider calculator) {
        List all = new ArrayList();
        for (int i = 0; i < joinConditionList.size(); i++) {
            Condition c = getJoinCondition(i).getCondition();
            if (c != null) {
                String[] deps = c.dependence(calculator);
                // Null arrays from children are skipped; duplicate names from different children
                // are kept.
                for (int k = 0; deps != null && k < deps.length; k++) {
                    all.add(deps[k]);
                }
            }
        }
        return (String[]) all.toArray(new String[all.size()]);
    }

    public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool, ColumnRow currentCr) {
        for (int i = 0; i < joinConditionList.size(); i++) {
            Condition c = getJoinCondition(i).getCondition();
            if (c != null) {
                c.analyzeCorrelative(calculator, exTool, currentCr);
            }
        }
    }

    public void formula2Value(Calculator calculator) {
        for (int i = 0; i < joinConditionList.size(); i++) {
            Condition c = getJoinCondition(i).getCondition();
            if (c != null) {
                c.formula2Value(calculator);
            }
        }
    }

    public void buidExecuteSequenceList(List list, Calculator calculator) {
        for (int i = 0; i < joinConditionList.size(); i++) {
            Condition c = getJoinCondition(i).getCondition();
            if (c != null) {
                c.buidExecuteSequenceList(list, calculator);
            }
        }
    }

    public void modColumnRow(MOD_COLUMN_ROW mod) {
        for (int i = 0; i < joinConditionList.size(); i++) {
            Condition c = getJoinCondition(i).getCondition();
            if (c != null) {
                c.modColumnRow(mod);
            }
        }
    }

    /**
     * Reads &lt;JoinCondition join="0|1"&gt;&lt;Condition class=...&gt;...&lt;/JoinCondition&gt;.
     */
    public void readXML(XMLableReader reader) {
        // The attribute event starts a fresh read, so earlier entries are dropped instead of being
        // added to.
        if (reader.isAttr()) {
            joinConditionList.clear();
        }
        if (reader.isChildNode() && "JoinCondition".equals(reader.getTagName())) {
            // A missing join attribute means AND.
            final int join = reader.getAttrAsInt("join", JoinCondition.AND);
            reader.readXMLObject(new com.fr.stable.xml.XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
                        // Each Condition child adds one entry with the enclosing tag's join;
                        // several Condition children add several entries.
                        addJoinCondition(join, DataCoreXmlUtils.readXMLCondition(reader));
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < joinConditionList.size(); i++) {
            JoinCondition jc = getJoinCondition(i);
            // The join is written as its number, the form readXML reads back.
            writer.startTAG("JoinCondition").attr("join", String.valueOf(jc.getJoin()));
            DataCoreXmlUtils.writeXMLCondition(writer, jc.getCondition());
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ListCondition)) {
            return false;
        }
        ListCondition other = (ListCondition) obj;
        // Lists of different lengths are unequal; otherwise the entries must match pairwise, in
        // order, in both join and condition.
        if (other.getJoinConditionCount() != getJoinConditionCount()) {
            return false;
        }
        for (int i = 0; i < getJoinConditionCount(); i++) {
            if (getJoinCondition(i).getJoin() != other.getJoinCondition(i).getJoin()
                    || !ComparatorUtils.equals(getJoinCondition(i).getCondition(), other.getJoinCondition(i).getCondition())) {
                return false;
            }
        }
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        ListCondition cloned = (ListCondition) super.clone();
        // A new list of cloned entries, so changes to the clone's list or conditions leave this
        // one unchanged.
        cloned.joinConditionList = new ArrayList();
        for (int i = 0; i < joinConditionList.size(); i++) {
            cloned.joinConditionList.add(getJoinCondition(i).clone());
        }
        return cloned;
    }
}

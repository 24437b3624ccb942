/*
 * Pairs a Condition with its join code, AND (0) by default, for ListCondition's left-to-right
 * evaluation. Cloning copies the condition too.
 */
package com.fr.data.condition;

import com.fr.general.data.Condition;

/**
 * One condition of a ListCondition with how it joins the ones before it (AND or OR).
 */
public class JoinCondition implements Cloneable {

    public static final int AND = 0;
    public static final int OR = 1;

    /**
     * The join of the first entry in a list is ignored when the list is evaluated.
     */
    private int join = AND;
    private Condition condition;

    public JoinCondition() {
    }

    public JoinCondition(int join, Condition condition) {
        this.join = join;
        this.condition = condition;
    }

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Object clone() throws CloneNotSupportedException {
        JoinCondition cloned = (JoinCondition) super.clone();
        // The condition is copied deeply, so a cloned list does not share it with the original.
        if (condition != null) {
            cloned.condition = (Condition) condition.clone();
        }
        return cloned;
    }
}

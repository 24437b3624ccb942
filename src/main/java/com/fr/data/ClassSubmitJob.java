/*
 * Wraps a SubmitJob class chosen by name so that it runs once for each row of a write action. The
 * action from getAction calls doJobByColumn for each row. That method puts the row's values on the
 * calculator under DefinedSubmitJob.PROPERTY_VALUE, runs definedJob, and then removes the
 * attribute. doFinish is the closing call, and it is passed on only when the wrapped job is a
 * TotalSubmitJob.
 */
package com.fr.data;

import com.fr.script.Calculator;
import com.fr.write.DBWritable;

public class ClassSubmitJob extends AbstractClassJob implements SubmitJob {
    
    public ClassSubmitJob() {
    }
    
    public ClassSubmitJob(String name) {
        setClassName(name);
    }
    
    public void doJobByColumn(int index, Calculator ca) throws Exception {
        // The removal sits in finally, so one row's values never stay behind for the next row or
        // for doFinish, even when the wrapped job throws.
        ca.setAttribute(DefinedSubmitJob.PROPERTY_VALUE, getValues4Action(index, ca));

        try {
            definedJob.doJob(ca);
        } finally {
            ca.removeAttribute(DefinedSubmitJob.PROPERTY_VALUE);
        }
    }
    
    protected DBWritable.Action getAction() {
        return new DBWritable.Action () {

            // The groupIdx argument is ignored; only the row index reaches doJobByColumn.
            public void run(int index, Calculator ca, int groupIdx) throws Exception {
                doJobByColumn(index, ca);
            }

            public boolean isDynamic() {
                return true;
            }
        };
    }
    
    /**
     * Only classes assignable to SubmitJob pass this check, so the named class must implement that
     * interface.
     */
    protected boolean checkValid(Class<?> clazz) {
        return SubmitJob.class.isAssignableFrom(clazz);
    }
    
    public void doFinish(Calculator calculator) throws Exception {
        if (definedJob instanceof TotalSubmitJob) {
            ((TotalSubmitJob)definedJob).doFinish(calculator);
        }
    }
    
    /**
     * 判断两个类是否相等
     * @param obj 待比较的对象
     * @return 两个类是否相等
     */
    public boolean equals(Object obj) {
    	// Both objects must be ClassSubmitJob instances before the superclass comparison runs, so
    	// an equal ClassVerifyJob never matches.
    	return obj instanceof ClassSubmitJob && super.equals(obj);
    }

}

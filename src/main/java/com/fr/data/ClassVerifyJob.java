/*
 * Runs a VerifyJob class chosen by name against each row and records the results as Verifier
 * objects. They are added to a List that the calculator holds under the Verifier.class key, and
 * that list must already be there. A per-row job is cloned and run, and its type and message
 * become a SimpleVerifier together with the cell names in the columnRowNames attribute. A
 * TotalVerifyJob instead builds up across rows in doJob and produces its single Verifier in
 * doFinish, which must come after the last row.
 */
package com.fr.data;

import com.fr.script.Calculator;
import com.fr.write.DBWritable;

import java.util.List;

public class ClassVerifyJob extends AbstractClassJob implements VerifyJob {
	
	public ClassVerifyJob() {
	}
	
	public ClassVerifyJob(String name) {
		setClassName(name);
	}

	public String getMessage() {
		return "";
	}

	public int getType() {
		return 0;
	}

	public void doJobByColumn(int index, Calculator ca) throws Exception {
		ca.setAttribute(DefinedVerifyJob.PROPERTY_VALUE, getValues4Action(index, ca));
		try {
			if (definedJob instanceof TotalVerifyJob) {
				definedJob.doJob(ca);
			} else {
				// Running a clone leaves the shared definedJob unchanged, and the type and message
				// are read from the copy that has just run.
				VerifyJob mod_job = (VerifyJob)((VerifyJob)definedJob).clone();
				mod_job.doJob(ca);
				Verifier v = new SimpleVerifier(mod_job.getType(), mod_job.getMessage(), getRelatedColumnRowNames(ca));
				// Throws NullPointerException if no list was stored under Verifier.class before
				// this row runs.
				List vvList = (List)ca.getAttribute(Verifier.class);
				vvList.add(v);
			}
			
		} finally {
			ca.removeAttribute(DefinedVerifyJob.PROPERTY_VALUE);
		}
	}
	
	protected DBWritable.Action getAction() {
		return new DBWritable.Action () {

			public void run(int index, Calculator ca, int groupIdx) throws Exception {
				doJobByColumn(index, ca);
			}

            public boolean isDynamic() {
                return true;
            }
		};
	}
	
	protected boolean checkValid(Class<?> clazz) {
		return VerifyJob.class.isAssignableFrom(clazz);
	}
    
    private String[] getRelatedColumnRowNames(Calculator ca) throws Exception {
        // Returns null when the attribute is absent; anything other than a String array stored
        // there causes a ClassCastException.
        return (String[])ca.getAttribute("columnRowNames");
    }
    
    /**
     * 判断两个类是否相等
     * @param obj 待比较的对象
     * @return 两个类是否相等
     */
    public boolean equals(Object obj) {
    	return obj instanceof ClassVerifyJob && super.equals(obj);
    }

    public void doFinish(Calculator calculator) throws Exception {
        if (definedJob instanceof TotalVerifyJob) {
            ((TotalVerifyJob)definedJob).doFinish(calculator);
            
            // The clone is taken after doFinish, so its type, message and column rows reflect the
            // totals that call has just worked out.
            TotalVerifyJob mod_job = (TotalVerifyJob)((TotalVerifyJob)definedJob).clone();
            Verifier v = new SimpleVerifier(mod_job.getType(), mod_job.getMessage(), mod_job.getColumnRows());
            List vvList = (List)calculator.getAttribute(Verifier.class);
            vvList.add(v);
        }
    }

}

package com.fr.report.write;

import com.fr.data.ClassVerifyJob;
import com.fr.data.Verifier;
import com.fr.general.GeneralUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.WClassVerifierProvider;

/**
 * Verification actuator, reports data written in the user to validate the pre-commit class operations.
 */
public class WClassVerifier extends AbstractVerifier implements Verifier, WClassVerifierProvider {
    /**
     * Starts with an empty job. setClassVerifyJob may set it to null, and execute and writeXML
     * skip a null job.
     */
    private ClassVerifyJob classVerifyJob = new ClassVerifyJob();

    public WClassVerifier() {

    }

    /**
     * Executing operations.
     *
     * @param ps current calculation environment
     * @throws Exception an exception is thrown if an exception occurs during execution
     */
    public void execute(Calculator ps) throws Exception {
        if (classVerifyJob != null) {
            classVerifyJob.doJob(ps);
        }
    }

    /**
     * The method returns a verifier type.
     *
     * @return verifier type
     */
    public int getType() {
        // Always SUCCESS, whatever the job does.
        return ValueVerifier.SUCCESS;
    }

    /**
     * Always returns null.
     *
     * @return error message
     */
    public String getMessage() {
        return null;
    }

    /**
     *  Must overwrite. Returns the verify formula in the Verifier for the affected cell
     * (such as formula =sum (A1) + LookupTable ("A1", A2 ...)
     * Array returns {"A1", "A2"}).
     * You can simply return the keyword (such as "LookupTable") that affects the cell
     * Varists will automatically identify the cell referenced by the expression to include keywords.
     *
     * @return String [] result after interpretation
     */
    public String[] getColumnRows() {
        // Always empty, so no cell references are taken from a class verifier.
        return new String[0];
    }

    public ClassVerifyJob getClassVerifyJob() {
        return classVerifyJob;
    }

    public void setClassVerifyJob(ClassVerifyJob c) {
        classVerifyJob = c;
    }

    /**
     * Check the actuator is valid.
     * It is invalid if the class name is blank or the class cannot be found.
     *
     * @return the actuator is valid return true; otherwise false
     */
    public boolean isValid() {
        // A blank class name is invalid without any attempt to load it. A load error or a null
        // class is also invalid.
        String name = getClassVerifyJob().getClassName();
        if (StringUtils.isBlank(name)){
            return false;
        }
        try {
            Class clz = GeneralUtils.classForName(name);
            if (clz != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Object __mod_column_row(MOD_COLUMN_ROW mod) {
        if (classVerifyJob != null) {
            classVerifyJob.getPropertyMap();
        }
        return mod;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            // Only a ClassVerifyJob child replaces the job; any other tag leaves the current job
            // in place.
            if ("ClassVerifyJob".equals(reader.getTagName())) {
                ClassVerifyJob job = new ClassVerifyJob();
                reader.readXMLObject(job);
                this.classVerifyJob = job;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // With no job nothing is written, and readXML then keeps the default empty job.
        if (classVerifyJob != null) {
            writer.startTAG("ClassVerifyJob");
            classVerifyJob.writeXML(writer);
            writer.end();
        }
    }

    /**
     * Clone
     *
     * @return Clone result
     * @throws CloneNotSupportedException Could not clone an exception occurs
     */
    public Object clone() throws CloneNotSupportedException {
        // Only super.clone runs; no field is replaced here, so classVerifyJob is not cloned.
        return super.clone();
    }
}

/*
 * Lets a DML config write further rows as part of another config's submit. DMLConfig.submit calls
 * doJob after each row, and finishSubmit calls doFinish once. Both look up the connection that
 * DBCommitWrapper.commit2db places in the calculator.
 */
package com.fr.write;

import com.fr.data.DataXmlUtils;
import com.fr.data.SubmitJob;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.config.DMLConfig;

import java.sql.Connection;

/**
 * A submit job that writes the current row with a further DML config, on the connection of the
 * submit it runs in (held by the calculator under Connection.class).
 */
public class DMLConfigJob implements SubmitJob {

    private DMLConfig dmlConfig;

    public DMLConfigJob() {
    }

    public DMLConfigJob(DMLConfig dmlConfig) {
        this.dmlConfig = dmlConfig;
    }

    public DMLConfig getDMLConfig() {
        return dmlConfig;
    }

    public void setDMLConfig(DMLConfig dmlConfig) {
        this.dmlConfig = dmlConfig;
    }

    public void doJob(Calculator ca) throws Exception {
        Connection conn = (Connection) ca.getAttribute(Connection.class);
        // Without a connection in the calculator, as when the job runs outside commit2db, the job
        // does nothing instead of failing.
        if (dmlConfig == null || conn == null) {
            return;
        }
        // The nested config evaluates its own column values with the same calculator, so it reads
        // the cells of the row the outer submit is on.
        dmlConfig.submit(conn, ca);
    }

    public void doFinish(Calculator ca) throws Exception {
        Connection conn = (Connection) ca.getAttribute(Connection.class);
        if (dmlConfig == null || conn == null) {
            return;
        }
        // Finishes the nested config's own submit jobs and closes the statements it kept for this
        // connection.
        dmlConfig.finishSubmit(conn, ca);
    }

    public void readXML(XMLableReader reader) {
        // Only a DMLConfig child is read; any other element is ignored.
        if (reader.isChildNode() && DMLConfig.XML_TAG.equals(reader.getTagName())) {
            DMLConfig config = DataXmlUtils.readDMLConfig(reader);
            if (config != null) {
                this.dmlConfig = config;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (dmlConfig != null) {
            writer.startTAG(DMLConfig.XML_TAG).attr("class", dmlConfig.getClass().getName());
            dmlConfig.writeXML(writer);
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof DMLConfigJob && ComparatorUtils.equals(((DMLConfigJob) obj).dmlConfig, dmlConfig);
    }

    public int hashCode() {
        return dmlConfig == null ? 0 : dmlConfig.hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        DMLConfigJob cloned = (DMLConfigJob) super.clone();
        if (dmlConfig != null) {
            cloned.dmlConfig = (DMLConfig) dmlConfig.clone();
        }
        return cloned;
    }
}

package com.fr.report.write;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.TableDataSource;
import com.fr.data.Verifier;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.RegistEditionException;
import com.fr.general.VT4FR;
import com.fr.report.report.WriteECReport;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.service.ESProgressPercent;
import com.fr.write.DBManipulation;
import com.fr.write.DMLReport;
import com.fr.write.ReportWriteAttrProvider;
import com.fr.write.WriteException;
import com.fr.write.WriteSubmitException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *Maintain a formatted report calculated from 2 aspects of the data (data
 * manipulations and a validation mechanism).
 */
public class ReportWriteAttr implements XMLable, ReportWriteAttrProvider {
    public static final String ERROR_PREFIX = Inter.getLocText("Data_Submit_Error") + "\n";
    // one formatted reports may define more than one data manipulations.
    private List submiterNameList = new ArrayList();
    /**
     * submiterList and submiterNameList are parallel lists. Index i of one matches index i of the
     * other, so every add, remove and clear must change both lists together.
     */
    private List submiterList = new ArrayList();

    // Validation mechanism. Including ValueVerifier (cell verification), Class verification, manual verification and other
    private List verifierList = new ArrayList();
    /**
     * Same pairing rule as the submitter lists. An unnamed verifier gets an empty string so that
     * the indexes stay aligned.
     */
    private List verifierNameList = new ArrayList();

    /**
     *  Returns the number of defining data manipulations for the current report.
     * @return the number of defining data operations
     */
    public int getSubmiterCount() {
        return submiterList.size();
    }

    /**
     *  Gets i data manipulations.
     * @param i The number of Need data manipulation
     * @return the i-th data manipulation
     */
    public Submiter getSubmiter(int i) {
        return (Submiter) submiterList.get(i);
    }

    /**
     *  Add a data manipulation.
     * @param submiter new added data manipulations
     */
    public void addSubmiter(Submiter submiter) {
        submiterList.add(submiter);
        // An unnamed submitter still takes a slot in the name list, which keeps both lists the
        // same length.
        submiterNameList.add("");
    }

    /**
     * Can specify a name for the data of their operations.
     * @param submiter data manipulations
     * @param name name of the data manipulation can be empty
     */
    public void addSubmiter(String name, Submiter submiter) {
        submiterList.add(submiter);
        submiterNameList.add(name);
    }

    /**
     * Remove all data manipulations.
     */
    public void clearSubmiters() {
        submiterList.clear();
        submiterNameList.clear();
    }

    /**
     * Gets i data manipulations of the name. If unnamed name, then this method return empty string.
     * @param i The number of needs to get the operation data
     * @return data manipulation name
     */
    public String getSubmiterNameList(int i) {
        return (String) submiterNameList.get(i);
    }

    /**
     * Add a new validation mechanism.
     * @param valueVerifier authentication mechanisms
     */
    public void addVerifier(Verifier valueVerifier) {
        verifierList.add(valueVerifier);
        verifierNameList.add("");
    }

    /**
     * Add a new verification mechanism. If the name is not a null string,you can trigger the authentication mechanism by specific names
     * @param name of the validation mechanism
     * @param verifier authentication mechanism to be added
     */
    public void addVerifier(String name, Verifier verifier) {
        verifierList.add(verifier);
        verifierNameList.add(name);
    }

    /**
     * Removes the verifier and its name at the same index. If the index is out of range, the first
     * remove throws before either list changes.
     */
    public void removeVerifier(int i) {
        verifierList.remove(i);
        verifierNameList.remove(i);
    }

    /**
     * Returns the number of defining data validation.
     * @return the number of defining data validation
     */
    public int getVerifierCount() {
        return verifierList.size();
    }

    /**
     * Counts only ValueVerifier entries. Class verifiers and all other kinds are skipped.
     */
    public int getValueVerifierCount() {
        int cnt = 0;
        for (int i = 0; i < verifierList.size(); i++) {
            if (getVerifier(i) instanceof ValueVerifier) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     *  Gets i authentication mechanisms.
     * @param i Specify the data needs to be obtained (start count from 0)
     * @return i verification mechanism
     */
    public Verifier getVerifier(int i) {
        return (Verifier) verifierList.get(i);
    }

    /**
     * Gets i validation mechanisms of the name, if you do not name, an empty string is returned.
     * @param i  index of the validation mechanism
     * @return name of the validation mechanism
     */
    public String getVerifierNameList(int i) {
        return (String) verifierNameList.get(i);
    }

    /**
     * Empty data validation mechanism
     */
    public void clearVerifiers() {
        verifierList.clear();
        verifierNameList.clear();
    }

    /**
     * Empty specified type of data validation
     * @param isValueVerifier clear the type of verification mechanism, true: ValueVerifier,false: other
     */
    public void clearVerifiers(boolean isValueVerifier) {
        // Removing at i shifts the later entries down, so i only advances when nothing was
        // removed. The second bound ends the loop once removals have made the list shorter than
        // its starting length.
        for (int i = 0, len = this.verifierList.size(); (i < len) && (i < this.verifierList.size()); ) {
            if (this.needToRemove(isValueVerifier, this.verifierList.get(i))) {
                this.verifierList.remove(i);
                this.verifierNameList.remove(i);
            } else {
                i++;
            }
        }

    }

    /**
     * True when the entry matches the requested kind. That means ValueVerifier entries when
     * isValueVerifier is true, and every other kind when it is false.
     */
    private boolean needToRemove(boolean isValueVerifier, Object verifierObj) {
        return (isValueVerifier && (verifierObj instanceof ValueVerifier)) || (!isValueVerifier && !(verifierObj instanceof ValueVerifier));
    }

    /**
     * Single-sheet submit. Connections are committed or rolled back within this call, and a fresh
     * map collects them.
     */
    public void submit(WriteECReport report, TableDataSource tableData, Map parameterValues) throws WriteException {
        submit(report, tableData, parameterValues, false, new HashMap());
    }

    /**
     * Data submission, generally submitted within the report write.
     * @param report The implementation of DMLReport's report. It can be obtained from DRE.
     * @param tableData data sources.
     * @param parameterValues Parameter value. The report can be obtained from the DRE
     * @param isALLSheet whether all sheets are submitted together; if so, connections are neither rolled back nor committed here
     * @param allSheetConnMap connections shared between the sheets, keyed by database name
     * @throws WriteSubmitException Throw the exception if the data to be submitted fails.
     */
    public void submit(WriteECReport report, TableDataSource tableData, Map parameterValues, boolean isALLSheet, Map allSheetConnMap) throws WriteSubmitException {
        //total number of submitters
        Object tempProgress = parameterValues.get(ESProgressPercent.ES_PROCESS_TAG);
        // Progress tracking is optional. It is only reported when the parameters carry the
        // progress object under ES_PROCESS_TAG.
        if (tempProgress != null) {
            ((ESProgressPercent) tempProgress).setTotalSubmitter(this.submiterList.size());
        }
        if (!this.submiterList.isEmpty()) {
            Connection con = null;
            // Holds the connections opened during this submit, keyed by database name. Submitters
            // on the same database therefore share one connection and one transaction.
            Map connectionMap = new HashMap();
            try {
                for (int i = 0, len = this.submiterList.size(); i < len; i++) {
                    if (tempProgress != null) {
                        ((ESProgressPercent) tempProgress).setCurrentSubmitter(i);
                    }
                    // Without the advanced online write edition only the first submitter runs.
                    // Reaching the second one throws, and the finally block still handles the
                    // connections opened so far.
                    if (!VT4FR.ADVANCED_ONLINE_WRITE.support() && i > 0) {
                        throw new RegistEditionException(VT4FR.ADVANCED_ONLINE_WRITE);
                    }
                    Submiter submiter = (Submiter) this.submiterList.get(i);
                    try {
                        // The connection must be set on the submitter before it executes.
                        dealWithConn(submiter, isALLSheet, allSheetConnMap, connectionMap, report, tableData, parameterValues);
                        submiter.execute(report, tableData, parameterValues);
                    } catch (Exception exp) {
                        // On failure, every connection opened in this call is rolled back. When
                        // all sheets are submitted together the caller owns the transaction, so
                        // nothing is rolled back here.
                        if (!isALLSheet) {
                            //Rollback
                            Iterator iter = connectionMap.entrySet().iterator();
                            while(iter.hasNext()){
                                con = (Connection) ((Map.Entry)iter.next()).getValue();
                                DBUtils.rollback(con);
                            }
                        }
                        WriteSubmitException se = new WriteSubmitException(ReportWriteAttr.ERROR_PREFIX + exp.getMessage(), exp);
                        // Records whether the failing submitter was built-in, so callers can tell
                        // the two kinds of failure apart.
                        se.setBuiltinFail(submiter.isBuiltin());
                        throw se;
                    }
                }
            } finally {
                // Runs after both success and failure. It commits and closes this call's
                // connections unless all sheets are submitted together.
                dealWithCommitFinally(isALLSheet, connectionMap);
            }
        } else {
            // An empty submitter list is not an error; it is only logged.
            FRContext.getLogger().info("No Sumbitter defined!");
        }
    }

    /**
     * Chooses the connection for one submitter. It first uses one already opened in this submit,
     * then in all-sheet mode one left by an earlier sheet, and otherwise opens a new one recorded
     * in both maps. Submitters of any other kind get a null connection.
     */
    private void dealWithConn(Submiter submiter, boolean isALLSheet, Map allSheetConnMap, Map connectionMap, WriteECReport report, TableDataSource tableData, Map parameterValues) throws WriteException {
        Connection con;
        con = null;
        if (submiter instanceof BuiltInSQLSubmiter) {
            // The database name of a built-in submitter is evaluated with the report, the data
            // source and the parameters in scope.
            Calculator ps = Calculator.createCalculator();
            ps.setAttribute(DMLReport.class, report);
            ps.setAttribute(TableDataSource.class, tableData);
            ps.pushNameSpace(ParameterMapNameSpace.create(parameterValues));
            DBManipulation dbManipulation = ((BuiltInSQLSubmiter) submiter).getDBManipulation();
            // Without a DML config no connection is looked up, and null is set on the submitter.
            if(dbManipulation.getDmlConfig() != null){
                String dbName = dbManipulation.getDBName(ps);
                NameDatabaseConnection db = new NameDatabaseConnection(dbName);
                con = (Connection) connectionMap.get(dbName);

                if (con == null && isALLSheet) {
                    con = (Connection) allSheetConnMap.get(dbName);
                }

                if (con == null) {
                    try {
                        con = db.createConnection();
                        con.setAutoCommit(false);
                        connectionMap.put(dbName, con);
                        // The connection goes into the shared map as well so that later sheets can
                        // reuse it. This happens even when only one sheet is submitted.
                        allSheetConnMap.put(dbName, con);
                    } catch (Exception e) {
                        throw new WriteException(Inter.getLocText("Utils-Can_not_create_connection") + ":" + dbManipulation.getDBName() + "\n" + e.getMessage(), e);
                    }
                }
            }

        } else if (submiter instanceof FreeSQLSubmiter) {
            // Free editing sql obtained by direct selection of the database link.
            String dbName = ((FreeSQLSubmiter) submiter).getDBName();
            NameDatabaseConnection db = new NameDatabaseConnection(dbName);
            con = (Connection) connectionMap.get(dbName);
            if (con == null && isALLSheet) {
                con = (Connection) allSheetConnMap.get(dbName);
            }
            if (con == null) {
                try {
                    con = db.createConnection();
                    con.setAutoCommit(false);
                    connectionMap.put(((FreeSQLSubmiter) submiter).getDBName(), con);
                    allSheetConnMap.put(((FreeSQLSubmiter) submiter).getDBName(), con);
                } catch (Exception e) {
                    DBUtils.rollback(con);
                    throw new WriteException("can't connect to Database: " + ((FreeSQLSubmiter) submiter).getDBName() + "\n" + e.getMessage(), e);
                }
            }
        }
        submiter.setConnection(con);
    }

    /**
     * A connection is committed only if it is still open and not in auto-commit, and it is then
     * closed. If a commit fails, that connection and every connection not yet visited are rolled
     * back and closed. Connections committed earlier in the loop stay committed.
     */
    private void dealWithCommitFinally(boolean isALLSheet, Map connectionMap) throws WriteSubmitException {
        if (!isALLSheet) {
            Connection con;
            Iterator iter = connectionMap.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry entry = (Map.Entry) iter.next();
                con = (Connection) entry.getValue();
                try {
                    if ((con != null) && !con.isClosed()) {
                        try {
                            if (!con.getAutoCommit()) {
                                con.commit();
                            }
                        } catch (SQLException e) {
                            //Roll back
                            DBUtils.rollback(con);
                            //If committing to a database fail, undo the submitted changes to the database except all the database changes that have been committed successfully
                            while(iter.hasNext()){
                                Connection otherCon = (Connection) ((Map.Entry) iter.next()).getValue();
                                DBUtils.rollback(otherCon);
                                DBUtils.closeConnection(otherCon);
                            }
                            throw new WriteSubmitException("Could not commit to Database : " + entry.getKey() + "\n" + e.getMessage(), e);
                        }
                    }
                } catch (SQLException e){
                    // Errors from isClosed or getAutoCommit are only logged, and the loop moves on
                    // to the next connection.
                    FRContext.getLogger().error(e.getMessage(), e);
                }finally {
                    // Closes the connection whether or not the commit succeeded.
                    DBUtils.closeConnection(con);
                }
            }
        }
    }

    /**
     * Read xml from disk.
     * @param reader xml reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            String tmpVal = null;
            // tmpVal is always null here; the read helpers only use it as scratch space.
            if (ComparatorUtils.equals("Submiter", tmpName)) {
                readSubmitter(reader, tmpVal);
            } else if (ComparatorUtils.equals("Verifier", tmpName)) {
                readVerifier(reader, tmpVal);
            } else {
                // Tags other than Submiter and Verifier are read as older formats.
                readXMLWithOldTag(reader, tmpVal, tmpName);
            }
        }
    }

    private void readVerifier(XMLableReader reader, String tmpVal) {
        String classPath = null;
        if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
            classPath = tmpVal;
        }
        String name = null;
        if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
            name = tmpVal;
        }
        // An entry missing either the class or the name attribute is skipped entirely.
        if (classPath != null && name != null) {
            Verifier verifier = null;
            // Class names ending in "VV" map directly to ValueVerifier without reflection.
            if (classPath.endsWith("VV")) {
                verifier = new ValueVerifier();
            } else {
                try {
                    verifier = (Verifier) GeneralUtils.classForName(classPath).newInstance();
                } catch (Exception exp) {
                    FRContext.getLogger().errorWithServerLevel("Load class with name: " + classPath, exp);
                    return;
                }
            }
            reader.readXMLObject(verifier);
            addVerifier(name, verifier);
        }
    }

    private void readSubmitter(XMLableReader reader, String tmpVal) {
        String classPath = null;
        if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
            classPath= tmpVal;
        }
        String name = null;
        if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
            name = tmpVal;
        }
        if (classPath != null && name != null) {
            Submiter submiter = null;
            // Built-in class names are matched by suffix, so their package path in the file does
            // not matter. The ClassSubmiter suffix is read as CompatibleClassSubmiter.
            if (classPath.endsWith(".BuiltInSQLSubmiter")) {
                submiter = new BuiltInSQLSubmiter();
            } else if (classPath.endsWith(".FreeSQLSubmiter")) {
                submiter = new FreeSQLSubmiter();
            } else if (classPath.endsWith(".ClassSubmiter")){
            	submiter = new CompatibleClassSubmiter();
            }else {
                try {
                    // Any other class is created by reflection through its no-argument
                    // constructor. A load failure is only logged.
                    submiter = (Submiter) GeneralUtils.classForName(classPath).newInstance();
                } catch (Exception exp) {
                    FRContext.getLogger().errorWithServerLevel("Load class with name: " + classPath, exp);
                    return;
                }
            }
            reader.readXMLObject(submiter);
            addSubmiter(name, submiter);
        }
    }

    private void readXMLWithOldTag(XMLableReader reader, String tmpVal, String tmpName) {
        // Older form of ValueVerifier, where the formula and the message are joined in the element
        // text by ",,.,,". They are applied only on an exact two-part split; otherwise the
        // verifier keeps its defaults and is still added.
        if ("ValueVerifier".equals(tmpName)) {
            ValueVerifier valueVerifier = new ValueVerifier();
            // The type defaults to 0, which is SUCCESS.
            valueVerifier.setType(reader.getAttrAsInt("type", 0));
            if ((tmpVal = reader.getElementValue()) != null) {
                String[] dataVerifyArray = StableUtils.splitString(tmpVal, ",,.,,");
                if (dataVerifyArray != null && dataVerifyArray.length == 2) {
                    valueVerifier.setFormula(new Formula(dataVerifyArray[0]));
                    valueVerifier.setMessage(dataVerifyArray[1]);
                }
            }
            addVerifier(valueVerifier);
        } else if ("VV".equals(tmpName)) {
            // VV is the tag that ValueVerifier writes for itself.
            addVerifier((ValueVerifier) reader.readXMLObject(new ValueVerifier()));
        } else if ("WriteSQLAttr".equals(tmpName) || "InsertAttr".equals(tmpName)) {
            // editor outdated label
            BuiltInSQLSubmiter newBuildInSQLSubmiter = new BuiltInSQLSubmiter();
            // The older WriteSQLAttr and InsertAttr tags each become an unnamed built-in
            // submitter.
            newBuildInSQLSubmiter.readOldXML(reader);
            addSubmiter(newBuildInSQLSubmiter);
        }
    }

    /**
     * Write it to DISK XML.
     * @param writer XML writer.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Each entry is written with its runtime class name and its name, since readSubmitter and
        // readVerifier need both to rebuild it. Unnamed entries are written with an empty name.
        writer.startTAG("ReportWriteAttr");

        int submiterCount = getSubmiterCount();
        for (int i = 0; i < submiterCount; i++) {
            Submiter submiter = getSubmiter(i);
            writer.startTAG("Submiter").
                    attr("class", submiter.getClass().getName()).
                    attr("name", getSubmiterNameList(i));
            submiter.writeXML(writer);
            writer.end();
        }

        int verifierCount = getVerifierCount();
        for (int i = 0; i < verifierCount; i++) {
            Verifier verifier = getVerifier(i);
            writer.startTAG("Verifier").
                    attr("class", verifier.getClass().getName()).
                    attr("name", getVerifierNameList(i));
            verifier.writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    /**
     * super.clone copies only the list references. Each list is therefore replaced so the clone
     * shares no list with the original, and the submitters and verifiers are cloned one by one.
     * Names are strings and are copied as they are.
     */
    public Object clone() throws CloneNotSupportedException {
        ReportWriteAttr cloned = (ReportWriteAttr) super.clone();
        if (this.submiterList != null) {
            cloned.submiterList = new ArrayList();
            for (int i = 0; i < submiterList.size(); i++) {
                cloned.submiterList.add(((Submiter) submiterList.get(i)).clone());
            }
        }
        if (this.submiterNameList != null) {
            cloned.submiterNameList = new ArrayList();
            cloned.submiterNameList.addAll(submiterNameList);
        }
        if (this.verifierList != null) {
            cloned.verifierList = new ArrayList();
            for (int i = 0; i < verifierList.size(); i++) {
                cloned.verifierList.add(((Verifier) verifierList.get(i)).clone());
            }
        }
        if (this.verifierNameList != null) {
            cloned.verifierNameList = new ArrayList();
            cloned.verifierNameList.addAll(verifierNameList);
        }
        return cloned;
    }
}

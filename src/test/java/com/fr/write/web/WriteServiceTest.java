/*
 * Runs the write (fill-in) web service end to end against a shared in-memory HSQLDB. The class
 * setup starts the test server once, registers the "staffdb" connection and saves a template
 * "w.cpt". In that template, row 2 expands one STAFF record per row with editors, and it carries
 * an insert-or-update submitter plus a value verifier and a class verifier. Before each test the
 * STAFF table is rebuilt with Ann and Bob. A test opens a write session, sends fr_write commands
 * with cell edits as JSON, uploads Excel files or calls excel-submit tasks, and then compares the
 * table's rows through rows().
 */
package com.fr.write.web;

import com.fr.base.present.DictPresent;
import com.fr.base.present.FormulaPresent;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.core.db.dml.Table;
import com.fr.file.DatasourceManager;
import com.fr.form.ui.NumberEditor;
import com.fr.form.ui.TextEditor;
import com.fr.form.ui.ToolBar;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.DefaultHighlight;
import com.fr.report.cell.cellattr.highlight.Highlight;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.cell.cellattr.highlight.PresentHighlightAction;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebWrite;
import com.fr.report.web.button.write.Submit;
import com.fr.report.worksheet.WorkSheet;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ReportWriteAttr;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.WClassVerifier;
import com.fr.data.ClassVerifyJob;
import com.fr.stable.ColumnRow;
import com.fr.web.WebTestSupport;
import com.fr.web.attr.ReportWebAttr;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.InsertConfig;
import com.fr.write.config.IntelliDMLConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WriteServiceTest {

    /**
     * The server's connection and the test's own DriverManager connections use this same mem URL,
     * so both reach one database inside the JVM.
     */
    static final String URL = "jdbc:hsqldb:mem:writeservice";

    @BeforeClass
    public static void template() throws Exception {
        WebTestSupport.start();
        DatasourceManager.getInstance().putConnection("staffdb", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", URL, "sa", ""));
        WorkBook book = new WorkBook();
        // Ordering by ID makes the expanded rows deterministic: Ann in row 2, Bob in row 3.
        book.putTableData("ds", new DBTableData(new NameDatabaseConnection("staffdb"), "SELECT * FROM STAFF ORDER BY ID"));
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "ID"));
        sheet.addCellElement(new DefaultTemplateCellElement(1, 0, "Name"));
        sheet.addCellElement(new DefaultTemplateCellElement(2, 0, "Salary"));
        sheet.addCellElement(column(0, "ID", new NumberEditor()));
        sheet.addCellElement(column(1, "NAME", new TextEditor()));
        sheet.addCellElement(column(2, "SALARY", new NumberEditor()));
        IntelliDMLConfig dml = new IntelliDMLConfig();
        dml.setTable(new Table("STAFF"));
        // The configs point at the template cells of row 2. Each expanded row submits its own
        // A/B/C values.
        dml.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf("A2"), true, false));
        dml.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf("B2"), false, false));
        dml.addColumnConfig(new ColumnConfig("SALARY", ColumnRow.valueOf("C2"), false, false));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDBName("staffdb");
        submiter.setDmlConfig(dml);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addSubmiter("staff", submiter);
        // The condition names C2 but is checked for each expanded row. Bob's salary sits in C3 and
        // is reported as C3.
        writeAttr.addVerifier("salary", new ValueVerifier("C2 >= 0", "Salary must not be negative"));
        ClassVerifyJob job = new ClassVerifyJob(NameRequiredVerifyJob.class.getName());
        // The job's "name" property is bound to cell B2, the NAME column of each expanded row.
        job.getPropertyMap().put("name", ColumnRow.valueOf("B2"));
        WClassVerifier classVerifier = new WClassVerifier();
        classVerifier.setClassVerifyJob(job);
        writeAttr.addVerifier("names", classVerifier);
        sheet.setReportWriteAttr(writeAttr);
        book.addReport("staff", sheet);
        WebTestSupport.saveTemplate("w.cpt", book);
    }

    private static DefaultTemplateCellElement column(int column, String name, com.fr.form.ui.Widget editor) {
        // Every data cell sits in template row index 1 (row 2) and is bound to a column of data
        // set "ds", expanding downwards.
        DefaultTemplateCellElement ce = new DefaultTemplateCellElement(column, 1, new DSColumn("ds", name));
        CellExpandAttr attr = new CellExpandAttr();
        attr.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        if (column > 0) {
            // Columns B and C take A2 as their left parent, so they expand in step with the ID
            // cell and stay on the same record.
            attr.setLeftParentColumnRow(ColumnRow.valueOf(0, 1));
        }
        ce.setCellExpandAttr(attr);
        ce.setWidget(editor);
        return ce;
    }

    @Before
    public void table() throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        Statement st = conn.createStatement();
        // The template is saved once per class, but the table is dropped and refilled before every
        // test, so each test starts from exactly "1 Ann 10.0;2 Bob 20.0;".
        st.execute("DROP TABLE STAFF IF EXISTS");
        st.execute("CREATE TABLE STAFF (ID INTEGER PRIMARY KEY, NAME VARCHAR(10), SALARY DOUBLE)");
        st.execute("INSERT INTO STAFF VALUES (1, 'Ann', 10)");
        st.execute("INSERT INTO STAFF VALUES (2, 'Bob', 20)");
        conn.close();
    }

    static String rows() throws Exception {
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        try {
            ResultSet rs = conn.createStatement().executeQuery("SELECT ID, NAME, SALARY FROM STAFF ORDER BY ID");
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                // Each row is written as "ID NAME SALARY;". For example, (1, Ann, 10) becomes "1
                // Ann 10.0;". A NULL salary reads as 0.0 through getDouble.
                sb.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getDouble(3)).append(';');
            }
            return sb.toString();
        } finally {
            conn.close();
        }
    }

    static String open(WebTestSupport.Browser browser) throws Exception {
        // Opens the write view of w.cpt and pulls the session id out of the returned page.
        return WebTestSupport.sessionOf(browser.get("reportlet=w.cpt&op=write").text());
    }


    static JSONObject write(WebTestSupport.Browser browser, String sessionID, String cmd, String query) throws Exception {
        // The query is appended as is, so it must start with "&" or be empty.
        return new JSONObject(browser.get("op=fr_write&cmd=" + cmd + "&sessionID=" + sessionID + query).text());
    }

    /**
     * Takes location/value pairs. cells("B2", "Anne") gives
     * [{"reportIndex":0,"location":"B2","value":"Anne"}], URL-encoded behind "&cells=". An odd
     * number of arguments throws at locationValues[i + 1].
     */
    static String cells(Object... locationValues) {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < locationValues.length; i += 2) {
            ja.put(new JSONObject().put("reportIndex", 0).put("location", locationValues[i]).put("value", locationValues[i + 1]));
        }
        return "&cells=" + java.net.URLEncoder.encode(ja.toString());
    }

    @Test
    public void writeViewShowsEditorsAndWriteToolbar() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("reportlet=w.cpt&op=write").text();
        // The write view must load the write script, mark the page type as write, and wire the
        // default submit to verify first.
        assertTrue(page, page.contains("write.js") && page.contains("\"type\":\"write\"") && page.contains("verifyAndWriteReport"));
        // Cell ids are the cell name plus the report index. B3 is Bob's expanded NAME cell with
        // its text editor.
        assertTrue(page, page.contains("id=\\\"B3-0\\\" widget=\\\"text\\\""));
        JSONObject cells = write(browser, WebTestSupport.sessionOf(page), "write_content", "").getJSONObject("cells");
        assertEquals("text", cells.getJSONObject("B3-0").getJSONObject("widget").getString("type"));
        assertEquals("number", cells.getJSONObject("C2-0").getJSONObject("widget").getString("type"));
        // Rows follow the ORDER BY ID, so Bob is in row 3.
        assertEquals("Bob", cells.getJSONObject("B3-0").getString("value"));
        // A1 is the static "ID" header without a widget, and it is expected to be left out of the
        // write cells.
        assertFalse(cells.has("A1-0"));
    }

    @Test
    public void submitButtonSavedWithVerifyOffSubmitsWithoutVerifying() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "A"));
        book.addReport("s", sheet);
        Submit submit = new Submit();
        // With verify turned off, the saved toolbar button must call writeReport directly. The
        // page is expected to hold no verifyAndWriteReport call at all.
        submit.setVerify(false);
        ToolBarManager manager = new ToolBarManager();
        manager.setToolBar(new ToolBar(new com.fr.form.ui.Widget[]{submit}));
        WebWrite webWrite = new WebWrite();
        webWrite.setToolBarManagers(new ToolBarManager[]{manager});
        ReportWebAttr webAttr = new ReportWebAttr();
        webAttr.setWebWrite(webWrite);
        book.setReportWebAttr(webAttr);
        WebTestSupport.saveTemplate("noverify.cpt", book);
        String page = new WebTestSupport.Browser().get("reportlet=noverify.cpt&op=write").text();
        assertTrue(page, page.contains(".writeReport()") && !page.contains("verifyAndWriteReport"));
    }

    @Test
    public void writeCellsShowTheirPresentsAndSubmitTheirValues() throws Exception {
        WorkSheet sheet = new WorkSheet();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, new Integer(3));
        DefaultHighlight highlight = new DefaultHighlight();
        highlight.setCondition(new FormulaCondition("$$$ > 0"));
        // The highlight applies when the value is above 0 and shows it as $$$*100, so the stored 3
        // is displayed as "300".
        highlight.addHighlightAction(new PresentHighlightAction(new FormulaPresent("=$$$*100")));
        a1.setHighlightGroup(new HighlightGroup(new Highlight[]{highlight}));
        a1.setWidget(new TextEditor());
        sheet.addCellElement(a1);
        DefaultTemplateCellElement b1 = new DefaultTemplateCellElement(1, 0, "b");
        // The dictionary maps the real value "b" to the display "Bea". The cell JSON carries both,
        // as value and realValue.
        b1.setPresent(new DictPresent(new CustomDictionary(new Object[]{"b"}, new Object[]{"Bea"})));
        b1.setWidget(new TextEditor());
        sheet.addCellElement(b1);
        InsertConfig insert = new InsertConfig();
        insert.setTable(new Table("STAFF"));
        insert.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf("A1"), true, false));
        insert.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf("B1"), false, false));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDBName("staffdb");
        submiter.setDmlConfig(insert);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addSubmiter("staff", submiter);
        sheet.setReportWriteAttr(writeAttr);
        WorkBook book = new WorkBook();
        book.addReport("present", sheet);
        WebTestSupport.saveTemplate("writepresent.cpt", book);

        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=writepresent.cpt&op=write").text());
        JSONObject cells = write(browser, sessionID, "write_content", "").getJSONObject("cells");
        assertEquals("300", cells.getJSONObject("A1-0").getString("value"));
        assertEquals("Bea", cells.getJSONObject("B1-0").getString("value"));
        assertEquals("b", cells.getJSONObject("B1-0").getString("realValue"));
        assertTrue(write(browser, sessionID, "submit", "").getBoolean("success"));
        // The insert uses the real values 3 and "b", not the displayed "300" and "Bea". SALARY is
        // not configured, so it stays NULL and reads as 0.0.
        assertEquals("1 Ann 10.0;2 Bob 20.0;3 b 0.0;", rows());
    }

    @Test
    public void rowButtonInACellIsSentWithItsClickScript() throws Exception {
        WorkSheet sheet = new WorkSheet();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, "+");
        a1.setWidget(new com.fr.report.web.button.write.AppendRowButton());
        sheet.addCellElement(a1);
        WorkBook book = new WorkBook();
        book.addReport("rows", sheet);
        WebTestSupport.saveTemplate("rowbutton.cpt", book);
        String page = new WebTestSupport.Browser().get("reportlet=rowbutton.cpt&op=write").text();
        // The button's click script must append one row at its own location and report index, and
        // the cell must carry location "A1".
        assertTrue(page, page.contains("appendReportRow(this.options.location, this.options.reportIndex,1)")
                && page.contains("\"location\":\"A1\""));
    }

    @Test
    public void editsAppendedAndDeletedRowsAreSubmitted() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        // The response counts the cells that were written, here the single B2 edit.
        assertEquals(1, write(browser, sessionID, "write_cells", cells("B2", "Anne")).getInt("count"));
        // Appending after A3 (Bob's row) creates row 4, whose cells come back in the response.
        JSONObject content = write(browser, sessionID, "append_row", "&location=A3&reportIndex=0");
        assertTrue(content.getJSONObject("cells").has("B4-0"));
        write(browser, sessionID, "write_cells", cells("A4", 3, "B4", "Cy", "C4", 30));
        // Deleting Bob's row after the append. At submit time the renamed Ann row is updated, Bob
        // is deleted and Cy is inserted.
        write(browser, sessionID, "delete_row", "&location=A3&reportIndex=0");
        JSONObject result = write(browser, sessionID, "submit", "");
        assertTrue(result.toString(), result.getBoolean("success"));
        assertEquals("1 Anne 10.0;3 Cy 30.0;", rows());
    }

    @Test
    public void failingVerifiersRefuseSubmitWithTheirMessages() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        // Gives Bob a salary of -5 and blanks Ann's name, so both verifiers fail.
        write(browser, sessionID, "write_cells", cells("C3", -5, "B2", ""));
        JSONObject verify = write(browser, sessionID, "verify", "");
        assertFalse(verify.getBoolean("success"));
        JSONArray info = verify.getJSONArray("verifyInfo");
        // The two failures are expected in the order the verifiers were added, salary first. Each
        // failure names the offending cell.
        assertEquals(2, info.length());
        assertEquals("Salary must not be negative", info.getJSONObject(0).getString("message"));
        assertEquals("C3", info.getJSONObject(0).getJSONArray("columnRows").getString(0));
        assertEquals("Name is required", info.getJSONObject(1).getString("message"));
        assertEquals("B2", info.getJSONObject(1).getJSONArray("columnRows").getString(0));
        // A failed verification also blocks a plain submit, and the table keeps its original rows.
        assertFalse(write(browser, sessionID, "submit", "").getBoolean("success"));
        assertEquals("1 Ann 10.0;2 Bob 20.0;", rows());
    }

    @Test
    public void errorInSecondRowRollsBackTheFirst() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        // "Changed" fits the VARCHAR(10) column, but the 20-character name in B3 does not. The
        // second row's write fails in the database.
        write(browser, sessionID, "write_cells", cells("B2", "Changed", "B3", "Much too long a name"));
        // ignoreVerify=true skips the verifiers, so the failure comes from the database. The
        // expected unchanged rows show that Ann's update was rolled back too.
        JSONObject result = write(browser, sessionID, "submit", "&ignoreVerify=true");
        assertFalse(result.toString(), result.getBoolean("success"));
        assertEquals("1 Ann 10.0;2 Bob 20.0;", rows());
    }

    static byte[] excel(org.apache.poi.ss.usermodel.Workbook workbook, String name, double salary) throws Exception {
        // Row index 1 with cells 1 and 2 are B2 and C2 in the sheet. Column A is left empty.
        org.apache.poi.ss.usermodel.Row row = workbook.createSheet("staff").createRow(1);
        row.createCell(1).setCellValue(name);
        row.createCell(2).setCellValue(salary);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    static JSONObject upload(WebTestSupport.Browser browser, String query, String fileName, byte[] content) throws Exception {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // A one-part multipart body whose boundary XyZ matches the content type sent with it. The
        // CRLF before the closing delimiter ends the file part.
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/vnd.ms-excel\r\n\r\n").getBytes("ISO-8859-1"));
        body.write(content);
        body.write("\r\n--XyZ--\r\n".getBytes("ISO-8859-1"));
        return new JSONObject(browser.send(query, "multipart/form-data; boundary=XyZ", body.toByteArray()).text());
    }

    @Test
    public void uploadedXlsAndXlsxFillTheWriteCells() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        String query = "op=fr_write&cmd=import_excel&sessionID=" + sessionID;
        // The same upload path is tried with the binary xls format and then with xlsx.
        JSONObject cells = upload(browser, query, "staff.xls", excel(new org.apache.poi.hssf.usermodel.HSSFWorkbook(), "Xls", 11)).getJSONObject("cells");
        assertEquals("Xls", cells.getJSONObject("B2-0").getString("value"));
        cells = upload(browser, query, "staff.xlsx", excel(new org.apache.poi.xssf.usermodel.XSSFWorkbook(), "Xlsx", 12)).getJSONObject("cells");
        assertEquals("Xlsx", cells.getJSONObject("B2-0").getString("value"));
        // The number from the sheet arrives as the real value 12, and the second import replaces
        // the first.
        assertEquals(12, cells.getJSONObject("C2-0").getDouble("realValue"), 0);
        assertTrue(write(browser, sessionID, "submit", "").getBoolean("success"));
        // The sheet has no A2, yet row 1 keeps its ID and takes the imported name and salary. Bob
        // is untouched.
        assertEquals("1 Xlsx 12.0;2 Bob 20.0;", rows());
    }

    @Test
    public void excelSubmitTaskIsSubmittedListedAndDeleted() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        // Creating a task returns its new id, which the submit URL then refers to.
        long id = new JSONObject(browser.get("op=fr_excel_submit&cmd=task_add&name=monthly").text()).getLong("id");
        JSONObject process = upload(browser, "op=fr_excel_submit&cmd=submit&taskid=" + id + "&sessionID=" + sessionID,
                "staff.xls", excel(new org.apache.poi.hssf.usermodel.HSSFWorkbook(), "Task", 13));
        // The upload to a task imports and submits in one request, reporting the state string
        // "SUBMITED" and a process id.
        assertEquals(process.toString(), "SUBMITED", process.getString("state"));
        assertEquals("1 Task 13.0;2 Bob 20.0;", rows());
        JSONObject state = new JSONObject(browser.get("op=fr_excel_submit&cmd=process&processid=" + process.getString("processid")).text());
        assertEquals("SUBMITED", state.getString("state"));
        // Polling the process afterwards shows it finished at 100 percent.
        assertEquals(100, state.getInt("percent"));

        JSONArray tasks = new JSONArray(browser.get("op=fr_excel_submit&cmd=task_list").text());
        // The new task is expected last in the list, with its submit time now set.
        JSONObject task = tasks.getJSONObject(tasks.length() - 1);
        assertEquals("monthly", task.getString("name"));
        assertTrue(task.has("submitTime"));
        assertTrue(new JSONObject(browser.get("op=fr_excel_submit&cmd=task_delete&id=" + id).text()).getBoolean("success"));
        // Deleting the task shortens the list by exactly one.
        assertEquals(tasks.length() - 1, new JSONArray(browser.get("op=fr_excel_submit&cmd=task_list").text()).length());
    }
}

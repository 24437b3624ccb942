/*
 * Drives the platform's web operations through WebTestSupport's dispatcher with a Browser that
 * keeps its session between requests. Each test starts the dispatcher and sets the root manager to
 * admin/secret, and the teardown clears both so later tests find no root manager. `signIn` logs in
 * through the mobile login command and fails the test unless the answer carries a home page. The
 * other tests use it to compare what the root manager, an ordinary user ("bob") and an anonymous
 * browser may do. Some state, such as the printer offsets' database, outlives one test, so the
 * tests clean up what they add.
 */
package com.fr.fs;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.main.impl.WorkBook;
import com.fr.privilege.Authority;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.FileFrag;
import com.fr.privilege.filter.AuthorityRoleDAOManager;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.privilege.PrivilegeManager;
import com.fr.web.WebTestSupport;
import com.fr.web.WebTestSupport.Answer;
import com.fr.web.WebTestSupport.Browser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The platform's jobs over the dispatcher: sign-in, the mobile services, attachments and the
 * performance monitor's gate, with the root manager admin/secret.
 */
public class PlatformWebTest {

    @Before
    public void setUp() throws Exception {
        WebTestSupport.start();
        PrivilegeManager.getInstance().setRootManagerName("admin");
        PrivilegeManager.getInstance().setRootManagerPassword("secret");
    }

    @After
    public void tearDown() {
        PrivilegeManager.getInstance().setRootManagerName(null);
        PrivilegeManager.getInstance().setRootManagerPassword(null);
    }

    /**
     * The name and password go into the query unencoded, so they must not contain '&' or '='.
     */
    private static Browser signIn(String name, String password) throws Exception {
        Browser browser = new Browser();
        String answer = browser.get("op=fs_mobile_main&cmd=login&fsusername=" + name + "&fspassword=" + password).text();
        assertTrue(answer, answer.contains("homePageUrl"));
        return browser;
    }

    @Test
    public void signInRefusesTheRootNameWithAWrongPasswordAndAnEmptyName() throws Exception {
        // Both failures answer with the same JSON. The second request has an empty user name,
        // which is refused whatever the password.
        assertEquals("{\"fail\":true}", new Browser().get("op=fs_mobile_main&cmd=login&fsusername=admin&fspassword=wrong").text());
        assertEquals("{\"fail\":true}", new Browser().get("op=fs_mobile_main&cmd=login&fsusername=&fspassword=x").text());
        Browser root = signIn("admin", "secret");
        // After a successful sign-in the session attribute "fr_fs_auth_key" holds the signed-in
        // name.
        assertEquals("admin", root.attributes.get("fr_fs_auth_key"));
    }

    @Test
    public void qrcodeForTheRootManagerOnlyAndItsImageAsAnAttachment() throws Exception {
        // The qrcode answer is only an attachment id, which the next request reads without signing
        // in.
        String id = signIn("admin", "secret").get("op=fs_mobile_main&cmd=qrcode&serverName=s&serverUrl=http://localhost/WebReport").text();
        Answer image = new Browser().get("op=fr_attach&cmd=ah_image&id=" + id);
        assertEquals("image/png", image.contentType);
        // The second byte of a PNG signature is 'P', so this checks that real image bytes are
        // sent, not just the content type.
        assertEquals('P', image.bytes.toByteArray()[1]);
        try {
            // The refusal comes out of Browser.get as a thrown NoPrivilegeException rather than as
            // a status code.
            signIn("bob", "x").get("op=fs_mobile_main&cmd=qrcode&serverName=s&serverUrl=http://localhost/WebReport");
            fail();
        } catch (NoPrivilegeException e) {
            // refused
        }
    }

    @Test
    public void performanceMonitorForTheSignedInRootManager() throws Exception {
        // Without a session the monitor answers 401. A signed-in user who is not the root manager
        // gets 403.
        assertEquals(401, new Browser().get("op=performance&cmd=get_all_info").status);
        assertEquals(403, signIn("bob", "x").get("op=performance&cmd=get_all_info").status);
        Browser root = signIn("admin", "secret");
        assertTrue(root.get("op=performance&cmd=get_all_info").text().startsWith("{\"count\":"));
        String page = root.get("op=performance&cmd=display&page=performance").text();
        // The display page builds its servlet URL from the dispatcher's context path and servlet
        // path.
        assertTrue(page, page.contains("var servletURL = \"/WebReport/ReportServer\";"));
        assertTrue(root.get("op=performance&cmd=detail_display&page=detail").text().contains("get_detail_info"));
    }

    @Test
    public void templateServedOnlyToRolesAllowedToViewIt() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "salaries"));
        book.addReport("x", sheet);
        WebTestSupport.saveTemplate("hr/x.cpt", book);
        Allocation allocation = new Allocation();
        allocation.addView(new FileFrag("/hr/x.cpt"));
        // Gives the role "hr" view rights on /hr/x.cpt by setting a privilege filter. The finally
        // block clears that filter so no other test is limited by it.
        AuthorityRoleDAOManager.addAuthorityRole(AuthorityRoleDAOManager.getAuthControlFilter(true), new Authority("hr"), allocation, false, true);
        try {
            // without authentication the provider gives each user the role of its name
            assertTrue(signIn("hr", "x").get("reportlet=hr/x.cpt").text().contains("salaries"));
            assertEquals(403, signIn("bob", "x").get("reportlet=hr/x.cpt").status);
            // An anonymous request still receives the template here.
            assertTrue(new Browser().get("reportlet=hr/x.cpt").text().contains("salaries"));
        } finally {
            PrivilegeManager.getInstance().setPrivilegeFilter(null);
        }
    }

    @Test
    public void launchImageOfAnUnknownAttachmentIsNotKept() throws Exception {
        Browser browser = signIn("admin", "secret");
        // The attachment ids are unknown, so nothing is saved and the launch image stays the
        // default one.
        browser.get("op=fs_mobile_main&cmd=savelaunchimage&phoneid=nosuch&padid=nosuch");
        assertEquals("{\"default\":true}", browser.get("op=fs_mobile_main&cmd=getlaunchimage&downloadedAttachID=old").text());
    }

    @Test
    public void launchImageSavedOnlyByTheMobileManager() throws Exception {
        // A real attachment id from a qrcode, so bob's refusal below is about his rights, not
        // about a missing attachment.
        String id = signIn("admin", "secret").get("op=fs_mobile_main&cmd=qrcode&serverName=s&serverUrl=http://localhost/WebReport").text();
        try {
            signIn("bob", "x").get("op=fs_mobile_main&cmd=savelaunchimage&phoneid=" + id);
            fail();
        } catch (NoPrivilegeException e) {
            // refused
        }
        assertEquals("{\"default\":true}", new Browser().get("op=fs_mobile_main&cmd=getlaunchimage&downloadedAttachID=old").text());
    }

    @Test
    public void dbCommitKeepsAPlusSentEncodedOnce() throws Exception {
        String url = "jdbc:hsqldb:mem:platformplus";
        Class.forName("org.hsqldb.jdbcDriver");
        Connection conn = DriverManager.getConnection(url, "sa", "");
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, V VARCHAR(50))");
        DatasourceManager.getInstance().putConnection("plus", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", url, "sa", ""));
        // The formula ="a"+(1+2) should give "a3". URLEncoder sends its '+' as %2B; decoding the
        // request twice would turn it into a space and break the formula.
        String xml = "<JavaScript><Attributes dsName=\"plus\"/><DMLConfig class=\"com.fr.write.config.InsertConfig\"><Table name=\"T\"/>"
                + "<ColumnConfig name=\"ID\" isKey=\"true\" skipUnmodified=\"false\"><O t=\"I\">1</O></ColumnConfig>"
                + "<ColumnConfig name=\"V\" isKey=\"false\" skipUnmodified=\"false\"><O t=\"Formula\" class=\"com.fr.base.Formula\">"
                + "<Attributes>=\"a\"+(1+2)</Attributes></O></ColumnConfig></DMLConfig></JavaScript>";
        WorkBook book = new WorkBook();
        book.addReport("t", new WorkSheet());
        WebTestSupport.saveTemplate("plus.cpt", book);
        Browser browser = new Browser();
        // The commit is accepted only with the session of a template shown in this browser.
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=plus.cpt").text());
        String answer = browser.get("op=fr_dbcommit&cmd=commit&sessionID=" + sessionID + "&xmlconf=" + URLEncoder.encode(xml, "UTF-8")).text();
        assertEquals("{\"success\":true}", answer);
        ResultSet rs = st.executeQuery("SELECT V FROM T WHERE ID = 1");
        rs.next();
        assertEquals("a3", rs.getString(1));
        // SHUTDOWN drops the in-memory database so a later test with the same URL starts empty.
        st.execute("SHUTDOWN");
        conn.close();
    }

    @Test
    public void saveOffsetAnswersTrueForANewAndAnUpdatedOffset() throws Exception {
        // The first save adds an offset for p.cpt/s and the second replaces it under the same key;
        // both answer "true".
        assertEquals("true", new Browser().get("op=fr_printer_offset&cmd=save_offset&cptname=p.cpt&sign=s&offsetX=1&offsetY=2").text());
        assertEquals("true", new Browser().get("op=fr_printer_offset&cmd=save_offset&cptname=p.cpt&sign=s&offsetX=3&offsetY=4").text());
        // The stored offset comes back as text such as "3.0", from the second save.
        assertTrue(new Browser().get("op=fr_printer_offset&cmd=get_offset&cptname=p.cpt&sign=s").text().contains("\"offsetX\":\"3.0\""));
        // the offsets' database is shared with the other tests of this run
        new Browser().get("op=fr_printer_offset&cmd=remove_offset&cptname=p.cpt&sign=s");
    }
}

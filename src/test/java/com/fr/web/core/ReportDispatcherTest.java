/*
 * Checks how ReportDispatcher routes requests, driving them through the WebTestSupport browser. A
 * registered Service claims one op and hands the request to WebActionsDispatcher, which chooses an
 * ActionCMD by its cmd value. An unknown op or cmd gets a 400 status with an error text. A request
 * also must not leave widgets or default values in SynchronizedNameWidget.
 */
package com.fr.web.core;

import com.fr.form.ui.TextEditor;
import com.fr.stable.fun.Service;
import com.fr.web.WebTestSupport;
import com.fr.xml.SynchronizedNameWidget;
import junit.framework.TestCase;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportDispatcherTest extends TestCase {

    /**
     * JUnit 3 runs this before every test method, so each test has a started web environment.
     */
    protected void setUp() throws Exception {
        WebTestSupport.start();
    }

    /**
     * Writes the session ID it receives, so a test can see that both the op and the cmd reached
     * it.
     */
    private static class EchoAction implements ActionCMD {
        public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
            res.getWriter().print("echo " + sessionID);
        }

        public String getCMD() {
            return "echo";
        }
    }

    public void testOpAndCmdReachTheAction() throws Exception {
        ReportDispatcher.registerGroupService(new Service[]{new Service() {
            public String actionOP() {
                return "test_op";
            }

            public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
                WebActionsDispatcher.dealForActionCMD(req, res, sessionID, new ActionCMD[]{new EchoAction()});
            }
        }});
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        assertEquals("echo 7", browser.get("op=test_op&cmd=echo&sessionID=7").text());

        WebTestSupport.Answer unknown = browser.get("op=test_op&cmd=nosuch");
        // No ActionCMD has getCMD() equal to "nosuch", so the dispatcher answers 400 with "Unknown
        // cmd".
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, unknown.status);
        assertTrue(unknown.text().contains("Unknown cmd"));
    }

    public void testUnknownOp() throws Exception {
        WebTestSupport.Answer answer = new WebTestSupport.Browser().get("op=nosuch");
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, answer.status);
        // The quotes around the op are HTML-escaped in the response text.
        assertTrue(answer.text().contains("Unknown op: &quot;nosuch&quot;"));
    }

    public void testARequestLeavesNoWidgetsOnTheThread() throws Exception {
        // Stores a widget and a default value under "p" before the request; after it, even for an
        // unknown op, both lookups must return null.
        SynchronizedNameWidget.put("p", new TextEditor());
        SynchronizedNameWidget.put("p", (Object) "1");
        new WebTestSupport.Browser().get("op=nosuch");
        assertNull(SynchronizedNameWidget.get("p"));
        assertNull(SynchronizedNameWidget.getDefaultValue("p"));
    }
}

/*
 * Sends an email action's mail through a one-shot SMTP server on the loopback interface and checks
 * the recipient and subject it receives. The test points the shared EmailManager at that server,
 * builds the action, takes xmlconf and paraMap from the generated script and posts them as an
 * "fr_email" "send_js" request. The request fails without the session of a shown template and
 * succeeds with one. `answerOneMail` runs on its own thread, replies to each SMTP command and
 * collects the message text into a StringBuffer that the test reads after joining the thread.
 */
package com.fr.js;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.main.impl.WorkBook;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import org.json.JSONObject;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EmailJavaScriptTest {

    @Test
    public void theActionsScriptSendsItsMailThroughFrEmail() throws Exception {
        WebTestSupport.start();
        // Port 0 takes any free port, and the backlog of 1 is enough for the single mail expected.
        final ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final StringBuffer mail = new StringBuffer();
        Thread server = new Thread(() -> answerOneMail(smtp, mail));
        server.start();
        EmailManager manager = ConfigManager.getInstance().getEmailManager();
        manager.setSmtpHost("127.0.0.1");
        manager.setPort(smtp.getLocalPort());
        manager.setFromEmailAddress("report@localhost");
        EmailJavaScript action = new EmailJavaScript();
        action.setMailTo("boss@example.com");
        // ${$area} is filled from the "area" feedback value, giving "Sales of north".
        action.setTitle("Sales of ${$area}");
        Map feedback = new HashMap();
        feedback.put("area", "north");
        action.addParameterMap(feedback);

        String js = action.actionJS(null);
        assertTrue(js, js.contains("\"fr_email\", \"send_js\""));
        // Starts one character after the last "({xmlconf:" and drops the final character, leaving
        // the object literal without the surrounding parentheses.
        JSONObject options = new JSONObject(js.substring(js.lastIndexOf("({xmlconf:") + 1, js.length() - 1));
        String body = "op=fr_email&cmd=send_js&xmlconf=" + URLEncoder.encode(options.getString("xmlconf"), "UTF-8")
                + "&paraMap=" + URLEncoder.encode(options.getJSONObject("paraMap").toString(), "UTF-8");
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        // only a shown template's page mails
        String refused = browser.send("", null, body.getBytes(StandardCharsets.UTF_8)).text();
        assertFalse(refused, new JSONObject(refused).getBoolean("success"));
        WorkBook book = new WorkBook();
        book.addReport("sales", new WorkSheet());
        WebTestSupport.saveTemplate("sales.cpt", book);
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=sales.cpt").text());
        String answer = browser.send("", null, (body + "&sessionID=" + sessionID).getBytes(StandardCharsets.UTF_8)).text();
        // Waits at most five seconds for the server thread; the mail text is read only after this.
        server.join(5000);
        // Closing the socket also ends a server thread still waiting in accept, whose exception is
        // then added to the mail text.
        smtp.close();

        assertTrue(answer, new JSONObject(answer).getBoolean("success"));
        assertTrue(mail.toString(), mail.indexOf("To: boss@example.com") != -1);
        assertTrue(mail.toString(), mail.indexOf("Subject: Sales of north") != -1);
    }

    /** A mail server that takes one mail and keeps its text. */
    private static void answerOneMail(ServerSocket smtp, StringBuffer mail) {
        try (Socket socket = smtp.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.print("220 localhost\r\n");
            out.flush();
            boolean data = false;
            for (String line; (line = in.readLine()) != null; ) {
                if (data && !".".equals(line)) {
                    mail.append(line).append('\n');
                    continue;
                }
                // A line reaches this point during data only when it is the closing ".", which is
                // why data mode replies "250 ok".
                String reply = data ? "250 ok" : line.startsWith("DATA") ? "354 go on" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
                data = line.startsWith("DATA");
                out.print(reply + "\r\n");
                out.flush();
                if (line.startsWith("QUIT")) {
                    return;
                }
            }
        } catch (Exception e) {
            // Errors are appended to the mail text so that the assertion messages show them.
            mail.append(e);
        }
    }
}

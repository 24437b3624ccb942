/*
 * Tests request dispatch without a servlet container. Dynamic proxies stand in for the request and
 * response; they answer only getParameter, getWriter and setStatus, and every other call returns
 * null. DialogService.process is driven with an op, a cmd and a session id that matches no
 * session, and the result is read from the status and the written body. GeneralService.contentType
 * and ESProgressPercent are called directly.
 */
package com.fr.web.core.service;

import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServiceRoutingTest {

    /**
     * Every method other than getParameter returns null, so headers, attributes and the session
     * are all absent to the code under test.
     */
    private static HttpServletRequest request(final Map<String, String> params) {
        return (HttpServletRequest) Proxy.newProxyInstance(ServiceRoutingTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("getParameter".equals(method.getName())) {
                            return params.get(args[0]);
                        }
                        return null;
                    }
                });
    }

    private static HttpServletResponse response(final StringWriter body, final int[] status) {
        // One writer per response, so every getWriter call appends to the same StringWriter that
        // the caller reads afterwards.
        final PrintWriter writer = new PrintWriter(body);
        return (HttpServletResponse) Proxy.newProxyInstance(ServiceRoutingTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("getWriter".equals(method.getName())) {
                            return writer;
                        }
                        if ("setStatus".equals(method.getName())) {
                            // status[0] keeps the last status set, and stays 0 if none was set.
                            status[0] = ((Integer) args[0]).intValue();
                        }
                        return null;
                    }
                });
    }

    private static String call(DialogService service, String cmd, int[] status) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", service.actionOP());
        params.put("cmd", cmd);
        StringWriter body = new StringWriter();
        // actionOP is used both as the op parameter and as the op argument. "no-such-session"
        // names no registered session.
        service.process(request(params), response(body, status), service.actionOP(), "no-such-session");
        return body.toString();
    }

    @Test
    public void knownCmdReachesItsAction() throws Exception {
        int[] status = new int[1];
        // parameters_d is a known cmd, so routing reaches its action. With no session, the action
        // answers 400 with a time-out message, which tells this case apart from the unknown-cmd
        // refusal.
        String body = call(new DialogService(), "parameters_d", status);
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, status[0]);
        assertTrue(body, body.indexOf("time out") != -1);
    }

    @Test
    public void unknownCmdIsRefused() throws Exception {
        int[] status = new int[1];
        String body = call(new DialogService(), "nothing", status);
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, status[0]);
        assertTrue(body, body.indexOf("Unknown cmd") != -1);
    }

    @Test
    public void resourcesAreLimitedToClientFiles() {
        // Allowed client files get a content type, and CSS gets one with a charset.
        assertEquals("text/css;charset=UTF-8", GeneralService.contentType("/com/fr/web/core/css/a.css"));
        assertEquals("image/png", GeneralService.contentType("/com/fr/base/images/oem/toplogo.png"));
        // null means refused. That covers class files, paths with ".." segments even when the
        // extension is allowed, and META-INF entries.
        assertNull(GeneralService.contentType("/com/fr/base/Foo.class"));
        assertNull(GeneralService.contentType("/com/fr/../../etc/passwd.js"));
        assertNull(GeneralService.contentType("/META-INF/a.js"));
    }

    @Test
    public void progressIsDoneSubmittersInPercent() {
        ESProgressPercent progress = new ESProgressPercent();
        assertEquals(0, progress.getPercent());
        progress.setTotalSubmitter(4);
        progress.setCurrentSubmitter(1);
        // Worked: 1 of 4 submitters gives 25 percent and 4 of 4 gives 100. Before any total is
        // set, the percent is 0.
        assertEquals(25, progress.getPercent());
        progress.setCurrentSubmitter(4);
        assertEquals(100, progress.getPercent());
    }
}

package com.fr.web.core;

import com.fr.stable.fun.Service;
import junit.framework.TestCase;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ReportDispatcherTest extends TestCase {

    private final StringWriter out = new StringWriter();
    private int status = 200;

    private HttpServletRequest request(final String query) {
        final Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv[1]);
        }
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HttpServletRequest.class},
                (proxy, method, args) -> "getParameter".equals(method.getName()) ? params.get(args[0]) : null);
    }

    private HttpServletResponse response() {
        final PrintWriter writer = new PrintWriter(out);
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HttpServletResponse.class},
                (proxy, method, args) -> {
                    if ("getWriter".equals(method.getName())) {
                        return writer;
                    }
                    if ("setStatus".equals(method.getName())) {
                        status = (Integer) args[0];
                    }
                    return null;
                });
    }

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
        ReportDispatcher.dealWithRequest(request("op=test_op&cmd=echo&sessionID=7"), response());
        assertEquals("echo 7", out.toString());

        ReportDispatcher.dealWithRequest(request("op=test_op&cmd=nosuch"), response());
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, status);
        assertTrue(out.toString().contains("Unknown cmd"));
    }

    public void testUnknownOp() throws Exception {
        ReportDispatcher.dealWithRequest(request("op=nosuch"), response());
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, status);
        assertTrue(out.toString().contains("Unknown op: &quot;nosuch&quot;"));
    }
}

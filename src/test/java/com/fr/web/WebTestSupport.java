/*
 * Runs the report engine inside the test JVM and drives its request dispatcher with proxy-built
 * servlet objects instead of a container. start prepares a temporary WEB-INF folder and
 * environment once per JVM, and saveTemplate writes workbooks into its reportlets folder. A
 * Browser turns a query string and an optional body into a parameter map. It wraps that map in a
 * request proxy whose session reads and writes the Browser's attributes, and passes it with a
 * response proxy to ReportDispatcher.dealWithRequest. The response proxy records status, content
 * type, headers and written bytes in an Answer, whose text the test reads afterwards.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.base.ModuleContext;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.impl.WorkBook;
import com.fr.web.core.ReportDispatcher;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: the program started as the servlet starts it, on a WEB-INF folder of the test's own,
 * and requests sent through the servlet's dispatcher as a browser sends them.
 */
public class WebTestSupport {

    /**
     * Shared by every test in the JVM: null until the first start call, and from then on the one
     * folder that templates are saved under and that the environment points at.
     */
    private static File webInf;

    /**
     * Starts the engine (once per test run) on a new WEB-INF folder, and points the environment back
     * at that folder when another test has changed it.
     * @return the WEB-INF folder; templates go to its reportlets folder
     */
    public static synchronized File start() throws Exception {
        // Only the first call creates the folder and its reportlets and resources subfolders and
        // starts the engine module, so that module's state lasts for the whole test run.
        if (webInf == null) {
            webInf = Files.createTempDirectory("webinf").toFile();
            new File(webInf, LocalEnv.REPORTLETS).mkdirs();
            new File(webInf, LocalEnv.RESOURCES).mkdirs();
            FRContext.setCurrentEnv(new LocalEnv(webInf.getAbsolutePath()));
            ModuleContext.startModule(ReportServlet.ENGINE_MODULE);
        } else if (FRContext.getCurrentEnv() == null || !webInf.getAbsolutePath().equals(FRContext.getCurrentEnv().getPath())) {
            FRContext.setCurrentEnv(new LocalEnv(webInf.getAbsolutePath()));
        }
        return webInf;
    }

    /**
     * Saves a workbook with the program's writer under the reportlets folder.
     */
    public static void saveTemplate(String path, WorkBook book) throws Exception {
        // Calling start here means that saving a template also starts the engine, so setup code
        // can save templates first; path may contain subfolders, which mkdirs creates.
        File file = new File(new File(start(), LocalEnv.REPORTLETS), path);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        // The stream is closed even when writing fails.
        try {
            TemplateWorkBookIO.writeTemplateWorkBook(book, out);
        } finally {
            out.close();
        }
    }

    /**
     * @param page a view page
     * @return the id of the session the page shows
     */
    public static String sessionOf(String page) {
        // Finds the first JSON pair "sessionID":"<hex digits>" and returns the digits, so a page
        // holding "sessionID":"3fa" yields 3fa; an AssertionError makes the test fail and report
        // the whole page.
        Matcher m = Pattern.compile("\"sessionID\":\"([0-9a-f]+)\"").matcher(page);
        if (!m.find()) {
            throw new AssertionError("No session in: " + page);
        }
        return m.group(1);
    }

    /** The answer to one request. */
    public static class Answer {
        /**
         * Stays 200 unless the dispatcher calls setStatus or sendError, or redirects, which sets
         * 302.
         */
        public int status = 200;
        public String contentType;
        /**
         * Holds one value per name: setHeader and addHeader both overwrite, so a repeated header
         * keeps only its last value.
         */
        public final Map<String, String> headers = new HashMap<String, String>();
        /**
         * Receives everything written through the response's output stream and its writer.
         */
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * Set only by response(), and text() relies on it, so text works only on an Answer that
         * went through send.
         */
        PrintWriter writer;

        public String text() {
            // The writer buffers inside its OutputStreamWriter and auto-flushes only on println,
            // printf and format, so without this flush anything written with print would be
            // missing from bytes.
            writer.flush();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A browser's session: the HTTP session's attributes kept across requests. */
    public static class Browser {
        /**
         * Lives as long as the Browser, and each request gets a new session proxy over it, so
         * attributes set during one request are seen by the next; a new Browser starts a new,
         * empty session.
         */
        public final Map<String, Object> attributes = new HashMap<String, Object>();
        /** the User-Agent header sent, none when null */
        public String userAgent;
        /** the client's address, as the request gives it */
        public String remoteAddr = "127.0.0.1";

        /**
         * With no body the request reports method GET and content length -1.
         */
        public Answer get(String query) throws Exception {
            return send(query, null, null);
        }

        /**
         * @param query the URL's query, encoded as a browser encodes it
         * @param contentType the body's type, or null for a form
         * @param body the request body (a form's fields when contentType is null)
         */
        public Answer send(String query, String contentType, byte[] body) throws Exception {
            // LinkedHashMap keeps names in the order first seen, and query fields are added before
            // form fields, so for a name used in both, the query's value is the one getParameter
            // returns.
            Map<String, String[]> params = new LinkedHashMap<String, String[]>();
            addParameters(params, query);
            // When a content type is given the body is not parsed into parameters and is readable
            // only through getInputStream; a form body is parsed and is still readable there too.
            if (contentType == null && body != null) {
                addParameters(params, new String(body, StandardCharsets.UTF_8));
            }
            Answer answer = new Answer();
            ReportDispatcher.dealWithRequest(request(params, contentType, body), response(answer));
            return answer;
        }

        /**
         * Session methods other than those listed return null, and getId gives the same id for
         * every Browser.
         */
        private HttpSession session() {
            return (HttpSession) Proxy.newProxyInstance(WebTestSupport.class.getClassLoader(), new Class[]{HttpSession.class},
                    (proxy, method, args) -> {
                        String name = method.getName();
                        if ("getAttribute".equals(name)) {
                            return attributes.get(args[0]);
                        }
                        if ("setAttribute".equals(name)) {
                            attributes.put((String) args[0], args[1]);
                        } else if ("removeAttribute".equals(name)) {
                            attributes.remove(args[0]);
                        } else if ("invalidate".equals(name)) {
                            attributes.clear();
                        } else if ("getAttributeNames".equals(name)) {
                            return Collections.enumeration(attributes.keySet());
                        } else if ("getId".equals(name)) {
                            return "test-session";
                        }
                        return null;
                    });
        }

        /**
         * Only the request methods handled below return values, and every other method returns
         * null. Methods with primitive results (content length, server port, isSecure) are all
         * answered explicitly, because a proxy's null cannot become a primitive value.
         */
        private HttpServletRequest request(final Map<String, String[]> params, final String contentType, final byte[] body) {
            final HttpSession session = session();
            return (HttpServletRequest) Proxy.newProxyInstance(WebTestSupport.class.getClassLoader(), new Class[]{HttpServletRequest.class},
                    (proxy, method, args) -> {
                        String name = method.getName();
                        if ("getParameter".equals(name)) {
                            String[] values = params.get(args[0]);
                            // A repeated name gives its first value here and all of its values
                            // from getParameterValues.
                            return values == null ? null : values[0];
                        } else if ("getParameterValues".equals(name)) {
                            return params.get(args[0]);
                        } else if ("getParameterMap".equals(name)) {
                            return params;
                        } else if ("getParameterNames".equals(name)) {
                            return Collections.enumeration(params.keySet());
                        } else if ("getSession".equals(name)) {
                            return session;
                        } else if ("getHeader".equals(name) && "User-Agent".equals(args[0])) {
                            return userAgent;
                        } else if ("getAttribute".equals(name) || "getHeader".equals(name)) {
                            return null;
                        } else if ("getHeaders".equals(name) || "getAttributeNames".equals(name) || "getHeaderNames".equals(name)) {
                            return Collections.emptyEnumeration();
                        } else if ("getRemoteAddr".equals(name)) {
                            return remoteAddr;
                        } else if ("getContextPath".equals(name)) {
                            return "/WebReport";
                        } else if ("getServletPath".equals(name)) {
                            return "/ReportServer";
                        } else if ("getRequestURI".equals(name)) {
                            return "/WebReport/ReportServer";
                        } else if ("getRequestURL".equals(name)) {
                            return new StringBuffer("http://localhost:8075/WebReport/ReportServer");
                        } else if ("getMethod".equals(name)) {
                            // Any body, whether a form or not, makes the request a POST.
                            return body == null ? "GET" : "POST";
                        } else if ("getContentType".equals(name)) {
                            return contentType;
                        } else if ("getContentLength".equals(name)) {
                            return body == null ? -1 : body.length;
                        } else if ("getContentLengthLong".equals(name)) {
                            return body == null ? -1L : (long) body.length;
                        } else if ("getCharacterEncoding".equals(name)) {
                            // Matches the UTF-8 used by addParameters to decode the query and form
                            // fields.
                            return "UTF-8";
                        } else if ("getLocale".equals(name)) {
                            return Locale.US;
                        } else if ("getInputStream".equals(name)) {
                            // Each call returns a new stream over the same body, so a second
                            // getInputStream starts again at byte 0; no body reads as empty.
                            return input(body == null ? new byte[0] : body);
                        } else if ("getScheme".equals(name)) {
                            return "http";
                        } else if ("getServerName".equals(name)) {
                            return "localhost";
                        } else if ("getServerPort".equals(name)) {
                            return 8075;
                        } else if ("isSecure".equals(name)) {
                            return false;
                        }
                        return null;
                    });
        }
    }

    /**
     * Adds the fields of a URL-encoded string to params; null or empty input adds nothing.
     */
    private static void addParameters(Map<String, String[]> params, String query) throws Exception {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            // Splitting at the first '=' only keeps any later '=' in the value, and a field with
            // no '=' gets the empty value, so "a=1&a=x=y&b" gives a → [1, x=y] and b → [""].
            String[] kv = pair.split("=", 2);
            // URLDecoder turns '+' into a space and %XX sequences into UTF-8 characters.
            String key = URLDecoder.decode(kv[0], "UTF-8");
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            String[] old = params.get(key);
            if (old == null) {
                params.put(key, new String[]{value});
            } else {
                // A repeated name grows its array by one, keeping earlier values first.
                String[] values = new String[old.length + 1];
                System.arraycopy(old, 0, values, 0, old.length);
                values[old.length] = value;
                params.put(key, values);
            }
        }
    }

    private static ServletInputStream input(byte[] body) {
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            // ByteArrayInputStream gives -1 once the body is used up.
            public int read() {
                return in.read();
            }

            public boolean isFinished() {
                // Finished once no bytes remain, so an empty body is finished from the start.
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
            }
        };
    }

    private static HttpServletResponse response(final Answer answer) {
        final ServletOutputStream out = new ServletOutputStream() {
            // Each byte goes straight into the Answer, with no buffering here.
            public void write(int b) {
                answer.bytes.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
        // Auto-flush applies only to println, printf and format, so Answer.text and flushBuffer
        // flush whatever print leaves buffered.
        final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
        answer.writer = writer;
        return (HttpServletResponse) Proxy.newProxyInstance(WebTestSupport.class.getClassLoader(), new Class[]{HttpServletResponse.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ("getWriter".equals(name)) {
                        return writer;
                    } else if ("getOutputStream".equals(name)) {
                        return out;
                    } else if ("setStatus".equals(name) || "sendError".equals(name)) {
                        // Both calls record only the code; a message passed to sendError is not
                        // kept.
                        answer.status = (Integer) args[0];
                    } else if ("setContentType".equals(name)) {
                        answer.contentType = (String) args[0];
                    } else if ("setHeader".equals(name) || "addHeader".equals(name)) {
                        // String.valueOf stores a null value as the text "null".
                        answer.headers.put((String) args[0], String.valueOf(args[1]));
                    } else if ("sendRedirect".equals(name)) {
                        // A redirect records 302 and its target as the Location header, and writes
                        // no body.
                        answer.status = 302;
                        answer.headers.put("Location", (String) args[0]);
                    } else if ("getCharacterEncoding".equals(name)) {
                        return "UTF-8";
                    } else if ("isCommitted".equals(name)) {
                        // The response always claims to be uncommitted, so dispatcher code that
                        // checks this before writing a status or redirect goes ahead.
                        return false;
                    } else if ("flushBuffer".equals(name)) {
                        writer.flush();
                    }
                    return null;
                });
    }
}

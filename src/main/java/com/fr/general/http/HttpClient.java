/*
 * Builds a form-encoded HTTP request from a URL and a parameter map, sends it at most once, and
 * reads back the status code and the body. Both getResponseCode and getResponseText call send
 * first. send opens the connection, writes the POST body or builds the GET query, and caches the
 * connection and the status code; later calls reuse them. asGet must be called before the first of
 * those calls to take effect. release drops the connection, so the next call sends the request
 * again.
 */
package com.fr.general.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * A simple HTTP request with form parameters, sent by POST unless asGet() is called. The request
 * is sent on the first call that needs the answer.
 */
public class HttpClient {

    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    private String url;
    private Map<String, String> parameters;
    private boolean get = false;
    /**
     * Null until send succeeds, and null again after release; send uses it as the sign that the
     * request has already gone out.
     */
    private HttpURLConnection connection;
    private int responseCode = -1;

    public HttpClient(String url, Map<String, String> parameters) {
        this.url = url;
        this.parameters = parameters;
    }

    /**
     * Sends the request as a GET, the parameters in the query string.
     */
    public HttpClient asGet() {
        this.get = true;
        return this;
    }

    /**
     * Sends the request if not done yet and returns the HTTP status code.
     */
    public int getResponseCode() throws IOException {
        send();
        return responseCode;
    }

    /**
     * The body of the answer read as UTF-8.
     */
    public String getResponseText() throws IOException {
        return getResponseText(DEFAULT_CHARSET);
    }

    /**
     * The body of the answer read in charset.
     */
    public String getResponseText(String charset) throws IOException {
        send();
        // HttpURLConnection.getInputStream throws for status 400 and above, so error answers are
        // read from the error stream instead; that stream can be null when there is no body.
        InputStream in = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
                ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only after all of them are collected, so a multi-byte
            // character that spans two 4096-byte reads stays whole.
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    /**
     * Closes the connection.
     */
    public void release() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private void send() throws IOException {
        if (connection != null) {
            return;
        }
        String query = encodeParameters();
        String target = url;
        // An empty query leaves the URL as given, so no bare '?' is added.
        if (get && query.length() > 0) {
            target = appendQuery(url, query);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        if (get) {
            conn.setRequestMethod("GET");
        } else {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(query.getBytes(DEFAULT_CHARSET));
                out.flush();
            } finally {
                out.close();
            }
        }
        // The connection is stored only after the status code arrives. If connecting or writing
        // throws, the next call therefore tries the whole request again.
        this.responseCode = conn.getResponseCode();
        this.connection = conn;
    }

    private static String appendQuery(String url, String query) {
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private String encodeParameters() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (parameters == null) {
            return "";
        }
        Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // Entries with a null key are dropped, while a null value still yields the key: {a="x
            // y", b=null} encodes to "a=x+y&b=", in the map's iteration order.
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), DEFAULT_CHARSET)).append('=');
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getValue(), DEFAULT_CHARSET));
            }
        }
        return sb.toString();
    }
}

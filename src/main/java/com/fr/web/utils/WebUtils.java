/*
 * Static helpers for servlet requests and responses. Parameter reading delegates to DataUtils, and
 * the int variants parse on top of it. The print methods write one complete body and then close
 * the writer. parameters4SessionIDInfor collects the map a report session is created with, and
 * getDevice classifies the client from its User-Agent. Nothing is stored between calls.
 */
package com.fr.web.utils;

import com.fr.data.DataUtils;
import com.fr.general.web.ParameterConsts;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Request and response helpers of the web services.
 */
public class WebUtils {

    private WebUtils() {
    }

    /**
     * A parameter of the request (query, attribute, JSON parameters, session), decoded.
     * @param req the request
     * @param paraName the name
     * @return the value, or null
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String paraName) {
        return DataUtils.getHTTPRequestParameter(req, paraName);
    }

    /**
     * @param req the request
     * @param paraName the name
     * @return the parameter as an int, -1 when it is missing or not a number
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String paraName) {
        // The default is -1, so a caller cannot tell a missing parameter from an explicit -1.
        return getHTTPRequestIntParameter(req, paraName, -1);
    }

    /**
     * @param req the request
     * @param paraName the name
     * @param defaultValue the value when it is missing or not a number
     * @return the parameter as an int
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String paraName, int defaultValue) {
        String value = getHTTPRequestParameter(req, paraName);
        // Blank values, including whitespace only, return the default without parsing.
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. "12a", or a number beyond int
            // range, throws NumberFormatException and gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A writer on the response in the server charset.
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        return DataUtils.createPrintWriter(res);
    }

    /**
     * Writes a JSON object as the whole response.
     */
    public static void printAsJSON(HttpServletResponse res, JSONObject jo) throws Exception {
        printAsString(res, jo.toString());
    }

    /**
     * Writes a JSON array as the whole response.
     */
    public static void printAsJSON(HttpServletResponse res, JSONArray ja) throws Exception {
        printAsString(res, ja.toString());
    }

    /**
     * Writes a text as the whole response.
     */
    public static void printAsString(HttpServletResponse res, String text) throws Exception {
        // The writer is closed after the text, so nothing more can be written to the response
        // after this call.
        PrintWriter writer = createPrintWriter(res);
        writer.print(text);
        writer.flush();
        writer.close();
    }

    /**
     * Writes a page template from the class path with its ${name} places filled from the map.
     */
    public static void writeOutTemplate(String resource, HttpServletResponse res, Map map) throws IOException {
        DataUtils.writeOutTemplate(resource, res, map);
    }

    /**
     * The parameters a request gives a session: every query parameter (decoded), then the ones
     * packed as JSON in __parameters__, plus the servlet URL under "servletURL".
     * @param req the request
     * @return the parameters
     */
    public static Map<String, Object> parameters4SessionIDInfor(HttpServletRequest req) {
        Map<String, Object> map = new HashMap<String, Object>();
        Enumeration names = req.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // The packed parameter is skipped here, ignoring case, and read separately below.
            if (ParameterConsts.__PARAMETERS__.equalsIgnoreCase(name)) {
                continue;
            }
            String value = getHTTPRequestParameter(req, name);
            // Parameters whose decoded value is null are left out of the map.
            if (value != null) {
                map.put(name, value);
            }
        }
        // Read raw with getParameter under its exact name, unlike the loop above, which goes
        // through the decoding helper.
        String json = req.getParameter(ParameterConsts.__PARAMETERS__);
        if (StringUtils.isNotBlank(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                Iterator it = jo.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // JSON keys overwrite query parameters of the same name, and values keep their
                    // JSON types: {"n":2} stores a number, not the string "2".
                    map.put(key, jo.get(key));
                }
            } catch (JSONException e) {
                // not JSON: left out
            }
        }
        // Put last, so it replaces any parameter named servletURL from the query or the JSON.
        map.put("servletURL", DataUtils.createServletURL(req));
        return map;
    }

    /**
     * @param req the request
     * @return the device that sent it, read from its User-Agent
     */
    public static Device getDevice(HttpServletRequest req) {
        // A null request is handled like a missing header.
        return getDevice(req == null ? null : req.getHeader("User-Agent"));
    }

    /**
     * @param userAgent the User-Agent header
     * @return the device named by it; pc when it names none
     */
    public static Device getDevice(String userAgent) {
        if (userAgent == null) {
            return Device.pc;
        }
        String ua = userAgent.toLowerCase();
        // Matching ignores case and runs in order: iPad first, then iPhone or iPod, then Android,
        // so a header naming several takes the first match. For example, "Mozilla/5.0 (iPad; CPU
        // OS like Mac OS X)" gives iPad.
        if (ua.indexOf("ipad") != -1) {
            return Device.iPad;
        }
        if (ua.indexOf("iphone") != -1 || ua.indexOf("ipod") != -1) {
            return Device.iPhone;
        }
        if (ua.indexOf("android") != -1) {
            return Device.android;
        }
        return Device.pc;
    }
}

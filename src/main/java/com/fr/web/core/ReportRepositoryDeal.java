/*
 * Describes the output environment of one request to the report code. It holds the request, its
 * session (possibly null), the resolution, and the browser and device read from the User-Agent
 * header. Parameters, the calculator and translated texts all come from the session and the
 * request. Each method copes with a null request or session by falling back to an empty value or
 * the default locale.
 */
package com.fr.web.core;

import com.fr.base.ParameterMapNameSpace;
import com.fr.data.DataUtils;
import com.fr.general.Inter;
import com.fr.script.Calculator;
import com.fr.stable.CodeUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Browser;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The output environment of one request on a session: the request, the session and its
 * parameters, the resolution to draw at, and the client's browser and device.
 */
public class ReportRepositoryDeal implements Repository {

    /**
     * Matches =i18n("key") and captures the key; the lazy group stops at the first closing ") of
     * each template.
     */
    private static final Pattern I18N_TEMPLATE = Pattern.compile("=i18n\\(\"(.*?)\"\\)");

    private HttpServletRequest req;
    private SessionIDInfor sessionIDInfor;
    private int resolution;
    private Browser browser;
    private Device device;
    private Calculator calculator;

    /**
     * @param req the request
     * @param sessionIDInfor its session, may be null
     * @param resolution dots per inch
     */
    public ReportRepositoryDeal(HttpServletRequest req, SessionIDInfor sessionIDInfor, int resolution) {
        this.req = req;
        this.sessionIDInfor = sessionIDInfor;
        this.resolution = resolution;
        // A null request gives a null User-Agent, and browser and device are still built from it.
        String userAgent = req == null ? null : req.getHeader("User-Agent");
        this.browser = new Browser(userAgent);
        this.device = WebUtils.getDevice(userAgent);
    }

    public HttpServletRequest getHttpServletRequest() {
        return req;
    }

    public SessionIDInfor getSessionIDInfor() {
        return sessionIDInfor;
    }

    public String getSessionID() {
        return sessionIDInfor == null ? null : sessionIDInfor.getSessionID();
    }

    public String getServletURL() {
        return req == null ? "" : DataUtils.createServletURL(req);
    }

    public int getResolution() {
        return resolution;
    }

    public Device getDevice() {
        return device;
    }

    public Browser getBrowser() {
        return browser;
    }

    public Map getReportParameterMap() {
        // Without a session a new empty map is returned each time, so callers' changes to it are
        // lost.
        return sessionIDInfor == null ? new HashMap() : sessionIDInfor.getParameterMap4Execute();
    }

    /**
     * @return a calculator that sees the session's parameters; made once per repository
     */
    public CalculatorProvider getCalculator() {
        // Made on first use; the session's parameters are read only then, so later changes to the
        // map are not seen.
        if (calculator == null) {
            calculator = Calculator.createCalculator();
            calculator.pushNameSpace(ParameterMapNameSpace.create(getReportParameterMap()));
        }
        return calculator;
    }

    /**
     * @param text a key, or a template =i18n("key") (several of them joined give their texts joined)
     * @return the text in the request's language
     */
    public String i18n(String text) {
        // Only text that begins with a template, ignoring surrounding spaces, is split; "Hi
        // =i18n(\"a\")" is looked up whole as a key.
        if (text == null || !I18N_TEMPLATE.matcher(text.trim()).lookingAt()) {
            return locText(text);
        }
        StringBuilder sb = new StringBuilder();
        Matcher m = I18N_TEMPLATE.matcher(text);
        // Example: =i18n("a")=i18n("b") gives " A B" from the texts of a and b, trimmed to "A B";
        // anything between templates is dropped.
        while (m.find()) {
            sb.append(' ').append(locText(m.group(1)));
        }
        return sb.toString().trim();
    }

    private String locText(String key) {
        Locale locale = req == null ? null : req.getLocale();
        if (locale == null) {
            return Inter.getLocText(key);
        }
        // The JVM's default locale is passed as well as the request's locale.
        return Inter.getLocText(key, locale, Locale.getDefault());
    }

    /**
     * The web client refers to a template, form or widget by its encoded name.
     */
    public String checkoutObject(Object object, String type) {
        // The type is not used; a null object gives an empty string, and any other object gives
        // its toString, CJK-encoded.
        return object == null ? "" : CodeUtils.cjkEncode(object.toString());
    }
}

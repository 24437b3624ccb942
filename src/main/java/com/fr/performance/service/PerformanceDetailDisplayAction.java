/*
 * Answers detail_display by rendering the HTML template named by the page parameter from this
 * class's package. The template is filled with the values that WebUtils.parameters4SessionIDInfor
 * builds from the request.
 */
package com.fr.performance.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PerformanceDetailDisplayAction implements ActionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        Map<String, Object> map4Tpl = WebUtils.parameters4SessionIDInfor(req);
        String page = WebUtils.getHTTPRequestParameter(req, "page");
        WebUtils.writeOutTemplate(getPageFullPath(page), res, map4Tpl);
    }

    @Override
    public String getCMD() {
        return "detail_display";
    }

    /**
     * Gives the same result as HtmlPageManager.getPageFullPath, since both classes share a
     * package. A missing page parameter yields a path ending in "/null.html" through string
     * concatenation.
     */
    private String getPageFullPath(String page) {
        return getPackagePath() + "/" + page + ".html";
    }

    private String getPackagePath() {
        return "/" + PerformanceDetailDisplayAction.class.getPackage().getName().replaceAll("\\.", "/");
    }

    /**
     * Prints the resolved path for "page"; the stack trace element it reads is discarded.
     */
    public static void main(String[] args) {
        try {
            System.out.println(new PerformanceDetailDisplayAction().getPageFullPath("page"));
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement stackTraceElement = stackTrace[0];
            stackTraceElement.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Answers display by rendering the HTML template named by the page parameter, resolved through
 * HtmlPageManager. The template is filled with the values WebUtils.parameters4SessionIDInfor
 * derives from the request.
 */
package com.fr.performance.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PerformanceDisplayAction implements ActionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        Map<String, Object> map4Tpl = getMap4Tpl(req);
        String page = WebUtils.getHTTPRequestParameter(req, "page");
        WebUtils.writeOutTemplate(HtmlPageManager.getPageFullPath(page), res, map4Tpl);
    }

    private Map<String, Object> getMap4Tpl(HttpServletRequest req) {
        return WebUtils.parameters4SessionIDInfor(req);
    }


    @Override
    public String getCMD() {
        return "display";
    }

    /**
     * Prints the template path for the name "page" without a request.
     */
    public static void main(String[] args) {
        System.out.println(HtmlPageManager.getPageFullPath("page"));
    }

}

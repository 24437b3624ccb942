/*
 * Encodes one request parameter with CodeUtils.passwordEncode and answers the result as plain
 * text. It goes through the no-session dispatcher, so it works without a report session being
 * opened first.
 */
package com.fr.web.core.service;

import com.fr.stable.CodeUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * op=fr_encrypt&cmd=encrypt&text=.. answers the text encoded the way passwords are kept in the
 * server's files (CodeUtils.passwordEncode), so that a page does not send it on as plain text.
 */
public class EncryptionService implements Service {

    private static final ActionNoSessionCMD[] ACTIONS = new ActionNoSessionCMD[]{
            new ActionNoSessionCMD() {
                public String getCMD() {
                    return "encrypt";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                    String text = WebUtils.getHTTPRequestParameter(req, "text");
                    // A missing text parameter yields an empty body rather than an error, so the
                    // client receives a string in every case.
                    WebUtils.printAsString(res, text == null ? "" : CodeUtils.passwordEncode(text));
                }
            }
    };

    public String actionOP() {
        return "fr_encrypt";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, ACTIONS);
    }
}

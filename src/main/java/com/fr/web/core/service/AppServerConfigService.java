/*
 * Answers the web client's request for server settings without needing a session. The dispatcher
 * picks the one action by its cmd. The action reads the shared configuration, builds a JSON object
 * from it and from the request, and prints it. Nothing is kept between requests.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.data.DataUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The server settings the web client needs: op=fr_server&cmd=server_config answers
 * {servletURL, servletMapping, serverCharset, serverTime}.
 */
public class AppServerConfigService implements Service {

    private static final ActionNoSessionCMD[] ACTIONS = new ActionNoSessionCMD[]{
            new ActionNoSessionCMD() {
                public String getCMD() {
                    return "server_config";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                    ConfigManager config = ConfigManager.getInstance();
                    JSONObject jo = new JSONObject();
                    jo.put("servletURL", DataUtils.createServletURL(req));
                    jo.put("servletMapping", config.getServletMapping());
                    jo.put("serverCharset", config.getServerCharset());
                    // The server clock in milliseconds since the epoch, read when the answer is
                    // built.
                    jo.put("serverTime", System.currentTimeMillis());
                    WebUtils.printAsJSON(res, jo);
                }
            }
    };

    public String actionOP() {
        return "fr_server";
    }

    /**
     * The session id is not used; the actions run without a session.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, ACTIONS);
    }
}

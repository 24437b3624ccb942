/*
 * Handles the "login" command: reads the credentials, asks the privilege provider to authenticate
 * them, and on success replaces the request's session with a new signed-in one. The answer is JSON
 * written by signOnSuccess or signOnFailure, which subclasses may override; actionCMD owns the
 * writer and always flushes and closes it.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.privilege.Authority;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.session.BasePrivilegeLoader;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Platform sign-in (cmd "login"): the user name (fsusername, else username) and password
 * (fspassword, else password) are checked by the authentication provider of the privilege
 * settings; on success the user is signed in on the session (with the platform's key
 * FSAuthenticationManager.FS_AUTH_KEY) and signOnSuccess answers, otherwise signOnFailure does.
 * The root manager's name is refused unless the provider recognised the root manager's password.
 */
public class FSLoadLoginAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "login";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Each value falls back to the second parameter name when the first is missing or empty.
        String username = getParameter(req, "fsusername", "username");
        String password = getParameter(req, "fspassword", "password");
        PrintWriter writer = WebUtils.createPrintWriter(res);
        try {
            // An empty user name fails without calling the provider; otherwise authenticate also
            // signs the user in as a side effect.
            if (StringUtils.isEmpty(username) || !authenticate(req, res, username, password)) {
                signOnFailure(req, res, writer);
                return;
            }
            long userId = UserControl.getInstance().getUserID(username);
            // The answer carries the home page URL that UserControl gives for the user's id.
            signOnSuccess(req, res, writer, UserControl.getInstance().getHomePageURL(userId, false, StringUtils.EMPTY));
        } finally {
            // Runs on success, failure and exceptions alike, so the response is always completed.
            writer.flush();
            writer.close();
        }
    }

    private static String getParameter(HttpServletRequest req, String name, String otherName) {
        // With fsusername="" and username="alice" the result is "alice"; when both are empty it is
        // whatever the second lookup returns.
        String value = WebUtils.getHTTPRequestParameter(req, name);
        return StringUtils.isEmpty(value) ? WebUtils.getHTTPRequestParameter(req, otherName) : value;
    }

    private boolean authenticate(HttpServletRequest req, HttpServletResponse res, String username, String password) {
        UsernamePasswordAuthentication authentication = new UsernamePasswordAuthentication(username, password);
        AuthenticationProvider provider = PrivilegeManager.getInstance().getAuthenticationProvider();
        try {
            // Sign-in needs a configured provider, a true answer from it and the authentication
            // object marked as authenticated; any one failing refuses it.
            if (provider == null || !provider.authenticate(authentication) || !authentication.isAuthenticated()) {
                return false;
            }
            // the root manager's name signs in only with the root manager's password
            if (ComparatorUtils.equals(username, PrivilegeManager.getInstance().getRootManagerName()) && !authentication.isRoot()) {
                return false;
            }
        } catch (Exception e) {
            // Any exception from the provider or the root check is logged by message only and
            // counts as a failed sign-in.
            FRLogger.getLogger().error(e.getMessage());
            return false;
        }
        FArray roles = new FArray();
        Authority[] authorities = authentication.getAuthorities();
        // A null authorities array leaves roles empty rather than failing.
        for (int i = 0; authorities != null && i < authorities.length; i++) {
            roles.add(authorities[i].getName());
        }
        HttpSession oldSession = req.getSession(false);
        if (oldSession != null) {
            // Dropping the earlier session first means nothing stored on it, an earlier sign-in
            // included, carries over, and the new sign-in lives on a new session.
            oldSession.invalidate();
        }
        // getSession(true) creates the new session that the login is bound to.
        PrivilegeInfoSessionMananger.login(new BasePrivilegeLoader(username, roles), req.getSession(true), res);
        // Set after login on the same new session, so the platform's gates find the user name
        // there.
        req.getSession().setAttribute(FSAuthenticationManager.FS_AUTH_KEY, username);
        return true;
    }

    /**
     * Answers a successful sign-in: {"url": the user's home page}.
     */
    protected void signOnSuccess(HttpServletRequest req, HttpServletResponse res, PrintWriter writer,
                                 String url) throws IOException {
        JSONObject jo = new JSONObject();
        jo.put("url", url);
        // Overrides only need to print: actionCMD flushes and closes the writer afterwards.
        writer.print(jo);
    }

    /**
     * Answers a failed sign-in: {"fail": true}.
     */
    protected void signOnFailure(HttpServletRequest req, HttpServletResponse res, PrintWriter writer) throws IOException {
        JSONObject jo = new JSONObject();
        jo.put("fail", true);
        writer.print(jo);
    }
}

/*
 * Handles the get_auth_user command. It first checks that the requesting user holds mobile manager
 * privilege and throws NoPrivilegeException otherwise, before any configuration is read. It then
 * turns the stored mobile authorization object, which maps usernames to full names, into an array
 * of {username, fullname} objects and adds the configured limit. The JSON is printed to the
 * response, then the writer is flushed and closed. Users appear in the order the JSONObject
 * iterates its keys.
 */
package com.fr.mobile.service;

import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The users allowed to use the mobile app (see FSMobileSetAuthUserAction):
 * {"users": [{username, fullname}], "limit": the most allowed, 0 for no limit}.
 */
public class FSMobileGetAuthUserListAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "get_auth_user";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The user is found from the request itself, because this command runs without a session.
        long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasMobileManagerPrivilege(userId)) {
            throw new NoPrivilegeException();
        }
        JSONObject mobileUserAuth = FSConfig.getInstance().getMobileUserAuth();
        JSONArray users = new JSONArray();
        Iterator<String> names = mobileUserAuth.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject user = new JSONObject();
            user.put("username", name);
            // Every key comes from the same object, so opt finds a value; the stored value is
            // copied as it is.
            user.put("fullname", mobileUserAuth.opt(name));
            users.put(user);
        }
        JSONObject jo = new JSONObject();
        jo.put("users", users);
        jo.put("limit", FSConfig.getInstance().getMobileUserAuthLimit());
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(jo);
        writer.flush();
        writer.close();
    }
}

/*
 * Adds or removes a user in FSConfig's mobile user authorisation map, which maps name to full
 * name. Only callers with mobile manager privilege may do so, and the reply is {"success":
 * true|false}.
 */
package com.fr.mobile.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileSetAuthUserAction extends ActionNoSessionCMD {
    
    public String getCMD() {
        return "set_auth_user";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasMobileManagerPrivilege(userId)) {
            throw new NoPrivilegeException();
        }

        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject jo = new JSONObject();
        jo.put("success", saveMobileUserAuth(req));
        writer.print(jo.toString());
        writer.flush();
        writer.close();
    }

    /**
     * Returns false without writing when username is blank or an add would pass the limit;
     * otherwise it saves FSConfig and returns true.
     */
    private boolean saveMobileUserAuth(HttpServletRequest req) throws Exception {
        //添加或删除用户
        String userName = WebUtils.getHTTPRequestParameter(req, "username");

        Boolean success = false;
        if (StringUtils.isNotBlank(userName)) {
            //添加/删除用户
            Boolean remove = Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "remove"));

            JSONObject mobileUserAuth = FSConfig.getInstance().getMobileUserAuth();

            // A missing remove parameter parses as false, so the default is to add; removing an
            // absent name changes nothing but still saves and reports success.
            if(remove) {
                mobileUserAuth.remove(userName);
            } else {
                int mobileAuthUserLimit = FSConfig.getInstance().getMobileUserAuthLimit();
                // A limit of zero or less means no limit, and an existing user may always be
                // updated, e.g. with limit 5 and 5 users a sixth new name is refused while a new
                // full name for one of the five is saved.
                if(mobileAuthUserLimit > 0 && !mobileUserAuth.has(userName) &&
                        mobileUserAuth.length() >= FSConfig.getInstance().getMobileUserAuthLimit()) {
                    return false;
                }

                String fullName = WebUtils.getHTTPRequestParameter(req, "fullname");

                mobileUserAuth.put(userName, fullName);
            }

            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());

            success = true;
        }

        return success;
    }
}

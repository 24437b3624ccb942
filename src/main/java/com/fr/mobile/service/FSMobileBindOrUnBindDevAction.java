/*
 * Handles bindorunbind: switches the device-binding requirement in FSConfig on or off and saves
 * the config. Only the root user or a user with the mobile-manager privilege may call it. Turning
 * binding on also returns the whole device map as JSON text, so the caller sees the devices
 * currently registered.
 */
package com.fr.mobile.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.general.ComparatorUtils;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileBindOrUnBindDevAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "bindorunbind";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Authentication authentication = AuthenticationFactory.exAuth4CommonAccess(req);
        long userid = ServiceUtils.getCurrentUserID(req);
        // Access is granted when the caller is authenticated as root, or when the user id taken
        // from the request has the mobile-manager privilege. Every other caller is refused before
        // anything changes.
        if (((authentication == null || !authentication.isRoot()) && !ModuleControl.getInstance().hasMobileManagerPrivilege(userid))) {
            throw new NoPrivilegeException();
        }
        String bind = WebUtils.getHTTPRequestParameter(req,"bind");
        // Only the exact string "true" enables binding. Any other value, including a missing
        // parameter, disables it and leaves the response body empty.
        if(ComparatorUtils.equals(bind,"true")){
            FSConfig.getInstance().setMobiledevbind(true);
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());

            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(FSConfig.getInstance().getMobileDevInfo().toString());
            writer.flush();
            writer.close();
        } else {
            FSConfig.getInstance().setMobiledevbind(false);
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }

    }
}

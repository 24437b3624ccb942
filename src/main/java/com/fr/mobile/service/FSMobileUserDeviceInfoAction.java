/*
 * When mobile device binding is enabled in FSConfig, this looks up the requesting user's entry in
 * the configured device-info JSON object, which is keyed by username. It writes that entry back as
 * encoded JSON. The user is found through FSAuthenticationManager from the request, not from a
 * session.
 */
package com.fr.mobile.service;

import com.fr.base.BaseUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 手机版设备号管理
 */
public class FSMobileUserDeviceInfoAction extends ActionNoSessionCMD {

    public FSMobileUserDeviceInfoAction() {
    }

    public String getCMD() {
        return "fs_mobile_userdev";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // With binding disabled the method returns before a writer is created, so the response
        // body stays empty.
        if (!FSConfig.getInstance().isMobiledevbind()) {
            return;
        }

        JSONObject fsDevInfo = FSConfig.getInstance().getMobileDevInfo();
        FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(req);
        String username = authentication.getUserInfo().getUsername();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONArray userDevInfo = new JSONArray();
        // A user with no entry gets the one-element array ["error"] rather than an exception, so
        // clients must check for that marker.
        if (!fsDevInfo.has(username)) {
            userDevInfo.put("error");
        } else {
            userDevInfo = fsDevInfo.getJSONArray(username);
        }

        writer.write(BaseUtils.jsonEncode(userDevInfo));
        writer.flush();
        writer.close();
    }
}

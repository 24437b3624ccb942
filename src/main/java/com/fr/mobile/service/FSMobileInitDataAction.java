/*
 * Handles initdata: returns one JSON object holding the mobile settings a client needs at
 * start-up: the phone and pad launch image ids, and the QR code image id, server name and server
 * URL. All values come from the FMobileConfig singleton, which is loaded first if needed.
 */
package com.fr.mobile.service;

import org.json.JSONObject;
import com.fr.mobile.FMobileConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileInitDataAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "initdata";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject result = new JSONObject();
        FMobileConfig fmconfig = FMobileConfig.getInstance();
        // Unset values are null, and org.json's put removes the key for a null value, so missing
        // settings are left out of the output instead of appearing as null.
        result.put("phoneid",fmconfig.getPhoneLaunchImageID());
        result.put("padid",fmconfig.getPadLaunchImageID());
        result.put("qrcodeid",fmconfig.getQrcodeImageID4FS());
        result.put("qrservername",fmconfig.getQrcodeServerName());
        result.put("qrserverurl",fmconfig.getQrcodeServerUrl());
        writer.print(result);
        writer.flush();
        writer.close();
    }
}

/*
 * Handles iddevbind: reports, as plain text "true" or "false", whether device binding is switched
 * on in FSConfig, the flag that bindorunbind sets. It needs no session and performs no privilege
 * check.
 */
package com.fr.mobile.service;

import com.fr.fs.FSConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileIsDevBindAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "iddevbind";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
         boolean isDevBind = FSConfig.getInstance().isMobiledevbind();
         PrintWriter writer = WebUtils.createPrintWriter(res);
         writer.write(isDevBind+"");
         writer.flush();
         writer.close();
    }
}

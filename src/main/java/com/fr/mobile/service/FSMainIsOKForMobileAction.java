/*
 * Answers the isokformobile command without a session, so a mobile client can check this server's
 * release. With needVersion=true it returns JSON {"version": release}. Otherwise it prints OK only
 * when ComparatorUtils.compare ranks the release at or above MINIMUM_VERSION, and leaves the body
 * empty when it does not.
 */
package com.fr.mobile.service;

import com.fr.general.ComparatorUtils;
import org.json.JSONObject;
import com.fr.stable.ProductConsts;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainIsOKForMobileAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "isokformobile";
    }
    private final String MINIMUM_VERSION="7.1.1";

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String serverVersion = ProductConsts.RELEASE_VERSION;
        PrintWriter writer = WebUtils.createPrintWriter(res);

        // Boolean.valueOf treats a missing parameter, or any value other than "true" in any letter
        // case, as false, which selects the OK check.
        boolean needVersion= Boolean.valueOf(WebUtils.getHTTPRequestParameter(req,"needVersion"));
        if(needVersion){
              JSONObject jo=new JSONObject();
              jo.put("version",serverVersion);
              writer.print(jo);
        } else {
            if(ComparatorUtils.compare(ProductConsts.RELEASE_VERSION,MINIMUM_VERSION)>=0){
                  writer.print("OK");
            }
        }


        writer.flush();
        writer.close();
    }
}

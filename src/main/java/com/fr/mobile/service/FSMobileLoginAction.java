/*
 * Handles the mobile "login" command. When device binding is off it defers wholly to the inherited
 * login. When binding is on, it checks the caller's macaddress against per-user device lists kept
 * in FSConfig's mobile device info. A user with no list yet logs in through the inherited login,
 * and if that yields an authentication the current device is saved as passed. A known user logs in
 * only from a passed device, and otherwise gets a devunsupport JSON reply, with any new device
 * queued as not passed. signOnSuccess and getFSParaMap build the success reply, whose home page
 * URL carries a check value from getCheckTimestamp.
 */
package com.fr.mobile.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.mobile.FMobileDeviceInfo;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.fs.web.service.FSLoadLoginAction;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileLoginAction extends FSLoadLoginAction {


    @Override
    public String getCMD() {
        return "login";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        //看看是否开启了设备绑定，如果没有开启那就不用每次登陆的时候都去验证是否绑定了。
        boolean isDevBind = FSConfig.getInstance().isMobiledevbind();
        if (!isDevBind) {
            super.actionCMD(req, res);
        } else {
            String macAddress = WebUtils.getHTTPRequestParameter(req, "macaddress");
            String devName = WebUtils.getHTTPRequestParameter(req, "devname");

            JSONObject fsDevInfo = FSConfig.getInstance().getMobileDevInfo();

            // fsusername takes precedence; the username parameter is read only when fsusername is
            // empty.
            String username = WebUtils.getHTTPRequestParameter(req, "fsusername");
            if(StringUtils.isEmpty(username)) {
                username = WebUtils.getHTTPRequestParameter(req, "username");
            }

            if (!fsDevInfo.has(username)) {

                super.actionCMD(req, res);

                // The device is recorded only when the inherited login produced an authentication,
                // so a failed first login saves nothing.
                FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(req);
                if (authentication == null) {
                    return;
                }
                //第一次登录的时候，它的设备信息不在这里面。
                FMobileDeviceInfo devInfo = new FMobileDeviceInfo(macAddress, devName, true);
                // The first device of a user is stored as passed (true), so it is bound without
                // review.
                JSONArray devsInfo = new JSONArray();
                devsInfo.put(devInfo);
                fsDevInfo.put(username, devsInfo);
                // Writes FSConfig back so the device list just put in for this user is stored.
                FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());

            } else {
                JSONArray userDevInfo = fsDevInfo.getJSONArray(username);
                boolean hasFoundDev = false;
                int len = userDevInfo.length();
                // Any entry with a matching MAC marks the device as known, but only a passed one
                // lets the login through; the loop keeps looking past unpassed matches.
                for (int i = 0; i < len; i++) {
                    FMobileDeviceInfo devInfo = (FMobileDeviceInfo) userDevInfo.get(i);
                    if (ComparatorUtils.equals(macAddress, devInfo.getMacAddress())) {
                        hasFoundDev = true;
                        if (devInfo.isPassed()) { //已验证通过的设备直接登录
                            super.actionCMD(req, res);
                            return;
                        }
                    }
                }
                FMobileDeviceInfo devInfo = new FMobileDeviceInfo(macAddress, devName, false);
                // A known but unpassed device is not added again, so this path adds each MAC once
                // per user; both cases still end in the same devunsupport reply.
                if (!hasFoundDev) { //未记录过的设备才加入待审核列表
                    userDevInfo.put(devInfo);
                    FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
                }
                PrintWriter writer = WebUtils.createPrintWriter(res);
                writer.print("{\"devunsupport\" : true}");
                writer.flush();
                writer.close();
            }
        }
    }

    /**
     * 登录成功
     */
    protected void signOnSuccess(HttpServletRequest req, HttpServletResponse res, PrintWriter writer,
                                 String url) throws IOException {
        // If building the map fails, the error is only logged and jo stays null, so print writes
        // the text null.
        JSONObject jo = null;
        try {
            jo = getFSParaMap(req, ServiceUtils.getCurrentUserID(req));
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        writer.print(jo);
    }

    /**
     * 获取需要传到前端的报表平台的配置信息.
     */
    protected JSONObject getFSParaMap(HttpServletRequest req, long userid) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("homePageUrl", UserControl.getInstance().getHomePageURL(userid, true, getCheckTimestamp(req)));
        return jo;
    }

    protected String getCheckTimestamp(HttpServletRequest req) {

        // The check value is the current time's Date.toString() text, stored in the session with
        // the same string as both attribute name and value.
        String check = Calendar.getInstance().getTime().toString();
        req.getSession().setAttribute(check, check);
        //参数notchecked为true的话，去掉验证
        boolean shouldNotCheck = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "notchecked"));
        // Boolean.valueOf gives false for a missing parameter, so checking stays on unless
        // notchecked is true ignoring case; the session attribute above is set either way.
        if (shouldNotCheck) {
            check = "";
        }
        // 不需要验证时，返回空串
        return check;
    }
}

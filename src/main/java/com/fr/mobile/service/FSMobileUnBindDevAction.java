/*
 * Handles "deletedev" by removing device bindings from a user's list in FSConfig's mobile device
 * info and writing the config back. With a macaddress only that device goes; without one, all
 * passed or all unpassed devices go, as ispassed selects. A user whose list ends up empty is
 * dropped from the map.
 */
package com.fr.mobile.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.mobile.FMobileDeviceInfo;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 根据用户名解除设备绑定
 */
public class FSMobileUnBindDevAction extends ActionNoSessionCMD {
    
    public String getCMD() {
        return "deletedev";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String userName = WebUtils.getHTTPRequestParameter(req, "username");//这里直接传进来
        String isPassed = WebUtils.getHTTPRequestParameter(req, "ispassed");//这里是要删除哪个dev，就是未验证的和验证的哪个啊
        FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(req);
        // a signed-in user's own devices; another user's only for the mobile manager
        if (authentication == null || (StringUtils.isNotBlank(userName) && !ComparatorUtils.equals(userName, authentication.getUserInfo().getUsername())
                && !ModuleControl.getInstance().hasMobileManagerPrivilege(authentication.getUserInfo().getId()))) {
            throw new NoPrivilegeException();
        }
        // A blank username means the signed-in user's own devices.
        if (StringUtils.isBlank(userName)) {
            userName = authentication.getUserInfo().getUsername();
        }
        String macAddress = WebUtils.getHTTPRequestParameter(req, "macaddress");
        JSONArray userDevInfo = new JSONArray();
        try {
            // A user with no entry, or any failure reading it, is treated as an empty list.
            userDevInfo = (JSONArray) FSConfig.getInstance().getMobileDevInfo().get(userName);
        } catch (Exception e) {
            userDevInfo = new JSONArray();
        }


        //有macAddress时只删除该设备
        if (!StringUtils.isBlank(macAddress)) {
            // Only the first device with that MAC is removed.
            for (int i = 0; i < userDevInfo.length(); i++) {
                FMobileDeviceInfo devInfo = (FMobileDeviceInfo) userDevInfo.get(i);
                if (ComparatorUtils.equals(devInfo.getMacAddress(), macAddress)) {
                    userDevInfo.remove(i);
                    break;
                }
            }
        } else {
            //这张界面删除会有2种情况，长时间没审核就要删除啦删除未passed的啦，或者删除啦已经passed啦的，所以macAddress可能空
            for (int i = 0; i < userDevInfo.length(); i++) {

                FMobileDeviceInfo devInfo = (FMobileDeviceInfo) userDevInfo.get(i);
                // ispassed must be exactly "true" or "false", or nothing is removed. After a
                // removal i steps back so the element shifted into slot i is checked, e.g. two
                // unpassed devices with ispassed false: remove at 0, i goes to -1 then 0, and the
                // second is removed too.
                if (!devInfo.isPassed() && ComparatorUtils.equals("false", isPassed)) {
                    userDevInfo.remove(i);
                    i--;
                }
                // devInfo is still the element just removed, whose passed state fails this test,
                // so one entry is never removed twice.
                if (devInfo.isPassed() && ComparatorUtils.equals("true", isPassed)) {
                    userDevInfo.remove(i);
                    i--;
                }
                
            }
        }

        // An empty list, including one that never existed, removes the user's key, so that user's
        // next mobile login with binding on takes the first-login path and binds anew.
        if (userDevInfo.length() == 0) {
            FSConfig.getInstance().getMobileDevInfo().remove(userName);//删除掉解绑，上报啊。
        } else {
            //或者更新，或者因为wrap过所以还用之前的也可以
      
            FSConfig.getInstance().getMobileDevInfo().put(userName, userDevInfo);
        }
        //真正同步
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }
}

/*
 * Handles binddev_single: sets the passed flag of one device in a user's stored list, chosen by
 * MAC address, from a JSON devinfo parameter, then saves FSConfig. The list is rebuilt as new
 * FMobileDeviceInfo objects with names and MACs copied, and only the flag of matching entries
 * changes. Access follows the same own-user or mobile-manager rule as binddev.
 */
package com.fr.mobile.service;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.mobile.FMobileDeviceInfo;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileBindSingleDevAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "binddev_single";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String userName = WebUtils.getHTTPRequestParameter(req, "username");
        FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(req);
        // a signed-in user's own devices; another user's only for the mobile manager
        if(authentication == null || (StringUtils.isNotBlank(userName) && !ComparatorUtils.equals(userName, authentication.getUserInfo().getUsername())
                && !ModuleControl.getInstance().hasMobileManagerPrivilege(authentication.getUserInfo().getId()))){
            throw new NoPrivilegeException();
        }
        if(StringUtils.isBlank(userName)){
            userName = authentication.getUserInfo().getUsername();
        }
        String devInfoStr = WebUtils.getHTTPRequestParameter(req,"devinfo");
        // devinfo has to decode to a JSON object with macaddress and ispassed, for example
        // {"macaddress":"m1","ispassed":false}. Both keys are read inside the loop for each stored
        // device.
        JSONObject dev = (JSONObject)BaseUtils.jsonDecode(devInfoStr);
        JSONObject fsDevInfo = FSConfig.getInstance().getMobileDevInfo();
        // getJSONArray throws when the user has no stored list, so this command only updates
        // devices that are already registered, for example through binddev.
        JSONArray userDevInfos = fsDevInfo.getJSONArray(userName);
        JSONArray mobileDevInfo = new JSONArray();

        // Every entry whose MAC equals the requested one takes the new flag; the others keep
        // theirs. Order and length are preserved, so an unknown MAC leaves the list unchanged
        // apart from being copied.
        for(int i = 0; i<userDevInfos.length();i++){
            FMobileDeviceInfo devInfoJO = (FMobileDeviceInfo)userDevInfos.get(i);
            String macAddress = devInfoJO.getMacAddress();
            String devName = devInfoJO.getDevName();
            boolean isPassed = devInfoJO.isPassed();
            if(ComparatorUtils.equals(macAddress,dev.getString("macaddress"))){
                isPassed = dev.getBoolean("ispassed");
            }
            FMobileDeviceInfo devInfo =new FMobileDeviceInfo(macAddress,devName,isPassed);
            mobileDevInfo.put(devInfo);
        }

        // The rebuilt list replaces the old one under the same user name before the config is
        // written out.
        FSConfig.getInstance().getMobileDevInfo().put(userName,mobileDevInfo);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }
}

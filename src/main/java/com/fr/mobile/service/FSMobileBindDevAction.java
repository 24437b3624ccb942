/*
 * Handles binddev: marks a user's registered mobile devices as passed in the device map kept in
 * FSConfig, then saves the config. Without a MAC address or device name, every device in the list
 * is approved. With both, the device with the matching MAC is approved, or a new approved entry is
 * appended if none matches. The username defaults to the signed-in user.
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

public class FSMobileBindDevAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "binddev";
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
        // A blank username means the caller's own list. The check above already allows this case
        // for any signed-in user.
        if(StringUtils.isBlank(userName)){
            userName = authentication.getUserInfo().getUsername();
        }
        String macAddress = WebUtils.getHTTPRequestParameter(req, "macaddress");
        String devName = WebUtils.getHTTPRequestParameter(req,"devname");

        JSONArray userDevInfo =  new JSONArray();

        // Any failure reading or casting the stored entry, such as org.json throwing for a missing
        // user key, is replaced by an empty list, so a first-time user starts with no devices.
        try{
            userDevInfo= (JSONArray)FSConfig.getInstance().getMobileDevInfo().get(userName);
        }catch (Exception e){
             userDevInfo =  new JSONArray();
        }

        // Bulk mode: if either parameter is blank, every existing device is approved and nothing
        // is added. An empty list stays empty but is still written back.
        if(StringUtils.isBlank(macAddress)||StringUtils.isBlank(devName)){

             for(int i =0; i < userDevInfo.length(); i++){
                  FMobileDeviceInfo devInfo =(FMobileDeviceInfo)userDevInfo.get(i);
                  devInfo.setPassed(true);
             }
        }  else{
             // Devices are keyed by MAC address. The first match is approved and the loop stops.
             // The device name is used only for a newly appended entry, so a known device keeps
             // its stored name.
             boolean hasFound=false;
             for(int i =0; i < userDevInfo.length(); i++){
                  FMobileDeviceInfo devInfo =(FMobileDeviceInfo)userDevInfo.get(i);
                  if(ComparatorUtils.equals(devInfo.getMacAddress(),macAddress)){
                       devInfo.setPassed(true);
                       hasFound=true;
                       break;
                  }
             }

            if(!hasFound){
                FMobileDeviceInfo devInfo =new FMobileDeviceInfo(macAddress,devName,true);
                userDevInfo.put(devInfo);
            }

        }

        // The list is put back under the user name, and the whole FSConfig is written through the
        // current environment so the change is persisted.
        FSConfig.getInstance().getMobileDevInfo().put(userName,userDevInfo);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }
}

/*
 * Handles the "savelaunchimage" command: after a mobile-manager privilege check it reads the
 * phoneid and padid parameters, stores each one in the shared mobile config only if it names an
 * existing attachment, then writes the config back through the current environment.
 */
package com.fr.mobile.service;

import com.fr.base.FRContext;
import com.fr.cache.AttachmentSource;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.mobile.FMobileConfig;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存全局启动图片的附件id; an id of no attachment is not kept, as the config writes the image's bytes
 */
public class FSMobileSaveLaunchImageAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "savelaunchimage";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The check comes before any parameter is read, so a user without the privilege gets the
        // exception and the config is left untouched.
        if (!ModuleControl.getInstance().hasMobileManagerPrivilege(ServiceUtils.getCurrentUserID(req))) {
            throw new NoPrivilegeException();
        }
        String phoneid = WebUtils.getHTTPRequestParameter(req, "phoneid");
        String padid = WebUtils.getHTTPRequestParameter(req, "padid");
        FMobileConfig fmconfig = FMobileConfig.getInstance();

        // An id of "NULL" in any case, a blank id, or an id with no attachment is skipped, and the
        // earlier phone id stays.
        if (!"null".equalsIgnoreCase(phoneid) && StringUtils.isNotBlank(phoneid) && AttachmentSource.getAttachment(phoneid) != null) {
            fmconfig.setPhoneLaunchImageID(phoneid);
        }

        // The pad id is checked on its own, so one valid id is saved even if the other is
        // rejected.
        if (!"null".equalsIgnoreCase(padid) && StringUtils.isNotBlank(padid) && AttachmentSource.getAttachment(padid) != null) {
            fmconfig.setPadLaunchImageID(padid);
        }

        // This runs even when neither id was set.
        FRContext.getCurrentEnv().writeResource(fmconfig);
    }
}

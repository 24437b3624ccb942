/*
 * Opens a form session for a formlet request. It checks the path, reads the form from the current
 * environment, and registers a session holding the form and the request's parameters, returning
 * its id.
 */
package com.fr.form.web;

import com.fr.base.FRContext;
import com.fr.form.main.FormIO;
import com.fr.general.web.ParameterConsts;
import com.fr.stable.StringUtils;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.SessionDealWith;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import java.util.Map;

/**
 * The weblet creator of ?formlet=path requests: opens a session on a form (.frm) of the
 * environment's reportlets folder, with the request's parameters as its widgets' values.
 */
public class FormletCreator implements WebletCreator {

    public static final String FRM_SUFFIX = ".frm";

    public String getParameterName() {
        return ParameterConsts.FORMLET;
    }

    /**
     * @return the new session's id, or null when there is no such form
     */
    public String createSessionID(HttpServletRequest req, String path) throws Exception {
        // Null is returned, and no session made, when the path is blank, does not end in .frm in
        // any case, contains "..", has no current environment, or names no existing template. For
        // example, "sales.FRM" passes the suffix test.
        if (StringUtils.isBlank(path) || !path.toLowerCase().endsWith(FRM_SUFFIX) || path.indexOf("..") != -1
                || FRContext.getCurrentEnv() == null || !FRContext.getCurrentEnv().isTemplateExist(path)) {
            return null;
        }
        Map parameters = WebUtils.parameters4SessionIDInfor(req);
        FormSessionIDInfor info = new FormSessionIDInfor(path, FormIO.readForm(FRContext.getCurrentEnv(), path), parameters);
        info.initDuarationParameters(req);
        return SessionDealWith.generateSessionID(info);
    }
}

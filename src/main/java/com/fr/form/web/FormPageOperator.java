/*
 * Answers the form operator's two calls. writeForm finds the session by id, checks that it shows
 * the given form object, and computes that form's element cases. getFormIconMap gives no icons.
 */
package com.fr.form.web;

import com.fr.base.Env;
import com.fr.base.io.IOFile;
import com.fr.form.FormOperator;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

import java.util.Collections;
import java.util.Map;

/**
 * Writes a form into the session that shows it: the form's element cases are computed with the
 * session's parameters, for the page and the services to show them.
 */
public class FormPageOperator implements FormOperator {

    /**
     * @return false when there is no such session or it does not show this form
     */
    public boolean writeForm(Env env, IOFile template, String sessionid) throws Exception {
        SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionid);
        // The form is compared by identity, so a form read again from the same path does not match
        // the session's form.
        if (!(info instanceof FormSessionIDInfor) || ((FormSessionIDInfor) info).getForm() != template) {
            return false;
        }
        ((FormSessionIDInfor) info).executeAll();
        return true;
    }

    /**
     * Widgets use the tool bar's icons; forms have none of their own.
     */
    public Map getFormIconMap() {
        return Collections.EMPTY_MAP;
    }
}

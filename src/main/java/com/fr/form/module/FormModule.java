/*
 * Plugs forms into the module system. start registers the form page operator and the form actor.
 * Each register method returns the parent's entries with the form's own entry appended: the form
 * service, the formlet creator and the client script.
 */
package com.fr.form.module;

import com.fr.base.BaseFactory;
import com.fr.form.web.FormActor;
import com.fr.form.web.FormPageOperator;
import com.fr.form.web.FormService;
import com.fr.form.web.FormletCreator;
import com.fr.general.Inter;
import com.fr.module.BaseModule;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.WebletCreator;

/**
 * Form module: forms (.frm) shown by ?formlet=path, their operator, services and client script.
 */
public class FormModule extends BaseModule {

    public void start() {
        // The base start runs first, so its setup comes before the form registrations.
        super.start();
        BaseFactory.registerFormOperator(new FormPageOperator());
        ActorFactory.registerActor(FormActor.TYPE, new FormActor());
    }

    public Service[] service4Register() {
        // FormService is placed after the parent's services in the combined array.
        return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{
                new FormService()
        });
    }

    public WebletCreator[] webletCreator4Register() {
        return (WebletCreator[]) ArrayUtils.addAll(super.webletCreator4Register(), new WebletCreator[]{
                new FormletCreator()
        });
    }

    public String[] getFiles4WebClient() {
        return (String[]) ArrayUtils.addAll(super.getFiles4WebClient(), new String[]{
                "/com/fr/form/web/form.js"
        });
    }

    public String getInterNationalName() {
        // The display name comes from the localized text under the key "formModule".
        return Inter.getLocText("formModule");
    }
}

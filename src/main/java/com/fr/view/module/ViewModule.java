/*
 * Plugs the analysis view into the engine. On start it registers a ViewActor under "view". It adds
 * ViewService to the base module's services and view.js to the base scripts sent to the web
 * client.
 */
package com.fr.view.module;

import com.fr.general.Inter;
import com.fr.module.BaseModule;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;
import com.fr.view.ViewActor;
import com.fr.view.web.ViewService;

/**
 * 分析预览模块: 登记分析预览(view)的计算方式, 它的服务和客户端脚本.
 */
public class ViewModule extends BaseModule {

    public void start() {
        // The base module starts first; only then is the view actor registered, so lookups by
        // "view" find it only once the module has started.
        super.start();
        ActorFactory.registerActor(ViewActor.TYPE, new ViewActor());
    }

    public Service[] service4Register() {
        // The base module's services come first and ViewService is appended, so the dispatcher
        // registers all of them together.
        return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{
                new ViewService()
        });
    }

    public String[] getFiles4WebClient() {
        return (String[]) ArrayUtils.addAll(super.getFiles4WebClient(), new String[]{
                "/com/fr/view/web/view.js"
        });
    }

    public String getInterNationalName() {
        return Inter.getLocText("viewModule");
    }
}

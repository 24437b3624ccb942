/*
 * Extends TopModule's startup with web-server registrations. It registers the default namespace,
 * the report services, the weblet creators, the attachment ID creator, and the script, CSS and
 * locale file lists for the web, chart, IE and mobile clients. It also registers an optional login
 * UI executor. Subclasses supply every list through the abstract hooks, and start reads each hook
 * once, except loginUIExecutor4Register. Startup ends by recording the module in ModuleContext.
 */
package com.fr.module;

import com.fr.base.DefaultNameSpace;
import com.fr.base.ModuleContext;
import com.fr.file.ExtraClassManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.fun.WebFileImporter;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.service.DefaultAttachmentIDCreator;
import com.fr.web.core.service.LoginUIExecutor;
import com.fr.web.core.service.LoginUIFactory;
import com.fr.web.factory.WebUnitManager;
import com.fr.web.factory.WebletFactory;

public abstract class ServerModule extends TopModule {

    public ServerModule() {

    }

    @Override
    public void start() {
        // The parent start runs first, so the XML descriptions, calculator and cache/config
        // providers are already registered before any service or weblet here is.
        super.start();
        StableFactory.registerDefaultNameSpace(DefaultNameSpace.getInstance());

        // The subclass's own services and those from ExtraClassManager are merged into one array
        // and registered as a single group.
        Service[] services = (Service[]) ArrayUtils.addAll(service4Register(), ExtraClassManager.getInstance().getServices());
        ReportDispatcher.registerGroupService(services);
        WebletCreator[] creators = webletCreator4Register();
        // Each creator is registered in array order, so a null array from webletCreator4Register
        // fails here with a NullPointerException.
        int len = creators.length;
        for (int i = 0; i < len; i++) {
            WebletFactory.registerWebletCreator(creators[i]);
        }

        StableFactory.registerAttachmentIDCreator(new DefaultAttachmentIDCreator());

        WebFileImporter webFileImporter = ExtraClassManager.getInstance().getWebFileImporter();

        // The module's own client files are registered before the importer's, so the importer's
        // list is added in a second call rather than replacing it.
        StableFactory.registerFiles4WebClient(getFiles4WebClient());
        if (webFileImporter != null) {
            StableFactory.registerFiles4WebClient(webFileImporter.getFiles4WebClient());
        }
        StableFactory.registerChartFiles4WebClient(getChartFiles4WebClient());
        StableFactory.registerChartFiles4IEWebClient(getChartFiles4IEWebClient());
        StableFactory.registerFiles4MobileWebClient(getFiles4MobileWebClient());
        StableFactory.registerCssFiles4WebClient(getCssFiles4WebClient());
        // The CSS lists follow the same order as the script lists: the module's own first, then
        // the importer's when one exists.
        if (webFileImporter != null) {
            StableFactory.registerCssFiles4WebClient(webFileImporter.getCssFiles4WebClient());
        }
        StableFactory.registerCssFiles4MobileWebClient(getCssFiles4MobileWebClient());
        WebUnitManager.getInstance().registerFiles4WebUnitTest(getFiles4WebUnitTest());

        StableFactory.registerLocaleFile(getLocaleFile());

        // The hook is called twice, once for the check and once for registration, so an override
        // should return the same non-null executor each time.
        if (loginUIExecutor4Register() != null) {
            LoginUIFactory.registerUIExecuter(loginUIExecutor4Register());
        }

        // The entry is recorded under ServerModule's name, not the concrete subclass's, so every
        // subclass marks the same started-module key.
        ModuleContext.registerStartedModule(ServerModule.class.getName());
    }

    public abstract Service[] service4Register();

    public abstract WebletCreator[] webletCreator4Register();

    public abstract String[] getFiles4WebUnitTest();

    public abstract String[] getFiles4WebClient();

    public abstract String[] getChartFiles4WebClient();

    public abstract String[] getChartFiles4IEWebClient();

    public abstract String[] getFiles4MobileWebClient();

    public abstract String[] getCssFiles4WebClient();

    public abstract String[] getCssFiles4MobileWebClient();

    public abstract String[] getLocaleFile();

    /**
     * The default returns null, which makes start skip the login UI registration.
     */
    public LoginUIExecutor loginUIExecutor4Register() {
        return null;
    }
}

/*
 * Starts the report engine module. After the base startup it runs the ModuleAuthFRAction check and
 * then starts the dependent modules by class name in a fixed order. It next installs
 * report-specific objects into global registries: the value converter, the XML tokenizer and
 * writer finder, reportlet generators, template searches, actors, session filter parameters, the
 * content writer and the row and tree button classes. After that it calls the startFinish hook and
 * launches CheckMultiLicThread in the background. The overridden methods add services, weblet
 * creators and web scripts after the base class lists, and stop cancels three static timers, each
 * on its own.
 */
package com.fr.report.module;

import com.fr.base.BaseFactory;
import com.fr.base.FRContext;
import com.fr.base.ModuleContext;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.mobile.service.FSMobileMainService;
import com.fr.mobile.service.FSMobileQRCodeService;
import com.fr.module.BaseModule;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.base.PrivilegeFilterRegister;
import com.fr.privilege.filter.PrivilegeFilterManager;
import com.fr.record.DBRecordManager;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.cell.CellElementValueConverter;
import com.fr.report.core.FormContentWriter;
import com.fr.report.web.button.form.TreeNodeToogleButton;
import com.fr.report.web.button.write.AppendRowButton;
import com.fr.report.web.button.write.DeleteRowButton;
import com.fr.report.worksheet.FormElementCase;
import com.fr.stable.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.ValueConverter;
import com.fr.stable.web.WebletCreator;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.TemplateWorkBookSearch;
import com.fr.web.core.reserve.ExportService;
import com.fr.web.core.service.AppServerConfigService;
import com.fr.web.core.service.AppletPrintService;
import com.fr.web.core.service.AttachmentService;
import com.fr.web.core.service.ChartAutoRefreshService;
import com.fr.web.core.service.ClusterUtilService;
import com.fr.web.core.service.DBCommitService;
import com.fr.web.core.service.DialogService;
import com.fr.web.core.service.EmailWidgetService;
import com.fr.web.core.service.EncryptionService;
import com.fr.web.core.service.FlashPrintService;
import com.fr.web.core.service.GeneralService;
import com.fr.web.core.service.LogService;
import com.fr.web.core.service.PDFPrintService;
import com.fr.web.core.service.PageService;
import com.fr.web.core.service.ReportRelateChartService;
import com.fr.web.core.service.SetPrinterOffsetService;
import com.fr.web.reportlet.NormalReportletGenerator;
import com.fr.web.reportlet.ReportletCreator;
import com.fr.web.reportlet.ReportletGenerator;
import com.fr.xml.ReportXMLUtils;

/**
 * Engine Module.
 *
 */
public class EngineModule extends BaseModule {

	@Override
	public final void start() {
		// The base module starts before anything here is registered.
		super.start();
		//先检测是否被修改过
		ModuleAuthFRAction.getInstance();

		//图表module
		ModuleContext.startModule("com.fr.chart.module.ChartModule");
		//page
		ModuleContext.startModule("com.fr.page.module.PageModule");
		// Runs before FormModule starts, so the FormElementCase description is already registered
		// when that module starts.
		registerData4Form();
		ModuleContext.startModule("com.fr.form.module.FormModule");
		ModuleContext.startModule("com.fr.view.module.ViewModule");
		ModuleContext.startModule("com.fr.write.module.WriteModule");
		//远程调用
		ModuleContext.startModule("com.fr.remote.module.RemoteModule");
		//性能测试
		ModuleContext.startModule("com.fr.performance.module.PerformanceModule");
		
		// 增加本地权限
		PrivilegeFilterRegister.registPrivilegeFilter(PrivilegeManager.getInstance().getPrivilegeFilter());
		
		// These three assignments overwrite process-wide static settings with the report versions
		// returned by this module's overrides.
		CalculatorProviderContext.setValueConverter(valueConverter());
		GeneralXMLTools.Object_Tokenizer = startXMLReadObjectTokenizer();
		GeneralXMLTools.Object_XML_Writer_Finder = startObjectXMLWriterFinder();
		
		// EngineModuleFactory ignores a generator that is already registered, and
		// generateReportlet tries generators in registration order.
		ReportletGenerator[] rgs = reportletGenerator4Register();
		for (int i = 0; i < rgs.length; i++) {
			EngineModuleFactory.registerReportletGenerator(rgs[i]);
		}

		// This module registers none. With none registered,
		// EngineModuleFactory.searchTemplateWorkBook returns the given workbook unchanged.
		TemplateWorkBookSearch[] searchs = searchTpl4Register();
		for (int i = 0; i < searchs.length; i++) {
			EngineModuleFactory.registerTemplateWorkBookSearch(searchs[i]);
		}
        Actor[] actors = ExtraReportClassManager.getInstance().getActors();
        for(Actor actor : actors){
        	// Each extra actor is registered under its own panelType.
        	ActorFactory.registerActor(actor.panelType(), actor);
        }
        
        //系统的filter
        BaseSessionFilterParameterManager.putFilterParameters(filterParameters4BaseSession());
        
		BaseFactory.registerContentWriter(FormContentWriter.class);

        registerWidgetClass();

		// An empty hook that runs after every registration and before the license thread starts.
		// It can be overridden, although start itself is final.
		startFinish();
		
		// Runs on a separate thread because the server path blocks in accept, and start must not
		// wait on it.
		new CheckMultiLicThread().start();
	}

    private void registerWidgetClass() {
        StableFactory.registerAppendRowButtonClass(AppendRowButton.class);

        StableFactory.registerDeleteRowButtonClass(DeleteRowButton.class);

        StableFactory.registerTreeNodeButtonClass(TreeNodeToogleButton.class);
    }

    /**
	 * Return the service array which need register.
	 * @return the service array which need register.
	 */
	@Override
	public Service[] service4Register() {
		// Base services come first and this module's services follow. AttachmentService is taken
		// from its shared instance instead of a new object.
		return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{
			new DBCommitService(),
			new ExportService(),
			new AppletPrintService(),
			new PDFPrintService(),
			new FlashPrintService(),
			new AppServerConfigService(),
			new ClusterUtilService(),
			new GeneralService(),
			new ReportRelateChartService(),
			new ChartAutoRefreshService(),
			new SetPrinterOffsetService(),
			new LogService(),
			new DialogService(),
			new EncryptionService(),
			new EmailWidgetService(),
			new PageService(),
			AttachmentService.getInstance(),
			new FSMobileMainService(),
			new FSMobileQRCodeService()
		});
	}

	@Override
	public String getInterNationalName(){
		return Inter.getLocText("engineModule");
	}

	/**
	 * Return weblet creator which the module create.
	 * @return weblet creaters
	 */
	@Override
	public WebletCreator[] webletCreator4Register() {

		// Appends the single reportlet creator instance after the base creators.
		return (WebletCreator[]) ArrayUtils.addAll(super.webletCreator4Register(), new WebletCreator[]{
			ReportletCreator.getInstance()
		});
	}
	
	/**
	 * Return xml object tokenizer.
	 * @return xml object tokenizer.
	 */
	@Override
	public ObjectTokenizer startXMLReadObjectTokenizer() {
		return new ReportXMLUtils.ReportObjectTokenizer();
	}

	/**
	 * Return object xml writer refinder.
	 * @return object xml writer refinder.
	 */
	@Override
	public ObjectXMLWriterFinder startObjectXMLWriterFinder() {
		return new ReportXMLUtils.ReportObjectXMLWriterFinder();
	}

	@Override
	public ValueConverter valueConverter() {
		return new CellElementValueConverter();
		
	}


	
	
	///////////////////////////////////////////////////////////////////////////
	//协议部分，非公有数据结构（某些还不是协议）
	///////////////////////////////////////////////////////////////////////////
	
    private ReportletGenerator[] reportletGenerator4Register() {
    	// Holds only the normal generator, which start registers with EngineModuleFactory.
    	return new ReportletGenerator[]{
    		NormalReportletGenerator.getInstance()
    	};
	}


    private TemplateWorkBookSearch[] searchTpl4Register(){
    	return new TemplateWorkBookSearch[0];
    }
    

	/**
	 * Public and empty here, so a subclass can supply session filter parameters.
	 */
	public String[] filterParameters4BaseSession() {
		return ArrayUtils.EMPTY_STRING_ARRAY;
	}
	
	
	public void startFinish(){
	}


	@Override
	public boolean isNeedReleaseResource() {
		return true;

	}
	
	@Override
	public void stop() {
		// Each timer is cancelled in its own try, so a Throwable from one does not stop the others
		// from being cancelled.
		try{
			if(SessionDealWith.SESSION_DEAL_WITH_TIMER != null){
				SessionDealWith.SESSION_DEAL_WITH_TIMER.cancel();
			}
		} catch (Throwable e) {
			FRContext.getLogger().error("cancel timer-1 failed");
		}
		
		try{
			if(DBRecordManager.DB_RECORD_MANAGER_TIMER != null){
				DBRecordManager.DB_RECORD_MANAGER_TIMER.cancel();
			}
		} catch (Throwable e) {
			FRContext.getLogger().error("cancel timer-3 failed");
		}
		
		try{
			if(PrivilegeFilterManager.PRIVILEGE_FILTER_TIMER != null){
				PrivilegeFilterManager.PRIVILEGE_FILTER_TIMER.cancel();
			}
		} catch (Throwable e) {
			FRContext.getLogger().error("cancel timer-4 failed");
		}
	}
	
	@Override
	public String[] getFiles4WebClient() {
	    // The three scripts of getFiles4MobileWebClient, the parameter and the widget data scripts,
	    // appended after the base list.
	    return (String[]) ArrayUtils.addAll(super.getFiles4WebClient(), new String[]{
			"/com/fr/web/core/js/jquery.basepane.js",
            "/com/fr/web/core/js/print.js",
            "/com/fr/web/core/js/deployJava.js",
            "/com/fr/web/core/js/parameter.js",
            "/com/fr/web/core/js/widgetdata.js"
		});
	}

	@Override
	public String[] getFiles4MobileWebClient() {
		// Shares its first three scripts with getFiles4WebClient but leaves out the parameter and
		// widget data scripts.
		return (String[]) ArrayUtils.addAll(super.getFiles4MobileWebClient(), new String[]{
			"/com/fr/web/core/js/jquery.basepane.js",
            "/com/fr/web/core/js/print.js",
            "/com/fr/web/core/js/deployJava.js"
		});
	}
	
	private void registerData4Form(){
		StableFactory.registerObDescription("FormElementCase", FormElementCase.class);
	}
}

/*
 * Loads optional extension implementations named by class in an XML file and hands them to
 * callers. readXML maps each recognised child tag to a setter or adder that resolves the class by
 * name, creates it with its no-argument constructor, and stores it in a single field, a map keyed
 * by the file name the instance reports, or a list. getInstance builds the singleton and reads the
 * file once. An environment-change listener drops the singleton so the next call reloads. A
 * single-instance hook that has no tag in the file is returned as null.
 */
package com.fr.file;

import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.AttachmentDownloader;
import com.fr.stable.fun.EmailProvider;
import com.fr.stable.fun.ExcelExportCellValueProvider;
import com.fr.stable.fun.JavaScriptChanger;
import com.fr.stable.fun.NoPrivilegeDirector;
import com.fr.stable.fun.PrintCellValueProvider;
import com.fr.stable.fun.ReportPretreatment;
import com.fr.stable.fun.RequestParameterCollector;
import com.fr.stable.fun.RequestParameterHandler;
import com.fr.stable.fun.Service;
import com.fr.stable.fun.WebFileImporter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载额外的一些Class
 */
public class ExtraClassManager extends XMLFileManager {

	private static final String XML_TAG = "ExtraClassManager";

	// singleton
	private static ExtraClassManager classManager;

	/**
	 * Synchronized so that only one thread creates the instance and reads the file; other callers
	 * wait and then get the same object.
	 */
	public synchronized static ExtraClassManager getInstance() {
		if (classManager == null) {
			classManager = new ExtraClassManager();
			classManager.readXMLFile();
		}
		return classManager;
	}

	/**
	 * 当前环境变化时,需要重新读取配置
	 * 
	 */
	private static synchronized void envChanged() {
		// Uses the same class lock as getInstance, so a reset cannot interleave with a build in
		// progress.
		classManager = null;
	}

	/**
	 * Keyed by each changer's getFileName; a second changer that reports the same name replaces
	 * the first.
	 */
	private Map<String, JavaScriptChanger> jsChangerMap = new HashMap<String, JavaScriptChanger>(); // Js修改类
	private AttachmentDownloader attachmentDownLoader = null; // 附件下载
	private EmailProvider emailProvider = null; // 邮件发送
	private ExcelExportCellValueProvider exportCellValueProvider = null; // excel导出时候修改单元格展示数据
	private PrintCellValueProvider printCellValueProvider = null;
	private RequestParameterHandler requestParameterHandler = null; // 根据参数调整模板
	private RequestParameterCollector requestParameterCollector = null; // 收集上下文参数
	private NoPrivilegeDirector noPrivilegeDirector = null; // 没有权限时重定向
	/**
	 * Keeps file order and allows duplicates, because each WebService tag appends.
	 */
	private List<Service> services = new ArrayList<Service>(); // 额外的webService
	private ReportPretreatment pretreatment = null; // 报表模板预加工
	private WebFileImporter webFileImporter = null;	//web下上传的时候预处理    

   
	public AttachmentDownloader getAttachmentDownLoader() {
		return attachmentDownLoader;
	}

	public void setAttachmentDownLoader(String className) {
		// A blank class name, including the "" default that readXML passes when the attribute is
		// missing, leaves the current value untouched.
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				// The cast fails if the class does not implement the interface. That failure, a
				// missing class, or a failing constructor is caught and logged, and the field
				// keeps its previous value. The same pattern holds for every setter below.
				this.attachmentDownLoader = (AttachmentDownloader) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	public EmailProvider getEmailProvider() {
		return emailProvider;
	}

	public void setEmailProvider(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				this.emailProvider = (EmailProvider) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	public ExcelExportCellValueProvider getExportCellValueProvider() {
		return exportCellValueProvider;
	}

	public void setExportCellValueProvider(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				this.exportCellValueProvider = (ExcelExportCellValueProvider) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}
	static {
		// Runs once when the class is initialised, so the reset hook is in place before any
		// instance exists.
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {

			public void envChanged() {
				ExtraClassManager.envChanged();
			}
		});
	}


	public PrintCellValueProvider getPrintCellValueProvider() {
		return printCellValueProvider;
	}

	public void setPrintCellValueProvider(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				this.printCellValueProvider = (PrintCellValueProvider) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	public NoPrivilegeDirector getNoPrivilegeDirector() {
		return noPrivilegeDirector;
	}

	public void setNoPrivilegeDirector(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				this.noPrivilegeDirector = (NoPrivilegeDirector) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	/**
	 * TODO JSChanger 不是很合理
	 */
	public JavaScriptChanger getJSChanger(String fileName) {
		// Returns null when no changer was registered under that file name.
		return jsChangerMap.get(fileName);
	}

	public void addJSChanger(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				JavaScriptChanger jc = (JavaScriptChanger) clazz.newInstance();
				// getFileName is called on the new instance before it is stored; an exception
				// thrown there is logged like a load failure, and nothing is added.
				jsChangerMap.put(jc.getFileName(), jc);
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	public WebFileImporter getWebFileImporter() {
		return webFileImporter;
	}

	public void setWebFileImporter(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				this.webFileImporter = (WebFileImporter) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	/**
	 * @return the requestParameterHandler
	 */
	public RequestParameterHandler getRequestParameterHandler() {
		return requestParameterHandler;
	}

	/**
	 * @param className class name of the requestParameterHandler to set
	 */
	public void setRequestParameterHandler(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				this.requestParameterHandler = (RequestParameterHandler) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	/**
	 * @return the requestParameterCollector
	 */
	public RequestParameterCollector getRequestParameterCollector() {
		return requestParameterCollector;
	}

	/**
	 * @param className class name of the requestParameterCollector to set
	 */
	public void setRequestParameterCollector(String className) {
		if (StringUtils.isNotBlank(className)) {
			try {
				Class clazz = Class.forName(className);
				this.requestParameterCollector = (RequestParameterCollector) clazz.newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}
	
	public Service[] getServices(){
	    // Returns a new array on each call, so changes to it do not reach the internal list.
	    return services.toArray(new Service[services.size()]);
	}
	
    /**
     * Private, so services enter only through WebService tags in readXML.
     */
    private void addService(String className){
        if (StringUtils.isNotBlank(className)) {
            try {
                Class clazz = Class.forName(className);
                services.add((Service)clazz.newInstance());
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * 得到报表预加工接口
     * @return 预加工类接口
     */
    public ReportPretreatment getPretreatment() {
        return pretreatment;
    }

    /**
     * 设置表预加工
     * @param name 类名称
     */
    public void setPretreatment(String name) {
        if (StringUtils.isNotBlank(name)) {
            try {
                Class clazz = Class.forName(name);
                this.pretreatment = (ReportPretreatment) clazz.newInstance();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

	public String fileName() {
		return "extra.xml";
	}

	public void readXML(XMLableReader reader) {
		// Only child nodes are handled, and unrecognised tags are ignored. JavaScriptChanger and
		// WebService tags may repeat and accumulate. For every other tag, a later occurrence
		// overwrites the single field, so the last successfully loaded one wins.
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("AttachmentDownloader")) {
				setAttachmentDownLoader(reader.getAttrAsString("class",""));
			} else if (reader.getTagName().equals("EmailProvider")) {
				setEmailProvider(reader.getAttrAsString("class",""));
			} else if(reader.getTagName().equals("ExcelExportCellValueProvider")){
				setExportCellValueProvider(reader.getAttrAsString("class",""));
			} else if(reader.getTagName().equals("PrintCellValueProvider")){
				setPrintCellValueProvider(reader.getAttrAsString("class",""));
			} else if (reader.getTagName().equals("JavaScriptChanger")) {
				addJSChanger(reader.getAttrAsString("class",""));
			}else if (reader.getTagName().equals("WebFileImporter")) {
				setWebFileImporter(reader.getAttrAsString("class",""));
			} else if (reader.getTagName().equals("RequestParameterHandler")) {//根据W参数调整模板
				setRequestParameterHandler(reader.getAttrAsString("class",""));
			}  else if (reader.getTagName().equals("RequestParameterCollector")) {//收集上下文参数
				setRequestParameterCollector(reader.getAttrAsString("class",""));
			}  else if (reader.getTagName().equals("NoPrivilegeDirector")) {//没有权限时重定向
				setNoPrivilegeDirector(reader.getAttrAsString("class",""));
			} else if (reader.getTagName().equals("WebService")) {
			    addService(reader.getAttrAsString("class", ""));
			} else if (reader.getTagName().equals("ReportPretreatment")) {
			    setPretreatment(reader.getAttrAsString("class", ""));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.end();
	}

}

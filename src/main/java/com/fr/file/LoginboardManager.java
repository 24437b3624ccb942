package com.fr.file;

import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面的修改
 */
public class LoginboardManager extends XMLFileManager {
	private static LoginboardManager loginboardManager = null;

	public static synchronized LoginboardManager getInstance() {
		if (loginboardManager == null) {
			loginboardManager = new LoginboardManager();
			loginboardManager.readXMLFile();
		}
		return loginboardManager;
	}

	/**
	 * 当前环境变化时,需要重新读取配置
	 */
	private static synchronized void envChanged() {
		loginboardManager = null;
	}
	// login页面设置
	private final String defaultTopLogoPath = "${servletURL}?op=resource&resource=/com/fr/base/images/oem/toplogo.png";
	private final String defaultBottomLogoPath = "${servletURL}?op=resource&resource=/com/fr/base/images/oem/bottomlogo.png";
	
    private final String defaultCopyRight = "2012  FineReport";
    
    private String topLogoPath;
    private String bottomLogoPath;
    private String copyRight;
    
    private Map loginboardMap;

	static {
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			public void envChanged() {
				LoginboardManager.envChanged();
			}
		});
	}
	
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private LoginboardManager(){
		
	}
	
	public Map getLoginboardMap(){
		// Builds a new map on each call. Values come from getInstance() rather than this, so the
		// map reflects the current singleton, and the call may load the file if the singleton was
		// cleared.
		loginboardMap = new HashMap();
		loginboardMap.put("topLogoPath", getInstance().getTopLogoPath());
		loginboardMap.put("bottomLogoPath", getInstance().getBottomLogoPath());
		loginboardMap.put("copyRight", getInstance().getCopyRight());
		return loginboardMap;
	}

	public String fileName() {
		return "loginboard.xml";
	}
	
	
	
	/**
	 * @return defaultTopLogoPath defaultTopLogoPath to return
	 */
	public String getDefaultTopLogoPath() {
		return defaultTopLogoPath;
	}

	/**
	 * @return defaultBottomLogoPath defaultBottomLogoPath to return
	 */
	public String getDefaultBottomLogoPath() {
		return defaultBottomLogoPath;
	}

	/**
	 * @return defaultCopyRight defaultCopyRight to return
	 */
	public String getDefaultCopyRight() {
		return defaultCopyRight;
	}

	/**
	 * @return the topLogoPath
	 */
	public String getTopLogoPath() {
		return topLogoPath;
	}

	/**
	 * @param topLogoPath the topLogoPath to set
	 */
	public void setTopLogoPath(String topLogoPath) {
		this.topLogoPath = topLogoPath;
	}

	/**
	 * @return the bottomLogoPath
	 */
	public String getBottomLogoPath() {
		return bottomLogoPath;
	}

	/**
	 * @param bottomLogoPath the bottomLogoPath to set
	 */
	public void setBottomLogoPath(String bottomLogoPath) {
		this.bottomLogoPath = bottomLogoPath;
	}

	/**
	 * @return the copyRight
	 */
	public String getCopyRight() {
		return copyRight;
	}
	

	/**
	 * @param copyRight the copyRight to set
	 */
	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;
	}

	/**
	 * Only the in-memory values change; nothing is written here.
	 */
	public void resetLoginboard() {
		topLogoPath = defaultTopLogoPath;
		bottomLogoPath = defaultBottomLogoPath;
		copyRight = defaultCopyRight;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Attributes".equals(tagName)) {
				// Each missing attribute falls back to its default, so an Attributes element with
				// no attributes yields all three defaults.
				this.setTopLogoPath(reader.getAttrAsString("topLogoPath", defaultTopLogoPath));
				this.setBottomLogoPath(reader.getAttrAsString("bottomLogoPath", defaultBottomLogoPath));
				this.setCopyRight(reader.getAttrAsString("copyRight", defaultCopyRight));
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("LoginboardManager");
		writer.startTAG("Attributes");
		// Null values are omitted, so on the next read they come back as the defaults rather than
		// as null.
		if (getTopLogoPath() != null) {
			writer.attr("topLogoPath", getTopLogoPath());
		}
		if (getBottomLogoPath() != null) {
			writer.attr("bottomLogoPath", getBottomLogoPath());
		}
		if (getCopyRight() != null) {
			writer.attr("copyRight",getCopyRight());
		}
		// Closes Attributes; the following end() closes the root tag.
		writer.end();
		
		writer.end();
	}

}

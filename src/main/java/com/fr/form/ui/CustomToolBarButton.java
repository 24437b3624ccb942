package com.fr.form.ui;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.JavaScript;
import com.fr.js.JavaScriptImpl;
import com.fr.js.JavaScriptXMLUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Toolbar button whose click runs a user-supplied script.
 */
public class CustomToolBarButton extends ToolBarButton{

	// 兼容旧版xml中使用CustomButton作为tag来读xml
	private static final String OLD_XMLTAG = "CustomButton";
	private String js;
	
	private JavaScript jsImpl;
	
	public CustomToolBarButton(){
		super("","");
	}

	/**
	 * 构造函数
	 * @param text
	 * @param iconName
	 */
	public CustomToolBarButton(String text, String iconName) {
		super(text, iconName);
	}
	
	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public JavaScript getJSImpl() {
		return jsImpl;
	}
	
	public void setJSImpl(JavaScript jsImpl) {
		this.jsImpl = jsImpl;
	}
	
	/**
	 * 点击响应事件
	 * @param repo 存储器
	 * @return 点击时执行的脚本
	 */
	protected JavaScriptImpl clickAction(Repository repo) {
		// With no script set, the click action is an empty script rather than null.
		return new JavaScriptImpl(jsImpl ==null ? "" : jsImpl.createJS(repo));
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			if ("JavaScript".equals(nodeName)) {
				setJSImpl(JavaScriptXMLUtils.readJavaScript(reader));
			}
			// 兼容旧版
			else if (OLD_XMLTAG.equals(nodeName)) {
				// Old files store the script as plain text under a CustomButton tag. That text is
				// kept as the plain js string, and wrapped into a JavaScriptImpl when no JavaScript element was read.
				String text = reader.getElementValue();
				setJs(text);
				if (getJSImpl() == null) {
					setJSImpl(new JavaScriptImpl(text));
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(getJSImpl()!=null){
			GeneralXMLTools.writeXMLable(writer, getJSImpl(), "JavaScript");
		}
		// The plain js string is written under the old tag only when it is non-blank. It is
		// written alongside any JavaScript element.
		if (StringUtils.isNotBlank(js)) {
			writer.startTAG(OLD_XMLTAG).textNode(js).end();
		}
	}
	
	public boolean equals(Object obj) {
		// Accepts any ToolBarButton. The script fields take no part in equality.
		if(obj==null || !(obj instanceof ToolBarButton)){
			return false;
		}
		return super.equals(obj);
	}

}

/*
 * A web hyperlink that opens an external URL and can be serialized in three ways: as a JavaScript
 * call string for the browser, as a JSON description, and to and from XML. Both client forms share
 * the same two steps: createPrefixURL renders and encodes the address, and createParaPath turns
 * the inherited parameters, plus any global variables when enabled, into a JSON object. actionJS
 * and createJSONObject catch failures from those steps and log them rather than throwing. readXML
 * and writeXML agree on defaults, so elements that hold a default value are omitted on write and
 * left unchanged on read.
 */
package com.fr.js;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.TemplateUtils;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 跳转到外部链接超链目标. <br>
 */
public class WebHyperlink extends Hyperlink {
    
	/**
	 * The raw address, which may hold template expressions; it is rendered and encoded only when
	 * the link is built, never when it is set.
	 */
	private String url = "";

	private boolean useCJK = true;	        // 是否用CJK编码
	
	private boolean extendParameters = false; // 是否加载全局变量
	
	public WebHyperlink() {
	}

	/**
	 * Delegates with an empty target frame.
	 */
	public WebHyperlink(String url) {
		this(url, "");
	}

	public WebHyperlink(String url, String targetFrame) {
		this.setURL(url); 
		this.setTargetFrame(targetFrame);		
	}
	
	/**
	 * 外部链接地址.
	 *
	 * @return 链接地址
	 */
	public String getURL() {
		return this.url;
	}

	/**
	 * 设置链接地址
	 *
	 * @param url 链接地址
	 */
	public void setURL(String url) {
		this.url = url;
	}
	
	/**
	 * 链接地址是否需要CJK编码
	 *
	 * @return 是否需要CJK编码
	 */
	public boolean isUseCJK(){
		return useCJK;
	}
	
	/**
	 * 是否CJK编码
	 *
	 * @param useCJK 是否CJK编码
	 */
	public void setUseCJK(boolean useCJK){
		this.useCJK = useCJK;
	}
	
	/**
	 * 设置是否加载全局变量
	 */
	public void setExtendParameters(boolean extendParameters){
		this.extendParameters = extendParameters;
	}
	
	/**
	 * 是否加载全局变量
	 */
	public boolean isExtendParameters(){
		return this.extendParameters;
	}
	
	/**
	 * Always false, matching the GET-style call that createWebPath emits.
	 */
	protected boolean isPost() {
		return false;
	}
	
	/**
	 * 得到超链的JS函数代码
	 * @param repo 包含与报表输出有关的各种参数的对象
	 * @return 返回超链的JS函数代码
	 */
	public String actionJS(Repository repo){
		try {
			// Any failure while building the call is logged, and an empty string is returned
			// instead of script, so callers never see an exception here.
			return createWebPath(repo);
		} catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
		}
		return StringUtils.EMPTY;
	}
	
	
	/**
	 * 创建一个json对象，包含外链超链的信息
	 * @param repo 包含与报表输出有关的各种参数的对象
	 * @return json对象
	 * @throws JSONException 可能的异常
	 */
	public JSONObject createJSONObject(Repository repo) throws JSONException {
		JSONObject jo = new JSONObject();
		
		try {
			// If either of these steps throws, the keys already added stay in the object and the
			// later ones are missing, so the client can receive a partial object.
			jo.put("url", createPrefixURL(repo));
			jo.put("parameters", createParaPath(repo));
			jo.put("useCJK", this.useCJK);
		} catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
		}
		
		// Added outside the try, so the type is present even when building url or parameters
		// failed.
		jo.put("type", "web");
		
		return jo;
	}
	
	private String createWebPath(Repository repo) throws Exception {
		// 表单链接函数调用
		StringBuilder webLink = new StringBuilder();
		
		// For example, URL x, target _blank and features f give FR.doHyperlinkByGet("x", {…},
		// "_blank", "f"); the URL inside the quotes has already been URI-component encoded.
		webLink.append("FR.doHyperlinkByGet");
		webLink.append("(\"");
		webLink.append(createPrefixURL(repo));
		webLink.append("\", ");
		webLink.append(createParaPath(repo));
		webLink.append(", \"");
		webLink.append(getTargetFrame());
		webLink.append("\", \"");
		webLink.append(features4NewWindow());
		webLink.append("\")");
		
		return webLink.toString();
	}
	
	public String createPrefixURL(Repository repo) throws Exception{
		// The template is rendered first and then CJK-encoded whatever useCJK says; that flag
		// affects only parameter names and values.
		String url = TemplateUtils.render(this.getURL());
		return CodeUtils.encodeURIComponent(CodeUtils.cjkEncode(url));
	}
	
	private JSONObject createParaPath(Repository repo) throws Exception{
		// 表单模式的参数是json形式传递的
		JSONObject jo = new JSONObject();
		for (int i = 0; i < parameters.length; i++) {
			// Parameters with a null value are skipped; when two share a name, put keeps the later
			// one.
			Parameter reportletParameter = (Parameter)parameters[i];
			Object value = reportletParameter.getValue();
			if (value != null) {
				jo.put(useCJK ? CodeUtils.cjkEncode(reportletParameter.getName()): reportletParameter.getName(), 
						useCJK ? CodeUtils.cjkEncode(reportletParameter.valueToString()) : reportletParameter.valueToString());
			}
		}		
		// Global variables are added after the link's own parameters, into the same object and
		// with the same CJK setting.
		if(isExtendParameters()){
			//全局变量
			putExtendParameters(repo, jo, this.useCJK);
		}
		return jo;
	}
	
	/**
	 * 读取xml
	 * @param reader xml可读对象
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			if (nodeName.equals("URL")) {
				String tmpVal = null;
				// Blank element values are ignored, so the field keeps its default or its
				// previously read value.
				if(StringUtils.isNotBlank(tmpVal = reader.getElementValue())){
					this.setURL(tmpVal);
				}
			} else if (nodeName.equals("CJK")) {
				String tmpVal = null;
				if(StringUtils.isNotBlank(tmpVal = reader.getElementValue())){
					// Boolean.valueOf yields true only for "true" ignoring case; any other text
					// gives false.
					this.setUseCJK(Boolean.valueOf(tmpVal).booleanValue());
				}
			} else if (nodeName.equals("extendParameters")) {
				String tmpVal = null;
				if(StringUtils.isNotBlank(tmpVal = reader.getElementValue())){
					this.setExtendParameters(Boolean.valueOf(tmpVal).booleanValue());
				}
			}
		}
	}
	
	/**
	 * @param writer XML输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
	    // The parent's content is written inside the enclosing element, which the owner writes
	    // with the class attribute that names the concrete type.
		super.writeXML(writer);
	    writer.startTAG("URL").textNode(this.getURL()).end();
	    // CJK is written only when false and extendParameters only when true, because readXML
	    // falls back to the defaults (true and false) when an element is absent.
	    if(this.isUseCJK() != true){
			writer.startTAG("CJK").textNode(String.valueOf(this.isUseCJK())).end();
	    }
	    if(this.isExtendParameters()){
	    	writer.startTAG("extendParameters").textNode(String.valueOf(this.isExtendParameters())).end();
	    }
	}
	
	public boolean equals(Object obj) {
		if (obj == this){
			return true;
		}
		
		if (!(obj instanceof WebHyperlink)){
			return false;
		}
		
		// Equal only when the inherited state, the CJK flag, the raw URL text and the
		// global-variable flag all match.
		return super.equals(obj) && 
			useCJK == ((WebHyperlink)obj).useCJK &&
			ComparatorUtils.equals(url, ((WebHyperlink)obj).url) && 
			extendParameters == ((WebHyperlink)obj).extendParameters;
	}
}

/*
 * Email action that holds recipients, title and body as template strings. It supports three paths:
 * actionJS appends this object's XML to a script template, createJSONObject describes the mail as
 * JSON, and sentMail renders the templates and sends through the configured email manager.
 * Recipient entries that do not match the address pattern are looked up by name in the manager's
 * contact map. The XML form keeps every field as an attribute of a single EmailJS node.
 */
package com.fr.js;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TemplateUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.mail.MessagingException;

public class EmailJavaScript extends AbstractJavaScript {

	private String mailTo;
	private String cc;
	private String bcc;
	private String title;
	private String mailText;
	private boolean showTplContent;
	
	@Override
	protected String actionJS(Repository _ru) {
		
		// A blank recipient yields null, which createJS would embed as the text null.
		if(StringUtils.isBlank(mailTo)) {
			return null;
		}
        
		// The quoted XML, the optional paraMap and the closing "})" are appended directly after
		// the template text read with GBK.
		StringBuffer sendMail = new StringBuffer(TemplateUtils.readTemplate2String("/com/fr/js/EmailJavaScript.tpl", "GBK"));
	    
	    sendMail.append(JSONObject.quote(GeneralXMLTools.writeXMLableAsString(this)));
        if (!this.paraMap.isEmpty()) {
            sendMail.append(",paraMap:").append(new JSONObject(paraMap).toString());
        }
	    sendMail.append("})");
	   
		return sendMail.toString();
	}
	
	/**
	 * 生成邮件链接的json对象.
	 * @param _ru 请求
	 * @return 链接的json对象
	 * @throws JSONException 抛出异常
	 */
	public JSONObject createJSONObject(Repository _ru) throws JSONException {
	     // Only non-empty fields are included, while sessionID, showTplContent and type are always
	     // set; this override does not use createJS.
	     JSONObject jo = new JSONObject();
	     if(StringUtils.isNotEmpty(mailTo)) {
	         jo.put("mailTo", mailTo);
	     }
        
	     if(StringUtils.isNotEmpty(cc)) {
	         jo.put("cc", cc);
	     }
        
	     if(StringUtils.isNotEmpty(bcc)) {
	         jo.put("bcc", bcc);
	     }
        
	     if (StringUtils.isNotEmpty(title)) {
	         jo.put("title", title);
	     }
        
	     if(StringUtils.isNotEmpty(mailText)) {
	         jo.put("mailText", mailText);
	     }

	     jo.put("sessionID", _ru.getSessionID());
	     jo.put("showTplContent", showTplContent);
	     jo.put("type", "email");
	     
	     return jo;
		
	}
	
	/**
	 * @return 收件人
	 */
	public String getMailTo() {
		return mailTo;
	}
	
	/**
	 * @param mailTo 收件人
	 */
	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}
	
	/**
	 * @return 抄送人
	 */
	public String getCC() {
		return cc;
	}
	
	/**
	 * @param cc 抄送人
	 */
	public void setCC(String cc) {
		this.cc = cc;
	}

	/**
	 * @return 密送人
	 */
	public String getBCC() {
		return bcc;
	}
	
	/**
	 * @param bcc 密送人
	 */
	public void setBCC(String bcc) {
		this.bcc = bcc;
	}

	/**
	 * @return 标题
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @param title 标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 正文
	 */
	public String getMainText() {
		return mailText;
	}
	
	/**
	 * @param text 正文
	 */
	public void setMainText(String text) {
		this.mailText = text;
	}
	
	public boolean isShowTplContent() {
		return showTplContent;
	}

	public void setShowTplContent(boolean showTplContent) {
		this.showTplContent = showTplContent;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()) {
			String nodeName = reader.getTagName();
			if(nodeName.equals("EmailJS")){
	            mailTo = reader.getAttrAsString("mailTo", null);
	            cc = reader.getAttrAsString("cc", null);
	            bcc = reader.getAttrAsString("bcc", null);
	            title = reader.getAttrAsString("title", null);
	            // The body is stored under the attribute mainText, which matches the name used in
	            // writeXML.
	            mailText = reader.getAttrAsString("mainText", null);
	            showTplContent = reader.getAttrAsBoolean("showTplContent", false);
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
        writer.startTAG("EmailJS")
                .attr("mailTo", mailTo)
                .attr("cc", cc)
                .attr("bcc", bcc)
                .attr("title", title)
                .attr("mainText", mailText)
                .attr("showTplContent", showTplContent)
                .end();
	}
	
	public void sentMail(Calculator ca, Object attach, NameSpace ns) throws MessagingException {
		// Without a recipient nothing is sent and no exception is thrown.
		if(StringUtils.isBlank(mailTo)){
			return;
		}
		
        EmailManager manager = ConfigManager.getInstance().getEmailManager();
    	Map contactMap = manager.getAllUsersMap();
    	Map mailMap = new HashMap();
    	
    	//将回车符添加到模板变量中
    	mailMap.put( "mailbr", "\r\n");
	    
 	    // The mail variables are pushed before ns, and both stay available while every field is
 	    // rendered below.
 	    ca.pushNameSpace(ParameterMapNameSpace.create(mailMap));
 	    ca.pushNameSpace(ns);
 	    
 	    manager.send(getMailAddress(mailTo, contactMap, ca), 
				getMailAddress(cc, contactMap, ca), 
				getMailAddress(bcc, contactMap, ca),
				manager.getFromEmailAddress(),
	    		TemplateUtils.renderTpl(ca, title),
				TemplateUtils.renderTpl(ca, mailText),
				null, attach);
 	    ca.removeNameSpace(ns);
	}

	/**
	 * Returns null for a null input; otherwise it renders the template, splits it on commas, keeps
	 * entries that match the address pattern, and replaces any other entry that has a non-empty
	 * mapping in contactMap before joining with commas again.
	 */
	private String getMailAddress(String mailAddress, Map contactMap, Calculator ca){
		if(mailAddress == null){
			return null;
		}
		mailAddress = TemplateUtils.renderTpl(ca, mailAddress);
		// Entries are not trimmed, so an entry with a space after the comma misses both the
		// pattern and a contact key without that space.
		String address[] = mailAddress.split(","); 
		
		for(int i = 0; i < address.length; i++){
			if(isMailValid(address[i])){
				continue;
			}

			String str = (String)contactMap.get(address[i]);

			if(StringUtils.isNotEmpty(str)){
				address[i] = str;
			}
		}
		
        return StringUtils.join(",", address);		
    }
    
    private boolean isMailValid(String email) {
    	// Word characters, an @, word characters and one dot-separated segment are required, and
    	// regex2 allows a second dot; any part may be empty, and hyphens or a third dot make the
    	// entry fail and be looked up as a contact name.
    	String regex1 = "\\w{0,}\\@\\w{0,}\\.{1}\\w{0,}";
        String regex2 = "\\w{0,}\\@\\w{0,}\\.{1}\\w{0,}\\.{1}\\w{0,}";
    	return StringUtils.isNotEmpty(email) && (Pattern.matches(regex1, email) || Pattern.matches(regex2, email));	
    }
}

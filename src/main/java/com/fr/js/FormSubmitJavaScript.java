/*
 * Builds client script that submits a form: the action URL, an asynchronous flag, the parameter
 * values as JSON data and an optional callback script go into a config object passed to
 * this.options.form.formSubmit. actionJS also merges the parameter values into the inherited
 * paraMap and hands that map to the callback before the callback's own script is generated.
 * readXML and writeXML persist the action, a non-default asynchronous flag and the callback.
 * equals and clone cover the same three fields.
 */
package com.fr.js;

import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONObject;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 一个表单提交 
 *
 */
public class FormSubmitJavaScript extends AbstractJavaScript implements Callback {

	private String action = StringUtils.EMPTY;
	/**
	 * Defaults to true; only false is persisted, as an Asyn element.
	 */
	private boolean asynchronous = true;
	
	private JavaScript callBack;
	
	public FormSubmitJavaScript() {
	}
	
	/**
	 * 获取action
	 * @return action地址
	 */
	public String getAction() {
		return this.action;
	}
	
	/**
	 * 设置action
	 * @param url action地址
	 */
	public void setAction(String url) {
		this.action = url;
	}
	
	/**
	 * 设置回调函数
	 * @param callBack 回调函数
	 */
	public void setCallBack(JavaScript callBack){
		this.callBack = callBack;
	}
	
	/**
	 * 获取回调函数
	 * @return 返回回调函数
	 */
	public JavaScript getCallBack(){
		return this.callBack;
	}
	
	public boolean isAsynchronous() {
		return asynchronous;
	}
	
	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	/**
	 * For parameters a=1 and b="x" the result is var config={url:"<rendered
	 * action>",asyn:true,data:{"a":1,"b":"x"},callback: function(){<callback
	 * JS>}};this.options.form.formSubmit(config); a parameter whose put fails is logged and left
	 * out of data.
	 */
	public String actionJS(Repository repo) {
		ParameterProvider[] parameters = this.getParameters();
        JSONObject jo  = new JSONObject();
		for(int i = 0; i < parameters.length; i++) {
            try {
                jo.put(parameters[i].getName(), parameters[i].getValue());
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }

        // Merging first lets the non-empty map handed to the callback below include these values.
        paraMap.putAll(jo.toMap());

        if(!paraMap.isEmpty() && callBack != null){
            callBack.addParameterMap(paraMap);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("var config={");
        try {
            // If rendering the action fails, the error is logged and config gets no url entry at
            // all.
            sb.append("url:\"").append(TemplateUtils.render(action)).append("\",");
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        sb.append("asyn:").append(asynchronous).append(",");
        sb.append("data:").append(jo.toString()).append(",");
        sb.append("callback: function(){").append(callBack != null ? callBack.createJS(repo) : "").append("}");
        sb.append("};");
        sb.append("this.options.form.formSubmit(config);");
        return sb.toString();
    }

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
        if (reader.isChildNode()) {
        	String nodeName = reader.getTagName();
            if (nodeName.equals("Action")) {
                String tmpVal = null;

                if((tmpVal = reader.getElementValue()) != null) {
                    this.setAction(tmpVal);
                }
            } else if (nodeName.equals("Asyn")) {
            	// Any Asyn element with a value means false, which matches writeXML writing Asyn
            	// only when the flag is false.
            	if(reader.getElementValue() != null) {
            		this.setAsynchronous(false);
                }
            } else if(nodeName.equals("CallBack")){
                String tmpVal = null;

                if((tmpVal = reader.getElementValue()) != null) {
                    this.setCallBack(new JavaScriptImpl(tmpVal));
                }
            } else if (JavaScript.XML_TAG.equals(nodeName)) {
                this.setCallBack(JavaScriptXMLUtils.readJavaScript(reader));
            }
        }
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		if(!StringUtils.isEmpty(action)) {
            writer.startTAG("Action").textNode(this.action).end();
        }
		
		if(!asynchronous) {
            writer.startTAG("Asyn").textNode(String.valueOf(this.asynchronous)).end();
        }
		
		if(this.getCallBack() != null) {
        	GeneralXMLTools.writeXMLable(writer, this.getCallBack(), JavaScript.XML_TAG);
        }
	}
	
	public boolean equals(Object object){
        return super.equals(object)
                && object instanceof FormSubmitJavaScript
                && ComparatorUtils.equals(((FormSubmitJavaScript)object).action, this.action)
                && ((FormSubmitJavaScript)object).asynchronous == this.asynchronous
                && ComparatorUtils.equals(((FormSubmitJavaScript)object).getCallBack(), this.callBack);
	}
	
    public Object clone() throws CloneNotSupportedException {
		FormSubmitJavaScript cloned = (FormSubmitJavaScript) super.clone();
		if(this.callBack != null){
            // The callback is cloned so the copy and the original do not share one callback
            // object.
            cloned.callBack = (JavaScript)callBack.clone();
        }
		return cloned;
    }
}

/*
 * An upload field whose limits are a maximum file count, a maximum size (both -1 for no limit) and
 * an accept string. The limits are sent in the JSON config and stored as attributes of a single
 * "FileAttr" tag, each left out when at its default. The before-, after- and stop-edit event names
 * are all mapped to the upload callback event.
 */
package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件组件
 */
public class MultiFileEditor extends FieldEditor {
	public static final String EVENT_UPLOAD_CALLBACK = "callback";
    
    /** 最大文件数量，-1表示不限制 */
    private int maxLength = -1;
    /**
     * -1 means no size limit; createJSONConfig and writeXML test for exactly -1.
     */
    private double maxSize = -1;
    private String accept;

    @Override
    public boolean isEditor(){
        return true;
    }

    public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
    
    public int getMaxLength() {
		return maxLength;
	}
    
    public void setSingleFile(boolean single){
    	// Only 1 or -1 is stored, so an earlier limit such as 5 becomes -1 when single is false.
    	maxLength = single ? 1 : -1;
    }
    
    public boolean isSingleFile(){
    	// True only for a limit of exactly 1; a limit of 3 or -1 gives false.
    	return maxLength == 1;
    }
    
    public void setAccept(String accept){
    	this.accept = accept;
    }
    public String getAccept(){
    	return accept;
    }
    public void setMaxSize(double maxSize){
    	this.maxSize = maxSize;
    }
    public double getMaxSize(){
    	return maxSize;
    }


	@Override
    public String getXType() {
		return "multifile";
	}

	@Override
	public boolean supportMobile() {
		return true;
	}

	@Override
	public String[] supportedEvents(){
		return new String[] {"afterinit", EVENT_UPLOAD_CALLBACK};
	}

	@Override
	protected Map getConvertMap(){
		// A new map is built on each call, sending all three edit events to the callback event.
		Map m = new HashMap();
		m.put("beforeedit", EVENT_UPLOAD_CALLBACK);
		m.put("afteredit", EVENT_UPLOAD_CALLBACK);
		m.put("stopedit", EVENT_UPLOAD_CALLBACK);
		return m;
	}

	@Override
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		if(!StringUtils.isEmpty(getAccept())){
			jo.put("accept", getAccept());
		}
		if(maxLength != -1){
			jo.put("maxlength", maxLength);
		}
		if(maxSize != -1){
			jo.put("maxSize", maxSize);
		}
		// needSubmit is always true, while accept, maxlength and maxSize are left out when empty
		// or -1.
		jo.put("needSubmit", true);
		return jo;
	}

	@Override
	public Object value2Config(Object value, CalculatorProvider ca) {
		// Always null, whatever value is passed.
		return null;
	}

	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("FileAttr")) {
				String tmpVal = null;
				// A missing maxlength or maxSize resets the limit to -1, but a missing accept
				// keeps the value already set.
				setMaxLength(reader.getAttrAsInt("maxlength", -1));
				if ((tmpVal = reader.getAttrAsString("accept", null)) != null) {
					setAccept(tmpVal);
				}
				setMaxSize(reader.getAttrAsDouble("maxSize", -1));
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The "FileAttr" tag is written even when it carries no attributes.
		writer.startTAG("FileAttr");
		if (maxLength != -1) {
			writer.attr("maxlength", maxLength);
		}
		if (!StringUtils.isEmpty(getAccept())) {
			writer.attr("accept", getAccept());
		}
		if (maxSize != -1) {
			writer.attr("maxSize", maxSize);
		}
		writer.end();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MultiFileEditor)) {
			return false;
		}
		// maxSize is not compared, so two editors differing only in size limit are equal.
		return super.equals(obj)
				&& ComparatorUtils.equals(((MultiFileEditor)obj).accept, accept)
				&& maxLength == ((MultiFileEditor) obj).maxLength;
	}
}

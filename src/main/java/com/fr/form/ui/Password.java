/*
 * Password editor built on the text editor. Its client config flags the field as password text
 * and, when an encryption setting is present, adds a client-side function whose single parameter
 * receives the value. The encryption string goes through XML as an encryption element, written
 * only when non-blank.
 */
package com.fr.form.ui;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TemplateUtils;
import org.json.JSONException;
import com.fr.json.JSONFunction;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Password editor object.
 */
public class Password extends TextEditor{
	public static final String MD5 = "md5";

	public static final String ENCRYPT_ARG = "passwd";

	private String encryption = null;
	
	@Override
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		jo.put("passwordText", true);
		// A blank or null encryption adds no encryption key, so the client gets no function at
		// all.
		if(StringUtils.isNotBlank(this.getEncryption())) {
			jo.put("encryption", new JSONFunction(new String[]{ENCRYPT_ARG},
                    createEncryptionFunction(repo), repo.getDevice()));
		}
		return jo;
	}

	/**
	 * equals.
	 *
	 * @param obj the other object.
	 * @return true if equal.
	 *
	 */
	public boolean equals(Object obj) {
	    return obj instanceof Password && super.equals(obj);
	}
	
	private String createEncryptionFunction(Repository repo){
		if(this.getEncryption() == null) {
			return "return " + ENCRYPT_ARG + ";";
		}
		String encrpt = this.getEncryption();
		// "md5" in any letter case is replaced by a script that loads a hashing library and
		// returns the hash of passwd; any other value is used as the function body itself.
		if(MD5.equalsIgnoreCase(this.getEncryption())) {
			encrpt = "FR.$defaultImport('/com/fr/web/core/js/jquery.md5.js', 'js');";
			encrpt += "return $.md5(passwd);";
		}
		// The body is rendered as a template against the report parameters, so it may embed
		// parameter values.
		encrpt = TemplateUtils.renderTpl(Calculator.createCalculator(), encrpt, ParameterMapNameSpace.create(repo.getReportParameterMap()));
		return encrpt;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public String getEncryption() {
		return encryption;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			// Only the encryption element is handled here; every other child goes through the
			// parent's readXML above.
			if("encryption".equals(nodeName)){
				this.encryption =  reader.getElementValue();
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(StringUtils.isNotBlank(encryption)){
			writer.startTAG("encryption").textNode(encryption).end();
		}
	}

	@Override
	public String getXType() {
		return "password";
	}
}

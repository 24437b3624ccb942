/*
 * Defines the contract for checking an entered password against a stored one and for encoding
 * passwords, optionally keyed by user name, with XML persistence and a JSON form. The numeric PV_
 * constants tag the validator kinds. EMPTY_PASSWORD_VALIDATOR is a shared instance that leaves
 * passwords as plain text.
 */
package com.fr.privilege.providers.dao;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public interface PasswordValidator extends XMLable {
	static final String XML_TAG = "PasswordValidator";
	
	static final int PV_MD5 = 2;
	static final int PV_CLASS = 1;
	static final int PV_EMPTY = 0;
	
	/**
	 * Shared stateless instance: clone returns the same object, XML reading and writing do
	 * nothing, and both validate overloads ignore the user name.
	 */
	static final PasswordValidator EMPTY_PASSWORD_VALIDATOR = new PasswordValidator() {
		public Object clone() throws CloneNotSupportedException {
			return this;
		}

		public boolean validatePassword(String staorgePassword, String password) {
			return ComparatorUtils.equals(""+ staorgePassword, password);
		}

		public void readXML(XMLableReader reader) {
		}
		
		public void writeXML(XMLPrintWriter writer) {
		}

		public boolean validatePassword(String staorgePassword,
				String password, String userName) {
			return ComparatorUtils.equals(""+ staorgePassword, password);
		}
		
		public String encodePassword(String password, String userName) {
			return password;
		}
		
		public String encodePassword(String password) {
			return password;
		}

		public boolean shouldIgnoreUsername() {
			return true;
		}
		
		public JSONObject toJSONObject() throws JSONException {
			JSONObject jo = new JSONObject();
			// Zero here equals PV_EMPTY, marking this as the validator that does no encoding.
			jo.put("encrypt", 0);
			jo.put("myencrypt", "");
			return jo;
		}
	};
	
	boolean validatePassword(String staorgePassword, String password);
	
	boolean validatePassword(String staorgePassword, String password, String userName);
	
	String encodePassword(String password, String userName);
	
	String encodePassword(String password);
	
	boolean shouldIgnoreUsername();
	
	JSONObject toJSONObject() throws JSONException;
}

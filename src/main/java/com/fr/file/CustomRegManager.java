/*
 * Keeps a shared list of user-entered regular expression strings that is loaded from and saved to
 * an XML file, with add, remove and edit operations and a JSON export. getInstance builds the
 * singleton and loads the file the first time it is called. A listener registered in the static
 * block clears the singleton when the environment changes, so the next getInstance reloads from
 * the new environment.
 */
package com.fr.file;

import com.fr.general.GeneralContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 保存用户使用的正则表达式
 */
public class CustomRegManager extends XMLFileManager{
	private static CustomRegManager crm = null;
	private String XML_TAG = "customReg";
	/**
	 * Keeps insertion order and allows duplicates; each entry is a raw expression string.
	 */
	private List customRegList = new LinkedList();
	
	static {
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {

			public void envChanged() {
            CustomRegManager.envChanged();
			}
		});
	}
	
	/**
	 * 获取实例。
	 */
	public static synchronized CustomRegManager getInstance() {
        if (crm == null) {
        	crm = new CustomRegManager();
        	crm.readXMLFile();
        }
        return crm;
    }
	
	protected static void envChanged() {
		crm = null;
    }

	@Override
	public void readXML(XMLableReader reader) {
		if(reader.isAttr()){
			// Clearing when the reader is on attributes means a re-read replaces the list instead
			// of appending to entries already held.
			customRegList.clear();
		}
		if(reader.isChildNode()){
			String tmpName = reader.getTagName();
			String tmpVal = null;
			if(XML_TAG.equals(tmpName)){
				// Entries whose element value is null are skipped.
				if((tmpVal = reader.getElementValue()) != null){
					customRegList.add(tmpVal);
				}
			}
		}
	}
	
	/**
	 * 添加正则表达式
	 */
	public void addSortReg(String sortReg){
		customRegList.add(sortReg);
	}
	
	/**
	 * 删除正则表达式
	 */
	public void removeSortReg(String sortReg){
		// List.remove(Object) drops only the first equal entry; a value that is not present leaves
		// the list unchanged.
		customRegList.remove(sortReg);
	}
	
	/**
	 * 修改正则表达式
	 */
	public void editSortReg(String oldname, String newName){
		// The new value is appended at the end, so an edited entry moves to the last position; if
		// oldname is absent, newName is still added.
		removeSortReg(oldname);
		addSortReg(newName);
	}
	
	/**
	 * Each expression becomes an object with a single text key, e.g. the list ["a.*"] gives
	 * [{"text":"a.*"}].
	 */
	public JSONArray createJSONArray() throws JSONException{
		JSONArray ja = new JSONArray();
		Iterator it = customRegList.iterator();
		while(it.hasNext()){
			JSONObject jo = new JSONObject();
			jo.put("text", (String)it.next());
			ja.put(jo);
		}
			
        return ja;
	}
	
	@Override
	public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CustomRegManager");
        Iterator it = customRegList.iterator();
        while(it.hasNext()){
        	writer.startTAG(XML_TAG).textNode(
					(String) it.next()).end();
        }
		writer.end();
	}
	
	public String fileName() {
		return "custonReg.xml";
	}
}

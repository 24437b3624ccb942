/*
 * Adds to the hidden-role set a map from role name to a replacement cell value.
 * getNewValueFromRole returns the value for the first given role that has a non-null entry. The
 * map is written as CellPrivilegeRole tags, each wrapping a CellNewValue object. It is read back
 * through the readSonXMl hook, which the base reader calls for every child tag other than
 * PrivilegeInvisibleRole and once more with an empty name. clone gives the copy its own map via
 * StableUtils.cloneHashMap.
 */
package com.fr.privilege.finegrain;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class CellPrivilegeControl extends AbstractPrivilegeControl {
	
	private static final String VALUE_TAG = "CellNewValue";
	private static final String CELL_NEW_VALUE_TAG = "CellPrivilegeRole";
	private static final String CELL_NEW_VALUE_ATTR = "cellPrivilegeRole";
	
	private HashMap<String,Object> newValueMap = new HashMap<String, Object>();
	/**
	 * Carries the value parsed inside the nested reader out to the put after it; it is not reset
	 * between tags, so a role tag with no CellNewValue child stores whatever value was read last.
	 */
	private Object temp_value;

	public HashMap<String, Object> getNewValueMap() {
		return newValueMap;
	}

	private void setNewValueMap(HashMap<String, Object> newValueMap) {
		this.newValueMap = newValueMap;
	}
	
	/**
	 * Example: for roles ["a","b"] with only b mapped to 5, "a" yields null and 5 is returned;
	 * null comes back when no role matches, and a role mapped to null counts as unmatched.
	 */
	public Object getNewValueFromRole(String[] roleList) {
		int len = roleList.length;
		for(int i=0;i<len;i++){
			Object new_value = newValueMap.get(roleList[i]);
			if(new_value!= null){
				return new_value;
			}
		}
		return null;
	}


	/**
	 * Union of hidden roles and roles with a replacement value; a role in both appears once.
	 */
	public String[] getAllEditedRoles() {
		HashSet<String> allRole = new HashSet<String>();
		allRole.addAll(privilegeInvisibleSet);
		
		Iterator<Map.Entry<String, Object>> it = newValueMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, Object> entry =  it.next();
	        String key =  entry.getKey();
	        allRole.add(key);

        }
		
		return new ArrayList<String>(allRole).toArray(new String[allRole.size()]);
	} 
	
	protected void readSonXMl(XMLableReader reader,String tmpName){
		if (ComparatorUtils.equals(CELL_NEW_VALUE_TAG, tmpName)){
            // The role is read from the outer tag before descending, because the reader then moves
            // to the child tags.
            String role_as_key = reader.getAttrAsString(CELL_NEW_VALUE_ATTR,"");
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    if(ComparatorUtils.equals(VALUE_TAG , reader.getTagName())) {
                        try {
                            // The flag is on only while the value is parsed; finally turns it off
                            // even if readObject throws.
                            reader.ckeckBlankContent = true;
                            temp_value = GeneralXMLTools.readObject(reader, true);
                        } finally {
                            reader.ckeckBlankContent = false;
                        }
                    }
                }
            });
            // Stored after the nested read completes; a repeated role tag replaces the earlier
            // entry.
            newValueMap.put(role_as_key,temp_value);
        }
	}
	
	protected void writeSonXMl(XMLPrintWriter writer){
		Iterator<Map.Entry<String, Object>> it = newValueMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, Object> entry =  it.next();
	        String key =  entry.getKey();
	        Object value = entry.getValue();


            writer.startTAG(CELL_NEW_VALUE_TAG);
            writer.attr(CELL_NEW_VALUE_ATTR , key);

            // writeObject wraps the value in a CellNewValue tag, the name the reader matches on.
            GeneralXMLTools.writeObject(writer, value, VALUE_TAG);

            writer.end();

        }
	}

	public Object clone() throws CloneNotSupportedException {

		CellPrivilegeControl cpc =  (CellPrivilegeControl)super.clone();
		// Replaces the map reference that the shallow super.clone shared with the original.
		cpc.setNewValueMap(StableUtils.cloneHashMap(getNewValueMap()));
		
		return cpc;
	}

}

/*
 * Adds a second role set, unusable roles, alongside the hidden set, and getAllEditedRoles returns
 * the union of both. Unusable roles are written as PrivilegeUnusableRole tags after the
 * hidden-role tags. They are read back from those tags or from a comma-separated
 * privilegeUnusableSet attribute on the outer element. readSonXMl handles that attribute when the
 * base reader calls it with an empty tag name. clone gives the copy its own unusable set.
 */
package com.fr.privilege.finegrain;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class WidgetPrivilegeControl extends AbstractPrivilegeControl{
	
	private static final String UNUSABLE_TAG = "PrivilegeUnusableRole";
	private static final String UNUSABLE_ATTR = "privilegeUnusableRole";
	/**
	 * Read from the outer element only; writeSonXMl never writes this attribute, so a saved object
	 * reloads through the tag form.
	 */
	private static final String UNUSABLE_ATTR_705 = "privilegeUnusableSet";
	protected HashSet<String> privilegeUnusableSet = new HashSet<String>();
	
	private void setPrivilegeUnusableSet(HashSet<String> privilegeUnusableSet) {
		this.privilegeUnusableSet = privilegeUnusableSet;
	}
	public boolean checkUnusable(String selectedRole) {
		return privilegeUnusableSet.contains(selectedRole);
	}
	
	/**
	 * True as soon as any given role is unusable; an empty array gives false.
	 */
	public boolean checkUnusable(String[] selectedRoles) {
		for(int i = 0; i<selectedRoles.length;i++){
			if(privilegeUnusableSet.contains(selectedRoles[i])){
				return true;
			}
		}
		return false;
	}

	public String[] getAllEditedRoles() {
		HashSet<String> allRole = new HashSet<String>();
		allRole.addAll(privilegeInvisibleSet);
		allRole.addAll(privilegeUnusableSet);
		
		return new ArrayList<String>(allRole).toArray(new String[allRole.size()]);
	}
	
	public void removeUnusableRole(String selectedRole) {
		privilegeUnusableSet.remove(selectedRole);
	}
	
	public void addUnusableRole(String selectedRole) {
		privilegeUnusableSet.add(selectedRole);
	}

	public Object clone() throws CloneNotSupportedException {

		WidgetPrivilegeControl wpc =  (WidgetPrivilegeControl)super.clone();
		// Without this the clone would share the unusable set with the original, since super.clone
		// copies only the reference.
		wpc.setPrivilegeUnusableSet(StableUtils.cloneHashSet(privilegeUnusableSet));

		return wpc;
	}

	@Override
	protected void readSonXMl(XMLableReader reader, String tagName) {
		// An empty name marks the base reader's final call on the outer element. Example: "x,,y"
		// splits to "x", "", "y", and only "x" and "y" are added.
		if(StringUtils.isEmpty(tagName)){
			String temp = reader.getAttrAsString(UNUSABLE_ATTR_705, "");
			String[] nameArray = StringUtils.isEmpty(temp) ? new String[0] : temp.split(",");
			int len = nameArray.length;
			for(int i =0;i<len;i++){
				if(StringUtils.isNotEmpty(nameArray[i])){
					addUnusableRole(nameArray[i]);
				}
			}
		}else if (ComparatorUtils.equals(UNUSABLE_TAG, tagName)){
			// One role per tag; unlike the comma list, an empty attribute is added as an empty
			// role name.
			String temp = reader.getAttrAsString(UNUSABLE_ATTR, "");
			addUnusableRole(temp);
		}
	}

	@Override
	protected void writeSonXMl(XMLPrintWriter writer) {
		// Each role gets its own tag, matching the UNUSABLE_TAG branch of readSonXMl.
		Iterator it = privilegeUnusableSet.iterator();
		while(it.hasNext()){
            writer.startTAG(UNUSABLE_TAG);
            writer.attr(UNUSABLE_ATTR , (String)it.next());
			writer.end();
		}
	}
}

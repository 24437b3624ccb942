/*
 * Keeps a set of role names for which an element is hidden, and is the base for finer controls
 * that add state through four protected hooks that do nothing here. readXML accepts two layouts: a
 * comma-separated privilegeInvisibleSet attribute, or child PrivilegeInvisibleRole tags. writeXML
 * always writes the tag form, calling writeSonAttr inside each role tag and writeSonXMl after all
 * of them. clone gives the copy its own set, so the two can be edited separately.
 */
package com.fr.privilege.finegrain;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class AbstractPrivilegeControl implements PrivilegeControl{

	/**
	 * Subclasses read this set directly when they build their own getAllEditedRoles.
	 */
	protected HashSet<String> privilegeInvisibleSet = new HashSet<String>();
	
	protected AbstractPrivilegeControl(){
		
	}
	
	/**
	 * Returns a new array whose order follows HashSet iteration, not the order roles were added.
	 */
	public String[] getAllEditedRoles() {
        int size = privilegeInvisibleSet.size();
        return new ArrayList<String>(privilegeInvisibleSet).toArray(new String[size]);
	}
	
	public boolean checkInvisible(String selectedRole) {
        return privilegeInvisibleSet.contains(selectedRole);
    }

    /**
     * True as soon as any given role is hidden; an empty array gives false.
     */
    public boolean checkInvisible(String[] selectedRoles) {
        for(int i = 0; i<selectedRoles.length;i++){
            if(privilegeInvisibleSet.contains(selectedRoles[i])){
                return true;
            }
        }
        return false;
    }

    public void removeInvisibleRole(String selectedRole) {
        privilegeInvisibleSet.remove(selectedRole);
    }

	public void addInvisibleRole(String selectedRole) {
        privilegeInvisibleSet.add(selectedRole);
    }

	/**
	 * Used only by clone to put a copied set into the new object.
	 */
	private void setPrivilegeInvisibleSet(HashSet<String> privilegeInvisibleSet) {
		this.privilegeInvisibleSet = privilegeInvisibleSet;
	}

    /**
     * 克隆一份对象
     * @return 克隆后的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {

		// super.clone is shallow, so without the next line both objects would share one HashSet.
		AbstractPrivilegeControl apc =  (AbstractPrivilegeControl)super.clone();
		apc.setPrivilegeInvisibleSet(StableUtils.cloneHashSet(privilegeInvisibleSet));
		
		return apc;
	}


    public void readXML(XMLableReader reader) {
    	// Example: an attribute of "a,b" adds roles "a" and "b", and the child tags are then not
    	// read.
    	String temp = reader.getAttrAsString("privilegeInvisibleSet", "");
        if(StringUtils.isNotEmpty(temp)) {
        	String[] nameArray = temp.split(",");
        	int len = nameArray.length;
        	for(int i =0;i<len;i++){
                addInvisibleRole(nameArray[i]);
            }

        }else{
            // Each PrivilegeInvisibleRole child adds one role and lets the subclass read extra
            // attributes of that tag; any other child tag goes to readSonXMl with its name.
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    String tmpName = reader.getTagName();
                    if (ComparatorUtils.equals("PrivilegeInvisibleRole", tmpName)){
                        String temp = reader.getAttrAsString("privilegeInvisibleRole", "");
                        addInvisibleRole(temp);
						readSonAttr(reader);
                    }else {
                        readSonXMl(reader,tmpName);
                    }
                }
            });
        }//兼容最开始无标签
        // Called with an empty tag name after either layout, so a subclass can read attributes of
        // the outer element; WidgetPrivilegeControl reads its comma list here.
        readSonXMl(reader,"");
    }

    public void writeXML(XMLPrintWriter writer) {

        writer.startTAG("PrivilegeControl");	

        // One tag per role; readXML's tag branch reads them back, with readSonAttr as the
        // counterpart of writeSonAttr.
        Iterator<String> it = privilegeInvisibleSet.iterator();
		while(it.hasNext()){
            writer.startTAG("PrivilegeInvisibleRole");
            writer.attr("privilegeInvisibleRole" , it.next());
			writeSonAttr(writer);
			writer.end();
		}

        // Subclass content goes after the role tags but still inside PrivilegeControl.
        writeSonXMl(writer);

        writer.end();
    }

	/**
	 * Runs inside each role tag while writing; readSonAttr is its reading counterpart.
	 */
	protected void writeSonAttr(XMLPrintWriter writer){

	}

	protected void readSonAttr(XMLableReader reader){

	}

	/**
	 * Runs once after the role tags; readSonXMl receives each unknown child tag and a final empty
	 * name.
	 */
	protected void writeSonXMl(XMLPrintWriter writer){

	}

	protected void readSonXMl(XMLableReader reader, String tagName){

	}
}

/*
 * A tree editor shown as a combo box: it reports itself as an editor, adds a 'nodeadd' event to
 * the usual edit events, loads no data on init and supplies no conversion map.
 */
package com.fr.form.ui;

import java.util.Map;

public class TreeComboBoxEditor extends TreeEditor {
	@Override
	public String getXType() {
		return "treeComboBox";
	}

	@Override
	public String[] supportedEvents() {
		return new String[] { "afterinit", "beforeedit", "afteredit", "stopedit" , "click", "nodeadd"};
	}

	@Override
	public boolean isEditor() {
		return true;
	}

	@Override
    public boolean hasDataOnInit(){
    	return false;
    }

	@Override
	protected Map getConvertMap() {
		return null;
	}

	@Override
	public boolean equals(Object obj){
		return (obj instanceof TreeComboBoxEditor) && super.equals(obj);
	}

}

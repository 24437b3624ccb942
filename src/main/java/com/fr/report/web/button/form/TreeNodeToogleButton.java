/*
 * Tree-node toggle button whose client type is treenode. Each instance owns an extra afterinit
 * listener that passes the $$son_range_indexlist formula into the script as sonarray and then
 * calls the node's init routine. getListener places that listener at index 0, ahead of the
 * parent's listeners, while createListeners appends it last. The relative index list is held as
 * the first parameter of that listener's action, and initExpanded is serialized and sent to the
 * client only when true.
 */
package com.fr.report.web.button.form;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.cache.list.IntList;
import com.fr.form.event.DefaultListener;
import com.fr.form.event.Listener;
import com.fr.form.ui.Button;
import com.fr.js.JavaScript;
import com.fr.js.JavaScriptImpl;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class TreeNodeToogleButton extends Button {
	
	/**
	 * Sent as expand and written to XML only when true; false is the implied default.
	 */
	private boolean initExpanded = false;
	private Listener default_listener;
	private static final String SON_RANGE_INDEXLIST = "$$son_range_indexlist_container";
	
	public TreeNodeToogleButton(){
		// The script refers to the parameter by the name in SON_RANGE_INDEXLIST, so the two must
		// stay in step.
		JavaScriptImpl jsimpl = new JavaScriptImpl("this.options.sonarray = $$son_range_indexlist_container;this._node_init();");
		jsimpl.setParameters(new Parameter[] { new Parameter(SON_RANGE_INDEXLIST, new Formula("=$$son_range_indexlist")) });
		default_listener = new DefaultListener("afterinit", jsimpl);
	}

	public boolean isInitExpanded() {
		return initExpanded;
	}

	public void setInitExpanded(boolean initExpanded) {
		this.initExpanded = initExpanded;
	}
	
    /**
     * JS文件中的名称
     * @return JS中的名称
     */
    @Override
    public String getXType() {
        return "treenode";
    }
	
    /**
     * 是否支持手机端
     * @return 支持手机端则返回true
     */
    @Override
    public boolean supportMobile() {
    	return false;
    }

	public IntList getRelativeIndexList(){
		JavaScript js = default_listener.getAction();
		// Only the first parameter is consulted and a Formula is replaced by its result. Null
		// comes back when there is no parameter or the value is not an IntList.
		ParameterProvider[] params = js.getParameters();
		if(params.length > 0){
			Object val = params[0].getValue();
			if(val instanceof Formula){
				val = ((Formula)val).getResult();
			}
			if(val instanceof IntList){
				return (IntList) val;
			}
		}
		return null;
	}
	
	public void setRelativeIndexList(IntList il){
		JavaScript js = default_listener.getAction();
		ParameterProvider[] params = js.getParameters();
		if(params.length > 0){
			Object val = params[0].getValue();
			if(val instanceof Formula){
				val = ((Formula)val).getResult();
			}
			// The new list is stored only when the current value, or its formula result, is
			// already an IntList; otherwise the call does nothing.
			if(val instanceof IntList){
				params[0].setValue(il);
			}
		}
	}

	@Override
	public Listener getListener(int index) {
		// Index 0 is the built-in listener and inherited listeners shift up by one, so index 2
		// returns the parent's index 1. getListenerSize adds one to match.
		if (index == 0) {
			return default_listener;
		}
		return super.getListener(index - 1);
	}

	@Override
	public int getListenerSize() {
		return super.getListenerSize() + 1;
	}
	
	@Override
	public Listener[] createListeners(Repository repo) {
		return (Listener[]) ArrayUtils.addAll(super.createListeners(repo),
				new Listener[] { default_listener });
	}

	@Override
	public JSONObject createJSONConfig(Repository repo, Calculator c)
			throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);

		if (initExpanded) {
			jo.put("expand", isInitExpanded());
		}

		return jo;
	}
	
	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			String tmpVal;

			if (nodeName.equals("InitExpanded")) {
				if ((tmpVal = reader.getElementValue()) != null) {
					// Boolean parsing turns any text other than true, ignoring case, into false.
					this.setInitExpanded(new Boolean(tmpVal).booleanValue());
				}
			} 
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		if (isInitExpanded()) {
			writer.startTAG("InitExpanded").textNode(
					String.valueOf(isInitExpanded())).end();
		}
	}
	
    /**
     * 比较是否相等
     */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TreeNodeToogleButton) {
			TreeNodeToogleButton ebutton = (TreeNodeToogleButton) obj;
			
	        return super.equals(obj)
	        		&& initExpanded == ebutton.initExpanded;
		}
		return false;
	}

    @Override
    public Object clone() throws CloneNotSupportedException {
    	TreeNodeToogleButton cloned = (TreeNodeToogleButton)super.clone();
		// Gives the copy its own listener object instead of sharing the original's.
		cloned.default_listener = (Listener) default_listener.clone();
    	
    	return cloned;
    }  
}

/*
 * A button that carries a list of item buttons and sends them to the client as a "menu" JSON
 * array. Each item becomes a child config, and the first "click" listener of each item becomes
 * that item's handler function. Items are stored as repeated "Widget" child tags, read back one by
 * one and appended in order.
 */
package com.fr.form.ui;

import com.fr.form.event.Listener;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONArray;
import org.json.JSONException;
import com.fr.json.JSONFunction;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class MenuButton extends Button{
	
	/**
	 * May be null; itemsJO, writeXML and clone all handle a null array.
	 */
	protected Button[] menuItems;

	@Override
	public String getXType(){
		return "menubutton";
	}
	
	public MenuButton(String text, String iconName) {
		super(text, iconName);
	}

	public Button[] getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(Button[] menuItems) {
		this.menuItems = menuItems;
	}
	
	/**
	 * itemsJO reads items through this method rather than the field, so a subclass can supply a
	 * different item list.
	 */
	public Button[] createMenuItems() {
		return getMenuItems();
	}

	/**
	 * Items with no click listener get no handler. An item with listeners afterinit, click, click
	 * gets its handler only from the first click, a function taking e and item.
	 */
	public JSONArray itemsJO(Repository repo) throws JSONException {
		Button[] items = createMenuItems();
		JSONArray menu_ja = new JSONArray();
		if (!ArrayUtils.isEmpty(items)) {
			for (int i = 0; i < items.length; i++) {
				JSONObject item = items[i].createChildConfig(repo);
				menu_ja.put(item);

				// 取第一个click事件作为菜单项的处理函数
				Listener[] listeners = items[i].createListeners(repo);
				for(int li = 0; li < listeners.length; li++){
					if(ComparatorUtils.equals("click", listeners[li].getEventName())){
						item.put("handler", new JSONFunction(
								new String[] {"e", "item"},
								listeners[li].getAction().createJS(repo),
								repo.getDevice()));
						break;
					}
				}
			}
		}
		return menu_ja;
	}
	
	@Override
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		// Sets this button enabled for good, not just for the config, whatever its earlier state.
		setEnabled(true);
		JSONObject jo = super.createJSONConfig(repo, c);
		jo.put("menu", itemsJO(repo));
		
		return jo;
	}

	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("Widget")) {
				// Each "Widget" tag grows the array by one, so reading into an object that already
				// has items keeps them and appends the new ones.
				menuItems = (Button[])ArrayUtils.add(menuItems, WidgetXmlUtils.readButton(reader));
			}
		}
	}
	
	@Override
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
        for (int i = 0; menuItems != null && i < menuItems.length; i++) {
        	GeneralXMLTools.writeXMLable(writer, menuItems[i], "Widget");
        }
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof MenuButton)) {
			return false;
		}
		
		return super.equals(obj) && ComparatorUtils.equals(menuItems, ((MenuButton)obj).menuItems);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		MenuButton cloned = (MenuButton)super.clone();
		if (this.menuItems != null) {
			// Items are cloned one by one, so the clone gets its own array and its own item
			// objects.
			cloned.menuItems = new Button[this.menuItems.length];
			for (int i = 0; i < this.menuItems.length; i++) {
        		cloned.menuItems[i] = (Button)this.menuItems[i].clone();
            }
		}
        
        return cloned;
	}
}

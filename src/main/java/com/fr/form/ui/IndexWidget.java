/*
 * Binds a widget to a numeric position, and the index doubles as the Nameable name. In XML the
 * index and click-show flag are attributes around a nested Widget element. createJSONConfig reuses
 * the widget's own config and adds the click-show flag and a zero-based column index.
 */
package com.fr.form.ui;

import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.Nameable;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 组件和位置的绑定
 */

public class IndexWidget implements XMLable, Nameable {

	public static final String XML_TAG = "IndexWidget";

	private int index;
	private boolean clickShow = false;
	private Widget widget;

	public IndexWidget() {
		this(0, new TextEditor());
	}

    public IndexWidget(int index, Widget widget) {
        this.index = index;
        this.widget = widget;
    }

	public String getName() {
		return index + "";
	}

	/**
	 * Strips leading zeros unless the next character is a dot: "007" becomes "7", "00" becomes
	 * "0", and "0.5" is left as is. A name that Utils.string2Number cannot turn into a number
	 * leaves the index unchanged, and fractional numbers are truncated by intValue.
	 */
	public  void setName(String name) {
        Pattern pattern = Pattern
                .compile("^0+[^\\.]"); //去除数字开头的0的正则
        Matcher m = pattern.matcher(name);
        if (m.find()) {
            name = name.substring(m.end() - 1);
        }

        //只有名字是数字时才设置为索引
        Number number = Utils.string2Number(name);
        if (number != null) {
            this.setIndex(number.intValue());
        }
	}

	public JSONObject createJSONConfig(Repository repo,
	        Calculator c) throws JSONException {
	    // Without a widget there is nothing to configure, so callers get null instead of a JSON
	    // object.
	    if(widget == null) {
	        return null;
	    }

		JSONObject jo = widget.createJSONConfig(repo, c);
		jo.put("clickShow", clickShow);
		// The stored index is one-based, so index 1 is sent as columnIndex 0.
		jo.put("columnIndex", index - 1);

		return jo;
	}

	public boolean isClickShow() {
		return clickShow;
	}

	public void setClickShow(boolean clickShow) {
		this.clickShow = clickShow;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Widget getWidget() {
		return widget;
	}

	public void setWidget(Widget widget) {
		this.widget = widget;
	}

	public void readXML(XMLableReader reader) {
		this.setIndex(reader.getAttrAsInt("index", 0));
		this.setClickShow(reader.getAttrAsBoolean("clickShow", false));
		if (reader.isChildNode()) {
			XMLObject obj = new XMLObject(new Object()) {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String initName = reader.getTagName();
						if ("Widget".equals(initName)) {
							this.obj = WidgetXmlUtils.readWidget(reader);
						}
					}
				}
			};
			reader.readXMLObject(obj);
			// Anything other than a Widget child, including no Widget tag at all, clears the
			// widget to null.
			this.setWidget(obj.getObject() instanceof Widget ? (Widget) obj.getObject() : null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("index", index)
				.attr("clickShow", clickShow);
		GeneralXMLTools.writeXMLable(writer, widget, "Widget");
		writer.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof IndexWidget
				&& index == ((IndexWidget) obj).index
				&& clickShow == ((IndexWidget) obj).clickShow
				&& ComparatorUtils.equals(widget, ((IndexWidget) obj).widget);
	}
	
	public Object clone() throws CloneNotSupportedException {
		IndexWidget co = (IndexWidget) super.clone();
		co.setIndex(this.index);
		co.setClickShow(this.clickShow);
		// The widget is cloned as well, so the copy does not share it with this instance.
		co.setWidget(widget == null ? null : (Widget)widget.clone());
		return co;
	}

}

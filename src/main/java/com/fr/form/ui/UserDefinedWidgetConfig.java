/*
 * A widget config that wraps one user-defined widget, which starts as a TextEditor, and hands that
 * same instance out from toWidget. Its XML holds only the widget, under a Widget tag that is
 * skipped when the widget is null. Equality compares only the widget, and clone copies the widget
 * deeply.
 */
package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 用于放置用户自定义的控件
 */
public class UserDefinedWidgetConfig extends AbstractWidgetConfig {
	public final static String XML_TAG = "UWC";

	private Widget widget;

	public UserDefinedWidgetConfig() {
		super();
		setWidget(new TextEditor());
	}

	public Widget getWidget() {
		return widget;
	}

	public void setWidget(Widget widget) {
		this.widget = widget;
	}

	/**
	 * Returns the held instance rather than a copy, so any change to it also changes this config.
	 */
	public Widget toWidget() {
		return widget;
	}

	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Widget".equals(tagName)) {
				// A Widget tag replaces the current widget, including the default TextEditor, and
				// a later tag replaces an earlier one.
				widget = WidgetXmlUtils.readWidget(reader);
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		if (widget != null) {
			GeneralXMLTools.writeXMLable(writer, widget, "Widget");
		}
	}

	@Override
	public boolean equals(Object ob) {
		if (!(ob instanceof UserDefinedWidgetConfig)) {
			return false;
		}
		return ComparatorUtils.equals(((UserDefinedWidgetConfig) ob).widget, widget);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		UserDefinedWidgetConfig newDefaultConfig = (UserDefinedWidgetConfig) super.clone();
		if (widget != null) {
			newDefaultConfig.widget = (Widget) widget.clone();
		}
		return newDefaultConfig;
	}
}

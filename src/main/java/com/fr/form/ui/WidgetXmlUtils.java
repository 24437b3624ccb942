/*
 * Static helpers that write widgets and widget configs to XML and rebuild them from their "class"
 * attribute. The readers map class names from older package layouts to current ones, instantiate
 * the class reflectively and then let the new object read its own XML. The writers record the
 * concrete class name before the object's own content so the readers can find it again.
 * Class-loading failures are logged; depending on the reader the result is then null or, for
 * regular expressions, a NoneReg.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.form.ui.reg.NoneReg;
import com.fr.form.ui.reg.RegExp;
import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Point;

/**
 * 内置控件xml工具类
 */
public class WidgetXmlUtils {

	private WidgetXmlUtils() {

	}

	public static RegExp readXMLReg(XMLableReader reader) {
		RegExp reg = null;
		String tmpVal;
		if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
			// 兼容报表旧包名下的正则
			if (tmpVal.startsWith("com.fr.report.web.ui.reg")) {
				tmpVal = Utils.replaceAllString(tmpVal, "com.fr.report.web.ui.reg", "com.fr.form.ui.reg");
			}

			try {
				reg = (RegExp) GeneralUtils.classForName(tmpVal).newInstance();
			} catch (Exception exp) {
				FRContext.getLogger().error(exp.getMessage(), exp);
				// An unloadable class falls back to a NoneReg, so a regex object still reads the
				// XML.
				reg = new NoneReg();
			}
		}
		reader.readXMLObject(reg);
		return reg;
	}

	public static void writeXMLWidget(XMLPrintWriter writer, Widget widget) {
		writeXMLWidget(writer, widget, null);
	}

	public static void writeXMLWidget(XMLPrintWriter writer, Widget widget, Point p) {
		// A null widget writes nothing, not even an empty Widget element.
		if (widget == null) {
			return;
		}
		writer.startTAG("Widget");
		if (p != null) {
			// The optional point stores the cell position as col and row attributes.
			writer.attr("col", p.x).attr("row", p.y);
		}
		// The class attribute is what readWidget later uses to choose which widget to create.
		writer.attr("class", widget.getClass().getName());
		widget.writeXML(writer);
		writer.end();
	}

	public static FieldEditor readFieldEditor(XMLableReader reader) {
		Widget widget = readWidget(reader);

		// A widget that is not a field editor is discarded and null is returned.
		return widget instanceof FieldEditor ? (FieldEditor) widget : null;
	}


	public static Widget readCellWidget(XMLableReader reader) {
		Widget widget = readWidget(reader);

		// Only field editors and custom buttons are accepted as cell widgets.
		return (widget instanceof FieldEditor) || (widget instanceof CustomButton) ? widget : null;
	}

	public static Widget readWidget(XMLableReader reader) {
		Widget cellWidget = null;
		String className;
		if ((className = reader.getAttrAsString("class", null)) != null) {
			// Both old submit-button names map to the parameter FormSubmitButton; other names
			// under ui.impl move to the button package and the rest of ui to form.ui, checked in
			// this order because ui.impl names also start with ui.
			if (className.equals("com.fr.report.web.ui.impl.form.FormSubmitButton") || 
				className.equals("com.fr.report.web.button.form.FormSubmitButton")){
				className = "com.fr.form.parameter.FormSubmitButton";
			} else if (className.startsWith("com.fr.report.web.ui.impl")) {
                className = className.replaceAll("com.fr.report.web.ui.impl", "com.fr.report.web.button");
            } else if (className.startsWith("com.fr.report.web.ui")) {
                className = className.replaceAll("com.fr.report.web.ui", "com.fr.form.ui");
            }
			// Retired editor names are replaced by current widgets: date-time editors become
			// DateEditor, checkbox editors a ComboCheckBox returning a string, image boards and
			// buttons a FreeButton.
			if (className.endsWith(".DateTimeEditor")) {
				cellWidget = new DateEditor();
			} else if (className.endsWith(".CheckBoxEditor")) {
				cellWidget = new ComboCheckBox();
				((ComboCheckBox)cellWidget).setReturnString(true);
			} else if (className.endsWith(".FileEditor")) {
				// A file editor becomes a multi-file editor limited to one file; the limit is set
				// after reading, so the XML just read cannot change it.
				cellWidget = new MultiFileEditor();
				reader.readXMLObject(cellWidget);
				((MultiFileEditor)cellWidget).setMaxLength(1);
				return cellWidget;
			} else if(className.endsWith(".ImgBoard") || className.endsWith(".Button")){
				cellWidget = new FreeButton();
			} else if (className.equals("com.fr.data.impl.NameWidget")){
				cellWidget = new NameWidget();
			}else{
				if(className.endsWith(".SubmitAll")){
					// SubmitAll classes are loaded as their Submit counterpart.
					className = className.replaceAll(".SubmitAll", ".Submit");
				}

				Class reportClass;
				try {
					reportClass = GeneralUtils.classForName(className);
					cellWidget = (Widget) reportClass.newInstance();
				} catch (Exception e) {
					// A class that fails to load or instantiate leaves the widget null, so no XML
					// is read into it.
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
			if(cellWidget != null){
				reader.readXMLObject(cellWidget);
			}
		}
		return cellWidget;
	}
	
	public static void writeXMLWidgetConfig(XMLPrintWriter writer, WidgetConfig widgetConfig, String name) {
		if (widgetConfig == null) {
			return;
		}
		writer.startTAG("WidgetConfig");
		if (name != null) {
			writer.attr("name",  name);
		}
		writer.attr("class", widgetConfig.getClass().getName());
		widgetConfig.writeXML(writer);
		writer.end();
	}
	public static WidgetConfig readXMLWidgetConfig(XMLableReader reader) {
		WidgetConfig widgetConfig = null;
		String tmpVal;
		if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
			try {
				if (tmpVal.startsWith("com.fr.report.web.ui")) {
					tmpVal = tmpVal.replaceAll("com.fr.report.web.ui", "com.fr.form.ui");
				}
				// Load failures are logged and leave widgetConfig null, except a missing class
				// whose name ends in CustomWidgetConfig, which returns null at once without
				// logging or reading.
				widgetConfig = (WidgetConfig) GeneralUtils.classForName(tmpVal).newInstance();
			} catch (InstantiationException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				// 找不到自定义控件配置类时直接返回，不报错
				if(tmpVal.endsWith("CustomWidgetConfig"))
					return null;
				FRContext.getLogger().error(e.getMessage(), e);
			}
			reader.readXMLObject(widgetConfig);
		}
		return widgetConfig;
	}
	
	/**
	 * 读取XML定义的BUTTON
	 * 
	 * @param reader
	 *            XML读取器
	 * @return 按钮
	 */
	public static Button readButton(XMLableReader reader) {
		Button button =null;
		String tmpVal;
		if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
			Class reportClass;
			try {
				// Unlike the other readers, no old class names are mapped here, and the button
				// reads its XML only if instantiation succeeded.
				reportClass = GeneralUtils.classForName(tmpVal);
				button = (Button) reportClass.newInstance();
				reader.readXMLObject(button);
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		return button;
	}

}

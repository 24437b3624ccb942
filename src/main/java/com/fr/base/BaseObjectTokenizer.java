/*
 * Rebuilds a typed value from an XML element, picking the Java type from the short or long type
 * code passed as otype. Plain values are parsed from the element text, while formulas, widget
 * names, arbitrary XMLables, images and page calculation objects are built as objects and then
 * filled by the reader. Class names for the object kinds come from the element's "class"
 * attribute, with a default when it is absent or equals the type code.
 */
package com.fr.base;

import com.fr.cache.AttachmentSource;
import com.fr.general.DateUtils;
import com.fr.general.Decrypt;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.PageCalObj;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.FormulaProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BaseObjectTokenizer implements ObjectTokenizer {
	/**
	 * 只创建XMLable的类, 别的类不创建
	 */
	private static XMLable newXMLable(String className) throws Exception {
		Class clazz = GeneralUtils.classForName(className);
		return XMLable.class.isAssignableFrom(clazz) ? (XMLable) clazz.newInstance() : null;
	}

	/**
	 * String 转换 Obj
	 *
	 * @param reader   读取流
	 * @param otype    类型
	 * @param threadLocal return false 本地缓存
	 * @return Obj 对象
	 */
	public Object tokenizerObject(XMLableReader reader, boolean isTrasferEqualStringToFormula, String otype, ThreadLocal threadLocal) {

		if ("NULL".equals(otype)) {
			return Primitive.NULL;
		}
		// A blank type code is read as a string, so untyped elements default to text.
		if (StringUtils.isBlank(otype) || "S".equals(otype) || "String".equals(otype)) {
			String ovalue = "";
			try {
				ovalue = StableUtils.readSpecailString(GeneralXMLTools.elementValue(reader));
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
			// With the flag on, "=A1" becomes a formula with content "=A1", while "=" or "==="
			// made only of equals signs stays plain text.
			if (isTrasferEqualStringToFormula && ovalue != null && ovalue.startsWith("=") && !ovalue.matches("^[\\=]+$")) {
				FormulaProvider fp = (FormulaProvider) StableFactory.createXmlObject("Formula");
				fp.setContent(ovalue);
				return fp;
			} else {
				return ovalue;
			}
		}
		// Only this numeric branch catches a parse error, logging it and returning 0.0; the
		// integer, long, float and big-number branches let NumberFormatException reach the caller.
		if ("D".equals(otype) || "Double".equals(otype)) {
			try {
				return Double.valueOf(GeneralXMLTools.elementValue(reader));
			} catch (NumberFormatException numExp) {
				FRLogger.getLogger().error(numExp.getMessage(), numExp);
				return 0.0;
			}
		}
		if ("B".equals(otype) || "Boolean".equals(otype)) {
			return Boolean.valueOf(GeneralXMLTools.elementValue(reader));
		}

		if ("I".equals(otype) || "Inteter".equals(otype)) {
			return Integer.valueOf(GeneralXMLTools.elementValue(reader));
		}
		if ("L".equals(otype) || "Long".equals(otype)) {
			return Long.valueOf(GeneralXMLTools.elementValue(reader));
		}
		if ("F".equals(otype) || "Float".equals(otype)) {
			return Float.valueOf(GeneralXMLTools.elementValue(reader));
		}

		if ("BigInteger".equals(otype)) {
			return new BigInteger(GeneralXMLTools.elementValue(reader));
		}
		if ("BigDecimal".equals(otype)) {
			return new BigDecimal(GeneralXMLTools.elementValue(reader));
		}
		if ("Date".equals(otype)) {
			return DateUtils.object2Date(GeneralXMLTools.elementValue(reader), true);
		}
		if ("FARRAY".equals(otype)) {
			return reader.readXMLObject(new FArray());
		}
		// This branch and the Formula, WidgetName and XMLable branches log creation or read errors
		// and return whatever object was made, which is null if creation failed.
		if ("RFormula".equals(otype)) {
			String rfClassName = reader.getAttrAsString("class", null);
			if (rfClassName == null || "RFormula".equals(rfClassName)) {
				rfClassName = "com.fr.base.ResultFormula";
			}
			XMLable rfXMLObject = null;
			try {
				rfXMLObject = newXMLable(rfClassName);
				reader.readXMLObject(rfXMLObject);
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
			return rfXMLObject;
		}

		if ("Formula".equals(otype)) {
			String fClassName = reader.getAttrAsString("class", null);
			if (fClassName == null || "Formula".equals(fClassName)) {
				fClassName = "com.fr.base.Formula";
			}
			XMLable fXMLObject = null;
			try {
				fXMLObject = newXMLable(fClassName);
				reader.readXMLObject(fXMLObject);
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
			return fXMLObject;
		}
		if ("WidgetName".equals(otype)) {
			String wnClassName = reader.getAttrAsString("class", null);
			if (wnClassName == null || "WidgetName".equals(wnClassName)) {
				wnClassName = "com.fr.stable.js.WidgetName";
			}
			XMLable wnXMLObject = null;
			try {
				wnXMLObject = newXMLable(wnClassName);
				reader.readXMLObject(wnXMLObject);
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
			return wnXMLObject;
		}		
		if ("Image".equals(otype)) {
			// The anonymous holder reads child nodes and keeps the image from an "IM" child, or
			// from an "Image" child in the older layout; with neither child the result is null.
			XMLObject xml_obj = new XMLObject(null) {
				@Override
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						if (reader.getTagName().equals("IM")) {
							obj = GeneralXMLTools.readImage(reader);
						} else if ("Image".equals(reader.getTagName())) {
							//旧格式XML文件中的图片读取
							obj = GeneralXMLTools.deprecatedReadImage(reader);
						}
					}
				}
			};
			reader.readXMLObject(xml_obj);
			return xml_obj.getObject();
		}
		if ("Parameter".equals(otype)) {
			return StableXMLUtils.readParameter(reader);
		}
		if ("Attachment".equals(otype)) {
			return AttachmentSource.getAttachment(GeneralXMLTools.elementValue(reader));
		}
		
		if ("Attachments".equals(otype)) {	
			// The text is split on commas and each part is looked up on its own, so "a,b" gives an
			// FArray of two attachments in that order.
			String id[] = GeneralXMLTools.elementValue(reader).split(",");
			FArray fa = new FArray();
			for(int i = 0; i < id.length; i++) {
				fa.add(AttachmentSource.getAttachment(id[i]));				
			}
			return fa;
		}
		if ("Encrypt".equals(otype)) {
			return new Decrypt(GeneralXMLTools.elementValue(reader), "655");
		}
		if ("PCOBJ".equals(otype)) {
			// Only a "PCOBJ" child node is turned into a PageCalObj; the result is whatever
			// readXMLObject returns for it.
			XMLObject xml_obj = new XMLObject(null) {

				@Override
				public void readXML(XMLableReader reader) {

					if (reader.isChildNode()) {

						if (reader.getTagName().equals("PCOBJ")) {
							PageCalObj obj = new PageCalObj(null);
							this.obj = reader.readXMLObject(obj);
						}

					}

				}

			};
			reader.readXMLObject(xml_obj);
			return xml_obj.getObject();
		}

		// Without a "class" attribute nothing is created and null is returned.
		if ("XMLable".equals(otype)) {
			XMLable xmlable = null;
			String tmpVal;
			if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
				try {
					xmlable = newXMLable(tmpVal);
					reader.readXMLObject(xmlable);
				} catch (Exception e) {
					FRLogger.getLogger().error(e.getMessage(), e);
				}
			}
			return xmlable;
		}
		// Any type code not matched above also yields null.
		return null;
	}
}

package com.fr.js;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.ProductConsts;
import com.fr.stable.xml.XMLableReader;

public class JavaScriptXMLUtils {
    //不能实例化
	private JavaScriptXMLUtils(){
	}
	
	/**
	 * 读取javascript
	 * @param reader xml解析读取工具 
	 * @return java脚本
	 */
	public static JavaScript readJavaScript(XMLableReader reader) {
		// Returns null when there is no class attribute.
		String tmpVal = reader.getAttrAsString("class", null);
		if (tmpVal == null) {
			return null;
		}
		
		// Files whose version is at or below the product version may name classes in
		// com.fr.report.js or com.fr.base.js. Those names are moved to com.fr.js.
		if(reader.getXMLVersion().getVersion() <= Double.parseDouble(ProductConsts.VERSION)){
            if (tmpVal.startsWith("com.fr.report.js")) {
                tmpVal = tmpVal.replaceAll("com.fr.report.js", "com.fr.js");
            } else if (tmpVal.startsWith("com.fr.base.js")) {
                tmpVal = tmpVal.replaceAll("com.fr.base.js", "com.fr.js");
            }
		}

		// Known types are matched by name suffix, so the package prefix does not matter.
		if (tmpVal.endsWith(".WebHyperlink")) {
			WebHyperlink webHyperlink = new WebHyperlink();
			reader.readXMLObject(webHyperlink);
			return webHyperlink;
		}
		
		if (tmpVal.endsWith(".ReportletHyperlink")) {
			ReportletHyperlink reportletHyperlink = new ReportletHyperlink();
			reader.readXMLObject(reportletHyperlink);
			return reportletHyperlink;
		}
		
		// The old abstract name is read through ChartHyperXMLCom, and the hyperlink it builds is
		// returned. The chart links themselves read their own XML below.
		if (tmpVal.endsWith(".ChartHyperlink")) {
			ChartHyperXMLCom chartHyperXML = new ChartHyperXMLCom();
			reader.readXMLObject(chartHyperXML);			
			return chartHyperXML.getResultChartHyper();
		}
		
		if(tmpVal.endsWith(".FormHyperlink")) {
			FormHyperlink formHyperlink = new FormHyperlink();
			reader.readXMLObject(formHyperlink);
			return formHyperlink;
		}
		return readerJavaScriptInClassName(tmpVal, reader);
	}
	
	/**
	 * Other names of scripts are instantiated through a public no-argument constructor; any other
	 * class gives null. If creation fails, the error is logged and null is returned. If reading
	 * fails after creation, the partly read instance is returned.
	 */
	private static JavaScript readerJavaScriptInClassName(String tmpVal, XMLableReader reader) {
		JavaScript javaScript = null;
		try {
			Class type = GeneralUtils.classForName(tmpVal);
			if (JavaScript.class.isAssignableFrom(type)) {
				javaScript = (JavaScript)type.newInstance();
				reader.readXMLObject(javaScript);
			}
		} catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
		}
		return javaScript;
	}
}

/*
 * Base for hyperlinks that drive another chart, found by name, with the link's parameters. Each
 * subclass tells through isRealtedCell whether that chart sits in a cell or in a floating element.
 * actionJS builds a call to FR.Chart.WebUtils.chart_Change_Parameter, and createJSONObject returns
 * the same data as JSON. The target name is stored in a realateName element.
 */
package com.fr.chart.web;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.js.ChartHyperlink;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 *  这里可联动的元素分为浮动元素和单元格两种.
 * 
 * 
 */
public abstract class ChartHyperRelateLink extends ChartHyperlink {
	
	
	private static final long serialVersionUID = -3703142761449130123L;

	public abstract boolean isRealtedCell();
	
	/**
	 *  是否是联动
	 * @return
	 *
	 */
	public boolean isRealeted(){
		return true;
	}
	
	// 关联的图表名字
	private String relateCCName;
	
	
	/**
	 *设定关联的图表名字
	 * 
	 */
	public void setRelateCCName(String name) {
		this.relateCCName = name;
	}
	
	/**
	 *获取关联的图表名字
	 * 
	 * @return 关联的图表名字
	 */
	public String getRelateCCName() {
		return this.relateCCName;
	}

    /**
     * 获取chart对应的cmd
     * @return 对应的cmd
     */
	public String getChartOpCmd() {
		return "relate_chart";
	}

	/**
	 * 生成联动图表的JS
	 * 
	 * @param repo 资源库
	 * @return 联动图表的JS
	 */
	protected String actionJS(Repository repo) {
		StringBuffer rs=new StringBuffer();
		rs.append("FR.Chart.WebUtils.chart_Change_Parameter(");
		if (isRealtedCell()){
			rs.append("\"Cells\",");
		}else{
			rs.append("\"Float\",");
		}
		rs.append("\""+this.getRelateCCName()+"\",");
		rs.append("\"");
		// If createParaPath throws, the third argument is left as an empty string.
		try {
			rs.append(createParaPath(repo));
		} catch (Exception e) {
		}
		rs.append("\");");
		
		return rs.toString();
	}
	
	public JSONObject createJSONObject(Repository repo) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("isCell", isRealtedCell());
		jo.put("relateName",  getRelateCCName());
		jo.put("parameters", createParasPath(repo));
		jo.put("type", "chartRelate");
		return jo;
	}
	
	/**
	 * Collects the extended parameters and then the link parameters into one JSON object; on an
	 * exception it logs the message and returns whatever was collected before it.
	 */
	private JSONObject createParasPath(Repository repo) throws JSONException {
		JSONObject jo = new JSONObject();
		try {
			putExtendParameters(repo, jo, false);
			para2JSON(jo, false);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage());
		}
		return jo;
	}
	/**
	 * 读取XML
	 * 
	 * @param reader XML阅读器
	 * 
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tmpVal = null;			
			// realateName with its realateValue attribute is the form writeXML produces.
			if ("realateName".equals(reader.getTagName())) { // 联动图表的名字
				this.setRelateCCName(reader.getAttrAsString("realateValue", ""));
			} else if ("RelatedChart".equals(reader.getTagName())
					&& (((tmpVal = reader.getAttrAsString("", null)) != null) 
							|| (tmpVal = reader.getAttrAsString("", null)) != null)) {
				this.setRelateCCName(tmpVal);
			}
		}
	}
	
	/**
	 * 输出XML
	 * @param writer XML输出器
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Writes the name in the realateName form that readXML checks first.
		writer.startTAG("realateName").attr("realateValue", this.relateCCName).end();
	}

	public boolean equals(Object obj){
		// Besides the target name, equality also requires the superclass's own equality.
		return ((obj instanceof ChartHyperRelateLink)
		        && super.equals(obj)
		        && ComparatorUtils.equals(((ChartHyperRelateLink)obj).relateCCName, this.relateCCName)
				);
		
	}
}

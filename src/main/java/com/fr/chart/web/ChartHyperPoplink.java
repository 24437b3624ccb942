/*
 * Hyperlink that pops up a chart in a dialog, holding the dialog title and the chart collection to
 * show. To produce its output it registers itself in ChartWebSource under a session-scoped source
 * ID. actionJS renders a JavaScript template from that ID, while createJSONObject returns the same
 * information as JSON. readXML and writeXML round-trip the title and collection through a PopChart
 * element.
 */
package com.fr.chart.web;

import com.fr.base.TemplateUtils;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.ChartWebSource;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.js.ChartHyperlink;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.core.UUID;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

/**
 *  超级弹出的JS,生成一个图表.
 * 
 * 
 */

public class ChartHyperPoplink extends ChartHyperlink {
	private static final long serialVersionUID = 8024209654350751479L;

	private String chartDigTitle = "";

	/* 放图表对象 */
	private BaseChartCollection cc;

    /**
     * One random ID per instance, with its hyphens replaced by underscores; every call on the same
     * link registers under the same source ID.
     */
    private transient String ID = UUID.randomUUID().toString().replaceAll("-", "_");

	public ChartHyperPoplink() {

	}

	public void setChartDigTitle(String title) {
		this.chartDigTitle = title;
	}

	public String getChartDigTitle() {
		return this.chartDigTitle;
	}

	
    /**
     * 获取chart对应的cmd,每个继承这个类的都会有特定的cmd
     * @return 对应的cmd
     */
	public String getChartOpCmd() {
		return "pop_chart";
	}
	
	/**
	 *  是否是联动
	 * @return
	 *
	 */
	public boolean isRealeted(){
		return false;
	}

	public void setChartCollection(BaseChartCollection cc) {
		this.cc = cc;
	}

	public BaseChartCollection getChartCollection() {
		return cc;
	}

	/**
	 * 根据不同的图表类型弹出图表
	 * 
	 * @param repo
	 *            资源库
	 * @return 弹出图表的JS
	 */
	protected String actionJS(Repository repo) {
		Map chartHyperlinkMap = new HashMap();
		// The link itself is stored under "ChartHyperlink_Value" and registered as
		// "ChartHyperlink__" followed by the ID, so the pop request can find it by that source ID.
		chartHyperlinkMap.put("ChartHyperlink_Value", this);
		String chartHyperlinkSourceID = "ChartHyperlink__" + ID;
        ChartWebSource.putChartSource(repo.getSessionID(), chartHyperlinkSourceID, chartHyperlinkMap);

		Map tplRenderMap = new HashMap();
		tplRenderMap.put("chartCMD", getChartOpCmd());
		tplRenderMap.put("sourceID", chartHyperlinkSourceID);
		// A failure here is only logged: paraPath is then absent from the map, but the template is
		// still rendered.
		try {
			tplRenderMap.put("paraPath", createParaPath(repo));
		} catch (Exception e1) {
			FRLogger.getLogger().error("Error in Pop Chart Para");
		}
		tplRenderMap.put("successFunction", getSuccessFunction(repo));
		try {
			// The template is read as GBK and filled with chartCMD, sourceID, paraPath and
			// successFunction; any failure in reading or rendering yields an empty string.
			return TemplateUtils.renderParameter4Tpl(TemplateUtils
					.readTemplate2String(
							"/com/fr/chart/web/chartHyperlinkJS.tpl", "GBK"),
					tplRenderMap);
		} catch (Exception e) {
			FRLogger.getLogger().error("Error in HyperlinkJS.");
			return "";
		}
	}

	/**
	 * Registers the same source as actionJS but returns its ID, the session and the parameters as
	 * JSON; here an exception from createParaPath is not caught.
	 */
	public JSONObject createJSONObject(Repository repo) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("chartCMD", getChartOpCmd());
		Map chartHyperlinkMap = new HashMap();
		chartHyperlinkMap.put("ChartHyperlink_Value", this);
		String chartHyperlinkSourceID = "ChartHyperlink__" + ID;
        ChartWebSource.putChartSource(repo.getSessionID(), chartHyperlinkSourceID, chartHyperlinkMap);

		jo.put("ChartHyperlink_ID", chartHyperlinkSourceID);
		jo.put("sessionid", repo.getSessionID());
		jo.put("parameters", createParaPath(repo));
		jo.put("type", "chartpop");
		return jo;
	}

	private String getSuccessFunction(Repository repo) {
		// The response of the pop request is handed to FR.showIframeDialog to open the dialog.
		return "success:function(popIframeJS){(FR).showIframeDialog(popIframeJS)}";

	}

	//========================================== 读写XML ============================//

	/**
	 * 读取XML
	 * 
	 * @param reader
	 *            XML阅读器
	 * 
	 */	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Only a PopChart child is handled here: its title attribute, defaulting to empty, and a
		// nested ChartCollection element.
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			if (nodeName.equals("PopChart")) {
				setChartDigTitle(reader.getAttrAsString("title", ""));
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if ("ChartCollection".equals(reader.getTagName())) {
								setChartCollection((ChartCollection) reader.readXMLObject(new ChartCollection()));
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 输出XML
	 * 
	 * @param writer
	 *            XML输出器
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// PopChart is always written, while ChartCollection is written only when a collection is
		// set, which readXML accepts either way.
		writer.startTAG("PopChart").attr("title", getChartDigTitle());
		if (getChartCollection() != null) {
			writer.startTAG("ChartCollection");
			getChartCollection().writeXML(writer);
			writer.end();
		}
		// This closes PopChart. This nesting must match readXML.
		writer.end();
	}

	public boolean equals(Object obj) {
		// Equality compares only the title and the chart collection, not the ID.
		return (obj instanceof ChartHyperPoplink)
				&& ComparatorUtils.equals(
						((ChartHyperPoplink) obj).getChartDigTitle(),
						this.getChartDigTitle())
				&& ComparatorUtils.equals(((ChartHyperPoplink) obj)
						.getChartCollection(), this.getChartCollection());

	}


}

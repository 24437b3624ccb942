/*
 * Chart widget that wraps a chart collection obtained from StableFactory and starts with a zero
 * margin. createAttrResult evaluates the collection's dependencies, stores the results in
 * depJSONObject and publishes them under the widget's name. createJSONConfig later sends them as
 * "dependPara", which stays null unless createAttrResult ran first. toImage paints the chart into
 * an offscreen buffer. The XML is handled by the parent first and then passed on to the
 * collection.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartPainter;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.Primitive;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 图表控件
 */
public class ChartEditor extends AbstractBorderStyleWidget implements BaseChartEditor, FormHyperlinkEditor {
    private BaseChartCollection chartCollection;

    private JSONObject depJSONObject;

    public ChartEditor() {
        this.margin = new PaddingMargin(0, 0, 0, 0);
        // The cast assumes the factory returns a BaseChartCollection for this key.
        this.chartCollection = (BaseChartCollection) StableFactory.createXmlObject("CC");
    }

    public void addChart(BaseChart chart) {
        this.chartCollection.addChart(chart);
    }

    public boolean isFormHypelinkObject() {
        return true;
    }

    public String getXType() {
        return "chartwidget";
    }

    /**
     * 是否是编辑器，需要在表单中设值
     */
    public boolean isEditor() {
        return false;
    }

    public BaseChartCollection getChartCollection() {
        return this.chartCollection;
    }

    public void resetChangeChartCollection(BaseChartCollection cc) {
        this.chartCollection = cc;
    }

    public String[] supportedEvents() {
        return new String[]{};
    }

    public JSONObject createJSONConfig2Show(int width, int height, Repository repo, Calculator ca) throws JSONException {
        // The collection's ID is set to the widget name before the painter is built.
        this.chartCollection.setID(getWidgetName());
        BaseChartPainter chartPainter = this.chartCollection.createChartPainterJustTableDataAndDealFormual(ca, width, height);
        return chartPainter.createJSONConfig(repo, width, height);
    }


    public void createAttrResult(Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
        // Each dependency name is evaluated in the widget calculator, and the result is stored as
        // {"para": {NAME: value}} under the upper-cased widget name in widgetResult.
        String[] dep = this.chartCollection.dependence(widgetCalculator);
        this.depJSONObject = new JSONObject();
        JSONObject paraJSON = new JSONObject();
        try {
            this.depJSONObject.put("para", paraJSON);
            for(int i = 0; i < dep.length; i++) {
                Object ob = widgetCalculator.eval(dep[i]);
                // Names that evaluate to Primitive.NULL are skipped, and kept names are
                // upper-cased; a dependency "area" evaluating to "east" becomes "AREA": "east".
                if (!ComparatorUtils.equals(ob, Primitive.NULL)) {
                    paraJSON.put(dep[i].toUpperCase(), ob);
                }
            }
            // 逻辑值的传递
            widgetResult.put(this.widgetName.toUpperCase(), this.depJSONObject);
        } catch (Exception e) {
            // Errors are only logged; depJSONObject has already been replaced, so it may hold only
            // the entries put before the failure.
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    public void toImage(Calculator ca, Rectangle rec, Graphics g) {
        int width = rec.width;
        int height = rec.height;
        BaseChartPainter cp = chartCollection.createChartPainterJustTableDataAndDealFormual(ca, width, height);
        BufferedImage bufImage = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufImage.createGraphics();
        // The chart is painted at 96 dpi with the default style into a transparent ARGB buffer the
        // size of the rectangle.
        cp.paint(g2d, width, height, 96, Style.DEFAULT_STYLE);
        g2d.dispose();
        // The finished buffer is drawn with its top-left corner at the rectangle's position on the
        // target graphics.
        g.drawImage(bufImage, rec.x, rec.y, null);
    }

    /**
     * newFront后台生成json语句给前台
     *
     * @param repo 报表编译环境
     * @param c    Calculator
     * @return JSONObject
     */
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        jo.put("valueDependence", chartCollection.dependence(c));
        // Null until createAttrResult has run on this instance.
        jo.put("dependPara", this.depJSONObject);

        jo.put("sessionID", repo.getSessionID());
        return jo;
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        chartCollection.writeXML(writer);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Every read callback also goes to the chart collection, which picks out its own elements.
        chartCollection.readXML(reader);
    }

    /**
     * Any margin is accepted, so setMargin never throws for this widget.
     */
    public boolean canCurrentMarginAvailable(PaddingMargin margin) {
        return true;
    }
}

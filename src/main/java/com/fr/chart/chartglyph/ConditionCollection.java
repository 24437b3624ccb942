/*
 * Holds a default ConditionAttr and an ordered list of conditional ones, and answers which
 * attribute object applies to a series or data point. Lookups walk the list in order with a fresh
 * Calculator, skip entries without a condition and return the first match. The default is the
 * fallback, and for single attributes ConditionAttrFactory builds one from the series index and
 * colour array as a last resort. The series index is taken from the Result itself for DataSeries,
 * DataPoint and SimpleResult. The same two members are written to XML, exported to JSON, compared
 * and deep-cloned.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.base.ColorInfo;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.base.SimpleResult;
import com.fr.data.condition.Result;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个绘图区的条件属性集合: 一个默认属性(所有系列都有), 加上若干带条件的属性.
 * 取某个属性时, 按顺序找第一个条件成立且含有该属性的条件属性, 找不到用默认属性的,
 * 仍没有则按系列序号和配色新建一个.
 */
public class ConditionCollection implements XMLable {
    private static final long serialVersionUID = 5197427245327236155L;
    public static final String XML_TAG = "ConditionCollection";

    private ConditionAttr defaultAttr = new ConditionAttr();
    /**
     * Order is priority: when several conditions hold, earlier entries win over later ones.
     */
    private List conditionAttrList = new ArrayList();

    public ConditionCollection() {
    }

    public void setDefaultAttr(ConditionAttr defaultAttr) {
        this.defaultAttr = defaultAttr;
    }

    public ConditionAttr getDefaultAttr() {
        return defaultAttr;
    }

    public void addConditionAttr(ConditionAttr attr) {
        conditionAttrList.add(attr);
    }

    public ConditionAttr getConditionAttr(int index) {
        return (ConditionAttr) conditionAttrList.get(index);
    }

    public int getConditionAttrSize() {
        return conditionAttrList.size();
    }

    public void clearConditionAttr() {
        conditionAttrList.clear();
    }

    /**
     * 第一个对 result 成立的条件属性, 没有则为默认属性.
     */
    public ConditionAttr getAttrByResult(Result result) {
        // Unlike getDataSeriesCondition, an entry here matches on its condition alone, whatever
        // attributes it contains.
        Calculator calculator = Calculator.createCalculator();
        for (int i = 0; i < getConditionAttrSize(); i++) {
            ConditionAttr attr = getConditionAttr(i);
            // Entries without a condition never match, even though they sit in the list.
            if (attr.getCondition() != null && attr.eval(result, calculator)) {
                return attr;
            }
        }
        return defaultAttr;
    }

    /**
     * 第seriesIndex个系列适用的条件属性.
     */
    public ConditionAttr getAttrBySeriesIndex(int seriesIndex) {
        // Wraps the index in a SimpleResult so that series-level callers share the same lookup.
        return getAttrByResult(new SimpleResult(seriesIndex));
    }

    /**
     * 第seriesIndex个系列的某个属性, 没有配置时按默认规则创建(没有配色).
     */
    public DataSeriesCondition getDataSeriesCondition(Class attrClass, int seriesIndex) {
        return getDataSeriesCondition(attrClass, new SimpleResult(seriesIndex), null);
    }

    /**
     * 系列/数据点(result)的某个属性: 成立的条件属性中第一个含该属性的, 再找默认属性, 都没有则新建.
     */
    public DataSeriesCondition getDataSeriesCondition(Class attrClass, Result result, Color[] colors) {
        Calculator calculator = Calculator.createCalculator();
        for (int i = 0; i < getConditionAttrSize(); i++) {
            ConditionAttr attr = getConditionAttr(i);
            // An entry must both contain attrClass and have a true condition. A matching entry
            // that lacks the attribute is skipped, so different attributes of one series can come
            // from different entries.
            DataSeriesCondition existed = attr.getExisted(attrClass);
            if (existed != null && attr.getCondition() != null && attr.eval(result, calculator)) {
                return existed;
            }
        }
        // A null default attribute is tolerated and falls through to creation.
        DataSeriesCondition existed = defaultAttr == null ? null : defaultAttr.getExisted(attrClass);
        if (existed != null) {
            return existed;
        }
        // Nothing is added to this collection here, so the created object is not kept by it.
        return ConditionAttrFactory.createConditionAttr(attrClass, seriesIndexOf(result), colors);
    }

    private static int seriesIndexOf(Result result) {
        if (result instanceof DataSeries) {
            return ((DataSeries) result).getSeriesIndex();
        } else if (result instanceof DataPoint) {
            return ((DataPoint) result).getSeriesIndex();
        } else if (result instanceof SimpleResult) {
            return ((SimpleResult) result).getSeriesIndex();
        }
        // Any other Result type is treated as series 0.
        return 0;
    }

    /**
     * 把颜色和透明度条件写入 colorInfo.
     */
    public void changeStyleConditionWithInfo(ColorInfo colorInfo, Result result, Color[] colors) {
        if (colorInfo == null) {
            return;
        }
        // Colour and alpha are resolved independently, so they may come from different entries;
        // only non-null results overwrite what colorInfo holds.
        AttrColor color = (AttrColor) getDataSeriesCondition(AttrColor.class, result, colors);
        if (color != null) {
            colorInfo.setSeriesAttrColor(color);
        }
        AttrAlpha alpha = (AttrAlpha) getDataSeriesCondition(AttrAlpha.class, result, colors);
        if (alpha != null) {
            colorInfo.setSeriesAttrAlpha(alpha);
        }
    }

    /**
     * 默认属性中是否没有标记(标记为空标记或没有配置标记).
     */
    public boolean isDefaultNullMarker() {
        // Only the default attribute is checked; conditional marker settings don't affect the
        // answer.
        DataSeriesCondition marker = defaultAttr == null ? null : defaultAttr.getExisted(AttrMarkerType.class);
        return marker == null || ComparatorUtils.equals(((AttrMarkerType) marker).getMarkerType(), Marker.NULL_M);
    }

    public void readXML(XMLableReader reader) {
        // Called once per child element; content outside the two known tags is ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("DefaultAttr".equals(tagName)) {
            XMLable attr = GeneralXMLTools.readXMLable(reader);
            if (attr instanceof ConditionAttr) {
                defaultAttr = (ConditionAttr) attr;
            }
        } else if ("ConditionAttrList".equals(tagName)) {
            // Clearing first keeps a reread from appending to entries already present. writeXML
            // omits this tag for an empty list, so reading such data leaves the current list as it
            // is.
            conditionAttrList.clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "List".equals(reader.getTagName())) {
                        XMLable attr = GeneralXMLTools.readXMLable(reader);
                        if (attr instanceof ConditionAttr) {
                            // Entries that do not read back as a ConditionAttr are dropped without
                            // notice.
                            conditionAttrList.add(attr);
                        }
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        GeneralXMLTools.writeXMLable(writer, defaultAttr, "DefaultAttr");
        // The list element is written only when there are conditional entries.
        if (getConditionAttrSize() > 0) {
            writer.startTAG("ConditionAttrList");
            for (int i = 0; i < getConditionAttrSize(); i++) {
                GeneralXMLTools.writeXMLable(writer, getConditionAttr(i), "List");
            }
            writer.end();
        }
        writer.end();
    }

    public JSONObject toJSONObject(Repository repo, DataSeries[] dataSeries) throws JSONException {
        JSONObject jo = new JSONObject();
        // A null default is left out of the JSON; each conditional entry is also given the data
        // series array for its own export.
        if (defaultAttr != null) {
            jo.put("defaultAttr", defaultAttr.toJSONObject(repo));
        }
        JSONArray ja = new JSONArray();
        for (int i = 0; i < getConditionAttrSize(); i++) {
            ja.put(getConditionAttr(i).toJSONObject(repo, dataSeries));
        }
        jo.put("conditionAttrList", ja);
        return jo;
    }

    public boolean equals(Object ob) {
        return ob instanceof ConditionCollection
                && ComparatorUtils.equals(((ConditionCollection) ob).defaultAttr, defaultAttr)
                && ComparatorUtils.equals(((ConditionCollection) ob).conditionAttrList, conditionAttrList);
    }

    public Object clone() throws CloneNotSupportedException {
        ConditionCollection cloned = (ConditionCollection) super.clone();
        // The default and each conditional entry are cloned, so edits on the copy don't reach this
        // collection.
        if (defaultAttr != null) {
            cloned.defaultAttr = (ConditionAttr) defaultAttr.clone();
        }
        cloned.conditionAttrList = new ArrayList();
        for (int i = 0; i < getConditionAttrSize(); i++) {
            cloned.conditionAttrList.add(getConditionAttr(i).clone());
        }
        return cloned;
    }
}

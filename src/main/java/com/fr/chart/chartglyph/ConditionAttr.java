/*
 * Holds one conditional style rule for a chart: a name, a list of DataSeriesCondition attributes
 * to apply, and an AbstractCondition that decides where they apply. readXML rebuilds the list from
 * nested AttrList/Attr tags and passes each item through checkCondition. That step folds position,
 * style and contents items into a single AttrContents, and turns an AttrLine into an AttrLineStyle
 * plus an AttrColor. writeXML emits the same tags. dealFormula, buidExecuteSequenceList and
 * modFormulaString delegate to the condition and skip it when it is null. The second toJSONObject
 * overload also reports which series and data points satisfy the condition.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.AttrLine;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrPosition;
import com.fr.chart.base.AttrStyle;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.data.condition.AbstractCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.Result;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 条件属性包
 */
public class ConditionAttr implements XMLable {
    private static final long serialVersionUID = -3118030222189423100L;

    public static final String XML_TAG = "ConditionAttr";

    // DataSeriesCondition
    private List attributeList2Change = new ArrayList();
    private AbstractCondition condition = null;

    /**
     * Written as the name attribute of the XML tag; an empty name is left out of the JSON output.
     */
    private String name = "";

    /**
     * 获取系列属性
     *
     * @param index 属性的索引号
     * @return 系列属性
     */
    public DataSeriesCondition getDataSeriesCondition(int index) {
        return (DataSeriesCondition) this.attributeList2Change.get(index);
    }

    /**
     * 添加系列属性
     *
     * @param condition 属性
     */
    public void addDataSeriesCondition(DataSeriesCondition condition) {
        this.attributeList2Change.add(condition);
    }

    /**
     * 获取系列属性个数
     *
     * @return 个数
     */
    public int getDataSeriesConditionCount() {
        // Returns 0 for a null list so that callers like writeXML and toJSONObject can loop
        // without their own null check.
        return this.attributeList2Change == null ? 0 : this.attributeList2Change.size();
    }

    /**
     * 移除所有系列属性
     */
    public void removeAll() {
        this.attributeList2Change.clear();
    }


    /**
     * 移除系列属性
     *
     * @param obj 需要移除的obj
     */
    public void remove(DataSeriesCondition obj) {
        this.attributeList2Change.remove(obj);
    }

    /**
     * Matches on the exact runtime class name, so subclasses of targetClass are kept; the
     * iterator's remove drops every match in one pass without a concurrent-modification error.
     */
    public void remove(Class targetClass) {
        Iterator it = attributeList2Change.iterator();
        while (it.hasNext()) {
            Class cls = it.next().getClass();
            if (ComparatorUtils.equals(cls.getName(), targetClass.getName())) {
                it.remove();
            }
        }
    }

    /**
     * 指定的属性是否存在
     *
     * @param targetClass 查找的class
     * @return 如果存在返回
     */
    public DataSeriesCondition getExisted(Class targetClass) {
        // Returns the first non-null item whose runtime class name equals targetClass's, or null;
        // unlike getConditionInType it matches by class, not by condition type string.
        Iterator it = attributeList2Change.iterator();
        while (it.hasNext()) {
            DataSeriesCondition dsc = (DataSeriesCondition) it.next();
            if (dsc != null && ComparatorUtils.equals(dsc.getClass().getName(), targetClass.getName())) {
                return dsc;
            }
        }

        return null;
    }


    public void dealFormula(Calculator calculator) {
        if (this.condition != null) {
            this.condition.formula2Value(calculator);
        }
    }

    public void buidExecuteSequenceList(List list, Calculator calculator) {
        if (null != this.condition) {
            this.condition.buidExecuteSequenceList(list, calculator);
        }

    }

    /**
     * 修改
     *
     * @param mod 因为删除行列，而修改条件公式中的行列位置
     */
    public void modFormulaString(MOD_COLUMN_ROW mod) {
        if (null != this.condition) {
            this.condition.modColumnRow(mod);
        }

    }

    /**
     * 返回类型
     *
     * @return 条件属性类型
     */
    public String getConditionAttrType() {
        return XML_TAG;
    }

    /**
     * 设置条件
     *
     * @param condition 新的条件
     */
    public void setCondition(AbstractCondition condition) {
        this.condition = condition;
    }

    /**
     * 获取迭代器
     *
     * @return 迭代器
     */
    public Iterator getConditionIterator() {
        // Iterator over the live internal list, so removing through it changes this object.
        return this.attributeList2Change.iterator();
    }


    /**
     * 返回条件
     *
     * @return 条件
     */
    public Condition getCondition() {
        return this.condition;
    }

    /**
     * 设置名字
     *
     * @param name 名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 返回名字
     *
     * @return 名字
     */
    public String getName() {
        return this.name;
    }

    /**
     * 计算条件，最后决断条件属性是否生效
     *
     * @param result 计算结果
     * @param cal    计算器
     * @return 是否满足条件
     */
    public boolean eval(Result result, Calculator cal){
        // The rule's effect is decided by the Result (series or data point) evaluating this
        // condition with the given calculator.
        return result.evalWithCondition(this.condition, cal);
    }

    /**
     * Produces <ConditionAttr
     * name=...><AttrList><Attr/>...</AttrList><Condition/></ConditionAttr>; AttrList is omitted
     * when the list is empty and Condition when there is none, matching the tags readXML looks
     * for.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("name", name);

        if (attributeList2Change != null && getDataSeriesConditionCount() > 0) {
            writer.startTAG("AttrList");
            for (int i = 0; i < getDataSeriesConditionCount(); i++) {
                GeneralXMLTools.writeXMLable(writer, getDataSeriesCondition(i), "Attr");
            }
            writer.end();
        }

        if (condition != null) {
            GeneralXMLTools.writeXMLable(writer, condition, "Condition");
        }

        writer.end();
    }

    /**
     * Acts on a child node tagged ConditionAttr, the tag writeXML produces, and reads its name,
     * attribute list and condition from the nested elements.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("ConditionList")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals("Condition")) {

                        }
                    }
                });
            }

            if (tagName.equals("ConditionAttr")) {
                String tmpVal;
                // Keeps the current name when the attribute is absent.
                if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
                    this.name = tmpVal;
                }
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (tagName.equals("AttrList")) {
                                reader.readXMLObject(new XMLReadable() {
                                    public void readXML(XMLableReader reader) {
                                        if (reader.isChildNode() && reader.getTagName().equals("Attr")) {

                                            DataSeriesCondition condition = (DataSeriesCondition) GeneralXMLTools.readXMLable(reader);
                                            // Each Attr is normalised as it is read, so merges
                                            // follow document order: for [AttrContents,
                                            // AttrPosition] the contents item is added first, then
                                            // the position item removes it, sets its position and
                                            // re-adds it, leaving one AttrContents.
                                            addDataSeriesCondition(checkCondition(condition));
                                        }
                                    }
                                });
                            }

                            if (tagName.equals("Condition")) {
                                // A class attribute ending in ChartCondition is read into a new
                                // ListCondition; any other class is instantiated through
                                // GeneralXMLTools.
                                if (reader.getAttrAsString("class", null).endsWith("ChartCondition")) {
                                    condition = (AbstractCondition) reader.readXMLObject(new ListCondition());
                                } else {
                                    condition = (AbstractCondition) GeneralXMLTools.readXMLable(reader);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 若是AttrContents.java AttrStyle.java AttrPosition这三中属性，就检查,并做合并
     *
     * @param condition 待检测的动态属性
     * @return 经检测后的动态属性.
     */
    private DataSeriesCondition checkCondition(DataSeriesCondition condition) {
        // The existing contents item is found by its condition type string "AttrContents" and
        // taken out of the list, because the returned object is what the caller adds; without the
        // remove the list would hold two. When none exists, a new one with text "${VALUE}"
        // receives the position.
        if (condition instanceof AttrPosition) {
            AttrContents contents = (AttrContents) this.getConditionInType("AttrContents");
            if (contents == null) {
                contents = new AttrContents("${VALUE}");
            } else {
                this.remove(contents);
            }

            contents.setPosition(((AttrPosition) condition).getPosition());

            return contents;
        } else if (condition instanceof AttrStyle) {
            AttrContents contents = (AttrContents) this.getConditionInType("AttrContents");
            if (contents == null) {
                contents = new AttrContents("${VALUE}");
            } else {
                this.remove(contents);
            }

            // Only the style's text attribute, format and percent format are carried over into the
            // contents item.
            AttrStyle attrStyle = (AttrStyle) condition;
            contents.setTextAttr(attrStyle.getTextAttr());
            contents.setFormat(attrStyle.getFormat());
            contents.setPercentFormat(attrStyle.getPercentFormat());

            return contents;
        } else if (condition instanceof AttrContents) {//配置文件刚好是AttrContents.java的动态属性项
            // When a contents item already exists, that object keeps its identity and takes the
            // fields of the newly read one, which is then discarded.
            AttrContents contents = (AttrContents) this.getConditionInType("AttrContents");
            if (contents != null) {
                AttrContents newContents = (AttrContents) condition;//新的Contents

                this.remove(contents);

                contents.setSeriesLabel(newContents.getSeriesLabel());
                contents.setFormat(newContents.getFormat());

                contents.setPercentFormat(newContents.getFormat());
                contents.setPosition(newContents.getPosition());
                contents.setShowGuidLine(newContents.isShowGuidLine());
                contents.setTextAttr(newContents.getTextAttr());

                return contents;
            } else {
                return condition;
            }
        } else if (condition instanceof AttrLine) {//动态申请项中的颜色
            return this.comAttrLineToColor((AttrLine) condition);
        } else {
            return condition;
        }
    }

    /**
     * 如果存在XMLTAG为AttrColor的属性,则将其设置成AttrLineColor属和原来的AttrColor属性的结合体
     *
     * @param attrLine 线属性
     * @return AttrColor
     */
    private AttrColor comAttrLineToColor(AttrLine attrLine) {
        // Any copy of attrLine already in the list is removed and its line style is added directly
        // to the list as an AttrLineStyle. The returned AttrColor carries the line colour; every
        // existing AttrColor is removed first, so the one the caller adds is the only one.
        this.remove(attrLine);

        AttrLineStyle lineStyle = new AttrLineStyle(attrLine.getSeriesLineStyle());
        addDataSeriesCondition(lineStyle);

        AttrColor lineColor = new AttrColor();
        lineColor.setSeriesColor(attrLine.getSeriesLineColor());

        this.remove(AttrColor.class);

        return lineColor;
    }

    /**
     * 获得指定小tag的属性
     *
     * @param conditionType 属性类型
     * @return 获得需要的类型，如果没有就返回null
     */
    public DataSeriesCondition getConditionInType(String conditionType) {
        // Returns the first item whose getConditionType equals conditionType, or null when the
        // list is empty or nothing matches.
        if (attributeList2Change != null && getDataSeriesConditionCount() > 0) {
            for (int i = 0; i < getDataSeriesConditionCount(); i++) {
                DataSeriesCondition condition = this.getDataSeriesCondition(i);

                if (ComparatorUtils.equals(condition.getConditionType(), conditionType)) {
                    return condition;
                }
            }

        }

        return null;
    }

    /**
     * 克隆属性
     *
     * @return 属性的克隆对象
     * @throws CloneNotSupportedException 不支持clone则抛出此异常
     */
    public Object clone()
            throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the list is replaced with a new one holding
        // clones of each item; null items are dropped, so the clone may hold fewer entries. The
        // condition is cloned too, and the immutable name is shared.
        ConditionAttr cloned = (ConditionAttr) super.clone();

        if (this.attributeList2Change != null) {
            cloned.attributeList2Change = new ArrayList();
            for (int i = 0; i < getDataSeriesConditionCount(); i++) {
                if (this.getDataSeriesCondition(i) != null) {
                    cloned.addDataSeriesCondition((DataSeriesCondition) this.getDataSeriesCondition(i).clone());
                }
            }
        }
        if (this.condition != null) {
            cloned.condition = (AbstractCondition) this.condition.clone();
        }

        return cloned;
    }


    /**
     * Equal when the attribute list, condition and name all match under ComparatorUtils.equals.
     */
    public boolean equals(Object ob) {
        return ob instanceof ConditionAttr
                && ComparatorUtils.equals(((ConditionAttr) ob).attributeList2Change, attributeList2Change)
                && ComparatorUtils.equals(((ConditionAttr) ob).condition, condition)
                && ComparatorUtils.equals(((ConditionAttr) ob).name, name);
    }


    /**
     * 返回json对象
     *
     * @param repo 仓库
     * @return json对象
     * @throws JSONException json异常
     */
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        // Keys: conditionAttrType is always "ConditionAttr", attrList only when attributes exist,
        // name only when non-empty; the condition itself is not serialised.
        JSONObject jo = new JSONObject();
        jo.put("conditionAttrType", getConditionAttrType());
        if (getDataSeriesConditionCount() > 0) {
            jo.put("attrList", attrs2JSON(repo));
        }
        if (StringUtils.isNotEmpty(name)) {
            jo.put("name", name);
        }

        return jo;
    }

    /**
     * Adds ConditionDataSeries and ConditionDataPoint only when there is a condition and at least
     * one series; one Calculator is shared by every evaluation. Example: if the second series
     * matches and point 0 of the first series matches, the output holds the second series' index
     * and {series: first index, category: point 0's category}.
     */
    public JSONObject toJSONObject(Repository repo, DataSeries[] dataSerieses) throws JSONException {
        JSONObject jo = this.toJSONObject(repo);
        if (this.condition != null && !ArrayUtils.isEmpty(dataSerieses)) {
            JSONArray dsJSONArray = new JSONArray();
            JSONArray dpJSONArray = new JSONArray();
            Calculator calculator = Calculator.createCalculator();
            for (int i = 0; i < dataSerieses.length; i++) {
                DataSeries dataSeries = dataSerieses[i];
                if (dataSeries.evalWithCondition(this.condition, calculator)) {
                    dsJSONArray.put(dataSeries.getSeriesIndex());
                }
                // Each point is tested on its own, whether or not its series matched.
                int p = dataSeries.getDataPointCount();
                for (int k = 0; k < p; k++) {
                    if (dataSeries.getDataPoint(k).evalWithCondition(this.condition, calculator)) {
                        JSONObject po = new JSONObject();
                        po.put("series", dataSeries.getSeriesIndex());
                        po.put("category", dataSeries.getDataPoint(k).getCategoryIndex());
                        dpJSONArray.put(po);
                    }
                }
            }
            jo.put("ConditionDataSeries", dsJSONArray);
            jo.put("ConditionDataPoint", dpJSONArray);

        }
        return jo;
    }

    /**
     * Each attribute becomes {attrType: its condition type, attr: its own JSON}, in list order.
     */
    private JSONArray attrs2JSON(Repository repo) throws JSONException {
        DataSeriesCondition[] attrs = (DataSeriesCondition[]) this.attributeList2Change.toArray(new DataSeriesCondition[this.attributeList2Change.size()]);
        DataSeriesCondition attr;
        JSONArray ja = new JSONArray();
        for (int i = 0; i < attrs.length; i++) {
            JSONObject conditionAttrJS = new JSONObject();
            attr = attrs[i];
            conditionAttrJS.put("attrType", attr.getConditionType());
            conditionAttrJS.put("attr", attr.toJSONObject(repo));
            ja.put(conditionAttrJS);
        }
        return ja;
    }
}

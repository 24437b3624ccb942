/*
 * Base for hyperlinks: keeps the target window (_self, _blank, _dialog or a custom name) and an
 * optional popup width and height, and turns parameters into JSON for the link request. para2JSON
 * writes the link's own parameters, formatting dates, doubles and percent signs.
 * putExtendParameters adds session parameters from the request, dropping filtered and display-page
 * names, over-long names and any name that a link parameter with a non-empty value already covers.
 * readXML and writeXML persist the target and size, and equals compares them besides the inherited
 * state.
 */
package com.fr.js;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.DefaultValues;
import com.fr.general.FArray;
import com.fr.general.Inter;
import com.fr.general.web.ParameterConsts;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.CodeUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 超链接
 */
public abstract class Hyperlink extends AbstractJavaScript {
    public static final String BLANK_FRAME = "_blank";
    /**
     * Session parameter names longer than this, such as a 21-character name, are not copied by
     * putExtendParameters.
     */
    private static final int MAX_PARA_LENGTH = 20;  //超过20个字符的参数就不加到url中

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    // 打开窗口 _self ，打开当前页面；_blank，打开新页面; _dialog, 打开模态框页面；custom name: 打开指定名称的window。
    private String targetFrame = BLANK_FRAME;
    private int width = 0;
    private int height = 0;

    public Hyperlink() {
    }

    /**
     * 返回新窗口属性字符串
     *
     * @return 属性字符串
     */
    public String features4NewWindow() {
        // With width 400 and height 300 the result is "width=400,height=300," keeping the trailing
        // comma; a size of 0 or less is left out, so both unset give an empty string.
        StringBuffer sb = new StringBuffer();

        if (width > 0) {
            sb.append(WIDTH).append('=').append(width).append(',');
        }
        if (height > 0) {
            sb.append(HEIGHT).append('=').append(height).append(',');
        }

        return sb.toString();
    }

    /**
     * 参数信息放到json的对象中
     *
     * @param repo
     * @param jo
     * @throws JSONException
     */
    public void putExtendParameters(Repository repo, JSONObject jo, boolean useCJK) throws JSONException {
        Map paraMap = repo.getReportParameterMap();   //session中的所有参数

        //屏蔽分页条设置的参数
        String[] Extend_Paramter_Filters = BaseSessionFilterParameterManager.getFilterParameters();
        for (int i = 0; i < Extend_Paramter_Filters.length; i++) {
            if (paraMap.containsKey(Extend_Paramter_Filters[i])) {
                paraMap.remove(Extend_Paramter_Filters[i]);
            }
        }

        //去掉展示页面的参数
        for (int i = 0; i < ParameterConsts.ALL.length; i++) {
            if (paraMap.containsKey(ParameterConsts.ALL[i])) {
                paraMap.remove(ParameterConsts.ALL[i]);
            }
        }

        ParameterProvider[] paras = this.getParameters(); //用户自己添加的参数
        if (paraMap != null) {
            Iterator paraIterator = paraMap.entrySet().iterator();
            while (paraIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) paraIterator.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (key.length() > MAX_PARA_LENGTH) { //参数超过20个字符就不加到url中
                    continue;
                }
                String tempParaValue = "";
                // Names match case-insensitively and, when several link parameters match, the last
                // one's value is used. Only an empty or null value lets the session value through,
                // e.g. session city=Paris with no link parameter named CITY puts city into jo.
                for (int i = 0; i < paras.length; i++) {
                    if (key.equalsIgnoreCase(paras[i].getName())) {
                        tempParaValue = paras[i].getValue() == null ? "" : paras[i].getValue().toString();
                    }
                }

                if (StringUtils.isEmpty(tempParaValue)) {
                    // With useCJK both name and value are CJK-encoded, the value after conversion
                    // to a string; otherwise the raw value is stored.
                    jo.put(useCJK ? CodeUtils.cjkEncode(key) : key, useCJK ? CodeUtils.cjkEncode(String.valueOf(value)) : value);
                }
            }
        }
    }

    /**
     * 获取内嵌Frame名称
     *
     * @return 获取内嵌Frame名称
     */
    public String getTargetFrame() {
        return this.targetFrame;
    }

    /**
     * 设置内嵌Frame名称
     *
     * @param name 框架名称
     */
    public void setTargetFrame(String name) {
        // Localized labels and the literal tokens both map to _self, _dialog or _blank, so either
        // form can be passed in; any other name, including null, is stored unchanged as a custom
        // window name.
        if (ComparatorUtils.equals(name, Inter.getLocText("Hyperlink-Self_Window"))
                || ComparatorUtils.equals(name, "_self")) {
            this.targetFrame = "_self";
        } else if (ComparatorUtils.equals(name, Inter.getLocText("Dialog"))
                || ComparatorUtils.equals(name, "_dialog")) {
            this.targetFrame = "_dialog";
        } else if (ComparatorUtils.equals(name, Inter.getLocText("Hyperlink-New_Window"))
                || ComparatorUtils.equals(name, "_blank")) {
            this.targetFrame = BLANK_FRAME;
        } else {
            this.targetFrame = name;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            if (ComparatorUtils.equals(reader.getTagName(), "TargetFrame")) {
                String tmpVal = null;
                if (StringUtils.isNotBlank(tmpVal = reader.getElementValue())) {
                    setTargetFrame(tmpVal);
                }
            } else if (ComparatorUtils.equals(reader.getTagName(), "Features")) {
                String tmpVal = null;
                // The attributes written by writeXML give the size first; a missing attribute
                // resets it to 0.
                setWidth(reader.getAttrAsInt(WIDTH, 0));
                setHeight(reader.getAttrAsInt(HEIGHT, 0));
                if (StringUtils.isNotBlank(tmpVal = reader.getElementValue())) {
                    // Element text like "width=400,height=300" then overrides the attributes;
                    // items without exactly one '=' are skipped, and names match
                    // case-insensitively.
                    String[] feArray = tmpVal.split(",");

                    for (int i = 0; i < feArray.length; i++) {
                        String fe = feArray[i];
                        String[] nameAndValue = fe.split("=");

                        if (nameAndValue.length == 2) {
                            String feName = nameAndValue[0];
                            String feValue = nameAndValue[1];
                            if (WIDTH.equalsIgnoreCase(feName)) {
                                this.setWidth(Utils.string2Number(feValue).intValue());
                            } else if (HEIGHT.equalsIgnoreCase(feName)) {
                                this.setHeight(Utils.string2Number(feValue).intValue());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 把用户设置的参数的值都放到JSONObject中
     *
     * @param jo
     * @throws JSONException
     */
    protected void para2JSON(JSONObject jo, boolean useCJK) throws JSONException {
        if (this.parameters != null) {
            for (int i = 0; i < this.parameters.length; i++) {
                ParameterProvider reportletParameter = this.parameters[i];
                Object value = reportletParameter.getValue();
                String valueString = "";
                if (value != null) {
                    if (value == null) {
                        continue;
                    } else if (value instanceof Formula) { //Formula 优先
                        // A Formula contributes its stored result rather than itself.
                        value = ((Formula) value).getResult();
                    }
                    if (value instanceof Date) {
                        DefaultValues defaultValues = FRContext.getDefaultValues();
                        valueString = defaultValues.getDateTimeFormat().format(value);
                    } else if (value instanceof Double) {
                        valueString = Utils.doubleToString(((Double) value).doubleValue());
                    } else {
                        // Every % becomes %25, so "50%" is written as "50%25"; dates and doubles
                        // skip this step.
                        valueString = value.toString();
                        String replacement = "%25";
                        valueString = valueString.replaceAll("%", replacement); //主要处理设置的参数值中有百分号的情况
                    }
                }

                String key = reportletParameter.getName();
                // With useCJK the key is upper-cased and both key and value string are
                // CJK-encoded, so an FArray goes in as its string form. Otherwise the original
                // name is kept and an FArray is stored as the array itself. A null value gives an
                // empty string.
                if (useCJK) {
                    jo.put(CodeUtils.cjkEncode(key.toUpperCase()), CodeUtils.cjkEncode(valueString));
                } else {
                    jo.put(reportletParameter.getName(), value instanceof FArray ? value : valueString);
                }
            }
        }
    }

    /**
     * 把超级链接写入Xml
     *
     * @param writer 写入
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        if (StringUtils.isNotBlank(this.getTargetFrame())) {
            writer.startTAG("TargetFrame").textNode(this.getTargetFrame()).end();
        }

        // Features is always written, even with no attributes, and readXML takes the size from
        // those attributes.
        writer.startTAG("Features");

        if (width > 0) {
            writer.attr(WIDTH, width);
        }
        if (height > 0) {
            writer.attr(HEIGHT, height);
        }

        writer.end();
    }

    /**
     * 是否需要post提交超链接
     *
     * @return 是否需要post提交超链接
     */
    protected boolean isPost() {
        // This base class answers false; a subclass may override it to request POST submission.
        return false;
    }

    public boolean equals(Object obj) {
        // Width, height and target are compared alongside the inherited state, so the same link
        // with a different popup size is unequal.
        return obj instanceof Hyperlink
                && super.equals(obj)
                && this.height == ((Hyperlink) obj).height
                && this.width == ((Hyperlink) obj).width
                && ComparatorUtils.equals(this.targetFrame, ((Hyperlink) obj).targetFrame);
    }
}

/*
 * Pairs a name with a value that may be a plain object or a formula, and reads and writes the pair
 * as XML child nodes. Static helpers turn any ParameterProvider array into Parameters and turn
 * Parameters into a JSON array of name/value objects. valueToString prefers a formula's computed
 * result and falls back to the formula's own text.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数: 名字和值, 值可以是普通对象也可以是公式(Formula)
 * 模板、数据集和超链里写成
 * <Parameter><Attributes name="..."/><O>...</O></Parameter>
 */
public class Parameter implements ParameterProvider, XMLable {

    private String name;
    /**
     * 子类(存储过程参数)直接读写
     */
    protected Object value;

    public Parameter() {
        this("");
    }

    public Parameter(String name) {
        // The default value is the empty string rather than null; writeXML skips only a null
        // value, so a new parameter still writes its value.
        this(name, "");
    }

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * 把参数接口数组转成参数数组, 不是Parameter的按名字和值新建
     *
     * @param providers 参数
     * @return 参数数组, providers为null时为空数组
     */
    public static Parameter[] providers2Parameter(ParameterProvider[] providers) {
        if (providers == null) {
            return new Parameter[0];
        }
        Parameter[] ps = new Parameter[providers.length];
        for (int i = 0; i < providers.length; i++) {
            ParameterProvider p = providers[i];
            // Null entries stay null at the same index, and existing Parameters are placed in the
            // result as is rather than copied, so changes through the returned array reach the
            // caller's objects. Other providers get a new Parameter built from their name and
            // value.
            if (p == null || p instanceof Parameter) {
                ps[i] = (Parameter) p;
            } else {
                ps[i] = new Parameter(p.getName(), p.getValue());
            }
        }
        return ps;
    }

    /**
     * 参数数组转成JSON数组, 每个参数为{"name":名字,"value":值}
     * 数字、布尔和字符串原样, null为空字符串, 其他值转成文本
     *
     * @param parameters 参数
     * @return JSON数组
     * @throws JSONException JSON异常
     */
    public static JSONArray parameters2JSONString(Parameter[] parameters) throws JSONException {
        JSONArray ja = new JSONArray();
        if (parameters == null) {
            return ja;
        }
        for (int i = 0; i < parameters.length; i++) {
            // Null entries are skipped, so the JSON array can be shorter than the input.
            if (parameters[i] == null) {
                continue;
            }
            JSONObject jo = new JSONObject();
            jo.put("name", parameters[i].getName());
            jo.put("value", value2JSON(parameters[i].getValue()));
            ja.put(jo);
        }
        return ja;
    }

    /**
     * Numbers, booleans and strings keep their JSON type, e.g. 3 stays a number, while any other
     * object, such as a date or a formula, is written as the text from
     * GeneralUtils.objectToString.
     */
    private static Object value2JSON(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        return GeneralUtils.objectToString(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 值的文本: 公式有结果时取结果, 没有结果时为公式文本; null为空字符串
     *
     * @return 值的文本
     */
    public String valueToString() {
        Object v = getValue();
        // A formula whose result is still null falls through and is shown as the text of the
        // formula itself.
        if (v instanceof Formula && ((Formula) v).getResult() != null) {
            v = ((Formula) v).getResult();
        }
        return v == null ? "" : GeneralUtils.objectToString(v);
    }

    /**
     * 读取XML: Attributes节点给名字, O(旧为Object)节点给值
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attributes".equals(tagName)) {
                String tmpVal;
                // An Attributes node without a name attribute leaves the current name unchanged.
                if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
                    this.setName(tmpVal);
                }
            } else if ("O".equals(tagName) || "Object".equals(tagName)) {
                this.setValue(GeneralXMLTools.readObject(reader));
            }
        }
    }

    /**
     * 写出XML, 名字在前值在后
     *
     * @param writer XML输出
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("name", getName()).end();
        // A null value writes nothing. Reading such XML back into an object made with the
        // no-argument constructor therefore leaves the constructor's empty string in place of
        // null.
        if (value != null) {
            GeneralXMLTools.writeObject(writer, value);
        }
    }

    /**
     * 值是可克隆的公式等对象时一起克隆
     */
    public Object clone() throws CloneNotSupportedException {
        Parameter cloned = (Parameter) super.clone();
        // super.clone shares the name, an immutable String, while the value goes through
        // BaseUtils.cloneObject so the two parameters do not share one formula.
        cloned.value = BaseUtils.cloneObject(this.value);
        return cloned;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Parameter)) {
            return false;
        }
        Parameter p = (Parameter) obj;
        // The exact class match keeps a plain Parameter from equalling a subclass such as
        // MultiFieldParameter, so equals stays symmetric when a subclass compares extra fields.
        return getClass() == p.getClass()
                && ComparatorUtils.equals(this.name, p.name)
                && ComparatorUtils.equals(this.value, p.value);
    }

    public int hashCode() {
        // Hashing only the name is consistent with equals, since equal parameters always have
        // equal names; parameters with the same name and different values share a bucket.
        return this.name == null ? 0 : this.name.hashCode();
    }

    /**
     * 参数的模板形式${名字}, 交给ParameterHelper.analyze4Templatee时代入参数值
     */
    public String toString() {
        return "${" + getName() + "}";
    }
}

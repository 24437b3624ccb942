/*
 * Base class for button groups that adds a column count and an adaptive flag. Only non-default
 * values reach the JSON config and the XML: a positive column count, and adaptive set to false
 * (written as a "NotAdaptive" marker). equals covers both fields. hashCode and clone also involve
 * the inherited dictionary model.
 */
package com.fr.form.ui;

import com.fr.data.Dictionary;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 按钮组控件的基类。
 *
 */
public abstract class ButtonGroup extends WriteUnableRepeatEditor {
    //按钮列数
    private int columnsInRow;
    //是否是自适应
    private boolean isAdaptive = true;

    public ButtonGroup() {
    }

    /**
     * 编辑器控件
     *
     * @return true, 如果是编辑器控件
     */
    public boolean isEditor() {
        return false;
    }

    /**
     * 返回按钮列数
     *
     * @return 返回当前按钮组的列数
     */
    public int getColumnsInRow() {
        return columnsInRow;
    }

    /**
     * 设置当前按钮组的列数
     *
     * @param columnsInRow 列数
     */
    public void setColumnsInRow(int columnsInRow) {
        this.columnsInRow = columnsInRow;
    }

    /**
     * 设置是否要自适应
     *
     * @param isAdaptive 是否自适应
     */
    public void setAdaptive(boolean isAdaptive) {
        this.isAdaptive = isAdaptive;
    }

    /**
     * 是否自适应
     *
     * @return 如果是, 则返回true, 否则返回false。
     */
    public boolean isAdaptive() {
        return isAdaptive;
    }

    /**
     * 获取当前按钮组的值类型(字符串, 数字, 布尔值)
     *
     * @return 返回当前的值类型
     */
    public int[] getValueType() {
        return new int[]{1, 2, 3};
    }

    /**
     * 返回ButtonGroup的supportedEvents
     *
     * @return ButtonGroup的supportedEvents
     */
    public String[] supportedEvents() {
        return new String[]{"afterinit", "statechange"};
    }

    /**
     * 生成JSONObject做为配置
     *
     * @param repo 报表执行环境
     * @param c    计算器
     * @return Widget的JSONConfig
     * @throws JSONException 因为无效的值造成的异常
     */
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);

        // A count of zero or less is left out, so the client uses its own layout.
        if (columnsInRow > 0) {
            jo.put("columnsInRow", columnsInRow);
        }

        // Only the true case is sent; when adaptive is false the key is simply missing.
        if (isAdaptive()) {
            jo.put("adaptive", true);
        }

        return jo;
    }


    /**
     * 从XML流中读取。
     *
     * @param reader XML流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if (nodeName.equals("BGAttr")) {
                // A missing attribute reads as 0, the same as leaving the count unset.
                columnsInRow = reader.getAttrAsInt("columnsInRow", 0);
            } else if (nodeName.equals("NotAdaptive")) {
                // The element's mere presence turns adaptive off; without it the field keeps its
                // default of true.
                setAdaptive(false);
            }

        }
    }

    /**
     * 输出到XML流中。
     *
     * @param writer XML流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (columnsInRow > 0) {
            writer.startTAG("BGAttr").attr("columnsInRow", columnsInRow).end();
        }
        if (!isAdaptive()) {
            writer.startTAG("NotAdaptive").end();
        }
    }

    /**
     * 判断两个按钮组是否相等
     *
     * @param obj 对象
     * @return 两个按钮组相同，则返回true， 否则返回false。
     */
    public boolean equals(Object obj) {
        // Equality adds the column count and the adaptive flag on top of the parent's comparison.
        return obj instanceof ButtonGroup && super.equals(obj)
                && this.columnsInRow == ((ButtonGroup) obj).columnsInRow && this.isAdaptive == ((ButtonGroup) obj).isAdaptive;
    }

    /**
     * HashCode
     * @return Code
     */
    public int hashCode(){
        // The hash combines 7, the column count and the model's hash, then adds the parent hash.
        // With 3 columns and no model: 7*17+3=122, then 122*17=2074, plus super.hashCode(). The
        // adaptive flag does not enter the hash.
        int hash = 7;
        hash = 17 * hash + this.columnsInRow;
        hash = 17 * hash + (this.model != null ? this.model.hashCode() : 0);
        hash += super.hashCode();
        return hash;
    }

    /**
     * 克隆按钮组
     *
     * @return 克隆的对象
     */
    public Object clone() throws CloneNotSupportedException {
        ButtonGroup cloned = (ButtonGroup) super.clone();
        // The dictionary is cloned so that the copy's model can change without affecting the
        // original.
        if (this.model != null) {
            cloned.model = (Dictionary) this.model.clone();
        }

        return cloned;
    }
}

/*
 * Button widget with optional text, icon name, hotkeys and two display flags. createJSONConfig
 * sends the visible parts to the client, and createChildConfig sends all of them together with the
 * flags. In XML the flags are written only when false, so a file missing them reads back as true.
 * equals compares every field after the parent's check.
 */
package com.fr.form.ui;

import com.fr.base.Icon;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 按钮控件支持可以把文本和图标置空
 * 如果不想显示图标 那么 showIcon 设置为 false
 * 如果不想显示文本 那么 showText 设置为 false
 */
public class Button extends Widget {
    protected String text;         // 显示的内容。
    protected String iconName;     // 按钮ICON名称。
    /**
     * Both display flags default to true; writeXML records a flag only when it is false.
     */
    protected boolean showIcon = true; // 是否显示ICON
    protected boolean showText = true; // 是否显示文本
    protected String hotkeys;

    public Button() {
    }

    /**
     * 按钮构造函数
     *
     * @param text 按钮显示的文字
     */
    public Button(String text) {
        this.text = text;
    }

    /**
     * 按钮构造函数
     *
     * @param text     按钮显示的文字
     * @param iconName 按钮显示的图标名称
     */
    public Button(String text, String iconName) {
        this.text = text;
        this.iconName = iconName;
    }

    /**
     * 是否显示 icon
     *
     * @return true 如果显示 icon
     */
    public boolean isShowIcon() {
        return showIcon;
    }

    /**
     * 设置是否显示 icon
     *
     * @param b true 如果显示 icon
     */
    public void setShowIcon(boolean b) {
        showIcon = b;
    }

    /**
     * 是否显示 text
     *
     * @return true 如果显示文本
     */
    public boolean isShowText() {
        return showText;
    }

    /**
     * 设置是否显示文本
     *
     * @param b true 如果显示文本
     */
    public void setShowText(boolean b) {
        showText = b;
    }

    public String getHotkeys() {
        return hotkeys;
    }

    public void setHotkeys(String hotkeys) {
        this.hotkeys = hotkeys;
    }

    /**
     * 返回控件类型
     *
     * @return 返回"button"。
     */
    public String getXType() {
        return "button";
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
     * 返回控件的事件
     *
     * @return Button的事件。
     */
    public String[] supportedEvents() {
        return new String[]{"afterinit", "click"};
    }

    public String resolveText(Repository repo) {
        // Blank text gives an empty string. Text whose trimmed form starts with '=' is passed,
        // untrimmed, to repo.i18n; for example " =abc" goes through i18n as " =abc". Any other
        // text is returned as is.
        if (StringUtils.isNotBlank(this.text)) {
            return StringUtils.trim(this.text).charAt(0) == '='
                    ? repo.i18n(this.text)
                    : this.getText();
        } else {
            return StringUtils.EMPTY;
        }
    }

    public String getText() {
        return this.text;
    }

    public String getIconName() {
        return iconName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    protected JSONObject createChildConfig(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        // Unlike createJSONConfig, this always includes text and icon regardless of the show
        // flags, and passes the flags along for the client to apply.
        jo.put("src", repo.i18n(text));
        jo.put("iconSrc", WidgetManager.getInstance().getIconManager().
                getCssInfo(getIconName(), repo.getServletURL()));

        jo.put("showIconSrc", isShowIcon());
        jo.put("showTextSrc", isShowText());
        return jo;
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

        jo.put("render", true);

        // Text is sent only when present and shown; it is localized first and then converted with
        // the repository's calculator.
        if (text != null && isShowText()) {
            jo.put("text", WidgetValue.text2Config(repo.i18n(text), repo.getCalculator()));
        }
        // Uses isNotEmpty, while writeXML uses isNotBlank, so whitespace-only hotkeys reach the
        // JSON but are not saved to XML.
        if (StringUtils.isNotEmpty(hotkeys)) {
            jo.put("hotkeys", hotkeys);
        }

        if (iconName != null && isShowIcon()) {
            jo.put("icon", WidgetManager.getInstance().getIconManager().getCssInfo(iconName, repo.getServletURL()));
        }

        return jo;
    }

    /**
     * 把从服务器端传过来的值转换成可以被 Widget 解析的值。
     *
     * @param value 从服务器端传过来的
     * @return 可以被当前 Widget 接受的值
     */
    public Object value2Config(Object value, CalculatorProvider ca) {
        // Returns null when the text is hidden or there is no value, so the button then takes no
        // display value.
        return (isShowText() && value != null) ? WidgetValue.text2Config(Utils.objectToString(value), ca) : null;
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
            if (nodeName.equals("Text")) {
                String tmpVal = reader.getElementValue();
                // An empty Text element sets the text to "" rather than null, so writeXML later
                // writes an empty Text element back.
                this.setText(tmpVal == null ? "" : tmpVal);
            } else if (nodeName.equals("Hotkeys")) {
                String tmpVal;
                if ((tmpVal = reader.getElementValue()) != null) {
                    setHotkeys(tmpVal);
                }
            } else if (nodeName.equals("ShowIcon")) {
                String tmpVal;
                if ((tmpVal = reader.getElementValue()) != null) {
                    // Boolean.valueOf yields true only for "true" in any letter case; every other
                    // string turns the flag off.
                    setShowIcon(Boolean.valueOf(tmpVal).booleanValue());
                }
            } else if (nodeName.equals("ShowText")) {
                String tmpVal;
                if ((tmpVal = reader.getElementValue()) != null) {
                    setShowText(Boolean.valueOf(tmpVal).booleanValue());
                }
            } else if (nodeName.equals("IconName")) {
                String tmpVal;
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.setIconName(tmpVal);
                }
            } else if (Icon.XML_TAG.equals(nodeName)) {
                String name = null;
                if ((name = reader.getAttrAsString("name", null)) != null) {
                    this.setIconName(name);
                }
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
        if (this.text != null) {
            writer.startTAG("Text").textNode(this.text).end();
        }

        // Blank hotkeys are not written.
        if (StringUtils.isNotBlank(hotkeys)) {
            writer.startTAG("Hotkeys").textNode(this.hotkeys).end();
        }

        // Only the non-default false value is written; readXML leaves the flag at true when the
        // element is absent.
        if (!showIcon) {
            writer.startTAG("ShowIcon").textNode(String.valueOf(this.showIcon)).end();
        }
        if (!showText) {
            writer.startTAG("ShowText").textNode(String.valueOf(this.showText)).end();
        }

        if (this.iconName != null) {
            writer.startTAG("IconName").textNode(String.valueOf(this.iconName)).end();
        }
    }

    /**
     * 判断两个按钮是否相同
     *
     * @param obj 对象
     * @return true如果两个按钮类型与属性相同， 否则返回false。
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Button) {
            Button ebutton = (Button) obj;
            // Besides the parent's equality, text, icon name, both flags and hotkeys must all
            // match.
            return super.equals(obj) &&
                    ComparatorUtils.equals(this.getText(), ebutton.getText()) &&
                    ComparatorUtils.equals(this.getIconName(), ebutton.getIconName()) &&
                    this.isShowIcon() == ebutton.isShowIcon() &&
                    this.isShowText() == ebutton.isShowText() &&
                    ComparatorUtils.equals(this.hotkeys, ebutton.getHotkeys()) ;
        } else {
            return false;
        }

    }

    /**
     * 克隆Button
     *
     * @return 克隆的对象
     */
    public Object clone() throws CloneNotSupportedException {
        // The parent clone is enough here because every field added by Button is a String or a
        // boolean.
        Button cloned = (Button) super.clone();
        return cloned;
    }
}

/*
 * Extends Button with a custom-styled variant that has three state backgrounds (initial, hover,
 * click), a font, toggle behaviour and a toggle group. The same fields travel three ways: readXML
 * fills them from child tags, writeXML writes them back, and createJSONConfig turns them into the
 * client config. isCustomStyle gates the background tags and keys, and it switches the xtype
 * between freebutton and button. Setting the initial background to a loaded image also sets the
 * button size to that image's size. Listener actions passed to dealWithListener4Compatible have
 * their script swapped for the current bundled one when it equals the older bundled script.
 */
package com.fr.form.ui;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Icon;
import com.fr.base.TemplateUtils;
import com.fr.base.background.ImageBackground;
import com.fr.form.event.Listener;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.js.JavaScriptImpl;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;

public class FreeButton extends Button {
    //决定自定义button的大小
    private int buttonWidth;
    /**
     * Together with buttonWidth, stays 0 until setInitialBackground receives an image with
     * positive dimensions, since there is no public setter for either.
     */
    private int buttonHeight;
    //默认情况下的背景图片
    protected Background initialBackground;
    //鼠标经过时的背景图片
    protected Background overBackground;
    //点击后的图片
    protected Background clickBackground;
    //按钮上文字的字体
    protected FRFont font;
    //按钮类型, 是单次按钮, 还是toggle按钮
    protected boolean toggle;
    //toggle 的group
    protected String group;
    // 记录一下默认的是不是自定义样式的.
    protected boolean isCustomStyle;


    /**
     * Scale applied to font sizes read from XML older than the 7.0 version check in readXML; a
     * stored size of 12 becomes 12 * 0.75 = 9.
     */
    private static float fontSizeRate = 0.75f;

    public FreeButton() {
    }

    public FreeButton(String text) {
        super(text);
    }

    /**
     * Converts a plain Button by copying its text, name, disabled and invisible flags, hotkeys,
     * icon name and every listener. All custom-style fields keep their defaults, so the result
     * reports the button xtype until setCustomStyle(true) is called.
     */
    public FreeButton(Button widget) {
        super();
        this.text = widget.text;
        this.widgetName = widget.widgetName;
        this.disabled = widget.disabled;
        this.invisible = widget.invisible;
        this.hotkeys = widget.hotkeys;
        this.iconName = widget.iconName;
        for (int i = 0; i < widget.getListenerSize(); i++) {
            this.addListener(widget.getListener(i));
        }
    }

    /**
     * The client widget type depends only on isCustomStyle, not on whether any background is
     * actually set.
     */
    public String getXType() {
        return this.isCustomStyle ? "freebutton" : "button";
    }

    public FreeButton getCustomButton() {
        return this;
    }

    /**
     * Copies the style fields from another button, including its icon name, but not isCustomStyle,
     * text or listeners. The button size is not updated, because the initial background is
     * assigned directly rather than through setInitialBackground.
     */
    public void setCustomButton(FreeButton img) {
        this.initialBackground = img.initialBackground;
        this.overBackground = img.overBackground;
        this.clickBackground = img.clickBackground;
        this.iconName = img.iconName;
        this.font = img.font;
        this.toggle = img.toggle;
        this.group = img.group;
    }

    public void setCustomStyle(boolean buttonStyle) {
        this.isCustomStyle = buttonStyle;
    }

    public boolean isCustomStyle() {
        return this.isCustomStyle;
    }

    public Background getInitialBackground() {
        return this.initialBackground;
    }

    public void setInitialBackground(Background initialBackground) {
        this.initialBackground = initialBackground;
        //添加背景图片的时候,控件尺寸设置为背景图片的尺寸
        if (initialBackground instanceof ImageBackground && ((ImageBackground) initialBackground).getImage() != null) {
            this.setButtonSize(((ImageBackground) initialBackground).getImage().getWidth(null), ((ImageBackground) initialBackground).getImage().getHeight(null));
        }
    }

    private void setButtonSize(int width, int height) {
        // Image.getWidth and getHeight(null) return -1 while the size is not yet known, so
        // non-positive values leave the stored size unchanged.
        if (width > 0 && height > 0) {
            this.buttonWidth = width;
            this.buttonHeight = height;
        }
    }

    public Background getOverBackground() {
        return this.overBackground;
    }

    public void setOverBackground(Background overBackground) {
        this.overBackground = overBackground;
    }

    public Background getClickBackground() {
        return this.clickBackground;
    }

    public void setClickBackground(Background clickBackground) {
        this.clickBackground = clickBackground;
    }

    public int getButtonWidth() {
        return this.buttonWidth;
    }

    public int getButtonHeight() {
        return this.buttonHeight;
    }

    public FRFont getFont() {
        return this.font;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    public boolean isToggle() {
        return this.toggle;
    }

    public void setToggle(boolean isToggle) {
        this.toggle = isToggle;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        // The custom-style keys are emitted only when isCustomStyle is set, so a plain button
        // sends no backgrounds or icon even if those fields hold values.
        if (this.isCustomStyle) {
            jo.put("isCustomStyle", this.isCustomStyle);
            if (initialBackground != null) {
                jo.put("initial", BaseHTMLWriterUtils.jsonBackground(initialBackground, repo));
            }
            if (overBackground != null) {
                jo.put("over", BaseHTMLWriterUtils.jsonBackground(overBackground, repo));
            }
            if (clickBackground != null) {
                jo.put("click", BaseHTMLWriterUtils.jsonBackground(clickBackground, repo));
            }
            if (iconName != null) {
                try {
                    // The icon name is resolved through the widget manager's icon registry and
                    // sent as an image background. An unknown name (null icon) or a
                    // CloneNotSupportedException simply omits the icon key.
                    Icon icon = WidgetManager.getInstance().getIconManager().getIcon(iconName);
                    if (icon != null) {
                        jo.put("icon", BaseHTMLWriterUtils.jsonBackground(new ImageBackground(icon.getImage()), repo));
                    }
                } catch (CloneNotSupportedException e) {

                }
            }
        }
        // Font keys are sent regardless of isCustomStyle, and the font size goes through
        // getShowSize with the repository's resolution.
        if (font != null) {
            jo.put("decoration", Label.decorationStr(font));
            jo.put("color", StableUtils.javaColorToCSSColor(font.getForeground()));
            jo.put("fontsize", font.getShowSize(repo.getResolution()));
            if (font.isBold()) {
                jo.put("fontweight", "bold");
            }
            if (font.isItalic()) {
                jo.put("fontstyle", "italic");
            }
            if (StringUtils.isNotEmpty(font.getName())) {
                jo.put("fontfamily", font.getName());
            }
        }
        // isToggle is always present, while group is sent only when it is non-empty.
        jo.put("isToggle", this.toggle);
        if (StringUtils.isNotEmpty(group)) {
            jo.put("group", this.group);
        }
        return jo;
    }

    /**
     * Reads the next child element through a throwaway XMLObject whose held object starts as null.
     * Only a child tag named Background replaces it, so the method returns null when no such tag
     * appears.
     */
    public Background readBackground(XMLableReader reader) {
        Background bg = null;
        XMLObject obj = new XMLObject(bg) {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String initName = reader.getTagName();
                    if ("Background".equals(initName)) {
                        this.obj = BaseXMLUtils.readBackground(reader);
                    }
                }
            }
        };
        reader.readXMLObject(obj);
        return (Background) obj.getObject();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Superclass attributes are read first; this override then handles the child tag at the
        // reader's current position, one tag per call.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            // An initial tag goes through setInitialBackground so that an image background also
            // sets the button size, and the tag's presence alone marks the button as
            // custom-styled.
            if (nodeName.equals("initial")) {
                this.setInitialBackground(this.readBackground(reader));
                this.isCustomStyle = true;
            } else if (nodeName.equals("over")) {
                // Hover and click backgrounds are assigned directly and never affect the button
                // size.
                this.overBackground = this.readBackground(reader);
            } else if (nodeName.equals("click")) {
                this.clickBackground = this.readBackground(reader);
            } else if (nodeName.equals("FRFont")) {
                this.font = BaseXMLUtils.readFRFont(reader);
                // Fonts stored before the version check are scaled by fontSizeRate, so size 16
                // becomes 12.
                if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_0_XML_VERSION()) {
                    font = font.applySize(font.getSize() * fontSizeRate);// 修改一下原来的字体，按之前与当前的缩放比
                }
            } else if (nodeName.equals("isToggle")) {
                // Absent attributes default to false, matching writeXML, which writes isToggle and
                // isCustomType only when they are true.
                this.toggle = reader.getAttrAsBoolean("isToggle", false);
            } else if (nodeName.endsWith("isCustomType")) {
                this.isCustomStyle = reader.getAttrAsBoolean("isCustomType", false);
            } else if (nodeName.equals("group")) {
                this.group = reader.getAttrAsString("group", null);
            } else if (nodeName.equals("text")) {
                this.text = reader.getAttrAsString("text", null);
            }
        }
    }

    @Override
    protected void dealWithListener4Compatible(Listener listener) {
        if (listener != null) {
            Object action = listener.getAction();
            if (action instanceof JavaScriptImpl) {
                JavaScriptImpl js = (JavaScriptImpl) action;
                if (isNotEmptyJS(js)) {
                    js.setContent(TemplateUtils.readTemplate2String("/com/fr/form/parameter/formsubmitbutton.js", "GBK"));
                }
            }
        }
    }

    /**
     * 判断js内容是不是自带的js内容(aka FTPL)
     *
     * @param js javascript
     * @return 是则返回true
     */
    private boolean isNotEmptyJS(JavaScriptImpl js) {
        // Compares against both the stored template and its copy with carriage returns stripped,
        // so content saved with either CRLF or LF line endings matches.
        return js != null
                && StringUtils.isNotBlank(js.getContent())
                && (ComparatorUtils.equals(FTPLT, js.getContent())
                || ComparatorUtils.equals(FTPL, js.getContent()));
    }

    /**
     * Both templates are loaded once at class initialisation using GBK decoding. FTPL must stay
     * declared before FTPLT, because static fields initialise in textual order and FTPLT is
     * derived from FTPL.
     */
    private static final String FTPL = TemplateUtils.readTemplate2String("/com/fr/form/parameter/formsubmitbutton_old.js", "GBK");
    private static final String FTPLT = FTPL.replaceAll("\\r", "");

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // Backgrounds and font are written only for custom-styled buttons, each only when it is
        // non-null.
        if (this.isCustomStyle) {
            if (this.initialBackground != null) {
                writer.startTAG("initial");
                BaseXMLUtils.writeBackground(writer, this.initialBackground);
                writer.end();
            }
            if (this.overBackground != null) {
                writer.startTAG("over");
                BaseXMLUtils.writeBackground(writer, this.overBackground);
                writer.end();
            }
            if (this.clickBackground != null) {
                writer.startTAG("click");
                BaseXMLUtils.writeBackground(writer, this.clickBackground);
                writer.end();
            }
            if (this.font != null) {
                BaseXMLUtils.writeFRFont(writer, this.font);
            }
        }
        if (isCustomStyle) {
            writer.startTAG("isCustomType").attr("isCustomType", this.isCustomStyle).end();
        }
        if (this.toggle) {
            writer.startTAG("isToggle").attr("isToggle", this.toggle).end();
        }
        if (StringUtils.isNotEmpty(group)) {
            writer.startTAG("group").attr("group", this.group).end();
        }
    }

    /**
     * Compares style fields, text, toggle and group on top of the superclass comparison;
     * isCustomStyle and the button size are not compared.
     */
    public boolean equals(Object obj) {
        return obj != null
                && obj instanceof FreeButton
                && super.equals(obj)
                && ComparatorUtils.equals(initialBackground, ((FreeButton) obj).initialBackground)
                && ComparatorUtils.equals(overBackground, ((FreeButton) obj).overBackground)
                && ComparatorUtils.equals(clickBackground, ((FreeButton) obj).clickBackground)
                && ComparatorUtils.equals(font, ((FreeButton) obj).font)
                && ComparatorUtils.equals(text, ((FreeButton) obj).text)
                && toggle == (((FreeButton) obj).toggle)
                && ComparatorUtils.equals(group, ((FreeButton) obj).group);
    }
}

/*
 * Holds a template's parameter-panel settings: whether the window is shown, its position (POPUP or
 * EMBED), its alignment, background, title, an optional ParameterUI and the list of Parameters.
 * readXML is called once per child element and fills the matching field. writeXML emits
 * Attributes, PWTitle, the parameter UI, each parameter, and the background only when it differs
 * from the default grey. clone copies the UI and each parameter, and equals compares every
 * instance field.
 */
package com.fr.main.parameter;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Parameter;
import com.fr.base.background.ColorBackground;
import com.fr.base.parameter.ParameterUI;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Parameter Attribute.
 */
public class TemplateParameterAttr implements XMLable {

    /**
     * 弹出
     */
    public static final int POPUP = 0;

    /**
     * 内嵌
     */
    public static final int EMBED = 1;


    /**
     * Starts true, but an Attributes element without a showWindow attribute sets it to false in
     * readXML.
     */
    protected boolean showWindow = true;

    protected int windowPosition = EMBED;

    public static final int LEFTPOSITION = 0;
    public static final int CENTERPOSITION = 1;
    public static final int RIGHTPOSITION = 2;
    
    /**
     * Starts as LEFTPOSITION (0), while readXML uses 1 (CENTERPOSITION) when the align attribute
     * is missing, so a new object and one read from an Attributes element without align differ.
     */
    protected int align = LEFTPOSITION;

    /**
     * Light grey default; writeXML compares against the same colour and omits the Background
     * element, so a template saved with this colour reads back with this field untouched.
     */
    protected Background background = ColorBackground.getInstance(new Color(0xee, 0xee, 0xee));

    protected ParameterUI parameterUI = null;
    /**
     * Raw list holding Parameter objects in insertion order; addParameter rejects duplicate names,
     * but readXML appends without that check.
     */
    protected List parameters = new ArrayList();

    /**
     * Resolved through Inter when the object is constructed, so the title follows the locale
     * active at that moment.
     */
    protected String parameterWindowTitle = Inter.getLocText("Parameter");
    
    protected boolean delayPlaying = true;

    public TemplateParameterAttr() {

    }

    public String getParameterWindowTitle() {
        return parameterWindowTitle;
    }

    public void setParameterWindowTitle(String parameterWindowTitle) {
        this.parameterWindowTitle = parameterWindowTitle;
    }

    /**
     * showWindow.
     *
     * @return
     */
    public boolean isShowWindow() {
        return showWindow;
    }

    /**
     * show window.
     *
     * @param showWindow
     */
    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }
    
    public boolean isDelayPlaying() {
        return delayPlaying;
    }

    public void setDelayPlaying(boolean delayPlaying) {
        this.delayPlaying = delayPlaying;
    }

    /**
     * get Window Position.
     *
     * @return
     */
    public int getWindowPosition() {
        return windowPosition;
    }

    /**
     * set Window Position.
     *
     * @param windowPosition
     */
    public void setWindowPosition(int windowPosition) {
        this.windowPosition = windowPosition;
    }

    /**
     * @param location 停靠类型
     */
    public void setAlign(int location) {
        this.align = location;
    }

    /**
     * @return 参数面板的停靠类型
     */
    public int getAlign() {
        return align;
    }
    
    /**
     * parameterInterface.
     *
     * @return
     */
    public ParameterUI getParameterUI() {
        return parameterUI;
    }

    /**
     * @param parameterUI 要设置的 parameterUI
     */
    public void setParameterUI(ParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    /**
     * add Parameter.
     *
     * @param parameter
     */
    public void addParameter(Parameter parameter) {
    	// A parameter whose name matches one already held is ignored even if its other settings
    	// differ; e.g. adding "area" when "area" exists leaves the list unchanged.
    	if (hasParameter(parameter)) {
            return;
        }
        this.parameters.add(parameter);
    }
    
    private boolean hasParameter(Parameter p) {
        // Copies the list to an array on each call, so each add scans all current parameters.
        Parameter[] array = getParameters();
        for(int i = 0; i < array.length; i++) {
            if(ComparatorUtils.equals(p.getName(), array[i].getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * clear parameters.
     */
    public void clearParameters() {
        this.parameters.clear();
    }

    /**
     * clean a Parameter.
     *
     * @param parameter
     */
    public void clearParameter(Parameter parameter) {
        // Removes by the Parameter's own equals, not by name, so a different object with the same
        // name may not be removed.
        this.parameters.remove(parameter);
    }

    /**
     * get Parameters.
     *
     * @return
     */
    public Parameter[] getParameters() {
        // Returns a new array each call; replacing its slots does not alter the list, though the
        // Parameter objects are shared.
        return (Parameter[]) parameters.toArray(new Parameter[parameters.size()]);
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * Read the component.
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        String tmpVal = null;

        // Only child nodes are handled; the element's own start tag and any unknown child tags
        // change nothing.
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();

            if ("Attributes".equals(tmpName)) {
                this.setShowWindow(reader.getAttrAsBoolean("showWindow", false));
                this.setDelayPlaying(reader.getAttrAsBoolean("delayPlaying", true));
                this.setWindowPosition(reader.getAttrAsInt("windowPosition", 1));
                this.setAlign(reader.getAttrAsInt("align", 1));
            } else if ("ParameterUI".equals(tmpName)) {
                setParameterUI(ReportXMLUtils.readParameterUI(reader));
            } else if ("PWTitle".equals(tmpName)) {
                setParameterWindowTitle(reader.getElementValue());
            } else if ("Parameter".equals(tmpName)) {
                parameters.add(BaseXMLUtils.readParameter(reader));
            } else if ("Parameters".equals(tmpName)) {
            	parameters.addAll(Arrays.asList(BaseXMLUtils.readParameters(reader)));
            } else if ("Background".equals(tmpName)) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            }
        }
    }

    /**
     * writing XML .
     *
     * @param writer The XML ouput stream.
     */
    public void writeXML(XMLPrintWriter writer) {

        // Written in a fixed order: Attributes, PWTitle, parameter UI, parameters, then the
        // optional background; readXML handles each by tag name, so order does not matter on
        // reading.
        writer.startTAG("Attributes")
                .attr("showWindow", showWindow)
                .attr("delayPlaying", delayPlaying)
                .attr("windowPosition", windowPosition)
                .attr("align", align)
                .end();
        
        writer.startTAG("PWTitle")
        .textNode(getParameterWindowTitle())
        .end();

        ReportXMLUtils.writeParameterUI(writer, parameterUI);

        int len = this.parameters.size();
        for (int i = 0; i < len; i++) {
            StableXMLUtils.writeParameter(writer, (Parameter) this.parameters.get(i));
        }

        // Skipped when equal to the default, so a reader that sees no Background element keeps its
        // initial grey.
        if (!ColorBackground.getInstance(new Color(0xee, 0xee, 0xee)).equals(background)) {
            BaseXMLUtils.writeBackground(writer, background);
        }
    }

    /**
     * Clones the Attr.
     *
     * @return The clone.
     * @throws CloneNotSupportedException if a subclass of this class is not Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the lines below replace the UI and the parameter
        // list so the copy shares neither with the original.
        TemplateParameterAttr newAttr = (TemplateParameterAttr) super.clone();
        if (parameterUI != null) {
            newAttr.parameterUI = (ParameterUI) parameterUI.clone();
        }
        // A fresh list is needed because the shallow copy still points at this list; each
        // parameter is cloned into it, so editing one object's parameters leaves the other's
        // alone.
        newAttr.parameters = new ArrayList();
        int len = this.parameters.size();
        for (int i = 0; i < len; i++) {
            newAttr.parameters.add(((Parameter) this.parameters.get(i)).clone());
        }
        return newAttr;
    }

    @Override
    public boolean equals(Object o) {
    	// Both objects must match on all eight instance fields, including the parameter list and
    	// the parameter UI, for equals to return true.
    	return o instanceof TemplateParameterAttr
    			&& (this.delayPlaying == ((TemplateParameterAttr) o).delayPlaying)
                && (this.showWindow == ((TemplateParameterAttr) o).showWindow)
                && (this.align == ((TemplateParameterAttr) o).align)
                && (this.windowPosition == ((TemplateParameterAttr) o).windowPosition)
                && ComparatorUtils.equals(this.background, ((TemplateParameterAttr) o).background)
                && ComparatorUtils.equals(this.parameters, ((TemplateParameterAttr) o).parameters)
                && ComparatorUtils.equals(this.parameterWindowTitle, ((TemplateParameterAttr) o).parameterWindowTitle)
                && ComparatorUtils.equals(this.parameterUI, ((TemplateParameterAttr) o).parameterUI);
    }
}

/*
 * Reads report-level parameter-panel settings, reusing the fields, writing, cloning and equality
 * of TemplateParameterAttr but replacing its readXML. Each child element is handled as in the
 * parent for Attributes, PWTitle, Parameter, Parameters, ParameterUI and Background. In addition
 * it accepts a ParameterInterface element, treats the DefaultParameterInterface class as "no
 * window", and consumes a PP element without keeping anything.
 */
package com.fr.main.parameter;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.util.Arrays;

/**
 * The Parameter Attribute.
 */
public class ReportParameterAttr extends TemplateParameterAttr {
    public ReportParameterAttr() {
        super();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();

            if ("Attributes".equals(tmpName)) {
                // A missing attribute gives showWindow false, delayPlaying true, windowPosition 1
                // (EMBED) and align 1 (CENTERPOSITION).
                this.setShowWindow(reader.getAttrAsBoolean("showWindow", false));
                this.setDelayPlaying(reader.getAttrAsBoolean("delayPlaying", true));
                this.setWindowPosition(reader.getAttrAsInt("windowPosition", 1));
                this.setAlign(reader.getAttrAsInt("align", 1));
            } else if ("ParameterInterface".equals(tmpName) || "ParameterUI".equals(tmpName)) {
                // When the class attribute names DefaultParameterInterface, no UI is read and
                // parameterUI keeps its previous value; only the window is turned off.
                if (ComparatorUtils.equals(reader.getAttrAsString("class", null), "com.fr.main.parameter.DefaultParameterInterface")) {
                    this.setShowWindow(false);
                } else {
                    setParameterUI(ReportXMLUtils.readParameterUI(reader));
                }
            } else if ("PWTitle".equals(tmpName)) {
                setParameterWindowTitle(reader.getElementValue());
            } else if ("Parameter".equals(tmpName)) {
                // Appended directly, skipping the name check of addParameter, so two elements with
                // the same name give two entries.
                parameters.add(BaseXMLUtils.readParameter(reader));
            } else if ("Parameters".equals(tmpName)) {
                parameters.addAll(Arrays.asList(BaseXMLUtils.readParameters(reader)));
            } else if ("Background".equals(tmpName)) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if ("PP".equals(tmpName)) {
                // skip the content of the PP element
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                    }
                });
            }
        }
    }

}

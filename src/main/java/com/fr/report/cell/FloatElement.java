/*
 * Keeps one floating element's name, sheet position and size, value, style, hyperlink group and
 * privilege control. These are serialised as a sequence of child nodes, and clone deep-copies the
 * value, hyperlinks and privileges. Position setters turn null into UNIT.ZERO, and the
 * clipped-page distances are transient overrides that the getters fall back from. Privilege state
 * lives in a CellPrivilegeControl created on first access, and the authority methods edit its
 * invisible-role set and per-role new-value map.
 */
package com.fr.report.cell;

import com.fr.base.BaseUtils;
import com.fr.base.BaseXMLUtils;
import com.fr.base.Style;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.NameJavaScriptGroup;
import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * An element that floats over the cell grid: a value with a style, placed by its distance from
 * the left and top of the sheet and its width and height. Inside a clipped page the element can
 * carry its distances from that page's left and top.
 */
public class FloatElement implements Elem, XMLable {

    public static final String XML_TAG = "FloatElement";

    private String name;
    private UNIT leftDistance = UNIT.ZERO;
    private UNIT topDistance = UNIT.ZERO;
    /**
     * The default size is set through FU.valueOfPix; readXML replaces it with whatever a Location
     * node holds.
     */
    private UNIT width = FU.valueOfPix(100, 96);
    private UNIT height = FU.valueOfPix(20, 96);

    /**
     * Transient and never written to or read from XML; null until set, and the getters then fall
     * back to the sheet distances.
     */
    private transient UNIT leftDistance_inClippedPage;
    private transient UNIT topDistance_inClippedPage;

    /**
     * Primitive.NULL rather than null is the starting value, but the constructor and setValue
     * accept null, and writeXML then writes no value node.
     */
    private Object value = Primitive.NULL;
    private Style style = Style.DEFAULT_STYLE;
    private NameJavaScriptGroup nameHyperlinkGroup;
    private CellPrivilegeControl cellPrivilegeControl;

    public FloatElement() {
    }

    public FloatElement(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UNIT getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(UNIT leftDistance) {
        this.leftDistance = leftDistance == null ? UNIT.ZERO : leftDistance;
    }

    public UNIT getTopDistance() {
        return topDistance;
    }

    public void setTopDistance(UNIT topDistance) {
        this.topDistance = topDistance == null ? UNIT.ZERO : topDistance;
    }

    public UNIT getWidth() {
        return width;
    }

    public void setWidth(UNIT width) {
        this.width = width == null ? UNIT.ZERO : width;
    }

    public UNIT getHeight() {
        return height;
    }

    public void setHeight(UNIT height) {
        this.height = height == null ? UNIT.ZERO : height;
    }

    /**
     * The distance from the left of the clipped page; the sheet distance while none was set.
     */
    public UNIT getLeftDistance_inClippedPage() {
        // Example: with leftDistance 50 and nothing set this returns 50, after
        // setLeftDistance_inClippedPage(10) it returns 10, and setting null again restores the
        // fallback.
        return leftDistance_inClippedPage == null ? leftDistance : leftDistance_inClippedPage;
    }

    public void setLeftDistance_inClippedPage(UNIT left) {
        this.leftDistance_inClippedPage = left;
    }

    public UNIT getTopDistance_inClippedPage() {
        return topDistance_inClippedPage == null ? topDistance : topDistance_inClippedPage;
    }

    public void setTopDistance_inClippedPage(UNIT top) {
        this.topDistance_inClippedPage = top;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Style getStyle() {
        // setStyle accepts null, so the default style is put back here on the next read instead.
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return nameHyperlinkGroup;
    }

    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
        this.nameHyperlinkGroup = nameHyperlinkGroup;
    }

    public CellPrivilegeControl getCellPrivilegeControl() {
        // Created on first use, so even a read-only check such as isDoneNewValueAuthority leaves a
        // control behind that writeXML then writes out.
        if (cellPrivilegeControl == null) {
            cellPrivilegeControl = new CellPrivilegeControl();
        }
        return cellPrivilegeControl;
    }

    public boolean isDoneAuthority(String role) {
        // A null role short-circuits before the control is touched, so it is never reported hidden
        // and creates no control.
        return role != null && getCellPrivilegeControl().checkInvisible(role);
    }

    public boolean isDoneNewValueAuthority(String role) {
        return role != null && getCellPrivilegeControl().getNewValueMap().containsKey(role);
    }

    public void changeAuthorityState(String role, boolean isVisible) {
        if (role == null) {
            return;
        }
        // Showing a role only removes it from the invisible set and keeps any new value; hiding it
        // also drops that role's new value.
        if (isVisible) {
            getCellPrivilegeControl().removeInvisibleRole(role);
        } else {
            getCellPrivilegeControl().addInvisibleRole(role);
            getCellPrivilegeControl().getNewValueMap().remove(role);
        }
    }

    public void changeNewValueAuthorityState(String role, boolean isChooseNewValue, Object newValue) {
        if (role == null) {
            return;
        }
        // The earlier entry is removed first, so passing isChooseNewValue false clears the role's
        // new value and true replaces it with newValue.
        getCellPrivilegeControl().getNewValueMap().remove(role);
        if (isChooseNewValue) {
            getCellPrivilegeControl().getNewValueMap().put(role, newValue);
        }
    }

    public void cleanAuthority(String role) {
        if (role == null) {
            return;
        }
        getCellPrivilegeControl().removeInvisibleRole(role);
        getCellPrivilegeControl().getNewValueMap().remove(role);
    }

    public void readXML(XMLableReader reader) {
        // The name attribute defaults to null, so reading a node without it clears any name set
        // before.
        if (reader.isAttr()) {
            this.name = reader.getAttrAsString("name", null);
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // A FloatElementName child overrides the attribute but keeps the current name when it
            // carries no name attribute.
            if ("FloatElementName".equals(tagName)) {
                this.name = reader.getAttrAsString("name", this.name);
            } else if ("Location".equals(tagName)) {
                // Each missing Location attribute becomes zero, e.g. a node with only leftDistance
                // and topDistance gives zero width and height; the longs are FU amounts, the same
                // form writeXML emits through toFU.
                this.leftDistance = FU.getInstance(reader.getAttrAsLong("leftDistance", 0));
                this.topDistance = FU.getInstance(reader.getAttrAsLong("topDistance", 0));
                this.width = FU.getInstance(reader.getAttrAsLong("width", 0));
                this.height = FU.getInstance(reader.getAttrAsLong("height", 0));
            } else if ("O".equals(tagName) || "Object".equals(tagName)) {
                this.value = GeneralXMLTools.readObject(reader);
            } else if ("Style".equals(tagName)) {
                this.style = BaseXMLUtils.readFullStyle(reader);
            } else if ("NameJavaScriptGroup".equals(tagName) || "NameHyperlinkGroup".equals(tagName)) {
                NameJavaScriptGroup g = new NameJavaScriptGroup();
                reader.readXMLObject(g);
                this.nameHyperlinkGroup = g;
            } else if ("PrivilegeControl".equals(tagName)) {
                // A freshly read control replaces any earlier one, whether it was read before or
                // created on first use.
                CellPrivilegeControl cpc = new CellPrivilegeControl();
                reader.readXMLObject(cpc);
                this.cellPrivilegeControl = cpc;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Only a non-empty name gets a FloatElementName node; null and empty names write nothing.
        if (StringUtils.isNotEmpty(name)) {
            writer.startTAG("FloatElementName").attr("name", name).end();
        }
        // Location is always written, even at the default size, so a reader of this output never
        // falls back to the zero defaults.
        writer.startTAG("Location")
                .attr("leftDistance", leftDistance.toFU())
                .attr("topDistance", topDistance.toFU())
                .attr("width", width.toFU())
                .attr("height", height.toFU())
                .end();
        // A null value writes nothing, so reading the output back leaves the Primitive.NULL
        // default, not null.
        if (value != null) {
            GeneralXMLTools.writeObject(writer, value);
        }
        // Compared by identity: only a style other than the shared default instance is written,
        // and a missing Style node reads back as that default.
        if (style != null && style != Style.DEFAULT_STYLE) {
            BaseXMLUtils.writeStyle(writer, style);
        }
        if (nameHyperlinkGroup != null) {
            nameHyperlinkGroup.writeXML(writer);
        }
        if (cellPrivilegeControl != null) {
            cellPrivilegeControl.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so name, distances, size and style stay shared;
        // value, hyperlink group and privilege control are copied so that edits to them stay in
        // one element.
        FloatElement cloned = (FloatElement) super.clone();
        if (value != null) {
            cloned.value = BaseUtils.cloneObject(value);
        }
        if (nameHyperlinkGroup != null) {
            cloned.nameHyperlinkGroup = (NameJavaScriptGroup) nameHyperlinkGroup.clone();
        }
        if (cellPrivilegeControl != null) {
            cloned.cellPrivilegeControl = (CellPrivilegeControl) cellPrivilegeControl.clone();
        }
        return cloned;
    }

    public boolean equals(Object o) {
        // The privilege control and the clipped-page distances take no part in equality; hashCode
        // uses only the name, which equals also compares, so equal elements hash alike.
        if (!(o instanceof FloatElement)) {
            return false;
        }
        FloatElement f = (FloatElement) o;
        return ComparatorUtils.equals(name, f.name)
                && ComparatorUtils.equals(leftDistance, f.leftDistance)
                && ComparatorUtils.equals(topDistance, f.topDistance)
                && ComparatorUtils.equals(width, f.width)
                && ComparatorUtils.equals(height, f.height)
                && ComparatorUtils.equals(value, f.value)
                && ComparatorUtils.equals(style, f.style)
                && ComparatorUtils.equals(nameHyperlinkGroup, f.nameHyperlinkGroup);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return "FloatElement[" + name + "]";
    }
}

/*
 * Carries what is needed to draw one piece of a cell that paging cut: the visible clip, the full
 * paint area and the whole cell's value. It stores them inside an XML node the caller owns, with
 * the rectangles as text attributes converted by BaseXMLUtils and the value as a child object
 * node. Every field may be null, and each null one is skipped when writing and left untouched when
 * its attribute or node is absent on reading.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.BaseUtils;
import com.fr.base.BaseXMLUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Rectangle;

/**
 * What is left of a cell that paging cut into pieces: the clip (the visible part, relative to the
 * piece), the paint rectangle (where the whole cell is painted, relative to the piece) and the
 * value the whole cell had.
 */
public class BrokenCellInfo implements XMLable {

    private Rectangle clipInfo;
    private Rectangle paintInfo;
    private Object oriValue;

    public BrokenCellInfo() {
    }

    public BrokenCellInfo(Rectangle clipInfo, Rectangle paintInfo, Object oriValue) {
        this.clipInfo = clipInfo;
        this.paintInfo = paintInfo;
        this.oriValue = oriValue;
    }

    public Rectangle getClipInfo() {
        return clipInfo;
    }

    public void setClipInfo(Rectangle clipInfo) {
        this.clipInfo = clipInfo;
    }

    public Rectangle getPaintInfo() {
        return paintInfo;
    }

    public void setPaintInfo(Rectangle paintInfo) {
        this.paintInfo = paintInfo;
    }

    public Object getOriValue() {
        return oriValue;
    }

    public void setOriValue(Object oriValue) {
        this.oriValue = oriValue;
    }

    /**
     * Reads the attributes of the node it is placed on (clip, paint) and an &lt;O&gt; child with
     * the original value.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String tmp;
            // The text is parsed by the same utility class that getRectangleText writes with, so a
            // written rectangle reads back unchanged.
            if ((tmp = reader.getAttrAsString("clip", null)) != null) {
                this.clipInfo = BaseXMLUtils.readRectangle(tmp);
            }
            if ((tmp = reader.getAttrAsString("paint", null)) != null) {
                this.paintInfo = BaseXMLUtils.readRectangle(tmp);
            }
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Either tag name holds the value, matching how FloatElement reads its own value node.
            if ("O".equals(tagName) || "Object".equals(tagName)) {
                this.oriValue = GeneralXMLTools.readObject(reader);
            }
        }
    }

    /**
     * Writes into the node the caller opened: attributes first, then the original value.
     */
    public void writeXML(XMLPrintWriter writer) {
        // These attributes belong to the caller's open start tag, so they have to be written
        // before the value's child node starts.
        if (clipInfo != null) {
            writer.attr("clip", BaseXMLUtils.getRectangleText(clipInfo));
        }
        if (paintInfo != null) {
            writer.attr("paint", BaseXMLUtils.getRectangleText(paintInfo));
        }
        if (oriValue != null) {
            GeneralXMLTools.writeObject(writer, oriValue);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        BrokenCellInfo cloned = (BrokenCellInfo) super.clone();
        if (clipInfo != null) {
            // java.awt.Rectangle is mutable, so each one is copied; sharing it would let a change
            // to the clone's clip also move the original's.
            cloned.clipInfo = new Rectangle(clipInfo);
        }
        if (paintInfo != null) {
            cloned.paintInfo = new Rectangle(paintInfo);
        }
        if (oriValue != null) {
            // The value is copied through BaseUtils.cloneObject rather than shared with the
            // original piece.
            cloned.oriValue = BaseUtils.cloneObject(oriValue);
        }
        return cloned;
    }
}

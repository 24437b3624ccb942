/*
 * Keeps a chart legend's position, font, visibility and border, and builds the LegendGlyph used
 * for drawing. New legends take their font from the context defaults and get a gray border with
 * style 0. XML stores position and visibility in an "Attr" child, with the font as its own child
 * tag.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseXMLUtils;
import com.fr.base.FRContext;
import com.fr.chart.chartglyph.GeneralInfo;
import com.fr.chart.chartglyph.LegendGlyph;
import com.fr.chart.chartglyph.LegendItem;
import com.fr.general.ComparatorUtils;
import com.fr.general.DefaultValues;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

public class Legend extends GeneralInfo {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Legend";
    /**
     * Defaults to 4 both here and when the XML omits the attribute.
     */
    private int position = 4;

    private FRFont frFont;
    private boolean legendVisible = true;

    public Legend() {
        DefaultValues defaultValues = FRContext.getDefaultValues();
        frFont = defaultValues.getFRFont();
        this.setBorderColor(new Color(150, 150, 150));
        this.setBorderStyle(0);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FRFont getFRFont() {
        return this.frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public void setLegendVisible(boolean visible) {
        this.legendVisible = visible;
    }

    public boolean isLegendVisible() {
        return this.legendVisible;
    }

    public LegendGlyph createLegendGlyph(LegendItem[] legendItems) {
        // Returns null when the legend is hidden, so callers must handle a missing glyph.
        if (!isLegendVisible()) {
            return null;
        }

        LegendGlyph resultLegendGlyph = new LegendGlyph(legendItems);
        resultLegendGlyph.setFont(frFont);
        resultLegendGlyph.setGeneralInfo(this);
        resultLegendGlyph.setPosition(position);
        resultLegendGlyph.setVisible(isLegendVisible());
        return resultLegendGlyph;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Legend newLegend = (Legend) super.clone();
        // The font is cloned so that editing the copy's font does not change the original's.
        if (this.getFRFont() != null) {
            newLegend.setFRFont((FRFont) this.getFRFont().clone());
        }
        return newLegend;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // Position is accepted either as an attribute on the Legend element itself or inside the
        // "Attr" child, and a later read overwrites an earlier one.
        if (reader.isAttr()) {
            setPosition(reader.getAttrAsInt("position", 4));
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (BaseXMLUtils.isFRFontTagName(tagName)) {
                setFRFont(BaseXMLUtils.readFRFont(reader));
            }

            if ("Attr".equals(tagName)) {
                setPosition(reader.getAttrAsInt("position", 4));
                setLegendVisible((reader.getAttrAsBoolean("visible", true)));
            }
        }

    }

    public void writeXML(XMLPrintWriter writer) {
        // The Legend tag wraps the parent's output, and writer.end() closes it after the font.
        writer.startTAG(Legend.XML_TAG);
        super.writeXML(writer);
        writer.startTAG("Attr")
                .attr("position", this.getPosition())
                .attr("visible", this.legendVisible)
                .end();

        if (this.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        writer.end();
    }


    public boolean equals(Object ob) {
        return ob instanceof Legend
                && super.equals(ob)
                && ((Legend) ob).legendVisible == legendVisible
                && ((Legend) ob).position == position
                && ComparatorUtils.equals(((Legend) ob).frFont, frFont);
    }
}

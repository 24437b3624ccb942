/*
 * A cell presentation that shows a fixed text in place of the cell value, falling back to the
 * superclass when no text is set. Both present variants end in the two-argument one, and the cell
 * position is ignored. readXML and writeXML keep the text inside a TextPresent element and omit it
 * when it is null, so a null text stays null across a save and load.
 */
package com.fr.base.present;

import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 用一段固定的文本代替单元格的值显示, XML为&lt;TextPresent&gt;文本&lt;/TextPresent&gt;.
 * 没有文本时按AbstractPresent显示原值.
 */
public class TextPresent extends AbstractPresent {

    private static final long serialVersionUID = 2806395302640937148L;

    private static final String TEXT_TAG = "TextPresent";

    private String text = null;

    public TextPresent() {
    }

    public TextPresent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object present(Object value, Calculator calculator) {
        if (text == null) {
            return super.present(value, calculator);
        }
        return text;
    }

    public Object present(Object value, Calculator calculator, ColumnRow cr) {
        return present(value, calculator);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && TEXT_TAG.equals(reader.getTagName())) {
            String tmpVal = reader.getElementValue();
            if (tmpVal != null) {
                // Trimmed on read, so " total " is saved as written but loaded back as "total"; a
                // null element value leaves the current text unchanged.
                this.text = tmpVal.trim();
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (text != null) {
            writer.startTAG(TEXT_TAG).textNode(text).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof TextPresent && ComparatorUtils.equals(text, ((TextPresent) obj).text);
    }
}

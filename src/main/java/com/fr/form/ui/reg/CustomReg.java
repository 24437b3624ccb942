/*
 * Keeps a user-written regular expression as the check text, and it is never null, since both
 * constructors and the setter turn null into the empty text. The text is stored in the "reg"
 * attribute, and writeXML leaves that attribute out when the text is empty.
 */
package com.fr.form.ui.reg;

import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A check given by a user-written regular expression, stored in the "reg" attribute.
 */
public class CustomReg extends RegExp {

    private String regex;

    public CustomReg() {
        this(StringUtils.EMPTY);
    }

    public CustomReg(String regex) {
        this.regex = regex == null ? StringUtils.EMPTY : regex;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex == null ? StringUtils.EMPTY : regex;
    }

    public String toRegText() {
        return regex;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // A missing attribute reads back as the empty text, which is also the case writeXML
            // leaves unwritten.
            this.regex = reader.getAttrAsString("reg", StringUtils.EMPTY);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (StringUtils.isNotEmpty(regex)) {
            writer.attr("reg", regex);
        }
    }
}

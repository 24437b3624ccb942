/*
 * Maps a value to an ObjectXMLWriter that holds its type mark, an optional class name and a
 * writeXML for its content. The as method checks the value's kind top down and the first match
 * wins. text writes a string node, xml delegates to the value's own writeXML, and a few kinds have
 * their own writers.
 */
package com.fr.general;

import com.fr.cache.Attachment;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.js.WidgetName;
import com.fr.stable.xml.ObjectXMLWriter;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLable;

import java.awt.Image;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Chooses how a value is written in XML: its type mark "t" (the one BaseObjectTokenizer reads
 * back), its class, and its content.
 */
public class BaseObjectXMLWriterFinder implements ObjectXMLWriterFinder {

    /**
     * Keeps milliseconds, so written dates keep full Date precision.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Order matters: a value of several matching kinds gets the first one, for example a
     * FormulaProvider that is also XMLable is marked Formula, not XMLable.
     */
    public ObjectXMLWriter as(final Object object) {
        // A Java null and Primitive.NULL are written alike: type NULL with an empty body.
        if (object == null || object == Primitive.NULL) {
            return new Writer("NULL", null) {
                public void writeXML(XMLPrintWriter writer) {
                }
            };
        }
        if (object instanceof String) {
            // Strings are escaped by specialString so control characters and "&#" come back as
            // they were.
            return text("S", specialString((String) object));
        }
        if (object instanceof Double) {
            return text("D", object.toString());
        }
        if (object instanceof Boolean) {
            return text("B", object.toString());
        }
        if (object instanceof Integer) {
            return text("I", object.toString());
        }
        if (object instanceof Long) {
            return text("L", object.toString());
        }
        if (object instanceof Float) {
            return text("F", object.toString());
        }
        if (object instanceof BigInteger) {
            return text("BigInteger", object.toString());
        }
        if (object instanceof BigDecimal) {
            return text("BigDecimal", ((BigDecimal) object).toString());
        }
        if (object instanceof Short || object instanceof Byte) {
            return text("I", object.toString());
        }
        if (object instanceof Date) {
            return text("Date", DateUtils.getDate2Str(DATE_PATTERN, (Date) object));
        }
        if (object instanceof FArray) {
            return xml("FARRAY", null, (FArray) object);
        }
        if (object instanceof FormulaProvider) {
            String className = object.getClass().getName();
            // A class name ending in ResultFormula, such as "a.b.ResultFormula", gets the RFormula
            // mark; any other formula gets Formula. Both record the class name.
            String type = className.endsWith("ResultFormula") ? "RFormula" : "Formula";
            return xml(type, className, object);
        }
        if (object instanceof WidgetName) {
            return xml("WidgetName", object.getClass().getName(), object);
        }
        if (object instanceof Image) {
            return new Writer("Image", null) {
                public void writeXML(XMLPrintWriter writer) {
                    // The image content is written by GeneralXMLTools.writeImage; no class name is
                    // recorded.
                    GeneralXMLTools.writeImage(writer, (Image) object);
                }
            };
        }
        if (object instanceof ParameterProvider) {
            return new Writer("Parameter", null) {
                public void writeXML(XMLPrintWriter writer) {
                    StableXMLUtils.writeParameter(writer, (ParameterProvider) object);
                }
            };
        }
        if (object instanceof Attachment) {
            // Only the attachment's id is written, not its content.
            return text("Attachment", ((Attachment) object).getID());
        }
        if (object instanceof Decrypt) {
            // written back as it was read: still enciphered
            return text("Encrypt", ((Decrypt) object).getEncryptedValue());
        }
        if (object instanceof PageCalObj) {
            // No class name is recorded for PCOBJ, unlike the XMLable case below.
            return xml("PCOBJ", null, object);
        }
        if (object instanceof XMLable) {
            return xml("XMLable", object.getClass().getName(), object);
        }
        // Any other value is written as its toString under the S mark, so it is read back as text,
        // not as its own type.
        return text("S", specialString(object.toString()));
    }

    /**
     * Element values are read with their line ends dropped and character references restored
     * (StableUtils.readSpecailString), so control characters and a "&amp;" before "#" are
     * written as references.
     */
    private static String specialString(String str) {
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Tab is the only control character kept as is; "&" is escaped only when "#" follows,
            // so "a&#b" becomes "a&#38;#b" and "\n" becomes "&#10;".
            if ((c < 0x20 && c != '\t') || (c == '&' && str.startsWith("#", i + 1))) {
                sb.append("&#").append((int) c).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static ObjectXMLWriter text(String type, final String value) {
        return new Writer(type, null) {
            public void writeXML(XMLPrintWriter writer) {
                // A null value, such as an Attachment id or encrypted value that is null, gives an
                // empty element.
                if (value != null) {
                    writer.textNode(value);
                }
            }
        };
    }

    private static ObjectXMLWriter xml(String type, String className, final Object object) {
        return new Writer(type, className) {
            public void writeXML(XMLPrintWriter writer) {
                // Values that are not XMLWriter instances get an empty element with only the type
                // and class name.
                if (object instanceof XMLWriter) {
                    ((XMLWriter) object).writeXML(writer);
                }
            }
        };
    }

    /**
     * Holds the type mark and class name returned to the caller; each use supplies writeXML as an
     * anonymous subclass.
     */
    private abstract static class Writer implements ObjectXMLWriter {
        private final String type;
        private final String className;

        Writer(String type, String className) {
            this.type = type;
            this.className = className;
        }

        public String type() {
            return type;
        }

        public String className() {
            return className;
        }
    }
}

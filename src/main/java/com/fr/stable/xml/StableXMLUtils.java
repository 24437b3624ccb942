/*
 * Reads and writes report parameters and cell positions as xml. Reading walks the children of a
 * "Parameters" element through XMLableReader.readXMLObject. For each child it asks
 * StableFactory.createXmlObject for an empty object named after the tag, and that object fills
 * itself. Writing mirrors this: the tag is chosen from the parameter's class, and the parameter
 * writes its own content between the tags. Both sides use the same two tag names, so every element
 * writeParameter produces is one readParameters picks up.
 */
package com.fr.stable.xml;

import com.fr.stable.ColumnRow;
import com.fr.stable.ParameterProvider;
import com.fr.stable.bridge.StableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Xml reading and writing of parameters and cell positions.
 */
public class StableXMLUtils {

    private static final String PARAMETER = "Parameter";
    private static final String MULTI_FIELD_PARAMETER = "MultiFieldParameter";

    private StableXMLUtils() {
    }

    /**
     * Reads the "Parameter" / "MultiFieldParameter" children of the current element.
     * @param reader the reader standing on the "Parameters" element
     * @return the parameters
     */
    public static ParameterProvider[] readParameters(XMLableReader reader) {
        final List parameterList = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // The callback also runs for the attribute phase and for text pieces, but only
                // child elements pass this check.
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();
                    if (PARAMETER.equals(tagName) || MULTI_FIELD_PARAMETER.equals(tagName)) {
                        ParameterProvider parameter = readParameter(reader, tagName);
                        // Elements with other names are skipped, and a parameter the factory
                        // cannot make is dropped. The array can therefore be shorter than the
                        // number of children, and it is empty, not null, when nothing matches.
                        if (parameter != null) {
                            parameterList.add(parameter);
                        }
                    }
                }
            }
        });
        return (ParameterProvider[]) parameterList.toArray(new ParameterProvider[parameterList.size()]);
    }

    /**
     * Reads the current element as a parameter (the object registered as "Parameter"), or the
     * parameter element inside it when it is an object element.
     * @param reader the reader standing on the parameter element
     * @return the parameter, null if no parameter type is registered
     */
    public static ParameterProvider readParameter(XMLableReader reader) {
        String tagName = reader.getTagName();
        // When the current element is neither tag, its children are searched and the first
        // parameter found is returned. If none is found, execution goes on and reads the current
        // element itself as a plain "Parameter". readXMLObject puts the reader back on this
        // element afterwards, so getTagName on the last line still names it.
        if (!PARAMETER.equals(tagName) && !MULTI_FIELD_PARAMETER.equals(tagName)) {
            // an object element ("O") holds the parameter element that writeParameter wrote
            ParameterProvider[] inner = readParameters(reader);
            if (inner.length > 0) {
                return inner[0];
            }
        }
        return readParameter(reader, MULTI_FIELD_PARAMETER.equals(reader.getTagName()) ? MULTI_FIELD_PARAMETER : PARAMETER);
    }

    private static ParameterProvider readParameter(XMLableReader reader, String description) {
        // The factory may return null for an unknown name. A "MultiFieldParameter" then falls back
        // to a "Parameter" object, so its element is still read, into the simpler type. Null, or
        // an object that cannot read xml, yields null without touching the reader.
        Object parameter = StableFactory.createXmlObject(description);
        if (parameter == null && !PARAMETER.equals(description)) {
            parameter = StableFactory.createXmlObject(PARAMETER);
        }
        if (!(parameter instanceof XMLReadable)) {
            return null;
        }
        // Fills the object from the element the reader stands on: first its attributes, then its
        // children.
        reader.readXMLObject((XMLReadable) parameter);
        return (ParameterProvider) parameter;
    }

    /**
     * Writes a "Parameters" element holding the parameters. Nothing is written for null.
     */
    public static void writeParameters(XMLPrintWriter writer, ParameterProvider[] parameters) {
        if (parameters == null) {
            return;
        }
        // An empty array still writes an empty element, <Parameters/>, while null writes nothing.
        // Null entries are skipped inside writeParameter.
        writer.startTAG("Parameters");
        for (int i = 0; i < parameters.length; i++) {
            writeParameter(writer, parameters[i]);
        }
        writer.end();
    }

    /**
     * Writes one parameter element ("MultiFieldParameter" for that kind, "Parameter" otherwise).
     * Nothing is written for null.
     */
    public static void writeParameter(XMLPrintWriter writer, ParameterProvider parameter) {
        if (parameter == null) {
            return;
        }
        // The tag follows the exact simple class name, so any class named otherwise, subclasses
        // included, is written as "Parameter". On reading, readParameter then asks the factory for
        // a "Parameter" object.
        String tagName = MULTI_FIELD_PARAMETER.equals(parameter.getClass().getSimpleName()) ? MULTI_FIELD_PARAMETER : PARAMETER;
        writer.startTAG(tagName);
        // A parameter that is not an XMLWriter gives an empty element, which readParameter still
        // turns into a fresh parameter.
        if (parameter instanceof XMLWriter) {
            ((XMLWriter) parameter).writeXML(writer);
        }
        writer.end();
    }

    /**
     * Writes a "ColumnRow" element with "column" and "row" attributes. Nothing is written for
     * null.
     */
    public static void writeColumnRow(XMLPrintWriter writer, ColumnRow columnRow) {
        if (columnRow == null) {
            return;
        }
        // With no text or children, end() closes it as a self-closing element, for example
        // <ColumnRow column="2" row="5"/>.
        writer.startTAG("ColumnRow").attr("column", columnRow.getColumn()).attr("row", columnRow.getRow()).end();
    }

    /**
     * Escapes text for use in an xml attribute value.
     * @param text the text
     * @return the escaped text, "" for null
     */
    public static String xmlAttrEncode(String text) {
        if (text == null) {
            return "";
        }
        // Uses the same escaping as attribute values written by XMLPrintWriter. For example, a"b<c
        // becomes a&quot;b&lt;c, and a newline becomes &#10;, so the value survives a parser's
        // attribute normalisation.
        return XMLPrintWriter.escape(text, true);
    }
}

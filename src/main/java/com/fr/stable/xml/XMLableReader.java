/*
 * Reads xml in two stages. create pulls the StAX events once into a tree of Element objects, whose
 * nodes list keeps child elements and text pieces in document order; the parser is then closed and
 * all reading works on the tree. The reader itself is a cursor: current, phase and content say
 * which element or text piece a callback is looking at. readXMLObject moves the cursor through an
 * element's nodes and restores it afterwards, which lets callbacks nest. The attribute getters
 * read the element under the cursor, while the version and context attributes are shared by all
 * code reading the same document.
 */
package com.fr.stable.xml;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.awt.Color;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an xml document into XMLReadable objects.
 *
 * The document is parsed (StAX) into a light tree; the reader then stands on one element.
 * createXMLableReader leaves it on the root element. readXMLObject(obj) calls obj.readXML:
 * first with isAttr() true for the current element's attributes, then, for each child of the
 * element in document order, with isChildNode() true and the reader standing on that child, or
 * with isCharacters() true and getContent() giving a text piece. Whitespace-only text is skipped
 * unless ckeckBlankContent is set. A callback may call readXMLObject again to read the child it
 * stands on into another object.
 */
public class XMLableReader {

    /**
     * Outside any callback the phase is ATTR, so isAttr() is true and getContent() is null.
     */
    private static final int ATTR = 0;
    private static final int CHILD_NODE = 1;
    private static final int CHARACTERS = 2;

    /**
     * When true, whitespace-only text is kept: getElementValue returns it and readXMLObject
     * passes it to isCharacters callbacks. Otherwise such text counts as no text.
     */
    public boolean ckeckBlankContent = false;

    /**
     * The element under the cursor; a new reader stands on the root.
     */
    private Element current;
    private int phase = ATTR;
    /**
     * Meaningful only while the phase is CHARACTERS; getContent checks the phase before returning
     * it.
     */
    private String content;

    /**
     * Starts at the current format. setXmlVersionByString changes it, so callbacks that read later
     * elements see the document's own version.
     */
    private XMLVersion xmlVersion = new XMLVersion();
    /**
     * Created on the first setContextAttribute.
     */
    private Map contextAttributes;

    private XMLableReader(Element root) {
        this.current = root;
    }

    /**
     * @param xmlString the xml text
     * @return a reader on the root element, null for null text
     * @throws XMLStreamException if the text is not well-formed xml
     */
    public static XMLableReader createXMLableReader(String xmlString) throws XMLStreamException {
        if (xmlString == null) {
            return null;
        }
        // Because the input is already characters, the encoding named in the xml declaration plays
        // no part in decoding.
        return createXMLableReader(new StringReader(xmlString));
    }

    /**
     * @param in the xml bytes; the encoding comes from the xml declaration (UTF-8 by default)
     * @return a reader on the root element, null for a null stream
     * @throws XMLStreamException if the input is not well-formed xml
     */
    public static XMLableReader createXMLableReader(InputStream in) throws XMLStreamException {
        if (in == null) {
            return null;
        }
        return create(createFactory().createXMLStreamReader(in));
    }

    /**
     * @param reader the xml characters
     * @return a reader on the root element, null for a null reader
     * @throws XMLStreamException if the input is not well-formed xml
     */
    public static XMLableReader createXMLableReader(Reader reader) throws XMLStreamException {
        if (reader == null) {
            return null;
        }
        return create(createFactory().createXMLStreamReader(reader));
    }

    private static XMLInputFactory createFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Coalescing joins adjacent text and CDATA into one event, so "a<![CDATA[b]]>c" arrives as
        // the single piece "abc". With namespaces off, names are matched as written, prefix
        // included; qName rebuilds "p:name" for parsers that still report the prefix separately.
        // DTDs are not processed, and external entities are not resolved.
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory;
    }

    private static XMLableReader create(XMLStreamReader sr) throws XMLStreamException {
        try {
            Element root = null;
            // Open elements, innermost last. The text buffer collects the characters seen since
            // the last tag.
            List stack = new ArrayList();
            StringBuffer text = null;
            while (sr.hasNext()) {
                int event = sr.next();
                switch (event) {
                    case XMLStreamConstants.START_ELEMENT: {
                        Element parent = stack.isEmpty() ? null : (Element) stack.get(stack.size() - 1);
                        // Text is flushed into the parent before a child starts, and into the
                        // element itself when it ends. Each run of characters between two tags
                        // therefore becomes one text node, in its real position: "<A>x<B/>y</A>"
                        // gives A the nodes "x", B, "y".
                        if (parent != null && text != null) {
                            parent.addText(text.toString());
                        }
                        text = null;
                        Element element = new Element(qName(sr.getPrefix(), sr.getLocalName()));
                        int count = sr.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            element.addAttr(qName(sr.getAttributePrefix(i), sr.getAttributeLocalName(i)), sr.getAttributeValue(i));
                        }
                        if (parent == null) {
                            if (root == null) {
                                root = element;
                            }
                        } else {
                            parent.addElement(element);
                        }
                        stack.add(element);
                        break;
                    }
                    case XMLStreamConstants.END_ELEMENT: {
                        Element element = (Element) stack.remove(stack.size() - 1);
                        if (text != null) {
                            element.addText(text.toString());
                        }
                        text = null;
                        break;
                    }
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                    case XMLStreamConstants.SPACE:
                        // Characters outside the root element (the stack is empty) are not kept.
                        if (!stack.isEmpty()) {
                            if (text == null) {
                                text = new StringBuffer();
                            }
                            text.append(sr.getText());
                        }
                        break;
                    // Entity references arrive here only when the parser does not replace them
                    // itself; their text, when present, joins the surrounding characters.
                    case XMLStreamConstants.ENTITY_REFERENCE:
                        if (!stack.isEmpty() && sr.getText() != null) {
                            if (text == null) {
                                text = new StringBuffer();
                            }
                            text.append(sr.getText());
                        }
                        break;
                    default:
                        break;
                }
            }
            // Input with no element fails like malformed input, instead of producing a reader with
            // no current element.
            if (root == null) {
                throw new XMLStreamException("No root element.");
            }
            return new XMLableReader(root);
        } finally {
            sr.close();
        }
    }

    private static String qName(String prefix, String localName) {
        if (prefix == null || prefix.length() == 0) {
            return localName;
        }
        return prefix + ":" + localName;
    }

    /**
     * Reads the current element into obj (see the class comment).
     * @param obj the object to fill
     * @return obj
     */
    public XMLReadable readXMLObject(XMLReadable obj) {
        // Null returns null without any callback and leaves the cursor untouched.
        if (obj == null) {
            return null;
        }
        // Snapshot of the cursor. The finally block restores it even if a callback throws, so
        // after a nested readXMLObject on a child, the outer loop continues on the right element
        // and phase.
        Element element = current;
        int oldPhase = phase;
        String oldContent = content;
        try {
            // The attribute callback always comes first, even for an element with no attributes;
            // the attribute getters then simply return their defaults.
            phase = ATTR;
            content = null;
            obj.readXML(this);

            List nodes = element.nodes;
            for (int i = 0, len = nodes.size(); i < len; i++) {
                Object node = nodes.get(i);
                // Reset before every node so that, for a text piece, getTagName and the attribute
                // getters refer to this element and not to the child from the previous step.
                current = element;
                if (node instanceof Element) {
                    current = (Element) node;
                    phase = CHILD_NODE;
                    content = null;
                } else {
                    String text = (String) node;
                    // Whitespace between indented tags is stored as text nodes. With the flag off
                    // they are skipped here, so "<A>\n  <B/>\n</A>" produces only one node
                    // callback, for B.
                    if (!ckeckBlankContent && isBlank(text)) {
                        continue;
                    }
                    phase = CHARACTERS;
                    content = text;
                }
                obj.readXML(this);
            }
        } finally {
            current = element;
            phase = oldPhase;
            content = oldContent;
        }
        return obj;
    }

    /**
     * @return true while readXMLObject reports the current element's attributes
     */
    public boolean isAttr() {
        return phase == ATTR;
    }

    /**
     * @return true while readXMLObject stands on a child element
     */
    public boolean isChildNode() {
        return phase == CHILD_NODE;
    }

    /**
     * @return true while readXMLObject reports a text piece (see getContent)
     */
    public boolean isCharacters() {
        return phase == CHARACTERS;
    }

    /**
     * @return the text piece reported by an isCharacters callback, null otherwise
     */
    public String getContent() {
        return phase == CHARACTERS ? content : null;
    }

    /**
     * @return the name of the element the reader stands on
     */
    public String getTagName() {
        return current.name;
    }

    /**
     * The text of the current element: its text pieces joined. Whitespace between child
     * elements is not counted. Returns null when there is no text, or when the text is only
     * whitespace and ckeckBlankContent is false.
     * @return the text, or null
     */
    public String getElementValue() {
        // Inside an isCharacters callback, the piece itself is returned unchanged.
        if (phase == CHARACTERS) {
            return content;
        }
        List nodes = current.nodes;
        StringBuffer sb = null;
        for (int i = 0, len = nodes.size(); i < len; i++) {
            Object node = nodes.get(i);
            if (node instanceof String) {
                String text = (String) node;
                // In an element that has child elements, whitespace-only pieces count as
                // indentation and are left out, even with ckeckBlankContent set; with no child
                // elements, every piece counts. For "<A> x <B/>\n</A>" the result is " x ".
                if (current.hasElements && isBlank(text)) {
                    continue;
                }
                if (sb == null) {
                    sb = new StringBuffer();
                }
                sb.append(text);
            }
        }
        // No text nodes at all, or only empty ones, gives null.
        if (sb == null || sb.length() == 0) {
            return null;
        }
        String value = sb.toString();
        // For example, "<A>   </A>" gives null, or "   " when ckeckBlankContent is true.
        if (!ckeckBlankContent && isBlank(value)) {
            return null;
        }
        return value;
    }

    /**
     * @param name the attribute name
     * @param defaultValue returned when the attribute is missing
     * @return the attribute value of the current element
     */
    public String getAttrAsString(String name, String defaultValue) {
        // Unlike the typed getters, the value is not trimmed, and an attribute that is present but
        // empty returns "" rather than the default.
        String value = current.getAttr(name);
        return value == null ? defaultValue : value;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        String value = trimmedAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Whole numbers parse directly. Otherwise the value is read as a double and cast:
            // "12.7" gives 12, "1e3" gives 1000, and "3000000000" gives Integer.MAX_VALUE, because
            // a double-to-int cast clamps. Anything that is not a number, including "", gives the
            // default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public long getAttrAsLong(String name, long defaultValue) {
        String value = trimmedAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Same two-step parse as getAttrAsInt, clamping at the bounds of long instead.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public byte getAttrAsByte(String name, byte defaultValue) {
        String value = trimmedAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The cast keeps the low 8 bits, so "300" gives 44 and "255" gives -1. A decimal such
            // as "1.5" gives the default.
            return (byte) Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getAttrAsFloat(String name, float defaultValue) {
        String value = trimmedAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also accepts forms such as "NaN", "Infinity" and "1.5f".
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getAttrAsDouble(String name, double defaultValue) {
        String value = trimmedAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return true for "true" (any case), false for any other value, defaultValue when missing
     */
    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        String value = trimmedAttr(name);
        if (value == null) {
            return defaultValue;
        }
        // The value is trimmed, so " TRUE " is true; "yes" or "1" give false, not the default.
        return Boolean.valueOf(value).booleanValue();
    }

    /**
     * Colours are written as their ARGB int (Color.getRGB()); "#RRGGBB" / "0xRRGGBB" (opaque) is
     * also accepted.
     * @return the colour, defaultValue when missing or not a colour
     */
    public Color getAttrAsColor(String name, Color defaultValue) {
        String value = trimmedAttr(name);
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        try {
            // A hex value of up to six digits is opaque RGB, so "#FF0000" is red with alpha 255.
            // With more digits, the top byte is alpha: "#80FF0000" is half-transparent red. "#"
            // alone, or more than 16 digits, fails to parse and gives the default.
            if (value.startsWith("#") || value.startsWith("0x") || value.startsWith("0X")) {
                String hex = value.substring(value.charAt(0) == '#' ? 1 : 2);
                long rgb = Long.parseLong(hex, 16);
                if (hex.length() <= 6) {
                    return new Color((int) rgb);
                }
                return new Color((int) rgb, true);
            }
            // A decimal value is the ARGB int from getRGB: -16776961 is 0xFF0000FF, opaque blue.
            // Parsing as a long and then casting keeps the low 32 bits, so the unsigned form
            // 4278190335 gives the same colour.
            return new Color((int) Long.parseLong(value), true);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Shared by every typed getter, so " 12 " reads as 12.
     */
    private String trimmedAttr(String name) {
        String value = current.getAttr(name);
        return value == null ? null : value.trim();
    }

    /**
     * @return the versions of the document being read
     */
    public XMLVersion getXMLVersion() {
        return xmlVersion;
    }

    /**
     * Sets the document's format version from the text of its "XMLVersion" element.
     * @param text the version text
     */
    public void setXmlVersionByString(String text) {
        xmlVersion.setXmlVersionByString(text);
    }

    /**
     * @param key the key
     * @return a value put by setContextAttribute, or null
     */
    public Object getContextAttribute(Object key) {
        // The map belongs to this reader, so its values last only while this document is read and
        // are not seen by other readers.
        return contextAttributes == null ? null : contextAttributes.get(key);
    }

    /**
     * Puts a value that the readXML methods can fetch with getContextAttribute while this
     * document is read.
     */
    public void setContextAttribute(Object key, Object value) {
        if (contextAttributes == null) {
            contextAttributes = new HashMap();
        }
        contextAttributes.put(key, value);
    }

    /**
     * Uses Character.isWhitespace, so an empty string counts as blank and a non-breaking space
     * (U+00A0) does not.
     */
    private static boolean isBlank(String text) {
        for (int i = 0, len = text.length(); i < len; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An element of the parsed document.
     */
    private static class Element {
        private final String name;
        /**
         * Names and values alternate: index 2k holds the k-th name and 2k+1 its value. The array
         * starts with four slots (two attributes) and doubles when full; the third attribute finds
         * attrCount*2 == 4 and grows it to 8.
         */
        private String[] attrs;
        private int attrCount;
        // child Elements and text Strings in document order
        private final List nodes = new ArrayList(2);
        /**
         * Set by addElement; getElementValue uses it to tell indentation apart from content.
         */
        private boolean hasElements = false;

        Element(String name) {
            this.name = name;
        }

        void addAttr(String attrName, String value) {
            if (attrs == null) {
                attrs = new String[4];
            } else if (attrCount * 2 == attrs.length) {
                String[] bigger = new String[attrs.length * 2];
                System.arraycopy(attrs, 0, bigger, 0, attrs.length);
                attrs = bigger;
            }
            attrs[attrCount * 2] = attrName;
            attrs[attrCount * 2 + 1] = value;
            attrCount++;
        }

        String getAttr(String attrName) {
            for (int i = 0; i < attrCount; i++) {
                // A linear scan that returns the first match. For an element without attributes,
                // attrCount is 0, so the null array is never read.
                if (attrs[i * 2].equals(attrName)) {
                    return attrs[i * 2 + 1];
                }
            }
            return null;
        }

        void addElement(Element element) {
            nodes.add(element);
            hasElements = true;
        }

        void addText(String text) {
            nodes.add(text);
        }
    }
}

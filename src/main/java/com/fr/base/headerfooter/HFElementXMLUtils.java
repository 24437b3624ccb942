/*
 * Writes header/footer elements to XML and reads them back. writeXML emits an HFElement tag
 * holding the element's class name plus a body that depends on the type: font and formula
 * attributes, font and format, font and a text node, or an image. readXML resolves the class name
 * to a new instance, rewriting two older package prefixes to the current one. It then fills the
 * instance from the child nodes with a reader chosen by type, and returns null for an element
 * whose class cannot be instantiated.
 */
package com.fr.base.headerfooter;

import com.fr.base.BaseXMLUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * HFElement XML Utils
 */
public class HFElementXMLUtils {

    /**
     * The instanceof order matters. FormulaHFElement and DateHFElement (and so TimeHFElement)
     * extend TextHFElement and must be tested first, or they would be written as plain text with
     * no formula or format. Page-number elements and other text subclasses fall through to the
     * plain text branch.
     */
    public static void writeXML(XMLPrintWriter writer, HFElement element) {
        writer.startTAG("HFElement")
                .attr("className", element.getClass().getName());

        if (element instanceof FormulaHFElement) {
            FormulaHFElement formulaHFElement = (FormulaHFElement) element;

            if (formulaHFElement.getFRFont() != null) {
                BaseXMLUtils.writeFRFont(writer, formulaHFElement.getFRFont());
            }
            // For a formula, the current text is stored as an attribute rather than as a text
            // node, so readXML restores it from the Formula tag.
            if (formulaHFElement.getFormulaContent() != null) {
                writer.startTAG("Formula")
                        .attr("content", formulaHFElement.getFormulaContent())
                        .attr("text", formulaHFElement.getText())
                        .end();
            }
        } else if (element instanceof DateHFElement) {
            DateHFElement dateHFElement = (DateHFElement) element;

            if (dateHFElement.getFRFont() != null) {
                BaseXMLUtils.writeFRFont(writer, dateHFElement.getFRFont());
            }
            // The date branch writes no text, since getText regenerates it from the clock.
            if (dateHFElement.getFormat() != null) {
                BaseXMLUtils.writeFormat(writer, dateHFElement.getFormat());
            }
        } else if (element instanceof TextHFElement) {
            TextHFElement textHFElement = (TextHFElement) element;
            if (textHFElement.getFRFont() != null) {
                BaseXMLUtils.writeFRFont(writer, textHFElement.getFRFont());
            }
            // The text is written as character content, which readXML picks up through its
            // isCharacters branch.
            writer.textNode(textHFElement.getText());
        } else if (element instanceof ImageHFElement) {
            ImageHFElement imageHFElement = (ImageHFElement) element;
            if (imageHFElement.getImage() != null) {
                GeneralXMLTools.writeImage(writer, imageHFElement.getImage());
            }
        }
        writer.end();
    }


    public static HFElement readXML(XMLableReader reader) {
        String current_pack = "com.fr.base.headerfooter";
        HFElement hfElement = null;
        String tmpVal = null;

        // A missing className attribute leaves hfElement null, and the method returns null without
        // reading any children.
        if ((tmpVal = reader.getAttrAsString("className", null)) != null) {
            // Class names saved under the older packages are remapped; for example,
            // com.fr.main.headerfooter.TextHFElement becomes
            // com.fr.base.headerfooter.TextHFElement.
            if (tmpVal.startsWith("com.fr.report.core.headerfooter")) {
                tmpVal = tmpVal.replaceAll("com.fr.report.core.headerfooter", current_pack);
            } else if (tmpVal.startsWith("com.fr.main.headerfooter")) {
                tmpVal = tmpVal.replaceAll("com.fr.main.headerfooter", current_pack);
            }

            try {
                hfElement = (HFElement) GeneralUtils.classForName(tmpVal).newInstance();
            } catch (Exception e) {
                // If the name does not load as given, it is tried as a simple name inside the
                // current package; if that also fails, hfElement stays null.
                try {
                    hfElement = (HFElement) GeneralUtils.classForName(current_pack + "." + tmpVal).newInstance();
                } catch (Exception exp) {
                }
            }
        }

        if (hfElement == null) {
            return hfElement;
        }

        // DateHFElement is tested before TextHFElement because it is a subclass. Its text comes
        // from the clock, so only the font and format are read.
        if (hfElement instanceof DateHFElement) {
            final DateHFElement dateHFElement = (DateHFElement) hfElement;
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String name = reader.getTagName();
                        if (BaseXMLUtils.isFRFontTagName(name)) {
                            dateHFElement.setFRFont(BaseXMLUtils.readFRFont(reader));
                        } else if (name.equals("Format")) {
                            dateHFElement.setFormat(BaseXMLUtils.readFormat(reader));
                        }
                    }
                }
            });
        } else if (hfElement instanceof TextHFElement) {
            final TextHFElement textHFElement = (TextHFElement) hfElement;

            // An XMLObject holder lets the reader swap in a different element: if its object is
            // set during reading, that object replaces hfElement once reading ends.
            XMLObject xml_obj = new XMLObject(null) {

                public void readXML(XMLableReader reader) {
                    if (reader.isCharacters()) {
                        textHFElement.setText(reader.getContent());
                    } else if (reader.isChildNode()) {
                        String name = reader.getTagName();
                        if (BaseXMLUtils.isFRFontTagName(name)) {
                            textHFElement.setFRFont(BaseXMLUtils.readFRFont(reader));
                        } else if ("Formula".equals(name)) {
                            String tmpVal = null;
                            // This branch casts to FormulaHFElement, so a Formula tag is expected
                            // only inside formula elements.
                            if ((tmpVal = reader.getAttrAsString("content", null)) != null) {
                                ((FormulaHFElement) textHFElement).setFormulaContent(tmpVal);
                            }
                            if ((tmpVal = reader.getAttrAsString("text", null)) != null) {
                                ((FormulaHFElement) textHFElement).setText(tmpVal);
                            }
                        }  else if ("Parameter".equals(name)) {
                            ((ParameterHFElement) textHFElement).setParameter(BaseXMLUtils.readParameter(reader));
                            // the parameter element is replaced by an equivalent formula element
                            obj = new FormulaHFElement("=$" + BaseXMLUtils.readParameter(reader).getName());
                            ((TextHFElement) obj).setText(textHFElement.getText());
                            ((TextHFElement) obj).setFRFont(textHFElement.getFRFont());
                        }
                    }
                }
            };
            reader.readXMLObject(xml_obj);
            if (xml_obj.getObject() != null) {
                hfElement = (HFElement) xml_obj.getObject();
            }

        } else if (hfElement instanceof ImageHFElement) {
            final ImageHFElement imageHFElement = (ImageHFElement) hfElement;
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // IM tags are read with the current image reader, and Image tags with the
                    // deprecated one.
                    if (reader.getTagName().equals("IM")) {
                        imageHFElement.setImage(GeneralXMLTools.readImage(reader));
                    } else if ("Image".equals(reader.getTagName())) {
                        imageHFElement.setImage(GeneralXMLTools.deprecatedReadImage(reader));
                    }
                }
            });
        }

        return hfElement;
    }


}

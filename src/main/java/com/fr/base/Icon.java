/*
 * Represents a named icon that points either to a path or to an in-memory image, and reads and
 * writes itself as XML. writeXML emits an Icon element with a NAME child, then either a PATH child
 * or, when no path is set, an ICONIMAGE child holding the image. readXML accepts those same
 * children. The path can only be set through the constructor or readXML.
 */
package com.fr.base;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Image;

public class Icon implements XMLable {
    public static String XML_TAG = "Icon";

    private String name;
    private String path;
    private Image image;

    public Icon() {
    }

    public Icon(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public Icon(String name, Image image) {
        this.name = name;
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    private void setPath(String path) {
        this.path = path;
    }    
    
    /**
     * Handles NAME, PATH and ICONIMAGE children; any other tag is ignored.
     */
    public void readXML(XMLableReader reader) {
    	if (reader.isChildNode()) {
            String nodeName =  reader.getTagName();

            if ("NAME".equals(nodeName)) {
                String tmpVal = null;
                if((tmpVal = reader.getElementValue()) != null){
                    this.setName(tmpVal);
                }
            } else if("PATH".equals(nodeName)){
                String tmpVal = null;
                if((tmpVal = reader.getElementValue()) != null){
                    this.setPath(tmpVal);
                }
            } else if ("ICONIMAGE".equals(nodeName)) {
                // An anonymous XMLObject reads the nested image, taking an IM tag through
                // GeneralXMLTools.readImage and an Image tag through deprecatedReadImage. Its
                // object is then cast to Image.
                XMLObject xml_obj = new XMLObject(null) {

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if(reader.getTagName().equals("IM")){
                                this.obj = GeneralXMLTools.readImage(reader);
                            } else if ("Image".equals(reader.getTagName())){
                                this.obj = GeneralXMLTools.deprecatedReadImage(reader);
                            }
                        }
                    }
                };
                
                reader.readXMLObject(xml_obj);
                this.setImage((Image)xml_obj.getObject());
            }            
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        // Without a name the element is written empty, so a path or image set on a nameless icon
        // is not saved.
        if(this.getName() == null) {
            writer.end();
            return;
        }

        writer.startTAG("NAME").textNode(this.getName()).end();
        // A path takes precedence: the image is written only when path is null.
        if (this.getPath() != null) {
            writer.startTAG("PATH").textNode(this.getPath()).end();
        }else if(this.image != null){
            writer.startTAG("ICONIMAGE");
            GeneralXMLTools.writeImage(writer, this.image);
            writer.end();
        }

        writer.end();
    }
    
    /**
     * Shallow copy: the clone shares the same Image object with the original.
     */
    public Object clone() throws CloneNotSupportedException{
    	return super.clone();
    }
}

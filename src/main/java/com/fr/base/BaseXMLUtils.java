/*
 * Serializes report styling objects to and from XML through XMLPrintWriter and XMLableReader: cell
 * styles with their formats, fonts, backgrounds and borders, plus texture paints, rectangles,
 * parameter lists and number lists. Each writeX method emits a tag or attributes that the matching
 * readX method accepts. Writers skip attributes that equal the values the readers fall back to, so
 * leaving them out loses nothing. Nested content is read by handing an anonymous XMLObject or
 * XMLReadable to reader.readXMLObject, whose readXML runs once per child node and accumulates the
 * result in its obj field or a captured list. readFullStyle drives the style path, delegating
 * child tags to readFormat, readFRFont, readBackground and readBorderStyle, and rescales sizes
 * from older XML versions on read.
 */
package com.fr.base;

import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLFileReader;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The Utilities function for base classes to output/input to xml files.
 */
public class BaseXMLUtils {
	
	/**
	 * Only static helpers are offered, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private BaseXMLUtils() {
		
	}
	/**
	 * Read xml file.
	 *@param in  InputStream object standing for reader's stream.
	 *@param fileReader  File reader used to do resolvation.
	 *@return  read content.
	 */
	public static Object readXMLFile(InputStream in, XMLFileReader fileReader) 
																	throws Exception {
		// Bytes are always decoded as UTF-8, whatever encoding the document declares. The stream
		// is not closed here, so the caller keeps ownership of it.
		return readXMLFile(new InputStreamReader(in, "UTF-8"), fileReader);
	}
	
	/**
	 * Read xml file.
	 *@param r  Reader object standing for reader's stream.
	 *@param fileReader  File reader used to do resolvation.
	 *@return  read content.
	 */
	private static Object readXMLFile(Reader r, XMLFileReader fileReader) 
																	throws Exception {
		XMLableReader reader = XMLableReader.createXMLableReader(r);
		// When no XMLableReader can be created the file reader is never called and null is
		// returned, so callers must handle a null result as well as an exception.
		if(reader != null) {
			String nodeName = reader.getTagName( );
			// A root element with no tag name is treated as a malformed template and aborts with
			// an exception before fileReader sees anything.
			if(nodeName == null)
				throw new Exception("Error template file.");

			// The file reader receives the reader positioned at the root element and decides what
			// object the content becomes.
			return fileReader.readFileContent(reader);
		}
			
		return null;
	}
	
	/**
	 * Write xml file.
	 *@param out  OutputStream object standing for writer's stream.
	 *@param fileWriter  File writer used to do resolvation.
	 */
	public static void writeXMLFile(OutputStream out, XMLWriter fileWriter) {
		XMLPrintWriter writer = XMLPrintWriter.create( out );
		fileWriter.writeXML(writer);
		// Flush comes before close so buffered XML reaches the stream; the writer is closed
		// afterwards, so one call writes exactly one document.
		writer.flush();
		writer.close();
	}

    /**
     * Resolves the background class from the name attribute first and from the class attribute
     * second, instantiates it with its no-argument constructor, and lets it read its remaining
     * attributes. For example name="BGBackground" yields
     * com.fr.base.background.IntervalColorBackground, while name="NullBackground" with no class
     * attribute yields null.
     */
    public static Background readBackground(XMLableReader reader) {
        Background background = null;

        String className = null;

        String tmpVal = reader.getAttrAsString("name", null);
        
        String BACKGROUND_PACKAGE =  "com.fr.base.background.";
        
        if(tmpVal != null){
        	if(tmpVal.equals("ColorBackground")){
        		className = BACKGROUND_PACKAGE + "ColorBackground";
        	} else if(tmpVal.equals("GradientBackground")){
        		className = BACKGROUND_PACKAGE + "GradientBackground";
        	} else if(tmpVal.equals("TextureBackground")){
        		className = BACKGROUND_PACKAGE + "TextureBackground";
        	} else if(tmpVal.equals("PatternBackground")){
        		className = BACKGROUND_PACKAGE + "PatternBackground";
        	} else if(tmpVal.equals("ImageBackground")){
        		className = BACKGROUND_PACKAGE + "ImageBackground";
        	} else if(tmpVal.equals("BGBackground")){
            		// Unlike the other entries, the stored name here does not match the class's
            		// simple name.
            		className = BACKGROUND_PACKAGE + "IntervalColorBackground";
        	} else if(tmpVal.equals("NullBackground")){
        	}     	
        }
        
        if(className == null){
        	// Any name not listed above also ends up here. The literal string "null" in the class
        	// attribute counts as no class.
        	if((className = reader.getAttrAsString("class", null)) != null
        		&& !"null".equals(className)){
        			// map the old report background package to the base package
        			className = Utils.replaceAllString(className, "com.fr.report.background", "com.fr.base.background");
        	} 
        }
        	    
        if(className == null){
        	return null;
        }
        // Instantiation or cast failures are logged and swallowed, leaving background null, so the
        // method returns null instead of throwing.
        try {
            background = (Background)GeneralUtils.classForName(className).newInstance();
        }catch(Exception exp) {
        	FRContext.getLogger().errorWithServerLevel("Load class with name: " + tmpVal, exp);
        }
        if(background != null){
        	// The result of readAdditionalAttr replaces the fresh instance, so whatever it returns
        	// is what the caller gets.
        	background = background.readAdditionalAttr(reader);
        }
        return background;
    }

    /**
     * Records the concrete class name so readFormat can pick the implementation. The pattern is
     * written as text only for CoreDecimalFormat and SimpleDateFormat; any other Format gets an
     * empty element and is restored from its class alone.
     */
    public static void writeFormat(XMLPrintWriter writer, Format format) {
        writer.startTAG("Format").attr("class", format.getClass().getName());
        
        if (format instanceof CoreDecimalFormat){
        	writer.textNode(((CoreDecimalFormat)format).toPattern());
        }else if (format instanceof SimpleDateFormat){
        	writer.textNode(((SimpleDateFormat)format).toPattern());
        }         
        writer.end();
    }

	/**
	 * Chooses the implementation by the suffix of the class attribute, so the three known types
	 * resolve whatever package prefix is stored. Unknown classes are built reflectively, and a
	 * failure is logged and leaves the result null. A missing class attribute means TextFormat.
	 */
	public static Format readFormat(XMLableReader reader) {
		Format format = null;
		CoreDecimalFormat cdformat = null;
		
		String tmpVal;
		if((tmpVal = reader.getAttrAsString("class", null)) != null) {
			if(tmpVal.endsWith(".TextFormat")){	
				format = TextFormat.getInstance();
			} else if(tmpVal.endsWith(".CoreDecimalFormat")){
				format = new CoreDecimalFormat();
			} else if(tmpVal.endsWith(".SimpleDateFormat")){
				format = new SimpleDateFormat();
			} else  {
				try {
					format = (Format)GeneralUtils.classForName(tmpVal).newInstance();
				}
				catch (Exception e) {
					FRContext.getLogger().error("Error in read Format", e);
				}
			}
		} else {
			format = TextFormat.getInstance();
		}
		
		// A DecimalFormat, for instance one built reflectively from
		// class="java.text.DecimalFormat", is not returned as is. Instead a CoreDecimalFormat
		// wrapping a new DecimalFormat is created and receives the pattern.
		if(format instanceof DecimalFormat){
			cdformat = new CoreDecimalFormat(new DecimalFormat(),"");
		}
		if(format != null) {
			String pattern = null;
			// The pattern is the element's text: <Format
			// class="java.text.SimpleDateFormat">yyyy-MM-dd</Format> applies yyyy-MM-dd. With no
			// text, the format keeps its constructor default.
			if((tmpVal = reader.getElementValue()) != null)
				pattern = tmpVal;
			if(pattern != null) {
				if (format instanceof CoreDecimalFormat){
					((CoreDecimalFormat)format).applyPattern(pattern);
				}else if (format instanceof SimpleDateFormat){
					((SimpleDateFormat)format).applyPattern(pattern);
				}
				if(cdformat !=null){
					cdformat.applyPattern(pattern);
				}
			}
		}
		// The substitute, when one was made, takes precedence over the original format.
		return cdformat == null ? format : cdformat;
	}

    public static void writeBackground(XMLPrintWriter writer, Background background) {
    	writer.startTAG("Background");
    	// A null background is still written as a tag, with name NullBackground, which
    	// readBackground turns back into null. Otherwise the background writes its own attributes
    	// inside the tag.
    	if (background == null) {
    		writer.attr("name", "NullBackground").end();
    		return;
    	}
        background.writeAdditionalAttr(writer);
        writer.end();
    }

    /**
     * Builds the font from name, style and size, then applies each decoration through an applyX
     * call whose returned font replaces frFont. Missing attributes default to an empty name, zero
     * style and size, a black foreground and no decorations, the same values writeFRFont leaves
     * out.
     */
    public static FRFont readFRFont(XMLableReader reader) {
		String name = "";
		int style = 0;
		int size = 0;
		String tmpVal;
		if((tmpVal = reader.getAttrAsString("name", null)) != null)
			name = tmpVal;
		
        style = reader.getAttrAsInt("style", 0);
        size = reader.getAttrAsInt("size",0);
		// Integer arithmetic runs left to right, so the multiplications happen before the
		// division. A stored size of 10 becomes 10*8=80, *3=240, /4=60, and 11 becomes 66.
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
			// older files store the font size in another unit
			size = size * 8 * 3/4;
		}
        FRFont frFont = FRFont.getInstanceFromFRSize(name, style, size);
		frFont = frFont.applyForeground(reader.getAttrAsColor("foreground", Color.black));
		frFont = frFont.applyUnderline(reader.getAttrAsInt("underline", 0));
		frFont = frFont.applyStrikethrough(reader.getAttrAsBoolean("isStrikethrough", false));
		frFont = frFont.applyShadow(reader.getAttrAsBoolean("isShadow", false));
		frFont = frFont.applySuperscript(reader.getAttrAsBoolean("isSuperscript", false));
		frFont = frFont.applySubscript(reader.getAttrAsBoolean("isSubscript", false));

		return frFont;
    }

	/**
	 * Name, style and size are always written; every other attribute is written only when it
	 * differs from the default readFRFont assumes, which keeps the output short without changing
	 * what is read back.
	 */
	public static void writeFRFont(XMLPrintWriter writer, FRFont frFont) {
		writer.startTAG("FRFont").attr("name", frFont.getName()).attr("style", frFont.getStyle()).attr("size", frFont.getFRSize());
		// The foreground goes out as the packed int from getRGB, alpha included. A null foreground
		// is omitted and therefore reads back as black.
		if (frFont.getForeground() != null && !frFont.getForeground().equals(Color.black)) {
			writer.attr("foreground", frFont.getForeground().getRGB());
		}
		if (frFont.getUnderline() != 0) {
			writer.attr("underline", frFont.getUnderline());
		}

		if (frFont.isStrikethrough()) {
			writer.attr("isStrikethrough", frFont.isStrikethrough());
		}
		if (frFont.isShadow()) {
			writer.attr("isShadow", frFont.isShadow());
		}
		if (frFont.isSuperscript()) {
			writer.attr("isSuperscript", frFont.isSuperscript());
		}
		if (frFont.isSubscript()) {
			writer.attr("isSubscript", frFont.isSubscript());
		}
		writer.end();
	}

	/**
	 * Accepting all three tag names lets readFullStyle parse CellFont and ReportFont children
	 * exactly like FRFont. A null name yields false rather than an exception.
	 */
	public static boolean isFRFontTagName(String tagName) {
		if (tagName == null) {
			return false;
		}
        return tagName.equals("CellFont") || tagName.equals("ReportFont") || tagName.equals("FRFont");
	}

	/**
	 * Writes the anchor rectangle as a Rectangle2D child with double coordinates, followed by the
	 * image through GeneralXMLTools, the layout readTexturePaint collects.
	 */
	public static void writeTexturePaint(XMLPrintWriter writer, TexturePaint texturePaint) {
		writer.startTAG("TexturePaint");
   
        Rectangle2D anchorRec = texturePaint.getAnchorRect();
        writer.startTAG("Rectangle2D").attr("x",anchorRec.getX()).attr("y", anchorRec.getY())
			  .attr("width", anchorRec.getWidth()).attr("height", anchorRec.getHeight()).end();

        GeneralXMLTools.writeImage(writer, texturePaint.getImage());

		writer.end();
	}

	public static TexturePaint readTexturePaint(XMLableReader reader) {
		// The two-slot array gathers the children in any order: slot 0 holds the anchor rectangle
		// and slot 1 the image. A child that never appears leaves its slot null when the
		// TexturePaint is built.
		XMLObject xmlObj = new XMLObject(new Object[2]){
			public void readXML(XMLableReader reader) {
				if(reader.isChildNode()) {
					String name = reader.getTagName();
					// IM is read with GeneralXMLTools.readImage and the Image tag with
					// deprecatedReadImage, so both tag names fill the image slot. Each result is
					// converted to a BufferedImage because the TexturePaint constructor takes one.
					if(name.equals("Rectangle2D")){
						// Missing coordinates default to 0, so an absent width or height gives an
						// empty anchor.
						double x = reader.getAttrAsDouble("x", 0);
						double y = reader.getAttrAsDouble("y", 0);
						double width = reader.getAttrAsDouble("width", 0);
						double height = reader.getAttrAsDouble("height", 0);
						((Object[])obj)[0] = new Rectangle2D.Double(x, y, width, height);
					}else if(name.equals("IM")) {
						((Object[])obj)[1] = GraphHelper.createBufferedImageFromImage(GeneralXMLTools.readImage(reader));
					} else if ("Image".equals(reader.getTagName())){
						((Object[])obj)[1] = GraphHelper.createBufferedImageFromImage(GeneralXMLTools.deprecatedReadImage(reader));
					}
				}
			}
		};
		reader.readXMLObject(xmlObj);
		return new TexturePaint(((BufferedImage) ((Object[])xmlObj.getObject())[1]), 
								((Rectangle2D)((Object[])xmlObj.getObject())[0]));
	}

	/**
	 * Parses the x,y,width,height text produced by getRectangleText: "10,20,300,40" gives x=10,
	 * y=20, width=300, height=40. Any count other than four fields leaves an all-zero Rectangle,
	 * while a non-integer field throws NumberFormatException from parseInt.
	 */
	public static Rectangle readRectangle(String recText) {
      Rectangle rec = new Rectangle();
      String[] recTextArray = StableUtils.splitString(recText, ",");
      if(recTextArray != null && recTextArray.length == 4){
          rec.x = Integer.parseInt(recTextArray[0]);
          rec.y = Integer.parseInt(recTextArray[1]);
          rec.width = Integer.parseInt(recTextArray[2]);
          rec.height = Integer.parseInt(recTextArray[3]);
      }
      return rec;
    }

    /**
     * Inverse of readRectangle: a Rectangle at (1,2) sized 30x40 becomes "1,2,30,40", with no
     * spaces.
     */
    public static String getRectangleText(Rectangle rec) {
      return rec.x + "," + rec.y + "," + rec.width + "," + rec.height;
    }
	
	/**
	 * Collects Parameter and MultiFieldParameter children in document order into one array. Other
	 * child tags are ignored, and no children gives an empty array, never null.
	 */
	public static com.fr.base.Parameter[] readParameters(XMLableReader reader) {
		final List parameterList = new ArrayList();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if (reader.getTagName().equals("Parameter")) {
						// Each child is dispatched by its tag to exactly one reader, which
						// consumes that element through its own readXMLObject call.
						parameterList.add(readParameter(reader));
					} else if (reader.getTagName().equals("MultiFieldParameter")) {
						parameterList.add(readMultiFieldParameter(reader));
					}
				}
			}
		});
		return (com.fr.base.Parameter[]) parameterList.toArray(new com.fr.base.Parameter[parameterList.size()]);
	}

	public static com.fr.base.Parameter readParameter(XMLableReader reader) {
		com.fr.base.Parameter parameter = new com.fr.base.Parameter();
		reader.readXMLObject(parameter);
		return parameter;
	}

	/**
	 * A MultiFieldParameter is returned through the Parameter type, so it sits in the same array
	 * as plain parameters.
	 */
	public static com.fr.base.Parameter readMultiFieldParameter(XMLableReader reader) {
		MultiFieldParameter parameter = new MultiFieldParameter();
		reader.readXMLObject(parameter);
		return parameter;
	}

	/**
	 * Writing is delegated entirely to StableXMLUtils; only reading is implemented in this class.
	 */
	public static void writeParameters(XMLPrintWriter writer, ParameterProvider[] parameters) {
		StableXMLUtils.writeParameters(writer, parameters);
	}

	public static void writeParameter(XMLPrintWriter writer, ParameterProvider param) {
		StableXMLUtils.writeParameter(writer, param);
	}

	/**
	 * Same pattern as readParameters, but only Parameter children are taken, each read as a
	 * StoreProcedureParameter; MultiFieldParameter tags are skipped here.
	 */
	public static StoreProcedureParameter[] readStoreParameters(XMLableReader reader) {
		final List parameterList = new ArrayList();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode() && reader.getTagName().equals("Parameter")) {
					parameterList.add(readStoreParameter(reader));
				}
			}
		});
		return (StoreProcedureParameter[]) parameterList.toArray(new StoreProcedureParameter[parameterList.size()]); 
	}

	public static StoreProcedureParameter readStoreParameter(XMLableReader reader) {
		StoreProcedureParameter parameter = new StoreProcedureParameter();
		reader.readXMLObject(parameter);
		return parameter;
	}
	
    /**
     * Starts from the default style and swaps in a solid ColorBackground with RGB 255,153,203 only
     * when isAuthorityEdited is true. No other attribute of the element is read.
     */
    public static Style readAuthorityStyle(XMLableReader reader) {
        Style style = Style.getInstance();

        if (reader.getAttrAsBoolean("isAuthorityEdited", false)) {
            style = style.deriveBackground(ColorBackground.getInstance(new Color(255, 153, 203)));
        }

        return style;
    }

    /**
     * A style_name attribute short-circuits everything: the NameStyle for that name is returned
     * and the remaining attributes and children are not read. Otherwise each present attribute is
     * applied to the default style through a deriveX call, and an integer attribute that fails to
     * parse lets NumberFormatException escape.
     */
    public static Style readFullStyle(XMLableReader reader) {       	

        String tmpVal;
        if((tmpVal = reader.getAttrAsString("style_name", null)) != null) {
      		return NameStyle.getInstance(tmpVal);
		}
		Style style = Style.getInstance();
		if((tmpVal = reader.getAttrAsString("horizontal_alignment", null)) != null) {
			int intTmpVal = Integer.parseInt(tmpVal);
			style = style.deriveHorizontalAlignment(intTmpVal);
		}
		if((tmpVal = reader.getAttrAsString("vertical_alignment", null)) != null)
			style = style.deriveVerticalAlignment(Integer.parseInt(tmpVal));
		if((tmpVal = reader.getAttrAsString("textStyle", null)) != null)
			style = style.deriveTextStyle(Integer.parseInt(tmpVal));
		if((tmpVal = reader.getAttrAsString("isVerticalText", null)) != null)
			style = style.deriveVerticalText(Integer.parseInt(tmpVal));
		if((tmpVal = reader.getAttrAsString("textDirection", null)) != null)
			style = style.deriveTextDirection(Integer.parseInt(tmpVal));
		if((tmpVal = reader.getAttrAsString("rotation", null)) != null)
			style = style.deriveRotation(Integer.parseInt(tmpVal));
		if((tmpVal = reader.getAttrAsString("imageLayout", null)) != null)
			style = style.deriveImageLayout(Integer.parseInt(tmpVal));
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {  // older files: padding and spacing values are scaled by 3/4
			// Because || short-circuits, leftIndent is consulted only when paddingLeft is absent.
			// The value is rounded after scaling: 10 becomes 7.5 and rounds to 8, while 6 becomes
			// exactly 4.
			if ((tmpVal = reader.getAttrAsString("paddingLeft", null)) != null || (tmpVal = reader.getAttrAsString("leftIndent", null)) != null) {
				style = style.derivePaddingLeft(Math.round(Integer.parseInt(tmpVal) * 3f / 4));
			}
			if ((tmpVal = reader.getAttrAsString("paddingRight", null)) != null || (tmpVal = reader.getAttrAsString("rightIndent", null)) != null) {
				style = style.derivePaddingRight(Math.round(Integer.parseInt(tmpVal) * 3f / 4));
			}
			if ((tmpVal = reader.getAttrAsString("spacingBefore", null)) != null) {
				style = style.deriveSpacingBefore(Math.round(Integer.parseInt(tmpVal) * 3f / 4));
			}
			if ((tmpVal = reader.getAttrAsString("spacingAfter", null)) != null) {
				style = style.deriveSpacingAfter(Math.round(Integer.parseInt(tmpVal) * 3f / 4));
			}
			if ((tmpVal = reader.getAttrAsString("lineSpacing", null)) != null) {
				style = style.deriveLineSpacing(Math.round(Integer.parseInt(tmpVal) * 3f / 4));
			}
		} else {
			// Current files store these values unscaled, and the leftIndent and rightIndent names
			// are ignored in this branch.
			if ((tmpVal = reader.getAttrAsString("paddingLeft", null)) != null)
				style = style.derivePaddingLeft(Integer.parseInt(tmpVal));
			if ((tmpVal = reader.getAttrAsString("paddingRight", null)) != null)
				style = style.derivePaddingRight(Integer.parseInt(tmpVal));
			if ((tmpVal = reader.getAttrAsString("spacingBefore", null)) != null)
				style = style.deriveSpacingBefore(Integer.parseInt(tmpVal));
			if ((tmpVal = reader.getAttrAsString("spacingAfter", null)) != null)
				style = style.deriveSpacingAfter(Integer.parseInt(tmpVal));
			if ((tmpVal = reader.getAttrAsString("lineSpacing", null)) != null)
				style = style.deriveLineSpacing(Integer.parseInt(tmpVal));
		}

		// Child elements update the style held in obj one after another, so later children build
		// on what earlier ones derived.
		XMLObject xmlObj = new XMLObject(style) {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String name = reader.getTagName();
					if (name.equals("Format")) {
						obj = ((Style) obj).deriveFormat(readFormat(reader));
					} else if (isFRFontTagName(name)) {
						obj = ((Style) obj).deriveFRFont(readFRFont(reader));
					} else if (name.equals("Background")) {
						obj = ((Style) obj).deriveBackground(readBackground(reader));
					}
					// readBorderStyle runs for every child, but it changes the style only for a
					// Border element and otherwise returns it untouched.
					obj = readBorderStyle(reader, (Style)obj);
				}
			}
		};
		reader.readXMLObject(xmlObj);
		return (Style) xmlObj.getObject();
    }

    // eg:<Border><Top style="1" color="-3355444" /><Bottom style="0" color="-3355444" /><Left style="1" /><Right style="1" /></Border>
    public static Style readBorderStyle(XMLableReader reader, Style baseStyle) {
  		// Returns baseStyle unchanged unless the reader sits on a Border element. In that case
  		// each Top, Left, Bottom or Right child derives that side's line style and color, and
  		// other children are ignored.
  		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if (name.equals("Border")) {
				XMLObject borderObj = new XMLObject(baseStyle) {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							String borderName = reader.getTagName();
							int line = 0;
  							Color color = Color.black;
  							
                            String tmpVal;
                            if (borderName.equals("Top")) {
                                if((tmpVal = reader.getAttrAsString("style", null)) != null) {
                                    line = Integer.parseInt(tmpVal);
                                }
                                if((tmpVal = reader.getAttrAsString("color", null)) != null) {
                                    // The color is parsed as a signed int with the alpha bits
                                    // kept, matching the getRGB value written out, which is why
                                    // the example values above are negative.
                                    color = new Color(Integer.parseInt(tmpVal), true);
                                }
                                 obj = ((Style) obj).deriveBorderTop(line, color);
                            } else if (borderName.equals("Left")) {
                                if((tmpVal = reader.getAttrAsString("style", null)) != null) {
                                    line = Integer.parseInt(tmpVal);
                                }
                                if((tmpVal = reader.getAttrAsString("color", null)) != null) {
                                    color = new Color(Integer.parseInt(tmpVal), true);
                                }
                                
                                obj = ((Style) obj).deriveBorderLeft(line, color);
                            } else if (borderName.equals("Bottom")) {
                                if((tmpVal = reader.getAttrAsString("style", null)) != null) {
                                    line = Integer.parseInt(tmpVal);
                                }
                                if((tmpVal = reader.getAttrAsString("color", null)) != null) {
                                    color = new Color(Integer.parseInt(tmpVal), true);
                                }
                                obj = ((Style) obj).deriveBorderBottom(line, color);

                            } else if (borderName.equals("Right")) {
                                if((tmpVal = reader.getAttrAsString("style", null)) != null) {
                                    line = Integer.parseInt(tmpVal);
                                }
                                if((tmpVal = reader.getAttrAsString("color", null)) != null) {
                                    color = new Color(Integer.parseInt(tmpVal), true);
                                }
                                obj = ((Style) obj).deriveBorderRight(line, color);

                            }
						}
					}
				};
				reader.readXMLObject(borderObj);
				return (Style) borderObj.getObject();
			}
  		}
		return baseStyle;
    }

    /**
     * A NameStyle is written by reference only, as just its name.
     */
    public static void writeStyle(XMLPrintWriter writer, Style style){
    	writeStyle(writer, style, false);
    }
    
    /**
     * With writeFullNameStyle false, a NameStyle becomes a bare style_name attribute that
     * readFullStyle resolves back by name. With true, its real style is written in full and the
     * name itself is not recorded.
     */
    public static void writeStyle(XMLPrintWriter writer, Style style, boolean writeFullNameStyle) {
    	if (style instanceof NameStyle) {
    		if (!writeFullNameStyle) {
           		writer.startTAG("Style").attr("style_name", ((NameStyle)style).getName()).end();
           		return;
    		} else {
    			style = ((NameStyle)style).getRealStyle();
    		}
    	}
    	writer.startTAG("Style");
		// Horizontal alignment comes from BaseUtils.getAlignment4Horizontal and is written unless
		// that returns -1. Each attribute after it is written only when it differs from the value
		// compared against; readFullStyle leaves a missing attribute at the default style's value.
		if (BaseUtils.getAlignment4Horizontal(style) != -1) {
			writer.attr("horizontal_alignment", BaseUtils.getAlignment4Horizontal(style));
		}
        if (style.getVerticalAlignment() != 0) {
        	writer.attr("vertical_alignment", style.getVerticalAlignment());
        }
        if (style.getTextStyle() != Style.TEXTSTYLE_WRAPTEXT) {
        	writer.attr("textStyle", style.getTextStyle());
        }
        if (style.getVerticalText() != Style.HORIZONTALTEXT) {
        	// textDirection is written only together with a non-horizontal isVerticalText, so a
        	// horizontal style never records a text direction.
        	writer.attr("isVerticalText", style.getVerticalText()).attr("textDirection", style.getTextDirection());
        }
        if (style.getRotation() != 0) {
        	writer.attr("rotation", style.getRotation());
        }
        if (style.getImageLayout() != Style.DEFAULT_IMAGE_LAYOUT) {
        	writer.attr("imageLayout", style.getImageLayout());
        }
		// Padding and spacing are written unscaled; readFullStyle applies the 3/4 scaling only to
		// older XML versions.
		if (style.getPaddingLeft() != Style.DEFAULT_PADDING) {
			writer.attr("paddingLeft", style.getPaddingLeft());
		}
		if (style.getPaddingRight() != Style.DEFAULT_PADDING) {
			writer.attr("paddingRight", style.getPaddingRight());
		}
		if (style.getSpacingBefore() != 0) {
			writer.attr("spacingBefore", style.getSpacingBefore());
		}
		if (style.getSpacingAfter() != 0) {
			writer.attr("spacingAfter", style.getSpacingAfter());
		}
		if (style.getLineSpacing() != 0) {
			writer.attr("lineSpacing", style.getLineSpacing());
		}
		// Child elements follow the attributes in the order Format, font, Background, Border;
		// readFullStyle dispatches on tag names, so it does not rely on that order.
		if (style.getFormat() != null) {
        	writeFormat(writer, style.getFormat());
        }
        if (style.getFRFont() != null) {
        	writeFRFont(writer, style.getFRFont());
        }
        
        // Background and Border are always written, even for a null background or a style with no
        // borders, so the output always has those two children.
        writeBackground(writer, style.getBackground());
        writeBorderStyle(writer, style);

    	writer.end();
	}

	/**
	 * A side is written only when its width is nonzero or its color is not the Color.black
	 * constant, and within it only the non-default attributes appear. An all-default style yields
	 * an empty Border element.
	 */
	public static void writeBorderStyle(XMLPrintWriter writer, Style style) {
		writer.startTAG("Border");
		if (style.getBorderTop() != 0 || style.getBorderTopColor()!= Color.black ) {
			writer.startTAG("Top");
            if (style.getBorderTop() != 0) {
            	writer.attr("style", style.getBorderTop());
            }
            if (style.getBorderTopColor()!= Color.black) {
            	// getRGB includes the alpha byte, which readBorderStyle restores through
            	// Color(int, true).
            	writer.attr("color", style.getBorderTopColor().getRGB());
            }
            writer.end();
        }

        if (style.getBorderBottom() != 0 || style.getBorderBottomColor() != Color.black ) {
			writer.startTAG("Bottom");
            if (style.getBorderBottom() != 0) {
            	writer.attr("style", style.getBorderBottom());
            }
            if (style.getBorderBottomColor()!= Color.black) {
            	writer.attr("color", style.getBorderBottomColor().getRGB());
            }
            writer.end();
        }

        if (style.getBorderLeft() != 0 || style.getBorderLeftColor() != Color.black) {
        	writer.startTAG("Left");
            if (style.getBorderLeft() != 0) {
            	writer.attr("style", style.getBorderLeft());
            }
            if (style.getBorderLeftColor()!= Color.black) {
            	writer.attr("color", style.getBorderLeftColor().getRGB());
            }
            writer.end();
        }

        if (style.getBorderRight() != 0 || style.getBorderRightColor() != Color.black) {
			writer.startTAG("Right");
            if (style.getBorderRight() != 0) {
            	writer.attr("style", style.getBorderRight());
            }
            if (style.getBorderRightColor()!= Color.black) {
            	writer.attr("color", style.getBorderRightColor().getRGB());
            }
            writer.end();
        }
        writer.end();
	}
    
    /**
     * Writes defaultValue as an attribute on the element the caller has already opened, then the
     * values as comma-separated text: values 20, 0, 35 become "20,0,35".
     */
    public static void writeDynamicNumberList(XMLPrintWriter writer, DynamicNumberList valueList){
		writer.attr("defaultValue", valueList.getDefaultValue());
		StringBuffer buf = new StringBuffer();
		// size() bounds the loop, so an empty list writes an empty text node.
		final int lastIndex = valueList.size();
		for(int i = 0; i < lastIndex; i++) {
			if (i != 0) buf.append(',');
			buf.append(valueList.get(i));
		}
		writer.textNode(buf.toString());
    }
    
    public static DynamicNumberList readDynamicNumberList(XMLableReader reader){
		DynamicNumberList dynamicValueList = null;

			// A missing defaultValue attribute gives 10.
			dynamicValueList = new DynamicNumberList(reader.getAttrAsInt("defaultValue", 10));
			
			String tmpVal;
			
			if(dynamicValueList != null && (tmpVal = reader.getElementValue()) != null) {
				// Empty fields are skipped but still use up an index, so "20,,35" sets index 0 to
				// 20 and index 2 to 35 and leaves index 1 unset. Each field is parsed as a double
				// and truncated, so "12.7" stores 12.
				String[] valueStringArray = StableUtils.splitString(tmpVal, ',');
				int size = valueStringArray.length;
				for(int i = 0; i < size; i++) {
					if (valueStringArray[i] != null && valueStringArray[i].length() > 0) {
						dynamicValueList.set(i, (int)Double.parseDouble(valueStringArray[i]));
					}
				}
		}
		return dynamicValueList;
	}
}

/*
 * Describes where a web toolbar sits on the page, with Embed at the top or bottom as the one
 * concrete kind, plus static factories and a static XML round trip. writeXML emits a Location
 * element wrapping an Embed element with a position attribute. readXML parses that shape back
 * through an anonymous reader, which builds the Embed when it meets an Embed child carrying a
 * position attribute.
 */
package com.fr.report.web;

import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 描述组件在界面上的位置
 */
public abstract class Location implements Serializable, Cloneable {
	public Location() {
	}

	/**
	 * 返回布局在顶部的嵌入位置(TopEmbedLocation)
	 * @return 布局在顶部的嵌入位置
	 */
	public static Location createTopEmbedLocation() {
		return new Embed(Embed.TOP);
	}

	/**
	 * 返回布局在底部的嵌入位置(BottomEmbedLocation)
	 * @return 布局在底部的嵌入位置
	 */
	public static Location createBottomEmbedLocation() {
		return new Embed(Embed.BOTTOM);
	}

	/**
	 * 返回布局在指定位置的嵌入位置(EmbedLocation)
	 * @return 布局在指定位置的嵌入位置
	 */
	public static Location createEmbedLocation(int position) {
		return new Embed(position);
	}
	
	/**
	 * 布局位置写到 xml中
	 * @param l 布局位置
	 * @param writer xml输出流
	 */
	public static void writeXML(Location l, XMLPrintWriter writer) {
		if (l != null) {
			writer.startTAG("Location");
			if (l instanceof Embed) {
				// A Location subclass other than Embed produces an empty Location element.
				writer.startTAG("Embed").attr("position", ((Embed)l).getPosition()).end();
			} 
			writer.end();
		}
	}
	
	/**
	 * 读布局位置
	 * @param reader xml读取流
	 * @return  返回布局位置
	 */
	public static Location readXML(XMLableReader reader) {
		XMLObject xmlObj = null;
		reader.readXMLObject(xmlObj = new XMLObject(null) {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String name = reader.getTagName();
					String tmpVal;
					if ("Embed".equals(name) && (tmpVal = reader.getAttrAsString("position", null)) != null) {
						// Integer.parseInt throws NumberFormatException on non-numeric text, and
						// the Embed constructor turns any number other than TOP into BOTTOM.
						obj = Location.createEmbedLocation(Integer.parseInt(tmpVal));
					}
				}
			}
		});
		// If no Embed child with a position is met, obj is never assigned here, and the XMLObject
		// was constructed with null.
		return (Location)xmlObj.getObject();
	}
	
	/**
	 * 布局在嵌入位置
	 */
	public static final class Embed extends Location {
		public static final int	TOP			= 1;
		public static final int	BOTTOM		= 3;
		private int				position	= TOP;

		/**
		 * Starts at TOP because of the field initializer.
		 */
		public Embed() {
		}

		public Embed(int position) {
			// For example, 1 stays TOP, while 2 or 3 both become BOTTOM (3); setPosition stores
			// its argument without this folding.
			this.position = position == TOP ? TOP : BOTTOM;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
	
}

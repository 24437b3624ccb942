/*
 * Holds a named custom map image and an ordered list of MapShapeValue regions drawn over it.
 * Shapes are added one at a time and read back by index. A clone gets its own list but shares the
 * image and shape objects.
 */
package com.fr.chart.chartattr;

import com.fr.chart.chartglyph.MapShapeValue;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class MapCustomImageType implements XMLable {
	
	private static final long serialVersionUID = -933918543945786342L;
	private String mapName;
	private Image mapImage; 
	private List shapeList;
	private int type;
	public MapCustomImageType() {
		shapeList = new ArrayList();
	}
	
	public MapCustomImageType(Image image) {
		this();
		mapImage =  image;
	}
	
	public String getMapName() {
		return mapName;
	}
	
	public void setMapName(String name) {
		this.mapName = name;
	}
	
	public Image getMapImage() {
		return mapImage;
	}
	
	public void setMapImage(Image image) {
		this.mapImage = image;
	}
	
	public void addMapShapeValue(MapShapeValue shapeValue) {
		shapeList.add(shapeValue);
	}
	
	public int size() {
		return shapeList.size();
	}

	public void clear() {
		shapeList.clear();
	}

	/**
	 * Indexes follow insertion order; an index outside 0..size()-1 makes the list throw
	 * IndexOutOfBoundsException.
	 */
	public MapShapeValue get(int i) {
		return (MapShapeValue) shapeList.get(i);
	}
	
	public void readXML(XMLableReader reader) {
	}
	
	public void writeXML(XMLPrintWriter writer) {
	}
	
	public Object clone() throws CloneNotSupportedException {
		// The clone gets its own shapeList but shares the shape values and the image with the original,
		// so adding or clearing shapes through one does not affect the other.
		MapCustomImageType customType = (MapCustomImageType) super.clone();
		customType.shapeList = new ArrayList(shapeList);
		return customType;
	}
}

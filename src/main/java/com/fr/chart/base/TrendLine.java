/*
 * Describes a chart trend line through an equation code, a square value, a moveAverage value, a
 * display name and a line style, with defaults of 1, 6 and 2 and a localized default name. XML
 * stores the numbers and the name on an Attr element followed by the line style's own output.
 * readXML restores those values, and clone and equals cover the same five fields.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 趋势线 
 */
public class TrendLine implements XMLable{
	
	private static final long serialVersionUID = -993509754275088848L;
	
	private int moveAverage = 2;
	
	/**
	 * 趋势线公式
	 */
	private int equation = 1;
	/**
	 * Has no setter; it changes only through readXML and is carried over by clone.
	 */
	private int square = 6;
	/** 趋势线线型 */
	private LineStyleInfo lineStyleInfo = new LineStyleInfo();
	
	/**
	 * Looked up with the key Chart_TrendLine when each instance is constructed, including
	 * instances that readXML or clone later rename.
	 */
	private String trendLineName = Inter.getLocText("Chart_TrendLine");
	
	public TrendLine() {
	}
	
	public TrendLine(int equation) {
		this.setEquation(equation);
	}
	
	public void setEquation(int equation) {
		this.equation = equation;
	}
	
	public int getEquation() {
	    return this.equation;
	}
	
	public int getSquare() {
		return this.square;
	}
	
	public void setMoveAverage(int moveAverage) {
		this.moveAverage = moveAverage;
	}
	
	public int getMoveAverage() {
		return this.moveAverage;
	}

	public void setTrendLineName (String trendLineName) {
		this.trendLineName = trendLineName;
	}
	
	public String getTrendLineName () {
		return this.trendLineName;
	}
	
	
	/**
     * 设置趋势线线型
     * @param lineStyleInfo 线型属性
     */
    public void setLineStyleInfo(LineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    /**
     * 获取趋势线线型
     * @return　线型属性
     */
    public LineStyleInfo getLineStyleInfo() {
        return this.lineStyleInfo;
    }

	
	public Object clone() {
	    // Rebuilds the copy from the equation and then copies the other fields. The LineStyleInfo
	    // reference is handed over as is, so the copy and the original share one line style
	    // object.
	    TrendLine tl = new TrendLine(this.equation);
	    tl.square = square;
	    tl.moveAverage = moveAverage;
	    tl.trendLineName = trendLineName;
	    tl.setLineStyleInfo(this.getLineStyleInfo());
	    return tl;
	}
	
	public void readXML(XMLableReader reader) {
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if(tagName.equals("LineStyleInfo")){
                // Descends into the LineStyleInfo element. Only a nested child also tagged
                // LineStyleInfo replaces the field; otherwise the current style is kept.
                reader.readXMLObject(new XMLReadable(){

                    public void readXML(XMLableReader reader) {
                        String tagName = reader.getTagName();
                        if(tagName.equals("LineStyleInfo")){
                            TrendLine.this.setLineStyleInfo((LineStyleInfo)reader.readXMLObject(new LineStyleInfo()));
                        }
                        
                    }
                    
                });
            } else if (tagName.equals("Attr")){
                this.square = reader.getAttrAsInt("square", 6);
                this.equation = reader.getAttrAsInt("equation", 1);
                this.setMoveAverage(reader.getAttrAsInt("moveAverage", 2));
                // The name changes only when the attribute is present, so a missing trendLineName
                // keeps the localized default, and the fallback argument on the next line is never
                // returned.
                if(reader.getAttrAsString("trendLineName",null)!=null){
                    this.setTrendLineName(reader.getAttrAsString("trendLineName", Inter.getLocText("Chart_TrendLine")));
                }
            }
        }
    }	
	
	
	public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TrendLine");
        writer.startTAG("Attr").attr("equation", this.equation).attr("square", this.square).attr("trendLineName",this.trendLineName)
              .attr("moveAverage", this.getMoveAverage())
              .end();
        // Needs lineStyleInfo to be non-null, unlike toJSONObject, which omits it when null.
        this.getLineStyleInfo().writeXML(writer);
        
        writer.end();
    }
	
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		JSONObject js = new JSONObject();

		js.put("equation", this.equation);
		js.put("square", this.square);
		js.put("moveAverage", this.getMoveAverage());
		js.put("trendLineName", this.trendLineName);
		
		if (this.lineStyleInfo != null){
			// The repository is passed through to the line style's own JSON conversion.
			js.put("lineStyleInfo", this.lineStyleInfo.toJSONObject(repo));
		}
		
		return js;
	}

	
	
	public boolean equals(Object obj) {
		return obj instanceof TrendLine &&
		ComparatorUtils.equals(((TrendLine)obj).trendLineName, this.trendLineName) &&
		ComparatorUtils.equals(((TrendLine)obj).lineStyleInfo, this.lineStyleInfo) &&
		((TrendLine)obj).square == this.square &&
		((TrendLine)obj).moveAverage == this.moveAverage &&
		((TrendLine)obj).equation == this.equation;
	}
}

/*
 * Serves as an abstract base for plots with an x axis, a y axis, an optional second axis, an
 * axis-tooltip flag and two interval background colors. writeXML emits the base state, then a
 * RectanglePlotAttr element, then each non-null axis wrapped in a tag named after its slot.
 * readXML accepts that layout and also older ones: a bare "Attr" tag, bare axis tags and a
 * "DateAxis" tag. Cloning deep-copies the axes. The formula methods run the base step first and
 * then visit x, y and second axis in that order, skipping any that are null. install4PlotGlyph
 * only copies the flag and the two colors; installAxisGlyph is an empty hook at this level.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.RectanglePlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.List;

public abstract class RectanglePlot extends Plot {

    private static final long serialVersionUID = -8131636357726026781L;
    /**
     * 坐标轴交互提示
     */
	private boolean interactiveAxisTooltip = false;
    /**
     * xAxis
     */
    private Axis xAxis;
    /**
     * yAxis
     */
    private Axis yAxis;
    /**
     * secondAxis
     */
    private Axis secondAxis;
    /**
     * 水平间隔线区域颜色
     */
    private Color horizontalIntervalBackgroundColor = null; 
    /**
     * 垂直间隔线区域颜色
     */
    private Color verticalIntervalBackgroundColor = null;
    
    public RectanglePlot(){
    	super();
    }
    
    /**
     * 解析xml文件
     */
    @Override
    public void readXML(XMLableReader reader){
    	super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmpVal;
            if (ComparatorUtils.equals(tagName, "RectanglePlotAttr")) {
			    // A color attribute that is absent resets the field to null, so a color left unset
			    // when saving comes back as null rather than keeping the plot's earlier value.
			    this.interactiveAxisTooltip = reader.getAttrAsBoolean("interactiveAxisTooltip", false);
			    this.verticalIntervalBackgroundColor = reader.getAttrAsColor("verticalIntervalBackgroundColor", null);
			    this.horizontalIntervalBackgroundColor = reader.getAttrAsColor("horizontalIntervalBackgroundColor", null);

			} else if (ComparatorUtils.equals(tagName, "Attr")){
				// Only the tooltip flag is read from this tag; both colors keep their current
				// values.
				this.interactiveAxisTooltip = reader.getAttrAsBoolean("interactiveAxisTooltip", false);

			} else if (ComparatorUtils.equals(tagName, "xAxis")){
			    // The axis element sits inside the "xAxis" tag, matching writeXML, so it is read
			    // through a nested reader; only its child element is the axis (a cell value's
			    // reader also reports the blank text around it).
			    reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            xAxis = ChartXMLUtils.readAxis(reader);
                        }
                    }
                });
			   
			} else if(ComparatorUtils.equals(tagName, "yAxis")){
			    reader.readXMLObject(new XMLReadable() {
			        public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            yAxis = ChartXMLUtils.readAxis(reader);
                        }
                    }
                });
			   
			} else if(ComparatorUtils.equals(tagName, "secondAxis")){
			    reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            secondAxis = ChartXMLUtils.readAxis(reader);
                        }
                    }
                });
			   
			} else if(isOldAxisCom(tagName)){ 
				// These tags go to comOldAxis, which picks the target slot from the class
				// attribute, not from the tag name.
				comOldAxis(reader);
			    
			} else if (ComparatorUtils.equals(tagName, "DateAxis") && (tmpVal = reader.getAttrAsString("class", null)) != null) {
			    // Both accepted class names are read into a new CategoryAxis stored as xAxis; any
			    // other class value leaves xAxis unchanged.
			    if (tmpVal.endsWith(".CategoryAxis") || tmpVal.endsWith(".DateAxis")) {
			        xAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis()); 
			    }
			}
        }
    }
    
	/**
	 * 是否是老axis标签
	 * @param tmpVal
	 * @return
	 */
	private boolean isOldAxisCom(String tmpVal) {
		return ComparatorUtils.equals(tmpVal, "CategoryAxis") || ComparatorUtils.equals(tmpVal, "ValueAxis") 
				  || ComparatorUtils.equals(tmpVal, "Axis");
	}
	
	/**
	 * 老axis解析
	 */
	private void comOldAxis(XMLableReader reader){
		String tmpVal;
	    //针对老模板，走兼容分支
	    if((tmpVal = reader.getAttrAsString("class", null)) != null){
	    	if(tmpVal.endsWith(".CategoryAxis")){
	    		xAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis());
	    	}

	    	if(tmpVal.endsWith(".ValueAxis")){
	    		// The flag is taken from the current yAxis before it is replaced, so yAxis must be
	    		// non-null here. It is only ever carried over as true: if the old axis was a
	    		// percentage axis, the freshly read one is forced to percentage even if the XML
	    		// says otherwise.
	    		boolean percentage = yAxis.isPercentage();
	    		yAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
	    		if(percentage){
	    			yAxis.setPercentage(true);
	    		}
	    	}
	    }
	}

    /**
     * 输出Xml文件
     *
     * @param writer xml写入器
     */
    public void writeXML(XMLPrintWriter writer) {
        // No enclosing element is written here, unlike RangePlot, which wraps its output in
        // "Plot".
        super.writeXML(writer);
        
        writer.startTAG("RectanglePlotAttr")
    		.attr("interactiveAxisTooltip", this.interactiveAxisTooltip);

        // Colors are stored as getRGB integers and written only when set, which readXML restores
        // as null when absent.
        if(horizontalIntervalBackgroundColor != null){
        	writer.attr("horizontalIntervalBackgroundColor", horizontalIntervalBackgroundColor.getRGB());
        }
        if(verticalIntervalBackgroundColor != null){
        	writer.attr("verticalIntervalBackgroundColor", verticalIntervalBackgroundColor.getRGB());
        }
        writer.end();
        
        // The slot tag wraps the axis's own element, which is exactly what readXML's nested
        // readers expect to find inside "xAxis", "yAxis" and "secondAxis".
        if(xAxis != null){
        	writer.startTAG("xAxis");
        	xAxis.writeXML(writer);
        	writer.end();
        }
        
        if(yAxis != null){
        	writer.startTAG("yAxis");
        	yAxis.writeXML(writer);
        	writer.end();
        }
        
        
        if(secondAxis != null){
        	writer.startTAG("secondAxis");
        	secondAxis.writeXML(writer);
        	writer.end();
        }

    }
    
    /**
     * 判断两个对象是否相等
     *
     * @param ob 对象
     * @return 相等返回true
     */
    public boolean equals(Object ob) {
        // All three axes, both colors and the tooltip flag must match, in addition to the base
        // plot state.
        return ob instanceof RectanglePlot
                   && super.equals(ob)
                   && ComparatorUtils.equals(((RectanglePlot)ob).getxAxis(), this.xAxis)
                   && ComparatorUtils.equals(((RectanglePlot)ob).getSecondAxis(), this.secondAxis)
                   && ComparatorUtils.equals(((RectanglePlot)ob).getVerticalIntervalBackgroundColor(), this.verticalIntervalBackgroundColor)
                   && ComparatorUtils.equals(((RectanglePlot)ob).getHorizontalIntervalBackgroundColor(), this.horizontalIntervalBackgroundColor)
                   && ComparatorUtils.equals(((RectanglePlot)ob).getyAxis(), this.yAxis)
                   && ((RectanglePlot)ob).interactiveAxisTooltip == this.interactiveAxisTooltip;
    }
    
    /**
     * 克隆函数
     *
     * @return 克隆对象
     * @throws CloneNotSupportedException 拷贝异常
     */
	public Object clone() throws CloneNotSupportedException {
        RectanglePlot newPlot = (RectanglePlot)super.clone();
        
        // Each non-null axis is cloned so that the copy never shares one with this plot; the
        // colors are shared, which is harmless because java.awt.Color is immutable.
        if(xAxis != null){
        	newPlot.xAxis = (Axis) xAxis.clone();
        }
        
        if(yAxis != null){
        	newPlot.yAxis = (Axis) yAxis.clone();
        }
        
        if(secondAxis != null){
        	newPlot.secondAxis = (Axis) secondAxis.clone();
        }
        return newPlot;
    }
	
	public void setInteractiveAxisTooltip(boolean isInteractive){
		this.interactiveAxisTooltip = isInteractive;
	}

	public boolean isInteractiveAxisTooltip() {
		return interactiveAxisTooltip;
	}
	
	/**
	 * Axes are not touched here; subclasses build axis glyphs themselves, for example through
	 * installAxisGlyph.
	 */
	public void install4PlotGlyph(RectanglePlotGlyph glyph, ChartData chartData){
		super.install4PlotGlyph(glyph, chartData);
    	glyph.setInteractiveAxisTooltip(interactiveAxisTooltip);
    	glyph.setHorizontalIntervalBackgroundColor(horizontalIntervalBackgroundColor);
    	glyph.setVerticalIntervalBackgroundColor(verticalIntervalBackgroundColor);
	}

	public void setxAxis(Axis xAxis) {
		this.xAxis = xAxis;
	}

	public Axis getxAxis() {
		return xAxis;
	}

	public void setyAxis(Axis axis) {
		this.yAxis = axis;
	}

	public Axis getyAxis() {
		return yAxis;
	}
	
	public void setSecondAxis(Axis axis){
		this.secondAxis = axis;
	}
	
	public Axis getSecondAxis(){
		return this.secondAxis;
	}
	
	public void setHorizontalIntervalBackgroundColor(Color bgColor){
		this.horizontalIntervalBackgroundColor = bgColor;
	}
    
	public Color getHorizontalIntervalBackgroundColor(){
		return this.horizontalIntervalBackgroundColor;
	}
	
	public void setVerticalIntervalBackgroundColor(Color verticalIntervalBackgroundColor){
		this.verticalIntervalBackgroundColor = verticalIntervalBackgroundColor;
	}
	
	public Color getVerticalIntervalBackgroundColor(){
		return this.verticalIntervalBackgroundColor;
	}
	
	public boolean isSupportIntervalBackground() {
		return true;
	}
	
	public boolean isSupportAxisTip(){
		// Axis tips are reported as supported only when the plot does not support 3D.
		return !isSupport3D();
	}
	
	public boolean isSupportBorder(){
		return true;
	}

	public void dealFormula(Calculator calculator){
		super.dealFormula(calculator);
	    if (xAxis != null){
			xAxis.dealFormula(calculator);
		}
		if(yAxis != null){
			yAxis.dealFormula(calculator);
		}
		if(secondAxis != null){
			secondAxis.dealFormula(calculator);
		}
	}

	public void buidExecuteSequenceList(List list, Calculator calculator){
		super.buidExecuteSequenceList(list, calculator);
		if(xAxis != null){
			xAxis.buidExecuteSequenceList(list, calculator);
		}
		if(yAxis != null){
			yAxis.buidExecuteSequenceList(list, calculator);
		}
		if(secondAxis != null){
			secondAxis.buidExecuteSequenceList(list, calculator);
		}		
	}

	public void modFormulaString(MOD_COLUMN_ROW mod){
		super.modFormulaString(mod);
		if(xAxis != null) 
			xAxis.modFormulaString(mod);
		if(yAxis != null) 
			yAxis.modFormulaString(mod);
		if(secondAxis != null) 
			secondAxis.modFormulaString(mod);
	}
	
	public void installAxisGlyph(RectanglePlotGlyph glyph, ChartData chartData){
	}
}

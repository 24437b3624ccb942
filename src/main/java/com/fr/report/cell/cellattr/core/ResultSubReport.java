/*
 * Paints the first report of a wrapped result workbook onto a graphics context and stores that
 * workbook in XML. paint turns each cell's column, row and spans into a pixel rectangle from
 * resolution-scaled column widths and row heights. It fills backgrounds and content for every cell
 * in a first pass, then draws all borders in a second pass, so borders end up over neighbouring
 * cell content. readXML recreates the workbook by reflection from the class name that writeXML
 * records, and clone replaces the workbook with a clone of it.
 */
package com.fr.report.cell.cellattr.core;

import com.fr.base.AbstractPainter;
import com.fr.base.DynamicNumberList;
import com.fr.base.DynamicPixList;
import com.fr.base.FRContext;
import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.core.PaintUtils;
import com.fr.report.report.ECReport;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 结果子报表，用于绘制结果工作簿第一张报表的内容。
 */
public class ResultSubReport extends AbstractPainter {
	public static final String XML_TAG = "ResultSubReport";
	/**
	 * The no-arg constructor sets this to a new PageRWorkBook.
	 */
	private ResultWorkBook packee;
	public ResultSubReport() {
		this(new PageRWorkBook());
	}

    /**
     * 构造函数
     */	 
	public ResultSubReport(ResultWorkBook packee) {
		this.packee = packee;
	}

    /**
     * paint方法
     * @param g Graphics对象
     * @param width int对象
     * @param height int对象
     * @param resolution 分辨率
     * @param style 样式
     */
	public void paint(Graphics g, int width, int height, int resolution, Style style) {
        Graphics2D g2d = (Graphics2D)g;
        ECReport report4paint = null;
        // Only the report at index 0 is painted; when the workbook has no reports, nothing is
        // drawn.
        if (packee.getReportCount() > 0){
            report4paint = (ECReport) packee.getReport(0);
        }
        if (report4paint == null) {
            return; 
        }
        // Per-column and per-row pixel sizes at this resolution, used to place every cell.
        DynamicNumberList columnWidthList = getColumnWidthDynamicNumberList(report4paint, resolution);
        DynamicNumberList rowHeightList = getRowHeightDynamicPixList(report4paint, resolution);
        List ceList = new ArrayList();
        List paintList = new ArrayList();
        Iterator ceIt = report4paint.cellIterator(); 
        while(ceIt.hasNext()){
            CellElement ce = (CellElement)ceIt.next();
            Rectangle cellRect = new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan());
            // x and y come from the width and height ranges before the cell; width and height come
            // from the range its span covers.
            Rectangle paintRectangle = new Rectangle(columnWidthList.getRangeValue(0, cellRect.x), 
            		rowHeightList.getRangeValue(0, cellRect.y),
            		columnWidthList.getRangeValue(cellRect.x, cellRect.x + cellRect.width),                            
            		rowHeightList.getRangeValue(cellRect.y, cellRect.y + cellRect.height)    						
            		);          
            // Cells and rectangles go into parallel lists so the border pass can reuse the same
            // rectangles in the same order.
            ceList.add(ce);
            paintList.add(paintRectangle);
            // Translating to the cell's top-left lets the background and content paint at the
            // origin. The opposite translate after painting restores the context for the next
            // cell.
            g2d.translate(paintRectangle.x, paintRectangle.y);
            
            Object cellValue = ce.getValue();
            CellGUIAttr cga = ce.getCellGUIAttr();
            // Strings shown as HTML are rendered to an image sized to the cell rectangle before
            // painting.
            if (cellValue instanceof String && cga != null && cga.isShowAsHTML()){//HTML
                cellValue = PaintUtils.createHTMLContentBufferedImage((String)cellValue, paintRectangle, 0, 0);
            }
            // Any value that is not a String or Integer, including the HTML image just built, is
            // passed through Utils.resolveOtherValue. The show-as-image flag counts as false when
            // the cell has no GUI attribute.
            if (!(cellValue instanceof String) && !(cellValue instanceof Integer)) {
            	cellValue = Utils.resolveOtherValue(cellValue, ce.getCellGUIAttr() == null ? false : ce.getCellGUIAttr().isShowAsImage());
            }
            
            paintBackground(g2d, ce.getStyle(), paintRectangle.width, paintRectangle.height);            
            Style.paintContent(g2d, cellValue, ce.getStyle(), paintRectangle.width, paintRectangle.height, resolution);
            g2d.translate(-paintRectangle.x, -paintRectangle.y);
        }

        //边框重叠一个像素的问题..
        if (ceList.size() > 0) {
        	CellElement firstCE = (CellElement)ceList.get(0);
        	// The border pass is shifted right by half of the first cell's left border width,
        	// using integer division: a width of 3 gives a shift of 1, and a width of 1 gives no
        	// shift.
        	int borderLeftSize = GraphHelper.getLineStyleSize(firstCE.getStyle().getBorderLeft());
        	g2d.translate(borderLeftSize / 2, 0); 
        }
        
        int len = ceList.size();
        // Borders are drawn only after every cell's content, so a later cell's background cannot
        // paint over an earlier cell's border.
        for(int i = 0; i < len; i++){
       	 	CellElement ce = (CellElement)ceList.get(i);
        	Rectangle paintRectangle = (Rectangle)paintList.get(i);
        	g2d.translate(paintRectangle.x, paintRectangle.y);
        	Style.paintBorder(g2d, ce.getStyle(), paintRectangle.width, paintRectangle.height);
        	g2d.translate(-paintRectangle.x, -paintRectangle.y);
        }
	}
    /**按分辨率计算的列宽列表。
     */
    private DynamicNumberList getColumnWidthDynamicNumberList(ECReport report4paint, int resolution){
        // Builds one pixel width per column, from 0 up to getColumnCount, at the given resolution.
        DynamicPixList dp=ReportHelper.getColumnWidthList(report4paint).toDynamicPixList();
        int size=report4paint.getColumnCount();
        DynamicNumberList list= new DynamicNumberList(0,size);
        for(int i=0;i<size;i++)
            list.set(i,dp.get(i,resolution));
        return list;
    }
    /**按分辨率计算的行高列表。
     */
    public DynamicNumberList getRowHeightDynamicPixList(ECReport report4paint, int resolution){
        // Row counterpart of the column list: one pixel height per row up to getRowCount. It is
        // public, unlike the column method.
        DynamicPixList dp=ReportHelper.getRowHeightList(report4paint).toDynamicPixList();
        int size=report4paint.getRowCount();
        DynamicNumberList list= new DynamicNumberList(0,size);
        for(int i=0;i<size;i++)
            list.set(i,dp.get(i,resolution));
        return list;
    }
    
    /**绘制背景。
     */
	private void paintBackground(Graphics2D g2d, Style style, double width, double height) {
		// A null style paints nothing. A style without a background gets a white fill, so every
		// styled cell paints an opaque rectangle.
		if(style == null) {
			return;
		}
        Background background = style.getBackground();
        Rectangle2D tempRectangle2D = new Rectangle2D.Double(0,0,0,0);
        if (background != null) {
            tempRectangle2D.setRect(0, 0, width, height);
            background.paint(g2d, tempRectangle2D);
        } else {
            background = ColorBackground.getInstance(Color.white);
            tempRectangle2D.setRect(0, 0, width, height);
            background.paint(g2d, tempRectangle2D);
        }
    }
	
    /**从xml读取。
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if (tmpName.equals("packee")) {
                String tmpVal;
                // The class is loaded without initialisation and instantiated only if it is
                // assignable to ResultWorkBook. The packee is replaced before its XML is read, and
                // any exception is only logged.
                if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
                    try {
                    	ResultWorkBook tpl = null;
						Class clazz = Class.forName(tmpVal, false, ResultSubReport.class.getClassLoader());
						Object rt = null;
						if (ResultWorkBook.class.isAssignableFrom(clazz)) {
							rt = clazz.newInstance();
						}
	                    if (rt instanceof ResultWorkBook) {
	                        tpl = (ResultWorkBook) rt;
	                        this.packee = tpl;
	                        reader.readXMLObject(tpl);
	                    }
                    } catch (Exception e) {
                             FRContext.getLogger().error("Failed to read resultSubReport" + e.getMessage());
                    }
                }
            }
        }
    }

    /**写到xml。
     */
    public void writeXML(XMLPrintWriter writer) {
        // Records the concrete class name so readXML can recreate the same workbook type.
        writer.startTAG("packee").attr("class", packee.getClass().getName());
        packee.writeXML(writer);
        writer.end();
    }
    

	/**clone。
	*/
	public Object clone() throws CloneNotSupportedException {
		ResultSubReport cloneSubReport = (ResultSubReport) super.clone();
		// Replaces the workbook reference shared by super.clone with the workbook's own clone.
		cloneSubReport.packee = (ResultWorkBook)this.packee.clone();
		return cloneSubReport;
	}
}

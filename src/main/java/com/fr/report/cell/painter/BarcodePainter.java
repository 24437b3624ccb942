/*
 * Draws a one-dimensional barcode centred in a cell, built from a BarcodeAttr and the text to
 * encode. paint scales the cell style's font to the output resolution, takes colours from the
 * style, asks BarCodeUtils for a renderer built from this painter, draws it, and restores the
 * graphics font afterwards. The text and the attributes are written to and read from XML, and
 * together they decide equality.
 */
package com.fr.report.cell.painter;

import com.fr.base.AbstractPainter;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.report.cell.cellattr.BarcodeAttr;
import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.BarcodeImpl;
import com.fr.report.cell.painter.barcode.core.BarCodeUtils;
import com.fr.stable.pinyin.ChineseHelper;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class BarcodePainter extends AbstractPainter{
	private String text = null;
	private BarcodeAttr barcodeAttr;

    public BarcodePainter(){
    	
    }
    
    /**
     * 构造函数
     * BarcodePainter
     * @param barcodeAttr 一维码属性
     * @param text 一维码上面的文字
     */
    public BarcodePainter(BarcodeAttr barcodeAttr,String text){
    	this.barcodeAttr = barcodeAttr;
        // barcodeAttr is assigned first because setText reads its type.
        setText(text);
    }

    public BarcodeAttr getBarcodeAttr() {
        return barcodeAttr;
    }

    public void setBarcodeAttr(BarcodeAttr barcodeAttr) {
        this.barcodeAttr = barcodeAttr;
    }

    /**
     * 取一维码上面的文字
     * @return String
     */
    public String getText() {
        return text;
    }

    /**
     * 设置一维码的文字说明
     * @param text 一维码上面的文字
     */
    public void setText(String text) {
        // Text containing Chinese characters is stored as null, so nothing is painted, unless the
        // barcode type code is 16; all other text is kept as given.
        if (ChineseHelper.containChinese(text) && barcodeAttr.getType() != 16){
            this.text = null;
        }else{
        	this.text = text;
        }
    }

    public void paint(Graphics g, int width, int height, int resolution, Style style) {
    	if (text == null) {
    		return;
    	}
    	Font oldFont = g.getFont();
        try {
            BarcodeImpl barcodeImpl = BarCodeUtils.getBarcodeImpl(this);
            
           if (style.getFRFont() != null) {
           		Font newFont = style.getFRFont();
           		// Point sizes are scaled from 72 per inch to the output resolution; for example, a
           		// 9 pt font at 96 dpi becomes 12.
           		newFont = newFont.deriveFont(newFont.getSize2D() * resolution / 72f);
            	barcodeImpl.setFont(newFont);
            	g.setFont(newFont);
            	barcodeImpl.setForeground(style.getFRFont().getForeground());
            } else {
           		// Without a style font, the default font is set only on the graphics; the
           		// renderer's font and foreground are not touched.
           		Font newFont = FRFont.getInstance();
           		newFont = newFont.deriveFont(newFont.getSize2D() * resolution / 72f);
            	g.setFont(newFont);
            }
            Background background = style.getBackground();
            // Only a plain colour background is passed to the renderer; other kinds of background
            // are ignored.
            if (background != null && background instanceof ColorBackground) {
            	barcodeImpl.setBackground(((ColorBackground)background).getColor());
            }
            
            // Centres the barcode: a 200-wide cell with a 150-wide barcode gives an x offset of
            // 25, and a barcode wider than the cell gets a negative offset and spills out on both
            // sides.
            double pointX = (width - barcodeImpl.getWidth())/2;
            double pointY = (height - barcodeImpl.getHeight())/2;
            barcodeImpl.draw((Graphics2D)g, (int)pointX, (int)pointY);
        } catch (BarcodeException exp) {
        	// A failure to build or draw the barcode is logged and painting stops; the finally
        	// block still restores the original font.
        	FRContext.getLogger().error(exp.getMessage(), exp);
        	return;
        } finally {
        	g.setFont(oldFont);
        }
    }



    /**
     * 转换成String
     * @return 转换后的字符串
     */
    public String toString() {
        return "";
    }

    /**
     * Clone.
     * @return Object 克隆后的对象
     * @throws java.lang.CloneNotSupportedException 不支持克隆时
     */
    public Object clone() throws CloneNotSupportedException{
       return super.clone();
    }

    /**
     * 写XML
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG("XMLable");
    	super.writeXML(writer);
    	writer.startTAG("BarCodeText").attr("barcodeText", text).end();
        if (barcodeAttr != null){
        	barcodeAttr.writeXML(writer);
        }
        writer.end();
    }

    /**
     * 读取XML
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpTagName = reader.getTagName();
            // Tag names match regardless of case, and the text is assigned directly rather than
            // through setText, so the Chinese-character check is not applied on read; a missing
            // attribute keeps the current text.
            if ("BarCodeText".equalsIgnoreCase(tmpTagName)) {
            	String tmpVal = null;
                if (((tmpVal = reader.getAttrAsString("barcodeText", null)) != null)){
                	text = tmpVal;
                }
            } else if ("BarcodeAttr".equalsIgnoreCase(tmpTagName)) {
                BarcodeAttr temp = new BarcodeAttr();
                temp.readXML(reader);
                barcodeAttr = temp;
            }
        }
    }
    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        return obj instanceof BarcodePainter
               && ComparatorUtils.equals(((BarcodePainter)obj).getBarcodeAttr(), this.barcodeAttr)
               && ComparatorUtils.equals(((BarcodePainter)obj).getText(), text);
    }
}

/*
 * Supplies, through one shared creator instance, edit cells that read formatting overrides from
 * XML attributes and merge them into a cell of an original analysis report. readXML must run first
 * to fill the override fields. checkDirtyValueAndStyle then creates or updates the target cell and
 * rebuilds its style, skipping each field still at its unset marker (null or -1).
 */
package com.fr.report.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.FRFont;
import com.fr.report.report.AnalyECReport;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

public class EditCellCaseCreator 
implements CellElementCaseCreator {
	
	private static EditCellCaseCreator SC = new EditCellCaseCreator();
	
	private EditCellCaseCreator(){
		
	}
	
	public static EditCellCaseCreator getInstance(){
		return SC;
	}
	
	/**
	 * Returns a new edit cell on each call; only the creator itself is shared.
	 */
	public CellElement createDefaultCellElementCase(){
		return new EditCellELement();
	}
	
	public static class EditCellELement extends DefaultViewCellElement{
		
		private boolean valueDirty = false;
		
		private String fontName = null;
		private int fontSize = -1;
		private Color fontColor = null;
		 
		private int fontStyle = -1; 
		private int borderStyle = -1;
		private Color backgroundColor = null;
		
		private int horizontal_alignment = -1;
		private int vertical_alignment = -1;
		
		/**
		 * These are bit masks tested against fontStyle: for example ft=6 sets B and I, giving
		 * style value 1+2=3 before applyStyle.
		 */
		private static final int B = 2;
		private static final int I = 4;
		private static final int U = 8;
		private static final int ST = 16;
		
		/**
		 * These are bit masks tested against borderStyle: for example br=10 sets top and bottom,
		 * so only those two sides get 1.
		 */
		private static final int BTOP = 2;
		private static final int BRIGHT = 4;
		private static final int BBOTTOM = 8;
		private static final int BLEFT = 16;
		
		public EditCellELement(){
			super();
		}
		
		/**
		 * 读取xml.
		 * 
		 */
		public void readXML(XMLableReader reader) {
			super.readXML(reader);
			// Attributes are read only when the reader is on attributes, and a vd of 1 marks the
			// value as changed.
			if(reader.isAttr()){
				this.valueDirty = (reader.getAttrAsInt("vd", 0) == 1);
				String tmpVal = null;
				if((tmpVal = reader.getAttrAsString("ff", null)) != null){
					this.fontName = tmpVal;
				}
				this.fontSize = reader.getAttrAsInt("fs", -1);
				if((tmpVal = reader.getAttrAsString("fc", null)) != null){
					// Drops the first character and parses the rest as hexadecimal RGB, so
					// fc="#ff0000" yields red; a non-hex remainder throws NumberFormatException.
					this.fontColor = new Color(Integer.parseInt(tmpVal.substring(1), 16));
				}
				this.fontStyle = reader.getAttrAsInt("ft", -1);
				this.borderStyle = reader.getAttrAsInt("br", -1);
				
				if((tmpVal = reader.getAttrAsString("bg", null)) != null){
					this.backgroundColor = new Color(Integer.parseInt(tmpVal.substring(1), 16));
				}
				
				// 水平对齐: 2 左, 0 居中, 4 右
				if((tmpVal = reader.getAttrAsString("ta", null)) != null){
					// Maps ta 0 to 2, ta 1 to 0 and any other number to 4.
					int align = Integer.parseInt(tmpVal);
					if(align == 0){
						horizontal_alignment = 2;
					} else if(align == 1){
						horizontal_alignment = 0;
					} else {
						horizontal_alignment = 4;
					}
				}
				
				// 垂直对齐: 1 顶端, 0 居中, 3 底端
				if((tmpVal = reader.getAttrAsString("va", null)) != null){
					int align = Integer.parseInt(tmpVal);
					if(align == 0){
						vertical_alignment = 1;
					} else if(align == 1){
						vertical_alignment = 0;
					} else {
						vertical_alignment = 3;
					}
				}
			}
		}
		
		public void checkDirtyValueAndStyle(AnalyCellElement cell, AnalyECReport oriReport){
			
			if(oriReport == null){
				return;
			}
			
			// A missing target cell is built from this cell's position, spans and value and added
			// to the report, so its value is copied whether or not it was dirty; an existing cell
			// takes the value only when vd was 1.
			if(cell == null){
				cell = new DefaultViewCellElement(this.getColumn(), this.getRow(), this.getColumnSpan(), this.getRowSpan(), this.getValue());
				oriReport.addCellElement(cell, false);
			} else if(this.valueDirty) {
				cell.setValue(this.getValue());
			}
			
			Style style = cell.getStyle();
			if(style == null){
				style = Style.DEFAULT_STYLE;
				cell.setStyle(style);
			}

			FRFont oriFont = style.getFRFont();
			FRFont newFont = oriFont;
			if(oriFont == null) newFont = FRFont.getInstance();
			
			// 设字体
			if(this.fontName != null) newFont = newFont.applyName(this.fontName);
			if(this.fontSize > 0) newFont = newFont.applySize(this.fontSize);
			if(this.fontColor != null) newFont = newFont.applyForeground(this.fontColor);
			// Any positive fontStyle sets bold, italic, underline and strikethrough together, so a
			// flag left out clears that effect.
			if(this.fontStyle > 0){
				int stp = 0;
				if((this.fontStyle & B) != 0) stp += 1;
				if((this.fontStyle & I) != 0) stp += 2;
				if(stp != newFont.getStyle()) newFont = newFont.applyStyle(stp);
				
				stp = (this.fontStyle & U) != 0 ? 1 : 0; 
				if(stp != newFont.getUnderline()) newFont = newFont.applyUnderline(stp);
				
				boolean effect = (this.fontStyle & ST) != 0;
				if(effect != newFont.isStrikethrough()) newFont = newFont.applyStrikethrough(effect);
			}
			
			// This is a reference comparison: the style is derived only when an apply step or the
			// null-font fallback produced a different font object.
			if(newFont != oriFont){
				style = style.deriveFRFont(newFont);
			}
			
			if(this.backgroundColor != null) style = style.deriveBackground(ColorBackground.getInstance(this.backgroundColor));
			// 设边框
			if(this.borderStyle > 0){
				final int btop = (this.borderStyle & BTOP) != 0 ? 1 : 0;
				final int bright = (this.borderStyle & BRIGHT) != 0 ? 1 : 0; 
				final int bbottom = (this.borderStyle & BBOTTOM) != 0 ? 1 : 0;
				final int bleft = (this.borderStyle & BLEFT) != 0 ? 1 : 0;
				
				// deriveBorder takes top, bottom, left, right, an order unlike the bit order of
				// the masks; each side uses black.
				style = style.deriveBorder(
						btop, Color.black,
						bbottom, Color.black,
						bleft, Color.black,
						bright, Color.black);
				
			}
			// 设对齐方式
			if(horizontal_alignment >= 0 && horizontal_alignment != BaseUtils.getAlignment4Horizontal(style)) style = style.deriveHorizontalAlignment(horizontal_alignment);
			if(vertical_alignment >= 0 && vertical_alignment != style.getVerticalAlignment()) style = style.deriveVerticalAlignment(vertical_alignment);
			
			cell.setStyle(style);
		}
		
	}

}

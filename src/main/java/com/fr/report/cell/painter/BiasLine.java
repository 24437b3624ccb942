/*
 * Lays out a cell's text along the segments of a diagonal-line cell and draws it. initial walks
 * the text one character at a time, measuring with the style font, and breaks it into lines that
 * each fit the width of one BiasLineSpan, preferring to break at spaces; it records each line's
 * text, measured width and span. paintBiasLine then draws every recorded line at its span's start
 * point, or centred between the span's start and end. Lines are appended to a static list shared
 * by all instances, and the size of that list picks the next span, so the order of initial calls
 * across instances matters, and initial must run before paintBiasLine reads the arrays it fills.
 */
package com.fr.report.cell.painter;

import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class BiasLine implements Cloneable, Serializable {

	private BiasLineSpan[] biasSpanInBiasLine; //斜线单元格每段分区斜线的信息
	private String[] textInLine; //斜线表格每根线里的文字信息
	private BiasLineElement[] lineElement; //斜线单元格的线及文字控制信息
	/**
	 * Shared by every BiasLine: its current size is both the index of the next span to fill and
	 * the position the next line will take; the static block clears it when the class loads.
	 */
	private static ArrayList stringInLine = new ArrayList();//当前格子进行了字符串划分后的所有行里的文字信息，所有元素是String
    private String text;
    private Float[] textWidthInLine;//当前格子进行了字符串划分后的字符信息，信息值是float值代表的宽度
    /**
     * For each line this instance produced, its position in the shared list, which equals the
     * index of the span it was laid out in.
     */
    private Integer[] textIndexes; //当前格子的字符串划分后的字符索引的集合
    private Style style;
    
    static {
	    stringInLine.clear();
    }

    BiasLine(String text, Style style) {
    	this.text = text;
    	this.setStyle(style);
    }
    
    /**
     * 初始化数据，为每根斜线分配其中应显示的文字
     * @param biasLineSpan 当前斜线单元格里每根线负责展示文字的范围
     */
    public void initial(BiasLineSpan[] biasLineSpan) {

        List currentIndexList = new ArrayList();
        List currentWidthList = new ArrayList();
        //先auto style一下
        if(this.style == null) {
            this.style = Style.DEFAULT_STYLE;
        }
       
        FRFont frFont = getStyle().getFRFont();
        FontMetrics cellFM  = com.fr.base.GraphHelper.getFontMetrics(frFont);
        // Nothing is laid out when there are no spans or every span already has a line in the
        // shared list; the arrays built below are then empty.
        if(biasLineSpan.length != 0 && getStringInLine().size() < biasLineSpan.length) {
        	BiasLineSpan currentLineSpan = biasLineSpan[getStringInLine().size()];
        	double lineAllowedWidth = currentLineSpan.getLineWidth(); //第一行允许的行宽度
	        int index1 = 0;
			int index2 = 0;
			double tmpWidth = 0 ;
			//计算当前行的文字宽度(以当前单词是否过长为依据判断要不要换行)
			//注意一点：如果这个单词的第一个字符都不够写，直接不作处理
			//考虑在一行写不下的单词，看她是否可以放入下一行
			int i;
	        for(i=0; i<text.length() && getStringInLine().size() < biasLineSpan.length; i++) {
	        	// index2 records the last space seen, which is the preferred break point; a space
	        	// that still fits just adds its width, otherwise the line ends before it and the
	        	// next line starts with the space.
	        	if(text.charAt(i) == ' ') {
					//遇到空格直接断开
					index2 = i;
					if(tmpWidth + cellFM.charWidth(' ') <= lineAllowedWidth){
						tmpWidth += cellFM.charWidth(' ');
					} else {
						currentIndexList.add(new Integer(getStringInLine().size()));
						getStringInLine().add(text.substring(index1, index2));
						index1 = index2;
						currentWidthList.add(new Float(tmpWidth));
						tmpWidth = cellFM.charWidth(' ');
						if(getStringInLine().size() < biasLineSpan.length) {
							lineAllowedWidth = biasLineSpan[getStringInLine().size()].getLineWidth();
						}
					}
				} else if(tmpWidth + cellFM.charWidth(text.charAt(i)) <= lineAllowedWidth){
					tmpWidth += cellFM.charWidth(text.charAt(i));
				} else {
					// needToCut stays true when the text between the line start and the last space
					// is empty or all spaces, so there is no word boundary worth breaking at.
					boolean needToCut = true;
					for(int j=index1; j<index2; j++) {
						//如果当前行全是空格，不能换行
						if(text.charAt(j) != ' ') {
							needToCut = false;
							break;
						}
					}
					// The line is cut hard before the overflowing character, and that character
					// starts the next line.
					if(needToCut || getStringInLine().size() + 1 >= biasLineSpan.length){
						//如果不需要换行，或者当已经是最后一行时，直接把当前的index2放入
						index2 = i;
						currentIndexList.add(new Integer(getStringInLine().size()));
						getStringInLine().add(text.substring(index1, index2));
						index1 = index2;
						currentWidthList.add(new Float(tmpWidth));//暂时用这个模式，有时候可能出现后面的空格太宽，但是并不换行的问题
						tmpWidth = cellFM.charWidth(text.charAt(i));
						if(getStringInLine().size() < biasLineSpan.length) {
							lineAllowedWidth = biasLineSpan[getStringInLine().size()].getLineWidth();
						}
					} else {
						double tmpWidthInWordBeforeCurrentIndex = cellFM.stringWidth(text.substring(index2 + 1, i)); 
						double allowedLineWidthNextLine = biasLineSpan[getStringInLine().size() + 1].getLineWidth();
						int tmpIndex;
						for(tmpIndex = i;tmpIndex<text.length();tmpIndex++){
							if(text.charAt(tmpIndex) == ' '){
								break;
							}
						}
						// Checks whether the word after the last space, up to the next space, fits
						// in the next span; with spans 30 wide, characters 10 wide and a space 5
						// wide, "ab cd" overflows at "c", and since "cd" measures 20 < 30, "ab "
						// (width 25) becomes the first line and "c" carries over with width 10.
						if(cellFM.stringWidth(text.substring(index2 + 1, tmpIndex)) < allowedLineWidthNextLine){
							currentIndexList.add(new Integer(stringInLine.size()));
							getStringInLine().add(text.substring(index1, index2 + 1));
							currentWidthList.add(new Float(cellFM.stringWidth(text.substring(index1, index2 + 1))));
							index1 = index2 + 1;
							tmpWidth = cellFM.stringWidth(text.substring(index2 + 1, i + 1));
							// The index is in range because this branch runs only when at least
							// one more span follows.
							lineAllowedWidth = biasLineSpan[getStringInLine().size()].getLineWidth();
						} else {
							index2 = i;
							currentIndexList.add(new Integer(stringInLine.size()));
							getStringInLine().add(text.substring(index1, index2));
							index1 = index2;
							currentWidthList.add(new Float(tmpWidth));//暂时用这个模式，有时候可能出现后面的空格太宽，但是并不换行的问题
							tmpWidth = cellFM.charWidth(text.charAt(i));
							if(getStringInLine().size() < biasLineSpan.length) {
								lineAllowedWidth = biasLineSpan[getStringInLine().size()].getLineWidth();
							}
						}
					}
				}
	        }
			//收尽
			if(getStringInLine().size() < biasLineSpan.length && i >= text.length() && index1 < text.length()) {
				// The unconsumed tail becomes one more line if a span is left and the tail's first
				// character fits; in the example above, "cd" is added on the second span with
				// width 20.
				if(cellFM.charWidth(text.charAt(index1)) <= lineAllowedWidth){
					currentIndexList.add(new Integer(stringInLine.size()));
					getStringInLine().add(text.substring(index1, text.length()));
					currentWidthList.add(new Float(tmpWidth));//暂时用这个模式，有时候可能出现后面的空格太宽，但是并不换行的问题
				}
			} 	
        }
        
        
        textIndexes = new Integer[currentIndexList.size()];
        textWidthInLine = new Float[currentWidthList.size()];
        for(int i=0; i<currentIndexList.size(); i++) {
            textIndexes[i] = new Integer(((Integer)currentIndexList.get(i)).intValue());
        }
        for(int i=0; i<currentWidthList.size(); i++) {
            textWidthInLine[i] = new Float(((Float)currentWidthList.get(i)).floatValue());
        }
       
        biasSpanInBiasLine = new BiasLineSpan[textIndexes.length];
        textInLine = new String[textIndexes.length];
        for(int i=0; i<textIndexes.length; i++) {
            // Each textIndexes entry serves as both the span index and the position in the shared
            // list, because each line was added when the list size equalled the index of the span
            // it used.
            biasSpanInBiasLine[i] = biasLineSpan[textIndexes[i].intValue()];
            textInLine[i] = (String)getStringInLine().get(textIndexes[i].intValue());
        }
   
    }

    /**
     * 绘制斜线格内所有文字
     * @param g 作画工具
     * @param isCenter 居中与否
     * @param resolution 分辨率
     */
    public void paintBiasLine(Graphics2D g, boolean isCenter, int resolution) {
        // Draws on a copy of the graphics so that font and paint changes do not reach the caller's
        // context.
        Graphics2D g2d = (Graphics2D)g.create();


        if(this.style == null) {
            this.style = Style.DEFAULT_STYLE;
        }

        FRFont frFont = style.getFRFont();
        if (!ComparatorUtils.equals(frFont, g2d.getFont())) {
            g2d.setFont(frFont);
        }
        
        Color foreground = frFont.getForeground();
        if (!ComparatorUtils.equals(foreground, g2d.getPaint())) {
            g2d.setPaint(foreground);
        }
        
        g2d.setBackground(Color.black);

        FontMetrics cellFM = com.fr.base.GraphHelper.getFontMetrics(frFont);
        cellFM.getLeading();
        int ascent = cellFM.getAscent();
        cellFM.getHeight();

        for(int i=0; i<textInLine.length; i++) {
            if(isCenter) {
                // The centred x is the span's midpoint minus half the text width: start 0, end 60
                // and width 20 give x 20; y adds the ascent so the span's start point marks the
                // top of the text.
                g2d.drawString(textInLine[i],
                               ((float)(biasSpanInBiasLine[i].getStartPoint().getX()) + (float)(biasSpanInBiasLine[i].getEndPoint().getX()) - textWidthInLine[i].floatValue()) / 2,
                               (float)(biasSpanInBiasLine[i].getStartPoint().getY()) + ascent);
            } else {
                g2d.drawString(textInLine[i],
                               (float)(biasSpanInBiasLine[i].getStartPoint().getX()),
                               (float)(biasSpanInBiasLine[i].getStartPoint().getY()) + ascent);
            }
        }
    }

    public BiasLineElement[] getLineElement() {
        return lineElement;
    }

    public void setLineElement(BiasLineElement[] lineElement) {
        this.lineElement = lineElement;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static ArrayList getStringInLine() {
        return stringInLine;
    }

    public static void setStringInLine(ArrayList stringInLine) {
        BiasLine.stringInLine = stringInLine;
    }

    public Float[] getTextWidthInLine() {
        return textWidthInLine;
    }

    public void setTextWidthInLine(Float[] textWidthInLine) {
        this.textWidthInLine = textWidthInLine;
    }

    public Integer[] getTextIndexes() {
        return textIndexes;
    }

    public void setTextIndexes(Integer[] textIndexes) {
        this.textIndexes = textIndexes;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
    
    /**
     * Object.clone makes a shallow copy, so the arrays and the style are shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }
}

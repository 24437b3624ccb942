/*
 * Lays out, measures and draws chart text described by a TextAttr. The drawing entry points build
 * a Style from the TextAttr (font, vertical-text setting from getAlignText, rotation), move the
 * graphics origin to the target bounds, and then either stack characters one by one or hand the
 * string to BaseUtils for horizontal or rotated drawing. Afterwards they move the origin back. The
 * measuring methods follow the same two layouts, so callers can size bounds before drawing. Line
 * breaks are written as a backslash followed by n; changeAllReline2Normal turns them into
 * AttrContents.RelineSeparation before the text is split into lines.
 */
package com.fr.chart.base;

import com.fr.base.BaseUtils;
import com.fr.base.DoubleDimension2D;
import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.stable.CoreConstants;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.StringUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public abstract class GlyphUtils {

    private static final double PIE_ANGLE = 180;
    /**
     * Highest ASCII code; characters above it, except the ellipsis, count as full-width and stay
     * upright in vertical layout.
     */
    private static final int CH_NUM = 127;

    
    /**
     * Draws nothing when bounds is null or the string is null or empty. A null textAttr falls back
     * to a default TextAttr when the Style is built.
     */
    public static void drawStrings(Graphics g, String string, TextAttr textAttr, Rectangle2D bounds, int resolution){
        if(bounds != null && !StringUtils.isEmpty(string)){
            Style style = createStyleFromTextAttr(textAttr);
            drawStringWithStyle(g, bounds, string, style, resolution);
        }
    }
    
    private static void drawStringWithStyle(Graphics g, Rectangle2D bounds,String string, Style style, int resolution){
        Graphics2D g2d = (Graphics2D)g;
        g2d.translate(bounds.getX(), bounds.getY());
        String normalText = changeAllReline2Normal(string);
        String[] relines = normalText.split(AttrContents.RelineSeparation);        
        for(int i = 0; i < relines.length; i++) {
            // Vertical text is drawn one character at a time, line by line.
            if(style.getVerticalText() == Style.VERTICALTEXT) {
                drawStringWhenVertical(g2d, relines[i], style, bounds.getHeight(), resolution);       
            } else {
                if(i == 0 && style.getRotation() == 0) {
                    BaseUtils.drawStringStyleInRotation(g2d, (int)bounds.getWidth(), (int)bounds.getHeight(), string, style, resolution);
                }
                if(i == 0 && style.getRotation() != 0) {
                    BaseUtils.drawStringStyleInRotation(g2d, (int)bounds.getWidth(), (int)bounds.getHeight(), string, style, resolution);
                }                
            }
        }
        g2d.translate(-bounds.getX(), -bounds.getY());
    }
    
    /**
     * Draws one line from top to bottom, using the font's foreground as paint, and restores the
     * caller's font and paint at the end; y is the running baseline.
     */
    private static void drawStringWhenVertical(Graphics2D g2d, String string, Style style, double height, int resolution){
        Font oldFont = g2d.getFont();
        Paint oldPaint = g2d.getPaint();
        FRFont frFont = style.getFRFont();
        g2d.setPaint(frFont.getForeground());
        Font font = getFont4StringInSystem(frFont.applyResolutionNP(resolution), string);
        g2d.setFont(font);
        // The first baseline is 0.8 of the font size, but it is reset to the full size when the
        // first character is a rotated one.
        double y = font.getSize() * 0.8;
        for(int t = 0; t < string.length(); t++){
            char letter = string.charAt(t);
            String tmp = String.valueOf(string.charAt(t));
            Rectangle2D dim = font.getStringBounds(tmp, CoreConstants.DEFAULT_FRC);
            // Upright characters are centred on half of the unscaled FRFont size and move the
            // baseline down by their own height.
            if(letter > CH_NUM && letter != '…'){
                g2d.drawString(tmp, (float)(frFont.getSize() / 2 - dim.getWidth() / 2), (float)y);
                y += dim.getHeight();
            } else {
                if(t == 0){
                    y = font.getSize();
                }
                // Rotated characters are shifted right by half the font size (0.7 for the
                // ellipsis) and advance by their width, because after a 90-degree turn the width
                // runs downwards. Example: at size 20, a leading 'a' gets y = 20 and is drawn at
                // (10, 10).
                double margin = font.getSize() * (letter == '…' ? 0.7 : 0.5);
                GraphHelper.drawRotatedString(g2d, String.valueOf(letter), margin, y - font.getSize() * 0.5, 90);
                y += dim.getWidth();
            }
        }
        g2d.setPaint(oldPaint);
        g2d.setFont(oldFont);
    }
    
    /**
     * Rotation is left at the Style default here, and a TextAttr without a font gets the default
     * Style.
     */
    private static Style createStyleNoRotationFormTextAttr(TextAttr textAttr){
        Style style;
        if(textAttr == null){
            textAttr = new TextAttr();
        }
        if(textAttr.getFRFont() != null) {
            style = Style.getInstance(textAttr.getFRFont());
        } else {
            style = Style.getInstance();
        }
        style = style.deriveVerticalText(textAttr.getAlignText());
        style = style.derivePadding(0, 0);//默认没有边距
        return style;
    }
        
    private static Style createStyleFromTextAttr(TextAttr textAttr){
        if(textAttr == null){
            textAttr = new TextAttr();
        }
        Style style = createStyleNoRotationFormTextAttr(textAttr);
        return style.deriveRotation(textAttr.getRotation());
    }
    
    
    public static Dimension2D calculateTextDimensionWithRotation(String string, TextAttr textAttr, int resolution){
    	Dimension2D textDim = calculateTextDimensionWithNoRotation(string, textAttr, resolution);
    	
    	return calDimWithRotation(textDim, textAttr);
    }
    
    private static Dimension2D calDimWithRotation(Dimension2D textDim, TextAttr textAttr) {
    	if(textAttr != null && textAttr.getRotation() != 0){
	    	int rotation = textAttr.getRotation();
	    	double angle = rotation * Math.PI / 180;
	    	// Bounding box of a w by h box rotated by the angle. Example: 100 x 20 at 90 degrees
	    	// gives 20 x 100, and at 45 degrees both sides become about 84.85. A null textAttr or
	    	// a zero rotation returns the input object itself.
	    	double width = Math.abs(Math.cos(angle) * textDim.getWidth()) + Math.abs(Math.sin(angle) * textDim.getHeight());
	    	double height = Math.abs(Math.cos(angle) * textDim.getHeight()) + Math.abs(Math.sin(angle) * textDim.getWidth());
	    	return new DoubleDimension2D(width, height);
    	} else{
    		return textDim;
    	}
    }
    
    //绘制轴上,以垂直方式展现的文字
    public static void drawAxisVerticalTitle(Graphics g, String string, TextAttr textAttr, Rectangle2D bounds, int resolution) {
        if(bounds != null && !StringUtils.isEmpty(string)){
            Style style = createStyleFromTextAttr(textAttr);
            Graphics2D g2d = (Graphics2D)g;
            g2d.translate(bounds.getX(), bounds.getY());
            String normalText = changeAllReline2Normal(string);
            String[] relines = normalText.split(AttrContents.RelineSeparation);        
            Font oldFont = g2d.getFont();
            Paint oldPaint = g2d.getPaint();
    		FRFont frFont = style.getFRFont();
    		// Only the rotation and the style's font are copied, so the vertical-text setting
    		// comes from a fresh TextAttr's default. The rectangle is rebuilt at (0, 0) because
    		// the origin already sits at the bounds corner.
    		TextAttr newTextAttr = new TextAttr();
    		newTextAttr.setRotation(textAttr.getRotation());
    		newTextAttr.setFRFont(frFont);
    		for(int i = 0; i < relines.length; i++) {
    			if(i == 0) {
    				drawStrings(g2d, string, newTextAttr, new Rectangle2D.Double(0, 0, bounds.getWidth(), bounds.getHeight()), resolution);
    			}
    		}
            g2d.setPaint(oldPaint);
            g2d.setFont(oldFont);
            g2d.translate(-bounds.getX(), -bounds.getY());
        }
    }
    

    /**
     * A null or empty string measures 0 x 0. The font is scaled for resolution and swapped for the
     * fallback in the same way drawStringWhenVertical does, so the size matches what is drawn.
     */
    public static Dimension2D calculateTextDimensionWithNoRotation(String string, TextAttr textAttr, int resolution){
        if(StringUtils.isEmpty(string)){
            return new Dimension(0, 0);
        }
        
        if(textAttr == null){
            textAttr = new TextAttr();
        }
        //直接获取Font对象
        FRFont frfont = textAttr.getFRFont();
        if(frfont == null){
            frfont = FRFont.getInstance();
        }
        Font font = getFont4StringInSystem(frfont.applyResolutionNP(resolution), string);
        double width = 0.0;
        double height = 0.0;


        if(textAttr.getAlignText() == 1){
            for(int i = 0; i < string.length(); i++) {
                char letter = string.charAt(i);
                String t = String.valueOf(letter);
                Rectangle2D dim = font.getStringBounds(t, CoreConstants.DEFAULT_FRC);
                if(letter > CH_NUM && letter != '…'){
                    width = Math.max(width, dim.getWidth());
                    height += dim.getHeight();
                }else{
                    //英文字符以及'…'的宽和高与中文字符的宽和高是相反的.
                    width = Math.max(width, dim.getHeight());
                    height += dim.getWidth();
                }
            }
        }else{
            // Horizontal layout: the widest line gives the width, and the line heights are added
            // together. Widths use a scratch image's render context, while heights use
            // DEFAULT_FRC. Example: a\nbc splits into a and bc.
            BufferedImage bufferedImage =
                    CoreGraphHelper.createBufferedImage(10, 10, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2d = bufferedImage.createGraphics();
            FontRenderContext frc = g2d.getFontRenderContext();
            String normalText = changeAllReline2Normal(string);
            String[] relines = normalText.split(AttrContents.RelineSeparation);
            for(int i = 0; i < relines.length; i++){
                Dimension2D dim = GraphHelper.stringDimensionWithRotation(relines[i], font, 0, CoreConstants.DEFAULT_FRC);
                width = Math.max(width, GraphHelper.stringWidth(relines[i], font, frc));
                height += dim.getHeight();
            }
        }

        return new DoubleDimension2D(width, height);
    }

    /** 
     * 字体无法显示字符串中的某个字符时，改用宋体显示
     * */
    public static Font getFont4StringInSystem(Font font, String string) {
    	// The fallback keeps the style and size of font and takes its family from the localized
    	// Song_TypeFace text. It is built on every call, and an empty string returns font
    	// unchanged.
    	Font defaultShowFont = FRFont.getInstance(Inter.getLocText("Song_TypeFace"), font.getStyle(), font.getSize());
        int clen = string.length();

        for (int ci = 0; ci < clen; ci++) {
            if (!font.canDisplay(string.charAt(ci))) {
                return defaultShowFont;
            }
        }

        return font;
    }

    /**
     * A backslash at the end of the text, or before any character other than n, is copied as is.
     * Null or empty input is returned unchanged.
     */
    public static String changeAllReline2Normal(String text){
        if(StringUtils.isEmpty(text)){
            return text;
        }
        StringBuffer normalString = new StringBuffer();
        for(int charIndex = 0; charIndex < text.length(); charIndex++){
            if(text.charAt(charIndex) == '\\' &&
                    charIndex + 1 < text.length() &&
                    text.charAt(charIndex + 1) == 'n'){
                charIndex++;
                normalString.append(AttrContents.RelineSeparation);
            } else {
                normalString.append(text.charAt(charIndex));
            }
        }
        return Utils.objectToString(normalString);
    }
}

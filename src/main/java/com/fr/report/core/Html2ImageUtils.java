/*
 * Measures and paints HTML fragments with a Swing JEditorPane at 96 pixels per inch, and converts
 * pt and px lengths inside HTML tags. The size and paint methods first turn pt values into px,
 * wrap the HTML in a div of fixed width or height, and read the pane's preferred size. They then
 * scale that size, or the graphics, so the content fits the given extent. convert scans tag text
 * for a number between a colon and a "pt" or "px" suffix and rewrites it through a PTX strategy,
 * caching each converted value for one call.
 */
package com.fr.report.core;

import com.fr.stable.CoreGraphHelper;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JEditorPane;

public class Html2ImageUtils {

	/**
	 * Returns the height the content takes when scaled to fit the given width: limit 200 px and
	 * preferred size 250 by 100 give scale 0.8 and height 80 px.
	 */
	public static UNIT getHtmlHeight(String content, UNIT paintWidth){
		double limitWidth = paintWidth.toPixD(96);
		StringBuffer limitDiv = new StringBuffer("<div style='width:").append(limitWidth).append("px;height:100%;'>");
		Dimension dd = getHtmlContentDimension(content, limitDiv);

		double scale = limitWidth / dd.getWidth();
		int heightPx = (int) (dd.getHeight() * scale);
		return FU.valueOfPix(heightPx, 96);
	}
	
	/**
	 * Mirror of getHtmlHeight: scales the preferred width by the ratio of the given height to the
	 * preferred height, truncating to whole pixels.
	 */
	public static UNIT getHtmlWidth(String content, UNIT paintHeight){
		double limitHeight = paintHeight.toPixD(96);
		StringBuffer limitDiv = new StringBuffer("<div style='height:").append(limitHeight).append("px;width:100%;'>");
		Dimension dd = getHtmlContentDimension(content, limitDiv);

		double scale = limitHeight / dd.getHeight();
		double widthPx = (int) (dd.getWidth() * scale);
		return FU.valueOfPix((int) widthPx, 96);
	}
	
	private static Dimension getHtmlContentDimension(String content, StringBuffer limitDiv){
		// pt values become px before layout, so the pane measures at the same 96 px per inch used
		// to read the result.
		content = convertPt2Px(content);
		// Appends to the caller's buffer, so each limitDiv is used for one measurement only.
		content = limitDiv.append(content).append("</div>").toString();

		JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setText(content);

		return editorPane.getPreferredSize();
	}
	
	
    /**
     * 创建一个显示html内容的BufferedImage
     * @param value html文本
     * @param paintRectangle BufferedImage的大小
     * @return 返回BufferedImage
     */
    public static BufferedImage createHTMLContentBufferedImage(String value, Rectangle paintRectangle, int x, int y) {
    	// The image is sized to the rectangle, while x and y shift where the HTML is painted
    	// inside it.
    	BufferedImage img = CoreGraphHelper.createBufferedImage(paintRectangle.width, paintRectangle.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = img.createGraphics();
        g2d.translate(x, y);
        
        paintOnJEditorPane(value, g2d, paintRectangle.width);
        
        g2d.translate(-x, -y);
        img.flush();
        g2d.dispose();
        return img;
    }
	
	/**
	 * 在JEditorPane上绘制html
	 * @param htmlStr html文本
	 * @param g2d
	 */
	public static void paintOnJEditorPane(String htmlStr, Graphics2D g2d, int width) {
		// A zero width returns before any layout, which also avoids a zero scale.
		if(width == 0){
			return;
		}
		StringBuffer limitDiv = new StringBuffer("<div style='width:").append(width).append("px;height:100%;'>");
		htmlStr = convertPt2Px(htmlStr);
		htmlStr = limitDiv.append(htmlStr).append("</div>").toString();

		JEditorPane edPane = new JEditorPane();
		edPane.setContentType("text/html");
		edPane.setText(htmlStr);

		Dimension prefSize = edPane.getPreferredSize();

		g2d.setPaint(Color.WHITE);
		
		//按给定宽度缩放内容
		double scale = width / (prefSize.width * 1.0D);
		g2d.scale(scale, scale);
		
		edPane.setSize(prefSize);
		edPane.paint(g2d);
	}
	
	
	/**
	 * 将所有的Pt转换成Px
	 * @param htmlStr
	 * @return
	 */
	public static String convertPt2Px(String htmlStr) {
		return convert(htmlStr, new Pt2Px());
	}

	/**
	 * 将所有的Px转换成Pt
	 * @param htmlStr
	 * @return
	 */
	public static String convertPx2Pt(String htmlStr) {
		return convert(htmlStr, new Px2Pt());
	}

	/**
	 * 用来处理字体大小转换
	 */
	private interface PTX {

		/**
		 * Second letters of "pt" and "px"; convert reacts when this letter directly follows a 'p'.
		 */
		char T_SUFFIX = 't', X_SUFFIX = 'x';

		String PT = "pt", PX = "px";

		char getSuffix();

		/**
		 * Returns the converted value with its new unit, or the original text with the original
		 * unit when it does not parse as a number.
		 */
		String getActualSize(String text, HashMap<Double, Double> cache);
	}

	/**
	 * Pt to Px
	 */
	private static class Pt2Px implements PTX {
		public char getSuffix() {
			return T_SUFFIX;
		}

		public String getActualSize(String text, HashMap<Double, Double> cache) {
			try {
				// Parsing after trim lets "font-size: 12pt" convert the same as "font-size:12pt";
				// 12 pt becomes 16.0 px.
				double pt = Double.parseDouble(text.trim());
				
				double px;
				if (cache.containsKey(pt)) {
					px = cache.get(pt);
				} else {
					px = pt * 96D / 72D;
					cache.put(pt, px);
				}
				
				return px + PX;
			} catch (Exception e) {
				// On failure, appending "pt" restores the exact text that convert cut out, so
				// unparsable values pass through unchanged.
				return text + PT;
			}
		}

	}

	/**
	 * Px to Pt
	 */
	private static class Px2Pt implements PTX {
		public char getSuffix() {
			return X_SUFFIX;
		}

		public String getActualSize(String text, HashMap<Double, Double> cache) {
			try {
				double px = Double.parseDouble(text.trim());
				
				double pt;
				if (cache.containsKey(px)) {
					pt = cache.get(px);
				} else {
					// 16 px becomes 12.0 pt; results are cached under the parsed px value.
					pt = px * 72D / 96D;
					cache.put(px, pt);
				}
				
				return pt + PT;
			} catch (Exception e) {
				return text + PX;
			}
		}
	}

	/**
	 * 转换html标签内带指定单位的数值
	 * @param htmlStr html文本
	 * @param ptx 单位转换方式
	 * @return 转换后的html文本
	 */
	private static String convert(String htmlStr, PTX ptx) {
		// Set by '<' and cleared by '>', so only characters inside tags, such as style attributes,
		// are rewritten; body text like "5pt" stays as it is.
		boolean iArrow = false;
		int pIndex = -1;
		int lastAppendIndex = 0;
		StringBuffer buffer = new StringBuffer();
		char highCh;
		char[] htmlArray = htmlStr.toCharArray();
		char suffix = ptx.getSuffix();

		// 缓存已转换过的数值
		HashMap<Double, Double> cache = new HashMap<Double, Double>();
		for (int i = 0; i < htmlArray.length; i++) {
			highCh = htmlArray[i];
			switch (highCh) {
			case '<':
				iArrow = true;
				break;
			case '>':
				iArrow = false;
				break;
			default:
				if (!iArrow) {
					continue;
				}
				// Only a suffix letter is checked against the last 'p' seen; any other 'p' simply
				// moves pIndex forward.
				if (highCh == suffix) {
					lastAppendIndex = checkSecondChar(i, pIndex, htmlArray,
							lastAppendIndex, buffer, htmlStr, ptx, cache);
				} else if (highCh == 'p') {
					pIndex = i;
				}
				break;
			}
		}
		// Copies the text after the last replaced value; with no replacements this is the whole
		// input.
		buffer.append(htmlStr.substring(lastAppendIndex));
		return buffer.toString();
	}

	/**
	 * Replaces the number between a colon and "p" plus the suffix, and returns the new copy
	 * position just past the suffix.
	 */
	private static int checkSecondChar(int i, int pIndex, char[] htmlArray,
			int lastAppendIndex, StringBuffer buffer, String htmlStr,
			PTX ptx, HashMap<Double, Double> cache) {
		// 后缀字符紧跟在p之后
		if (pIndex != -1 && (i - pIndex) == 1) {
			int numIndex = -1;
			// The loop checks j from pIndex-1 down to pIndex-9, so at most nine characters before
			// 'p' are searched for the colon, and index 0 is never checked.
			int maxBackLength = Math.min(10, pIndex);
			int len = pIndex - maxBackLength;
			// 从p往前最多查找10个字符，寻找冒号
			for (int j = pIndex - 1; j > len; j--) {
				if (htmlArray[j] == ':') {
					numIndex = j + 1;
					break;
				}
			}

			// The colon must lie at or after the copy position: in "margin:1pt 2pt" the second
			// value finds the colon before the first replacement and stays unconverted.
			if (numIndex != -1 && pIndex != -1 && numIndex >= lastAppendIndex) {
				buffer.append(
						htmlStr.substring(lastAppendIndex,
								numIndex)).append(
						ptx.getActualSize(
								htmlStr.substring(numIndex, pIndex),
								cache));
				// Skipping past the suffix drops the old "pt" or "px", since getActualSize already
				// appended the new unit.
				lastAppendIndex = i + 1;
			}
		}
		return lastAppendIndex;
	}
}

/*
 * Static helpers for chart drawing: text rendered to a transparent image, the outer point of an
 * arc's bisector, open rectangle outlines, smoothing of polylines into curves, colour lightening,
 * HSB shifting and shade-gradient end colours, parsing of cell-range text into formulas, a
 * rectangle overlap test, and fixed sample category, series and value arrays for previews. Two
 * lookups read the shared preset style manager, and both prefer the style being edited over the
 * default one. The class keeps no mutable state. The sample arrays are built once when the class
 * loads, so their localized labels are fetched at that moment.
 */
package com.fr.chart.base;

import com.fr.base.BaseUtils;
import com.fr.base.ChartPreStyleServerManager;
import com.fr.base.Formula;
import com.fr.general.DateUtils;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.stable.ColumnRow;
import com.fr.stable.StableUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图表的一些常用方法
 * 
 *
 */
public class ChartUtils {
    //图表文字smooth抗锯齿显示的字号最大值
    private static final int FONT_SIZE_NORENDER = 14;
    /**
     * Half of the bounding box, used to map a unit-circle point from [-1,1] onto [0,1] of an arc's
     * width or height.
     */
    private static final double CENTER = 0.5;
    /**
     * Fraction of the way a curve control point is pulled from its vertex toward the adjusted
     * midpoint in curveTo.
     */
    private static final float SCALE = 0.6f;
    private static final float CIRCLE = 360F;
    
    //private constructor.
    private ChartUtils() {

    }
    
    /**
     * 将文字绘制成图片
     */
    public static final Image string2Image(String string, TextAttr textAttr) {
        // A null attribute set or a null font both fall back to the default FRFont, so the drawing
        // below always has a font to read size and colour from.
        if( textAttr == null){
            textAttr = new TextAttr(FRFont.getInstance());
        }        
        if( textAttr.getFRFont() == null){
            textAttr.setFRFont(FRFont.getInstance());
        }
        FRFont font = textAttr.getFRFont();
        // The size is measured with a fixed plain font one point larger than the real font, which
        // leaves slack around the drawn glyphs; the image then adds 3 pixels of width and 1 of
        // height on top of that.
        Dimension2D dim = GlyphUtils.calculateTextDimensionWithNoRotation(
            string, 
            new TextAttr(FRFont.getInstance("SimSun", Font.PLAIN, font.getSize() + 1)), //为了计算差值
            72);
        // TYPE_4BYTE_ABGR has an alpha channel, so every pixel not covered by text stays
        // transparent.
        BufferedImage image = new BufferedImage((int) dim.getWidth() + 3, (int) dim
            .getHeight() + 1, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = image.createGraphics();
        //小与15号字体将不会抗锯齿显示
        if(font.getSize() <= FONT_SIZE_NORENDER){
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        g2.setPaint(font.getForeground());
        g2.setFont(font);
        // Text starts 2 pixels from the left, and the font size is used as the baseline y; for a
        // 12-point font the baseline sits at y = 12.
        g2.drawString(string, 2, font.getSize());//宽上多加2个像素
        // Only the graphics context is released; the image stays usable and is returned.
        g2.dispose();
        image.flush();
        return image;
    }
    
    /**
     * 生成扇形的中心角度与外圆的交点
     * @param shape 生成交点的扇形
     * @return 交点
     */
    public static Point2D getArc2DCenterAnglePoint(Shape shape) {
        // Any shape that is not an Arc2D yields null, so callers must check the result.
        if (!(shape instanceof Arc2D)) {
            return null;
        }
        Arc2D arc = (Arc2D)shape;
        // Arc2D angles are in degrees and run counterclockwise, while screen y grows downward, so
        // the bisecting angle is negated before cos and sin are applied. For example, start 0 and
        // extent 90 give -45 degrees. On a 100x100 arc at the origin that maps to x =
        // (0.707*0.5+0.5)*100 ≈ 85.4 and y = (-0.707*0.5+0.5)*100 ≈ 14.6, which is the upper-right
        // point of the ellipse.
        double angle = (-arc.getAngleStart() - (arc.getAngleExtent() / 2));
        
        angle = Math.toRadians(angle);
        //计算点
        double x = arc.getX() + (Math.cos(angle) * CENTER + CENTER) * arc.getWidth();
        double y = arc.getY() + (Math.sin(angle) * CENTER + CENTER) * arc.getHeight();
        return new Point2D.Double(x, y);
    }
    /**
     * 获取图表预定义样式的填充色
     * @return 填充样式
     */
    public static AttrFillStyle getColorFillStyleInPre() {
        ChartPreStyleServerManager manager = ChartPreStyleServerManager.getInstance();
        // The style being edited takes precedence over the manager's default. If neither is a
        // ChartPreStyle the result is null, and it is also null when the chosen style has no fill.
        Object editingStyle = manager.getStyleEditing();
        if (editingStyle instanceof ChartPreStyle) {
            ChartPreStyle def = (ChartPreStyle)editingStyle;
            return def.getAttrFillStyle();
        } else {
            Object preStyle = manager.getDefaultPreStyle();
            if (preStyle instanceof ChartPreStyle) {
                ChartPreStyle def = (ChartPreStyle)preStyle;
                return def.getAttrFillStyle();
            } 
        }
        return null;
    }
    /**
     * 获取当前预定义样式
     * @return 样式
     */
    public static int getStyleInPre() {
        ChartPreStyleServerManager manager = ChartPreStyleServerManager.getInstance();
        // Uses the same precedence as getColorFillStyleInPre, but returns 0 when no ChartPreStyle
        // is found.
        Object editingStyle = manager.getStyleEditing();
        if (editingStyle instanceof ChartPreStyle) {
            ChartPreStyle def = (ChartPreStyle)editingStyle;
            return def.getPrePlotStyle();
        } else {
            Object preStyle = manager.getDefaultPreStyle();
            if (preStyle instanceof ChartPreStyle) {
                ChartPreStyle def = (ChartPreStyle)preStyle;
                return def.getPrePlotStyle();
            } 
        }
        return 0;
    }
    
    /**
     * 在应用此方法时，顺带要说明，图表中逻辑上需要颜色加深的，不要用Color#darker()方法，
     * 颜色比较暗的时候（如 new Color(0,0,255)），加深的效果都看不出。
     * @param color 需要提亮的颜色。
     * @param factor 用于提亮的系数（ 0<factor<1.0）
     * @return 处理后提亮的颜色。
     */
    public static Color brighterWithFactor(Color color, double factor) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();

        /* From 2D group:
         * 1. black.brighter() should return grey
         * 2. applying brighter to blue will always return blue, brighter
         * 3. non pure color (non zero rgb) will eventually return white
         */
        int i = (int) (1.0 / (1.0 - factor));
        if ( r == 0 && g == 0 && b == 0) {
           return new Color(i, i, i);
        }
        // Zero channels stay zero, which keeps pure hues pure. For example, (0,0,100) with factor
        // 0.7 becomes (0,0,142), since 100/0.7 = 142.86 is truncated to 142.
        if ( r > 0 && r < i ) r = i;
        if ( g > 0 && g < i) g = i;
        if ( b > 0 && b < i) b = i;

        // Dividing by a factor below 1 raises each channel, and each result is capped at 255.
        return new Color(Math.min((int)(r/factor), 255),
                         Math.min((int)(g/factor), 255),
                         Math.min((int)(b/factor), 255));
    }

/**
     * 获取去除顶边的矩形Path。
     * @param rect 指定的矩形
     * @return 去除指定的矩形的顶边的矩形Path
     */
    public static GeneralPath getBoundsWithoutTop(Rectangle2D rect) {
        float x = (float) rect.getX();
        float y = (float) rect.getY();
        float width = (float) rect.getWidth();
        float height = (float) rect.getHeight();
        
        // A zero or negative width or height yields an empty path instead of a degenerate outline;
        // each bounds helper below does the same.
        if ((width <= 0) || (height <= 0)) {
            return new GeneralPath();
        }

        GeneralPath leftPath = new GeneralPath();
        // The path runs from top-left down the left side, along the bottom and up the right side.
        // It is never closed, so the top edge is never stroked.
        leftPath.moveTo(x, y);
        leftPath.lineTo(x, y + height);
        leftPath.lineTo(x + width, y + height);
        leftPath.lineTo(x + width, y);

        return leftPath;
    }
    /**
     * 获取去除底边的矩形Path。
     * @param rect 指定的矩形
     * @return 去除指定的矩形的底边的矩形Path
     */
    public static GeneralPath getBoundsWithoutBottom(Rectangle2D rect) {
        float x = (float) rect.getX();
        float y = (float) rect.getY();
        float width = (float) rect.getWidth();
        float height = (float) rect.getHeight();
         if ((width <= 0) || (height <= 0)) {
             return new GeneralPath();
         }

         GeneralPath leftPath = new GeneralPath();
         // The path runs from bottom-left up the left side, across the top and down the right
         // side, leaving the bottom edge open.
         leftPath.moveTo(x, y + height);
         leftPath.lineTo(x, y);
         leftPath.lineTo(x + width, y);
         leftPath.lineTo(x + width, y + height);

         return leftPath;
     }
    /**
     * 获取去除左边的矩形Path。
     * @param rect 指定的矩形
     * @return 去除指定的矩形的左边的矩形Path
     */
    public static GeneralPath getBoundsWithoutLeft(Rectangle2D rect) {
        float x = (float) rect.getX();
        float y = (float) rect.getY();
        float width = (float) rect.getWidth();
        float height = (float) rect.getHeight();
          if ((width <= 0) || (height <= 0)) {
              return new GeneralPath();
          }

          GeneralPath leftPath = new GeneralPath();
          // The path runs from top-left to top-right, down the right side and back along the
          // bottom to bottom-left, leaving the left edge open.
          leftPath.moveTo(x, y);
          leftPath.lineTo(x + width, y);
          leftPath.lineTo(x + width, y + height);
          leftPath.lineTo(x, y + height);

          return leftPath;
      }
    /**
     * 获取去除右边的矩形Path。
     * @param rect 指定的矩形
     * @return 去除指定的矩形的右边的矩形Path
     */
    public static GeneralPath getBoundsWithoutRight(Rectangle2D rect) {
        float x = (float) rect.getX();
        float y = (float) rect.getY();
        float width = (float) rect.getWidth();
        float height = (float) rect.getHeight();
        if ((width <= 0) || (height <= 0)) {
                 return new GeneralPath();
             }

         GeneralPath leftPath = new GeneralPath();
         // The path runs from bottom-right to bottom-left, up the left side and across the top to
         // top-right, leaving the right edge open.
         leftPath.moveTo(x + width, y + height);
         leftPath.lineTo(x, y + height);
         leftPath.lineTo(x, y);
         leftPath.lineTo(x + width, y);

         return leftPath;
     }
    /**
     * 获取矩形左与右边Path。
     * @param rect 指定的矩形
     * @return 左与右边矩形Path
     */
     public static GeneralPath getBoundsLeftAndRight(Rectangle2D rect) {
          float x = (float) rect.getX();
          float y = (float) rect.getY();
          float width = (float) rect.getWidth();
          float height = (float) rect.getHeight();
          if ((width <= 0) || (height <= 0)) {
                   return new GeneralPath();
               }

           GeneralPath leftPath = new GeneralPath();
           leftPath.moveTo(x, y);
           leftPath.lineTo(x, y + height);
           // The second moveTo starts a separate subpath, so the two vertical sides are not joined
           // by a line.
           leftPath.moveTo(x + width, y);
           leftPath.lineTo(x + width, y + height);

           return leftPath;
       }
     /**
      * 获取矩形上与下边Path。
      * @param rect 指定的矩形
      * @return 上与下边矩形Path
      */
      public static GeneralPath getBoundsTopAndBottom(Rectangle2D rect) {
           float x = (float) rect.getX();
           float y = (float) rect.getY();
           float width = (float) rect.getWidth();
           float height = (float) rect.getHeight();
           if ((width <= 0) || (height <= 0)) {
                    return new GeneralPath();
                }
            GeneralPath leftPath = new GeneralPath();
            leftPath.moveTo(x, y);
            leftPath.lineTo(x + width, y);
            // The second moveTo starts a separate subpath, so the top and bottom lines stay
            // unconnected.
            leftPath.moveTo(x, y + height);
            leftPath.lineTo(x + width, y + height);
            return leftPath;
        }
	/**
     * 将appendTo和curvePath进行连接，连接的线用平滑的曲线代替。
     * @param appendTo 增加的path
     * @param curvePath 需要平滑连接的path
     */
    public static void curveTo(GeneralPath appendTo, GeneralPath curvePath) {
        //先用列表表示。
        List points = new ArrayList();
        // Only the first x,y pair of each segment is recorded; for moveTo and lineTo segments this
        // is the vertex itself.
        PathIterator pIterator = curvePath.getPathIterator(new AffineTransform());
        while (pIterator.isDone() == false) {
            double[] pointArr = new double[2];
            pIterator.currentSegment(pointArr);
            pIterator.next();
            points.add(pointArr);
        }
        // With two or fewer points there is no interior vertex to build control points from, so
        // the path is appended as it is. Passing true joins it to appendTo's current end with a
        // line.
        if (points.size() <= 2) {
            //点数不足时直接连接。
            appendTo.append(curvePath, true);            
        } else {
            float[] pX = new float[points.size()];
            float[] pY = new float[points.size()];
            for(int i = 0; i < points.size(); i++){
                double[] coords = (double[]) points.get(i);
                pX[i] = (float) coords[0];
                pY[i] = (float) coords[1];
            }
            //相邻两点的中点
            float[] pX1 = new float[points.size() - 1];
            float[] pY1 = new float[points.size() - 1];
            for (int i = 0; i < pX1.length; i++) {
                pX1[i] = (pX[i] + pX[i + 1]) / 2;
                pY1[i] = (pY[i] + pY[i + 1]) / 2;
            }
            //每个中间点两侧的控制点
            float[] cpX3 = new float[(pX.length - 2) * 2];
            float[] cpY3 = new float[(pY.length - 2) * 2];
            for (int i = 1; i < pX1.length; i++) {
                // The delta shifts the line between the two neighbouring midpoints so that it
                // passes through vertex i. This keeps both control points collinear with the
                // vertex and gives a smooth tangent; SCALE then pulls each of them 60% of the way
                // out. Example with (0,0), (10,10), (20,0): the midpoints are (5,5) and (15,5),
                // their average is (10,5), and delta is (0,5). The control points come out as
                // (7,10) and (13,10), which gives a flat tangent at the peak.
                float delta1 = pX[i] - (pX1[i - 1] + pX1[i]) / 2;
                float delta2 = pY[i] - (pY1[i - 1] + pY1[i]) / 2;
                cpX3[(i - 1) * 2] = pX[i] + (pX1[i - 1] + delta1 - pX[i]) * SCALE;
                cpY3[(i - 1) * 2] = pY[i] + (pY1[i - 1] + delta2 - pY[i]) * SCALE;
                cpX3[(i - 1) * 2 + 1] = pX[i] + (pX1[i] + delta1 - pX[i]) * SCALE;
                cpY3[(i - 1) * 2 + 1] = pY[i] + (pY1[i] + delta2 - pY[i]) * SCALE;
            }

            GeneralPath midPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
            
            midPath.moveTo(pX[0], pY[0]);
            for (int i = 1; i < pX.length; i++) {
                //首尾两段用二次曲线，中间用三次曲线
                if (i == 1) {
                    midPath.quadTo(cpX3[0], cpY3[0], pX[i], pY[i]);                    
                }else if(i == pX.length - 1){
                    midPath.quadTo(cpX3[cpX3.length - 1], cpY3[cpY3.length - 1], pX[i], pY[i]);
                }else {
                    midPath.curveTo(cpX3[(i - 1) * 2 - 1], cpY3[(i - 1) * 2 - 1], cpX3[(i - 1) * 2], cpY3[(i - 1) * 2], pX[i], pY[i]);
                }
            }
            // The smoothed path is joined to appendTo's current end by a connecting line.
            appendTo.append(midPath, true);
        }
    }
    /**
     * 判断字符串是否可以转化为公式类似=A1:B2，一列，=A1:A2,B1:B2的格式
     * @param str 字符串
     * @return 转化后的公式，不能转化时返回去除首尾空格的字符串
     */
     public static Object string2FormulaStr(String str) {
         // Null or blank input returns an empty String rather than a Formula.
         if (str == null || str.trim().length() == 0) {
             return "";
         }
         String res = "";
         // The text is split on commas, and each part is then split on colons. A part counts as a
         // cell reference only if every colon-separated piece converts to a valid ColumnRow.
         String[] strSplitArray = StableUtils.splitString(str.trim(), ',');
         if (strSplitArray == null || strSplitArray.length <= 0) {
             return res;
         }
         for (int i = 0; i < strSplitArray.length; i++) {
             String[] strArray = StableUtils.splitString(strSplitArray[i].trim(), ':');
             if (strArray == null || strArray.length <= 0) {
                 continue;
             }

             //如果不能转化为单元格格式，flag = false
             boolean flag = true;
             for (int j = 0; j < strArray.length; j++) {
                 ColumnRow tmpColumnRow = BaseUtils.convertCellStringToColumnRow(strArray[j].trim());
                 if (ColumnRow.validate(tmpColumnRow) == false) {
                     flag = false;
                 }
            }
             //如果可以转化
             if (flag == true) {
                 // Valid parts are kept as written and joined with ", ".
                 if (i == 0) {
                     res = strSplitArray[i].trim();
                 } else {
                     res += ", " + strSplitArray[i].trim();
                 }
              } else {
                  // Parts that are not cell references are wrapped in double quotes so that the
                  // formula treats them as string literals.
                  if (i == 0) {
                      res = "\"" + strSplitArray[i].trim() + "\"";
                  } else {
                      res += ", \"" + strSplitArray[i].trim() + "\"";
                  }

              }
         }
         // Several parts become an array formula; for example, "A1:B2,xy" gives Formula [A1:B2,
         // "xy"] when A1 and B2 validate. A single valid part becomes a plain Formula. A single
         // invalid part comes back as the trimmed String without quotes.
         if (strSplitArray.length > 1) {
             return new Formula("[" + res +"]");
          } else if (strSplitArray.length == 1 && !(res.startsWith("\"") && res.endsWith("\""))) {
              return new Formula(res);

         } else {
                 return strSplitArray[0].trim();
         }
     }
     
     /**
      * superposition, 重叠
      * 没有重叠返回false, 有重叠就返回true
      * 两个矩形区域
      * @param firstBounds 参数1
      * @param secondBounds 参数2
      * @return 没有重叠返回false, 有重叠就返回true
      */
     public static boolean rectangleOverlapped(Rectangle2D firstBounds, Rectangle2D secondBounds) {
         // A null rectangle is treated as overlapping.
         if (firstBounds == null || secondBounds == null) {
             return true;
         }
         // The intersection box is computed from the larger of the two minimums and the smaller of
         // the two maximums. The strict comparison means rectangles that only touch count as
         // overlapping: x ranges [0,10] and [10,20] give minx = maxx = 10, so the result is true.
         double minx = Math.max(firstBounds.getX(), secondBounds.getX());
         double miny = Math.max(firstBounds.getY(), secondBounds.getY());
         double maxx = Math.min(firstBounds.getX() + firstBounds.getWidth(), secondBounds.getX() + secondBounds.getWidth());
         double maxy = Math.min(firstBounds.getY() + firstBounds.getHeight(), secondBounds.getY() + secondBounds.getHeight());
         return !(minx > maxx || miny > maxy);
     }
     
 	/**
 	 * 根据基色颜色变换色系
 	 * @param baseColor 基色颜色
 	 * @param detH 色相系数(增加或减少色相的值)
 	 * @param detS 饱和度系数(增加或减少饱和度的值)
 	 * @param detB 亮度系数(增加或减少亮度的值)
 	 * @return 调整后的颜色
 	 */
 	public static Color getColorFromBaseColor(Color baseColor, 
 			double detH, double detS, double detB) {
 		// 将基色RGB转换成HSB
 		float[] hsbvals = Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(),
 		        baseColor.getBlue(), null);
 		// 参数进行变换
 		hsbvals[0] += detH;
 		// The offsets are added in RGBtoHSB's 0..1 scale. Color.getHSBColor uses only the
 		// fractional part of hue, so hue 0.9 plus detH 0.2 = 1.1 lands on the same hue as 0.1.
 		hsbvals[1] += detS;
 		hsbvals[2] += detB;
 		// hsb转换成rgb
 		return HSB2RGB(hsbvals[0], hsbvals[1], hsbvals[2]);
 	}

 	/**
 	 * HSB模式变为RGB
 	 * @param h 色相
 	 * @param s 饱和度
 	 * @param l 亮度
 	 * @return 编码后结果
 	 */
 	private static Color HSB2RGB(float h, float s, float l){
 		float h1 = h;
 		float s1 = s;
 		float l1 = l;
 		//  检查并规范化 HSB 值的范围
 		if (h1 < 0.0f) {
 			h1 = 0.0f;
 		} else if (h1 >= 360.0f) {
 			h1 = 360.0f;
 		}
 		if (s1 < 0.0f) {
 			s1 = 0.0f;
 		} else if (s1 > 1.0f) {
 			s1 = 1.0f;
 		}
 		if (l1 < 0.0f) {
 			l1 = 0.0f;
 		} else if (l1 > 1.0f) {
 			l1 = 1.0f;
 		}
 		return Color.getHSBColor(h1, s1, l1);
 	}

    /**
     * 获取阴影渐变起始颜色
     * @param baseColor 基类颜色
     * @param alpha 阴影系数
     * @return 阴影渐变起始颜色
     */
    public static Color getShadeStartColor(Color baseColor, float alpha){
        // The base colour's alpha is dropped. Each RGB component c in [0,1] becomes 2c(1-alpha)
        // when c <= 0.5 and 1-2(1-c)alpha otherwise. With alpha 0.3, c = 0.25 gives 0.35 and c =
        // 0.75 gives 0.85; for alpha in [0,1] every result stays within [0,1].
        float[] frgbvalue = baseColor.getRGBColorComponents(null);
        float[] shadeColor = new float[3];
        for (int i = 0; i < frgbvalue.length; i++) {
            float tempFloat = frgbvalue[i];
            if (tempFloat <= 0.5) {
                shadeColor[i] = (tempFloat + tempFloat) * (1 - alpha);
            } else {
                shadeColor[i] = 1 - (2 * (1 - tempFloat) * alpha);
            }
        }
        return new Color(shadeColor[0], shadeColor[1], shadeColor[2]);        
    }
    
    /**
     * 阴影渐变结束颜色
     * @param baseColor 基类颜色
     * @param alpha 阴影系数
     * @return 阴影渐变结束颜色
     */
    public static Color getShadeEndColor(Color baseColor, float alpha){
        // This mirrors getShadeStartColor with alpha and 1-alpha swapped, so c = 0.25 with alpha
        // 0.3 gives 0.15. At alpha 0.5 both start and end return the base colour.
        float[] frgbvalue = baseColor.getRGBColorComponents(null);
        float[] shadeColor = new float[3];
        for (int i = 0; i < frgbvalue.length; i++) {
            float tempFloat = frgbvalue[i];
            if (tempFloat <= 0.5) {
                shadeColor[i] = (tempFloat + tempFloat) * alpha;
            } else {
                shadeColor[i] = 1 - (2 * (1 - tempFloat) * (1 - alpha));
            }
        }
        return new Color(shadeColor[0], shadeColor[1], shadeColor[2]);        
    }    
    

    /**
     * 示例分类标签，STRING类型 
     */
    public static final Object[] CATEGORY_STRING = new Object[]{
        Inter.getLocText("ChartF-Category") + "1",
        Inter.getLocText("ChartF-Category") + "2",
        Inter.getLocText("ChartF-Category") + "3"
    };
    /**
     * 示例多层分类的Y层分类标签
     */
    public static final Object[] MORE_SECOND_CATE = new Object[] {
        Inter.getLocText("ChartF-Category") + "Y1",
        Inter.getLocText("ChartF-Category") + "Y2",
        Inter.getLocText("ChartF-Category") + "Y3",
        Inter.getLocText("ChartF-Category") + "Y1",
        Inter.getLocText("ChartF-Category") + "Y2",
        Inter.getLocText("ChartF-Category") + "Y3",
    };
    /**
     * 示例多层分类的X层分类标签
     */
    public static final Object[] SECOND_CATE = new Object[] {
        Inter.getLocText("ChartF-Category") + "X1",
        Inter.getLocText("ChartF-Category") + "X2",
    };
    /**
     * Three localized series names, one for each row of MORE_SECOND_VALUES and MORE_THIRD_VALUES.
     */
    public static final Object[] MORE_SERIES = new Object[] {
        Inter.getLocText("ChartF-Series") + "1",
        Inter.getLocText("ChartF-Series") + "2",
        Inter.getLocText("ChartF-Series") + "3",
    };
    /**
     * 示例两层分类的系列值
     */
    public static final Object[][] MORE_SECOND_VALUES = new Object[][] {
        new Object[] { "40", "50", "30", "40", "50", "30" },
        new Object[] { "25", "45", "55", "25", "45", "55" },
        new Object[] { "25", "45", "55", "25", "45", "55" },
    };
    /**
     * 示例三层分类的Z层分类标签
     */
    public static final Object[] MORE_THIRD_CATE = new Object[] {
        Inter.getLocText("ChartF-Category") + "Z1",
        Inter.getLocText("ChartF-Category") + "Z2",
        Inter.getLocText("ChartF-Category") + "Z1",
        Inter.getLocText("ChartF-Category") + "Z2",
        Inter.getLocText("ChartF-Category") + "Z1",
        Inter.getLocText("ChartF-Category") + "Z2",
        Inter.getLocText("ChartF-Category") + "Z1",
        Inter.getLocText("ChartF-Category") + "Z2",
    };
    /**
     * 示例三层分类的Y层分类标签
     */
    public static final Object[] THIRD_SECOND_CATE = new Object[] {
        Inter.getLocText("ChartF-Category") + "Y1",
        Inter.getLocText("ChartF-Category") + "Y2",
    };
    /**
     * 示例三层分类的X层分类标签
     */
    public static final Object[] THIRD_CATE = new Object[] {
        Inter.getLocText("ChartF-Category") + "X1",
        Inter.getLocText("ChartF-Category") + "X2",
    };
    /**
     * Each row holds eight values, one per entry of MORE_THIRD_CATE, which is two X labels times
     * two Y labels times two Z labels.
     */
    public static final Object[][] MORE_THIRD_VALUES = new Object[][] {
        new Object[] { "40", "50", "30", "40", "50", "30","40", "50" },
        new Object[] { "25", "45", "55", "25", "45", "55","40", "50" },
        new Object[] { "25", "45", "55", "25", "45", "55","25", "45" },
    };
    /**
     * 示例分类标签，DATE类型 
     */
    public static final Object[] CATEGORY_DATE = new Object [] {DateUtils.createDate(2001, 1, 1), 
    														    DateUtils.createDate(2001, 1, 2),
    														    DateUtils.createDate(2001, 1, 3)
    };
    /**
     * 示例分类标签，String类型 
     */
    public static final Object[] LONG_CATEGORY_STRING = new Object[] {"Apple", "Banana", "Pear", "Orange", "Grape", "Plum"};

    /**
     * 示例分类标签，DATE类型 
     */
    public static final Object[] LONG_CATEGORY_DATE = new Object[] {
        new java.util.Date(0L), new java.util.Date(86400000L), new java.util.Date(172800000L), new java.util.Date(259200000L), new java.util.Date(345600000L), new java.util.Date(432000000L)
    };
    /**
     * 股票走势图的分类标签 
     */
    public static final Object[] STOCK_CATEGORY_DATE = new Object[] {
        new java.util.Date(0L), new java.util.Date(86400000L), new java.util.Date(172800000L), new java.util.Date(259200000L), new java.util.Date(345600000L), new java.util.Date(432000000L), 
        new java.util.Date(518400000L), new java.util.Date(604800000L), new java.util.Date(691200000L), new java.util.Date(777600000L), new java.util.Date(864000000L), new java.util.Date(950400000L), 
        new java.util.Date(1036800000L), new java.util.Date(1123200000L), new java.util.Date(1209600000L), new java.util.Date(1296000000L), new java.util.Date(1382400000L), new java.util.Date(1468800000L),
        new java.util.Date(1555200000L), new java.util.Date(1641600000L), new java.util.Date(1728000000L), new java.util.Date(1814400000L), new java.util.Date(1900800000L), new java.util.Date(1987200000L), 
        new java.util.Date(2073600000L)
    };    
    /**
     * 股票走势图的分类标签 
     */
    public static final String[] STOCK_CATEGORY_STRING = new String[] {
        "2010-08-23", "2010-08-24", "2010-08-25", "2010-08-26", "2010-08-27", "2010-08-28", "2010-08-29",
        "2010-08-30", "2010-08-31", "2010-09-01", "2010-09-02", "2010-09-03", "2010-09-04", "2010-09-05", 
        "2010-09-06", "2010-09-07", "2010-09-08", "2010-09-08", "2010-09-10", "2010-09-11", "2010-09-12", 
        "2010-09-13", "2010-09-14", "2010-09-15", "2010-09-16", "2010-09-17", "2010-09-18", "2010-09-19", 
        "2010-09-20", "2010-09-21", "2010-09-22", "2010-09-23"
    };
}

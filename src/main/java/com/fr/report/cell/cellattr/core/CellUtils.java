/*
 * Static helpers that read or set a cell's dictionary through its DictPresent, and that render a
 * value with a style into an image with an alpha channel. Each image method creates a buffer,
 * paints into it with Style.paintContent, flushes it and disposes of the graphics before returning
 * it. The variants differ only in whether the style background is filled first and in whether the
 * buffer is sized from width and height or from a clip rectangle.
 */
package com.fr.report.cell.cellattr.core;

import com.fr.base.Style;
import com.fr.base.present.DictPresent;
import com.fr.base.present.Present;
import com.fr.data.Dictionary;
import com.fr.general.Background;
import com.fr.report.cell.TemplateCellElement;
import com.fr.stable.CoreGraphHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 与cell相关的操作
 */
public class CellUtils {
	 private CellUtils() {
	 }
	 
	 public static Dictionary getDictionary(TemplateCellElement cell) {
	        // Returns null when the cell has no present or its present is not a DictPresent.
	        Present pst = cell.getPresent();
	        if (pst instanceof DictPresent) {
	        	
	            return ((DictPresent)pst).getDictionary();
	        }
	        return null;
	    }
	    
	    public static void setDictionary(TemplateCellElement cell, Dictionary dict) {
	        Present present = cell.getPresent();
	        // If the present is a DictPresent, a null dict clears the present and a non-null dict
	        // is set in place. If it is any other present, a non-null dict replaces it with a new
	        // DictPresent and a null dict leaves it unchanged.
	        if (present instanceof DictPresent) {
	            if (dict == null) {
	                cell.setPresent(null);
	            } else {
	                ((DictPresent)present).setDictionary(dict);
	            }
	        } else if (dict != null){
	        	
	            cell.setPresent(new DictPresent(dict));
	        }
	    }
	    
	    /**
	     * 将值连同样式背景绘制成图片
	     */
		 public static Image value2ImageWithBackground(Object value, int resolution, Style style, int width, int height) {
			// 分配一个带透明通道的BufferedImage，初始为透明图像
            BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            
            //获取位图的2D图形对象
            Graphics2D g2d = bufferedImage.createGraphics();
            // style must be non-null because its background is read directly. When a background
            // exists, it fills the full width-by-height rectangle before the content is painted on
            // top.
            Background background = style.getBackground();
            
             if (background != null) {
                 background.paint(g2d, new Rectangle(width, height));
             }
            g2d.setPaint(Color.white);

			Style.paintContent(g2d, value, style, width, height, resolution);
            bufferedImage.flush(); //刷新图形缓冲区中相关的缓存 
            g2d.dispose();//释放图形上下文

            return bufferedImage;
        }

        /**
         * Same as value2ImageWithBackground but without the style background, so pixels that
         * paintContent leaves untouched stay transparent.
         */
        public static Image value2Image(Object value, int resolution, Style style, int width, int height) {
            // 分配一个带透明通道的BufferedImage，初始为透明图像
            BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            
            //获取位图的2D图形对象
            Graphics2D g2d = bufferedImage.createGraphics();
            g2d.setPaint(Color.white);

            Style.paintContent(g2d, value, style, width, height, resolution);
            bufferedImage.flush();
            g2d.dispose();
            return bufferedImage;
        }

        /**
         * The buffer takes the size of clip, not paint; both rectangles go to paintContent, which
         * places the content within the clipped buffer.
         */
        public  static Image value2Image(Object value, int resolution, Style style, Rectangle paint, Rectangle clip) {
            // 按裁剪区域大小分配一个带透明通道的BufferedImage，初始为透明图像
            BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(clip.width, clip.height, BufferedImage.TYPE_4BYTE_ABGR);
            
            //获取位图的2D图形对象
            Graphics2D g2d = bufferedImage.createGraphics();
            g2d.setPaint(Color.white);

            Style.paintContent(g2d, value, resolution, style, paint, clip);
            bufferedImage.flush();
            g2d.dispose(); 

            return bufferedImage;
        }
}

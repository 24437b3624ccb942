/*
 * Static helpers for painting report content: cutting a text value down to the lines visible in a
 * clip band, drawing a float element's background, content and border, and rendering a Painter or
 * HTML into images. clipBlockValue relies on toLines, which breaks text at newlines and, when
 * wrapping, at the available width measured with the style's font.
 */
package com.fr.report.core;

import com.fr.base.GraphHelper;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.general.FRFont;
import com.fr.report.cell.FloatElement;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.output.html.HTMLStyleUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * 画格子内容, 悬浮元素和图表的工具方法.
 */
public class PaintUtils {

    private PaintUtils() {
    }

    /**
     * 纵向被分页截断的文本: 只留下顶端落在clipRectangle(相对paintRectangle)纵向范围里的那些行.
     * 文本按样式的字体和自动换行分行, 从上边距开始一行一行往下排.
     *
     * @return 截断后的文本, 不是文本时原样返回
     */
    public static Object clipBlockValue(Object value, Style style, Rectangle paintRectangle, Rectangle clipRectangle,
                                        int resolution) {
        // Only strings are clipped; any other value is returned unchanged.
        if (!(value instanceof String)) {
            return value;
        }
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        FRFont frFont = style.getFRFont() == null ? FRFont.getInstance() : style.getFRFont();
        Font font = frFont.applyResolutionNP(resolution);
        FontMetrics fm = GraphHelper.getFontMetrics(font);
        // Paddings wider than the cell leave a width of 0, at which wrapping puts each character
        // on its own line.
        int textWidth = Math.max(0, paintRectangle.width - style.getPaddingLeft() - style.getPaddingRight());
        boolean wrap = style.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT
                || style.getTextStyle() == Style.TEXTSTYLE_MULTILINEADJUSTFONT;
        List lines = toLines((String) value, fm, textWidth, wrap);
        int lineHeight = fm.getHeight() + style.getLineSpacing();
        int top = clipRectangle.y;
        int bottom = clipRectangle.y + clipRectangle.height;
        StringBuffer sb = new StringBuffer();
        int y = style.getSpacingBefore();
        boolean first = true;
        for (int i = 0; i < lines.size(); i++, y += lineHeight) {
            if (y < top || y >= bottom) {
                continue;
            }
            if (!first) {
                sb.append('\n');
            }
            sb.append(lines.get(i));
            first = false;
        }
        // When no line top falls in the band the result is an empty string, not the original
        // value.
        return sb.toString();
    }

    /**
     * 按换行符分行, 自动换行时再按宽度折行.
     */
    static List toLines(String text, FontMetrics fm, int width, boolean wrap) {
        List lines = new ArrayList();
        // \r\n becomes \n first; split with limit -1 keeps trailing empty strings, so a final
        // newline yields an empty last line.
        String[] paragraphs = text.replace("\r\n", "\n").split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            String p = paragraphs[i];
            // Paragraphs that fit, or any paragraph when not wrapping, stay whole.
            if (!wrap || fm.stringWidth(p) <= width) {
                lines.add(p);
                continue;
            }
            int start = 0;
            while (start < p.length()) {
                // Each piece takes at least one character, even when that character alone is wider
                // than width, so the loop always advances.
                int end = start + 1;
                // Grows the piece one character at a time while the longer prefix still fits, so
                // each line is as long as the width allows.
                while (end < p.length() && fm.stringWidth(p.substring(start, end + 1)) <= width) {
                    end++;
                }
                lines.add(p.substring(start, end));
                start = end;
            }
        }
        return lines;
    }

    /**
     * 画悬浮元素: 背景, 内容, 边框, 都只画clipRectangle(相对paintRectangle)里的部分.
     */
    public static void paintFloatElement(Graphics2D g2d, FloatElement floatElement, Rectangle paintRectangle,
                                         Rectangle clipRectangle, int resolution) {
        Style style = floatElement.getStyle();
        // Background, content, then border, so the border stays on top of the content.
        Style.paintBackground(g2d, style, paintRectangle, clipRectangle);
        Style.paintContent(g2d, floatElement.getValue(), resolution, style, paintRectangle, clipRectangle);
        Style.paintBorder(g2d, style, paintRectangle, clipRectangle);
    }

    /**
     * 以(0,0)为左上角画整个悬浮元素.
     */
    public static void paintFloatElement(Graphics2D g2d, FloatElement floatElement, int width, int height, int resolution) {
        Rectangle rect = new Rectangle(0, 0, width, height);
        // The clip is a copy of the paint rectangle, so the whole element is drawn and the two
        // arguments are separate objects.
        paintFloatElement(g2d, floatElement, rect, new Rectangle(rect), resolution);
    }

    /**
     * 把画图器(图表等)按repo的分辨率画成图片, 作为img放进tag.
     */
    public static void paintTag(Painter painter, Repository repo, int width, int height, Style style, Tag tag) {
        // A null painter or an empty size adds nothing to the tag.
        if (painter == null || width <= 0 || height <= 0) {
            return;
        }
        BufferedImage image = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        try {
            // Without a repository the painter gets resolution 96; without a style, the default
            // style.
            painter.paint(g2d, width, height, repo == null ? 96 : repo.getResolution(),
                    style == null ? Style.DEFAULT_STYLE : style);
        } finally {
            // The graphics are disposed even if the painter throws, and in that case no img is
            // added.
            g2d.dispose();
        }
        tag.sub(HTMLStyleUtils.imageTag(image));
    }

    /**
     * HTML文本画成paintRectangle那么大的图片.
     */
    public static BufferedImage createHTMLContentBufferedImage(String html, Rectangle paintRectangle, int x, int y) {
        return Html2ImageUtils.createHTMLContentBufferedImage(html, paintRectangle, x, y);
    }
}

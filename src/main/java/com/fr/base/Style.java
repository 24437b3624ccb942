/*
 * Holds every visual attribute of a cell and paints a cell's value, background and border with
 * them. Styles are treated as unchangeable: each deriveXxx copies the fields into a new plain
 * Style, changes one group of fields and passes the copy through intern. intern returns an
 * existing equal instance from a weak cache when there is one, so equal derived styles share one
 * object. The painting methods translate the Graphics2D to the cell's top-left, clip, draw in cell
 * coordinates and then restore the translation, clip, font and paint. XML goes through
 * BaseXMLUtils in both directions, and readXML copies the fields of the style it reads into this
 * instance.
 */
package com.fr.base;

import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingConstants;

/**
 * 单元格样式: 字体, 背景, 边框, 对齐, 旋转, 边距, 间距, 格式, 文本控制.
 * 样式不可改变, 修改时用deriveXxx得到新的样式; 相同的样式共用一个实例(getInstance).
 * <p>
 * 线型与Excel的编号一致(见BaseUtils.border2Style), 对齐用SwingConstants(水平对齐-1为按值的类型决定),
 * 图片布局见GraphHelper.paintImage.
 */
public class Style implements XMLable {

    /**
     * 自动换行
     */
    public static final int TEXTSTYLE_WRAPTEXT = 0;
    /**
     * 单行显示
     */
    public static final int TEXTSTYLE_SINGLELINE = 1;
    /**
     * 单行显示, 字体随宽度缩小
     */
    public static final int TEXTSTYLE_SINGLELINEADJUSTFONT = 2;
    /**
     * 多行显示, 字体随大小缩小
     */
    public static final int TEXTSTYLE_MULTILINEADJUSTFONT = 3;

    /**
     * 横排文字
     */
    public static final int HORIZONTALTEXT = 0;
    /**
     * 竖排文字
     */
    public static final int VERTICALTEXT = 1;

    /**
     * 竖排文字从左到右
     */
    public static final int LEFT_TO_RIGHT = 0;
    /**
     * 竖排文字从右到左
     */
    public static final int RIGHT_TO_LEFT = 1;

    public static final int DEFAULT_HORIZONTAL_ALIGNMENT = -1;
    public static final int DEFAULT_IMAGE_LAYOUT = 3;
    public static final int DEFAULT_PADDING = 2;

    /**
     * The WeakHashMap holds its keys weakly, and each value is a WeakReference to the same style.
     * A strong value would keep its own key reachable and the entry would never be dropped, so a
     * style no longer used elsewhere can leave the cache.
     */
    private static final Map INSTANCES = new WeakHashMap();

    /**
     * 默认样式
     */
    public static final Style DEFAULT_STYLE = intern(new Style());

    /**
     * 四周为细线的默认样式
     */
    public static final Style BORDER_STYLE = DEFAULT_STYLE.deriveBorder(1, Color.black, 1, Color.black, 1, Color.black, 1, Color.black);

    private static final long serialVersionUID = -2356146428446823925L;

    private FRFont frFont = FRFont.getInstance();
    private Background background = null;
    private Format format = null;

    private int borderTop = 0;
    private Color borderTopColor = Color.black;
    private int borderLeft = 0;
    private Color borderLeftColor = Color.black;
    private int borderBottom = 0;
    private Color borderBottomColor = Color.black;
    private int borderRight = 0;
    private Color borderRightColor = Color.black;

    private int horizontalAlignment = DEFAULT_HORIZONTAL_ALIGNMENT;
    private int verticalAlignment = SwingConstants.CENTER;
    private int textStyle = TEXTSTYLE_WRAPTEXT;
    private int verticalText = HORIZONTALTEXT;
    private int textDirection = LEFT_TO_RIGHT;
    private int rotation = 0;
    private int imageLayout = DEFAULT_IMAGE_LAYOUT;
    private int paddingLeft = DEFAULT_PADDING;
    private int paddingRight = DEFAULT_PADDING;
    private int spacingBefore = 0;
    private int spacingAfter = 0;
    private int lineSpacing = 0;

    /**
     * 用getInstance()取得样式; 这里的构造只给按类名新建后读XML(readXML)和子类用.
     */
    public Style() {
    }

    /**
     * @return 默认样式
     */
    public static Style getInstance() {
        return DEFAULT_STYLE;
    }

    /**
     * @param frFont 字体
     * @return 默认样式换成这个字体
     */
    public static Style getInstance(FRFont frFont) {
        // This goes through deriveFRFont, so a font equal to the default one gives DEFAULT_STYLE
        // itself.
        return DEFAULT_STYLE.deriveFRFont(frFont);
    }

    /**
     * @param frFont 字体
     * @param horizontalAlignment 水平对齐
     * @param verticalAlignment 垂直对齐
     * @return 默认样式换成这个字体和对齐
     */
    public static Style getInstance(FRFont frFont, int horizontalAlignment, int verticalAlignment) {
        // Each step interns, so the intermediate style with only the font changed also enters the
        // cache.
        return getInstance(frFont).deriveHorizontalAlignment(horizontalAlignment).deriveVerticalAlignment(verticalAlignment);
    }

    /**
     * 相同的样式共用一个实例
     */
    private static Style intern(Style style) {
        synchronized (INSTANCES) {
            WeakReference ref = (WeakReference) INSTANCES.get(style);
            // The referent can be cleared while the entry remains, so an empty reference counts as
            // a miss and the entry is replaced with this style.
            Style cached = ref == null ? null : (Style) ref.get();
            if (cached != null) {
                return cached;
            }
            INSTANCES.put(style, new WeakReference(style));
            return style;
        }
    }

    /**
     * 改动用的副本, 总是普通的样式(命名样式派生出的也是)
     */
    private Style copy() {
        // The fields are copied by reference, so the font, background and format objects are
        // shared with the source style.
        Style style = new Style();
        style.copyFrom(this);
        return style;
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public Style deriveFRFont(FRFont frFont) {
        // An unchanged value returns this without a copy. Styles made by readXML or NameStyle are
        // never interned, and such a call hands them back as they are.
        if (ComparatorUtils.equals(this.frFont, frFont)) {
            return this;
        }
        // Copy, change, intern: the copy is always a plain Style, so deriving from a NameStyle
        // drops its name.
        Style style = copy();
        style.frFont = frFont;
        return intern(style);
    }

    public Background getBackground() {
        return background;
    }

    public Style deriveBackground(Background background) {
        if (ComparatorUtils.equals(this.background, background)) {
            return this;
        }
        Style style = copy();
        style.background = background;
        return intern(style);
    }

    public Format getFormat() {
        return format;
    }

    public Style deriveFormat(Format format) {
        if (ComparatorUtils.equals(this.format, format)) {
            return this;
        }
        Style style = copy();
        style.format = format;
        return intern(style);
    }

    public int getBorderTop() {
        return borderTop;
    }

    public Color getBorderTopColor() {
        return borderTopColor;
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public Color getBorderLeftColor() {
        return borderLeftColor;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    public Color getBorderBottomColor() {
        return borderBottomColor;
    }

    public int getBorderRight() {
        return borderRight;
    }

    public Color getBorderRightColor() {
        return borderRightColor;
    }

    public Style deriveBorder(int top, Color topColor, int bottom, Color bottomColor,
                              int left, Color leftColor, int right, Color rightColor) {
        // There is no early return here: every call copies and interns, which still gives back the
        // cached instance when nothing changed.
        Style style = copy();
        style.borderTop = top;
        style.borderTopColor = borderColor(topColor);
        style.borderBottom = bottom;
        style.borderBottomColor = borderColor(bottomColor);
        style.borderLeft = left;
        style.borderLeftColor = borderColor(leftColor);
        style.borderRight = right;
        style.borderRightColor = borderColor(rightColor);
        return intern(style);
    }

    public Style deriveBorderTop(int top, Color topColor) {
        // The other three sides are passed unchanged; note that deriveBorder takes its sides in
        // the order top, bottom, left, right.
        return deriveBorder(top, topColor, borderBottom, borderBottomColor, borderLeft, borderLeftColor, borderRight, borderRightColor);
    }

    public Style deriveBorderLeft(int left, Color leftColor) {
        return deriveBorder(borderTop, borderTopColor, borderBottom, borderBottomColor, left, leftColor, borderRight, borderRightColor);
    }

    public Style deriveBorderBottom(int bottom, Color bottomColor) {
        return deriveBorder(borderTop, borderTopColor, bottom, bottomColor, borderLeft, borderLeftColor, borderRight, borderRightColor);
    }

    public Style deriveBorderRight(int right, Color rightColor) {
        return deriveBorder(borderTop, borderTopColor, borderBottom, borderBottomColor, borderLeft, borderLeftColor, right, rightColor);
    }

    /**
     * 黑色统一成Color.black, 写XML时按它判断是不是默认颜色; 没有颜色时为黑色
     */
    private static Color borderColor(Color color) {
        // Because of this, a style derived with a null colour equals one derived with black, and
        // the two share one cached instance.
        if (color == null || Color.black.equals(color)) {
            return Color.black;
        }
        return color;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Style deriveHorizontalAlignment(int horizontalAlignment) {
        if (this.horizontalAlignment == horizontalAlignment) {
            return this;
        }
        Style style = copy();
        style.horizontalAlignment = horizontalAlignment;
        return intern(style);
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public Style deriveVerticalAlignment(int verticalAlignment) {
        if (this.verticalAlignment == verticalAlignment) {
            return this;
        }
        Style style = copy();
        style.verticalAlignment = verticalAlignment;
        return intern(style);
    }

    public int getTextStyle() {
        return textStyle;
    }

    public Style deriveTextStyle(int textStyle) {
        if (this.textStyle == textStyle) {
            return this;
        }
        Style style = copy();
        style.textStyle = textStyle;
        return intern(style);
    }

    public int getVerticalText() {
        return verticalText;
    }

    public Style deriveVerticalText(int verticalText) {
        if (this.verticalText == verticalText) {
            return this;
        }
        Style style = copy();
        style.verticalText = verticalText;
        return intern(style);
    }

    public int getTextDirection() {
        return textDirection;
    }

    public Style deriveTextDirection(int textDirection) {
        if (this.textDirection == textDirection) {
            return this;
        }
        Style style = copy();
        style.textDirection = textDirection;
        return intern(style);
    }

    /**
     * @return 文字旋转的角度(逆时针, -90到90)
     */
    public int getRotation() {
        return rotation;
    }

    public Style deriveRotation(int rotation) {
        if (this.rotation == rotation) {
            return this;
        }
        Style style = copy();
        style.rotation = rotation;
        return intern(style);
    }

    public int getImageLayout() {
        return imageLayout;
    }

    public Style deriveImageLayout(int imageLayout) {
        if (this.imageLayout == imageLayout) {
            return this;
        }
        Style style = copy();
        style.imageLayout = imageLayout;
        return intern(style);
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public Style derivePaddingLeft(int paddingLeft) {
        return derivePadding(paddingLeft, this.paddingRight);
    }

    public Style derivePaddingRight(int paddingRight) {
        return derivePadding(this.paddingLeft, paddingRight);
    }

    public Style derivePadding(int paddingLeft, int paddingRight) {
        // Both sides are compared, so derivePaddingLeft or derivePaddingRight with the current
        // value returns this.
        if (this.paddingLeft == paddingLeft && this.paddingRight == paddingRight) {
            return this;
        }
        Style style = copy();
        style.paddingLeft = paddingLeft;
        style.paddingRight = paddingRight;
        return intern(style);
    }

    public int getSpacingBefore() {
        return spacingBefore;
    }

    public Style deriveSpacingBefore(int spacingBefore) {
        if (this.spacingBefore == spacingBefore) {
            return this;
        }
        Style style = copy();
        style.spacingBefore = spacingBefore;
        return intern(style);
    }

    public int getSpacingAfter() {
        return spacingAfter;
    }

    public Style deriveSpacingAfter(int spacingAfter) {
        if (this.spacingAfter == spacingAfter) {
            return this;
        }
        Style style = copy();
        style.spacingAfter = spacingAfter;
        return intern(style);
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public Style deriveLineSpacing(int lineSpacing) {
        if (this.lineSpacing == lineSpacing) {
            return this;
        }
        Style style = copy();
        style.lineSpacing = lineSpacing;
        return intern(style);
    }

    // ---------------------------------------------------------------- text

    /**
     * 值按格式转成显示的文本; 没有格式或格式化失败时用值本身的文本
     *
     * @param value 值
     * @param format 格式
     * @return 文本, 值为空时为空字符串
     */
    public static String valueToText(Object value, Format format) {
        if (value == null) {
            return StringUtils.EMPTY;
        }
        if (format != null) {
            Object toFormat = value;
            // A string that parses as a number is formatted as that number unless the format is a
            // TextFormat. E.g. "12.5" under a number format is formatted as 12.5, while "abc"
            // stays a string and skips formatting.
            if (value instanceof String && !(format instanceof TextFormat)) {
                Number number = Utils.string2Number((String) value);
                if (number != null) {
                    toFormat = number;
                }
            }
            // Only numbers, dates, or any value under a TextFormat reach format.format; other
            // values, and values the format rejects, fall back to Utils.objectToString.
            if (toFormat instanceof Number || toFormat instanceof Date || format instanceof TextFormat) {
                try {
                    return format.format(toFormat);
                } catch (IllegalArgumentException e) {
                    // 格式与值的类型不匹配, 按值本身显示
                }
            }
        }
        return Utils.objectToString(value);
    }

    // ---------------------------------------------------------------- painting

    /**
     * 画单元格的内容: 画图器自己画, 图片按图片布局画, 其他按格式转成文本画.
     * 以(0,0)为左上角, 宽高为width, height.
     */
    public static void paintContent(Graphics2D g2d, Object value, Style style, int width, int height, int resolution) {
        if (value == null) {
            return;
        }
        if (style == null) {
            // A null style paints with the default style rather than failing.
            style = DEFAULT_STYLE;
        }
        if (value instanceof Painter) {
            ((Painter) value).paint(g2d, width, height, resolution, style);
            return;
        }
        if (value instanceof Image) {
            // The value is passed too, so the alignment can depend on the value's type when the
            // style keeps the default horizontal alignment.
            int hAlign = BaseUtils.getAlignment4Horizontal(style, value);
            GraphHelper.paintImage(g2d, width, height, (Image) value, style.getImageLayout(),
                    hAlign, style.getVerticalAlignment(), -1, -1, false);
            return;
        }
        String text = valueToText(value, style.getFormat());
        // An empty text leaves the graphics untouched: no font or paint is set.
        if (text.length() == 0) {
            return;
        }
        paintText(g2d, text, value, style, width, height, resolution);
    }

    /**
     * 画单元格的内容: 单元格画在paintRectangle, 只画出clipRectangle(相对于paintRectangle的左上角)里的部分.
     */
    public static void paintContent(Graphics2D g2d, Object value, int resolution, Style style,
                                    Rectangle paintRectangle, Rectangle clipRectangle) {
        Shape oldClip = g2d.getClip();
        // Translating first makes (0,0) the cell's top-left, as the width/height overload expects,
        // and clipRectangle is read in the same coordinates. The translation is undone and the old
        // clip is set back afterwards, so the caller's graphics is left as it was.
        g2d.translate(paintRectangle.x, paintRectangle.y);
        if (clipRectangle != null) {
            // Graphics2D.clip intersects with the current clip, so this can only narrow the area
            // the caller allowed.
            g2d.clip(clipRectangle);
        }
        paintContent(g2d, value, style, paintRectangle.width, paintRectangle.height, resolution);
        g2d.translate(-paintRectangle.x, -paintRectangle.y);
        g2d.setClip(oldClip);
    }

    /**
     * 画单元格的背景, 只画出clipRectangle(相对于paintRectangle的左上角)里的部分.
     */
    public static void paintBackground(Graphics2D g2d, Style style, Rectangle paintRectangle, Rectangle clipRectangle) {
        if (style == null || style.getBackground() == null) {
            return;
        }
        Shape oldClip = g2d.getClip();
        g2d.translate(paintRectangle.x, paintRectangle.y);
        if (clipRectangle != null) {
            g2d.clip(clipRectangle);
        }
        // The rectangle starts at (0,0) because the graphics has already been translated to the
        // cell.
        style.getBackground().paint(g2d, new Rectangle(0, 0, paintRectangle.width, paintRectangle.height));
        g2d.translate(-paintRectangle.x, -paintRectangle.y);
        g2d.setClip(oldClip);
    }

    /**
     * 画单元格的边框, 只画出clipRectangle(相对于paintRectangle的左上角, 四周放宽线宽)里的部分.
     */
    public static void paintBorder(Graphics2D g2d, Style style, Rectangle paintRectangle, Rectangle clipRectangle) {
        if (style == null) {
            return;
        }
        Shape oldClip = g2d.getClip();
        g2d.translate(paintRectangle.x, paintRectangle.y);
        if (clipRectangle != null) {
            // The clip is widened by the thickest of the four border line sizes, so lines drawn on
            // the cell's edge are not cut off. E.g. a 100 x 20 clip with a line size of 2 becomes
            // 104 x 24, moved 2 up and 2 left.
            int grow = Math.max(Math.max(GraphHelper.getLineStyleSize(style.getBorderTop()), GraphHelper.getLineStyleSize(style.getBorderBottom())),
                    Math.max(GraphHelper.getLineStyleSize(style.getBorderLeft()), GraphHelper.getLineStyleSize(style.getBorderRight())));
            Rectangle clip = new Rectangle(clipRectangle);
            clip.grow(grow, grow);
            g2d.clip(clip);
        }
        paintBorder(g2d, style, paintRectangle.width, paintRectangle.height);
        g2d.translate(-paintRectangle.x, -paintRectangle.y);
        g2d.setClip(oldClip);
    }

    /**
     * 以(0,0)为左上角画单元格四周的边框
     */
    public static void paintBorder(Graphics2D g2d, Style style, int width, int height) {
        if (style == null) {
            return;
        }
        // Only the paint changes here, and it is restored after the four sides are drawn.
        java.awt.Paint oldPaint = g2d.getPaint();
        if (style.getBorderTop() != 0) {
            g2d.setPaint(style.getBorderTopColor());
            // The lines run along y=0, y=height, x=0 and x=width, the cell's outer edges, and a
            // side with line style 0 is not drawn.
            GraphHelper.drawLine(g2d, 0, 0, width, 0, style.getBorderTop());
        }
        if (style.getBorderBottom() != 0) {
            g2d.setPaint(style.getBorderBottomColor());
            GraphHelper.drawLine(g2d, 0, height, width, height, style.getBorderBottom());
        }
        if (style.getBorderLeft() != 0) {
            g2d.setPaint(style.getBorderLeftColor());
            GraphHelper.drawLine(g2d, 0, 0, 0, height, style.getBorderLeft());
        }
        if (style.getBorderRight() != 0) {
            g2d.setPaint(style.getBorderRightColor());
            GraphHelper.drawLine(g2d, width, 0, width, height, style.getBorderRight());
        }
        g2d.setPaint(oldPaint);
    }

    private static void paintText(Graphics2D g2d, String text, Object value, Style style, int width, int height, int resolution) {
        // Rotated horizontal text is handed to BaseUtils.drawStringStyleInRotation, and this
        // method's own layout is skipped; vertical text ignores the rotation.
        if (style.getRotation() != 0 && style.getVerticalText() != VERTICALTEXT) {
            BaseUtils.drawStringStyleInRotation(g2d, width, height, text, style, resolution);
            return;
        }
        // Font and paint are saved because this path changes both on the caller's graphics.
        Font oldFont = g2d.getFont();
        java.awt.Paint oldPaint = g2d.getPaint();
        // A style without a font falls back to FRFont.getInstance(), the same font a new Style
        // starts with.
        FRFont frFont = style.getFRFont() == null ? FRFont.getInstance() : style.getFRFont();
        Font font = frFont.applyResolutionNP(resolution);
        g2d.setFont(font);
        if (frFont.getForeground() != null) {
            g2d.setPaint(frFont.getForeground());
        }
        FontMetrics fm = g2d.getFontMetrics(font);
        int paddingLeft = style.getPaddingLeft();
        int paddingRight = style.getPaddingRight();
        // The text width is the cell width minus both paddings and never negative; e.g. width 80
        // with paddings 2 and 2 leaves 76.
        int textWidth = Math.max(0, width - paddingLeft - paddingRight);
        if (style.getVerticalText() == VERTICALTEXT) {
            paintVerticalText(g2d, text, style, fm, width, height);
        } else {
            int textStyle = style.getTextStyle();
            // Only the wrap and multi-line shrink modes break lines at the width; the single-line
            // modes keep each paragraph on one line.
            boolean wrap = textStyle == TEXTSTYLE_WRAPTEXT || textStyle == TEXTSTYLE_MULTILINEADJUSTFONT;
            List lines = toLines(text, fm, textWidth, wrap);
            // 字体随大小缩小: 单行的缩到宽度放得下, 多行的缩到高度放得下
            while (font.getSize2D() > 1 && ((textStyle == TEXTSTYLE_SINGLELINEADJUSTFONT && maxWidth(lines, fm) > textWidth)
                    || (textStyle == TEXTSTYLE_MULTILINEADJUSTFONT && lines.size() * fm.getHeight() > height))) {
                // Each pass shrinks the font by half a point, never below 1, then re-measures and
                // re-splits the text. It stops when the widest line fits the width in the
                // single-line mode, or when the line count times the line height fits the cell
                // height in the multi-line mode. E.g. a 12-point font that must reach 10 points
                // takes 4 passes.
                font = font.deriveFont(Math.max(1f, font.getSize2D() - 0.5f));
                g2d.setFont(font);
                fm = g2d.getFontMetrics(font);
                lines = toLines(text, fm, textWidth, wrap);
            }
            // Spacing goes between lines only: 3 lines of height 15 with spacing 2 give a total of
            // 3 * 17 - 2 = 49.
            int lineHeight = fm.getHeight() + style.getLineSpacing();
            int totalHeight = lines.size() * lineHeight - style.getLineSpacing();
            int vertical = style.getVerticalAlignment();
            int y;
            // Top and bottom alignment apply spacingBefore and spacingAfter; centring uses
            // neither, and y can be negative when the text is taller than the cell.
            if (vertical == SwingConstants.TOP) {
                y = style.getSpacingBefore();
            } else if (vertical == SwingConstants.BOTTOM) {
                y = height - totalHeight - style.getSpacingAfter();
            } else {
                y = (height - totalHeight) / 2;
            }
            int align = BaseUtils.getAlignment4Horizontal(style, value);
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.get(i);
                int lineWidth = fm.stringWidth(line);
                int x;
                if (align == SwingConstants.CENTER) {
                    x = paddingLeft + (textWidth - lineWidth) / 2;
                } else if (align == SwingConstants.RIGHT) {
                    // Right alignment measures from the right padding; any other value starts at
                    // the left padding.
                    x = width - paddingRight - lineWidth;
                } else {
                    x = paddingLeft;
                }
                // drawString takes a baseline, so the ascent is added to the line's top y.
                GraphHelper.drawString(g2d, line, x, y + fm.getAscent());
                y += lineHeight;
            }
        }
        g2d.setFont(oldFont);
        g2d.setPaint(oldPaint);
    }

    /**
     * 竖排文字: 一列一列地画, 每列从上往下; 列按文字方向从左往右或从右往左排.
     */
    private static void paintVerticalText(Graphics2D g2d, String text, Style style, FontMetrics fm, int width, int height) {
        int charHeight = fm.getHeight();
        // Characters per column is the cell height divided by the line height, at least 1; e.g.
        // height 100 with line height 15 gives 6.
        int perColumn = Math.max(1, height / Math.max(1, charHeight));
        List columns = new ArrayList();
        String[] paragraphs = text.split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            String p = paragraphs[i];
            // An empty paragraph still takes an empty column, so a blank line keeps its place.
            if (p.length() == 0) {
                columns.add(p);
            }
            for (int start = 0; start < p.length(); start += perColumn) {
                columns.add(p.substring(start, Math.min(p.length(), start + perColumn)));
            }
        }
        // Columns are as wide as the widest glyph, or as the line height when the metrics report
        // no max advance.
        int columnWidth = fm.getMaxAdvance() > 0 ? fm.getMaxAdvance() : fm.getHeight();
        int totalWidth = columns.size() * columnWidth;
        // The columns are centred as one block but never start left of the left padding, so text
        // wider than the cell runs off the right side.
        int x = Math.max(style.getPaddingLeft(), (width - totalWidth) / 2);
        for (int i = 0; i < columns.size(); i++) {
            // RIGHT_TO_LEFT only reverses which column goes into each slot: the first column is
            // drawn in the rightmost slot.
            int index = style.getTextDirection() == RIGHT_TO_LEFT ? columns.size() - 1 - i : i;
            String column = (String) columns.get(index);
            // Each column is centred vertically on its own, so a short last column sits in the
            // middle of the cell.
            int y = Math.max(0, (height - column.length() * charHeight) / 2);
            for (int j = 0; j < column.length(); j++) {
                String ch = column.substring(j, j + 1);
                // Each character is centred in its column by its own width.
                GraphHelper.drawString(g2d, ch, x + (columnWidth - fm.stringWidth(ch)) / 2, y + fm.getAscent());
                y += charHeight;
            }
            x += columnWidth;
        }
    }

    private static int maxWidth(List lines, FontMetrics fm) {
        int max = 0;
        for (int i = 0; i < lines.size(); i++) {
            max = Math.max(max, fm.stringWidth((String) lines.get(i)));
        }
        return max;
    }

    /**
     * 文本按换行符分行, 自动换行时再按宽度折行
     */
    private static List toLines(String text, FontMetrics fm, int width, boolean wrap) {
        List lines = new ArrayList();
        // Splitting with -1 keeps trailing empty paragraphs, so text ending in a newline gives a
        // final empty line.
        String[] paragraphs = text.replace("\r\n", "\n").split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            String p = paragraphs[i];
            // A paragraph that fits, or any paragraph when not wrapping, is kept whole.
            if (!wrap || fm.stringWidth(p) <= width) {
                lines.add(p);
                continue;
            }
            int start = 0;
            while (start < p.length()) {
                // Each line takes at least one character, even one wider than the width, so the
                // loop always moves on; more characters are added while the longer substring still
                // fits.
                int end = start + 1;
                while (end < p.length() && fm.stringWidth(p.substring(start, end + 1)) <= width) {
                    end++;
                }
                lines.add(p.substring(start, end));
                start = end;
            }
        }
        return lines;
    }

    // ---------------------------------------------------------------- XML

    /**
     * 读样式, 字段取自BaseXMLUtils.readFullStyle读出的样式; 只在新建的实例上调用.
     * 读的可以是&lt;Style&gt;节点本身, 也可以是它的父节点(writeXML写在父节点里的&lt;Style&gt;).
     */
    public void readXML(XMLableReader reader) {
        // Only a Style node is read and any other node is ignored, so a caller's loop over child
        // nodes can pass every node here.
        boolean onStyle = reader.isAttr() || reader.isChildNode();
        if (!onStyle || !"Style".equals(reader.getTagName())) {
            return;
        }
        Style read = BaseXMLUtils.readFullStyle(reader);
        // A named style is unwrapped so this object takes the real fields; the name is not kept.
        if (read instanceof NameStyle) {
            read = ((NameStyle) read).getRealStyle();
        }
        // A null result leaves the current fields, and read == this avoids copying an instance
        // onto itself.
        if (read != null && read != this) {
            copyFrom(read);
        }
    }

    /**
     * Package-private so NameStyle's constructor can fill itself from the real style; every field
     * has to appear here, or copies made by deriveXxx and readXML lose it.
     */
    void copyFrom(Style s) {
        this.frFont = s.frFont;
        this.background = s.background;
        this.format = s.format;
        this.borderTop = s.borderTop;
        this.borderTopColor = s.borderTopColor;
        this.borderLeft = s.borderLeft;
        this.borderLeftColor = s.borderLeftColor;
        this.borderBottom = s.borderBottom;
        this.borderBottomColor = s.borderBottomColor;
        this.borderRight = s.borderRight;
        this.borderRightColor = s.borderRightColor;
        this.horizontalAlignment = s.horizontalAlignment;
        this.verticalAlignment = s.verticalAlignment;
        this.textStyle = s.textStyle;
        this.verticalText = s.verticalText;
        this.textDirection = s.textDirection;
        this.rotation = s.rotation;
        this.imageLayout = s.imageLayout;
        this.paddingLeft = s.paddingLeft;
        this.paddingRight = s.paddingRight;
        this.spacingBefore = s.spacingBefore;
        this.spacingAfter = s.spacingAfter;
        this.lineSpacing = s.lineSpacing;
    }

    /**
     * 写成&lt;Style&gt;节点(BaseXMLUtils.writeStyle)
     */
    public void writeXML(XMLPrintWriter writer) {
        BaseXMLUtils.writeStyle(writer, this);
    }

    /**
     * 样式不可改变, 复制得到的是自己
     */
    public Object clone() throws CloneNotSupportedException {
        return this;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // A NameStyle never equals a plain Style here, even with identical fields.
        if (!(obj instanceof Style) || obj instanceof NameStyle) {
            return false;
        }
        Style s = (Style) obj;
        return ComparatorUtils.equals(frFont, s.frFont)
                && ComparatorUtils.equals(background, s.background)
                && ComparatorUtils.equals(format, s.format)
                && borderTop == s.borderTop && ComparatorUtils.equals(borderTopColor, s.borderTopColor)
                && borderLeft == s.borderLeft && ComparatorUtils.equals(borderLeftColor, s.borderLeftColor)
                && borderBottom == s.borderBottom && ComparatorUtils.equals(borderBottomColor, s.borderBottomColor)
                && borderRight == s.borderRight && ComparatorUtils.equals(borderRightColor, s.borderRightColor)
                && horizontalAlignment == s.horizontalAlignment
                && verticalAlignment == s.verticalAlignment
                && textStyle == s.textStyle
                && verticalText == s.verticalText
                && textDirection == s.textDirection
                && rotation == s.rotation
                && imageLayout == s.imageLayout
                && paddingLeft == s.paddingLeft
                && paddingRight == s.paddingRight
                && spacingBefore == s.spacingBefore
                && spacingAfter == s.spacingAfter
                && lineSpacing == s.lineSpacing;
    }

    public int hashCode() {
        int h = frFont == null ? 0 : frFont.hashCode();
        // The background adds only its class, so styles whose backgrounds differ in content can
        // hash alike while equals still tells them apart; border colours are left out of the hash
        // for the same reason, since equal styles must share a hash and different ones may.
        h = h * 31 + (background == null ? 0 : background.getClass().hashCode());
        h = h * 31 + (format == null ? 0 : format.hashCode());
        h = h * 31 + borderTop;
        h = h * 31 + borderLeft;
        h = h * 31 + borderBottom;
        h = h * 31 + borderRight;
        h = h * 31 + horizontalAlignment;
        h = h * 31 + verticalAlignment;
        h = h * 31 + textStyle;
        h = h * 31 + verticalText;
        h = h * 31 + rotation;
        h = h * 31 + imageLayout;
        // Paddings and spacings are folded in pairs with a factor of 7; e.g. paddings 2 and 2 add
        // 2 * 7 + 2 = 16 before the next multiplication.
        h = h * 31 + paddingLeft * 7 + paddingRight;
        h = h * 31 + spacingBefore * 7 + spacingAfter;
        h = h * 31 + lineSpacing;
        return h;
    }

    public String toString() {
        return "Style[font=" + frFont + ",background=" + background + ",format=" + format
                + ",border=" + borderTop + "," + borderLeft + "," + borderBottom + "," + borderRight
                + ",align=" + horizontalAlignment + "," + verticalAlignment + ",rotation=" + rotation + "]";
    }
}

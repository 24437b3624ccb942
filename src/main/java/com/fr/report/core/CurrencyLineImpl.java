/*
 * Draws a currency amount as a row of equal-width columns, one character per column, separated by
 * vertical lines. The constructor takes the integer and decimal column counts from
 * CurrencyLineAttr and rejects empty text. draw strips a leading minus, pads the text to the
 * column count (formatText for digits, chineseText when CJK ideographs are present), then paints
 * each character centered in its column. It colors dividers green at thousand-group boundaries,
 * red after the last integer column and gray elsewhere. draw rewrites data, intPart, deciPart and
 * negative, so these fields carry over between calls.
 */
package com.fr.report.core;

import com.fr.general.FRFont;
import com.fr.report.cell.cellattr.CurrencyLineAttr;
import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.env.EnvironmentFactory;
import com.fr.stable.StringUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * 货币划线类，数字大写小写格式状态均可。
 *
 */
public class CurrencyLineImpl {
	/**
	 * Unit names accepted by setSVGScalar; their order fixes the option list in its error message,
	 * "in, px, cm, mm".
	 */
	private static final String[] UNITS = {"in", "px", "cm", "mm",};
	
	private static final double DEFAULT_BAR_HEIGHT = 50.0;
	
    private Font font;

    private Color foreground;

    private Color background;

    /**
     * Number of integer columns; the constructor overwrites this default with attr.intPart.
     */
    private int defaultIntPart = 9;

    /**
     * Number of decimal columns; the constructor overwrites this default with attr.deciPart.
     */
    private int defaultDeciPart = 3;

    protected String data;

    protected double barWidth = 1.0;

    protected double barHeight;

    /**
     * Set by draw when the text starts with "-", and never cleared afterwards, so later draws of
     * the same object stay red.
     */
    private boolean negative = false;

    /**
     * Padded integer digits from the last formatText call; draw uses its length to limit where
     * green group dividers appear.
     */
    private String intPart = "";

    private String deciPart = "";

    /**
     * 构造函数
     * @param text 要显示的货币文字
     * @param attr 货币线属性
     * @throws BarcodeException barcode exception
     */
    public CurrencyLineImpl(String text, CurrencyLineAttr attr) throws BarcodeException {
        // The counts are taken before the text check, so they are assigned even when the
        // constructor then throws.
        defaultIntPart = attr.intPart;
        defaultDeciPart = attr.deciPart;
        if (text == null || text.length() == 0) {
            throw new BarcodeException("Data to encode cannot be empty");
        }
        this.data = text;
        this.barHeight = DEFAULT_BAR_HEIGHT;
        this.font = EnvironmentFactory.getEnvironment().getDefaultFont();
        this.background = Color.WHITE;
        this.foreground = Color.BLACK;
        // Only validates "in" against UNITS; nothing is stored, so the call succeeds or throws
        // IllegalArgumentException.
        this.setSVGScalar("in");
    }
    /**
     * 设置背景色
     * @param backGround 背景颜色
     */
    public void setBackground(Color backGround) {
        this.background = backGround;
    }
    /**
     * 获得背景色
     * @return 背景颜色
     */
    public Color getBackground() {
        return this.background;
    }
    /**
     * 设置前景色
     * @param foreGround 前景颜色
     */
    public void setForeground(Color foreGround) {
        this.foreground = foreGround;
    }
      /**
     * 获得前景色
     * @return 前景颜色
     */
    public Color getForeground() {
        return this.foreground;
    }
    /**
     * 设置默认字体
     * @param fon 默认字体
     */
    public void setFont(FRFont fon) {
        this.font = fon;
    }
    /**
     * 在图片上画出货币线
     * @param g Graphics2D的实例
     * @param width 绘制区域的宽
     * @param height 绘制区域的高
     */
    public void draw(Graphics2D g, int width, int height) {
        // A leading minus is removed in place, character by character, and recorded in negative,
        // so the digits occupy the columns and the sign shows only as red text.
        if (this.data.substring(0, 1).equals("-")) {
            String textCache = "";
            this.negative = true;
            for (int i = 1; i < this.data.length(); i++) {
                textCache += this.data.subSequence(i, i + 1);
            }
            this.data = textCache;
        }
        FontMetrics cellMetrics = g.getFontMetrics();
        String textTem;
        // Text with any CJK ideograph is only right-padded; all other text is split at the decimal
        // point and aligned to the columns.
        if (containChinese(this.data)) {
            textTem = chineseText(this.data);
        } else {
            textTem = formatText(this.data);
        }
        // Integer division, so the columns may not fill the width: width 250 with 9+3 columns
        // gives gap 20, and the last divider lands at x 240.
        int gap = width / (this.defaultIntPart + this.defaultDeciPart);
        // Offsets the grouping so dividers fall every three digits counted back from the decimal
        // point: with 7 integer columns startIndex is 2, green lines come after columns 1 and 4,
        // and column 7 gets red, giving groups of 1, 3 and 3.
        int startIndex = 3 - this.defaultIntPart % 3;
        g.setFont(this.font);
        g.setBackground(this.background);
        for (int i = 0; i < this.defaultIntPart + this.defaultDeciPart; i++) {
            g.setColor(Color.BLACK);
            if (this.negative) {
                g.setColor(Color.red);
            }
            // Each character is centered in its column by xPoint; the padding in formatText or
            // chineseText ensures the text is at least as long as the column count, so substring
            // stays in range and any extra characters are not drawn.
            g.drawString(textTem.substring(i, i + 1), xPoint(gap * i, gap, cellMetrics.stringWidth(textTem.substring(i, i + 1))), yPoint(height, cellMetrics.stringWidth(textTem.substring(i, i + 1))));
            if (i < this.intPart.length() && (i + 1 + startIndex) % 3 == 0) {
                g.setColor(Color.GREEN);
            } else {
                g.setColor(Color.GRAY);
            }
            // The divider after the last integer column marks the decimal point and overrides any
            // green choice above.
            if (i == this.defaultIntPart - 1) {
                g.setColor(Color.RED);
            }
            if (i != this.defaultIntPart + this.defaultDeciPart) {
                g.drawLine(gap * (i + 1), 0, gap * (i + 1), height);
            }
        }
    }

    /**
     * Builds the padded column text: integer digits are left-padded with spaces to defaultIntPart
     * and decimals right-padded to defaultDeciPart, so "123.4" with 9 and 3 becomes six spaces,
     * "123", "4" and two spaces, 12 characters in all.
     */
    private String formatText(String text) {
        if (text == null) {
            text = " ";
        }
        this.intPart = "";
        this.deciPart = "";
        for (int i = 0; i < (text.indexOf(".") == -1 ? text.length() : text.indexOf(".")); i++) {
            this.intPart += text.substring(i, i + 1);
        }
        // Without a decimal point the decimal columns are filled with spaces rather than zeros.
        if (text.indexOf(".") == -1) {
            for (int i = 0; i < this.defaultDeciPart; i++) {
                this.deciPart += " ";
            }
        }
        else {
            for (int i = text.indexOf(".") + 1; i < text.length(); i++) {
                this.deciPart += text.substring(i, i + 1);
            }
        }
        if (this.intPart.length() < this.defaultIntPart) {
            String intPartTem = "";
            for (int j = 0; j < this.defaultIntPart - this.intPart.length(); j++) {
                intPartTem += " ";
            }
            intPartTem += this.intPart;
            this.intPart = intPartTem;
        }
        if (this.deciPart.length() < this.defaultDeciPart) {
            String deciPartTem = "";
            deciPartTem += this.deciPart;
            for (int j = 0; j < this.defaultDeciPart - this.deciPart.length(); j++) {
                deciPartTem += " ";
            }
            this.deciPart = deciPartTem;
        }
        return this.intPart + this.deciPart;
    }

    /**
     * Right-pads the text with spaces up to the total column count; intPart is left untouched
     * here, so on a first draw of such text no green dividers appear.
     */
    private String chineseText(String text) {
        if (text.length() < this.defaultIntPart + this.defaultDeciPart) {
            for (int i = text.length(); i < this.defaultIntPart + this.defaultDeciPart; i++) {
                text += " ";
            }
        }
        return text;
    }

    /**
     * Centers a glyph of width fm in a column starting at x: x 40, gap 20, fm 8 gives 46.
     */
    private int xPoint(int x, int gap, int fm) {
        return (x + (gap - fm) / 2);
    }

    /**
     * Baseline halfway between the height and the glyph width: height 30 and fm 8 give 19.
     */
    private int yPoint(int y, int fm) {
        return (y + fm) / 2;
    }

    /**
     * Throws IllegalArgumentException listing every option when units is not in UNITS; on a match
     * the loop stops, so the message lists only the entries seen so far.
     */
    private void setSVGScalar(final String units) {
        boolean found = false;
        String options = "";
        for (int ii = 0; !found && ii < UNITS.length; ii++) {
            if (units.equals(UNITS[ii])) {
                found = true;
            }
            if (ii != 0) {
                options += ", ";
            }
            options += UNITS[ii];
        }
        if (!found) {
            throw new IllegalArgumentException(
                "SVG Units must be one of " + options);
        }
    }

    /**
     * 判断某字符串中是否包含汉字。
     *
     * @param str 字符串
     * @return 包含则返回true，否则返回false
     */
    private static boolean containChinese(String str) {
        // Blank text counts as having no ideographs.
        if (StringUtils.isBlank(str)) {
            return false;
        }
        // Matches only when no character falls in U+4E00 to U+9FA5, so a single ideograph anywhere
        // makes the result true.
        if (str.matches("[^\u4e00-\u9fa5]*")) {
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Converts a report cell's style into inline CSS declarations on a table-cell tag, and turns
 * images into inline PNG tags. style2CSS is the entry point. It reads the font, a plain colour
 * background, the four borders, both alignments and the text style from the Style, and writes each
 * as a css property on the tag. Colour formatting goes to color2CSS, and the per-side border and
 * alignment mappings go to private helpers. All helpers are static and keep no state between
 * calls.
 */
package com.fr.web.output.html;

import com.fr.base.Base64;
import com.fr.base.Style;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.base.background.ColorBackground;
import com.fr.stable.html.Tag;

import javax.swing.SwingConstants;
import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Turns a cell Style into CSS of a table cell.
 */
public class HTMLStyleUtils {

    private HTMLStyleUtils() {
    }

    /**
     * @param color a colour
     * @return #rrggbb, or null for no colour
     */
    public static String color2CSS(Color color) {
        if (color == null) {
            return null;
        }
        // Masking with 0xFFFFFF drops the alpha byte, so translucency is lost. toHexString omits
        // leading zeros, which the loop puts back: RGB (0, 0x12, 0x34) gives "1234" and then
        // "#001234".
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);
        StringBuffer sb = new StringBuffer("#");
        for (int i = hex.length(); i < 6; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * Adds the font, colours, background, borders and alignment of a style to a tag.
     * @param style the style, may be null
     * @param tag the tag
     * @param resolution dots per inch of the output
     */
    public static void style2CSS(Style style, Tag tag, int resolution) {
        if (style == null) {
            return;
        }
        FRFont font = style.getFRFont();
        if (font != null) {
            tag.css("font-family", font.getName());
            // The pixel size depends on the resolution passed in; the callers in this document
            // pass 96 when they have no repository.
            tag.css("font-size", font.getShowSize(resolution) + "px");
            if (font.isBold()) {
                tag.css("font-weight", "bold");
            }
            if (font.isItalic()) {
                tag.css("font-style", "italic");
            }
            tag.css("color", color2CSS(font.getForeground()));
        }
        Background background = style.getBackground();
        // Only a plain colour background becomes CSS; any other kind of background writes nothing
        // here.
        if (background instanceof ColorBackground) {
            tag.css("background-color", color2CSS(((ColorBackground) background).getColor()));
        }
        border2CSS(tag, "border-top", style.getBorderTop(), style.getBorderTopColor());
        border2CSS(tag, "border-left", style.getBorderLeft(), style.getBorderLeftColor());
        border2CSS(tag, "border-bottom", style.getBorderBottom(), style.getBorderBottomColor());
        border2CSS(tag, "border-right", style.getBorderRight(), style.getBorderRightColor());
        String align = horizontal2CSS(style.getHorizontalAlignment());
        if (align != null) {
            tag.css("text-align", align);
        }
        String valign = vertical2CSS(style.getVerticalAlignment());
        if (valign != null) {
            tag.css("vertical-align", valign);
        }
        if (style.getTextStyle() == Style.TEXTSTYLE_SINGLELINE) {
            tag.css("white-space", "nowrap");
        }
    }

    private static void border2CSS(Tag tag, String name, int lineStyle, Color color) {
        // Every nonzero line style is written the same way, as a one-pixel solid line, and a
        // missing colour falls back to black.
        if (lineStyle == 0) {
            return;
        }
        tag.css(name, "1px solid " + (color == null ? "#000000" : color2CSS(color)));
    }

    private static String horizontal2CSS(int alignment) {
        // Alignments other than the three Swing constants yield null, and style2CSS then writes no
        // text-align at all.
        switch (alignment) {
            case SwingConstants.LEFT:
                return "left";
            case SwingConstants.CENTER:
                return "center";
            case SwingConstants.RIGHT:
                return "right";
            default:
                return null;
        }
    }

    private static String vertical2CSS(int alignment) {
        switch (alignment) {
            case SwingConstants.TOP:
                return "top";
            case SwingConstants.CENTER:
                // CSS vertical-align has no "center" value, so the Swing centre constant maps to
                // "middle".
                return "middle";
            case SwingConstants.BOTTOM:
                return "bottom";
            default:
                return null;
        }
    }

    /**
     * @param image an image
     * @return an img tag that holds it as PNG
     */
    public static Tag imageTag(BufferedImage image) {
        // The image is embedded as a base64 data URI, so the page needs no separate request for
        // it; the width and height attributes keep its pixel size.
        return new Tag("img").attr("src", "data:image/png;base64," + Base64.encode(image, "png"))
                .attr("width", String.valueOf(image.getWidth())).attr("height", String.valueOf(image.getHeight()));
    }
}

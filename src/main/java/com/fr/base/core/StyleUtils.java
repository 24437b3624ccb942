/*
 * Copies onto a target cell style only the attributes that differ between an old style and a new
 * one, so anything the two agree on keeps the target's own setting. applyCellStyle walks through
 * format, font, background, borders, alignment, text layout, padding and spacing in turn. For each
 * difference it replaces changedStyle with the Style returned by the matching derive call, so the
 * result is the last derived style. Font differences are split into single-attribute helpers. Each
 * helper takes the style's FRFont, or the FRContext default font when the style has none, applies
 * one change and returns the derived style. Two small helpers turn a format or a font into display
 * text.
 */
package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.DefaultValues;
import com.fr.general.FRFont;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * 单元格样式工具类.
 * 主要方法是将newStyle相对oldStyle变化的属性应用到changedStyle上.
 */
public class StyleUtils {

    private StyleUtils(){
	}

    /**
     * 将newStyle相对oldStyle变化的属性应用到changedStyle上.
     *
     * @param oldStyle         原样式,为空时视为默认样式
     * @param newStyle         新样式,为空时视为默认样式
     * @param changedStyle     要修改的样式
     * @return 修改后的样式,changedStyle为空时返回空
     */
    public static Style applyCellStyle(Style oldStyle, Style newStyle, Style changedStyle) {
        // A null target is returned as-is before any work. A null old or new style becomes
        // Style.DEFAULT_STYLE, so the comparisons below never see null.
        if (changedStyle == null) {
            return changedStyle;
        }
        oldStyle = oldStyle == null ? Style.DEFAULT_STYLE : oldStyle;
        newStyle = newStyle == null ? Style.DEFAULT_STYLE : newStyle;

        // For example, if the old format is null and the new one is a DecimalFormat, the target
        // gets a clone of that DecimalFormat. The clone means later edits to newStyle's Format
        // object do not reach the target.
        if (!ComparatorUtils.equals(newStyle.getFormat(), oldStyle.getFormat())) {
            if(newStyle.getFormat() == null){
                //得清空之前格式哪些设置
                changedStyle = changedStyle.deriveFormat(null);
            }else{
                //format需要复制一份.
                changedStyle = changedStyle.deriveFormat((Format)newStyle.getFormat().clone());
            }
        }

        // If the old font is null, the whole new font replaces the target's font. If both exist,
        // only the differing attributes are written. So a new size of 12 against an old size of 10
        // changes only the size and keeps the target's own font name and colour.
        if (!ComparatorUtils.equals(newStyle.getFRFont(), oldStyle.getFRFont())) {
            FRFont newFRFont = newStyle.getFRFont();
            FRFont oldFRFont = oldStyle.getFRFont();
            if(newFRFont == null){
                //得清空之前字体设置
                changedStyle = changedStyle.deriveFRFont(null);
            }else {
                if(oldFRFont == null){
                    changedStyle = changedStyle.deriveFRFont(newFRFont);
                }else{
                    if (!ComparatorUtils.equals(newFRFont.getFontName(), oldFRFont.getFontName())) {
                        changedStyle = setReportFontName(changedStyle, newFRFont.getFontName());
                    }
                    // The font style is an int bit mask, so any change in bold or italic bits
                    // counts as a difference.
                    if (newFRFont.getStyle() != oldFRFont.getStyle()) {
                        changedStyle = setReportFontStyle(changedStyle, newFRFont.getStyle());
                    }
                    // The sizes are compared through getSize, but the float from getSize2D is what
                    // gets applied.
                    if (newFRFont.getSize() != oldFRFont.getSize()) {
                        changedStyle = setReportFontSize(changedStyle, newFRFont.getSize2D());
                    }
                    if (!ComparatorUtils.equals(newFRFont.getForeground(), oldFRFont.getForeground())) {
                        changedStyle = setReportFontForeground(changedStyle, newFRFont.getForeground());
                    }
                    if (newFRFont.getUnderline() != oldFRFont.getUnderline()) {
                        // The int underline type is passed through setReportFontUnderline2 rather
                        // than reduced to on or off.
                        changedStyle = setReportFontUnderline2(changedStyle, newFRFont.getUnderline());
                    }
                    if (newFRFont.isStrikethrough() != oldFRFont.isStrikethrough()) {
                        changedStyle = setReportFontStrikethrough(changedStyle, newFRFont.isStrikethrough());
                    }
                    if (newFRFont.isShadow() != oldFRFont.isShadow()) {
                        changedStyle = setReportFontShadow(changedStyle, newFRFont.isShadow());
                    }
                    if (newFRFont.isSuperscript() != oldFRFont.isSuperscript()) {
                        changedStyle = setReportSuperscript(changedStyle, newFRFont.isSuperscript());
                    }
                    if (newFRFont.isSubscript() != oldFRFont.isSubscript()) {
                        changedStyle = setReportSubscript(changedStyle, newFRFont.isSubscript());
                    }
                }
            }
        }
        // The new background is cloned for the same reason as the format. If cloning throws, the
        // error is logged and the target keeps its previous background.
        if (!ComparatorUtils.equals(newStyle.getBackground(), oldStyle.getBackground())) {
            if(newStyle.getBackground() == null){
                //得清空之前背景设置
                changedStyle = changedStyle.deriveBackground(null);
            }else{
                try{
                    //背景需要复制一份.
                    changedStyle = changedStyle.deriveBackground((Background)newStyle.getBackground().clone());
                } catch (CloneNotSupportedException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }
        // The target's current widths and colours are the starting point. Only a side whose width
        // or colour differs between old and new is overwritten, and deriveBorder runs once at the
        // end, only if something changed. For example, if new top is 1 and old top is 0, the
        // target gets top 1 and keeps its own left, right and bottom.
        int borderTop = changedStyle.getBorderTop();
        int borderBottom = changedStyle.getBorderBottom();
        int borderLeft = changedStyle.getBorderLeft();
        int borderRight = changedStyle.getBorderRight();
        Color borderTopColor = changedStyle.getBorderTopColor();
        Color borderBottomColor = changedStyle.getBorderBottomColor();
        Color borderLeftColor = changedStyle.getBorderLeftColor();
        Color borderRightColor = changedStyle.getBorderRightColor();
        boolean borderChanged = false;

        if (newStyle.getBorderTop() != oldStyle.getBorderTop()) {
            borderTop = newStyle.getBorderTop();
            borderChanged = true;
        }
        if (newStyle.getBorderLeft() != oldStyle.getBorderLeft()) {
            borderLeft = newStyle.getBorderLeft();
            borderChanged = true;
        }
        if (newStyle.getBorderBottom() != oldStyle.getBorderBottom()) {
            borderBottom = newStyle.getBorderBottom();
            borderChanged = true;
        }
        if (newStyle.getBorderRight() != oldStyle.getBorderRight()) {
            borderRight = newStyle.getBorderRight();
            borderChanged = true;
        }
        if (!ComparatorUtils.equals(newStyle.getBorderTopColor(), oldStyle.getBorderTopColor())) {
            borderTopColor = newStyle.getBorderTopColor();
            borderChanged = true;
        }
        if (!ComparatorUtils.equals(newStyle.getBorderLeftColor(), oldStyle.getBorderLeftColor())) {
            borderLeftColor = newStyle.getBorderLeftColor();
            borderChanged = true;
        }
        if (!ComparatorUtils.equals(newStyle.getBorderBottomColor(), oldStyle.getBorderBottomColor())) {
            borderBottomColor = newStyle.getBorderBottomColor();
            borderChanged = true;
        }
        if (!ComparatorUtils.equals(newStyle.getBorderRightColor(), oldStyle.getBorderRightColor())) {
            borderRightColor = newStyle.getBorderRightColor();
            borderChanged = true;
        }

        if(borderChanged){
            changedStyle = changedStyle.deriveBorder(borderTop, borderTopColor, borderBottom, borderBottomColor,
                    borderLeft, borderLeftColor, borderRight, borderRightColor);
        }

        // Both styles' horizontal alignment is read through BaseUtils.getAlignment4Horizontal, and
        // the helper's value for newStyle is what gets derived.
        if (BaseUtils.getAlignment4Horizontal(newStyle) != BaseUtils.getAlignment4Horizontal(oldStyle)) {
            changedStyle = changedStyle.deriveHorizontalAlignment(BaseUtils.getAlignment4Horizontal(newStyle));
        }
        if (newStyle.getVerticalAlignment() != oldStyle.getVerticalAlignment()) {
            changedStyle = changedStyle.deriveVerticalAlignment(newStyle.getVerticalAlignment());
        }

        // Each remaining attribute is copied from newStyle whenever its getters differ under !=,
        // with no other conversion.
        if (newStyle.getTextStyle() != oldStyle.getTextStyle()) {
            changedStyle = changedStyle.deriveTextStyle(newStyle.getTextStyle());
        }
        if (newStyle.getImageLayout() != oldStyle.getImageLayout()) {
            changedStyle = changedStyle.deriveImageLayout(newStyle.getImageLayout());
        }
        if (newStyle.getVerticalText() != oldStyle.getVerticalText()) {
            changedStyle = changedStyle.deriveVerticalText(newStyle.getVerticalText());
        }

        if (newStyle.getTextDirection() != oldStyle.getTextDirection()) {
            changedStyle = changedStyle.deriveTextDirection(newStyle.getTextDirection());
        }
        if (newStyle.getRotation() != oldStyle.getRotation()) {
            changedStyle = changedStyle.deriveRotation(newStyle.getRotation());
        }
        if (newStyle.getPaddingLeft() != oldStyle.getPaddingLeft()) {
            changedStyle = changedStyle.derivePaddingLeft(newStyle.getPaddingLeft());
        }
        if (newStyle.getPaddingRight() != oldStyle.getPaddingRight()) {
            changedStyle = changedStyle.derivePaddingRight(newStyle.getPaddingRight());
        }

        if (newStyle.getSpacingBefore() != oldStyle.getSpacingBefore()) {
            changedStyle = changedStyle.deriveSpacingBefore(newStyle.getSpacingBefore());
        }
        if (newStyle.getSpacingAfter() != oldStyle.getSpacingAfter()) {
            changedStyle = changedStyle.deriveSpacingAfter(newStyle.getSpacingAfter());
        }
        if (newStyle.getLineSpacing() != oldStyle.getLineSpacing()) {
            changedStyle = changedStyle.deriveLineSpacing(newStyle.getLineSpacing());
        }
        return changedStyle;
    }

    /**
     * 设置单元格样式的字体
     * @param style 单元格样式
     * @param name 字体名称
     * @return 单元格样式
     */
    public static Style setReportFontName(Style style, String name) {
        // If the style has no font, the name is applied on top of the FRContext default font, so
        // that font's size and style carry over into the result.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }
        FRFont newFRFont= oldFRFont.applyName(name);
        return style.deriveFRFont(newFRFont);
    }

    /**
     * 设置单元格样式的风格类型
     * @param style 单元格样式
     * @param fontStyle 字体风格
     * @return 单元格样式
     */
    public static Style setReportFontStyle(Style style, int fontStyle) {
        // Replaces the whole style value. For example, passing 1 to a font whose style is 3 drops
        // the italic bit, unlike boldReportFont.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }
        FRFont newFRFont= oldFRFont.applyStyle(fontStyle);
        return style.deriveFRFont(newFRFont);
    }

    /**
     * 设置单元格样式为粗体
     * @param style 单元格样式
     * @return 单元格样式
     */
    public static Style boldReportFont(Style style) {
        // Sets only the bold bit and keeps any italic bit already on the font.
        return innerBoldCellFont(style, true);
    }

    /**
     * 撤销单元格样式为粗体
     * @param style 单元格样式
     * @return 单元格样式
     */
    public static Style unBoldReportFont(Style style) {
        return innerBoldCellFont(style, false);
    }

    /**
     * For example, style 2 made bold becomes 2 | 1 = 3, and style 3 un-bolded becomes 3 & ~1 = 2.
     * The other bits survive either way.
     */
    private static Style innerBoldCellFont(Style style, boolean isMakeBold) {
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }

        int fontStyle = oldFRFont.getStyle();
        // 1 为粗体位
        if(isMakeBold){
            fontStyle |= 1;
        }else{
            fontStyle &= ~1;
        }
        FRFont newFRFont= oldFRFont.applyStyle(fontStyle);
        return style.deriveFRFont(newFRFont);
    }

    /**
     * 设置单元格样式字体为斜体
     * @param style 单元格样式
     * @return 单元格样式
     */
    public static Style italicReportFont(Style style) {
        // Sets only the italic bit and keeps any bold bit.
        return innerItalicCellFont(style, true);
    }

    /**
     * 撤销单元格样式字体为斜体
     * @param style 单元格样式
     * @return 单元样式
     */
    public static Style unItalicReportFont(Style style) {
        return innerItalicCellFont(style, false);
    }


    /**
     * For example, style 1 made italic becomes 1 | 2 = 3, and style 3 un-italicized becomes 3 & ~2
     * = 1.
     */
    private static Style innerItalicCellFont(Style style, boolean isMakeItalic) {
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }

        int fontStyle = oldFRFont.getStyle();
        // 2 为斜体位
        if(isMakeItalic){
            fontStyle |= 2;
        }else{
            fontStyle &= ~2;
        }
        FRFont newFRFont= oldFRFont.applyStyle(fontStyle);
        return style.deriveFRFont(newFRFont);
    }

    /**
     * 为单元格样式字体加删除线
     * @param style 单元格样式
     * @param isStrikethrough 加删除线
     * @return 单元格样式
     */
    public static Style setReportFontStrikethrough(Style style, boolean isStrikethrough) {
        // When the style has a font, the flag is applied to that font. When it has none, the
        // default font is attached as it is and isStrikethrough is not applied. The shadow,
        // superscript, subscript, underline and foreground setters below follow this same branch.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }else{
            oldFRFont= oldFRFont.applyStrikethrough(isStrikethrough);
        }

        return style.deriveFRFont(oldFRFont);
    }

    /**
     * 为单元格字体设置阴影
     * @param style 单元格样式
     * @param isShadow 是否有阴影
     * @return 单元格样式
     */
    public static Style setReportFontShadow(Style style, boolean isShadow) {
        // Same pattern as setReportFontStrikethrough: without an existing font, isShadow is not
        // applied to the default font.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }else{
            oldFRFont= oldFRFont.applyShadow(isShadow);
        }

        return style.deriveFRFont(oldFRFont);
    }

    /**
     * 为单元格字体设置上标
     * @param style     单元格样式
     * @param isSuperscript   是否为上标
     * @return   单元格样式
     */
    public static Style setReportSuperscript(Style style, boolean isSuperscript) {
        // Without an existing font, the default font is attached and isSuperscript is not applied.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }else{
            oldFRFont= oldFRFont.applySuperscript(isSuperscript);
        }

        return style.deriveFRFont(oldFRFont);
    }

    /**
     * 为单元格字体设置下标
     * @param style     单元格样式
     * @param isSubscript   是否为下标
     * @return   单元格样式
     */
    public static Style setReportSubscript(Style style, boolean isSubscript) {
        // Without an existing font, the default font is attached and isSubscript is not applied.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }else{
            oldFRFont= oldFRFont.applySubscript(isSubscript);
        }

        return style.deriveFRFont(oldFRFont);
    }

    /**
     * 为单元格字体添加下划线
     * @param style 单元格样式
     * @param isMakeUnderline 是否下划线
     * @return     单元格样式
     */
    public static Style setReportFontUnderline(Style style, boolean isMakeUnderline) {
        // The boolean maps to underline type 1 when true and 0 when false. It is applied only when
        // the style already has a font.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }else{
            if(isMakeUnderline){
                oldFRFont= oldFRFont.applyUnderline(1);
            }else{
                oldFRFont= oldFRFont.applyUnderline(0);
            }
        }

        return style.deriveFRFont(oldFRFont);
    }

    /**
     * 为单元格字体添加下划线
     * @param style 单元格样式
     * @param underline 下划线类型
     * @return     单元格样式
     */
    public static Style setReportFontUnderline2(Style style, int underline) {
        // Unlike setReportFontUnderline, any int underline type is passed straight to
        // applyUnderline.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }else{
            oldFRFont= oldFRFont.applyUnderline(underline);
        }

        return style.deriveFRFont(oldFRFont);
    }

    /**
     * 为单元格字体设置字号
     * @param style    单元格样式
     * @param size     字号
     * @return         单元格样式
     */
    public static Style setReportFontSize(Style style, float size) {
        // Like setReportFontName, this falls back to the default font and always applies the size,
        // so a style with no font still ends up with the requested size.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }
        FRFont newFRFont = oldFRFont.applySize(size);
        return style.deriveFRFont(newFRFont);
    }

    /**
     * 为单元格字体添加颜色
     * @param style 单元格样式
     * @param foreground 字体颜色
     * @return   单元格样式
     */
    public static Style setReportFontForeground(Style style, Color foreground) {
        // A null foreground is passed on to applyForeground as is. Without an existing font, the
        // colour is not applied.
        FRFont oldFRFont = style.getFRFont();
        if(oldFRFont == null){
            DefaultValues defaultValues = FRContext.getDefaultValues();
            oldFRFont = defaultValues.getFRFont();
        }else{
            oldFRFont= oldFRFont.applyForeground(foreground);
        }

        return style.deriveFRFont(oldFRFont);
    }

    /**
     * Returns the pattern of a SimpleDateFormat or DecimalFormat; for example,
     * DecimalFormat("0.00") gives "0.00". A null format or any other Format subclass gives "".
     */
    public static String formatToPattern(Format format) {
        if (format == null) {
            return "";
        }

        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat)format).toPattern();
        } else if (format instanceof DecimalFormat) {
            return ((DecimalFormat)format).toPattern();
        }
        return "";
    }

    /**
     * Gives "[family,styleName,size]" from the font's own getters, or "" for a null font.
     */
    public static String frFontToString(FRFont frFont) {
        if(frFont == null){
            return "";
        }
        return "[" + frFont.getFamily() + "," + frFont.getStyleName() + ","+ frFont.getSize() + "]";
    }

}

/*
 * Holds an axis's display settings in public, mutable fields: grid line, tick types, custom
 * minimum, maximum and units as formulas, label format and interval, label visibility, title and
 * text attributes. Each custom value pairs a boolean flag with a Formula. clone starts from a
 * shallow copy and then replaces each non-null title, text attribute, format and formula with its
 * own clone.
 */
package com.fr.chart.chartattr;

import com.fr.base.Formula;
import com.fr.chart.base.TextAttr;
import com.fr.stable.FCloneable;

import java.awt.Color;
import java.io.Serializable;
import java.text.Format;

public class AxisData implements Serializable, FCloneable{

    private static final long serialVersionUID = 5139415247239018955L;
    //主网格线型
    public int mainGridStyle = 0;
    //主网格线颜色
    public Color mainGridColor = null;

    //主刻度类型
    public int tickMarkType = 2;
    //次刻度类型
    public int secTickMarkType = 0;

    //是否自定义最小值
    public boolean isCustomMinValue = false;
    //自定义的最小值
    public Formula minValue = new Formula("0");
    //是否自定义最大值
    public boolean isCustomMaxValue = false;
    //自定义的最大值
    public Formula maxValue = new Formula("0");
    //是否自定义主单位
    public boolean isCustomMainUnit = false;
    //自定义的主单位
    public Formula mainUnit = new Formula("0");
    //是否自定义次单位
    public boolean isCustomSecUnit = false;
    //自定义的次单位
    public Formula secUnit = new Formula("0");

    //标签格式
    public Format format;
    //标间距
    public Formula labelIntervalNumber = new Formula("0");
    //是否显示标签
    public boolean isShowAxisLabel = true;
    //标题
    public Title title;
    //文字属性
    public TextAttr textAttr = new TextAttr();


    /**
     * Every field keeps its declared default: tick type 2, secondary tick type 0, no custom bounds
     * or units, labels shown, and formulas holding "0".
     */
    public AxisData() {

    }

    /**
	 *  构造函数.
	 *
	 */
    public AxisData(int mainGridStyle, Color mainGridColor,
                    int secGridStyle, Color secGridColour,
                    int tickMarkType, int secTickMarkType,
                    Title title){
        // Fields not assigned here, such as the custom bounds, units, format and text attributes,
        // keep their declared defaults.
        this.mainGridStyle = mainGridStyle;
        this.mainGridColor = mainGridColor;
        this.tickMarkType = tickMarkType;
        this.secTickMarkType = secTickMarkType;
        this.title =title;
    }

    /**
     * Clone
     * @return The cloned object.
     * @throws java.lang.CloneNotSupportedException clone is not supported
     */
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy already carries the primitive flags, tick types and grid colour; the
        // object fields below then get their own copies.
        AxisData axis = (AxisData)super.clone();

        // Each null check leaves a null field null in the copy instead of calling clone on it.
        if (this.title != null) {
            axis.title = (Title)this.title.clone();
        }

        if (this.textAttr != null) {
            axis.textAttr = (TextAttr)this.textAttr.clone();
        }

        if (this.format != null) {
            axis.format = (Format)this.format.clone();
        }

        // copy 最大值
        if(this.maxValue != null){
            axis.maxValue = (Formula) this.maxValue.clone();
        }

        // copy 最小值
        if(this.minValue != null){
            axis.minValue = (Formula) this.minValue.clone();
        }

        // copy 标间距
        if (this.labelIntervalNumber != null) {
            axis.labelIntervalNumber = (Formula)this.labelIntervalNumber.clone();
        }

        // copy 主刻度
        if (this.mainUnit != null) {
            axis.mainUnit = (Formula)this.mainUnit.clone();
        }

        // copy 分布距
        if (this.secUnit != null) {
            axis.secUnit = (Formula)this.secUnit.clone();
        }



        return axis;
    }
}

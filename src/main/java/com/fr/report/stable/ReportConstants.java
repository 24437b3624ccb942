/*
 * Collects integer and string constants shared by report code. There are paper-size label/size
 * pairs and codes for orientation, formula position, report page type, move direction, auto-shrink
 * mode and execution mode. Each row of PaperSizeNameSizeArray is a label paired with a PaperSize.
 * The XL, ML and rotated labels append localized text from Inter.getLocText, and that text is
 * fixed once when the class is initialized. Values repeat across groups, with 0 meaning PORTRAIT,
 * CURRENT_CELLELEMENT, REPORTPAGE_DEFAULT and more, so a code only has meaning within its own
 * group. PAGE_INFO lists the five page types ReportAttrSet uses as header and footer keys, in the
 * order default, first, last, odd, even.
 */
package com.fr.report.stable;

import com.fr.base.PaperSize;
import com.fr.general.Inter;

/**
 * Constants.
 */
public class ReportConstants {
    /**
     * PaperSize Array
     */
    public static final Object[][] PaperSizeNameSizeArray
            = new Object[][]{
                    {"9X11", PaperSize.PAPERSIZE_9X11},
                    {"10X11", PaperSize.PAPERSIZE_10X11},
                    {"10X14", PaperSize.PAPERSIZE_10X14},
                    {"11X17", PaperSize.PAPERSIZE_11X17},
                    {"15X11", PaperSize.PAPERSIZE_15x11},
                    {"Letter", PaperSize.PAPERSIZE_LETTER},
                    {"Note", PaperSize.PAPERSIZE_NOTE},
                    {"Legal", PaperSize.PAPERSIZE_LEGAL},
                    {"A0", PaperSize.PAPERSIZE_A0},
                    {"A1", PaperSize.PAPERSIZE_A1},
                    {"A2", PaperSize.PAPERSIZE_A2},
                    {"A3", PaperSize.PAPERSIZE_A3},
                    {"A3 " + Inter.getLocText("PaperSize_XL"), PaperSize.PAPERSIZE_A3_XL},
                    {"A4", PaperSize.PAPERSIZE_A4},
                    {"A4 " + Inter.getLocText("PaperSize_XL"), PaperSize.PAPERSIZE_A4_XL},
                    {"A4 " + Inter.getLocText("PaperSize_ML"), PaperSize.PAPERSIZE_A4_ML},
                    {"A5", PaperSize.PAPERSIZE_A5},
                    {"A5 " + Inter.getLocText("PaperSize_XL"), PaperSize.PAPERSIZE_A5_XL},
                    {"A6", PaperSize.PAPERSIZE_A6},
                    {"A7", PaperSize.PAPERSIZE_A7},
                    {"A8", PaperSize.PAPERSIZE_A8},
                    {"B0", PaperSize.PAPERSIZE_B0},
                    {"B1", PaperSize.PAPERSIZE_B1},
                    {"B2", PaperSize.PAPERSIZE_B2},
                    {"B3", PaperSize.PAPERSIZE_B3},
                    {"B4", PaperSize.PAPERSIZE_B4},
                    {"B4(JIS)", PaperSize.PAPERSIZE_B4_JIS},
                    {"B5(JIS)", PaperSize.PAPERSIZE_B5_JIS},
                    {"B6(JIS)", PaperSize.PAPERSIZE_B6_JIS},
                    {"A3 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A3_ROTATE},
                    {"A4 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A4_ROTATE},
                    {"A5 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A5_ROTATE},
                    {"A6 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A6_ROTATE},
                    {"B4(JIS) " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_B4_JIS_ROTATE},
                    {"B5(JIS) " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_B5_JIS_ROTATE},
                    {"B6(JIS) " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_B6_JIS_ROTATE},
                    {"Tabloid", PaperSize.PAPERSIZE_TABLOID},
                    {"Ledger", PaperSize.PAPERSIZE_LEDGER},
                    {"Halfletter", PaperSize.PAPERSIZE_HALFLETTER}


            };

    /**
     * 纵向
     */
    public static final int PORTRAIT = 0;
    /**
     * 横向
     */
    public static final int LANDSCAPE = 1;

    /**
     * 公式对象当前所在单元
     */
    public static final int CURRENT_CELLELEMENT = 0;
    /**
     * 公式对象当前所在行
     */
    public static final int CURRENT_ROW = 1;
    /**
     * 公式对象当前所在列
     */
    public static final int CURRENT_COLUMN = 2;


    /**
     * 公式所在单元格儿子的执行列表
     */
    public static final String EXECUTED_SON_RANGE_INDEXLIST = "$$son_range_indexlist";


    /**
     * 报表页常量-默认
     */
    public static final int REPORTPAGE_DEFAULT = 0;
    /**
     * 报表页常量-首页
     */
    public static final int REPORTPAGE_FIRST = 1;
    /**
     * 报表页常量-尾页
     */
    public static final int REPORTPAGE_LAST = 2;
    /**
     * 报表页常量-奇数页
     */
    public static final int REPORTPAGE_ODD = 3;
    /**
     * 报表页常量-偶数页
     */
    public static final int REPORTPAGE_EVEN = 4;


    /**
     * The private constructor prevents instantiation, so every member is reached statically.
     */
    private ReportConstants() {

    }

    /**
     * 所有报表页类型
     */
    public static final int[] PAGE_INFO = {
            REPORTPAGE_DEFAULT,
            REPORTPAGE_FIRST,
            REPORTPAGE_LAST,
            REPORTPAGE_ODD,
            REPORTPAGE_EVEN

    };


    /**
     * 方向无
     */
    public static final int MOVE_DIRECTION_DEFAULT = 0;

    /**
     * 方向上
     */
    public static final int MOVE_DIRECTION_UP = 1;

    /**
     * 方向左
     */
    public static final int MOVE_DIRECTION_LEFT = 2;

    /**
     * 方向下
     */
    public static final int MOVE_DIRECTION_DOWN = 3;

    /**
     * 方向右
     */
    public static final int MOVE_DIRECTION_RIGHT = 4;
    /**
     * 自适应 —— 不自适应
     */
    public static final int AUTO_SHRINK_TO_FIT_NONE = 0;
    /**
     * 自适应——适应高度
     */
    public static final int AUTO_SHRINK_TO_FIT_HEIGHT = 1;

    /**
     * 自适应——适应宽度
     */
    public static final int AUTO_SHRINK_TO_FIT_WIDTH = 2;
    /**
     * 默认的自适应选择
     */
    public static final int AUTO_SHRINK_TO_FIT_DEFAULT = 3;

    /**
     * 页面执行
     */
    public static final int EXECUTE_PAGE = 0;
    /**
     * 数据支持
     */
    public static final int EXECUTE_WRITE = 1;
    /**
     * 表单执行
     */
    public static final int EXECUTE_FORM = 2;
    /**
     * 分析执行
     */
    public static final int EXECUTE_ANALYSIS = 3;

}

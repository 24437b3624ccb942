/*
 * Hides whether a SE.Box2DCase is led by rows or by columns: two shared instances map the same
 * calls onto the row or the column variant. ROW_LEAD_HELPER treats oi_rows as the leading units,
 * inserts rows, refreshes row indices and reads boxs2D[coordinate][opposite]. COL_LEAD_HELPER
 * swaps each of these and reads boxs2D[opposite][coordinate]. Callers pick one helper per case and
 * write loops over coordinate and opposite indices that do not depend on direction.
 */
package com.fr.report.core.cal;

import java.util.List;

/**
 * <p>
 * 这个打Boxer2DCase的切换类用于切换行列方向相关属性和操作的类
 * </p>
 */
public abstract class Box2DCaseHelper {

    /**
     * Row-led: rows are the leading units and the first array index is the coordinate index.
     */
    protected static final Box2DCaseHelper ROW_LEAD_HELPER = new Box2DCaseHelper() {
        public int[] getOiUnits(SE.Box2DCase box2dCase) {
            return box2dCase.oi_rows;
        }

        public int[] getOppoOiUnits(SE.Box2DCase box2dCase) {
            return box2dCase.oi_columns;
        }

        public void insertRowsOrColumns(SE.Box2DCase boxer2d, List insertInfoList) {
            boxer2d.insertRows(insertInfoList);
        }

        protected int fresh(SE.Box2DCase boxer2D, int rowIndex, boolean isFirst) {
            return boxer2D.fresh_row_index(rowIndex, isFirst);
        }

        protected int freshOppo(SE.Box2DCase boxer2D, int columnIndex, boolean isFirst) {
            return boxer2D.fresh_column_index(columnIndex, isFirst);
        }

        // For example, coordinate 2 and opposite 5 read boxs2D[2][5].
        public BoxCE getBoxCEByPosition(BoxCE[][] boxs2D, int coordinateIndex, int oppositeIndex) {
            return boxs2D[coordinateIndex][oppositeIndex];
        }

        public void setBoxCEByPosition(BoxCE[][] boxs2D, int coordinateIndex, int oppositeIndex, BoxCE box_ce) {
            boxs2D[coordinateIndex][oppositeIndex] = box_ce;
        }
    };

    /**
     * Column-led: the same coordinate 2 and opposite 5 read boxs2D[5][2], so the first array index
     * is the opposite one.
     */
    protected static final Box2DCaseHelper COL_LEAD_HELPER = new Box2DCaseHelper() {
        public int[] getOiUnits(SE.Box2DCase box2dCase) {
            return box2dCase.oi_columns;
        }

        public int[] getOppoOiUnits(SE.Box2DCase box2dCase) {
            return box2dCase.oi_rows;
        }

        public void insertRowsOrColumns(SE.Box2DCase boxer2d, List insertInfoList) {
            boxer2d.insertColumns(insertInfoList);
        }

        protected int fresh(SE.Box2DCase boxer2D, int columnIndex, boolean isFirst) {
            return boxer2D.fresh_column_index(columnIndex, isFirst);
        }

        protected int freshOppo(SE.Box2DCase boxer2D, int rowIndex, boolean isFirst) {
            return boxer2D.fresh_row_index(rowIndex, isFirst);
        }

        public BoxCE getBoxCEByPosition(BoxCE[][] boxs2D, int coordinateIndex, int oppositeIndex) {
            return boxs2D[oppositeIndex][coordinateIndex];
        }

        public void setBoxCEByPosition(BoxCE[][] boxs2D, int coordinateIndex, int oppositeIndex, BoxCE box_ce) {
            boxs2D[oppositeIndex][coordinateIndex] = box_ce;
        }
    };

    /**
     * getOiUnits returns the leading direction's units and getOppoOiUnits the other direction's.
     */
    public abstract int[] getOiUnits(SE.Box2DCase box2dCase);

    public abstract int[] getOppoOiUnits(SE.Box2DCase box2dCase);

    protected abstract void insertRowsOrColumns(SE.Box2DCase boxer2d, List insertInfoList);

    /**
     * fresh maps an index in the leading direction and freshOppo one in the other direction; each
     * delegates to the case's row or column refresh and passes isFirst through.
     */
    protected abstract int fresh(SE.Box2DCase boxer2D, int coordinateIndex, boolean isFirst);

    protected abstract int freshOppo(SE.Box2DCase boxer2D, int oppositeIndex, boolean isFirst);

    /**
     * 此函数的意图是抽象出Box2D第一数组和第二数组，如果dealWithxxx都在选取Box2D中的二维数组的话，势必会导致代码冗余，修改之后只需要第一维数组和第二维数组就能够实现。
     * <p>
     * 例如，dealWithColumns中可以写成:
     * <p/>
     * for(int column_index=0, count=boxs2D.length; column_index < count; column_index++){
     * <p>int[] box_column = boxs2D[column_index];</p>
     * <p>......</p>
     * <p/>
     * 而行方向的operation，因为以行为第一数组的话，便不能按照列数组访问下来，所以行Box2DCase代码需要增加以下一步：
     * <p/>
     * if(boxs2DCase是行orientation) boxs2DCase.toFlatColumnArray();
     * <p/>
     * 此方法的好处就是表格方向属性的设置只集中在这里，不用到处判断lead_by_column是否为真，还能实现相关代码尽量共用，修改只需要一处。
     *
     * @param boxs2D          二维需求的数组（实质是一维数组）
     * @param coordinateIndex 作为纵坐标的一层数组的下标
     * @param oppositeIndex   作为横坐标的一层数组的下标
     * @return 二维数组单个元素
     */
    protected abstract BoxCE getBoxCEByPosition(BoxCE[][] boxs2D, int coordinateIndex, int oppositeIndex);

    /**
     * 此函数的意图是抽象出Box2D第一数组和第二数组，如果dealWithxxx都在选取Box2D中的二维数组的话，势必会导致代码冗余，修改之后只需要第一维数组和第二维数组就能够实现。
     * <p>
     * 例如，dealWithColumns中可以写成:
     * <p/>
     * for(int column_index=0, count=boxs2D.length; column_index < count; column_index++){
     * <p>int[] box_column = boxs2D[column_index];</p>
     * <p>......</p>
     * <p/>
     * 而行方向的operation，因为以行为第一数组的话，便不能按照列数组访问下来，所以行Box2DCase代码需要增加以下一步：
     * <p/>
     * if(boxs2DCase是行orientation) boxs2DCase.toFlatColumnArray();
     * <p/>
     * 此方法的好处就是表格方向属性的设置只集中在这里，不用到处判断lead_by_column是否为真，还能实现相关代码尽量共用，修改只需要一处。
     *
     * @param boxs2D          二维需求的数组（实质是一维数组）
     * @param coordinateIndex 作为纵坐标的一层数组的下标
     * @param oppositeIndex   作为横坐标的一层数组的下标
     * @param box_ce          二维数组单个元素
     */
    protected abstract void setBoxCEByPosition(BoxCE[][] boxs2D, int coordinateIndex, int oppositeIndex, BoxCE box_ce);
}

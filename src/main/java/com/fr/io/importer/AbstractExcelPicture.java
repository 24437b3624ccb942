/*
 * Base for pictures read during import, placing each on the grid through an Escher client anchor
 * whose first and second column and row mark its corners. Subclasses supply the bytes and set
 * clientAnchor, which every accessor reads directly.
 */
package com.fr.io.importer;

import com.fr.stable.ColumnRow;
import org.apache.poi.ddf.EscherClientAnchorRecord;

/**
 * 图片元素抽象类
 */
public abstract class AbstractExcelPicture {
    protected EscherClientAnchorRecord clientAnchor;

    public abstract byte[] getData();

    public EscherClientAnchorRecord getClientAnchor() {
        return clientAnchor;
    }

    public ColumnRow getColumnRow() {
        // Only when both corners share row and column does the picture sit in one cell; otherwise
        // (-1, -1) marks that no single cell applies.
        if (this.getRow1() == this.getRow2() && this.getCol1() == this.getCol2()) {
            return ColumnRow.valueOf(this.getCol1(), this.getRow1());
        }
        return ColumnRow.valueOf(-1, -1);
    }

    /**
     * 返回左上角所在的行列
     */
    public ColumnRow getLeftTopColumnRow() {
        return ColumnRow.valueOf(this.getCol1(), this.getRow1());
    }

    /**
     * 按各段长度计算中点所在段的序号
     */
    protected int getCenter(int[] length, int start, int endOffset) {
        // Worked: length {10,20,30}, start 4, endOffset 6 gives em = (10-4+6)+20 = 32, halved to
        // 16, plus start is 20; 20 passes boundary 10 but not 30, so 1 is returned.
        int em = 0;
        em += (length[0] - start + endOffset);
        for (int i = 1; i < (length.length - 1); i++) {
            em += length[i];
        }
        em /= 2;
        em += start;
        int position1 = length[0];
        int position2 = 0;
        int i = 1;
        // The strict comparison keeps a midpoint lying exactly on a boundary in the earlier
        // segment.
        while (em > position1) {
            position1 = position1 + length[i];
            i++;
            position2++;
        }
        return position2;
    }

    public short getCol1() {
        return clientAnchor.getCol1();
    }

    public short getCol2() {
        return clientAnchor.getCol2();
    }

    public short getRow1() {
        return clientAnchor.getRow1();
    }

    public short getRow2() {
        return clientAnchor.getRow2();
    }

    public short getDx1() {
        return clientAnchor.getDx1();
    }

    public short getDx2() {
        return clientAnchor.getDx2();
    }

    public short getDy1() {
        return clientAnchor.getDy1();
    }

    public short getDy2() {
        return clientAnchor.getDy2();
    }
}

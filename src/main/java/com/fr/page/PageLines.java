/*
 * Converts between a clipped page's own rows or columns and those of its source block, where the
 * source is given as [from, to) ranges laid end to end. toIndexes flattens the ranges into source
 * indexes in page order. toPositions inverts that into a page position for each source index.
 * segments walks a source span through those positions to find its contiguous runs on the page.
 * joinSizes and parseSizes write and read sizes as comma-separated FU numbers.
 */
package com.fr.page;

import com.fr.base.DynamicUnitList;
import com.fr.stable.FT;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪页的行列换算: 来源块的行段/列段([from, to)区间)依次拼接成页内的行列.
 */
final class PageLines {

    static final String SEPARATOR = ",";

    private PageLines() {
    }

    /**
     * 区间依次展开成序号, 空的或反向的区间不产生序号
     */
    static int[] toIndexes(FT[] fts) {
        // The first pass only sizes the array; a reversed range such as from 5 to 3 adds 0 rather
        // than a negative count.
        int len = 0;
        for (int i = 0; i < fts.length; i++) {
            if (fts[i] != null) {
                len += Math.max(0, fts[i].getTo() - fts[i].getFrom());
            }
        }
        int[] indexes = new int[len];
        int idx = 0;
        for (int i = 0; i < fts.length; i++) {
            if (fts[i] == null) {
                continue;
            }
            // Starting at max(0, from) drops negative indexes, so fewer values may be written than
            // were counted; {-2, 3} counts 5 but yields 0,1,2, and the trim below cuts the array
            // to 3.
            for (int k = Math.max(0, fts[i].getFrom()); k < fts[i].getTo(); k++) {
                indexes[idx++] = k;
            }
        }
        if (idx < len) {
            int[] res = new int[idx];
            System.arraycopy(indexes, 0, res, 0, idx);
            return res;
        }
        return indexes;
    }

    /**
     * 来源序号 -> 页内序号, 不在页内的为-1; 同一来源序号出现多次时取第一次
     */
    static int[] toPositions(int[] indexes) {
        // Starting at -1 makes empty input give an empty position array.
        int max = -1;
        for (int i = 0; i < indexes.length; i++) {
            max = Math.max(max, indexes[i]);
        }
        int[] pos = new int[max + 1];
        for (int i = 0; i < pos.length; i++) {
            pos[i] = -1;
        }
        for (int i = 0; i < indexes.length; i++) {
            // A repeated source index keeps its first page position; indexes {4,5,4} give pos[4]=0
            // and pos[5]=1.
            if (pos[indexes[i]] == -1) {
                pos[indexes[i]] = i;
            }
        }
        return pos;
    }

    /**
     * 来源区间[start, start + span)落在页内的各段, 每段为{页内起始序号, 长度}.
     * 页内序号连续的部分算一段, 例如页内序号 3,4 与 7 得到 {3,2} 和 {7,1}.
     */
    static List segments(int start, int span, int[] pos) {
        List res = new ArrayList(1);
        int segStart = -1;
        int segLen = 0;
        // A span of 0 or less still covers one index, and the end is capped at pos.length so
        // sources past the largest page index are never read.
        int end = Math.min(start + Math.max(span, 1), pos.length);
        for (int s = Math.max(start, 0); s < end; s++) {
            int p = pos[s];
            // A run grows only while page positions follow on directly; otherwise the run is
            // closed and a new one starts if this index is on the page. Positions 3,4,-1,7 give
            // {3,2} then {7,1}.
            if (p >= 0 && segStart >= 0 && p == segStart + segLen) {
                segLen++;
                continue;
            }
            if (segStart >= 0) {
                res.add(new int[]{segStart, segLen});
                segStart = -1;
                segLen = 0;
            }
            if (p >= 0) {
                segStart = p;
                segLen = 1;
            }
        }
        if (segStart >= 0) {
            res.add(new int[]{segStart, segLen});
        }
        return res;
    }

    /**
     * 尺寸写成以逗号分隔的FU值
     */
    static String joinSizes(DynamicUnitList list, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(list.get(i).toFU());
        }
        return sb.toString();
    }

    /**
     * Blank text yields a reset list; otherwise each value is parsed as a long FU count and set by
     * index, and a non-number throws NumberFormatException.
     */
    static DynamicUnitList parseSizes(String text) {
        DynamicUnitList list = new DynamicUnitList(UNIT.ZERO, 1);
        if (StringUtils.isBlank(text)) {
            list.reset();
            return list;
        }
        String[] values = text.trim().split(SEPARATOR);
        for (int i = 0; i < values.length; i++) {
            list.set(i, FU.getInstance(Long.parseLong(values[i].trim())));
        }
        return list;
    }

    /**
     * Used when page rows map one-to-one onto source rows; count 3 gives {0,1,2}.
     */
    static int[] identity(int count) {
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            res[i] = i;
        }
        return res;
    }
}

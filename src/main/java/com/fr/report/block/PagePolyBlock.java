package com.fr.report.block;

import com.fr.report.poly.ClippedPolyPage;

/**
 * 分页计算后的块, 可以按页面切开.
 */
public interface PagePolyBlock extends ResultBlock, ClippedPolyPage {
}

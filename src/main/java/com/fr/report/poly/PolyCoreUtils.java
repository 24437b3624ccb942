/*
 * Measures gaps and one-sided containment between block bounds, and shifts the result blocks of a
 * poly sheet so the gaps laid out in the template survive execution. relayout repeatedly picks the
 * unplaced template block nearest the top-left and treats it as an anchor. modifyBlock then uses
 * isAllOnLeft and isAllOnTop to choose an axis and which block moves. It measures the template and
 * result gaps with afterRight and afterBottom, and modifyX or modifyY move the result block's live
 * bounds through addX or addY. Shifts done by earlier anchors are seen by later ones, so the order
 * of placement matters.
 */
package com.fr.report.poly;

import com.fr.general.ComparatorUtils;
import com.fr.report.block.Block;
import com.fr.report.block.ResultBlock;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UNITConstants;
import com.fr.stable.unit.UnitRectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * Poly计算使用到的一些功能性函数的集合。
 */
public class PolyCoreUtils {

	/**
	 * 返回compare相对于compareTarget的右边的距离
	 * 如果两者x坐标相同，则返回UNIT.ZERO
	 * @param compare，比较的阻塞
	 * @param compareTarget，参照的阻塞
	 * @return UNIT
	 */
	public static UNIT afterRight(Block compare, Block compareTarget) {
		// Equal x counts as no gap. Otherwise the gap runs from the right edge of the block
		// further left to the left edge of the other, and it is negative when they overlap.
		// Example: target x 0 width 100 and compare x 150 give 150 - (0 + 100) = 50.
		if (ComparatorUtils.equals(compare.getBounds().x, compareTarget.getBounds().x)) {
			return UNIT.ZERO;
		}
		else if (compare.getBounds().x.subtract(compareTarget.getBounds().x).more_than_zero()) {
			return FU.getInstance(compare.getBounds().x.toFU() - (compareTarget.getBounds().x.toFU() + compareTarget.getBounds().width.toFU()));
		}
		else {
			return FU.getInstance(compareTarget.getBounds().x.toFU() - (compare.getBounds().x.toFU() + compare.getBounds().width.toFU()));
		}
	}
	
	/**
	 * 返回compare相对于compareTarget的底部的距离
	 * 如果两者y坐标相同，则返回UNIT.ZERO
	 * @param compare，比较的block
	 * @param compareTarget，参照的block
	 * @return UNIT
	 */
	public static UNIT afterBottom(Block compare, Block compareTarget) {
		// Same rule as afterRight on the y axis: equal y gives zero, otherwise the lower block's
		// top minus the upper block's bottom.
		if (ComparatorUtils.equals(compare.getBounds().y, compareTarget.getBounds().y)) {
			return UNIT.ZERO;
		}
		else if (compare.getBounds().y.subtract(compareTarget.getBounds().y).more_than_zero()) {
			return FU.getInstance(compare.getBounds().y.toFU() - (compareTarget.getBounds().y.toFU() + compareTarget.getBounds().height.toFU()));
		}
		else {
			return FU.getInstance(compareTarget.getBounds().y.toFU() - (compare.getBounds().y.toFU() + compare.getBounds().height.toFU()));
		}
	}
	
	/**
	 * 根据x坐标判断compare是否在compareTarget左边，如果完全在左边，则返回true，否则返回false。
	 * @param compare，比较的阻塞
	 * @param compareTarget，参照的阻塞
	 * @return boolean
	 */
	public static boolean isAllOnLeft(Block compare, Block compareTarget) {
		UNIT cx = compare.getBounds().x;
		UNIT cw = compare.getBounds().width;
		UNIT tx = compareTarget.getBounds().x;
		// True when compare's right edge is at most tx + DELTA, so an overlap up to DELTA still
		// counts as wholly left; e.g. cx 0, cw 100, tx 100 gives true.
		return cx.add(cw).subtract(tx).subtract(UNITConstants.DELTA).less_than_or_equal_zero();
	}
	
	/**
	 * 判断compare是否在compareTarget上侧，如果完全在其上侧，则返回true，否则返回false。
	 * @param compare，比较的阻塞
	 * @param compareTarget，参照的阻塞
	 * @return boolean
	 */
	public static boolean isAllOnTop(Block compare, Block compareTarget) {
		UNIT cy = compare.getBounds().y;
		UNIT ch = compare.getBounds().height;
		UNIT ty = compareTarget.getBounds().y;
		return cy.add(ch).subtract(ty).subtract(UNITConstants.DELTA).less_than_or_equal_zero();
	}

	/**
	 * rectangle的x坐标加上delta
	 * @param rectangle，待操作rectangle
	 * @param delta， x坐标加这个delta
	 */
	public static void addX(UnitRectangle rectangle, UNIT delta) {
		// The rectangle passed in is mutated; callers here pass a result block's live bounds, so
		// the shift shows in every later comparison.
		rectangle.x = FU.getInstance(rectangle.x.toFU() + delta.toFU());
	}
	
	/**
	 * rectangle的y坐标加上delta
	 * @param rectangle，待操作rectangle
	 * @param delta， y坐标加这个delta
	 */
	public static void addY(UnitRectangle rectangle, UNIT delta) {
		rectangle.y = FU.getInstance(rectangle.y.toFU() + delta.toFU());
	}
	
	/**
	 * rectangle的width加上delta
	 * @param rectangle，待操作rectangle
	 * @param delta， width加这个delta
	 */
	public static void addW(UnitRectangle rectangle, UNIT delta) {
		rectangle.width = FU.getInstance(rectangle.width.toFU() + delta.toFU());
		
	}
	
	/**
	 * rectangle的height加上delta
	 * @param rectangle，待操作rectangle
	 * @param delta， height加这个delta
	 */
	public static void addH(UnitRectangle rectangle, UNIT delta) {
		rectangle.height = FU.getInstance(rectangle.height.toFU() + delta.toFU());
	}
	
	/**
	 * x对于y的倍数
	 * @param x
	 * @param y
	 * @return 计算出的倍数
	 */
	private static int num(UNIT x, UNIT y) {
		// Counts steps of y needed to reach x, at least 1: x 10, y 4 leaves 6, 2, then -2, giving
		// 3. If x exceeds y, y must be positive or the loop never ends.
		UNIT r = x.subtract(y);
		int num = 1;
		while (r.more_than_zero()) {
			r = r.subtract(y);
			num++;
		}
		return num;
	}
	
	/**
	 * 获取DefaultBlockBounds值。
	 * @return
	 */
	public static UnitRectangle getDefaultBlockBounds() {
		UNIT UW = UNIT.ZERO;
		for (int i = 0; i < 3; i++) {
			UW = UW.add(UNITConstants.DEFAULT_COL_WIDTH);
		}
		UNIT UH = UNIT.ZERO;
		for (int j = 0; j < 6; j++) {
			UH = UH.add(UNITConstants.DEFAULT_ROW_HEIGHT);
		}
		return new UnitRectangle(UNIT.ZERO, UNIT.ZERO, UW, UH);
	}

	private static boolean isHasCombinBlock() {
		return false;
	}
	
	private static Block creatNewBlock(Block[] CombinBlock) {
		UNIT x = CombinBlock[0].getBounds().x;
		UNIT y = CombinBlock[0].getBounds().y;
		UNIT width = CombinBlock[0].getBounds().width;
		UNIT height = CombinBlock[0].getBounds().height;
		int num_maxX = 0;
		int num_maxY = 0;
		for (int i = 1; i < CombinBlock.length; i++) {
			if (CombinBlock[i].getBounds().x.subtract(CombinBlock[num_maxX].getBounds().x).more_than_zero()) {
				num_maxX = i;
			}
			if (CombinBlock[i].getBounds().y.subtract(CombinBlock[num_maxY].getBounds().y).more_than_zero()) {
				num_maxY = i;
			}
			x = UNIT.min(x, CombinBlock[i].getBounds().x);
			y = UNIT.min(y, CombinBlock[i].getBounds().y);
		}
		width = CombinBlock[num_maxX].getBounds().x.subtract(x).add(CombinBlock[num_maxX].getBounds().width);
		height = CombinBlock[num_maxY].getBounds().y.subtract(y).add(CombinBlock[num_maxY].getBounds().height);
		UnitRectangle bounds = new UnitRectangle(x, y, width, height);
		Block newCombinBlock = null;
		newCombinBlock.setBounds(bounds);
		return newCombinBlock;
	}
	
	private static ResultBlock creatNewResultBlock(Block[] CombinBlock) {
		return null;
	}

	/**
	 * 根据targetBlock和currentBlock的坐标对角线距离判断，如果currentBlock的坐标对角线距离大
	 * 则需要交换，否则不需要交换；距离相等时按y坐标判断。
	 * @param targetBlock，比较内容
	 * @param currentBlock，当前选中的内容
	 * @return boolean
	 */
	private static boolean isChangeCurrentBlock(Block targetBlock, Block currentBlock) {
		// True when currentBlock's top-left corner is farther from the origin than targetBlock's,
		// or equally far but lower; relayout then switches to the target, so it keeps the block
		// nearest the top-left.
		int dpi = 96;
		double cx = currentBlock.getBounds().x.toPixD(dpi);
		double cy = currentBlock.getBounds().y.toPixD(dpi);
		double tx = targetBlock.getBounds().x.toPixD(dpi);
		double ty = targetBlock.getBounds().y.toPixD(dpi);
		double cdiagonal = Math.hypot(cx, cy);
		double tdiagonal = Math.hypot(tx, ty);
		if (cdiagonal > tdiagonal) {
			return true;
		}
		else if (cdiagonal == tdiagonal) {
			if (cy > ty) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据resultPollyReport，将reportBlock进行重新布局，使其不出现阻塞和重叠现象。
	 * @param rPoly，结果集
	 * @param tplReport，模板集
	 */
	public static void relayout(AbstractPolyReport rPoly, PolyWorkSheet tplReport) {
		// Each pass adds one template block to reslist and uses it as the anchor that pushes every
		// unplaced result block.
		List<Block> reslist = new ArrayList<Block>(rPoly.getBlockCount());
		int c = rPoly.getBlockCount();
		for (int i = 0; i < c; i++) {
			Block currentBlock = tplReport.getBlockByName(rPoly.getBlock(i).getBlockName());
	        int index = i;
			// Skip placed blocks, wrapping to index 0; pass i has placed only i blocks, so a free
			// one exists when each result block names a distinct template block.
			while (reslist.indexOf(currentBlock) != -1) {
				index = (index < c-1 ? index+1 : 0); 
				currentBlock = tplReport.getBlockByName(rPoly.getBlock(index).getBlockName());
			}
			// Among all unplaced blocks keep the one ranked nearest the top-left; the start found
			// above only seeds this search.
			for (int j = 0; j < c; j++) {
				Block nextBlock = tplReport.getBlockByName(rPoly.getBlock(j).getBlockName());
				if (reslist.indexOf(nextBlock) != -1) {
					continue;
				}
				if (isChangeCurrentBlock(nextBlock, currentBlock)) {
					currentBlock = nextBlock;					
				}			
			}
			reslist.add(currentBlock);
			// Each unplaced block is compared with the new anchor, and its result block is found
			// by the same name.
			for (int ii = 0; ii < c; ii++) {
				ResultBlock targetPageBlock = (ResultBlock)rPoly.getBlock(ii);
				Block targetBlock = tplReport.getBlockByName(targetPageBlock.getBlockName());
				if (reslist.indexOf(targetBlock) != -1) {
					continue;
				}
				ResultBlock currentPageBlock = (ResultBlock)rPoly.getBlockByName(currentBlock.getBlockName());
				modifyBlock(currentBlock, targetBlock, targetPageBlock, currentPageBlock, tplReport);			
			}
		}
	}
	
	private static void modifyBlock(Block currentBlock, Block targetBlock, ResultBlock targetPageBlock, ResultBlock currentPageBlock, PolyWorkSheet tplReport) {
		// Target not wholly left of the anchor: the target's result block moves. Otherwise the
		// roles swap and the anchor's result block moves, unless the anchor is wholly above the
		// target in the template.
		if (!(isAllOnLeft(targetBlock, currentBlock))) {
			if (isNeedModifyX(currentBlock, targetBlock, targetPageBlock, currentPageBlock)) {
				UNIT startRightDistance = PolyCoreUtils.afterRight(targetBlock, currentBlock);
				UNIT resultRightDistance = PolyCoreUtils.afterRight(targetPageBlock, currentPageBlock);
				modifyX(targetPageBlock, resultRightDistance, startRightDistance);
			}		
		}
		else {
			if (isNeedModifyX(targetBlock, currentBlock, currentPageBlock, targetPageBlock)) {
				if (isAllOnTop(currentBlock, targetBlock)) {
					// do nothing
				}
				else {
					UNIT startRightDistance = PolyCoreUtils.afterRight(currentBlock, targetBlock);
					UNIT resultRightDistance = PolyCoreUtils.afterRight(currentPageBlock, targetPageBlock);
					modifyX(currentPageBlock, resultRightDistance, startRightDistance);					
				}
			}		
		}
		// Same decision on the y axis, with the anchor's result block moving when the target is
		// wholly above it.
		if (!(isAllOnTop(targetBlock, currentBlock))) {
			if (isNeedModifyY(currentBlock, targetBlock, targetPageBlock, currentPageBlock)) {
				UNIT startBottomDistance = PolyCoreUtils.afterBottom(targetBlock, currentBlock);
				UNIT resultBottomDistance = PolyCoreUtils.afterBottom(targetPageBlock, currentPageBlock);
				modifyY(targetPageBlock, resultBottomDistance, startBottomDistance);
			}		
		}
		else {
			if (isNeedModifyY(targetBlock, currentBlock, currentPageBlock, targetPageBlock)) {
				UNIT startBottomDistance = PolyCoreUtils.afterBottom(currentBlock, targetBlock);
				UNIT resultBottomDistance = PolyCoreUtils.afterBottom(currentPageBlock, targetPageBlock);
				modifyY(currentPageBlock, resultBottomDistance, startBottomDistance);		
			}		
		}
	}
	
	private static boolean isNeedModifyX(Block currentBlock, Block targetBlock, Block targetPageBlock, Block currentPageBlock) {
		// No horizontal shift when the target is wholly above the current block in both the
		// template and the result.
		if (PolyCoreUtils.isAllOnTop(targetBlock, currentBlock) && PolyCoreUtils.isAllOnTop(targetPageBlock, currentPageBlock) ) {
			return false;
		}
		return true;
	}
	
	private static boolean isNeedModifyY(Block currentBlock, Block targetBlock, Block targetPageBlock, Block currentPageBlock) {
		// No vertical shift when the target is wholly left of the current block in both layouts,
		// or when the current block is wholly left of the target without being wholly above it, so
		// the two sit side by side.
		if (PolyCoreUtils.isAllOnLeft(targetBlock, currentBlock) && PolyCoreUtils.isAllOnLeft(targetPageBlock, currentPageBlock) ) {
			return false;
		}
		else if (PolyCoreUtils.isAllOnLeft(currentBlock, targetBlock)) {
			if (!PolyCoreUtils.isAllOnTop(currentBlock, targetBlock)) {
				return false;
			}
		}
		return true;		
	}

	/**
	 * 通过参数startRightDistance和resultRightDistance的距离将block的X坐标重新赋值
	 * 
	 * @param targetBlock，待修改的Block
	 * @param resultRightDistance，resultBlock断开的距离
	 * @param startRightDistance，模板中两个block之间的X坐标断开的距离
	 */
	private static void modifyX(ResultBlock targetBlock, UNIT resultRightDistance, UNIT startRightDistance) {
		// Shift only when the template gap is at least -DELTA and the result gap has shrunk to or
		// below it; the move restores the template gap. Example: template gap 20 and result gap
		// -30 give a shift of 50. A wider result gap never pulls the block back.
		if (startRightDistance.add(UNITConstants.DELTA).more_than_or_equal_zero() && startRightDistance.toFU() >= resultRightDistance.toFU()) {
			PolyCoreUtils.addX(targetBlock.getBounds(), FU.getInstance(startRightDistance.toFU() - resultRightDistance.toFU()));
		}
	}

	/**
	 * 通过参数startBottomDistance和resultBottomDistance的距离将block的Y坐标重新赋值
	 * @param targetBlock，待修改的block
	 * @param resultBottomDistance，resultBlock断开的距离
	 * @param startBottomDistance，模板中两个block之间的Y坐标断开的距离
	 */
	private static void modifyY(ResultBlock targetBlock, UNIT resultBottomDistance, UNIT startBottomDistance) {
		if (startBottomDistance.add(UNITConstants.DELTA).more_than_or_equal_zero() && startBottomDistance.toFU() >= resultBottomDistance.toFU()) {
			PolyCoreUtils.addY(targetBlock.getBounds(), FU.getInstance(startBottomDistance.toFU() - resultBottomDistance.toFU()));
		}
	}
	
	/**
	 * 根据参数【宽度冻结】设置来返回是否冻结宽
	 * @param pb
	 * @return
	 */
	public static boolean isFreezeWidth(Block pb) {
		PolyBlockAttr attr = pb.getBlockAttr();
		// A block without attributes counts as not frozen.
		return (attr != null) && attr.isFreezeWidth();
	}
	
	/**
	 * 根据参数【高度冻结】设置来返回是否冻结高
	 * @param pb
	 * @return
	 */
	public static boolean isFreezeHeight(Block pb) {
		PolyBlockAttr attr = pb.getBlockAttr();
		return (attr != null) && attr.isFreezeHeight();
	}
}

package com.fr.report.poly;

import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.cal.SE;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.report.TemplateReport;

import java.util.Map;

/**
 * ECBlock的自适应块。
 *
 */
public class PolyECBlock extends AbstractPolyECBlock {
		
	/**
	 * 创建SheetExecuter。
	 * @param sheet 模板工作表
	 * @param block 矩形块
	 * @param par_map 执行时参数
	 * @param seParent 块序列执行器
	 * @return 执行器
	 */
	protected SheetExecuter createSheetExecuter(TemplateReport sheet, AbstractPolyECBlock block, Map par_map, BlockSequenceExecuter seParent) {
		// Passes this rather than the block argument, so the executor always runs the instance it
		// is called on.
		return new SE(sheet, this, par_map, seParent);
	}

	/**
	 * 克隆Block。
	 */
	public Object clone() throws CloneNotSupportedException {
        PolyECBlock cloned = (PolyECBlock) super.clone();

		return cloned;
	}

	/**
	 * 判断是否相等。
	 */
	public boolean equals(Object o) {
		// o must also be a PolyECBlock, so a superclass object with equal content is not equal.
		return super.equals(o) && (o instanceof PolyECBlock);
	}
	
}

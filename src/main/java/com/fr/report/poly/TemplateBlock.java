package com.fr.report.poly;

import com.fr.report.block.Block;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.report.TemplateReport;
import com.fr.stable.core.PropertyChangeListener;

import java.util.Map;

/**
 * 模板中的块(计算前).
 */
public interface TemplateBlock extends Block {

	/**
	 * 创建计算这个块的执行器
	 * @param report 所在的模板报表
	 * @param parameterMap 参数
	 * @param bExecuter 块的执行顺序
	 * @return 执行器
	 */
	public SheetExecuter createExecuter(TemplateReport report, Map parameterMap, BlockSequenceExecuter bExecuter);

	public void addPropertyListener(PropertyChangeListener l);

	/**
	 * 块的属性(位置大小等)改变了, 通知监听器
	 */
	public void firePropertyChange();
}

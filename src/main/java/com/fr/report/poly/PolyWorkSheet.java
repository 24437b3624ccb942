/*
 * Holds a sheet of blocks whose construction depends on a static VT4FR check made once when the
 * class loads. execute hands its blocks to a BlockSequenceExecuter for a given actor.
 */
package com.fr.report.poly;

import com.fr.general.Inter;
import com.fr.general.RegistEditionException;
import com.fr.general.VT4FR;
import com.fr.main.TemplateWorkBook;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.report.ResultReport;
import com.fr.report.report.TemplateReport;
import com.fr.stable.Actor;
import com.fr.stable.StableUtils;

import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 模板工作表。
 * <p/>
 */
public class PolyWorkSheet extends AbstractPolyReport implements TemplateReport {

	// 检测poly是否可以支持，若不能支持则不能新建PolyWorkSheet
	private static boolean supportPoly = true;

	static {
		supportPoly = VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.POLY.support();
	}

	/**
	 * 构造函数。
	 */
	public PolyWorkSheet() {
		super();
		// If the check failed, construction shows a modal message dialog, which blocks until
		// dismissed, and then throws RegistEditionException.
		if (!supportPoly) {
			JOptionPane.showMessageDialog(null, Inter.getLocText("You_are_using_unregisted_function") + "——" + Inter.getLocText("Poly"));
			throw new RegistEditionException(VT4FR.POLY);
		}
	}

	public TemplateWorkBook getTemplateWorkBook() {
		return (TemplateWorkBook) super.getBook();
	}

	/**
	 * 设置报表书
	 * @param templateWorkBook 报表书
	 */
	public void setTemplateWorkBook(TemplateWorkBook templateWorkBook) {
		super.setBook(templateWorkBook);
	}

	/**
	 * 执行演员，生成结果工作表。
	 *
	 * @return 结果工作表
	 */
	public ResultReport execute(Map par_map, Actor actor) {
		// Actors that do not support poly execution are rejected before any block runs.
		if (!actor.supportPolyExecute()) {
			throw new PolyAcessUnsupportedException(actor.description());
		}
		BlockSequenceExecuter blockExecuter= new BlockSequenceExecuter(this, par_map);

		return blockExecuter.execute(actor);
	}
}

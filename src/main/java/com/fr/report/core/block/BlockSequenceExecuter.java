/*
 * Runs every template block of a PolyWorkSheet and gathers their results into one result report.
 * It works in three passes over the blocks by index: first it creates an executer for each block
 * and registers it under the block's name, then it calls expand for every block, and only then
 * runs each executer with its start time. Result blocks are added to a PagePolyWorkSheetExecuter
 * in block-index order.
 */
package com.fr.report.core.block;

import com.fr.page.cal.PagePolyWorkSheetExecuter;
import com.fr.report.block.Block;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.cal.block.PolyWorkSheetExecuter;
import com.fr.report.core.sheet.SequenceExecuter;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.poly.TemplateBlock;
import com.fr.report.report.ResultReport;
import com.fr.stable.Actor;

import java.util.Map;

/**
 * 执行多块(poly)报表: 每个块一个执行者, 块之间按名字引用时被引用的块先执行.
 */
public class BlockSequenceExecuter extends SequenceExecuter {

    private PolyWorkSheet sheet;
    private Map parameterMap;
    private Actor actor;

    public BlockSequenceExecuter(PolyWorkSheet sheet, Map parameterMap) {
        this.sheet = sheet;
        this.parameterMap = parameterMap;
    }

    protected Actor getActor() {
        return this.actor;
    }

    /**
     * 执行所有块, 得到结果报表.
     */
    public ResultReport execute(Actor actor) {
        // Stored before any executer is created, so getActor returns this run's actor while the
        // blocks expand and execute.
        this.actor = actor;
        int count = this.sheet.getBlockCount();
        for (int i = 0; i < count; i++) {
            Block block = this.sheet.getBlock(i);
            SheetExecuter executer = ((TemplateBlock) block).createExecuter(this.sheet, this.parameterMap, this);
            addExecuter(block.getBlockName(), executer);
        }
        // Every block is expanded before any block is executed.
        for (int i = 0; i < count; i++) {
            expand(i);
        }
        PolyWorkSheetExecuter result = new PagePolyWorkSheetExecuter(this.sheet, this.parameterMap);
        for (int i = 0; i < count; i++) {
            ResultBlock rb = getExecuter(i).execute4Poly(actor, getStartTime(i));
            // Blocks that give no result are left out, and the others keep their block-index
            // order.
            if (rb != null) {
                result.addResult(rb);
            }
        }
        return result.result();
    }
}

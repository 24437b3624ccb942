/*
 * Applies a style change, supplied by the subclass through modStyle, to the current cell, its
 * whole row or its whole column, depending on scope. Row and column scopes look up the ElementCase
 * stored in the calculator and do nothing if none is there. The scope is saved as a Scope child
 * tag only when it is not 0, which is the default used on read.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.Style;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;

/**
 * 模型分化动作的抽象类。
 *
 */
public abstract class AbstractStyleHighlightAction extends AbstractHighlightAction {

    /**
     * 0 means the current cell, 1 its row and 2 its column; any other value behaves like 0.
     */
    private int scope = 0;

    public AbstractStyleHighlightAction() {
        super();
    }

    public AbstractStyleHighlightAction(int scope) {
        super();
        this.scope = scope;
    }


    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    /**
     * 执行动作.
     *
     * @param currentCellElement 当前单元格
     * @param calculator 公式执行器
     */
    public void action(CellElement currentCellElement, Calculator calculator) {
        if (currentCellElement == null) {
            return;
        }
        ElementCase currentReport = (ElementCase) calculator.getAttribute(ElementCase.class);
        switch (scope) {
            case 1: {
                // 行. 取本行所有的格子都设过一遍
                if (currentReport == null) {
                    return;
                }
                int row = currentCellElement.getRow();
                // Each cell the report returns for this row goes through __mod, which skips nulls.
                Iterator cerow = currentReport.getRow(row);
                while (cerow.hasNext()) {
                    __mod((CellElement) cerow.next());
                }
                break;
            }
            case 2: {
                // 列. 取本列所有的格子都设过一遍.
                if (currentReport == null) {
                    return;
                }
                // Only the cell's starting column is used, even when the cell spans several
                // columns.
                int col = currentCellElement.getColumn();
                Iterator cecol = currentReport.getColumn(col);
                while (cecol.hasNext()) {
                    __mod((CellElement) cecol.next());
                }
                break;
            }
            case 0:
            default: {
                __mod(currentCellElement);
                break;
            }
        }
    }

    /**
     * 执行动作
     *
     * @param ce ce
     */
    private void __mod(CellElement ce) {
        if (ce == null) {
            return;
        }
        Style style = ce.getStyle();
        // modStyle is applied to each cell's own current style, not to the current cell's style.
        ce.setStyle(modStyle(ce.getStyle()));
    }

    /**
     * 变异style.
     *
     * @param style 现有样式.
     * @return 变异新的样式.
     */
    protected abstract Style modStyle(Style style);

    /**
     * 判断两个对象是否相等
     *
     * @param obj  需要判断的对象
     * @return  是否相等
     */
    public boolean equals(Object obj) {
        // Scope is compared on top of the parent's equality.
        return (obj instanceof AbstractStyleHighlightAction)
                && super.equals(obj)
                && this.scope == ((AbstractStyleHighlightAction) obj).scope;
    }

    /**
     * 读取XML文件.
     *
     * @param reader xml解析器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if ("Scope".equals(name)) {
                // A missing val attribute reads as 0, the single-cell scope.
                this.setScope(reader.getAttrAsInt("val", 0));
            }
        }
    }

    /**
     * 输出XML文件.
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        if (this.getScope() != 0) {
            writer.startTAG("Scope").attr("val", this.getScope()).end();
        }
    }
}

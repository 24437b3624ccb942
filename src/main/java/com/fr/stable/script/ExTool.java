package com.fr.stable.script;

import java.util.List;

/**
 * 把公式中的单元格引用展开为扩展后的具体单元格
 */
public interface ExTool {

    /**
     * 展开当前sheet内的引用
     * @param calculator 计算环境
     * @param cr_range 引用
     * @return 逗号分隔的单元格, 都解析不到时为引用本身的文本
     */
    String ex(CalculatorProvider calculator, ColumnRowRange cr_range);

    /**
     * 引用对应的单元格
     * @param cr_range 引用
     * @return 不重复的单元格列表
     */
    List exBoxes(ColumnRowRange cr_range);

    /**
     * 展开其它sheet内的引用
     * @param calculator 计算环境
     * @param name sheet名
     * @param cr_range 引用
     * @return 逗号分隔的单元格, 找不到sheet时为null
     */
    String exSIL(CalculatorProvider calculator, String name, ColumnRowRange cr_range);

    /**
     * 展开时是否记录依赖关系
     * @param createRelation 是否记录
     */
    void setCreateRelation(boolean createRelation);
}

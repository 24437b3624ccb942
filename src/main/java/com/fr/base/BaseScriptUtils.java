/*
 * Lists the names a filter condition, a formula or a set of parameters depends on, as strings. A
 * condition whose value is a formula goes through formula parsing, a parameter value contributes
 * its own name, and anything else depends on nothing.
 */
package com.fr.base;

import com.fr.data.core.Compare;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.script.CalculatorUtils;
import antlr.ANTLRException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseScriptUtils {

    /**
     * Compare返回依赖关系
     *
     * @param compare 过滤条件
     * @return 所有的依赖关系的字符串组.
     */
    public static String[] getDependenceByCompare(Compare compare) {
        Object value = compare.getValue();
        if (value instanceof FormulaProvider) { // 公式
            return getDependenceByFormula(((FormulaProvider) value).getContent());

        } else if (value instanceof Parameter) {
            return new String[]{((Parameter) value).getName()};

        }
        return new String[0];
    }


    /**
     * 通过公式的内容来判断依赖的所有的单元格和参数.
     *
     * @param formula 公式的内容
     * @return 依赖的所有的单元格和参数名.
     */
    public static String[] getDependenceByFormula(String formula) {
        // Cell references are added before parameter names, so for a formula using cell A1 and
        // parameter p the result is the reference string followed by "p".
        List dpList = new ArrayList();
        try {
            ColumnRow[] array = CalculatorUtils.relatedColumnRowArray(formula);
            for (int i = 0; i < array.length; i++) {
                dpList.add(array[i].toString());
            }

            String[] parameters = Calculator.relatedParameters(formula);
            dpList.addAll(Arrays.asList(parameters));

        } catch (ANTLRException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        return (String[]) dpList.toArray(new String[dpList.size()]);
    }


    /**
     * 一个参数数组.
     *
     * @param parameters 参数
     * @return 所有参数名.
     */
    public static String[] getDependenceByParameter(Parameter[] parameters) {
        List dpList = new ArrayList();
        for (int i = 0; i < parameters.length; i++) {
            dpList.add(parameters[i].getName());
        }
        return (String[]) dpList.toArray(new String[dpList.size()]);
    }

}

/*
 * Answers the formula calculator's variable lookups from a map of parameter names to values.
 * getVariable looks the name up as given and then, on a miss, with one leading $ removed. Each
 * lookup in findValue tries the exact key before a case-insensitive scan. A value that is a
 * formula is evaluated with the calculator passed in.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按参数名从Map中取参数值的名字空间
 * 变量名可以带开头的"$", 先按原样找, 再去掉"$"找, 最后忽略大小写找;
 * 值是公式时用当前算子计算公式
 */
public class ParameterMapNameSpace extends AbstractNameSpace {

    private Map parameterMap;

    private ParameterMapNameSpace(Map parameterMap) {
        // A null map becomes an empty one, so lookups never check for null; a given map is kept by
        // reference, not copied, so later changes to it are seen here.
        this.parameterMap = parameterMap == null ? new HashMap() : parameterMap;
    }

    /**
     * @param parameterMap 参数名到参数值
     * @return 名字空间
     */
    public static ParameterMapNameSpace create(Map parameterMap) {
        return new ParameterMapNameSpace(parameterMap);
    }

    /**
     * @param parameters 参数
     * @return 以参数的名字和值建立的名字空间
     */
    public static ParameterMapNameSpace create(ParameterProvider[] parameters) {
        Map map = new HashMap();
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                // Null entries and nameless parameters are skipped; for a repeated name the later
                // entry wins because put replaces the earlier value.
                if (parameters[i] != null && parameters[i].getName() != null) {
                    map.put(parameters[i].getName(), parameters[i].getValue());
                }
            }
        }
        return new ParameterMapNameSpace(map);
    }

    /**
     * @return 参数Map
     */
    public Map getParameterMap() {
        return parameterMap;
    }

    public Object getVariable(Object var, CalculatorProvider calculator) {
        if (!(var instanceof String)) {
            return null;
        }
        String name = (String) var;
        Object value = findValue(name);
        // One $ is removed only after both the exact and the case-insensitive lookups miss; e.g.
        // $area then finds a key area or AREA. A key mapped to null also counts as a miss here.
        if (value == null && name.startsWith("$")) {
            value = findValue(name.substring(1));
        }
        // Without a calculator a formula is returned unevaluated; an evaluation error is logged
        // and gives null, so one bad formula does not stop the caller.
        if (value instanceof FormulaProvider && calculator != null) {
            try {
                return calculator.eval(((FormulaProvider) value).getContent());
            } catch (UtilEvalError e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                return null;
            }
        }
        return value;
    }

    private Object findValue(String name) {
        if (parameterMap.containsKey(name)) {
            return parameterMap.get(name);
        }
        // The case-insensitive match scans every entry; with keys differing only in case, which
        // value comes back depends on the map's iteration order.
        for (Iterator it = parameterMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() instanceof String && name.equalsIgnoreCase((String) entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}

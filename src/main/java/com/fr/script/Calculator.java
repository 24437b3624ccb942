/*
 * Formula evaluation environment. Attributes carry per-evaluation context, such as the current
 * cell under ColumnRow.class and the ExTool used by exStatement. A caller that pushes a namespace
 * or sets an attribute removes it afterwards, as WriteRWorkSheet.setCurrentColumnRow does in a
 * finally block. Static helpers list the parameters a formula uses and resolve parameter values.
 * onAddDeleteColumnOrRow rewrites cell references in formula text after rows or columns move.
 */
package com.fr.script;

import com.fr.base.DefaultNameSpace;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.general.FRLogger;
import com.fr.parser.FRLexer;
import com.fr.parser.FRParser;
import com.fr.parser.Variable;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.CalculatorUtils;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Function;
import com.fr.stable.script.NameSpace;
import com.fr.stable.script.Node;
import antlr.ANTLRException;

import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公式计算环境.
 * 变量依次从set设置的变量, 后压入的名字空间到先压入的名字空间, 最后DefaultNameSpace中查找;
 * 函数依次从后压入的名字空间到先压入的名字空间, 最后DefaultNameSpace中查找.
 */
public class Calculator implements CalculatorProvider {

    /**
     * Per-thread values read by DefaultNameSpace. They are shared by all calculators on the thread
     * and stay set until replaced.
     */
    private static final ThreadLocal SAVED_VARIABLES = new ThreadLocal();
    private static final ThreadLocal SAVED_SESSION_NAMESPACE = new ThreadLocal();

    /**
     * Kept in push order; lookups walk the list from the end.
     */
    private LinkedList nameSpaceList = new LinkedList();
    /**
     * attributes hold evaluation context under any key; variables are checked before every
     * namespace; connections map database names to connections registered during submit.
     */
    private Map attributes = new HashMap();
    private Map variables = new HashMap();
    private Map connections = new HashMap();

    /**
     * The constructor is protected; createCalculator is the public factory, and it also installs
     * the dataset list.
     */
    protected Calculator() {
    }

    /**
     * 新的计算环境
     * @return 计算环境
     */
    public static Calculator createCalculator() {
        Calculator calculator = new Calculator();
        // 当前上下文数据集函数在这里登记正在计算的数据集, 防止循环
        calculator.setAttribute(CurrentContextDataSetFunction.CUR_DSNAME, new ArrayList());
        return calculator;
    }

    /**
     * 当前线程保存的变量, DefaultNameSpace从中取值
     */
    public static Object getSavedVariables() {
        return SAVED_VARIABLES.get();
    }

    public static void setSavedVariables(Map variables) {
        SAVED_VARIABLES.set(variables);
    }

    /**
     * 当前线程保存的会话名字空间, DefaultNameSpace从中取值
     */
    public static Object getSavedSessionNameSpace() {
        return SAVED_SESSION_NAMESPACE.get();
    }

    public static void setSavedSessionNameSpace(NameSpace nameSpace) {
        SAVED_SESSION_NAMESPACE.set(nameSpace);
    }

    /**
     * 计算参数的值: 计算环境中有同名参数($name)时取其值, 否则取参数自己的值, 公式先计算.
     * 参数复制后设值, 原参数不变.
     * @param calculator 计算环境
     * @param parameters 参数
     * @return 计算后的参数, parameters为null时为空数组
     */
    public static ParameterProvider[] processParameters(Calculator calculator, ParameterProvider[] parameters) {
        if (parameters == null) {
            // A null array gives an empty one, and null entries leave null slots in the result.
            return new ParameterProvider[0];
        }
        if (calculator == null) {
            // Without a calculator a fresh one is made, so only DefaultNameSpace can supply named
            // values.
            calculator = createCalculator();
        }
        ParameterProvider[] result = new ParameterProvider[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            ParameterProvider parameter = parameters[i];
            if (parameter == null) {
                continue;
            }
            Object value = null;
            String name = parameter.getName();
            if (name != null && name.length() > 0) {
                // Example: parameter "p1" is looked up as "$p1", while "$p1" is used as is. An
                // empty or null name skips the lookup.
                value = calculator.resolveVariable(name.startsWith("$") ? name : "$" + name);
            }
            // Only a null lookup falls back to the parameter's own value. A formula value is
            // evaluated, and on error the error is logged and the formula object itself stays as
            // the value.
            if (value == null) {
                value = parameter.getValue();
                if (value instanceof FormulaProvider) {
                    try {
                        value = calculator.evalValue((FormulaProvider) value);
                    } catch (UtilEvalError e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            ParameterProvider copy = parameter;
            try {
                copy = (ParameterProvider) parameter.clone();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
            copy.setValue(value);
            result[i] = copy;
        }
        return result;
    }

    /**
     * 公式中用到的参数, 如"$p1", 按出现顺序不重复; $$开头的(如$$$)不算
     * @param formula 公式, 可以带开头的"="
     * @return 参数名, 带"$"
     * @throws ANTLRException 语法错误
     */
    public static String[] relatedParameters(String formula) throws ANTLRException {
        // A LinkedHashSet keeps first-appearance order and drops repeats.
        final Set set = new LinkedHashSet();
        CalculatorUtils.parse(formula).traversal(new Node.NodeVisitor() {
            public void visit(Node node) {
                if (node instanceof Variable) {
                    String name = ((Variable) node).getName();
                    // Example: "=$p1+$p2+$p1+$$$" gives ["$p1", "$p2"].
                    if (name.startsWith("$") && !name.startsWith("$$")) {
                        set.add(name);
                    }
                }
            }
        });
        return (String[]) set.toArray(new String[set.size()]);
    }

    public Expression parse(String statement) throws ANTLRException {
        return CalculatorUtils.parse(statement);
    }

    public Object eval(String statement) throws UtilEvalError {
        // Both eval overloads only delegate to evalValue.
        return evalValue(statement);
    }

    public Object eval(FormulaProvider formula) throws UtilEvalError {
        return evalValue(formula);
    }

    /**
     * @throws UtilEvalError 语法错误, 找不到函数等
     */
    public Object evalValue(String statement) throws UtilEvalError {
        Expression exp;
        try {
            exp = parse(statement);
        } catch (ANTLRException e) {
            // Parse failures are rethrown as UtilEvalError carrying the statement text, so callers
            // handle a single exception type.
            throw new UtilEvalError("Error statement \"" + statement + "\": " + e.getMessage());
        }
        return evalValue(exp);
    }

    public Object evalValue(FormulaProvider formula) throws UtilEvalError {
        // A null formula gives null; otherwise its pure content is parsed and evaluated.
        return formula == null ? null : evalValue(formula.getPureContent());
    }

    /**
     * 计算并把结果转为值(见CalculatorProviderContext.getValueConverter)
     */
    public Object evalValue(Node node) throws UtilEvalError {
        if (node == null) {
            return null;
        }
        return CalculatorProviderContext.getValueConverter().result2Value(node.eval(this));
    }

    public Object resolveVariable(Object var) {
        // The test is containsKey, not a null check, so a variable set to null still wins and
        // returns null.
        if (var instanceof String && variables.containsKey(var)) {
            return variables.get(var);
        }
        NameSpace defaultNameSpace = DefaultNameSpace.getInstance();
        for (int i = nameSpaceList.size() - 1; i >= 0; i--) {
            NameSpace ns = (NameSpace) nameSpaceList.get(i);
            // DefaultNameSpace is skipped inside the loop even if it was pushed, so it is
            // consulted once, last.
            if (ns == defaultNameSpace) {
                continue;
            }
            Object value = ns.getVariable(var, this);
            // A namespace that returns null passes the lookup to the next older one; only a
            // non-null value stops it.
            if (value != null) {
                return value;
            }
        }
        return defaultNameSpace.getVariable(var, this);
    }

    public Function resolveMethod(Object var) {
        NameSpace defaultNameSpace = DefaultNameSpace.getInstance();
        for (int i = nameSpaceList.size() - 1; i >= 0; i--) {
            NameSpace ns = (NameSpace) nameSpaceList.get(i);
            if (ns == defaultNameSpace) {
                continue;
            }
            Function fn = ns.getMethod(var, this);
            if (fn != null) {
                return fn;
            }
        }
        // Same order as resolveVariable, except that functions are never taken from the variables
        // map.
        return defaultNameSpace.getMethod(var, this);
    }

    /**
     * 以cr为当前格展开公式中的单元格引用(由属性ExTool.class中的ExTool展开).
     * 没有ExTool或公式有语法错误时原样返回.
     * @param cr 当前格
     * @param statement 公式, 带开头的"="时结果也带
     * @return 展开后的公式
     */
    public String exStatement(ColumnRow cr, String statement) {
        // Without an ExTool attribute nothing is expanded, and the statement comes back as given.
        if (statement == null || getAttribute(ExTool.class) == null) {
            return statement;
        }
        // Example: " =A1" gets "=" in front of the expanded text, while "A1" gets no prefix.
        String prefix = statement.trim().startsWith("=") ? "=" : "";
        // The previous current cell is saved and restored in finally, so an error or nested call
        // leaves the caller's current cell in place.
        Object oldCr = getAttribute(ColumnRow.class);
        setAttribute(ColumnRow.class, cr);
        try {
            return prefix + parse(statement).exString(this);
        } catch (ANTLRException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return statement;
        } finally {
            setAttribute(ColumnRow.class, oldCr);
        }
    }

    /**
     * 插入/删除行列后修改公式中本sheet的单元格引用: 行号不小于rowIndex的加rowChanged,
     * 列号不小于columnIndex的加colChanged, 最小为0. 下标为-1的方向不变.
     * 公式其余部分原样保留, 有语法错误时整个公式原样返回.
     * @return 修改后的公式
     */
    public String onAddDeleteColumnOrRow(String formula, int rowIndex, int rowChanged, int columnIndex, int colChanged) {
        if (formula == null) {
            return null;
        }
        String prefix = "";
        String text = formula;
        if (formula.trim().startsWith("=")) {
            prefix = "=";
            // Surrounding whitespace is dropped only when the formula starts with "=". So " =A1 "
            // comes back as "=A1" even when nothing moves, while " A1 " keeps its spaces.
            text = formula.trim().substring(1);
        }
        Expression exp;
        try {
            // 不再去"=", 以保证记号位置与text一致
            exp = new FRParser(new FRLexer(new StringReader(text))).parse();
        } catch (ANTLRException e) {
            // Unparseable text returns the original formula untouched, whitespace included.
            return formula;
        }
        final List literals = new ArrayList();
        exp.traversal(new Node.NodeVisitor() {
            public void visit(Node node) {
                // Literals with a negative start index have no position in text and are skipped.
                if (node instanceof ColumnRowLiteral && ((ColumnRowLiteral) node).getStartIndex() >= 0) {
                    literals.add(node);
                }
            }
        });
        // Sorting by start index, last first, means a replacement longer or shorter than the
        // original never shifts the offsets of literals still to be replaced.
        Collections.sort(literals, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((ColumnRowLiteral) o2).getStartIndex() - ((ColumnRowLiteral) o1).getStartIndex();
            }
        });
        StringBuffer sb = new StringBuffer(text);
        for (int i = 0; i < literals.size(); i++) {
            ColumnRowLiteral literal = (ColumnRowLiteral) literals.get(i);
            int column = literal.getColumn();
            int row = literal.getRow();
            // Example: with columnIndex 3 and colChanged -2, a literal in column 5 moves to 3,
            // column 4 moves to 2, and column 1 is untouched. With colChanged -10, any shifted
            // column clamps to 0. An index of -1 turns that direction off.
            if (columnIndex >= 0 && column >= columnIndex) {
                column = Math.max(0, column + colChanged);
            }
            if (rowIndex >= 0 && row >= rowIndex) {
                row = Math.max(0, row + rowChanged);
            }
            // Unmoved literals keep their original spelling; moved ones are rebuilt with the same
            // absolute flags.
            if (column != literal.getColumn() || row != literal.getRow()) {
                ColumnRowLiteral moved = new ColumnRowLiteral(column, row, literal.isColumnAbsolute(), literal.isRowAbsolute());
                sb.replace(literal.getStartIndex(), literal.getEndIndex(), moved.getColumnRowText());
            }
        }
        return prefix + sb;
    }

    /**
     * 设置变量, 查找变量时最先查这里, 如set("$$$", value)
     */
    public void set(String name, Object value) {
        // Overwrites any earlier value of the same name; nothing here removes an entry.
        variables.put(name, value);
    }

    public void pushNameSpace(NameSpace ns) {
        // Null is never added, so a later removeNameSpace(null) finds nothing to remove.
        if (ns != null) {
            nameSpaceList.add(ns);
        }
    }

    /**
     * 去掉最后压入的这个名字空间
     */
    public void removeNameSpace(NameSpace ns) {
        // Taking the last occurrence matches push order when the same namespace was pushed more
        // than once; a namespace not in the list is ignored.
        nameSpaceList.removeLastOccurrence(ns);
    }

    /**
     * @return 压入的名字空间, 按压入顺序
     */
    public LinkedList getNameSpaceList() {
        // Returns the live list, so the caller's changes alter later lookups.
        return nameSpaceList;
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public void removeAttribute(Object key) {
        attributes.remove(key);
    }

    /**
     * 当前计算的格子, 即属性ColumnRow.class
     */
    public void setCurrentColumnRow(ColumnRow cr) {
        setAttribute(ColumnRow.class, cr);
    }

    public ColumnRow getCurrentColumnRow() {
        return (ColumnRow) getAttribute(ColumnRow.class);
    }

    /**
     * 登记提交时正在用的数据库连接
     */
    public void putConnection(String dbName, Connection connection) {
        // One connection per database name; a second put replaces the first.
        connections.put(dbName, connection);
    }

    public Connection getConnection(String dbName) {
        return (Connection) connections.get(dbName);
    }

    public void removeConnection(String dbName) {
        connections.remove(dbName);
    }
}

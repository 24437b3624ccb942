/*
 * Evaluates the formulas inside hyperlink JavaScript for float elements and cells, and the
 * listener actions and dependence expressions of cell widgets. While an element is evaluated, a
 * CurrentValueNameSpace for its value is pushed onto the calculator and then removed. The cell
 * path first stores the cell's ColumnRow as a calculator attribute, so that
 * ScriptUtils.dealJavaScriptFormula and exStatement evaluate relative to that cell. The float path
 * passes along whatever ColumnRow attribute the calculator already holds.
 */
package com.fr.report.core.cal;

import com.fr.form.event.Listener;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetDependProvider;
import com.fr.js.JavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.Actor;
import com.fr.stable.ColumnRow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 公式计算的辅助类
 */
public final class SEAssist {

    /**
     * 计算悬浮元素的超链绑定
     *
     */
    public static void preprocessorFloatElementHyperlink(ResultElementCase res_report, Calculator calculator) {
        FloatElement floatElem;
        Iterator floatIterator = res_report.floatIterator();

        while (floatIterator.hasNext()) {
            floatElem = (FloatElement) floatIterator.next();
            // A namespace is pushed for each float element and removed before the next one, so
            // namespaces do not pile up across elements.
            CurrentValueNameSpace ns = new CurrentValueNameSpace(floatElem.getValue());
            calculator.pushNameSpace(ns);
            if (floatElem.getNameHyperlinkGroup() != null) {
                NameJavaScriptGroup g = floatElem.getNameHyperlinkGroup();
                //执行里面的javascript
                for (int i = 0; i < g.size(); i++) {
                    JavaScript js = g.getNameHyperlink(i).getJavaScript();
                    if (js == null) {
                        // The first hyperlink without JavaScript ends the loop, and later
                        // hyperlinks of this element are not processed.
                        break;
                    }
                    // This method never sets the ColumnRow attribute itself, so the value passed
                    // here is whatever an earlier caller left, possibly null.
                    ScriptUtils.dealJavaScriptFormula(js, calculator, (ColumnRow) calculator.getAttribute(ColumnRow.class));
                }
            }
            calculator.removeNameSpace(ns);
        }
    }

    /**
     * 处理执行报表时CellElement的超链参数以及html表单的JavaScript处理
     *
     * @param ce 单元格
     */
    public static void preprocessorJavaScriptParameterAndWidgetDependence(CellElement ce, Calculator calculator, Actor actor) {
        NameJavaScriptGroup group = ce.getNameHyperlinkGroup();

        // The method returns early only when there are no hyperlinks and dynamic JavaScript is
        // off. If either is present, the rest must run.
        if ((group == null) && !actor.isDynamicJavaScript()) {
            return;
        }

        ColumnRow cr = ColumnRow.valueOf(ce.getColumn(), ce.getRow());
        // This must be set before doHyperlinkPara and doDynamicJS, because both read the attribute
        // back as the base cell.
        calculator.setAttribute(ColumnRow.class, cr);// 当前正在计算的单元格
        CurrentValueNameSpace ns = new CurrentValueNameSpace(ce.getValue());
        calculator.pushNameSpace(ns);

        doHyperlinkPara(group, calculator);
        doDynamicJS(ce, calculator, actor);
        calculator.removeNameSpace(ns);
    }

    /**
     * 执行报表时的HTML表单的JavaScript
     *
     * @param ce         cell element
     * @param calculator  计算器
     * @param actor     actor
     */
    private static void doDynamicJS(CellElement ce, Calculator calculator, Actor actor) {
        Widget widget;
        // When dynamic JavaScript is on, ce is cast to WidgetAttrElem, so it must be one.
        // Dependences are processed even when the listener check below fails.
        if (actor.isDynamicJavaScript() && (widget = ((WidgetAttrElem) ce).getWidget()) != null) {
            if (checkActorListener(actor, widget)) {
                // 处理 listener
                int size = widget.getListenerSize();
                for (int i = 0; i < size; i++) {
                    Listener listener = widget.getListener(i);
                    JavaScript js = listener.getAction();
                    if (js == null) {
                        // A listener without an action is skipped.
                        continue;
                    }
                    ScriptUtils.dealJavaScriptFormula(js, calculator, (ColumnRow) calculator.getAttribute(ColumnRow.class));
                }
            }
            //处理依赖
            dealWithDependence(widget, calculator, ce);
        }
    }

    private static void doHyperlinkPara(NameJavaScriptGroup group, Calculator calculator) {
        if (group == null) {
            return;
        }
        //那么执行里面的javascript
        for (int i = 0; i < group.size(); i++) {
            JavaScript js = group.getNameHyperlink(i).getJavaScript();
            if (js == null) {
                // Unlike the listener loop, a hyperlink with no JavaScript returns at once and
                // skips every later hyperlink.
                return;
            }
            ScriptUtils.dealJavaScriptFormula(js, calculator, (ColumnRow) calculator.getAttribute(ColumnRow.class));
        }
    }

    private static void dealWithDependence(Widget widget, Calculator calculator, CellElement ce) {
        if (!(widget instanceof WidgetDependProvider)) {
            return;
        }
        WidgetDependProvider editor = (WidgetDependProvider) widget;
        //先拿到这个控件依赖的所有内容
        String[] deps = editor.dependence(calculator);
        //计算出依赖的值,以当前单元格为基准
        if (deps != null && deps.length > 0) {
            Map dependenceMap = new HashMap();
            for (int i = 0; i < deps.length; i++) {
                // Each expression is evaluated at this cell's position with one leading "$"
                // removed, while the key keeps it. For example, "$A1" is evaluated as "A1" and
                // stored under "$A1". A repeated dependence overwrites the earlier entry.
                dependenceMap.put(deps[i], calculator.exStatement(ColumnRow.valueOf(ce.getColumn(), ce.getRow()), deps[i].startsWith("$") ? deps[i].substring(1) : deps[i]));
            }
            editor.setDependenceMap(dependenceMap);
        }
    }

    /**
     * 执行时, 有控件或控件不是编辑器, 且控件有 listener 时才执行javascript
     *
     * @param actor  当前actor
     * @param widget 控件
     * @return 是否处理listener
     */
    private static boolean checkActorListener(Actor actor, Widget widget) {
        // Listeners run only if the widget has at least one, and either the actor has a widget or
        // the widget is not an editor.
        return (actor.hasWidget() || !widget.isEditor()) && widget.getListenerSize() > 0;
    }
}

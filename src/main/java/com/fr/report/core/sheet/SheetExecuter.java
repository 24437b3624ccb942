/*
 * Base for running one report or block in two steps. execute4Expand prepares the run and returns a
 * start time, and that time is passed on to execute4Poly, which builds the ResultBlock. The
 * calculator field is set by subclasses during execution; both calculator getters return it and
 * give null before then. releaseTableData releases the data models cached on that calculator.
 */
package com.fr.report.core.sheet;

import com.fr.base.DataModelCreator;
import com.fr.base.FRContext;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.data.impl.DBTableData;
import com.fr.general.data.DataModel;
import com.fr.report.block.ResultBlock;
import com.fr.script.Calculator;
import com.fr.stable.Actor;

import java.util.Iterator;
import java.util.Map;

/**
 * 一个报表(或报表块)的执行者. 执行分两步: execute4Expand做准备(建立名字空间, 登记依赖),
 * execute4Poly得到结果块.
 */
public abstract class SheetExecuter implements DataModelCreator {

    /**
     * 执行参数
     */
    protected Map parameterMap;

    /**
     * 这次执行用的算子
     */
    protected Calculator calculator;

    protected SheetExecuter(Map parameterMap) {
        this.parameterMap = parameterMap;
    }

    /**
     * 执行前的准备
     *
     * @param actor 执行类型
     * @return 开始时间, 交给execute4Poly
     */
    public abstract long execute4Expand(Actor actor);

    /**
     * 得到结果
     *
     * @param actor     执行类型
     * @param startTime execute4Expand返回的开始时间
     * @return 结果块
     */
    public abstract ResultBlock execute4Poly(Actor actor, long startTime);

    /**
     * 执行中的数据库数据集用默认的方式建数据模型.
     */
    public DataModel createDBDataModel(DBTableData tableData, String sql) {
        return SynchronizedLiveDataModelUtils.createDefaultDBDataModel(tableData, sql);
    }

    public Calculator getCurrentCalculator() {
        return this.calculator;
    }

    public Calculator getCalculator() {
        return this.calculator;
    }

    public Map getParameterMap() {
        return this.parameterMap;
    }

    /**
     * 释放这次执行中算子上缓存的数据集结果, 并清掉缓存.
     */
    public void releaseTableData() {
        // Nothing to do before a calculator exists, or when it holds no CUR_LIVE_RS map.
        if (this.calculator == null) {
            return;
        }
        Map liveRsMap = (Map) this.calculator.getAttribute(SynchronizedLiveDataModelUtils.CUR_LIVE_RS);
        if (liveRsMap == null) {
            return;
        }
        Iterator it = liveRsMap.values().iterator();
        while (it.hasNext()) {
            Object dm = it.next();
            if (dm instanceof DataModel) {
                // A failing release is logged and the loop goes on, so one bad data model does not
                // leave the others unreleased.
                try {
                    ((DataModel) dm).release();
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }
        // The map is cleared even when some releases failed, so a second call does nothing.
        liveRsMap.clear();
    }
}

package com.fr.base;

import com.fr.data.impl.DBTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * 报表计算时为数据库数据集创建数据模型的执行者, 每个线程一个,
 * 见SynchronizedLiveDataModelUtils.put/getSheetExecuter
 */
public interface DataModelCreator {

    /**
     * 为数据库数据集创建数据模型
     *
     * @param tableData 数据库数据集
     * @param sql 参数已经替换好的sql语句
     * @return 数据模型
     */
    public DataModel createDBDataModel(DBTableData tableData, String sql);

    /**
     * @return 当前计算使用的算子, 没有时为null
     */
    public Calculator getCurrentCalculator();
}

/*
 * Holds a list of data-source records that starts empty. createJSON returns null, so the inherited
 * toJSONString yields "{}" and createDisplayJson yields null.
 */
package com.fr.performance.info;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类是对一个报表中的所有数据源的性能数据进行的集中。
 *
 */
public class DataSourceGroupInfo extends AbstractPerformanceInfo {

    private List<IDataSourceInfo> dataSourceInfoList = new ArrayList<IDataSourceInfo>();

    @Override
    public JSONObject createJSON() throws Exception {
        return null;
    }
}

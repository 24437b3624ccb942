/*
 * Base for performance records that builds the display JSON and the JSON string from each
 * subclass's createJSON. parseJSON is a no-op by default.
 */
package com.fr.performance.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性能管理的虚类，提供一些基础功能作为性能信息的实现基类
 *
 */
public abstract class AbstractPerformanceInfo implements PerformanceInfo {

    @Override
    public JSONObject createDisplayJson() throws JSONException {
        // Any failure is rethrown as JSONException, whereas toJSONString instead falls back to
        // "{}".
        try {
            return this.createJSON();
        } catch (Exception e) {
            throw new JSONException(e);
        }
    }

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        //nothing
    }

    @Override
    public String toJSONString(){
        try {
            return this.createJSON().toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}

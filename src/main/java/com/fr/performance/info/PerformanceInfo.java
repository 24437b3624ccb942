package com.fr.performance.info;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONString;
import com.fr.json.JSONTransform;

import java.io.Serializable;

/**
 * 一般的性能分析Info
 */
public interface PerformanceInfo extends Serializable, JSONTransform, JSONString {
    /**
     * 用于在页面显示的json
     *
     * @return json
     */
    JSONObject createDisplayJson() throws JSONException;

}

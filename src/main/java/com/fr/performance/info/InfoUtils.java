/*
 * Static helpers for records that can turn themselves into JSON; the private constructor prevents
 * instances.
 */
package com.fr.performance.info;

import com.fr.json.JSONTransform;
import org.json.JSONObject;

/**
 * Helpers shared by the performance records.
 */
public class InfoUtils {

    private InfoUtils() {
    }

    /**
     * The JSON text of a record. Never throws: a record whose JSON cannot be built, or that
     * builds none, gives "{}".
     *
     * @param info the record
     * @return the JSON text
     */
    public static String toJSONString(JSONTransform info) {
        // Catching Exception covers a failing createJSON as well as a failing toString.
        try {
            JSONObject jo = info.createJSON();
            return jo == null ? "{}" : jo.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}

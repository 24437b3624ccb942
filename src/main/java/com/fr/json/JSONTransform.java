package com.fr.json;

import org.json.JSONObject;

/**
 * An object that converts itself to and from a JSONObject.
 */
public interface JSONTransform {

    /**
     * @return this object as JSON
     * @throws Exception if it cannot be converted
     */
    JSONObject createJSON() throws Exception;

    /**
     * Fills this object from JSON.
     * @param jo the JSON
     * @throws Exception if the JSON cannot be read
     */
    void parseJSON(JSONObject jo) throws Exception;
}

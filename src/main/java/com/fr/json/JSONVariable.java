/*
 * Wraps an identifier so org.json writes it verbatim through toJSONString; a value cb comes out as
 * cb, not "cb".
 */
package com.fr.json;

import org.json.JSONString;

/**
 * A raw identifier in JSON output: written as it is, without quotes, so the client reads it as
 * a variable name.
 */
public class JSONVariable implements JSONString {

    private String variable;

    public JSONVariable(String variable) {
        this.variable = variable;
    }

    public String toJSONString() {
        return variable;
    }

    public String toString() {
        return variable;
    }
}

/*
 * Holds argument names and a body and renders them as JavaScript function source for JSON output.
 * Because it implements JSONString, org.json writes the result as is; for mobile devices the
 * source is quoted into a JSON string.
 */
package com.fr.json;

import com.fr.stable.StableUtils;
import org.json.JSONObject;
import org.json.JSONString;
import com.fr.stable.web.Device;

import java.util.Arrays;

public class JSONFunction implements JSONString {

    private String[] args;
    private String statement;

    // json转字符串的时候,移动端要加引号
    private Device device;


    public JSONFunction(String[] args, String statement, Device device) {
        this.args = args;
        this.statement = statement;
        this.device =device;
    }

    public String toJSONString() {
        // For args {"a","b"} and statement "return a+b;", this yields function(a,b){\nreturn
        // a+b;\n}.
        String str = "function(" + StableUtils.join(Arrays.asList(args), ",") + ")";
        str += "{\n" + statement + "\n}";

        // Without quoting, the output is raw function code rather than a JSON value.
        return device.isMobile()?JSONObject.quote(str):str;
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}

/*
 * Value object for one device bound to a user, converted to and from a JSON object keyed by the
 * three constants below. fromJSON reads what createJSON writes, and toJSONString and toString both
 * go through createJSON, so every text form of a device is the same JSON.
 */
package com.fr.fs.mobile;

import org.json.JSONObject;
import org.json.JSONString;

/**
 * A mobile device bound to a user: its mac address, its name and whether the binding has been
 * approved. The devices of a user are kept in a JSONArray of the platform config, so it writes
 * itself as a JSON object {macaddress, devname, ispassed}.
 */
public class FMobileDeviceInfo implements JSONString {

    /**
     * fromJSON and createJSON share these keys, so renaming one stops devices already stored under
     * the old key from being read back.
     */
    public static final String MAC_ADDRESS = "macaddress";
    public static final String DEV_NAME = "devname";
    public static final String IS_PASSED = "ispassed";

    private String macAddress;
    private String devName;
    private boolean passed;

    public FMobileDeviceInfo(String macAddress, String devName, boolean passed) {
        this.macAddress = macAddress;
        this.devName = devName;
        this.passed = passed;
    }

    /**
     * @param jo a device as written by toJSONString
     * @return the device
     */
    public static FMobileDeviceInfo fromJSON(JSONObject jo) {
        // A missing key gives null for either string and false for ispassed, so a device stored
        // without ispassed reads as not approved.
        return new FMobileDeviceInfo(jo.optString(MAC_ADDRESS, null), jo.optString(DEV_NAME, null),
                jo.optBoolean(IS_PASSED, false));
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDevName() {
        return devName;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public JSONObject createJSON() {
        JSONObject jo = new JSONObject();
        // org.json's put removes a key whose value is null, so JSONObject.NULL is used to keep all
        // three keys in the output.
        jo.put(MAC_ADDRESS, macAddress == null ? JSONObject.NULL : macAddress);
        jo.put(DEV_NAME, devName == null ? JSONObject.NULL : devName);
        jo.put(IS_PASSED, passed);
        return jo;
    }

    public String toJSONString() {
        return createJSON().toString();
    }

    public String toString() {
        return toJSONString();
    }
}

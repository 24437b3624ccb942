/*
 * Keeps the platform config as one shared instance that is read lazily. getInstance reads
 * fsconfig.xml on first use, and an environment change drops the instance so that the next call
 * reads the new environment's file. The flags go in attributes and the two maps in element text as
 * JSON. The BI sharing data is read and written by TableDataSyncDB's own shared instance.
 */
package com.fr.fs;

import com.fr.file.XMLFileManager;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.FSControl;
import com.fr.fs.mobile.FMobileDeviceInfo;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The platform config (fsconfig.xml of the environment), written back with
 * Env.writeResource(FSConfig.getInstance()). It holds the mobile settings: whether devices must be
 * bound, the devices of each user (user name to a JSONArray of FMobileDeviceInfo), the users
 * allowed to use the mobile app (user name to real name) and their limit (0: no limit); whether
 * directory rights are checked when editing reports; and the sharing of BI analyses
 * (TableDataSyncDB).
 */
public class FSConfig extends XMLFileManager {

    private static final long serialVersionUID = 4163385683426127421L;

    public static final String XML_TAG = "FSConfig";
    private static final String MOBILE_DEV_INFO_TAG = "MobileDevInfo";
    private static final String MOBILE_USER_AUTH_TAG = "MobileUserAuth";

    /**
     * Set only by getInstance and cleared only by reset, both of which lock the class.
     */
    private static FSConfig SC = null;

    static {
        // Registered once when the class loads; it only clears the instance, and nothing is read
        // until the next getInstance.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                reset();
            }
        });
    }

    private boolean mobiledevbind = false;
    private JSONObject mobileDevInfo = new JSONObject();
    private JSONObject mobileUserAuth = new JSONObject();
    private int mobileUserAuthLimit = 0;
    private boolean editReportAuthority = false;
    /**
     * transient, so it is left out of serialization.
     */
    private transient FSControl control = new FSControl();

    public static synchronized FSConfig getInstance() {
        if (SC == null) {
            SC = new FSConfig();
            // Cleared before reading, so sharing data of an earlier environment does not remain
            // when this file has no such element.
            TableDataSyncDB.getInstance().clear();
            SC.readXMLFile();
        }
        return SC;
    }

    private static synchronized void reset() {
        SC = null;
    }

    public String fileName() {
        return "fsconfig.xml";
    }

    public FSControl getControl() {
        return control;
    }

    public boolean isMobiledevbind() {
        return mobiledevbind;
    }

    public void setMobiledevbind(boolean mobiledevbind) {
        this.mobiledevbind = mobiledevbind;
    }

    /**
     * @return user name to the JSONArray of the user's FMobileDeviceInfo; changes are kept
     */
    public JSONObject getMobileDevInfo() {
        return mobileDevInfo;
    }

    /**
     * @return user name to real name of the users allowed to use the mobile app; changes are kept
     */
    public JSONObject getMobileUserAuth() {
        return mobileUserAuth;
    }

    /**
     * @return the most users allowed to use the mobile app, 0 for no limit
     */
    public int getMobileUserAuthLimit() {
        return mobileUserAuthLimit;
    }

    public boolean isEditReportAuthority() {
        return editReportAuthority;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Missing attributes fall back to no binding, no limit (0) and no rights check.
            this.mobiledevbind = reader.getAttrAsBoolean("mobiledevbind", false);
            this.mobileUserAuthLimit = reader.getAttrAsInt("mobileUserAuthLimit", 0);
            this.editReportAuthority = reader.getAttrAsBoolean("editReportAuthority", false);
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(MOBILE_DEV_INFO_TAG, tagName)) {
                // Devices become FMobileDeviceInfo objects on reading, while authorized users stay
                // plain JSON.
                this.mobileDevInfo = readMobileDevInfo(reader.getElementValue());
            } else if (ComparatorUtils.equals(MOBILE_USER_AUTH_TAG, tagName)) {
                this.mobileUserAuth = readJSONObject(reader.getElementValue());
            } else if (ComparatorUtils.equals(TableDataSyncDB.XML_TAG, tagName)) {
                // The reader is handed on so that TableDataSyncDB reads its own element.
                TableDataSyncDB.getInstance().readXML(reader);
            }
        }
    }

    /**
     * Blank or unparsable text gives an empty object, and a parse error is logged. A damaged map
     * is therefore lost rather than stopping the file from loading.
     */
    private static JSONObject readJSONObject(String text) {
        if (StringUtils.isBlank(text)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return new JSONObject();
        }
    }

    /**
     * @param text user name to a JSON array of devices, as written by writeXML
     * @return the same with each device as a FMobileDeviceInfo
     */
    static JSONObject readMobileDevInfo(String text) {
        // Users whose value is not an array are dropped, as are array entries that are not
        // objects. For example, {"u1":[{...},5]} keeps u1 with one device.
        JSONObject stored = readJSONObject(text);
        JSONObject result = new JSONObject();
        Iterator<String> names = stored.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONArray devs = stored.optJSONArray(name);
            if (devs == null) {
                continue;
            }
            JSONArray infos = new JSONArray();
            for (int i = 0; i < devs.length(); i++) {
                JSONObject dev = devs.optJSONObject(i);
                if (dev != null) {
                    infos.put(FMobileDeviceInfo.fromJSON(dev));
                }
            }
            result.put(name, infos);
        }
        return result;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("mobiledevbind", mobiledevbind);
        writer.attr("mobileUserAuthLimit", mobileUserAuthLimit);
        writer.attr("editReportAuthority", editReportAuthority);
        // The maps are written as JSON text, which readXML parses back through readMobileDevInfo
        // and readJSONObject.
        writer.startTAG(MOBILE_DEV_INFO_TAG).textNode(mobileDevInfo.toString()).end();
        writer.startTAG(MOBILE_USER_AUTH_TAG).textNode(mobileUserAuth.toString()).end();
        // The shared TableDataSyncDB instance is written inside this element, whichever FSConfig
        // instance does the writing.
        TableDataSyncDB.getInstance().writeXML(writer);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        FSConfig cloned = (FSConfig) super.clone();
        // The maps are rebuilt from their JSON text, so changes to the clone's maps do not reach
        // the original.
        cloned.mobileDevInfo = readMobileDevInfo(mobileDevInfo.toString());
        cloned.mobileUserAuth = readJSONObject(mobileUserAuth.toString());
        return cloned;
    }
}

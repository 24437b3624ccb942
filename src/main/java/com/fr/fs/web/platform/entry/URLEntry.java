/*
 * Link kind of directory entry: stored in FR_T_URLENTRY with the base columns plus url, typed
 * TYPE_URL and shown with id prefix U. Its JSON and property comparison add the url to the base
 * versions.
 */
package com.fr.fs.web.platform.entry;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.general.ComparatorUtils;
import org.json.JSONObject;

import java.sql.Types;

/**
 * A link entry of the platform directory.
 */
public class URLEntry extends MobileBaseEntry {

    private static final long serialVersionUID = 3047424907916338367L;

    public static final String TYPE_PREFIX = "U";

    /**
     * The url column is appended after the six base columns and holds up to 1000 characters.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(URLEntry.class,
            new Table("FR_T_URLENTRY"),
            createFieldMappers(new FieldColumnMapper[]{
                    new CommonFieldColumnMapper("url", Types.VARCHAR, "url", new ColumnSize(1000), true)
            }));

    private String url;

    public URLEntry() {
    }

    public int getEntryType() {
        return TYPE_URL;
    }

    public String getTypePrefix() {
        return TYPE_PREFIX;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject createJSONConfig() throws Exception {
        JSONObject jo = super.createJSONConfig();
        // JSONObject.NULL keeps the url key present when no link is set.
        jo.put("url", url == null ? JSONObject.NULL : url);
        return jo;
    }

    public boolean equals4Properties(Object obj) {
        // super.equals4Properties rejects any obj of another class before the cast is reached, so
        // entries equal in all base fields still differ by url.
        return super.equals4Properties(obj) && ComparatorUtils.equals(url, ((URLEntry) obj).url);
    }
}

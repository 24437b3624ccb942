/*
 * Base of the directory entry kinds, holding the fields and columns they share. Each subclass
 * builds its table mapper with createFieldMappers, names its kind through getEntryType and
 * getTypePrefix, and extends createJSONConfig and equals4Properties with its own field, calling
 * the base version first. hashCode4Properties uses only base fields that equals4Properties also
 * compares, so entries equal by properties hash alike.
 */
package com.fr.fs.web.platform.entry;

import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.general.ComparatorUtils;
import org.json.JSONObject;

import java.sql.Types;

/**
 * An entry of the platform directory (folder, reportlet, link) as shown to the mobile app: its
 * place in the directory tree, its name and the id of its mobile cover image. On the web page an
 * entry is named by its type prefix followed by its id.
 */
public abstract class MobileBaseEntry extends DAOBean {

    private static final long serialVersionUID = -2890913516373264471L;

    /**
     * Entry types, as passed to EntryCache.getCacheEntry and UserControl.hasEntryPrivilege.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_REPORTLET = 1;
    public static final int TYPE_URL = 2;

    /**
     * Id of the parent folder of the entries at the top of the directory.
     */
    public static final long ROOT_FOLDER_ID = 0;

    /**
     * New entries start at the top of the directory until a parent is set.
     */
    protected long parentId = ROOT_FOLDER_ID;
    protected String displayName;
    protected String description;
    /**
     * Compared by equals4Properties but left out of hashCode4Properties; this still keeps equal
     * entries hashing alike.
     */
    protected long sortindex;
    protected String mobileCoverId;

    /**
     * @return the column mappers of the fields every entry has, followed by extra
     */
    protected static FieldColumnMapper[] createFieldMappers(FieldColumnMapper[] extra) {
        // Column order is fixed: primary key id first, then the five common fields; the id field
        // is inherited rather than declared here.
        FieldColumnMapper[] base = new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                new CommonFieldColumnMapper("parentId", Types.BIGINT, "parentId", new ColumnSize(10), false),
                new CommonFieldColumnMapper("displayName", Types.VARCHAR, "displayName", new ColumnSize(255), true),
                new CommonFieldColumnMapper("description", Types.VARCHAR, "description", new ColumnSize(1000), true),
                new CommonFieldColumnMapper("sortindex", Types.BIGINT, "sortindex", new ColumnSize(10), true),
                new CommonFieldColumnMapper("mobileCoverId", Types.VARCHAR, "mobileCoverId", new ColumnSize(255), true)
        };
        // extra must not be null; FolderEntry passes an empty array for no extra columns.
        FieldColumnMapper[] all = new FieldColumnMapper[base.length + extra.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(extra, 0, all, base.length, extra.length);
        return all;
    }

    /**
     * @return the entry type, one of the TYPE_ constants
     */
    public abstract int getEntryType();

    /**
     * @return the prefix of the entry's id on the web page
     */
    public abstract String getTypePrefix();

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSortindex() {
        return sortindex;
    }

    public void setSortindex(long sortindex) {
        this.sortindex = sortindex;
    }

    public String getMobileCoverId() {
        return mobileCoverId;
    }

    public void setMobileCoverId(String mobileCoverId) {
        this.mobileCoverId = mobileCoverId;
    }

    /**
     * @return the entry as JSON for the web page: id (with the type prefix), type, parentId, text,
     * description, mobileCoverId and what the entry type adds
     * @throws Exception when JSON cannot be written
     */
    public JSONObject createJSONConfig() throws Exception {
        JSONObject jo = new JSONObject();
        // The page id joins prefix and numeric id, so a reportlet with id 42 becomes "R42" and a
        // folder with id 42 "F42", keeping ids of different kinds distinct.
        jo.put("id", getTypePrefix() + getId());
        jo.put("type", getEntryType());
        jo.put("parentId", parentId);
        // Null fields are written as JSONObject.NULL because put with null would remove the key.
        jo.put("text", displayName == null ? JSONObject.NULL : displayName);
        jo.put("description", description == null ? JSONObject.NULL : description);
        jo.put("mobileCoverId", mobileCoverId == null ? JSONObject.NULL : mobileCoverId);
        return jo;
    }

    protected int hashCode4Properties() {
        // The long parentId is folded into an int by XOR of its high and low halves, then combined
        // with the name's hash; for parentId 0 and a null name the result is 0.
        return (int) (parentId ^ (parentId >>> 32)) * 31 + (displayName == null ? 0 : displayName.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        // Exact class comparison: a URLEntry never equals a ReportletEntry with the same base
        // fields, and subclasses rely on this check before casting obj.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        MobileBaseEntry other = (MobileBaseEntry) obj;
        // The id is not compared, so two stored rows with the same properties count as equal.
        return parentId == other.parentId && sortindex == other.sortindex
                && ComparatorUtils.equals(displayName, other.displayName)
                && ComparatorUtils.equals(description, other.description)
                && ComparatorUtils.equals(mobileCoverId, other.mobileCoverId);
    }
}

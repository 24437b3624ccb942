/*
 * Template kind of directory entry: stored in FR_T_REPORTLETENTRY with the base columns plus
 * reportletPath, typed TYPE_REPORTLET and shown with id prefix R. Its JSON and property comparison
 * extend the base versions with the path.
 */
package com.fr.fs.schedule.entry;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.general.ComparatorUtils;
import org.json.JSONObject;

import java.sql.Types;

/**
 * A template entry of the platform directory: the reportlet path of the template.
 */
public class ReportletEntry extends MobileBaseEntry {

    private static final long serialVersionUID = -5176372395284658519L;

    public static final String TYPE_PREFIX = "R";

    /**
     * The one extra mapper is appended after the six base mappers, giving seven columns; the path
     * column holds up to 1000 characters.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ReportletEntry.class,
            new Table("FR_T_REPORTLETENTRY"),
            createFieldMappers(new FieldColumnMapper[]{
                    new CommonFieldColumnMapper("reportletPath", Types.VARCHAR, "reportletPath", new ColumnSize(1000), true)
            }));

    private String reportletPath;

    public ReportletEntry() {
    }

    public int getEntryType() {
        return TYPE_REPORTLET;
    }

    public String getTypePrefix() {
        return TYPE_PREFIX;
    }

    public String getReportletPath() {
        return reportletPath;
    }

    public void setReportletPath(String reportletPath) {
        this.reportletPath = reportletPath;
    }

    public JSONObject createJSONConfig() throws Exception {
        JSONObject jo = super.createJSONConfig();
        // JSONObject.NULL keeps the reportletPath key present when no path is set.
        jo.put("reportletPath", reportletPath == null ? JSONObject.NULL : reportletPath);
        return jo;
    }

    public boolean equals4Properties(Object obj) {
        // super.equals4Properties returns false unless obj has exactly this class, and && stops
        // there, so the cast cannot fail; two entries differing only in path are unequal.
        return super.equals4Properties(obj) && ComparatorUtils.equals(reportletPath, ((ReportletEntry) obj).reportletPath);
    }
}

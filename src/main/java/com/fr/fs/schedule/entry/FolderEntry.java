/*
 * Folder kind of directory entry: stored in table FR_T_FOLDERENTRY with only the columns every
 * entry has, typed TYPE_FOLDER and shown on the page with id prefix F, so folder 12 is "F12".
 */
package com.fr.fs.schedule.entry;

import com.fr.data.core.db.dml.Table;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.web.platform.entry.MobileBaseEntry;

/**
 * A folder of the platform directory.
 */
public class FolderEntry extends MobileBaseEntry {

    private static final long serialVersionUID = 5318594946379516040L;

    public static final String TYPE_PREFIX = "F";

    /**
     * An empty extra array makes the table hold exactly the base columns of createFieldMappers.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(FolderEntry.class,
            new Table("FR_T_FOLDERENTRY"), createFieldMappers(new FieldColumnMapper[0]));

    public FolderEntry() {
    }

    public int getEntryType() {
        return TYPE_FOLDER;
    }

    public String getTypePrefix() {
        return TYPE_PREFIX;
    }
}

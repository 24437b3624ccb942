/*
 * A user's saved BI analysis, stored as a row of table FR_T_BIREPORTNODE. OBJECT_MAPPER ties each
 * field to its column, with id as the BIGINT primary key. The constructors fill the owner, name
 * and path, and one of them copies its data from a node held in the platform config.
 */
package com.fr.bi.fs;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.adhoc.ADHOCReportNode;

import java.sql.Types;

/**
 * A saved BI analysis of a user, kept in the platform database; its file (path relative to the
 * user's BI folder, see BIFileRepository) holds the design.
 */
public class BIReportNode extends ADHOCReportNode {

    private static final long serialVersionUID = 2906224453563213420L;

    /**
     * Column sizes are 255 characters for the name and 1000 for the path and description, and the
     * two timestamps use a size of 0. userId is the only ordinary column given false as its last
     * argument.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(BIReportNode.class,
            new Table("FR_T_BIREPORTNODE"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                    new CommonFieldColumnMapper("userId", Types.BIGINT, "userId", new ColumnSize(10), false),
                    new CommonFieldColumnMapper("reportname", Types.VARCHAR, "reportname", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("path", Types.VARCHAR, "path", new ColumnSize(1000), true),
                    new CommonFieldColumnMapper("description", Types.VARCHAR, "description", new ColumnSize(1000), true),
                    new CommonFieldColumnMapper("createTime", Types.TIMESTAMP, "createTime", new ColumnSize(0), true),
                    new CommonFieldColumnMapper("lastModifyTime", Types.TIMESTAMP, "lastModifyTime", new ColumnSize(0), true)
            });

    public BIReportNode() {
    }

    public BIReportNode(long userId, String reportName, String path) {
        super(userId, reportName, path);
    }

    /**
     * @param belong the id of the owner
     * @param node   an analysis kept in the platform config, whose name, path, description and
     *               modify time are taken
     */
    public BIReportNode(long belong, TableDataBIReportNode node) {
        // Only the name, path, description and modify time are taken from the node; its creation
        // time and id are not copied.
        super(belong, node.getReportName(), node.getPath());
        setDescription(node.getDescription());
        // A null modify time in the node leaves the last modify time as the superclass constructor
        // set it.
        if (node.getModifyTime() != null) {
            setLastModifyTime(node.getModifyTime());
        }
    }
}

/*
 * The table-data form of a BIReportNode, adding a modification time. It is built from a
 * BIReportNode by copying that node's last modify time, and it converts back to a BIReportNode for
 * a given owner id while keeping this node's id.
 */
package com.fr.bi.fs;

import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;

import java.util.Date;

public class TableDataBIReportNode extends TableDataADHOCReportNode {

    private Date modifyTime;

    public TableDataBIReportNode(long id) {
        super(id);
    }

    public TableDataBIReportNode(String belong, BIReportNode node) {
        super(belong, node);
        this.setModifyTime(node.getLastModifyTime());
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }


    /**
     * 获取实体的 BIReportNode
     *
     * @param belong 用户id
     * @return 返回BIReportNode
     */
    public BIReportNode getBIReportNode(long belong) {
        BIReportNode node = new BIReportNode(belong, this);
        // Copies this node's id so the returned BIReportNode refers to the same record.
        node.setId(this.getId());

        return node;
    }

    
}

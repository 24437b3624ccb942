/*
 * Keeps the BI sharing records, each a pair of analysis id and user id with its own record id, in
 * one in-memory list guarded by the instance lock. resetSharedByReportIdAndUsers replaces the
 * sharing of one analysis, the find methods query it in both directions, and readXML and writeXML
 * round-trip it through the config XML. readXML clears first and rebuilds the id counter from the
 * ids it reads.
 */
package com.fr.fs.cache.tabledata;

import com.fr.bi.fs.TableDataBISharedReportNode;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Platform data kept in the platform config instead of the platform database: which users a BI
 * analysis is shared with. The platform config (FSConfig) writes and reads it as its
 * "BISharedReports" element.
 */
public class TableDataSyncDB {

    public static final String XML_TAG = "BISharedReports";
    private static final String NODE_TAG = "Shared";

    /**
     * Created on the first getInstance call and never replaced; clear empties it instead.
     */
    private static TableDataSyncDB SC = null;

    private List<TableDataBISharedReportNode> sharedNodes = new ArrayList<TableDataBISharedReportNode>();
    /**
     * The next record id to hand out; addNode keeps it above every id in the list.
     */
    private long nextId = 1;

    private TableDataSyncDB() {
    }

    public static synchronized TableDataSyncDB getInstance() {
        if (SC == null) {
            SC = new TableDataSyncDB();
        }
        return SC;
    }

    /**
     * Forgets all data (before the platform config is read again).
     */
    public synchronized void clear() {
        sharedNodes.clear();
        nextId = 1;
    }

    /**
     * Shares the analysis with exactly the given users (earlier sharing of it is dropped).
     */
    public synchronized void resetSharedByReportIdAndUsers(long reportId, long[] userids) {
        // Walks backwards so that removing an element does not shift the indexes still to be
        // visited.
        for (int i = sharedNodes.size() - 1; i >= 0; i--) {
            if (sharedNodes.get(i).getTemplateId() == reportId) {
                sharedNodes.remove(i);
            }
        }
        if (userids == null) {
            return;
        }
        // Skips repeated user ids: for users {5, 7, 5} only two records are added, with
        // consecutive ids starting at nextId.
        Set<Long> added = new LinkedHashSet<Long>();
        for (int i = 0; i < userids.length; i++) {
            if (added.add(Long.valueOf(userids[i]))) {
                addNode(nextId++, reportId, userids[i]);
            }
        }
    }

    private void addNode(long id, long templateId, long userId) {
        TableDataBISharedReportNode node = new TableDataBISharedReportNode(id);
        node.setTemplateId(templateId);
        node.setUserId(userId);
        sharedNodes.add(node);
        // Needed when reading: records read with ids 3 and 10 leave nextId at 11, so later records
        // cannot reuse an id from the config.
        nextId = Math.max(nextId, id + 1);
    }

    /**
     * @return the users the analysis is shared with (users no longer known are left out)
     */
    public synchronized User[] findUsersAccessibleOfTemplateId(long templateId) {
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < sharedNodes.size(); i++) {
            TableDataBISharedReportNode node = sharedNodes.get(i);
            if (node.getTemplateId() != templateId) {
                continue;
            }
            try {
                // Users are looked up one at a time; a failed lookup is logged and that user
                // skipped, so the other users are still returned.
                User user = UserControl.getInstance().getUser(node.getUserId());
                if (user != null) {
                    users.add(user);
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return users.toArray(new User[users.size()]);
    }

    /**
     * @return the ids of the analyses shared with the user
     */
    public synchronized long[] findTemplateIdsAccessible4UserId(long userId) {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < sharedNodes.size(); i++) {
            TableDataBISharedReportNode node = sharedNodes.get(i);
            // Keeps each analysis once, in the order it first appears in the list.
            if (node.getUserId() == userId && !ids.contains(Long.valueOf(node.getTemplateId()))) {
                ids.add(Long.valueOf(node.getTemplateId()));
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i).longValue();
        }
        return result;
    }

    /**
     * Replaces the data by the content of the "BISharedReports" element the reader is on.
     */
    public synchronized void readXML(XMLableReader reader) {
        clear();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && ComparatorUtils.equals(NODE_TAG, reader.getTagName())) {
                    // A record without an id takes the current nextId, which addNode then
                    // advances; a missing analysis id or user id becomes -1.
                    addNode(reader.getAttrAsLong("id", nextId), reader.getAttrAsLong("templateId", -1),
                            reader.getAttrAsLong("userId", -1));
                }
            }
        });
    }

    public synchronized void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (int i = 0; i < sharedNodes.size(); i++) {
            TableDataBISharedReportNode node = sharedNodes.get(i);
            // Writes each record as an empty Shared element with id, templateId and userId
            // attributes, the form readXML reads back.
            writer.startTAG(NODE_TAG).attr("id", node.getId()).attr("templateId", node.getTemplateId())
                    .attr("userId", node.getUserId()).end();
        }
        writer.end();
    }
}

/*
 * Checks that resetting a report's shared users replaces only that report's entries in the
 * TableDataSyncDB singleton, which is cleared before and after because the instance is shared.
 */
package com.fr.fs.cache.tabledata;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class TableDataSyncDBTest {

    @Test
    public void resettingSharingReplacesTheUsersOfThatReportOnly() {
        TableDataSyncDB db = TableDataSyncDB.getInstance();
        db.clear();
        db.resetSharedByReportIdAndUsers(1, new long[]{10, 11, 11});
        db.resetSharedByReportIdAndUsers(2, new long[]{11});
        db.resetSharedByReportIdAndUsers(1, new long[]{12});

        // User 11 keeps only report 2, and user 10 lost report 1 when it was reset to user 12.
        assertArrayEquals(new long[]{2}, db.findTemplateIdsAccessible4UserId(11));
        assertArrayEquals(new long[0], db.findTemplateIdsAccessible4UserId(10));
        assertArrayEquals(new long[]{1}, db.findTemplateIdsAccessible4UserId(12));
        db.clear();
    }
}

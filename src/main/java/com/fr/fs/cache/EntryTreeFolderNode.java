/*
 * Holds one folder of the directory tree as built by EntryControl.getFolderNode. Its child folder
 * nodes and leaf entries are already sorted by sort index, then id. createLeafEntryJSONArray
 * filters the leaves by the user's entry rights before turning them into JSON.
 */
package com.fr.fs.cache;

import com.fr.fs.control.UserControl;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import org.json.JSONArray;

/**
 * A folder of the platform directory with its sub folders and its other entries (templates,
 * links), in directory order.
 */
public class EntryTreeFolderNode {

    private FolderEntry folder;
    private EntryTreeFolderNode[] folderNodes;
    private MobileBaseEntry[] leafEntries;

    public EntryTreeFolderNode(FolderEntry folder, EntryTreeFolderNode[] folderNodes, MobileBaseEntry[] leafEntries) {
        this.folder = folder;
        // Null arrays become empty ones, so callers can loop over the children without null
        // checks.
        this.folderNodes = folderNodes == null ? new EntryTreeFolderNode[0] : folderNodes;
        this.leafEntries = leafEntries == null ? new MobileBaseEntry[0] : leafEntries;
    }

    public FolderEntry getFolder() {
        return folder;
    }

    public EntryTreeFolderNode[] getFolderNodes() {
        return folderNodes;
    }

    public MobileBaseEntry[] getLeafEntries() {
        return leafEntries;
    }

    /**
     * @param userId the user
     * @return the JSON configs of the folder's own non-folder entries the user has the right on
     * @throws Exception when JSON cannot be written
     */
    public JSONArray createLeafEntryJSONArray(long userId) throws Exception {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < leafEntries.length; i++) {
            MobileBaseEntry entry = leafEntries[i];
            // Under the rule in UserControl only the super manager passes, so any other user gets
            // an empty array; the entries that pass keep directory order.
            if (UserControl.getInstance().hasEntryPrivilege(userId, entry.getEntryType(), entry.getId())) {
                ja.put(entry.createJSONConfig());
            }
        }
        return ja;
    }
}

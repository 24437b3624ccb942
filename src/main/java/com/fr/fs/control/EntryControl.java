/*
 * Reads and writes directory entries (folders, reportlets and links) in the platform database
 * through FSDAO sessions. getFolderNode loads every folder and leaf in one session, sorts them by
 * sort index and then id, and builds the subtree below the requested folder recursively in memory.
 * saveOrUpdateEntry commits in its own transaction and only then copies the entry into EntryCache,
 * which in turn loads its misses through loadEntry.
 */
package com.fr.fs.control;

import com.fr.data.dao.DAOSession;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.dao.FSDAO;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.fs.web.platform.entry.URLEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The entries of the platform directory, kept in the platform database.
 */
public class EntryControl extends FSDAO {

    private static EntryControl SC = null;

    /**
     * Orders by sort index and breaks ties by id, so the order is total: sort indexes 1, 1, 0 with
     * ids 9, 4, 7 sort as ids 7, 4, 9.
     */
    private static final Comparator ENTRY_ORDER = new Comparator() {
        public int compare(Object o1, Object o2) {
            MobileBaseEntry e1 = (MobileBaseEntry) o1;
            MobileBaseEntry e2 = (MobileBaseEntry) o2;
            if (e1.getSortindex() != e2.getSortindex()) {
                return e1.getSortindex() < e2.getSortindex() ? -1 : 1;
            }
            return e1.getId() < e2.getId() ? -1 : (e1.getId() == e2.getId() ? 0 : 1);
        }
    };

    private EntryControl() {
    }

    public static synchronized EntryControl getInstance() {
        if (SC == null) {
            SC = new EntryControl();
        }
        return SC;
    }

    /**
     * @return the class of the entries of a type, or null for an unknown type
     */
    public static Class getEntryClass(int type) {
        // loadEntry relies on this mapping to choose the class it loads.
        switch (type) {
            case MobileBaseEntry.TYPE_FOLDER:
                return FolderEntry.class;
            case MobileBaseEntry.TYPE_REPORTLET:
                return ReportletEntry.class;
            case MobileBaseEntry.TYPE_URL:
                return URLEntry.class;
            default:
                return null;
        }
    }

    /**
     * @return the entry of the type with the id, or null when there is none
     * @throws Exception when the database cannot be read
     */
    public MobileBaseEntry loadEntry(int type, long id) throws Exception {
        Class clazz = getEntryClass(type);
        // Unknown types and negative ids get null without opening a session.
        if (clazz == null || id < 0) {
            return null;
        }
        DAOSession session = createSession();
        try {
            return (MobileBaseEntry) session.load(clazz, id);
        } finally {
            closeSession(session);
        }
    }

    /**
     * @param folderId a folder id; MobileBaseEntry.ROOT_FOLDER_ID stands for the top of the directory
     * @return the folder with its sub folders and entries, or null when there is no such folder
     * @throws Exception when the database cannot be read
     */
    public EntryTreeFolderNode getFolderNode(long folderId) throws Exception {
        FolderEntry folder;
        // The root has no row of its own, so a new folder object with the root id and parent -1 is
        // built. Entries whose parent id is the root id then become its children.
        if (folderId == MobileBaseEntry.ROOT_FOLDER_ID) {
            folder = new FolderEntry();
            folder.setId(MobileBaseEntry.ROOT_FOLDER_ID);
            folder.setParentId(-1);
        } else {
            folder = (FolderEntry) loadEntry(MobileBaseEntry.TYPE_FOLDER, folderId);
            if (folder == null) {
                return null;
            }
        }
        DAOSession session = createSession();
        List folders;
        List leaves = new ArrayList();
        try {
            // All entries are read at once rather than folder by folder, and the session is closed
            // before the tree is built in memory.
            folders = session.list(FolderEntry.class);
            leaves.addAll(session.list(ReportletEntry.class));
            leaves.addAll(session.list(URLEntry.class));
        } finally {
            closeSession(session);
        }
        // Sorting the full lists once gives every level of the tree directory order, because
        // createNode keeps list order when it filters.
        Collections.sort(folders, ENTRY_ORDER);
        Collections.sort(leaves, ENTRY_ORDER);
        return createNode(folder, folders, leaves);
    }

    private EntryTreeFolderNode createNode(FolderEntry folder, List folders, List leaves) {
        List subFolders = new ArrayList();
        for (int i = 0; i < folders.size(); i++) {
            FolderEntry sub = (FolderEntry) folders.get(i);
            // The id check keeps a folder listed as its own parent from recursing into itself
            // forever.
            if (sub.getParentId() == folder.getId() && sub.getId() != folder.getId()) {
                subFolders.add(createNode(sub, folders, leaves));
            }
        }
        List children = new ArrayList();
        for (int i = 0; i < leaves.size(); i++) {
            MobileBaseEntry leaf = (MobileBaseEntry) leaves.get(i);
            // Each leaf goes under the folder whose id equals its parent id; leaves whose parent
            // is outside the built subtree are left out.
            if (leaf.getParentId() == folder.getId()) {
                children.add(leaf);
            }
        }
        return new EntryTreeFolderNode(folder,
                (EntryTreeFolderNode[]) subFolders.toArray(new EntryTreeFolderNode[subFolders.size()]),
                (MobileBaseEntry[]) children.toArray(new MobileBaseEntry[children.size()]));
    }

    /**
     * @throws NoPrivilegeException unless the user may manage the directory or has the right on the entry
     */
    public void checkSaveOrUpdateEntryPrivilege(MobileBaseEntry entry, long userId) throws NoPrivilegeException {
        if (entry == null) {
            throw new NoPrivilegeException();
        }
        // Passes for a directory manager or for a user with the right on this entry; under the
        // current rules both come down to being the super manager.
        if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)
                && !UserControl.getInstance().hasEntryPrivilege(userId, entry.getEntryType(), entry.getId())) {
            throw new NoPrivilegeException();
        }
    }

    /**
     * Saves a new entry or updates a saved one.
     *
     * @throws Exception when the database cannot be written
     */
    public void saveOrUpdateEntry(MobileBaseEntry entry) throws Exception {
        DAOSession session = createSession();
        try {
            session.beginTransaction();
            session.saveOrUpdate(entry);
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
        EntryCache.putCacheEntry(entry);
    }
}

/*
 * Handles get_cover_sub_entries: returns a JSON array describing a folder's entries for a report
 * manager. The first element holds the folder's own leaf entries under "entry". Each later element
 * pairs one direct subfolder's config, under "folder", with every leaf entry found anywhere
 * beneath that subfolder, flattened into one array. Callers need the report-manager module
 * privilege, and in edit-report-authority mode also entry privilege on the folder.
 */
package com.fr.mobile.service;

import com.fr.fs.FSConfig;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileGetCoverSubEntriesAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "get_cover_sub_entries";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)){
            throw new NoPrivilegeException();
        }
         // folderID is required: a missing or non-numeric value makes Long.parseLong throw before
         // anything is written.
         long folderId = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "folderID"));
        PrintWriter writer = WebUtils.createPrintWriter(res);
        String folderEntries = getContentEntries(folderId, userId).toString();
        writer.print(folderEntries);
        writer.flush();
        writer.close();
    }

    /**
     * Example: folder A with leaf a1 holds subfolder B with leaf b1, and B holds C with leaf c1.
     * The result is [{entry:[a1]}, {folder:B, entry:[b1, c1]}]; C gets no element of its own.
     */
    private JSONArray getContentEntries(long folderId, long userId) throws Exception {
        JSONArray ja = new JSONArray();
        // 仅在编辑报表权限模式下校验该folder权限
        boolean isEditReportAuthority = FSConfig.getInstance().isEditReportAuthority();
        if (isEditReportAuthority && !UserControl.getInstance().hasEntryPrivilege(userId, 0, folderId)) {
            throw new NoPrivilegeException();
        }
        EntryTreeFolderNode folderNode = EntryControl.getInstance().getFolderNode(folderId);
        JSONObject jo = new JSONObject();
        jo.put("entry",folderNode.createLeafEntryJSONArray(userId));
        ja.put(jo);
        EntryTreeFolderNode[] subFolders = folderNode.getFolderNodes();
        for(EntryTreeFolderNode subFolder:subFolders){
            JSONObject folder = new JSONObject();
            JSONArray folderEntryArray = recursiveGetSubFolderEntries(subFolder,userId);
            folder.put("folder",subFolder.getFolder().createJSONConfig());
            folder.put("entry",folderEntryArray);
            ja.put(folder);
        }
        return ja;
    }

    /**
     * Depth-first: a node's own leaves come first, followed by each subfolder's collected leaves
     * in subfolder order. Recursion stops at folders that have no subfolders.
     */
    private JSONArray recursiveGetSubFolderEntries(EntryTreeFolderNode folderNode,long userId) throws Exception{
        JSONArray entries = folderNode.createLeafEntryJSONArray(userId);
        EntryTreeFolderNode[] subFolders = folderNode.getFolderNodes();
        for (EntryTreeFolderNode subFolder : subFolders) {
            JSONArray subEntries = recursiveGetSubFolderEntries(subFolder, userId);
            int len = subEntries.length();
            for (int i = 0; i < len; i++) {
                entries.put(subEntries.get(i));
            }
        }

        return entries;
    }
}

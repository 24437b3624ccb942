/*
 * Handles "set_report_cover" for mobile managers. The folder, report and link parameters are JSON
 * objects that map an entry key (type prefix plus numeric id) to a cover id. Each entry is updated
 * and saved in turn, and its cover image is copied from the attachment cache to
 * WEB-INF/resources/mobile/cover. The del parameter then lists cover files to delete.
 */
package com.fr.mobile.service;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.general.FRLogger;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileSetReportCoverAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "set_report_cover";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasMobileManagerPrivilege(userId)) {
            throw new NoPrivilegeException();
        }
        // Steps run in the order folder, report, link, delete, so an exception skips the later
        // ones while entries already saved stay saved; the error is only logged.
        boolean isSuccess = true;
        try {
            String folderString = WebUtils.getHTTPRequestParameter(req, "folder");
            saveEntryCover(req, folderString, new FolderEntry(), userId);

            String reportString = WebUtils.getHTTPRequestParameter(req, "report");
            saveEntryCover(req, reportString, new ReportletEntry(), userId);

            String urlString = WebUtils.getHTTPRequestParameter(req, "link");
            saveEntryCover(req, urlString, new URLEntry(), userId);

            String deleteString = WebUtils.getHTTPRequestParameter(req, "del");
            deleteOldImages(req, deleteString);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
            isSuccess = false;
        }
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The reply is the plain text true or false.
        writer.write(isSuccess + "");
        writer.flush();
        writer.close();

    }

    private void saveEntryCover(HttpServletRequest req, String entryString, MobileBaseEntry tempEntry, long userId)
            throws Exception {
        // tempEntry is used only for its entry type and key prefix; the entry that is changed
        // comes from EntryCache.
        JSONObject entryJSON = new JSONObject(entryString);
        Iterator<String> entryIds = entryJSON.keys();
        while (entryIds.hasNext()) {
            String entryId = entryIds.next();
            String coverId = entryJSON.getString(entryId);

            // The numeric id follows the type prefix in the key, so the prefix length is cut
            // before parsing; a key whose rest is not a number throws NumberFormatException.
            MobileBaseEntry entry = EntryCache.getCacheEntry(
                    tempEntry.getEntryType(), Long.parseLong(
                            entryId.substring(tempEntry.getTypePrefix().length())));
            entry.setMobileCoverId(coverId);
            // The caller's right to save is checked on each entry before it is saved.
            EntryControl.getInstance().checkSaveOrUpdateEntryPrivilege(entry, userId);
            EntryControl.getInstance().saveOrUpdateEntry(entry);
            // Cover ids that are empty or one character long only update the entry; no image file
            // is written for them.
            if (coverId.length() > 1) {
                saveCoverImageById(req, coverId);
            }
        }
    }

    /**
     * Copies an attachment's bytes to a file named by the id in the cover folder, creating the
     * folder first; a missing attachment writes nothing.
     */
    private void saveCoverImageById(HttpServletRequest req, String id) throws Exception {
        Attachment attach = AttachmentSource.getAttachment(id);
        if (attach != null) {
            byte[] bytes = attach.getBytes();
            String coverPath = req.getSession().getServletContext().getRealPath("/");
            coverPath = StableUtils.pathJoin(coverPath, "WEB-INF", "resources", "mobile", "cover");
            File path = new File(coverPath);
            String coverFile = StableUtils.pathJoin(coverPath, id);
            if (!path.exists() && !path.isDirectory()) {
                path.mkdirs();
            }
            OutputStream out = new FileOutputStream(coverFile);
            out.write(bytes);
            out.flush();
            out.close();
        }
    }

    private void deleteOldImages(HttpServletRequest req, String deleteString) throws Exception {
        JSONArray deleteArray = new JSONArray(deleteString);
        for (int i = 0; i < deleteArray.length(); i++) {
            String coverId = deleteArray.getString(i);
            // 封面id只能是封面目录下的文件名
            if (coverId.contains("..") || coverId.contains("/") || coverId.contains("\\")) {
                continue;
            }
            String coverPath = req.getSession().getServletContext().getRealPath("/");
            coverPath = StableUtils.pathJoin(coverPath, "WEB-INF", "resources", "mobile", "cover", coverId);
            File coverFile = new File(coverPath);
            // Only regular files are deleted, folders and missing names are ignored, and the
            // result of delete is not checked.
            if (coverFile.isFile() && coverFile.exists()) {
                coverFile.delete();
            }
        }

    }

}

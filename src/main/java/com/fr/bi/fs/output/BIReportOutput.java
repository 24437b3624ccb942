/*
 * Saves and deletes a user's BI report files together with their report nodes. Saving writes the
 * report to a file under the user's BI directory and then persists the node, whose path is stored
 * relative to that directory. The super manager's nodes go to the system manager store and
 * everyone else's to the configured report DAO. Deletion follows the same split and then removes
 * the file.
 */
package com.fr.bi.fs.output;

import com.fr.bi.fs.BIDesignReport;
import com.fr.bi.fs.BIReportNode;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.general.DateUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;

import java.io.File;
import java.util.Date;
import java.util.Random;

public class BIReportOutput {

    public static long saveBIReport(BIDesignReport BIReport, long userId, String reportName, long nodeId, boolean isMining) throws Exception {
        // Negative IDs are refused with -1, except the super manager's ID, which this check lets
        // through.
        if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()) {
            return -1;
        }
        File baseFile = BIFileRepository.getInstance().getBIDirFile(userId);
        // One extra character covers the path separator: for a base of /r/5 (length 4) the offset
        // is 5, so /r/5/a.bi is stored as a.bi.
        int baseFileLength = baseFile.getAbsolutePath().length() + 1;
        File file;
        BIReportNode reportNode;

        // A negative node ID means a new report. Otherwise the existing node is reused and its
        // modify time updated; if that node cannot be found, a new file and node are created just
        // as for a new report.
        if (nodeId < 0) {
            file = generateUnExsitFile(userId, BIReport.getSuffix(), reportName);
            reportNode = new BIReportNode(userId, reportName, file.getAbsolutePath().substring(baseFileLength));
        } else {
            if (userId == UserControl.getInstance().getSuperManagerID()) {
                reportNode = SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodeById(nodeId);
            } else {
                reportNode = FSConfig.getInstance().getControl().getBIReportDAO().findByID(nodeId);
            }
            if (reportNode != null) {
                reportNode.updateLastModifyTime();
                file = new File(baseFile, reportNode.getPath());
            } else {
                file = generateUnExsitFile(userId, BIReport.getSuffix(), reportName);
                reportNode = new BIReportNode(userId, reportName, file.getAbsolutePath().substring(baseFileLength));
            }
        }

        if(isMining){
            reportNode.setDescription("isMining");
        }

        // The file is written before the node is saved, so a write that throws leaves the store
        // unchanged.
        BIReport.writeFile(file);
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            SystemManagerFavoriteAndADHOC.getInstance().saveOrUpdateBINode(reportNode);
        } else {
            FSConfig.getInstance().getControl().getBIReportDAO().saveOrUpdate(reportNode);
        }

        return reportNode.getId();
    }

    public static boolean deleteBIReportById(long userid, long id) throws Exception {
        BIReportNode node = null;
        boolean isDeleted = false;
        // The node is fetched before the delete so its file path is still known afterwards; the
        // file is removed only when the lookup found a node and the delete succeeded.
        if (userid == UserControl.getInstance().getSuperManagerID()) {
            node = SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodeById(id);
            isDeleted = SystemManagerFavoriteAndADHOC.getInstance().deleteBIReportById(id);
        } else {
            node = FSConfig.getInstance().getControl().getBIReportDAO().findByID(id);
            isDeleted = FSConfig.getInstance().getControl().getBIReportDAO().deleteByID(id);
        }
        if (node != null && isDeleted) {
            String nodePath = CodeUtils.decodeText(node.getPath());
            String dirString = BIFileRepository.getInstance().getBIDirName(userid);
            int nodeLength = nodePath.lastIndexOf("\\" + dirString + "\\");
            if (nodeLength > -1) {
                nodePath = nodePath.substring(nodeLength + ("\\" + dirString).length());
            }
            File parent = BIFileRepository.getInstance().getBIDirFile(userid);
            new File(parent, nodePath).delete();
        }
        return isDeleted;
    }

    private static File generateUnExsitFile(long id, String suffix, String fileShowName) throws Exception {
        File file;
        File parent = BIFileRepository.getInstance().getBIDirFile(id);
        if (!parent.exists()) {
            StableUtils.mkdirs(parent);
        }
        // Names combine the current time to the millisecond with a random number from 0 to 999,
        // and the loop draws new names until one does not exist yet.
        file = new File(parent, DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + new Random().nextInt(1000) + suffix);
        while (file.exists()) {
            file = new File(parent, DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + new Random().nextInt(1000) + suffix);
        }
        return file;
    }
}

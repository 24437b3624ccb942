/*
 * Answers over_memory by reading the over-memory record named by the file parameter through
 * MemoryReaderManager and writing its JSON form as a string.
 */
package com.fr.performance.service;

import com.fr.performance.dao.MemoryReaderManager;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetOverMemoryInfoAction implements ActionCMD {
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String file = WebUtils.getHTTPRequestParameter(req, "file");
        // Without a file parameter the response is left empty.
        if (file == null) {
            return;
        }
        WebUtils.printAsString(res, MemoryReaderManager.readOverMemoryInfo(file).toJSONString());
    }

    @Override
    public String getCMD() {
        return "over_memory";
    }
}

package com.fr.write;

import com.fr.web.core.ReportRepositoryDeal;

import java.io.OutputStream;

/**
 * Exports a write report as HTML.
 */
public interface WriteHTMLExporterProvider {

    /**
     * Writes the report of repo as a write-mode HTML page to out.
     */
    public void export(OutputStream out, ReportRepositoryDeal repo) throws Exception;
}

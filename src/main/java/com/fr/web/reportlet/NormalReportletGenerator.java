/*
 * A singleton generator that accepts a reportlet path only when the path ends in ".cpt" (ignoring
 * case) and contains no "..". When an environment is present, the path must also name an existing
 * template.
 */
package com.fr.web.reportlet;

import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.stable.StringUtils;
import com.fr.web.core.Reportlet;

/**
 * Knows the templates (.cpt) of the environment's reportlets folder.
 */
public class NormalReportletGenerator implements ReportletGenerator {

    public static final String CPT_SUFFIX = ".cpt";

    private static final NormalReportletGenerator INSTANCE = new NormalReportletGenerator();

    public static NormalReportletGenerator getInstance() {
        return INSTANCE;
    }

    private NormalReportletGenerator() {
    }

    public Reportlet generate(String reportletPath) {
        if (StringUtils.isBlank(reportletPath) || !reportletPath.toLowerCase().endsWith(CPT_SUFFIX)) {
            return null;
        }
        // Any path containing "..", such as "a/../b.cpt", is refused before the environment is
        // asked.
        if (reportletPath.indexOf("..") != -1) {
            return null;
        }
        try {
            // With no current environment the existence check is skipped and a reportlet is built
            // anyway. An exception during the check is logged and yields null.
            if (FRContext.getCurrentEnv() != null && !FRContext.getCurrentEnv().isTemplateExist(reportletPath)) {
                return null;
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
        return new Reportlet(reportletPath);
    }
}

package com.fr.web.reportlet;

import com.fr.web.core.Reportlet;

/**
 * Turns the reportlet path of a request into a Reportlet, if it is one this generator knows.
 */
public interface ReportletGenerator {

    /**
     * @param reportletPath the path
     * @return the reportlet, or null when this generator does not know the path
     */
    Reportlet generate(String reportletPath);
}

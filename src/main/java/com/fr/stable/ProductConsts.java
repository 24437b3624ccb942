/*
 * Holds the version texts and the home-folder property name. It finds the home folder from that
 * property, or from the user's home directory when the property is not set.
 */
package com.fr.stable;

import java.io.File;

/**
 * Version numbers and home folder of this server.
 */
public class ProductConsts {

    /** The version of the template XML format this code writes and reads (a number as text). */
    public static final String VERSION = "7.1";

    /** The release version, compared as text with the versions clients need. */
    public static final String RELEASE_VERSION = "7.1.1";

    /** The system property that may name the home folder. */
    public static final String ENV_HOME_PROPERTY = "report.env.home";

    private ProductConsts() {
    }

    /**
     * The folder this server keeps its own files in (for example the default cache): the system
     * property report.env.home when it is set, otherwise the folder ".report" in the user's home.
     *
     * @return the path of the home folder
     */
    public static String getEnvHome() {
        String home = System.getProperty(ENV_HOME_PROPERTY);
        // A blank property, such as one holding only spaces, counts as unset and falls back to the
        // default.
        if (StringUtils.isNotBlank(home)) {
            return home;
        }
        // File joins the parts with the platform separator, so for a user home of /u the result on
        // Unix-like systems is /u/.report.
        return new File(System.getProperty("user.home"), ".report").getPath();
    }
}

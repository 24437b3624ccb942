/*
 * Records which reportlet path and op pairs a user opened through a hyperlink, so a later request
 * can ask isHyperLinkChecked instead of running the privilege check again. The attribute belongs
 * to one username at a time: putHyperLinkInfo with another name replaces the owner and forgets
 * every stored pair. Both public methods lock the instance, so adds and checks never interleave
 * over the list.
 */
package com.fr.general.privilege;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Kept in the HTTP session: the reportlets that the signed-in user reached through a hyperlink,
 * with the op they were opened with, so that opening them again needs no new privilege check.
 */
public class NoCheckHyperLinkSessionAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    /**
     * Each entry is {reportletPath, op}; either may be null, and contains compares them
     * null-safely.
     */
    private List<String[]> hyperLinkInfos = new ArrayList<String[]>();

    public NoCheckHyperLinkSessionAttribute(String username, String reportletPath, String op) {
        this.username = username;
        putHyperLinkInfo(username, reportletPath, op);
    }

    /**
     * Adds a reportlet opened through a hyperlink. A different user than the one the attribute
     * was made for clears what was stored before.
     */
    public synchronized void putHyperLinkInfo(String username, String reportletPath, String op) {
        // The comparison is null-safe, so null and null count as the same user and nothing is
        // cleared.
        if (this.username == null ? username != null : !this.username.equals(username)) {
            this.username = username;
            hyperLinkInfos.clear();
        }
        if (contains(reportletPath, op)) {
            return;
        }
        hyperLinkInfos.add(new String[]{reportletPath, op});
    }

    /**
     * Whether the user opened reportletPath with op through a hyperlink.
     */
    public synchronized boolean isHyperLinkChecked(String username, String reportletPath, String op) {
        // Unlike putHyperLinkInfo, a null owner never matches here, not even a null username.
        if (this.username == null || !this.username.equals(username)) {
            return false;
        }
        return contains(reportletPath, op);
    }

    private boolean contains(String reportletPath, String op) {
        for (int i = 0; i < hyperLinkInfos.size(); i++) {
            String[] info = hyperLinkInfos.get(i);
            if (equals(info[0], reportletPath) && equals(info[1], op)) {
                return true;
            }
        }
        return false;
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

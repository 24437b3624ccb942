/*
 * Maps an output environment back to the open session of its session ID, and returns null when
 * there is no environment.
 */
package com.fr.web;

import com.fr.stable.web.Repository;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

/**
 * Finds what a Repository stands for on the server.
 */
public class RepositoryHelper {

    private RepositoryHelper() {
    }

    /**
     * @param repo the output environment
     * @return the open session of the repository, or null when it has none or it is closed
     */
    public static SessionIDInfor getSessionIDInfor(Repository repo) {
        if (repo == null) {
            return null;
        }
        // The result comes from the session registry by session ID; a repository without a session
        // passes its null ID straight through.
        return SessionDealWith.getSessionIDInfor(repo.getSessionID());
    }
}

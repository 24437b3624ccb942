/*
 * Adapts ActionCMD to commands that ignore the session. Subclasses write the two-argument form,
 * and the session ID is dropped before it is called.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action that needs no report session.
 */
public abstract class ActionNoSessionCMD implements ActionCMD {

    public abstract void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // The session ID is dropped here, so subclasses never see it, whether or not one was sent.
        actionCMD(req, res);
    }
}

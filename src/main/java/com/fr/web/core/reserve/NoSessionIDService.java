/*
 * Lets a service work without a session: the four-argument process drops the session id and calls
 * the three-argument process that subclasses write.
 */
package com.fr.web.core.reserve;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A service that needs no report session.
 */
public abstract class NoSessionIDService implements Service {

    public abstract void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception;

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        process(req, res, op);
    }
}

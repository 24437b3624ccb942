/*
 * Defines a command a service answers. getCMD names the request's cmd value, and actionCMD handles
 * it with the request's session ID.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action of a service: it answers the requests whose cmd parameter is its getCMD().
 */
public interface ActionCMD {

    void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;

    String getCMD();
}

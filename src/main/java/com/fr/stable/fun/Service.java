/*
 * process receives the matched op and the session id along with the servlet request and response,
 * and it may throw any exception back to its caller.
 */
package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A web service: it answers the requests whose op parameter is its actionOP().
 */
public interface Service {

    String actionOP();

    void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}

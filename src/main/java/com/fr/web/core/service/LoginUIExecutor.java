package com.fr.web.core.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the login page to a client that must log in first.
 */
public interface LoginUIExecutor {

    /**
     * Answers the request with the login page (or a redirect to it).
     * @param req the request that needs a login
     * @param res its response
     * @throws Exception when the page cannot be written
     */
    void showLoginUI(HttpServletRequest req, HttpServletResponse res) throws Exception;
}

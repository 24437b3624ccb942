/*
 * Supplies four shared PrivilegeVote constants: one vote that permits and does nothing, and three
 * that refuse and send the response through an error handler. A caller checks isPermitted and, on
 * false, calls action with the current request and response to produce the denial. Each refusing
 * vote looks up its handler from PrivilegeHandlerFactory when action runs, so the constants hold
 * no state. toString gives each vote a fixed label.
 */
package com.fr.privilege.filter.core;

import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.privilege.base.PrivilegeVote;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrivilegeVoteImpls {

    /**
     * The permitting vote: action is empty, so the request goes on with nothing written to the
     * response.
     */
    public static final PrivilegeVote SUCCESS = new PrivilegeVote() {

        @Override
        public boolean isPermitted() {
            return true;
        }

        @Override
        public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {

        }

        public String toString() {
            return "VOTE:SUCCESS";
        }
    };

    public static final PrivilegeVote MP_ROLE_ERROR = new PrivilegeVote() {

        @Override
        public boolean isPermitted() {
            return false;
        }

        @Override
        public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {
            // The handler is fetched on every call rather than kept in the constant, so whatever
            // the factory returns at that moment is used.
            PrivilegeHandlerFactory.getRoleErrorHandler().handler(req, res);
        }

        public String toString() {
            return "VOTE:MP_ROLE_ERROR";
        }
    };

    public static final PrivilegeVote MP_AUTH_ERROR = new PrivilegeVote() {

        @Override
        public boolean isPermitted() {
            return false;
        }

        @Override
        public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {
            // Same pattern as the role error vote, with the factory's authentication error
            // handler.
            PrivilegeHandlerFactory.getAuthErrorHandler().handler(req, res);
        }

        public String toString() {
            return "VOTE:MP_AUTH_ERROR";
        }
    };

    public static final PrivilegeVote MP_AUTH_TIMEOUT = new PrivilegeVote() {

        @Override
        public boolean isPermitted() {
            return false;
        }

        @Override
        public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {
            // Same pattern again, with the factory's timeout handler.
            PrivilegeHandlerFactory.getAuthTimeoutHandler().handler(req, res);
        }

        public String toString() {
            return "VOTE:MP_AUTH_TIMEOUT";
        }
    };




}

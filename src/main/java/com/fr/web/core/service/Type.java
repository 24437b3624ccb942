/*
 * A mutable holder passed into a printer offset look-up so that it can report an address beside
 * the list.
 */
package com.fr.web.core.service;

/**
 * Carries, out of a printer offset look-up, the client address whose saved offset was found.
 */
public class Type {

    private String ip;

    public Type() {
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }
}

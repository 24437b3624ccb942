/*
 * Checks that Browser reads a user agent string to tell Internet Explorer versions apart and to
 * set its layout flags.
 */
package com.fr.stable.web;

import org.junit.Assert;
import org.junit.Test;

public class BrowserTest {

    @Test
    public void ieVersions() {
        Browser ie7 = new Browser("Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.1)");
        Assert.assertTrue(ie7.isIE());
        // IE 7 is treated as quirks mode and needs centring wrapped. IE 11, recognised by its
        // Trident token without MSIE, is not treated as quirks mode.
        Assert.assertTrue(ie7.isQuirksModel());
        Assert.assertTrue(ie7.shouldWrapCenter());
        Browser ie11 = new Browser("Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0) like Gecko");
        Assert.assertTrue(ie11.isIE());
        Assert.assertFalse(ie11.isQuirksModel());
        Browser chrome = new Browser("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/120.0 Safari/537.36");
        Assert.assertFalse(chrome.isIE());
        Assert.assertFalse(chrome.shouldRelativePosition4ZoomCSS());
        // A null user agent is not IE.
        Assert.assertFalse(new Browser(null).isIE());
    }
}

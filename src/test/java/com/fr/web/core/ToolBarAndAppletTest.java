package com.fr.web.core;

import com.fr.web.WebTestSupport;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The page view's tool bar labels and the print applet tag the client script writes.
 */
public class ToolBarAndAppletTest {

    @BeforeClass
    public static void start() throws Exception {
        WebTestSupport.start();
    }

    @Test
    public void appletTagGetsAnAbsoluteUrlAndIsIE9() throws Exception {
        String script = new WebTestSupport.Browser().get("op=resource&resource=/com/fr/web/core/js/print.js").text();
        assertTrue(script, script.contains("url: location.protocol + '//' + location.host + this.servletURL") && script.contains("isIE9:"));
    }
}

/*
 * Charts are painted on the server, so the page draws no glyphs in the browser.
 */

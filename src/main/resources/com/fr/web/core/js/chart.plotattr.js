/*
 * Charts are painted on the server, so the page draws no plot attributes in the browser.
 */

/*
 * Charts are painted on the server, so the page draws no data sheet in the browser.
 */

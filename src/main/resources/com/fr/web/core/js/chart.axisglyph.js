/*
 * Charts are painted on the server, so the page draws no axes in the browser.
 */

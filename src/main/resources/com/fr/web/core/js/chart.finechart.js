/*
 * Charts are painted on the server, so the page draws no chart in the browser.
 */

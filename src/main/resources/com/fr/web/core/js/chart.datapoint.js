/*
 * Charts are painted on the server, so the page draws no data points in the browser.
 */

/*
 * Charts are painted on the server, so the page draws no data series in the browser.
 */

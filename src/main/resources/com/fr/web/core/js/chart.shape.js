/*
 * Charts are painted on the server, so the page draws no shapes in the browser.
 */

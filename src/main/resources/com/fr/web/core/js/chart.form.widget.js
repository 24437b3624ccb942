/*
 * Charts are painted on the server, so the page draws no chart of a form widget in the browser.
 */

/*
 * Charts are painted on the server, so the page draws no legend in the browser.
 */

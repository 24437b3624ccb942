/*
 * Charts are painted on the server, so the page shows no chart tooltips in the browser.
 */

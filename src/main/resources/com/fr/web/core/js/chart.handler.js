/*
 * Charts are painted on the server, so the page handles no chart events in the browser.
 */

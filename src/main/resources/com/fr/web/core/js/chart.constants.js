/*
 * Charts are painted on the server, so the page needs no chart constants in the browser.
 */

/*
 * Charts are painted on the server, so old Internet Explorer needs no canvas emulation.
 */

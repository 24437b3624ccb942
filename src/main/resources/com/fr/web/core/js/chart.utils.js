/*
 * Chart scripts of the page. Charts are painted on the server (see chart.report.widget.js);
 * this file holds their namespace.
 */
FR.Chart = FR.Chart || {};

/*
 * Charts in report cells. The server paints them into the page (a cell holding charts is a td
 * with a chartID); here the page asks the server to show another chart of a cell's collection
 * (op=chart&cmd=change_selected) or to refresh a chart (op=chart_auto_refresh&cmd=refresh), and
 * shows the page again, painted anew.
 */
FR.addPaneMembers({
    changeChartSelected: function (chartID, selectedIndex) {
        var pane = this;
        this.request("chart", "change_selected", {
            chartpainter_id_web_change_selected: chartID,
            selectedValue: selectedIndex
        }, function () {
            pane.loadContentPane();
        });
    },

    /*
     * Asks the server for the chart's configuration; a chart that refreshes itself every n
     * seconds (autoRefreshTime) is painted again after that time.
     */
    refreshChart: function (chartID) {
        var pane = this;
        this.request("chart_auto_refresh", "refresh", {chartID: chartID}, function (text) {
            var config;
            try {
                config = JSON.parse(text);
            } catch (e) {
                return;
            }
            var chart = config.charts && config.charts[config.selectedIndex || 0];
            var seconds = chart ? parseInt(chart.autoRefreshTime, 10) : 0;
            if (seconds > 0) {
                setTimeout(function () {
                    pane.loadContentPane();
                }, seconds * 1000);
            }
        });
    }
});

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
     * seconds (autoRefreshTime) is painted again after that time (one reload of the page for all
     * of its charts).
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
            if (seconds > 0 && !pane.chartRefreshTimer) {
                pane.chartRefreshTimer = setTimeout(function () {
                    pane.chartRefreshTimer = null;
                    pane.loadContentPane();
                }, seconds * 1000);
            }
        });
    }
});

/* each chart of a page shown asks for its configuration, to be refreshed when it says so */
FR.pane.on('afterload', function () {
    var pane = _g();
    var cells = document.querySelectorAll('#fr-content [chartID]');
    for (var i = 0; i < cells.length; i++) {
        pane.refreshChart(cells[i].getAttribute('chartID'));
    }
});

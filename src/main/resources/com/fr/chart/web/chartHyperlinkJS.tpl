(function(options) {
    var pane = _g();
    var params = {sessionID: pane.sessionID, sourceID: "${sourceID}"};
    var pairs = "${paraPath}".split("&");
    for (var i = 0; i < pairs.length; i++) {
        var pair = pairs[i].split("=");
        if (pair[0]) {
            params[pair[0]] = pair.slice(1).join("=");
        }
    }
    pane.request("chart", "${chartCMD}", params, options.success);
})({${successFunction}});

(function(options) {
    var params = {sourceID: "${sourceID}"};
    var pairs = "${paraPath}".split("&");
    for (var i = 0; i < pairs.length; i++) {
        var pair = pairs[i].split("=");
        if (pair[0]) {
            params[pair[0]] = pair.slice(1).join("=");
        }
    }
    _g().request("chart", "${chartCMD}", params, options.success);
})({${successFunction}});

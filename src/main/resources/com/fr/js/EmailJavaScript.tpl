(function(options) {
    var pane = _g();
    pane.request("fr_email", "send_js", {
        sessionID: pane.sessionID,
        xmlconf: options.xmlconf,
        paraMap: JSON.stringify(options.paraMap || {})
    }, function(text) {
        var result = JSON.parse(text);
        alert(result.success ? "The mail is sent." : result.message);
    });
})({xmlconf:
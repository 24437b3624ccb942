(function(options) {
    _g().request("fr_email", "send_js", {
        xmlconf: options.xmlconf,
        paraMap: JSON.stringify(options.paraMap || {})
    }, function(text) {
        var result = JSON.parse(text);
        FR.Msg.toast(result.success ? FR.i18nText("Email-Sent") : result.message);
    });
})({xmlconf:
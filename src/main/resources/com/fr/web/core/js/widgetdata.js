/*
 * The data of the page's widgets (op=fr_page&cmd=widget_data) and the dialog of a pop-up chart link.
 */
FR.addPaneMembers({
    /**
     * Loads the choices of the combo box widgetName (an editor in a cell of the template) into the select
     * element: those whose value or text matches filter (all without one), at most limit of them (all
     * without one). callback, when given, gets the choices ([{value, text}]).
     */
    loadComboBoxChoices: function(widgetName, select, filter, limit, callback) {
        var params = {widgetname: widgetName};
        if (filter) {
            params.filter = FR.cjkEncode(filter);
        }
        if (limit) {
            params.startIndex = 0;
            params.limitIndex = limit;
        }
        this.request("fr_page", "widget_data", params, function(text) {
            var choices = JSON.parse(text);
            select.options.length = 0;
            for (var i = 0; i < choices.length; i++) {
                select.options.add(new Option(choices[i].text, choices[i].value));
            }
            if (callback) {
                callback(choices);
            }
        });
    }
});

/**
 * Shows the answer of a pop-up chart link ({title, width, height, html}) in a dialog over the page.
 */
FR.showIframeDialog = function(text) {
    var config = JSON.parse(text);
    var dialog = document.createElement("div");
    dialog.style.cssText = "position:fixed;left:40px;top:40px;z-index:1000;background:#fff;border:1px solid #888;padding:4px;";
    var bar = document.createElement("div");
    bar.appendChild(document.createTextNode(config.title || ""));
    var close = document.createElement("button");
    close.appendChild(document.createTextNode("x"));
    close.style.cssText = "float:right;";
    close.onclick = function() {
        document.body.removeChild(dialog);
    };
    bar.appendChild(close);
    dialog.appendChild(bar);
    var frame = document.createElement("iframe");
    frame.width = config.width;
    frame.height = config.height;
    frame.style.border = "0";
    frame.srcdoc = config.html;
    dialog.appendChild(frame);
    document.body.appendChild(dialog);
};

/**
 * The form that the commit-to-database action (Commit2DBJavaScript) writes through when the cell or widget
 * running it has no form of its own: dbCommit sends the action's own XML to op=fr_dbcommit, with the
 * page's session, its callback action's XML and its feedback values, shows the failure the server
 * answers, and after a commit runs the callback's script that the server answers, on the scope given.
 */
FR.Form = function() {
};
FR.Form.prototype.dbCommit = function(config, scope) {
    var params = {xmlconf: FR.cjkEncode(config.xmlconf), callback: config.callback ? FR.cjkEncode(config.callback) : null,
        feedbackMap: config.feedbackMap ? FR.cjkEncode(JSON.stringify(config.feedbackMap)) : null};
    FR.pane.request("fr_dbcommit", "commit", params, function(text) {
        var result = JSON.parse(text);
        FR.Msg.toast(result.success ? FR.i18nText("Commit success") : result.message);
        if (result.callback) {
            new Function(result.callback).call(scope);
        }
    });
};

/* a cell's hyperlink runs with its td as this; the action scripts read the form or the write pane from this.options */
FR.pane.on("afterload", function() {
    var cells = document.querySelectorAll("#fr-content td[onclick]");
    for (var i = 0; i < cells.length; i++) {
        cells[i].options = {write: FR.pane.type === "write" ? FR.pane : null};
    }
});

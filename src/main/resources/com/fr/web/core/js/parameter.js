/*
 * The parameter dialog of the view pane: parameterDialog asks the server for the dialog of the template's
 * parameters and shows it over the page; its submit sends the values (packed as JSON in __parameters__),
 * and when the server takes them the report is computed again and the pane loads its page.
 * FR.init opens the dialog first when the server's configuration says the template shows it.
 */
(function () {
    /* undoes the server's CJK encoding: [4e2d,6587] gives the characters of those hex codes */
    FR.cjkDecode = function (text) {
        return String(text).replace(/\[([0-9a-fA-F]{1,4}(,[0-9a-fA-F]{1,4})*)\]/g, function (all, codes) {
            var parts = codes.split(','), out = '';
            for (var i = 0; i < parts.length; i++) {
                out += String.fromCharCode(parseInt(parts[i], 16));
            }
            return out;
        });
    };

    FR.addPaneMembers({
        /**
         * @param url the dialog's URL, or nothing for this pane's session
         * @param values values to put in the dialog's fields, names and values CJK-encoded
         * @param complete called with the server's answer once it took the values; loads the pane when not given
         */
        parameterDialog: function (url, values, complete) {
            var self = this;
            var show = function (html) {
                self.showParameterDialog(html, values || {}, complete);
            };
            if (url && url.indexOf('sessionID=') !== -1 && !/sessionID=(&|$)/.test(url)) {
                var xhr = new XMLHttpRequest();
                xhr.open('GET', url, true);
                xhr.onreadystatechange = function () {
                    if (xhr.readyState === 4 && xhr.status === 200) {
                        show(xhr.responseText);
                    }
                };
                xhr.send(null);
            } else {
                this.request('fr_dialog', 'parameters_d', {}, show);
            }
        },
        showParameterDialog: function (html, values, complete) {
            var self = this;
            var box = document.getElementById('fr-parameter-dialog');
            if (!box) {
                box = document.createElement('div');
                box.id = 'fr-parameter-dialog';
                box.style.cssText = 'position:fixed;top:40px;left:50%;transform:translateX(-50%);padding:10px;'
                    + 'background:#eee;border:1px solid #999;z-index:90';
                document.body.appendChild(box);
            }
            box.innerHTML = html;
            box.style.display = '';
            var form = box.getElementsByTagName('form')[0];
            for (var key in values) {
                if (values.hasOwnProperty(key) && form.elements[FR.cjkDecode(key)]) {
                    form.elements[FR.cjkDecode(key)].value = FR.cjkDecode(values[key]);
                }
            }
            form.onsubmit = function () {
                var parameters = {};
                for (var i = 0; i < form.elements.length; i++) {
                    var field = form.elements[i];
                    if (field.name && field.type !== 'hidden' && field.type !== 'submit') {
                        parameters[FR.cjkEncode(field.name)] = FR.cjkEncode(field.value);
                    }
                }
                self.request('fr_dialog', 'parameters_d', {__parameters__: JSON.stringify(parameters)}, function (text) {
                    var result = JSON.parse(text);
                    if (!result.success) {
                        FR.Msg.toast(result.message);
                        return;
                    }
                    box.style.display = 'none';
                    if (complete) {
                        complete(text, 'success');
                    } else {
                        self.loadContentPane();
                    }
                });
                return false;
            };
        }
    });

    var init = FR.init;
    FR.init = function (config) {
        init(config);
        if (config.parameter && config.parameter.showWindow) {
            _g().parameterDialog();
        }
    };
})();

/*
 * The form page: lays the form's widgets out from their JSON configuration; an editor's new value goes to the
 * server (op=fr_form&cmd=form_change), which answers the HTML of the element cases computed again with it.
 */
(function () {
    FR.addPaneMembers({
        initForm: function (widgets, formlet) {
            var content = document.getElementById('fr-content');
            this.formlet = formlet;
            this.formWidgets = {};
            for (var i = 0; i < widgets.length; i++) {
                this.addFormWidget(widgets[i], content);
            }
            this.fireEvent('afterload');
        },
        addFormWidget: function (conf, parent) {
            var self = this, dom = document.createElement('div'), widget = {options: conf, dom: dom};
            dom.className = 'fr-form-widget';
            dom.style.cssText = 'margin:4px 0';
            if (conf.invisible) {
                dom.style.display = 'none';
            }
            if (conf.type === 'elementcase') {
                dom.innerHTML = conf.html;
            } else if (conf.type === 'button' || conf.type === 'freebutton') {
                var button = document.createElement('button');
                button.textContent = FR.text(conf.text);
                button.disabled = conf.disabled;
                dom.appendChild(button);
            } else if (conf.type !== 'label') {
                var label = document.createElement('label');
                label.textContent = conf.widgetName + ' ';
                widget.input = document.createElement('input');
                widget.input.name = conf.widgetName;
                widget.input.value = conf.value == null ? '' : conf.value;
                widget.input.disabled = conf.disabled;
                widget.input.addEventListener('change', function () {
                    var values = {};
                    values[FR.cjkEncode(conf.widgetName)] = FR.cjkEncode(widget.input.value);
                    self.changeForm(values);
                });
                label.appendChild(widget.input);
                dom.appendChild(label);
                if (conf.type === 'combocheckbox') {
                    this.addComboChoices(widget);
                }
            }
            /* the widget's events: a button's click, an editor's beforeedit, afteredit and stopedit, afterinit once shown */
            var events = {click: 'click', beforeedit: 'focus', afteredit: 'change', stopedit: 'blur'},
                target = button || widget.input, afterinit = [];
            for (var i = 0; conf.listeners && i < conf.listeners.length; i++) {
                var action = FR.toFunction(conf.listeners[i].action).createDelegate(widget, []);
                if (conf.listeners[i].eventName === 'afterinit') {
                    afterinit.push(action);
                } else if (target && events[conf.listeners[i].eventName]) {
                    target.addEventListener(events[conf.listeners[i].eventName], action);
                }
            }
            parent.appendChild(dom);
            this.formWidgets[conf.widgetName] = widget;
            for (var j = 0; j < afterinit.length; j++) {
                afterinit[j]();
            }
        },
        /* a combo box: under its field, the choices of its dictionary that match what is typed there, as on the write
           page (loadComboBoxChoices); the chosen ones, joined by its delimiter, become its value, as a change of the field */
        addComboChoices: function (widget) {
            var self = this, input = widget.input, select = document.createElement('select'),
                delimiter = widget.options.delimiter || ',';
            select.multiple = true;
            select.disabled = input.disabled;
            function markChosen() {
                var chosen = input.value.split(delimiter);
                for (var i = 0; i < select.options.length; i++) {
                    select.options[i].selected = chosen.indexOf(select.options[i].value) !== -1;
                }
            }
            input.addEventListener('keyup', function () {
                self.loadComboBoxChoices(widget.options.widgetUrl, select, input.value, null, markChosen);
            });
            select.addEventListener('change', function () {
                var values = [];
                for (var i = 0; i < select.options.length; i++) {
                    if (select.options[i].selected) {
                        values.push(select.options[i].value);
                    }
                }
                input.value = values.join(delimiter);
                input.dispatchEvent(new Event('change'));
            });
            this.on('afterload', markChosen);
            widget.dom.appendChild(select);
            this.loadComboBoxChoices(widget.options.widgetUrl, select, null, null, markChosen);
        },
        /* gives widgets new values and shows the element cases that depend on them; with widgetName (a form
           hyperlink) the values are parameters of any name and that element case is shown again too */
        changeForm: function (values, widgetName) {
            var self = this;
            this.request('fr_form', 'form_change', {__parameters__: JSON.stringify(values), widgetname: widgetName}, function (text) {
                var cases = JSON.parse(text);
                for (var name in cases) {
                    if (cases.hasOwnProperty(name) && self.formWidgets[name]) {
                        self.formWidgets[name].dom.innerHTML = cases[name];
                    }
                }
                self.fireEvent('afterload');
            });
        },
        /* the submit button: sends every editor's value */
        submitForm: function () {
            var values = {};
            for (var name in this.formWidgets) {
                if (this.formWidgets.hasOwnProperty(name) && this.formWidgets[name].input) {
                    values[FR.cjkEncode(name)] = FR.cjkEncode(this.formWidgets[name].input.value);
                }
            }
            this.changeForm(values);
        }
    });
    /* a form hyperlink (com.fr.js.FormHyperlink): the named widget of this form is shown again with the link's
       parameters, in place (_self), else the form opens with them in the target frame */
    FR.doHyperlinkByForm = function (widgetName, params, target, features) {
        var pane = _g(), all = {formlet: pane.formlet};
        for (var key in params) {
            if (params.hasOwnProperty(key)) {
                all[key] = params[key];
                var widget = pane.formWidgets[key.toUpperCase()];
                if (target === '_self' && widget && widget.input) {
                    widget.input.value = params[key];
                }
            }
        }
        if (target === '_self') {
            pane.changeForm(params || {}, widgetName);
        } else {
            FR.openURL(all, target, features);
        }
    };
})();

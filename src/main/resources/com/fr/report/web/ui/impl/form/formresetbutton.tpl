var pane = _g(), values = {};
for (var name in pane.formWidgets) {
    var widget = pane.formWidgets[name];
    if (pane.formWidgets.hasOwnProperty(name) && widget.input) {
        widget.input.value = widget.options.value == null ? '' : widget.options.value;
        values[name] = widget.input.value;
    }
}
pane.changeForm(values);

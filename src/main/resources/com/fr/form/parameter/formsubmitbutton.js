var form = this.options.form;
if (form) {
    form.submit();
}

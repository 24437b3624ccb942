this.options.form.submit();

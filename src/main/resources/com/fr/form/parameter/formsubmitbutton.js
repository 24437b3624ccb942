_g().submitForm();

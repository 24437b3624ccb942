_g().parameterDialog("${url}", ${data}, ${complete});

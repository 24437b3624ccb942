/*
 * Writes a Java applet into the page, for the applet print: deployJava.runApplet(attributes, parameters).
 */
var deployJava = {
    runApplet: function (attributes, parameters) {
        var applet = document.createElement('applet');
        for (var name in attributes) {
            if (attributes.hasOwnProperty(name)) {
                applet.setAttribute(name, attributes[name]);
            }
        }
        for (var key in parameters) {
            if (parameters.hasOwnProperty(key)) {
                var param = document.createElement('param');
                param.name = key;
                param.value = parameters[key];
                applet.appendChild(param);
            }
        }
        document.body.appendChild(applet);
    }
};

/*
 * Printing from the view pane: PDF and Flash print open the session's pages for the browser to print, the
 * applet prints them on the client's printer, and server print prints them on the server's printer.
 */
FR.addPaneMembers({
    pdfPrint: function (nopopup) {
        this.request('fr_log', 'record_print', {type: 'pdf'});
        this.open({op: 'fr_pdfprint', cmd: 'print'}, String(nopopup) === 'true' ? '_self' : '_blank');
    },
    flashPrint: function () {
        this.request('fr_log', 'record_print', {type: 'flash'});
        this.open({op: 'fr_flashprint', cmd: 'print'});
    },
    appletPrint: function () {
        this.request('fr_log', 'record_print', {type: 'applet'});
        // the applet opens url with java.net.URL, which needs it absolute, and reads isIE9 ("9.0" in IE 9)
        deployJava.runApplet({code: 'com.fr.print.PrintApplet', width: 1, height: 1},
            {url: location.protocol + '//' + location.host + this.servletURL + '?op=fr_applet&cmd=print&sessionID=' + this.sessionID,
                isIE9: /MSIE 9\.0/.test(navigator.userAgent) ? '9.0' : ''});
    },
    printPreview: function () {
        this.open({op: 'fr_pdfprint', cmd: 'print'});
    },
    pageSetup: function () {
        this.appletPrint();
    },
    printReportServer: function () {
        this.request('fr_page', 'print_server', {}, function (text) {
            var result = JSON.parse(text);
            FR.Msg.toast(result.success ? FR.i18nText('Print-Done') : result.message);
        });
    },
    SetPrinterOffset: function () {
        var x = window.prompt('X (mm)', '0'), y;
        if (x === null || (y = window.prompt('Y (mm)', '0')) === null) {
            return;
        }
        this.request('fr_printer_offset', 'save_offset',
            {cptname: document.title, offsetX: x, offsetY: y}, function (text) {
                FR.Msg.toast(text);
            });
    }
});

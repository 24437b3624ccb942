/*
 * The analysis view (type "view"): the Edit button turns editing on and off; while it is on, a click on a
 * cell asks for its new value, and the edit is sent to the server's analysis sheet (op=fr_view&cmd=edit_cell)
 * as the XML the server reads: <CellElementList><C c r vd ff fs fc ft br bg ta va><O>value</O></C></CellElementList>.
 * The page is then shown again with the edit.
 */
FR.addPaneMembers({
    edit: function () {
        var self = this, content = document.getElementById('fr-content');
        this.editing = !this.editing;
        if (!this.editClick) {
            this.editClick = function (e) {
                var td = e.target.closest ? e.target.closest('td[id]') : null;
                var m = td ? /^(\d+)-(\d+)-(\d+)$/.exec(td.id) : null;
                if (!self.editing || !m) {
                    return;
                }
                // while editing, a click edits the cell and runs none of its hyperlinks
                e.stopPropagation();
                var value = window.prompt(FR.i18nText('Edit'), td.textContent);
                if (value !== null) {
                    self.editAnalyCell(parseInt(m[1], 10), parseInt(m[2], 10), {value: value}, parseInt(m[3], 10));
                }
            };
            content.addEventListener('click', this.editClick, true);
        }
        FR.Msg.toast(FR.i18nText('Edit') + (this.editing ? ': on' : ': off'));
    },
    /*
     * attrs: value, fontName, fontSize, fontColor ('#rrggbb'), fontStyle (2 bold, 4 italic, 8 underline,
     * 16 strikethrough), border (2 top, 4 right, 8 bottom, 16 left), background ('#rrggbb'),
     * horizontalAlignment (0 left, 1 center, 2 right), verticalAlignment (0 top, 1 center, 2 bottom)
     */
    editAnalyCell: function (column, row, attrs, reportIndex) {
        var self = this, names = {fontName: 'ff', fontSize: 'fs', fontColor: 'fc', fontStyle: 'ft', border: 'br',
            background: 'bg', horizontalAlignment: 'ta', verticalAlignment: 'va'};
        var xml = '<C c="' + column + '" r="' + row + '"' + (attrs.value !== undefined ? ' vd="1"' : '');
        for (var key in names) {
            if (names.hasOwnProperty(key) && attrs[key] != null) {
                xml += ' ' + names[key] + '="' + FR.xmlText(String(attrs[key])) + '"';
            }
        }
        xml += '>' + (attrs.value !== undefined ? '<O><![CDATA[' + String(attrs.value).replace(/]]>/g, ']]]]><![CDATA[>') + ']]></O>' : '') + '</C>';
        this.request('fr_view', 'edit_cell', {reportIndex: reportIndex || 0, editcells: FR.cjkEncode('<CellElementList>' + xml + '</CellElementList>')},
            function () {
                self.loadContentPane();
            });
    }
});

FR.xmlText = function (text) {
    return text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;');
};

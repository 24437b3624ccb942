/*
 * The write view: the write cells of the page become editors; what the user enters, the rows added and
 * deleted go to the session (op=fr_write), and the tool bar verifies and submits the session's report.
 */
(function () {
    /* the write buttons' scripts name the pane contentPane (Undo and Redo keep themselves on it) */
    window.contentPane = FR.pane;
    var pageShow = FR.Pane.prototype.showPage;
    function editorValue(cell, input) {
        var text = input.value;
        if (cell.widget && cell.widget.type === 'number') {
            return text === '' ? null : Number(text);
        }
        return text;
    }

    /* the write view's answers hold the widgets' listeners as functions, which JSON.parse refuses */
    function decode(text) {
        return eval('(' + text + ')');
    }

    FR.addPaneMembers({
        showPage: function (page) {
            pageShow.call(this, page);
            if (this.type === 'write') {
                this.writeCells = page.cells || {};
                this.editedCells = this.editedCells || [];
                this.buildEditors();
            }
        },
        buildEditors: function () {
            var self = this;
            for (var id in this.writeCells) {
                if (!this.writeCells.hasOwnProperty(id)) {
                    continue;
                }
                var td = document.getElementById(id);
                if (!td) {
                    continue;
                }
                var widget = this.writeCells[id].widget;
                if (widget && widget.type === 'button') {
                    this.buildButton(widget, td);
                    continue;
                }
                if (widget && widget.type === 'combocheckbox') {
                    this.buildComboBox(id, this.writeCells[id], td);
                    continue;
                }
                (function (id, cell, td) {
                    var input = document.createElement('input');
                    input.type = cell.widget && cell.widget.type === 'number' ? 'number' : 'text';
                    var raw = cell.realValue != null ? cell.realValue : (cell.value || '');
                    // a cell with a present shows the present's result (value), and while it is edited the value it submits
                    input.value = cell.present ? cell.value : raw;
                    input.style.cssText = 'width:100%;box-sizing:border-box;border:0';
                    input.addEventListener('focus', function () {
                        self.currentCell = id;
                        if (cell.present) {
                            input.value = cell.realValue != null ? cell.realValue : '';
                        }
                    });
                    input.addEventListener('blur', function () {
                        if (cell.present && cell.realValue === raw) {
                            input.value = cell.value;
                        }
                    });
                    input.addEventListener('change', function () {
                        self.editCell(id, cell, editorValue(cell, input));
                    });
                    td.innerHTML = '';
                    td.appendChild(input);
                })(id, this.writeCells[id], td);
            }
        },
        /* a button in a cell (append or delete row): its click listeners run with the widget's options as this.options */
        buildButton: function (widget, td) {
            var button = document.createElement('button');
            button.textContent = FR.text(widget.text) || widget.value || '';
            for (var i = 0; widget.listeners && i < widget.listeners.length; i++) {
                if (widget.listeners[i].eventName === 'click') {
                    button.addEventListener('click', FR.toFunction(widget.listeners[i].action).createDelegate({options: widget}, []));
                }
            }
            td.innerHTML = '';
            td.appendChild(button);
        },
        /* the user gave the cell a new value: it goes to the undo stack and to the session */
        editCell: function (id, cell, value) {
            var old = cell.realValue != null ? cell.realValue : (cell.value || '');
            cell.realValue = value;
            this.undoStack = this.undoStack || [];
            this.undoStack.push({id: id, oldValue: old, newValue: value});
            this.redoStack = [];
            this.queueEdit(id, value);
        },
        /*
         * A combo box over a dictionary: its choices come from the server (loadComboBoxChoices), filtered by
         * what is typed above them; the chosen values, joined by the widget's delimiter, are the cell's value.
         */
        buildComboBox: function (id, cell, td) {
            var self = this, widget = cell.widget;
            var filter = document.createElement('input');
            var select = document.createElement('select');
            filter.type = 'text';
            filter.style.cssText = 'width:100%;box-sizing:border-box;border:0';
            select.multiple = true;
            select.style.cssText = 'width:100%;box-sizing:border-box';
            function markChosen() {
                var value = cell.realValue !== undefined ? cell.realValue : cell.value;
                var chosen = String(value == null ? '' : value).split(widget.delimiter || ',');
                for (var i = 0; i < select.options.length; i++) {
                    select.options[i].selected = chosen.indexOf(select.options[i].value) !== -1;
                }
            }
            function load() {
                self.loadComboBoxChoices(widget.widgetUrl, select, filter.value, null, markChosen);
            }
            filter.addEventListener('keyup', load);
            select.addEventListener('focus', function () {
                self.currentCell = id;
            });
            select.addEventListener('change', function () {
                var values = [];
                for (var i = 0; i < select.options.length; i++) {
                    if (select.options[i].selected) {
                        values.push(select.options[i].value);
                    }
                }
                self.editCell(id, cell, values.join(widget.delimiter || ','));
            });
            td.markChosen = markChosen;
            td.innerHTML = '';
            td.appendChild(filter);
            td.appendChild(select);
            load();
        },
        queueEdit: function (id, value) {
            var parts = id.split('-');
            this.editedCells.push({location: parts[0], reportIndex: parseInt(parts[1], 10), value: value});
        },
        /* sends the queued edits to the session, then runs callback */
        flushCells: function (callback) {
            var cells = this.editedCells || [];
            this.editedCells = [];
            if (cells.length === 0) {
                if (callback) {
                    callback();
                }
                return;
            }
            this.request('fr_write', 'write_cells', {cells: FR.cjkEncode(JSON.stringify(cells))}, function () {
                if (callback) {
                    callback();
                }
            });
        },
        writeRequest: function (cmd, params, callback) {
            var self = this;
            this.flushCells(function () {
                self.request('fr_write', cmd, params, function (text) {
                    callback.call(self, decode(text));
                });
            });
        },
        showVerifyInfo: function (result) {
            var info = result.verifyInfo || [];
            var messages = [];
            for (var i = 0; i < info.length; i++) {
                messages.push(info[i].message + (info[i].columnRows.length ? ' (' + info[i].columnRows.join(',') + ')' : ''));
            }
            FR.Msg.toast(messages.join('\n'));
        },
        verifyReport: function () {
            this.writeRequest('verify', {}, function (result) {
                if (result.success) {
                    FR.Msg.toast(FR.text('Verify success'));
                } else {
                    this.showVerifyInfo(result);
                }
            });
        },
        submitReport: function (ignoreVerify) {
            this.writeRequest('submit', {ignoreVerify: ignoreVerify ? 'true' : 'false'}, function (result) {
                if (result.success) {
                    FR.Msg.toast(FR.text('Submit success'));
                    this.loadWriteContent();
                } else if (result.verifyInfo) {
                    this.showVerifyInfo(result);
                } else {
                    FR.Msg.toast(result.message);
                }
            });
        },
        /* the forced submit (SubmitForcibly, a Submit that does not verify) */
        writeReport: function () {
            this.submitReport(true);
        },
        verifyAndWriteReport: function () {
            this.submitReport(false);
        },
        writeReportIgnoreVerify: function () {
            this.submitReport(true);
        },
        loadWriteContent: function () {
            this.writeRequest('write_content', {}, function (page) {
                this.showPage(page);
            });
        },
        appendReportRow: function (location, reportIndex, count) {
            this.writeRequest('append_row', {location: location, reportIndex: reportIndex || 0, count: count || 1}, function (page) {
                this.showPage(page);
            });
        },
        deleteReportRow: function (location, reportIndex) {
            this.writeRequest('delete_row', {location: location, reportIndex: reportIndex || 0}, function (page) {
                this.showPage(page);
            });
        },
        appendReportRC: function (count) {
            if (this.currentCell) {
                var parts = this.currentCell.split('-');
                this.appendReportRow(parts[0], parts[1], count);
            }
        },
        deleteReportRC: function () {
            if (this.currentCell) {
                var parts = this.currentCell.split('-');
                this.deleteReportRow(parts[0], parts[1]);
            }
        },
        setEditorValue: function (id, value) {
            var td = document.getElementById(id);
            var input = td && td.getElementsByTagName('input')[0];
            if (this.writeCells[id]) {
                this.writeCells[id].realValue = value;
            }
            if (td && td.markChosen) {
                td.markChosen();
            } else if (input) {
                input.value = value == null ? '' : value;
            }
            this.queueEdit(id, value);
        },
        undo: function () {
            var edit = (this.undoStack || []).pop();
            if (edit) {
                this.setEditorValue(edit.id, edit.oldValue);
                (this.redoStack = this.redoStack || []).push(edit);
            }
        },
        redo: function () {
            var edit = (this.redoStack || []).pop();
            if (edit) {
                this.setEditorValue(edit.id, edit.newValue);
                this.undoStack.push(edit);
            }
        },
        clear: function () {
            for (var id in this.writeCells) {
                if (this.writeCells.hasOwnProperty(id)) {
                    this.setEditorValue(id, null);
                }
            }
        },
        stashData: function () {
            this.flushCells(function () {
                FR.Msg.toast(FR.text('Saved'));
            });
        },
        /* the import button's init script hands the button to the pane */
        initExcelButton: function (button) {
            this.excelButton = button;
        },
        importExcelData: function () {
            var self = this;
            var file = document.createElement('input');
            file.type = 'file';
            file.accept = '.xls,.xlsx';
            file.addEventListener('change', function () {
                if (!file.files.length) {
                    return;
                }
                var form = new FormData();
                form.append('file', file.files[0]);
                var xhr = new XMLHttpRequest();
                xhr.open('POST', FR.servletURL + '?' + FR.encodeParameters({op: 'fr_write', cmd: 'import_excel', sessionID: self.sessionID}), true);
                xhr.onreadystatechange = function () {
                    if (xhr.readyState === 4 && xhr.status === 200) {
                        var page = decode(xhr.responseText);
                        if (page.html != null) {
                            self.showPage(page);
                        } else {
                            FR.Msg.toast(page.message);
                        }
                    }
                };
                self.flushCells(function () {
                    xhr.send(form);
                });
            });
            file.click();
        }
    });
})();

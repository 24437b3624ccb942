/*
 * The web client's base: the FR namespace, the view pane that _g() answers, and the tool bar built from
 * the server's JSON configuration. Modules add pane members from their own scripts with FR.addPaneMembers.
 */
(function () {
    var FR = window.FR = window.FR || {};

    Function.prototype.createDelegate = function (scope, args, appendArgs) {
        var fn = this;
        return function () {
            var callArgs = args || arguments;
            if (appendArgs === true) {
                callArgs = Array.prototype.slice.call(arguments).concat(args || []);
            }
            return fn.apply(scope || window, callArgs);
        };
    };

    FR.keyCode = {ENTER: 13, ESC: 27};
    FR.i18n = FR.i18n || {};
    FR.i18nText = function (key) {
        return FR.i18n[key] || String(key).replace(/^.*-/, '').replace(/[\[\]_]/g, ' ').trim();
    };
    /* a text the server gives as =i18n("key"), or as several of them joined (=i18n("Add")=i18n("Record")) */
    FR.text = function (text) {
        return /^=i18n\(".*"\)$/.test(text || '') ? text.replace(/=i18n\("(.*?)"\)/g, function (m, key) {
            return ' ' + FR.i18nText(key);
        }).trim() : (text || '');
    };
    FR.number2Percentage = function (n) {
        return Math.round(n * 100) + '%';
    };
    FR.tc = function (fn, scope) {
        try {
            return fn.call(scope);
        } catch (ex) {
            FR.Msg.toast(ex.message);
        }
    };
    FR.Msg = {
        toast: function (message) {
            var box = document.getElementById('fr-toast');
            if (!box) {
                box = document.createElement('div');
                box.id = 'fr-toast';
                box.style.cssText = 'position:fixed;top:8px;right:8px;padding:6px 10px;background:#333;color:#fff;z-index:99';
                document.body.appendChild(box);
            }
            box.textContent = message;
            box.style.display = '';
            clearTimeout(box.timer);
            box.timer = setTimeout(function () {
                box.style.display = 'none';
            }, 4000);
        },
        alert: function (title, message) {
            window.alert(message === undefined ? title : message);
        }
    };

    FR.encodeParameters = function (params) {
        var parts = [];
        for (var key in params) {
            if (params.hasOwnProperty(key) && params[key] != null) {
                parts.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
            }
        }
        return parts.join('&');
    };
    /* the server's CJK encoding (CodeUtils.cjkEncode) of what the client sends: each character above 127, "[" and "]"
       become their hex codes in brackets, [4e2d,6587], so the server's decoding gives the text back as typed */
    FR.cjkEncode = function (text) {
        return String(text).replace(/[\[\]\u0080-\uffff]+/g, function (run) {
            var codes = [];
            for (var i = 0; i < run.length; i++) {
                codes.push(run.charCodeAt(i).toString(16));
            }
            return '[' + codes.join(',') + ']';
        });
    };
    FR.servletURL = '';
    FR.ajax = function (params, callback) {
        var xhr = new XMLHttpRequest();
        xhr.open('POST', FR.servletURL, true);
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
        xhr.onreadystatechange = function () {
            if (xhr.readyState === 4) {
                if (xhr.status === 200) {
                    if (callback) {
                        callback(xhr.responseText);
                    }
                } else {
                    FR.Msg.toast(xhr.responseText.replace(/<[^>]*>/g, ''));
                }
            }
        };
        xhr.send(FR.encodeParameters(params));
    };
    FR.openURL = function (params, target, features) {
        window.open(FR.servletURL + '?' + FR.encodeParameters(params), target || '_blank', features || '');
    };
    /* url: as the server writes it, URI-component encoded */
    FR.doHyperlinkByGet = function (url, params, target, features) {
        var query = FR.encodeParameters(params || {});
        url = decodeURIComponent(url);
        window.open(query ? url + (url.indexOf('?') === -1 ? '?' : '&') + query : url, target || '_blank', features || '');
    };
    FR.doHyperlinkByGet4Reportlet = function (reportlet, params, target, features) {
        var all = {reportlet: reportlet};
        for (var key in params) {
            if (params.hasOwnProperty(key)) {
                all[key] = params[key];
            }
        }
        FR.openURL(all, target, features);
    };
    /* opens the reportlet with its parameters sent in a POST form */
    FR.doHyperlinkByPost = function (reportlet, params, target, features) {
        var name = target || '_blank', form = document.createElement('form');
        if (name === '_blank') {
            name = 'fr_post_' + new Date().getTime();
            window.open('', name, features || '');
        }
        form.method = 'post';
        form.action = FR.servletURL;
        form.target = name;
        var all = {reportlet: reportlet};
        for (var key in params) {
            if (params.hasOwnProperty(key)) {
                all[key] = params[key];
            }
        }
        for (key in all) {
            var input = document.createElement('input');
            input.type = 'hidden';
            input.name = key;
            input.value = all[key];
            form.appendChild(input);
        }
        document.body.appendChild(form);
        form.submit();
        document.body.removeChild(form);
    };

    /* the view pane: its members run the pages and the tool bar's actions through the services */
    var Pane = function () {
        this.listeners = {};
        this.currentPageIndex = 0;
        this.reportTotalPage = 0;
        this.totalPageNumber = 0;
    };
    Pane.prototype = {
        on: function (eventName, fn) {
            (this.listeners[eventName] = this.listeners[eventName] || []).push(fn);
        },
        fireEvent: function (eventName) {
            var fns = this.listeners[eventName] || [];
            for (var i = 0; i < fns.length; i++) {
                fns[i]();
            }
        },
        request: function (op, cmd, params, callback) {
            var all = {op: op, cmd: cmd, sessionID: this.sessionID};
            for (var key in params) {
                if (params.hasOwnProperty(key)) {
                    all[key] = params[key];
                }
            }
            FR.ajax(all, callback);
        },
        open: function (params, target) {
            params.sessionID = this.sessionID;
            FR.openURL(params, target);
        },
        showPage: function (page) {
            this.currentPageIndex = page.currentPageIndex;
            this.reportTotalPage = this.totalPageNumber = page.reportTotalPage;
            document.getElementById('fr-content').innerHTML = page.html;
            this.fireEvent('afterload');
        },
        gotoPage: function (pn) {
            var self = this;
            pn = parseInt(pn, 10);
            if (!(pn >= 1 && pn <= this.reportTotalPage)) {
                return;
            }
            this.fireEvent('startload');
            this.request('fr_page', 'page_content', {pn: pn}, function (text) {
                self.showPage(JSON.parse(text));
            });
        },
        gotoFirstPage: function () {
            this.gotoPage(1);
        },
        gotoPreviousPage: function () {
            this.gotoPage(this.currentPageIndex - 1);
        },
        gotoNextPage: function () {
            this.gotoPage(this.currentPageIndex + 1);
        },
        gotoLastPage: function () {
            this.gotoPage(this.reportTotalPage);
        },
        loadContentPane: function () {
            var self = this;
            this.fireEvent('startload');
            this.request('fr_page', 'page_content', {pn: Math.max(1, this.currentPageIndex)}, function (text) {
                self.showPage(JSON.parse(text));
            });
        },
        exportReportToPDF: function (extype) {
            this.open({op: 'export', format: 'pdf', extype: extype});
        },
        exportReportToExcel: function (extype) {
            this.open({op: 'export', format: 'excel', extype: extype});
        },
        exportReportToWord: function () {
            this.open({op: 'export', format: 'word'});
        },
        exportReportToImage: function (extype) {
            this.open({op: 'export', format: 'image', extype: extype});
        },
        exportReportToHtml: function () {
            this.open({op: 'export', format: 'html'});
        },
        emailReport: function () {
            var to = window.prompt(FR.i18nText('Email-To'), '');
            if (to) {
                this.request('fr_email', 'send', {to: FR.cjkEncode(to), subject: document.title}, function (text) {
                    var result = JSON.parse(text);
                    FR.Msg.toast(result.success ? FR.i18nText('Email-Sent') : result.message);
                });
            }
        }
    };

    FR.Pane = Pane;
    FR.pane = new Pane();
    FR.addPaneMembers = function (members) {
        for (var key in members) {
            if (members.hasOwnProperty(key)) {
                Pane.prototype[key] = members[key];
            }
        }
    };
    window._g = function () {
        return FR.pane;
    };

    /* a tool bar widget built from its JSON configuration */
    var Widget = function (conf, dom) {
        this.options = conf;
        this.dom = dom;
        var self = this;
        this.editComp = {
            attr: function (name, value) {
                if (self.input) {
                    self.input[name] = value;
                }
                return this;
            },
            css: function () {
                return this;
            },
            parent: function () {
                return this;
            }
        };
    };
    Widget.prototype = {
        setEnable: function (enabled) {
            if (this.input) {
                this.input.disabled = !enabled;
            } else {
                this.dom.disabled = !enabled;
            }
        },
        enable: function () {
            this.setEnable(true);
        },
        disable: function () {
            this.setEnable(false);
        },
        setValue: function (value) {
            if (this.input) {
                this.input.value = value;
            }
        },
        getValue: function () {
            return this.input ? this.input.value : null;
        },
        setText: function (text) {
            this.dom.textContent = text;
        },
        bind: function (listeners) {
            for (var i = 0; listeners && i < listeners.length; i++) {
                var l = listeners[i], self = this, action = toFunction(l.action);
                if (l.target) {
                    l.target.on(l.eventName, action.createDelegate(this, []));
                } else if (l.eventName === 'click') {
                    this.dom.addEventListener('click', action.createDelegate(this, []));
                } else if (l.eventName === 'afteredit' && this.input) {
                    (function (action) {
                        self.input.addEventListener('keyup', function (e) {
                            action.call(self, e);
                        });
                    })(action);
                } else if (l.eventName === 'afterinit') {
                    this.afterinit = action;
                }
            }
        }
    };

    /* a phone is sent the configuration's functions as their text (JSONFunction) */
    function toFunction(fn) {
        return typeof fn === 'string' ? new Function('return ' + fn)() : fn;
    }
    FR.toFunction = toFunction;

    function icon(src) {
        var img = document.createElement('img');
        img.src = src;
        img.style.cssText = 'width:16px;height:16px;vertical-align:middle';
        return img;
    }

    function buildMenu(items, parent) {
        var ul = document.createElement('ul');
        ul.style.cssText = 'display:none;position:absolute;list-style:none;margin:0;padding:2px;background:#fff;border:1px solid #999;z-index:9';
        for (var i = 0; i < items.length; i++) {
            var li = document.createElement('li');
            li.style.cssText = 'padding:2px 8px;cursor:pointer;white-space:nowrap;position:relative';
            if (items[i].iconSrc) {
                li.appendChild(icon(items[i].iconSrc));
            }
            li.appendChild(document.createTextNode(FR.text(items[i].src || items[i].text)));
            if (items[i].submenu) {
                buildMenu(items[i].submenu, li);
            } else if (items[i].handler) {
                li.addEventListener('click', toFunction(items[i].handler).createDelegate(li, []));
            }
            ul.appendChild(li);
        }
        parent.addEventListener('mouseenter', function () {
            ul.style.display = 'block';
        });
        parent.addEventListener('mouseleave', function () {
            ul.style.display = 'none';
        });
        parent.appendChild(ul);
    }

    function buildWidget(conf, parent) {
        var dom, widget;
        if (conf.invisible) {
            return;
        }
        if (conf.type === 'composite' || conf.type === 'horizontal') {
            var inner = conf.innerWidget || conf;
            for (var i = 0; inner.items && i < inner.items.length; i++) {
                buildWidget(inner.items[i].el || inner.items[i], parent);
            }
            return;
        }
        if (conf.type === 'number' || conf.type === 'text') {
            dom = document.createElement('span');
            widget = new Widget(conf, dom);
            widget.input = document.createElement('input');
            widget.input.size = 3;
            dom.appendChild(widget.input);
        } else if (conf.type === 'label') {
            dom = document.createElement('span');
            widget = new Widget(conf, dom);
        } else {
            dom = document.createElement(conf.type === 'menubutton' ? 'span' : 'button');
            dom.style.cssText = 'margin:2px;position:relative;cursor:pointer';
            widget = new Widget(conf, dom);
            if (conf.icon) {
                dom.appendChild(icon(conf.icon));
            }
            dom.appendChild(document.createTextNode(' ' + FR.text(conf.text)));
            if (conf.menu) {
                buildMenu(conf.menu, dom);
            }
        }
        parent.appendChild(dom);
        widget.bind(conf.listeners);
        if (widget.afterinit) {
            widget.afterinit.call(widget);
        }
    }

    /* builds the page from the configuration the server wrote: session, tool bar and first page */
    FR.init = function (config) {
        FR.servletURL = config.servletURL;
        var pane = FR.pane;
        pane.sessionID = config.sessionID;
        pane.servletURL = config.servletURL;
        pane.type = config.type;
        var bar = document.getElementById('fr-toolbar');
        var items = config.toolbar && config.toolbar.toolbarConf ? config.toolbar.toolbarConf.items : [];
        for (var i = 0; items && i < items.length; i++) {
            buildWidget(items[i], bar);
        }
        if (config.page) {
            pane.showPage(config.page);
        }
        pane.fireEvent('afterinit');
    };
})();

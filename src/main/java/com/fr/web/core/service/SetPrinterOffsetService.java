/*
 * Serves the fr_printer_offset op without a session. The three anonymous actions read cptname,
 * sign and the offsets from the request, key every row on the client's remote address, and go
 * through PrinterOffsetAction to read, write or delete rows. Storage comes from one lazily built
 * DAO manager over an embedded database holding the two mapped tables. createDAOSession hands out
 * sessions on that manager, and its table check runs once, on first use.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.dao.DAOManager;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOProperties;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.print.OffsetIPRelativeAction;
import com.fr.print.PrinterOffsetAction;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Printer offsets per client address, template and sign, kept in the embedded database
 * (tables SET_PRINTER_OFFSET and OFFSET_IP_RELATIVE). op=fr_printer_offset with
 * cmd=get_offset&cptname=..&sign=.. (the offset saved for the client's address, or one shared
 * with it), cmd=save_offset&cptname=..&sign=..&offsetX=..&offsetY=.. and
 * cmd=remove_offset&cptname=..&sign=..
 */
public class SetPrinterOffsetService implements Service {

    public static final String DB_NAME = "printeroffset";

    /**
     * Shared by all requests; getDAOManager builds it once under the class lock and never replaces
     * it.
     */
    private static DAOManager manager = null;

    private static final ActionNoSessionCMD[] ACTIONS = new ActionNoSessionCMD[]{
            new ActionNoSessionCMD() {
                public String getCMD() {
                    return "get_offset";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                    // Handed to getList together with the look-up keys; whatever IP it holds
                    // afterwards is sent back as ip.
                    Type type = new Type();
                    List list = new PrinterOffsetAction().getList(req.getRemoteAddr(), cptName(req), sign(req), type);
                    JSONObject jo = new JSONObject();
                    // With no match the answer is an empty JSON object; with several matches only
                    // the first is used.
                    if (!list.isEmpty()) {
                        PrinterOffsetAction offset = (PrinterOffsetAction) list.get(0);
                        jo.put("offsetX", offset.getOffset_X());
                        jo.put("offsetY", offset.getOffset_Y());
                        jo.put("ip", type.getIP());
                    }
                    WebUtils.printAsJSON(res, jo);
                }
            },
            new ActionNoSessionCMD() {
                public String getCMD() {
                    return "save_offset";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                    float[] offset = new float[]{
                            parseFloat(WebUtils.getHTTPRequestParameter(req, "offsetX")),
                            parseFloat(WebUtils.getHTTPRequestParameter(req, "offsetY"))
                    };
                    String ip = req.getRemoteAddr();
                    String cptName = cptName(req);
                    String sign = sign(req);
                    PrinterOffsetAction action = new PrinterOffsetAction();
                    // Only rows saved from this address are searched, so the same template and
                    // sign saved from another address are never overwritten.
                    List own = action.listByFieldValue("IP", ip);
                    long id = -1;
                    for (int i = 0; i < own.size(); i++) {
                        PrinterOffsetAction old = (PrinterOffsetAction) own.get(i);
                        if (cptName.equals(old.getCptName()) && sign.equals(old.getI_Sign())) {
                            id = old.getId();
                            break;
                        }
                    }
                    // Reusing the found id makes insertOrUpdate update that row; an id of -1 means
                    // nothing matched, so a new row is built. E.g. a second save of cptname=a.cpt,
                    // sign=1 from the same address updates the first row instead of adding a
                    // duplicate.
                    PrinterOffsetAction saved = id == -1
                            ? new PrinterOffsetAction(ip, offset, cptName, sign)
                            : new PrinterOffsetAction(id, ip, offset, cptName, sign);
                    // The response is the text form of whatever insertOrUpdate returned.
                    WebUtils.printAsString(res, String.valueOf(action.insertOrUpdate(saved)));
                }
            },
            new ActionNoSessionCMD() {
                public String getCMD() {
                    return "remove_offset";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                    Map map = new HashMap();
                    // Keys are the table's column names. The values come from the same helpers as
                    // save, so missing parameters match the empty strings that save stores.
                    map.put("IP", req.getRemoteAddr());
                    map.put("CPTNAME", cptName(req));
                    map.put("I_SIGN", sign(req));
                    new PrinterOffsetAction().removeSetting(map);
                    // Answers true without looking at any result of removeSetting.
                    WebUtils.printAsString(res, "true");
                }
            }
    };

    public String actionOP() {
        return "fr_printer_offset";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, ACTIONS);
    }

    /**
     * @return a new session on the printer offset tables (made on first use)
     */
    public static DAOSession createDAOSession() {
        // Each call starts a new session on the one shared manager and builds that manager first
        // if needed.
        return getDAOManager().startSession();
    }

    /**
     * Synchronized so that two first requests cannot build two managers. A failing checkTables is
     * only logged: the manager is still kept and returned, and the check is not run again.
     */
    private static synchronized DAOManager getDAOManager() {
        if (manager == null) {
            manager = DAOManagerFactory.createJDBCDAOManager(new DAOProperties() {
                public JDBCDatabaseConnection getDatabaseConnection() {
                    // Supplies the embedded database named by DB_NAME as the connection.
                    return DBUtils.getEmbeddedDB(DB_NAME, 2);
                }

                public ObjectTableMapper[] getObjectTableMappers() {
                    return new ObjectTableMapper[]{PrinterOffsetAction.OBJECT_MAPPER, OffsetIPRelativeAction.OBJECT_MAPPER};
                }
            });
            try {
                manager.checkTables();
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return manager;
    }

    private static String cptName(HttpServletRequest req) {
        String name = WebUtils.getHTTPRequestParameter(req, "cptname");
        // A null parameter becomes the empty string, so equals calls and map values never see
        // null.
        return name == null ? StringUtils.EMPTY : name;
    }

    private static String sign(HttpServletRequest req) {
        String sign = WebUtils.getHTTPRequestParameter(req, "sign");
        return sign == null ? StringUtils.EMPTY : sign;
    }

    /**
     * Missing, blank or malformed numbers all become 0, so a bad save stores a zero offset instead
     * of failing; e.g. " 2.5 " gives 2.5 and "abc" gives 0.
     */
    private static float parseFloat(String text) {
        if (StringUtils.isBlank(text)) {
            return 0;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

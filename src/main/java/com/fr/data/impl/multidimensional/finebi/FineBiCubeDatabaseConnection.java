/*
 * Connects to a remote FineBI server over HTTP and turns report selections into the JSON that
 * server expects. Every request is a parameter map holding op "fr_bi_third", the user's
 * credentials and a cmd, sent through HttpClient to a URL built from host, port, web name and
 * servlet name. createConnection stores the session ID that later requests carry, and the metadata
 * getters create or refresh that session themselves before asking. createTargets, createDimensions
 * and createSelectConditions match dotted "table.field" selections against field lists fetched
 * from the server and build target, dimension and filter JSON from them. The six connection
 * settings are saved as attributes of a single XML tag.
 */
package com.fr.data.impl.multidimensional.finebi;

import com.fr.base.ParameterHelper;
import com.fr.base.TemplateUtils;
import com.fr.data.condition.XMLAListField;
import com.fr.data.condition.XMLATreeNodeField;
import com.fr.data.impl.Connection;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.http.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.CodeUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Date;
import java.util.HashMap;

/**
 * Instances hold mutable state beyond the settings: path is cached on the first request and
 * sessionID is replaced by createConnection. Requests on one instance therefore affect each
 * other's URL and session.
 */
public class FineBiCubeDatabaseConnection implements Connection {
    // 表示BI中的度量的类型为number
    public static final int BI_TARGET_NUMBER = 0;
    // 表示BI中的度量的类型为记录数
    public static final int BI_TARGET_COUNT = 4;

    // 表示BI中的度量的汇总类型为求和
    public static final int BI_SUMMARY_SUM = 0;

    // 表示BI中的度量的排序类型为ASC
    public static final int BI_SORT_ASC = 0;
    // 表示BI中的度量的排序类型为DESC
    public static final int BI_SORT_DESC = 1;

    // 表示BI中的度量的Date分组类型为按年月日
    public static final int BI_DATEGROUP_YMD = 0;
    // 表示BI中的度量的Date分组类型为按年
    public static final int BI_DATEGROUP_Y = 1;
    // 表示BI中的度量的Date分组类型为按季
    public static final int BI_DATEGROUP_S = 2;
    // 表示BI中的度量的Date分组类型为按月
    public static final int BI_DATEGROUP_M = 3;
    // 表示BI中的度量的Date分组类型为按周
    public static final int BI_DATEGROUP_W = 4;

    /**
     * 数据库连接属性
     */
    //BI自己内部的一些属性类型
    public static final String FINEBI_TAG = "FINEBIDatabaseAttr";
    /**
     * Key names used both as request parameter names and as keys inside the JSON objects the
     * server returns or receives.
     */
    public static final String BI_PACKAGE_NAME = "package_name";
    public static final String BI_CONNECTION_NAME = "connection_name";
    public static final String BI_TABLE_NAME = "table_name";
    public static final String BI_TABLEINFOR_NAME = "table_infor";
    public static final String BI_FIELD_NAME = "field_name";
    public static final String BI_FIELD_TYPE = "field_type";
    public static final String BI_DATA_TYPE = "type";
    public static final String BI_TARGET = "targets";
    public static final String BI_ELEMENT = "statistics_element";
    public static final String BI_DATA_SUMMARY = "summary";
    /**
     * Filter type codes sent under "type" for text fields, next to the codes 0 to 3 that
     * dealWithStringField sets directly.
     */
    private static final int BI_STRING_TYPE_LIKE = 4;
    private static final int BI_STRING_TYPE_NOTLIKE = 5;
    private static final int BI_STRING_TYPE_START = 6;
    private static final int BI_STRING_TYPE_END = 7;

    /**
     * Used as the request parameter name for the session and as the key read from the
     * create_session reply.
     */
    private static final String BI_CONNECT_SESSIONID = "sessionID";
    private static final String BI_CMD = "cmd";
    private static final String BI_OP = "op";

    /**
     * Settings default to empty strings, so a connection built with the no-argument constructor
     * sends empty host and credential values until setters or readXML fill them.
     */
    private String hostName = "";
    private String conPort = "";
    private String webName = "";
    private String servletName = "";
    private String user = "";
    private String password = "";
    /**
     * An empty path means "not built yet": getResponseMessage builds it from the settings and
     * keeps it, so later changes to host, port or names do not reach the URL unless path is
     * cleared.
     */
    private String path = "";
    /**
     * Stays null until createConnection or setSessionID stores a value; the metadata getters test
     * it to choose between creating and refreshing a session.
     */
    private String sessionID = null;

    /**
     * 构造函数。
     */
    public FineBiCubeDatabaseConnection() {
    }

    /**
     * Sets only the six settings; path and sessionID keep their defaults, so the URL is built on
     * the first request.
     */
    public FineBiCubeDatabaseConnection(String hostname, String conport, String webname, String servlet, String user, String password) {
        this.hostName = hostname;
        this.conPort = conport;
        this.webName = webname;
        this.servletName = servlet;
        this.user = user;
        this.password = password;
    }


    /**
     * 根据xml信息，使用本Connection类进行填充(BI的连接属性)。
     *
     * @param reader xml对象
     */
    public void readXML(XMLableReader reader) {
        String tmpVal;
        // Acts only on a child node whose tag is FINEBI_TAG; any other node is ignored. An
        // attribute missing from the tag leaves the current value of that setting in place.
        if (reader.isChildNode()) {
            if (FINEBI_TAG.equals(reader.getTagName())) {
                if ((tmpVal = reader.getAttrAsString("hostname", null)) != null) {
                    setHostName(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("conport", null)) != null) {
                    setConPort(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("webname", null)) != null) {
                    setWebName(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("servletname", null)) != null) {
                    setServletName(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("user", null)) != null) {
                    setUser(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("password", null)) != null) {
                    // The stored attribute goes through CodeUtils.passwordDecode before it is
                    // kept.
                    setPassword(CodeUtils.passwordDecode(tmpVal));
                }
            }
        }
    }

    /**
     * 输出为xml对象(BI的连接属性)。
     *
     * @param writer xml对象
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes all six settings as attributes of one FINEBI_TAG element, the same names readXML
        // looks for. Path and sessionID are not written.
        writer.startTAG(FINEBI_TAG)
                .attr("hostname", hostName)
                .attr("conport", conPort)
                .attr("webname", webName)
                .attr("servletname", servletName)
                .attr("user", user)
                .attr("password", password);
        writer.end();
    }


    /**
     * 设置原始字符编码
     *
     * @param originalCharsetName 原始字符编码名
     */
    public void setOriginalCharsetName(String originalCharsetName) {

    }

    /**
     * 返回现字符编码名
     *
     * @return 现字符编码名
     */
    public String getNewCharsetName() {
        return null;
    }

    /**
     * 返回驱动名
     *
     * @return 驱动名
     */
    public String getDriver() {
        return null;
    }

    /**
     * 设置现字符编码
     *
     * @param newCharsetName 现字符编码名
     */
    public void setNewCharsetName(String newCharsetName) {
    }

    /**
     * 测试连接
     *
     * @throws Exception 测试连接异常
     */
    public void testConnection() throws Exception {
        // Sends cmd test_connection. Only the replies "ERROR_LOGIN" and "-1" raise an exception;
        // any other reply, including empty text, counts as a successful test.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "test_connection");
        String res = getResponseMessage(para);
        if (ComparatorUtils.equals(res, "ERROR_LOGIN")) {
            throw new Exception("ERROR_LOGIN");
        } else if (ComparatorUtils.equals(res, "-1")) {
            throw new Exception("CONNECT REFUSED");
        }
    }

    /**
     * 创建连接
     *
     * @throws Exception
     * @return 这里总是返回null
     */
    public java.sql.Connection createConnection() throws Exception {
        // Sends cmd create_session and maps the three error replies to exceptions with the same
        // text. Any other reply must be a JSON object; text that is not one makes the JSONObject
        // constructor throw, and sessionID keeps its old value.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "create_session");
        String res = getResponseMessage(para);
        if (ComparatorUtils.equals(res, "ERROR_LOGIN")) {
            throw new Exception("ERROR_LOGIN");
        } else if (ComparatorUtils.equals(res, "ERROR_CREATE_SESSION")) {
            throw new Exception("ERROR_CREATE_SESSION");
        } else if (ComparatorUtils.equals(res, "-1")) {
            throw new Exception("CONNECT REFUSED");
        }
        // A reply without a "sessionID" key stores null, so the next getter call creates a session
        // again.
        this.sessionID = new JSONObject(res).optString(BI_CONNECT_SESSIONID, null);
        // No JDBC connection exists for this source; callers read the session through
        // getSessionID.
        return null;
    }

    /**
     * 关闭连接
     *
     * @throws Exception
     */
    public void closeConnection() throws Exception {
        // Uses the cached path directly and does not build it, so an earlier request or setPath
        // must already have set it. Only the HTTP status is checked: anything other than 200
        // throws, and the reply body is ignored. sessionID is left as it was.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "close_session");
        para.put(BI_CONNECT_SESSIONID, sessionID);
        HttpClient client = new HttpClient(path, para);
        client.asGet();
        int statusCode = client.getResponseCode();
        if (statusCode != 200) {
            throw new Exception("Method failed: " + statusCode);
        }
    }

    /**
     * 更新连接
     *
     * @throws Exception
     */
    public void updateConnection() throws Exception {
        // Same request shape and status check as closeConnection, with cmd update_session for the
        // held session.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "update_session");
        para.put(BI_CONNECT_SESSIONID, sessionID);
        HttpClient client = new HttpClient(path, para);
        client.asGet();
        int statusCode = client.getResponseCode();
        if (statusCode != 200) {
            throw new Exception("Method failed: " + statusCode);
        }
    }

    /**
     * get all packages of the user;
     *
     * @return JSONArray, each element is a package name
     */
    public JSONArray getAllPackages() throws Exception {
        // Always starts a new session first and replaces sessionID; exceptions from
        // createConnection reach the caller, unlike in the other getters.
        createConnection();
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "get_all_package");
        para.put(BI_CONNECT_SESSIONID, sessionID);
        // Returns null if the server reports an error or the reply isn't a JSON array.
        return getJSONData(para);
    }

    /**
     * get all targets of the package in BI;
     *
     * @param pkname the name of the package
     * @return JSONArray, each element contains all the information of the target
     */
    public JSONArray getAllTargets(String pkname) {
        // A blank package name returns null without sending any request.
        if (StringUtils.isBlank(pkname)) {
            return null;
        }
        // Creates a session when none is held, otherwise refreshes it. A failure here is only
        // logged, and the request below still goes out with whatever sessionID is held, possibly
        // null.
        try {
            if (StringUtils.isBlank(sessionID)) {
                createConnection();
            } else {
                updateConnection();
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "get_all_targets");
        para.put(BI_CONNECT_SESSIONID, sessionID);
        para.put(BI_PACKAGE_NAME, pkname);
        return getJSONData(para);
    }

    /**
     * get all dimensions of the package in BI;
     *
     * @param pkname  the name of the package
     * @param targets 存放type及度量的一级目录数据的字符串
     * @return JSONArray, each element contains all the information of the dimension
     */
    public JSONArray getAllDimensions(String pkname, String targets) {
        if (StringUtils.isBlank(pkname) || StringUtils.isBlank(targets)) {
            return null;
        }
        // tgs stays null when target building fails, and a null value is then sent as the targets
        // parameter.
        String tgs = null;
        try {
            if (StringUtils.isBlank(sessionID)) {
                createConnection();
            } else {
                updateConnection();
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        try {
            // createTargets calls getAllTargets, which refreshes the session and queries the
            // server again. So one call here sends several requests: the session step above,
            // another session step plus get_all_targets, then get_all_dimensions.
            tgs = createTargets(targets, pkname).toString();
        } catch (JSONException e) {
            tgs = null;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "get_all_dimensions");
        para.put(BI_CONNECT_SESSIONID, sessionID);
        para.put(BI_PACKAGE_NAME, pkname);
        para.put(BI_TARGET, tgs);
        return getJSONData(para);
    }

    /**
     * get all detail fields of the package in BI;
     *
     * @param pkname the name of the package
     * @return JSONArray, each element contains all the information of the field
     */
    public JSONArray getAllFields(String pkname) {
        // Same pattern as getAllTargets with cmd get_all_fields: blank name gives null, and
        // session errors are logged rather than thrown.
        if (StringUtils.isBlank(pkname)) {
            return null;
        }
        try {
            if (StringUtils.isBlank(sessionID)) {
                createConnection();
            } else {
                updateConnection();
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put(BI_OP, "fr_bi_third");
        para.put("fsusername", user);
        para.put("fspassword", password);
        para.put(BI_CMD, "get_all_fields");
        para.put(BI_CONNECT_SESSIONID, sessionID);
        para.put(BI_PACKAGE_NAME, pkname);
        return getJSONData(para);
    }

    /**
     * get current targets and specific data
     *
     * @param selectTargets the selected targets, separated by commas
     * @param pkname        the name of the package
     * @return JSONArray, each element contains process information of selectTargets
     */
    public JSONArray createTargets(String selectTargets, String pkname) throws JSONException {
        // Turns each comma-separated selection into at least "table.field". A single-level name is
        // doubled, so "Sales" becomes "Sales.Sales" before matching.
        String[] selectTgs = selectTargets.split(",");
        for (int i = 0; i < selectTgs.length; i++) {
            String[] tgLevel = selectTgs[i].split("\\.");
            if (tgLevel.length < 2) {
                selectTgs[i] = tgLevel[0] + "." + tgLevel[0];
            }
        }
        // Flat list of every field of every target group in the package, in server order.
        JSONArray allFields = getAllFieldDatas(getAllTargets(pkname));
        JSONArray selectFields = new JSONArray();
        JSONArray selectNames = new JSONArray();
        // For each selection, the first field wins if its display table name equals level 0 and
        // either its display field name equals level 1 or level 1 is the localized "Record-Number"
        // label. In that second case the first field of the table is taken. Selections with no
        // match are dropped, so the result can be shorter than the input.
        for (int i = 0; i < selectTgs.length; i++) {
            // Only the first two levels are used, so "T.F.X" matches as "T.F".
            String[] levels = selectTgs[i].split("\\.");
            for (int j = 0; j < allFields.length(); j++) {
                JSONObject currentJO = allFields.getJSONObject(j);
                boolean isSameTable = ComparatorUtils.equals(getEscapeName(currentJO, BI_TABLE_NAME), levels[0]);
                boolean isSameField = ComparatorUtils.equals(getEscapeName(currentJO, BI_FIELD_NAME), levels[1])
                        || ComparatorUtils.equals(levels[1], Inter.getLocText("Record-Number"));
                if (isSameTable && isSameField) {
                    selectFields.put(currentJO);
                    selectNames.put(selectTgs[i]);
                    break;
                }
            }
        }
        JSONArray jsTarget = new JSONArray();
        for (int i = 0; i < selectFields.length(); i++) {
            // Falls back to the field's own field_name when the selected name is blank.
            String name = StringUtils.isBlank(selectNames.getString(i)) ? selectFields.getJSONObject(i).optString(BI_FIELD_NAME, null) : selectNames.getString(i);
            JSONObject jo = new JSONObject();
            jo.put("name", name);
            String[] levels = name.split("\\.");
            // A count target gets type 4 and carries the matched field under table_infor. Every
            // other target gets type 0, the field under statistics_element and summary 0.
            if (ComparatorUtils.equals(levels[1], Inter.getLocText("Record-Number"))) {
                createJsonObjectRecordNumber(jo, selectFields.getJSONObject(i));
            } else {
                jo.put(BI_DATA_TYPE, BI_TARGET_NUMBER);
                jo.put(BI_ELEMENT, selectFields.getJSONObject(i));
                jo.put(BI_DATA_SUMMARY, BI_SUMMARY_SUM);
            }
            jsTarget.put(jo);
        }
        return jsTarget;
    }

    /* 创建计数类型的度量数据*/
    private void createJsonObjectRecordNumber(JSONObject jo, JSONObject field) throws JSONException {
        jo.put(BI_DATA_TYPE, BI_TARGET_COUNT);
        jo.put(BI_TABLEINFOR_NAME, field);
    }

    // 获取Escape的名，优先取name_text的值
    public static String getEscapeName(JSONObject jo, String name) {
        // Prefers the value under name + "_text" when present and not blank, else the plain value,
        // else "". For example, {"table_name":"t1","table_name_text":"Orders"} gives "Orders",
        // while an empty table_name_text gives "t1".
        String tbName = jo.optString(name, "");
        try {
            String escapeName = jo.getString(name + "_text");
            return StringUtils.isNotBlank(escapeName) ? escapeName : tbName;
        } catch (JSONException e) {
            return tbName;
        }
    }

    /* 获取数据库内所有的字段,方便createTargets调用*/
    public JSONArray getAllFieldDatas(JSONArray allTargets) {
        // Joins the "fields" arrays of all elements into one array, in order. An element without a
        // "fields" array is logged and skipped, and the rest are still collected.
        JSONArray allFields = new JSONArray();
        for (int i = 0; i < allTargets.length(); i++) {
            try {
                JSONArray cField = allTargets.getJSONObject(i).getJSONArray("fields");
                for (int j = 0; j < cField.length(); j++) {
                    allFields.put(cField.getJSONObject(j));
                }
            } catch (JSONException e) {
                FRLogger.getLogger().error(e.getMessage());
            }
        }
        return allFields;
    }

    /*获得选中的dimensions的JSONArray对象，方便后端查询*/
    public JSONArray createDimensions(String selectdimensions, JSONArray dimensionData) throws JSONException {
        // Returns null for blank input. Otherwise each selection adds exactly one object, so
        // result positions match selection positions.
        if (StringUtils.isBlank(selectdimensions)) {
            return null;
        }
        String[] selectDms = selectdimensions.split(",");
        JSONArray allSelectDmDatas = new JSONArray();
        JSONArray allDms = getAllFieldDatas(dimensionData);
        for (int i = 0; i < selectDms.length; i++) {
            String[] levelData = selectDms[i].split("\\.");
            // Stays empty when no field matches, and is still added to the result so the positions
            // stay aligned.
            JSONObject jo = new JSONObject();
            for (int j = 0; j < allDms.length(); j++) {
                JSONObject currentJO = allDms.getJSONObject(j);
                boolean isSameDm = ComparatorUtils.equals(getEscapeName(currentJO, BI_TABLE_NAME), levelData[0]);
                if (isSameDm && ComparatorUtils.equals(getEscapeName(currentJO, BI_FIELD_NAME), levelData[1])) {
                    jo.put("name", selectDms[i]);
                    // The dimension's type is copied as is from the field's field_type value.
                    jo.put(BI_DATA_TYPE, currentJO.get(BI_FIELD_TYPE));
                    jo.put(BI_ELEMENT, currentJO);
                    // Every dimension is sorted ascending; no other sort order is set here.
                    jo.put("sort", new JSONObject().put("type", BI_SORT_ASC));
                    int dataGroup;
                    // The third level is matched against the localized Year, Month, Quarter and
                    // Sche-Week labels, and any other label gives the year-month-day group. For
                    // example, "Orders.Date.<localized Month>" gets group 3. Two-level selections
                    // get no "group" key.
                    if (levelData.length == 3) {//第三级为日期的分组类型
                        if (ComparatorUtils.equals(levelData[2], Inter.getLocText("Year"))) {
                            dataGroup = BI_DATEGROUP_Y;
                        } else if (ComparatorUtils.equals(levelData[2], Inter.getLocText("Month"))) {
                            dataGroup = BI_DATEGROUP_M;
                        } else if (ComparatorUtils.equals(levelData[2], Inter.getLocText("Quarter"))) {
                            dataGroup = BI_DATEGROUP_S;
                        } else if (ComparatorUtils.equals(levelData[2], Inter.getLocText("Sche-Week"))) {
                            dataGroup = BI_DATEGROUP_W;
                        } else {
                            dataGroup = BI_DATEGROUP_YMD;
                        }
                        jo.put("group", dataGroup);
                    }
                    break;
                }
            }
            allSelectDmDatas.put(jo);
        }

        return allSelectDmDatas;
    }

    /*创建数据的过滤条件*/
    public JSONObject createSelectConditions(XMLATreeNodeField fields, JSONArray allConditions, ParameterProvider[] parameters) throws JSONException {
        // A null field gives an empty object with no "andor" or "condition" keys.
        if (fields == null) {
            return new JSONObject();
        }
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("andor", "and");
        JSONArray allcon = getAllFieldDatas(allConditions);
        JSONArray condition = new JSONArray();
        // A tree node is one condition field; otherwise the value is treated as a list field and
        // each joined field is matched in turn.
        boolean isTreeField = fields.isNode();
        int size = isTreeField ? 1 : ((XMLAListField) fields).getJoinFieldCount();
        try {
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < allcon.length(); j++) {
                    // Resolved inside the inner loop but depends only on i, so every pass of j
                    // checks the same field.
                    XMLATreeNodeField currentField = isTreeField ? fields : ((XMLAListField) fields).getJoinField(i).getField();
                    // The first edit value's text is read as "table.field" and compared by display
                    // names, as in createTargets.
                    String[] conLevels = currentField.getFirstEditValue().toString().split("\\.");
                    JSONObject currentJO = allcon.getJSONObject(j);
                    boolean isSameCon = ComparatorUtils.equals(getEscapeName(currentJO, BI_TABLE_NAME), conLevels[0]);
                    if (isSameCon && ComparatorUtils.equals(getEscapeName(currentJO, BI_FIELD_NAME), conLevels[1])) {
                        JSONObject jo = new JSONObject();
                        // getInt throws when field_type is missing or not numeric. The outer catch
                        // logs it and returns the conditions gathered so far, skipping the rest.
                        int field_type = currentJO.getInt(BI_FIELD_TYPE);
                        jo.put(BI_FIELD_TYPE, field_type);
                        jo.put(BI_ELEMENT, currentJO);
                        // Field types other than 0, 1 and 3 still add an entry, holding only
                        // field_type and the field.
                        if (field_type == 0) {//数字
                            dealWithNumberField(jo, currentField, parameters);
                        } else if (field_type == 1) {//文本
                            dealWithStringField(jo, currentField, parameters);
                        } else if (field_type == 3) {//日期/时间类型
                            dealWithDateField(jo, currentField, parameters);
                        }
                        condition.put(jo);
                        // Only the first matching server field is used for each condition field.
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        jsonOb.put("condition", condition);
        return jsonOb;
    }


    /*处理数据类型是数字的字段*/
    private void dealWithNumberField(JSONObject jo, XMLATreeNodeField field, ParameterProvider[] parameters) throws JSONException {
        // Compare codes 12 to 15 map to types 0 to 3. Any other code leaves type 0 with an empty
        // value object. Only the contain and not-contain types fill min and max.
        int type = 0;
        JSONObject jo_value = new JSONObject();
        if (ComparatorUtils.equals(field.getFirstCompare(), 12)) {
            type = 0;//包含
            putDataWhenContainOrNot(jo_value, field, parameters);
        } else if (ComparatorUtils.equals(field.getFirstCompare(), 13)) {
            type = 1;//非包含
            putDataWhenContainOrNot(jo_value, field, parameters);
        } else if (ComparatorUtils.equals(field.getFirstCompare(), 14)) {
            type = 2;//空
        } else if (ComparatorUtils.equals(field.getFirstCompare(), 15)) {
            type = 3;//非空
        }
        jo.put(BI_DATA_TYPE, type);
        jo.put("value", jo_value);
    }

    /**
     * Needs at least two edit values and two compare codes, because it reads index 1 of both
     * arrays.
     */
    private void putDataWhenContainOrNot(JSONObject jo_value, XMLATreeNodeField field, ParameterProvider[] parameters) throws JSONException {

        Object[] values = field.getEditValues();
        Integer[] compares = field.getCompares();
        jo_value.put("min", dealWithNumber(values[0], parameters));
        // closemin and closemax are true only when the matching compare code equals 5.
        jo_value.put("closemin", ComparatorUtils.equals(5, compares[0]));
        jo_value.put("max", dealWithNumber(values[1], parameters));
        jo_value.put("closemax", ComparatorUtils.equals(5, compares[1]));
    }

    //解析含有参数直接把值给它解析成为一个double值传给后台
    private Object dealWithNumber(Object value, ParameterProvider[] parameters) {
        // Returns every value as a Double, or the value as is when it is already a Double. An
        // Integer is widened, so 3 becomes 3.0. A parameter is resolved against the given
        // parameters, and a formula is evaluated, falling back to its text if evaluation fails.
        // Null or empty text gives 0.0. Text that isn't a number makes Double.parseDouble throw
        // NumberFormatException, which this method does not catch.
        Object number = null;
        if (value instanceof ParameterProvider) {
            number = ParameterHelper.analyze4Templatee(value.toString(), parameters);
        } else if (value instanceof Double) {
            return value;
        } else if (value instanceof Integer) {
            return Double.parseDouble(value.toString());
        } else if (value instanceof FormulaProvider) {
            String content = ((FormulaProvider) value).getContent();
            try {
                number = Calculator.createCalculator().evalValue(content);
            } catch (UtilEvalError e) {
                number = content;
            }
        } else {
            number = value;
        }
        if (number == null || ComparatorUtils.equals(number.toString(), "")) {//""解析为0
            return 0.0;
        }
        return Double.parseDouble(number.toString());
    }

    /*处理数据类型是字符串的字段, 非空是bi的特殊处理*/
    private void dealWithStringField(JSONObject jo, XMLATreeNodeField field, ParameterProvider[] parameters) throws JSONException {
        // Only the first edit value is used. It is turned into text first, and then the compare
        // code decides the type and the shape of "value".
        int type = 0;
        String value = null;
        Integer compare = field.getFirstCompare();
        Object result = field.getEditValues()[0];
        if (result instanceof FormulaProvider) {// 值为公式
            try {
                // The formula text has its parameters resolved, and the result is then rendered
                // with a new Calculator. Any exception falls back to the raw formula text.
                value = TemplateUtils.render(ParameterHelper.analyze4Templatee(result.toString(), parameters), Calculator.createCalculator());
            } catch (Exception e) {
                value = result.toString();
            }
        } else if (result instanceof Date) {// date类型处理
            // Date.toGMTString formats the date in GMT.
            value = ((Date) result).toGMTString();
        } else if (result instanceof ParameterProvider) {// 值为参数
            // The parameter is wrapped as "${name}" so analyze4Templatee resolves it against the
            // given parameters.
            String valueToString = "${" + ((ParameterProvider) result).getName() + "}";
            value = ParameterHelper.analyze4Templatee(valueToString, parameters);
        } else {// 不知道是啥都给toString()
            // String.valueOf makes a null edit value the text "null".
            value = String.valueOf(result);
        }
        if (ComparatorUtils.equals(compare, 12)) {//包含
            type = 0;
            // Removes all parentheses and splits on commas, so "(a,b)" becomes ["a","b"]. Spaces
            // around items are kept.
            jo.put("value", value.replaceAll("[()]", "").split(","));
        } else if (ComparatorUtils.equals(compare, 13)) {//非包含
            type = 1;
            jo.put("value", value.replaceAll("[()]", "").split(","));
        } else if (ComparatorUtils.equals(compare, 10)) {//like
            type = BI_STRING_TYPE_LIKE;
            jo.put("value", value);
        } else if (ComparatorUtils.equals(compare, 11)) {//notlike
            type = BI_STRING_TYPE_NOTLIKE;
            jo.put("value", value);
        } else if (ComparatorUtils.equals(compare, 14)) {//空
            type = 2;
        } else if (ComparatorUtils.equals(compare, 15)) {//非空
            type = 3;
        } else if (ComparatorUtils.equals(compare, 6)) {//start
            type = BI_STRING_TYPE_START;
            jo.put("value", value);
        } else if (ComparatorUtils.equals(compare, 8)) {//end
            type = BI_STRING_TYPE_END;
            jo.put("value", value);
        }
        // An unrecognized compare code leaves type 0 and no "value" key.
        jo.put(BI_DATA_TYPE, type);
    }

    /*处理数据类型是Date的字段*/
    private void dealWithDateField(JSONObject jo, XMLATreeNodeField field, ParameterProvider[] parameters) throws JSONException {
        // Uses the same 12 to 15 mapping to types 0 to 3 as number fields. Only contain and
        // not-contain fill start and end.
        int type = 0;
        JSONObject jo_value = new JSONObject();
        Integer compare = field.getFirstCompare();
        if (ComparatorUtils.equals(compare, 12)) {//包含
            type = 0;
            dealWithDateNumber(jo_value, field, parameters);
        } else if (ComparatorUtils.equals(compare, 13)) {//非包含
            type = 1;
            dealWithDateNumber(jo_value, field, parameters);
        } else if (ComparatorUtils.equals(compare, 14)) {//空
            type = 2;
        } else if (ComparatorUtils.equals(compare, 15)) {//非空
            type = 3;
        }
        jo.put(BI_DATA_TYPE, type);
        jo.put("value", jo_value);
    }

    /**
     * Puts the edit values as they are, with no parameter or formula resolution. start is set only
     * when the first value isn't null, and end only when a non-null second value exists.
     */
    private void dealWithDateNumber(JSONObject jo_value, XMLATreeNodeField field, ParameterProvider[] parameters) throws JSONException {

        Object[] values = field.getEditValues();

        if (values[0] != null) {
            jo_value.put("start", values[0]);
        }
        if (values.length > 1 && values[1] != null) {
            jo_value.put("end", values[1]);
        }
    }

    /**
     * 是否是数据库连接。
     *
     * @return 若是数据库连接则返回false
     */
    public boolean isDatabaseConnection() {
        return false;
    }

    /**
     * 是否是xmla连接
     *
     * @return 是xmla则返回true
     */
    public boolean isXMLAConnection() {
        return false;
    }

    /**
     * 是否是FineBI的连接
     *
     * @return 是Cube则返回true
     */
    public boolean isFineBIConnection() {
        // Marks this as a FineBI connection; the two methods above report it as neither a database
        // nor an XMLA connection.
        return true;
    }

    /**
     * 克隆
     *
     * @return 返回克隆后的对象
     * @throws CloneNotSupportedException 克隆出错
     */
    public Object clone() throws CloneNotSupportedException {
        // Uses Object.clone, so the copy shares the same strings, including the cached path and
        // sessionID.
        return super.clone();
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getConPort() {
        return conPort;
    }

    public void setConPort(String conPort) {
        this.conPort = conPort;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getServletName() {
        return servletName;
    }

    public void setServletName(String servletName) {
        this.servletName = servletName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 返回原始字符编码名
     *
     * @return 原始字符编码名
     */
    public String getOriginalCharsetName() {
        return null;
    }

    /**
     * Two connections are equal when the six settings match, with null-aware comparison; path and
     * sessionID are ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof FineBiCubeDatabaseConnection)) return false;
        FineBiCubeDatabaseConnection other = (FineBiCubeDatabaseConnection) obj;
        return ComparatorUtils.equals(this.hostName, other.hostName) &&
                ComparatorUtils.equals(this.conPort, other.conPort) &&
                ComparatorUtils.equals(this.webName, other.webName) &&
                ComparatorUtils.equals(this.servletName, other.servletName) &&
                ComparatorUtils.equals(this.user, other.user) &&
                ComparatorUtils.equals(this.password, other.password);
    }

    /**
     * Calls getAllPackages, so it always starts a new session. Elements that getString rejects
     * become null entries, keeping the array length equal to the package count.
     */
    public String[] getAllCube() throws Exception {
        JSONArray packages = getAllPackages();
        String[] cubes = new String[packages.length()];
        for (int i = 0; i < packages.length(); i++) {
            try {
                cubes[i] = packages.getString(i);
            } catch (JSONException e) {
                cubes[i] = null;
            }
        }

        return cubes;
    }

    /**
     * 网络请求,返回相应信息
     */
    private String getResponseMessage(HashMap<String, String> para) throws Exception {
        if (StringUtils.isBlank(path)) {
            path = "http://" + hostName + ":" + conPort + "/" + webName + "/" + servletName + "?";
        }
        HttpClient client = new HttpClient(path, para);
        // The reply body is decoded as GBK.
        return client.getResponseText("GBK");
    }

    /**
     * Returns null in three cases: the request throws (logged), one of the two error replies comes
     * back, or the reply is not a JSON array (not logged). Callers must handle null.
     */
    private JSONArray getJSONData(HashMap<String, String> para) {
        String res;
        try {
            res = getResponseMessage(para);
            if (ComparatorUtils.equals(res, "\u201cERROR_LOGIN") || ComparatorUtils.equals(res, "ERROR_SESSION_TIMEOUT")) {
                return null;
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
            return null;
        }
        try {
            JSONArray result = new JSONArray(res);
            return result;
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * 读取path
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置path
     */
    public void setPath(String path) {
        // Replaces the built URL. Setting a blank value makes the next getResponseMessage rebuild
        // it from the current settings.
        this.path = path;
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * A stored ID makes the getters refresh that session with update_session instead of creating a
     * new one.
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}

/*
 * A hyperlink that opens a report or form by its path, either as a script call or as a JSON
 * description for the client. The script form calls a GET or POST client function with the
 * checked-out path, a parameter object, the target frame and the new-window features. Both forms
 * then record in the HTTP session that the logged-in user may follow this path with the
 * parameters' "op" value. The path and the three flags are saved as one ReportletName element, and
 * backslashes in the path become forward slashes.
 */
package com.fr.js;

import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.privilege.NoCheckHyperLinkSessionAttribute;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 报表块超级链接.
 * 
 */
public class ReportletHyperlink extends Hyperlink {

    /**
     * Starts empty rather than null, so writeXML can normalize the path of a new link.
     */
    private String reportPath = "";

	/**
	 * When true, createParaPath adds inherited parameters before this link's own.
	 */
	private boolean extendParameters = false; // 是否继承参数

	/**
	 * Sent to the client as "__pi__", both at top level and inside the parameter object.
	 */
	private boolean showParameterInterface = true; //是否显示参数界面

    /**
     * Chooses POST_METHOD over GET_METHOD in createReportPath.
     */
    private boolean byPost = false;

    private static final String POST_METHOD = "FR.doHyperlinkByPost";
    private static final String GET_METHOD = "FR.doHyperlinkByGet4Reportlet";

    public ReportletHyperlink() {

	}

	/**
	 * Uses an empty target frame.
	 */
	public ReportletHyperlink(String reportlet) {
		this(reportlet, "");
	}

	/**
	 * 新建一个报表块链接.
	 * 
	 * @param reportlet
	 *            报表名称.
	 * @param targetFrame
	 *            目标
	 */
	public ReportletHyperlink(String reportlet, String targetFrame) {
		setReportletPath(reportlet);
		setTargetFrame(targetFrame);
	}

	/**
	 * 返回报表块路径
	 * 
	 * @return 报表块路径
	 */
	public String getReportletPath() {
		return reportPath;
	}

	/**
	 * 设置报表块路径.
	 * 
	 * @param reportPath
	 *            报表块路径
	 */
	public void setReportletPath(String reportPath) {
		this.reportPath = reportPath;
	}

	/**
	 * 是否继承参数.
	 * 
	 * @return 是否继承参数.
	 */
	public boolean isExtendParameters() {
		return this.extendParameters;
	}

	/**
	 * 设置是否继承参数.
	 * 
	 * @param extendParameters
	 *            是否继承参数.
	 */
	public void setExtendParameters(boolean extendParameters) {
		this.extendParameters = extendParameters;
	}
	/**
	 * 是否显示参数界面代码
	 * @return 是否显示参数界面代码.
	 */
	public boolean isShowParameterInterface() {
		return this.showParameterInterface;
	}
	/**
	 * 设置 是否显示参数界面 
	 * @param showParameterInterface 是否显示参数界面 的值
	 */
	public void setShowParameterInterface(boolean showParameterInterface) {
		this.showParameterInterface = showParameterInterface;
	}

    /**
     * js跳转时是否以post方式提交
     */
    public boolean isByPost() {
        return byPost;
    }

    public void setByPost(boolean byPost) {
        this.byPost = byPost;
    }

    /**
     * 返回是否post提交.
     * @return 是否post
     */
    protected boolean isPost(){
        return isByPost();
    }

	/**
	 * JS脚本.
	 * 
	 * @return JS脚本.
	 */
	public String actionJS(Repository repo) {
		try {
			// Errors from path checkout or building the JSON are logged, and an empty script is
			// returned.
			return createReportPath(repo);
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}

		return "";
	}

	/**
	 * 
	 * @return JSON对象
	 * @throws JSONException
	 */
	public JSONObject createJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        JSONObject paramJo = createParaPath(repo);
        jo.put("reportlet", reportPath);
        jo.put("__pi__", showParameterInterface);
        jo.put("parameters", paramJo);
        jo.put("type", "report");
        // Access is recorded here too, so the JSON route grants the same session entry as the
        // script route.
        insertAccessPolicy(repo, reportPath, paramJo);
		return jo;
	}
    private String createLetPath(String path, Repository repo){
        if(path == null) {
            return "";
        }
        // Picked by substring, so "a/b.cpt" gives "reportlet" and any path without ".cpt" gives
        // "formlet".
        String type = path.indexOf(".cpt") != -1 ? "reportlet" : "formlet";
        return repo.checkoutObject(path, type);
    }
	private String createReportPath(Repository repo) throws Exception {
		StringBuilder reportletLink = new StringBuilder();
        // The result looks like FR.doHyperlinkByGet4Reportlet("<checked-out path>",
        // {"__pi__":true,...}, "<target>", "<features>").
        if(byPost){
            reportletLink.append(POST_METHOD);
        } else {
		reportletLink.append(GET_METHOD);
        }
		reportletLink.append("(\"");
        String reportletPath = this.getReportletPath();
        reportletLink.append(createLetPath(reportletPath, repo));
		reportletLink.append("\", ");
		JSONObject paramJo = createParaPath(repo);
		reportletLink.append(paramJo);
		reportletLink.append(", \"");
		reportletLink.append(getTargetFrame());
		reportletLink.append("\", \"");
		reportletLink.append(features4NewWindow());
		reportletLink.append("\")");
		
		// Records the raw reportlet path, not the checked-out string that went into the script.
		insertAccessPolicy(repo, reportletPath, paramJo);
		
		return reportletLink.toString();
	}

    /**
     * Returns without recording anything when there is no request, no existing session
     * (getSession(false) never creates one) or no "fr_username".
     */
    private void insertAccessPolicy(Repository repo, String reportletPath, JSONObject paramJo) {
        HttpServletRequest req = repo.getHttpServletRequest();
        if (req==null) {
            return;
        }
		HttpSession session = req.getSession(false);
		if (session==null) {
            return;
		}
        String username = (String) session.getAttribute("fr_username");
        if (username==null) {
            return;
        }

        // Locking the session keeps two links built at once from both seeing no attribute and
        // overwriting each other's entry.
        synchronized (session) {
            NoCheckHyperLinkSessionAttribute attribute = 
                (NoCheckHyperLinkSessionAttribute) session.getAttribute("fr_nocheck_hyperlinkinfo");
            if (attribute==null) {
                session.setAttribute("fr_nocheck_hyperlinkinfo", 
                                     new NoCheckHyperLinkSessionAttribute(username, reportletPath, getExtendsOP(paramJo)));
            } else {
                attribute.putHyperLinkInfo(username, reportletPath, getExtendsOP(paramJo));
            }
        }
    }

	private String getExtendsOP(JSONObject paramJo) {
		if (paramJo!=null) {
			// Gives null when the parameters have no "op".
			return paramJo.optString("op", null);
		}

		return null;
	}

	private JSONObject createParaPath(Repository repo) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("__pi__", showParameterInterface);

		// Inherited parameters go in before para2JSON adds this link's own.
		if (isExtendParameters()) {
			putExtendParameters(repo, jo, false);
		}

		para2JSON(jo, false);
		return jo;
	}


	/**
	 * 输出xml.
	 * 
	 * @param writer xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The enclosing element (written by the owner, with the class attribute) holds the fields.
		super.writeXML(writer);

		// Each flag is written only when true, so a missing attribute means false when read back.
		writer.startTAG("ReportletName");
		if (isExtendParameters()) {
			writer.attr("extendParameters", isExtendParameters());
		}
		if(isShowParameterInterface()){
			writer.attr("showPI", isShowParameterInterface());
		}
        if(byPost){
            writer.attr("byPost", true);
        }
		// For example, "a\b.cpt" is saved as "a/b.cpt".
		String path = getReportletPath().replaceAll("\\\\", "/");// path 统一为 "/"
        writer.textNode(path);
		writer.end();
	}

	/**
	 * 读取xml.
	 * 
	 * @param reader xml读取器.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			if (reader.getTagName().equals("ReportletName")) {
				this.setExtendParameters(reader.getAttrAsBoolean(
						"extendParameters", false));
                // A missing showPI reads as false, which matches writeXML leaving it out when
                // false; the true default holds only for links not read from XML.
                this.setShowParameterInterface(reader.getAttrAsBoolean("showPI", false));
                this.setByPost(reader.getAttrAsBoolean("byPost", false));
				String tmpVal;

				// A blank element value keeps the current path.
				if (StringUtils.isNotBlank((tmpVal = reader.getElementValue()))) {
					tmpVal = tmpVal.replaceAll("\\\\", "/");// 统一为 "/"
					this.setReportletPath(tmpVal);
				}
			}
		}
	}

	/**
	 * 是否相等.
	 * 
	 * @return 相等时候返回true.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof ReportletHyperlink)) {
			return false;
		}

		// Compares the path and all three flags. The parameter-interface flag is compared through
		// boxed Booleans.
		return super.equals(obj)
		        && this.extendParameters == ((ReportletHyperlink) obj).extendParameters
		        && ComparatorUtils.equals(this.reportPath,
		                ((ReportletHyperlink) obj).reportPath)
                && this.byPost == ((ReportletHyperlink) obj).byPost
		        && ComparatorUtils.equals(Boolean.valueOf(this.showParameterInterface),Boolean.valueOf(((ReportletHyperlink) obj).showParameterInterface));
	}
}

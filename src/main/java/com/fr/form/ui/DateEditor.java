/*
 * A date-picker widget whose start and end bounds are each either fixed date text or a Formula;
 * the Object setters keep only one form at a time. createJSONConfig builds the client config: the
 * value as milliseconds, the format with a customFormat flag, bounds reformatted by value2Config,
 * returnDate, and the dependence list. createJSONData evaluates the bounds with session and
 * request parameters pushed onto the calculator, and createValueResult stores the widget's value
 * under its upper-cased name, turned into text unless returnDate is set. readXML and writeXML
 * persist these settings in a DateAttr element and a widgetValue element.
 */
package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Utils;
import com.fr.data.core.FormatField;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 日期控件
 * 
 */
public class DateEditor extends DirectWriteEditor implements DataControl {
	
	/**
	 * Bound as text; setStartDate writes it as MM/dd/yyyy, while readXML stores whatever the start
	 * attribute holds, and getStartDate parses it with DateUtils.string2Date.
	 */
	private String startDate;
	private String endDate;
	/**
	 * When set, this wins over startDate in getStartDate and getStartDateValue, whereas
	 * createJSONConfig and writeXML check the text first.
	 */
	private Formula startDateFM;
	private Formula endDateFM;
	/**
	 * SimpleDateFormat pattern for values and bounds sent to the client; it equals
	 * getDefaultFormatText, so writeXML leaves it out until it is changed.
	 */
	private String formatText = "yyyy-MM-dd";
	/**
	 * When false, Date results are sent as text formatted with formatText.
	 */
	private boolean returnDate = false;

	private WidgetValue widgetValue = new WidgetValue();
    

    /**
     * 旧时间控件的类名
     * Note：不要改，在兼容旧时间控件的时候要用
     */
    public static String oldDateTimeWidgetTag = "com.fr.report.web.ui.DateTimeEditor";
	/**
	 * 旧时间控件的默认格式
	 */
    public static String oldDateTimeFormat = "yyyy-MM-dd HH:mm";
	  
	@Override
	public String getXType() {
	    return "datetime";
	}

	public String getFormatText() {
		return formatText;
	}
	
	public void setFormatText(String formatText) {
		this.formatText = formatText;
	}
	
	public int[] getValueType() {
		return new int[]{4, 3, 2};
	}
	
	public void setWidgetValue(WidgetValue value){
		this.widgetValue = value;
	}
	
    public WidgetValue getWidgetValue() {
        return this.widgetValue;
    }
    
  //控件的依赖项包括startDate/endDate
	public String[] dependence(CalculatorProvider ca){
		String[] startDep = BaseUtils.getDependence(getStartDate(),ca); //startDate/startDateFM
		String[] endDep = BaseUtils.getDependence(getEndDate(),ca); //endDate/endDateFM
		List<String> allDeps = new ArrayList<String>();
		List<String> startList = Arrays.asList(startDep);
		allDeps.addAll(startList);
		for(int i = 0;i < endDep.length;i++) {
			if(!allDeps.contains(endDep[i])) {
				allDeps.add(endDep[i]);
			}
		}
		return allDeps.toArray(new String[allDeps.size()]);
	} 
	
    /**
     * 得到开始日期的值
     * @return
     */
	public Object getStartDateValue(Calculator ca) throws Exception {
		// The formula is evaluated with ca; otherwise the text is parsed, and null means no bound.
		if (startDateFM != null) {
			return ca.eval(startDateFM);
		}
		if (startDate != null) {
			return DateUtils.string2Date(startDate, true);
		}
		return null;
	}
	
	/**
	 * 得到结束日期的值
	 * @return
	 */
	public Object getEndDateValue(Calculator ca) throws Exception {
		if (endDateFM != null) {
			return ca.eval(endDateFM);
		}

		if (endDate != null) {
			return DateUtils.string2Date(endDate, true);
		}

		return null;
	}


	/**
	 * 得到开始日期
	 * @return
	 */
	public Object getStartDate() {
		// Returns the Formula itself without evaluating it, or else a Date parsed from the text.
		if(startDateFM!=null){
			return startDateFM;
		}
        if (startDate != null) {
			return DateUtils.string2Date(startDate, true);
		}

		return null;
	}

    /**
     *  设置开始日期
     *  @param startDate 开始日期
     */
    public void setStartDate(Object startDate) {
		// A Formula clears the text, a Date is stored as MM/dd/yyyy text and clears the formula,
		// and anything else, including a String or null, clears both.
		if (startDate instanceof Formula) {
			this.startDateFM = (Formula)startDate;
			this.startDate = null;
		} else if (startDate instanceof Date) {
			this.startDateFM = null;
			this.startDate = DateUtils.getDate2Str("MM/dd/yyyy",
					(Date) startDate);
		} else {
			this.startDateFM = null;
			this.startDate = null;
		}
	}

	/**
	 * 得到结束日期
	 * @return
	 */
	public Object getEndDate() {
		if(endDateFM!=null){
			return endDateFM;
		}

		if (endDate != null) {
			return DateUtils.string2Date(endDate, true);
		}

		return null;
	}

    /**
     *  设置结束日期
     *  @param endDate
     */
    public void setEndDate(Object endDate) {
		if (endDate instanceof Formula) {
			this.endDateFM = (Formula)endDate;
			this.endDate = null;
		} else if (endDate instanceof Date) {
			this.endDateFM = null;
			this.endDate = DateUtils.getDate2Str("MM/dd/yyyy",
					(Date) endDate);
		} else {
			this.endDateFM = null;
			this.endDate = null;
		}
	}

    /**
     *  得到字符串类型开始日期
     *  @return 日期
     */
    public String getStartText() {
		return this.startDate;
	}

    /**
     *  设置开始字符串
     *  @param startDate 日期
     */
    public void setStartText(String startDate) {
		// Sets only the text and leaves startDateFM alone, so both forms can be set at once; the
		// getters then return the formula.
		this.startDate = startDate;
	}

    /**
     *  得到字符串类型结束日期
     *  @return 日期
     */
    public String getEndText() {
		return this.endDate;
	}

    /**
     *  设置结束字符串
     *  @param endDate 日期
     */
    public void setEndText(String endDate) {
		this.endDate = endDate;
	}

    /**
     *  得到开始日期
     *  @return 日期
     */
    public Formula getStartDateFM() {
		return startDateFM;
	}
    
    /**
     *  设置开始日期
     *  @param startDateFM
     */
    public void setStartDateFM(Formula startDateFM) {
		this.startDateFM = startDateFM;
	}
    
	
    /**
     *  得到结束日期
     *  @return 日期
     */
    public Formula getEndDateFM() {
		return endDateFM;
	}
    
    /**
     *  设置结束日期
     *  @param endDateFM
     */
    public void setEndDateFM(Formula endDateFM) {
		this.endDateFM = endDateFM;
	}
    
    /**
     * 是否返回日期值
     * @return 是否返回日期值
     */
    public boolean isReturnDate() {
		return returnDate;
	}
    
    /**
     * 设置是否返回日期类型
     * @param returnDate
     */
    public void setReturnDate(boolean returnDate) {
		this.returnDate = returnDate;
	}

    

	public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult,
			JSONObject attrSourceCache) {

		// With no WidgetValue nothing is written to widgetResult.
		if (getWidgetValue() == null)
			return;
		WidgetValue.WidgetValueInfo wvi = new WidgetValue.WidgetValueInfo(getWidgetName());
		Object result;
		result = getWidgetValue().createAttrResult(wvi, widgetCalculator, attrSourceCache);

		if (!returnDate && result instanceof Date && formatText != null) {
			result = new SimpleDateFormat(formatText).format((Date) result);
		}
		try {
			// A null result is stored as "", so the key is always present; a JSONException is only
			// logged.
			widgetResult.put(widgetName.toUpperCase(), result == null ? "" : result);
		} catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
		}
	}


	
	/**
	    * 创建JSON配置
	    * @param repo
	    * @param c
	    * @return
	    * @throws JSONException
	    */
	   public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		  JSONObject jo = super.createJSONConfig(repo, c);

		  try{
			  // Any failure while reading "value" is swallowed and leaves the config as it is; a
			  // Date becomes an object holding date_milliseconds from getTime.
			  Object value = jo.get("value");
			  if(value == null){
			      jo.remove("value");
			  }else if(value instanceof Date){
				  jo.put("value", new JSONObject().put("date_milliseconds", ((Date) value).getTime()));
			  }
		  }catch(Exception e){
			  
		  }
		  if(StringUtils.isNotEmpty(formatText)){
			  jo.put("format", formatText);
              // 不在预定义日期格式中的需要单独标记为customFormat
		      if(!ArrayUtils.contains(FormatField.getInstance().getDateFormatArray(),formatText)){
		          jo.put("customFormat", true);
		      }
		  }
		  // Text bounds win over formulas here. The formula is evaluated by a new Calculator
		  // rather than c, so none of c's parameters are visible to it; on UtilEvalError the error
		  // is logged and the key is left out.
		  if(startDate != null) {
			  jo.put("startDate", value2Config(startDate, c));
		  } else if (startDateFM != null) {
			try {
				jo.put("startDate",
						value2Config(
								Calculator.createCalculator().evalValue(startDateFM.getContent()),
								c));
			} catch (UtilEvalError e) {
				FRContext.getLogger().error(e.getMessage());
			}
		  }
		  if(endDate != null) {
			  jo.put("endDate", value2Config(endDate, c));
		  } else if (endDateFM != null) {
			try {
				jo.put("endDate",
						value2Config(Calculator.createCalculator().evalValue(endDateFM.getContent()),
								c));
			} catch (UtilEvalError e) {
				FRContext.getLogger().error(e.getMessage());
			}
		  }
		  if(returnDate) {
			  jo.put("returnDate", true);
		  }
		  String[] otherDependence = dependence(c);
		  // The dependence key is added only when at least one dependency exists.
		  if(!ArrayUtils.isEmpty(otherDependence)){
		      jo.put("dependence",otherDependence);
		  }
		  
	      return jo;
	   }
	   

       /**
        * 创建控件要表示的数据的JSON
        * @param sessionIDInfor
        * @param c
        * @param req
        * @return
        * @throws Exception
        */
       public JSONArray createJSONData(SessionIDInfor sessionIDInfor,Calculator c,HttpServletRequest req) throws Exception {
           JSONArray ja =  super.createJSONData(sessionIDInfor,c,req);
           // ns1 exposes the session's parameter map and ns2 the request's "dependence" parameter
           // after cjkDecode; both must be pushed before the bounds are evaluated and are removed
           // afterwards.
           NameSpace ns1 = ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
           NameSpace ns2 = new FieldEditor.DependenceNameSpace(CodeUtils.cjkDecode(WebUtils.getHTTPRequestParameter(req, "dependence")));
           
           c.pushNameSpace(ns1);
		   c.pushNameSpace(ns2);
           JSONObject jo = new JSONObject();
           jo.put("startDate", getStartDateValue(c));
           jo.put("endDate", getEndDateValue(c));
           ja.put(jo);
           c.removeNameSpace(ns1);
           c.removeNameSpace(ns2);
           return ja;
       }

	
	/**
	 * 作为jsonconfig的参数序列化该值
	 * @param value
	 * @param ca
	 * @return
	 */
	public Object value2Config(Object value, CalculatorProvider ca){
		// A Date is formatted with formatText and null becomes "". Any other value is turned into
		// a string, parsed with string2Date and reformatted, so MM/dd/yyyy bound text comes out in
		// formatText; if parsing fails, toString is returned.
		String v_string;
		if(value instanceof Date){
			v_string = new SimpleDateFormat(formatText).format((Date)value);
		}else if (value == null){
			v_string = "";
		}else{
			String s = Utils.objectToString(value);
			try {
				Date d = DateUtils.string2Date(s, false);
				v_string = new SimpleDateFormat(formatText).format(d);
			} catch (Exception e) {
				v_string = value.toString();
			}
		}
		return v_string;
	}
	
    public String[] supportedEvents() {
        return new String[] {"afterinit", "afteredit", "stopedit"};
    }
    
    /**
     * Besides the parent's fields, only the text bounds and returnDate are compared; the formula
     * bounds, formatText and widgetValue are not.
     */
    public boolean equals(Object obj) {
		return obj instanceof DateEditor
	        && super.equals(obj)
	        && ComparatorUtils.equals(this.startDate, ((DateEditor)obj).startDate)
	        && ComparatorUtils.equals(this.endDate, ((DateEditor)obj).endDate)
            && returnDate == ((DateEditor)obj).returnDate;
	}
	
	/**
	 * 从输入流中读入XML所描述的信息
	 * 
	 * @param reader
	 *            输入流
	 */
	public void readXML(XMLableReader reader) {
		// Within DateAttr a start attribute wins over startdatefm, and likewise for end;
		// returnDate is reset to false when its attribute is absent. A widgetValue element
		// replaces the current value with a newly read WidgetValue.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
            if (tag.equals("DateAttr")) {
                String tmpVal = null;
                if ((tmpVal = reader.getAttrAsString("format", null)) != null) {
                    this.setFormatText(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("start", null)) != null) {
                    this.startDate = tmpVal;
                } else if ((tmpVal = reader.getAttrAsString("startdatefm", null)) != null) {
                    this.startDateFM = new Formula(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("end", null)) != null) {
                    this.endDate = tmpVal;
                } else if ((tmpVal = reader.getAttrAsString("enddatefm", null)) != null) {
                    this.endDateFM = new Formula(tmpVal);
                }
                returnDate = reader.getAttrAsBoolean("returnDate", false);
            } else if("widgetValue".equals(tag)){
            	this.widgetValue = new WidgetValue();
            	reader.readXMLObject(widgetValue);
            }
        }

        //改标签，保持兼容
        if(ComparatorUtils.equals(reader.getAttrAsString("class", null), oldDateTimeWidgetTag)){
        	 // Reached only when the node's class attribute names oldDateTimeWidgetTag; a node
        	 // without a format attribute then gets the old hour-and-minute default format.
        	 String tmpVal = null;
             if ((tmpVal = reader.getAttrAsString("format", null)) == null) {
            	 this.setFormatText(oldDateTimeFormat);
             }

        }

	}

	/**
	 * 将当前控件输出为XML流
	 * 
	 * @param writer
	 *            XML流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The format is written only when it differs from the default, text bounds take precedence
		// over formulas as they do in readXML, and returnDate is written only when true;
		// widgetValue follows after DateAttr is closed.
		super.writeXML(writer);
        writer.startTAG("DateAttr");
        if (!ComparatorUtils.equals(getFormatText(), getDefaultFormatText())) {
            writer.attr("format", getFormatText());
        }
        if (!StringUtils.isEmpty(this.startDate)) {
            writer.attr("start", this.startDate);
        } else if (this.startDateFM != null) {
            writer.attr("startdatefm", this.startDateFM.getContent());
        }
		if (!StringUtils.isEmpty(this.endDate)) {
			writer.attr("end", this.endDate);
		} else if (this.endDateFM != null) {
			writer.attr("enddatefm", this.endDateFM.getContent());
		}
        if (returnDate) {
            writer.attr("returnDate", returnDate);
        }
		writer.end();
		if(this.widgetValue != null){
			widgetValue.writeXML(writer);
		}

	}


	/**
	 * 日历控件的默认格式
	 * @return
	 */
	protected String getDefaultFormatText() {
		// writeXML omits a format equal to this value, so it has to match the initial formatText
		// for a default widget to write no format.
		return "yyyy-MM-dd";
	}
}

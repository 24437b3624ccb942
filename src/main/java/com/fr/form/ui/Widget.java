/*
 * Abstract base for form widgets that keeps a name, enabled and visible flags, and a per-role
 * privilege control for hiding and disabling the widget. The author-time flags and the role
 * privileges meet in createJSONConfig: roles taken from the Calculator can hide or disable a
 * widget that is otherwise shown and usable, and the result goes out as JSON for the client.
 * readXML and writeXML persist the name, the flags and the privilege control, with the control
 * nested inside the WidgetAttr tag. Subclasses supply getXType and isEditor and override the
 * boolean capability checks that return fixed defaults here.
 */
package com.fr.form.ui;

import com.fr.base.Style;
import com.fr.form.event.Observer;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.finegrain.WidgetPrivilegeControl;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Defines an interface for a JavaBean style wrapper for component
 * properties and attributes.
 * 
 * This contains the basic creational characteristics and operations which
 * provides the base for specific widgets.
 */
public abstract class Widget extends Observer implements XMLable, Serializable {


    public static int DEFAULT_FONT_SIZE = 12;

    public static final String EVENT_CLICK = "click";//$NON-NLS-1$

    /* ==== 事件 */
    public static final String AFTERINIT = "afterinit";//$NON-NLS-1$
    public static final String BEFOREEDIT = "beforeedit";//$NON-NLS-1$
    public static final String AFTEREDIT = "afteredit";//$NON-NLS-1$

    public static final String CHANGE = "change";//$NON-NLS-1$
    public static final String STOPEDIT = "stopedit";

    /**
     *   widget属性有关事件
     */
    public static final String EVENT_STATECHANGE = "statechange";

    public static final String XML_TAG = "Widget"; //$NON-NLS-1$

    /**
     * Both flags are stored negated, so the default false means the widget starts enabled and
     * visible, and writeXML can leave out the default state.
     */
    protected boolean disabled;
    protected boolean invisible;

    protected String widgetName;

    /**
     * Created lazily by getWidgetPrivilegeControl, so code should read it through that getter
     * rather than through this field.
     */
    private WidgetPrivilegeControl widgetPrivilegeControl;
    
    private boolean isChartRelated = false;

    /**
     * Maps a null name to "" for callers. createJSONConfig and writeXML read the field directly
     * and handle null themselves.
     */
    public String getWidgetName() {
        return this.widgetName == null ? "" : this.widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public boolean isEnabled() {
        return !this.disabled;
    }

    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    public boolean isVisible() {
        return !this.invisible;
    }

    public abstract String getXType();

    public boolean hasDataOnInit() {
        return false;
    }

    public void setVisible(boolean isVisible) {
        this.invisible = !isVisible;
    }

    /**
     * A null role answers false without creating the privilege control. Any other role is passed
     * to the control's invisible-role check.
     */
    public boolean isDoneVisibleAuthority(String selectedRole) {
    	if (selectedRole == null) {
    		return false;
    	}
    	return getWidgetPrivilegeControl().checkInvisible(selectedRole);
    }
    
    public boolean isDoneUsableAuthority(String selectedRole) {
    	if (selectedRole == null) {
    		return false;
    	}
    	return getWidgetPrivilegeControl().checkUnusable(selectedRole);
    }
    
    /**
     * 改变可见性权限，设为不可见时同时设为不可用
     */
    public void changeVisibleAuthorityState(String selectedRole, boolean isVisible) {
    	if (selectedRole == null) {
    		return;
    	}
    	if (isVisible) {
    		getWidgetPrivilegeControl().removeInvisibleRole(selectedRole);
    	} else {
    		getWidgetPrivilegeControl().addInvisibleRole(selectedRole);
    		getWidgetPrivilegeControl().addUnusableRole(selectedRole);
    	}
    }
    
  /**
   * 只改变可见性权限，不影响可用性权限
   */
  public void changeOnlyVisibleAuthorityState(String selectedRole, boolean isVisible) {
  	if (selectedRole == null) {
  		return;
  	}
  	if (isVisible) {
  		getWidgetPrivilegeControl().removeInvisibleRole(selectedRole);
  	} else {
  		getWidgetPrivilegeControl().addInvisibleRole(selectedRole);
  	}
  }
    /**
     * 改变可用性
     */
    public void changeUsableAuthorityState(String selectedRole, boolean isUsable) {
    	if (selectedRole == null) {
    		return;
    	}
    	if (isUsable) {
    		getWidgetPrivilegeControl().removeUnusableRole(selectedRole);
    	} else {
    		getWidgetPrivilegeControl().addUnusableRole(selectedRole);
    	}
    }
    
    /**
     * Removes the role from both the invisible and unusable sets, checking membership before each
     * removal.
     */
    public void cleanAuthority(String selectedRole) {
    	if (selectedRole == null) {
    		return;
    	}
    	if (getWidgetPrivilegeControl().checkInvisible(selectedRole)) {
    		getWidgetPrivilegeControl().removeInvisibleRole(selectedRole);
    	}
    	if (getWidgetPrivilegeControl().checkUnusable(selectedRole)) {
    		getWidgetPrivilegeControl().removeUnusableRole(selectedRole);
    	}
    }
    
    /**
     * 设置widget为图表控件关联的控件
     * @param isChartRelated 是否关联图表
     */
    public void setChartRelated(boolean isChartRelated) {
    	this.isChartRelated = isChartRelated;
    }
    
    /** isChartRelated
     * @return 返回isChartRelated
     */
    public boolean isChartRelated() {
    	return this.isChartRelated;
    }
    
    /**
     * 用于判断当前组件中的编辑元素是否是label.
     *
     * @return  若是label，则返回true
     */
    public boolean isLabelEditor() {
        return false;
    }

    public boolean isTitleWidget() {
        return false;
    }

    public boolean isScaleLayout() {
        return false;
    }

    public boolean isFormParameter() {
        return false;
    }
    
    /**
     * 判断是否是单元格元素容器
     */
    public boolean isElementCaseContainer() {
    	return false;
    }
    
    /**
     * 是否是超级链接输出
     */
    public boolean isFormHypelinkObject() {
    	return false;
    }
    
    public boolean isFormSubmit() {
    	return false;
    }
    
    public boolean supportMobile() {
    	return true;
    }
    
    public abstract boolean isEditor();

    /**
     * Because a missing control is replaced on demand, this getter never returns null, even after
     * setWidgetPrivilegeControl(null).
     */
    public WidgetPrivilegeControl getWidgetPrivilegeControl() {
        if (widgetPrivilegeControl == null) {
            widgetPrivilegeControl = new WidgetPrivilegeControl();
        }
        return widgetPrivilegeControl;
    }

    public void setWidgetPrivilegeControl(WidgetPrivilegeControl widgetPrivilegeControl) {
        this.widgetPrivilegeControl = widgetPrivilegeControl;
    }

    /**
     * After the superclass copy, the clone's privilege control is replaced with a clone of this
     * one, so role edits on one widget do not share the original control object. If this widget
     * had no control yet, the getter creates one first.
     */
    public Object clone() throws CloneNotSupportedException {
        Widget cloned = (Widget) super.clone();
        cloned.setWidgetPrivilegeControl((WidgetPrivilegeControl) this.getWidgetPrivilegeControl().clone());
        return cloned;
    }

    /**
     * 将Widget转换为jsonConfig
     */
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = new JSONObject();
        // The xtype comes from the subclass, and the client uses it as the widget type.
        jo.put("type", getXType());
        // 组件命名
        if (this.widgetName != null) {
        	jo.put("widgetName", this.widgetName.toUpperCase());
        }
        // Role privileges can only add hiding or disabling. They are consulted only when the
        // stored flag is still visible or enabled. For example, with invisible=true and roles
        // ["a"], the check is skipped and the widget stays hidden. With no roles, the stored flags
        // are sent unchanged.
        String[] roleList = PrivilegeManager.getRoleFromCalculator(c);
        boolean isInvisible = this.invisible, isDisable = this.disabled;
        if (roleList.length > 0) {
        	WidgetPrivilegeControl wpc = getWidgetPrivilegeControl();
        	if (isVisible()) {//原本可见/可用时才按角色权限判断
    	        isInvisible = wpc.checkInvisible(roleList);
        	}
	    	if (isEnabled()) {
    	    	isDisable = wpc.checkUnusable(roleList);
        	}
        }
        jo.put("disabled", isDisable);
        jo.put("invisible", isInvisible);
        // Data controls are always marked for submission, and their current value, when present,
        // is written into the same JSON object.
        if (this instanceof DataControl) {
            jo.put("needSubmit", true);
            WidgetValue wv = ((DataControl)this).getWidgetValue();
            if (wv != null) {
                wv.createJSONConfig(jo, c);
            }
        }
        
        // 非移动端才输出组件的url地址
        if(!repo.getDevice().isMobile()){
        	jo.put("widgetUrl", repo.checkoutObject(widgetName, "widget"));
        }
        JSONArray ja = createJSONListener(repo);
        // The listeners key is added only when at least one listener exists.
        if (ja.length() > 0) {
            jo.put("listeners", ja);
        }
        return jo;
    }

    /**
     * Paints the component.
     */
    public void toImage(Calculator ca, Rectangle rec, Graphics g) {
    }

    /**
     * Paints the component to image.
     * @param value 组件value
     * @param pxWidth 宽度px
     * @param pxHeight 高度px
     * @param style 原单元格样式
     * @return the component image
     */
    public BufferedImage toImage(Object value, int pxWidth, int pxHeight, Style style) {
        return null;
    }

    public Object value2Config(Object value, CalculatorProvider ca) {
        return value;
    }

    @Override
    public String toString() {
        // Returns the simple class name, e.g. "com.fr.form.ui.Label" gives "Label". A name with no
        // dot gives lastIndexOf -1, so the whole string is returned.
        String str = this.getClass().getName();
        return str.substring(str.lastIndexOf(".") + 1);
    }

    /**
     * The reader calls this once per node, and the superclass reads its own nodes first. Tags are
     * matched one per call, so the last tag read wins for a field. For example, a WidgetAttr after
     * a Disable tag overwrites disabled, with a missing attribute meaning false.
     */
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();

             if (nodeName.equals("Disable")) {
                this.disabled = Boolean.valueOf(reader.getElementValue());
             } else if (nodeName.equals("WidgetName")) {
                this.setWidgetName(reader.getAttrAsString("name", null));
            } else if (nodeName.equals("WidgetAttr")) {
                this.disabled = reader.getAttrAsBoolean("disabled", false);
                this.invisible = reader.getAttrAsBoolean("invisible", false);
                // writeXML puts the privilege control inside WidgetAttr, so its branch below reads it from there.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals("PrivilegeControl")) {
                            // The nested node goes back through this whole method, so the
                            // PrivilegeControl branch below builds the control.
                            Widget.this.readXML(reader);
                        }
                    }
                });
            } else if (nodeName.equals("PrivilegeControl")) {
                // Replaces the whole control with a freshly read one, discarding any roles added
                // earlier by the legacy tags or by the setters.
                WidgetPrivilegeControl wpc = new WidgetPrivilegeControl();
                reader.readXMLObject(wpc);
                this.setWidgetPrivilegeControl(wpc);
            } else if (nodeName.equals("PrivilegeInvisible")) {//为了兼容老版本，这里加了一个读入
        			// Legacy comma-separated role list, e.g. "r1,r2" adds r1 and r2 to the
        			// existing control's invisible set.
        			String[] nameArray = reader.getAttrAsString("privilegeInvisibleSet", "").split(",");
        			for (int i = 0, len = nameArray.length; i < len; i++) {
        				getWidgetPrivilegeControl().addInvisibleRole(nameArray[i]);
        			}
            } else if (nodeName.equals("PrivilegeUnusable")) {//为了兼容老版本，这里加了一个读入
        			String[] nameArray = reader.getAttrAsString("privilegeUnusableSet", "").split(",");
        			for (int i = 0, len = nameArray.length; i < len; i++) {
        				getWidgetPrivilegeControl().addUnusableRole(nameArray[i]);
        			}
        		}
        }
    }

    /**
     * Only the flags that are true are written, which matches readXML's default of false for a
     * missing attribute.
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
        if (StringUtils.isNotEmpty(this.widgetName)) {
            writer.startTAG("WidgetName").attr("name", this.widgetName).end();
        }
        writer.startTAG("WidgetAttr");
        if (disabled) {
            writer.attr("disabled", disabled);
        }
        if (invisible) {
            writer.attr("invisible", invisible);
        }
        // The privilege control is written before end(), so it sits inside WidgetAttr, where
        // readXML's WidgetAttr branch looks for it.
        Object privilegeControl = this.getWidgetPrivilegeControl();
        if (privilegeControl != null) {
            ((WidgetPrivilegeControl) privilegeControl).writeXML(writer);
        }
        writer.end();
    }

    /**
     * Combines the superclass hash with the same three fields that equals compares, using
     * multiplier 89.
     */
    public int hashCode() {
        int hash = super.hashCode();
        hash = 89 * hash + (this.disabled ? 1 : 0);
        hash = 89 * hash + (this.invisible ? 1 : 0);
        hash = 89 * hash + (this.widgetName != null ? this.widgetName.hashCode() : 0);
        return hash;
    }

    /**
     * The privilege control and the chart-related flag take no part in equality.
     */
    public boolean equals(Object obj) {
    	return obj instanceof Widget && super.equals(obj) && ComparatorUtils.equals(((Widget) obj).widgetName, this.widgetName)
        && this.disabled == ((Widget) obj).disabled && this.invisible == ((Widget) obj).invisible;
    }


}

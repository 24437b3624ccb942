package com.fr.base.background;

import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The color background.
 */
public class ColorBackground extends AbstractBackground{
	private static final long serialVersionUID = -6930147321476711514L;
	/**
	 * This map only grows, holding one instance per distinct color requested through getInstance.
	 */
	private static Map initializeCBG = Collections.synchronizedMap(new HashMap());

    /**
     * Get a instance of color background, which's color is null.
     *
     * @return the ColorBackground object.
     */
    public static ColorBackground getInstance(){
        return getInstance(null);
    }

    /**
     * Initialize a ColorBackground with the specified color.
     *
     * @param color the specified color.
     * @return a ColorBackground object.
     */
    public static ColorBackground getInstance(Color color){
        // Colors with equal values share one cached instance. A null color is cached too, since
        // HashMap accepts a null key.
        Object valueBg = initializeCBG.get(color);
        if (valueBg != null){
            return (ColorBackground)valueBg;
        }

        ColorBackground cbg = new ColorBackground(color);
        initializeCBG.put(color, cbg);
        return cbg;
    }

    /**
     * Constructor, creates a color background with the null color.
     */
    public ColorBackground() {

    }

    /**
     * Constructor, creates a color background with the specified color.
     *
     * @param color the specified color.
     */
    private ColorBackground(Color color) {
        this.color = color;
    }

    /**
     * Return the color.
     *
     * @return the color.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Draw the background.
     *
     * @param g     the graphics  which can draw on.
     * @param shape the shape which is filled with the color.
     */
    public void paint(Graphics g, Shape shape) {
        Paint paint = getColor();

        if (paint == null) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();

        g2d.setPaint(paint);
        g2d.fill(shape);
        // Restores the caller's paint so the Graphics state is unchanged after filling.
        g2d.setPaint(oldPaint);
    }

    public JSONObject toJSONObject(Repository repo, Dimension size) throws JSONException{
    	// super.toJSONObject(repo, size) calls back into this class's toJSONObject, which has
    	// already put the color with alpha. The next line replaces it with the CSS form under the
    	// same "color" key.
    	JSONObject jo = super.toJSONObject(repo, size);
    	jo.put("color", StableUtils.javaColorToCSSColor(this.color));
    	return jo;
    }
    
    protected BufferedImage createBufferedImage(int width, int height){
    	// Returning null keeps the base class from rendering and Base64-encoding a PNG, because
    	// the color alone describes the fill.
    	return null;
    }
    
    /**
     * Draw the outmost line of the cell.
     *
     * @param g     the JComponent.
     * @param shape the range which needs drawing.
     */
    public void drawWithGradientLine(Graphics g, Shape shape) {
        Paint paint = getColor();

        if (paint == null) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();

        g2d.setPaint(paint);
        g2d.draw(shape);
        g2d.setPaint(oldPaint);
    }

    /**
     * Return whether equals or not.
     *
     * @param object the other object.
     * @return if equals return true else false.
     */
    public boolean equals(Object object) {
        return (object instanceof ColorBackground) &&
                ComparatorUtils.equals(((ColorBackground)object).color, this.color);
    }

    /**
     * 修复hashcode
     * @param code 生成的背景的hashcode
     * @return 返回被修改过的hashcode
     */
    public int fixHashCode(int code) {
        // XOR with this instance's hash. Applying it twice restores the input, for example 5 ^ 3 =
        // 6 and 6 ^ 3 = 5.
        return code ^ this.hashCode();
    }
    
    /**
     * 克隆
     * @return 克隆的对象
     * @exception CloneNotSupportedException 如果参与对象有不支持Cloneable接口则会抛出此异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy, so the Color reference is shared.
        ColorBackground cloned = (ColorBackground)super.clone();

        return cloned;
    }

    /**
     * Return the json object of the background.
     *
     * @return a json object.
     * @throws org.json.JSONException
     *          if fails.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject js = super.toJSONObject();

        if (this.color != null) {
            js.put("color", StableUtils.javaColor2JSColorWithAlpha(this.color));   //带alpha传送到前端
        }
        return js;
    }

    /**
     * Return the background type.
     *
     * @return the background type.
     */
    public String getBackgroundType() {
        return "ColorBackground";
    }

	/**
	 * Returns a shared cached instance rather than this, so callers must use the returned value.
	 */
	public Background readAdditionalAttr(XMLableReader reader) {
		ColorBackground colorBackground = null;
		// The attribute is checked first so that an absent color maps to null instead of the black
		// default.
		if (reader.getAttrAsString("color", null) == null) {
			// 未配置颜色时为null
			colorBackground = getInstance(null);
		} else {
			colorBackground = getInstance(reader.getAttrAsColor("color",
					Color.black));
		}
		return colorBackground;
	}

	public void writeAdditionalAttr(XMLPrintWriter writer) {
		writer.attr("name", "ColorBackground");
		if (this.getColor() != null) {
			// With no attribute written, readAdditionalAttr maps the color back to null.
			writer.attr("color", this.getColor().getRGB());
		}
	}

    /**
     * The color.
     */
    private Color color = null;
}

package com.fr.general;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.core.FontProvider;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.InvalidObjectException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FRFont extends Font implements FontProvider, Cloneable {

	private static final long serialVersionUID = -4341538101804628719L;

	public static final String DEFAULT_FONTNAME = "SimSun";

    //pt 乘以该系数得到 FR 字号
    public static final int SCALE_TO_FRSIZE = 8;

    //极小的误差修正
    private static final double ADJUST = 1e-6;

    //保留一位小数计算时使用的系数
    private static final float NUM = 10.0f;

    private static final int CHANGE = 72;

    private static final double GAP = 0.5;

    private static final int ADJUST_CHANGE = 4;

    //所有FR字体享元工厂的缓存
    private static Map initializeFRFont = Collections.synchronizedMap(new WeakHashMap());

    /**
     * 默认的缺省字体，9磅，宋体
     *
     * @return FR字体
     */
    public static FRFont getInstance() {
        return getInstance(DEFAULT_FONTNAME, 0, 9f);
    }
        
    public static FRFont getInstance(Font font){
    	return getInstance(font.getName(), font.getStyle(), font.getSize());
    }
    
	/**
	 *         \brief Return a fr font
	 * <p/>
	 *         Return a Font object.
	 * <p/>
	 *         @param name  [in]name of the new font.
	 *         @param style [in]style of the new font.(Plain/Bold/Italic)
	 *         @param ptsize[in]size of the new font.
	 * <p/>
	 *         @return the new font.
	 */
	public static FRFont getInstance(String name, int style, float ptsize) {
        return getInstance(name, style, ptsize, Color.black, 0, false, false, false, false);        
	}

	/**
	 *         \brief Return a fr font
	 * <p/>
	 *         Return a Font object.
	 * <p/>
	 *         @param name  [in]name of the new font.
	 *         @param style [in]style of the new font.(Plain/Bold/Italic)
	 *         @param frsize[in]size of the new font, in frsize.
	 * <p/>
	 *         @return the new font.
	 */
	public static FRFont getInstanceFromFRSize(String name, int style, int frsize) {
        return getFontInstance(name, style, frsize, Color.black, 0, false, false, false, false);        
	}

	/**
	 *         \brief Return a fr font
	 * <p/>
	 *         Return a Font object.
	 * <p/>
	 *         @param name      [in]name of the new font.
	 *         @param style     [in]style of the new font.(Plain/Bold/Italic)
	 *         @param ptsize    [in]size of the new font.
	 *         @param foreground[in]fg color of the new font.
	 * <p/>
	 *         @return the new font.
	 */
	public static FRFont getInstance(String name, int style, float ptsize, Color foreground) {
        return getInstance(name, style, ptsize, foreground, 0, false, false, false, false);        
	}

	/**
	 *         \brief Return a fr font
	 * <p/>
	 *         Return a Font object.
	 * <p/>
	 *         @param name[in]name of the new font.
	 *         @param style[in]style of the new font.(Plain/Bold/Italic)
	 *         @param ptsize[in]size of the new font.
	 * <p/>
	 *         @return the new font.
	 */
	public static FRFont getInstance(String name, int style, float ptsize, Color foreground, int underline) {
        return getInstance(name, style, ptsize, foreground, underline, false, false, false, false);        
	}

	/**
	 *         \brief Return a fr font
	 * <p/>
	 *         Return a Font object.
	 * <p/>
	 *         @param name[in]name of the new font.
	 *         @param style[in]style of the new font.(Plain/Bold/Italic)
	 *         @param ptsize[in]size of the new font.
	 * <p/>
	 *         @return the new font.
	 */
	public static FRFont getInstance(String name,
	                                 int style,
	                                 float ptsize,
	                                 Color foreground,
	                                 int underline,
	                                 boolean strikethrough,
	                                 boolean shadow,
	                                 boolean superscript,
	                                 boolean subscript) {
		int frsize = convertPtToFrSize(ptsize);
		return getFontInstance(name, style, frsize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	//字号：pt到frsize的享元转换用
	private static Map ptToFrSizeMap = new WeakHashMap();

    private static int convertPtToFrSize(float ptsize) {
        return (int) (ptsize * SCALE_TO_FRSIZE + ADJUST);
    }

    private static FRFont getFontInstance(String name, int style, int frsize, Color foreground, int underline,
                                          boolean strikethrough, boolean shadow, boolean superscript, boolean subscript) {
        //字号向下取4的倍数
        frsize = (frsize / ADJUST_CHANGE) * ADJUST_CHANGE;

        FK key = new FK(name, style, frsize, foreground, underline, strikethrough, shadow, superscript, subscript);
        Object valueFont = initializeFRFont.get(key);
        if (valueFont != null) {
            return (FRFont) valueFont;
        }
        FRFont frfont = createFRFont(name, style, frsize, foreground, underline, strikethrough, shadow, superscript, subscript);
        initializeFRFont.put(key, frfont);
        return frfont;
    }


    private static FRFont createFRFont(String name, int style, int frsize, Color foreground, int underline,
                                       boolean strikethrough, boolean shadow, boolean superscript, boolean subscript) {
        //FR字号除以8得到pt
        float ptsize = frsize * NUM / SCALE_TO_FRSIZE / NUM;

        Map attrMap = new HashMap(4);
        attrMap.put(TextAttribute.FAMILY, name);
        attrMap.put(TextAttribute.SIZE, new Float(ptsize));
        if ((style & Font.BOLD) != 0) {
            attrMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        if ((style & Font.ITALIC) != 0) {
            attrMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        }

        return new FRFont(attrMap, frsize, foreground, underline, strikethrough, shadow, superscript, subscript);
    }

	private int frsize;

	//字体效果
	private Color foreground = Color.black;
	private byte underline = 0;
	private boolean strikethrough = false;
	private boolean shadow = false;
	private boolean superscript = false;
	private boolean subscript = false;

	/**
	 * 构造函数
	 */
	private FRFont(Map attrMap,
	               int frsize,
	               Color foreground,
	               int underline,
	               boolean strikethrough,
	               boolean shadow,
	               boolean superscript,
	               boolean subscript) {
		super(attrMap);
		this.frsize = frsize;
		this.foreground = foreground;
		this.underline = (byte) underline;
		this.strikethrough = strikethrough;
		this.shadow = shadow;
		this.superscript = superscript;
		this.subscript = subscript;
	}

	/**
	 * Font size, in frsize.
	 *
	 * @return Font size, in frsize.
	 */
	public int getFRSize() {
		return frsize;
	}

	public int getSize() {
		return super.getSize();
	}

	/**
	 * 根据分辨率得到字体显示的字号大小，四舍五入取整
	 */
	public int getShowSize(int resolution) {
		return (int) (getShowSize2D(resolution) + GAP + ADJUST);
	}

    /**
     * 根据字体的pt和分辨率计算显示的size，保留一位小数
     *
     * @param resolution 分辨率dpi
     * @return float
     */
    private float getShowSize2D(int resolution) {
        return (int) (pointSize * NUM + ADJUST) * resolution / CHANGE  / NUM;
    }

	public Font applyResolutionNP(int resolution) {
        return applyResolution(resolution);
	}

    private Font applyResolution(int resolution) {
        int fsize = convertPtToFrSize(this.getShowSize(resolution));
        return createFRFont(name, style, fsize, foreground, underline, strikethrough, shadow, superscript, subscript);
    }

    public static float convResolution(float size, int resolution) {
        return  (int) (size * NUM + ADJUST) * CHANGE / resolution  / NUM;
    }

    /**
     * Return the name of the font style,"plain","bold","italic","bold italic".
     *
     * @return the name of the font style.
     */
	public String getStyleName() {
		int style = getStyle();
		if (style == Font.BOLD) {
			return Inter.getLocText("FRFont-bold");
		} else if (style == Font.ITALIC) {
			return Inter.getLocText("FRFont-italic");
		} else if (style == (Font.BOLD | Font.ITALIC)) {
			return Inter.getLocText("FRFont-bolditalic");
		} else {
			return Inter.getLocText("FRFont-plain");
		}
	}

	/**
	 * 更改字体名
	 *
	 * @param name 字体名
	 * @return 更改字体名后的FRFont
	 */
	public FRFont applyName(String name) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 更改字体风格
	 *
	 * @param style 字体风格 0 normal, 1 bold , 2 italic
	 * @return 更改字体风格后的FRFont
	 */
	public FRFont applyStyle(int style) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 更改字体大小
	 *
	 * @param size 字体大小
	 * @return 更改字体大小后的FRFont
	 */
	public FRFont applySize(float size) {
		return getInstance(name, style, size, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 应用前景色
	 *
	 * @param foreground 前景色
	 * @return 应用了该前景色后的FRFont
	 */
	public FRFont applyForeground(Color foreground) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 应用下划线
	 *
	 * @param underline 下划线样式, 0 表示无下划线
	 * @return 应用了该下划线后的FRFont
	 */
	public FRFont applyUnderline(int underline) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 应用删除线
	 *
	 * @param strikethrough 是否加删除线, true-是 false-否
	 * @return 应用了该删除线后的FRFont
	 */
	public FRFont applyStrikethrough(boolean strikethrough) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 应用阴影
	 *
	 * @param shadow 是否加阴影, true-是 false-否
	 * @return 应用了该阴影后的FRFont
	 */
	public FRFont applyShadow(boolean shadow) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 应用上标
	 *
	 * @param superscript 是否加上标, true-是 false-否
	 * @return 应用了该上标后的FRFont
	 */
	public FRFont applySuperscript(boolean superscript) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * 应用下标
	 *
	 * @param subscript 是否加下标, true-是 false-否
	 * @return 应用了下标后的FRFont
	 */
	public FRFont applySubscript(boolean subscript) {
		return getInstance(name, style, pointSize, foreground, underline, strikethrough, shadow, superscript, subscript);
	}

	/**
	 * Return the foreground color of the font.
	 *
	 * @return The foreground color of the font.
	 */
	public Color getForeground() {
		return foreground;
	}

	/**
	 * Set the foreground color. Fonts are shared, so this one is left unchanged.
	 *
	 * @param foreground the foreground color to be set.
	 * @return the FRFont with this foreground color
	 */
	public FRFont setForeground(Color foreground) {
		return applyForeground(foreground);
	}

	/**
	 * 获得下划线
	 */
	public int getUnderline() {
		return underline;
	}

	/**
	 * 是否有删除线
	 */
	public boolean isStrikethrough() {
		return strikethrough;
	}

	/**
	 * 是否有阴影
	 */
	public boolean isShadow() {
		return shadow;
	}

	/**
	 * 是否有上标
	 */
	public boolean isSuperscript() {
		return superscript;
	}

	/**
	 * 是否有下标
	 */
	public boolean isSubscript() {
		return subscript;
	}

	public int hashCode() {
		int h = super.hashCode();

		if (foreground != null) {
			h += foreground.hashCode();
		}
		return h;
	}

	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object == null || object instanceof FRFont == false) {
			return false;
		}

		FRFont newFRFont = (FRFont) object;
		return super.equals(object) &&
		        ComparatorUtils.equals(newFRFont.getForeground(), this.getForeground()) &&
		        newFRFont.getUnderline() == this.getUnderline() &&
		        newFRFont.isStrikethrough() == this.isStrikethrough() &&
		        newFRFont.isShadow() == this.isShadow() &&
		        newFRFont.isSuperscript() == this.isSuperscript() &&
		        newFRFont.isSubscript() == this.isSubscript();
	}

    public Object clone() throws CloneNotSupportedException {
        return this;
    }


	public JSONObject toJSONObject() throws JSONException {

		JSONObject js = toSimpleJSONObject();
		js.put("style", fontStyle2JS(getStyle()));
		return js;
	}

    public JSONObject toJSONObject(Repository data) throws JSONException {
         JSONObject jo = toSimpleJSONObject();

        if (underline != 0) {
            jo.put("ul", underline);
        }

        if (strikethrough) {
            jo.put("st", true);
        }

        if (subscript) {
            jo.put("sb", true);
        }

        if (superscript) {
            jo.put("su", true);
        }

        if (shadow) {
            jo.put("sd", true);
        }

        int fontStyle = getStyle();

        if (fontStyle == Font.BOLD) {
            jo.put("bold", true);
        } else if (fontStyle == Font.ITALIC) {
            jo.put("italic", true);
        } else if (fontStyle == (Font.BOLD | Font.ITALIC)) {
            jo.put("bold", true);
            jo.put("italic", true);
        }

        return jo;
    }

    private JSONObject toSimpleJSONObject() throws JSONException {
        JSONObject js = new JSONObject();

        js.put("color", StableUtils.javaColorToCSSColor(this.getForeground()));
        js.put("size", this.getSize() * 4 / 3.0);
        js.put("fontName", this.getName());

        return js;
    }


    private static String fontStyle2JS(int style) {
		String result = "";
		if (style == Font.PLAIN) {
			result = "";
		} else if (style == Font.BOLD) {
			result = "bold";
		} else if (style == Font.ITALIC) {
			result = "italic";
		} else if (style == (Font.BOLD | Font.ITALIC)) {
			result = "bold italic";
		}
		return result;
	}

    /**
     * <p/>
     * The Java Object Serialization Specification says:
     * <p/>
     * ObjectStreamClass Serialized Form
     * (elided)
     * readResolve:
     * Subclasses use this method to specify their own replacements
     * for deserialized instances.
     * Using this method and writeReplace, a subclass can designate
     * an alternate class descriptor when an instance of the class is
     * serialized.
     */
    protected Object readResolve() throws InvalidObjectException {
        if (this.getClass() != FRFont.class) {
            throw new InvalidObjectException("subclass didn't correctly implement readResolve");
        }

        FK key = new FK(this);
        Object res = initializeFRFont.get(key);
        if (res == null) {
            res = this;
            initializeFRFont.put(key, res);
        }
        return res;
    }

    private static class FK {
        String name;
        int style;
        int frsize;
        Color foreground;
        int underline;
        boolean strikethrough;
        boolean shadow;
        boolean superscript;
        boolean subscript;

        FK(FRFont frFont) {
            this(frFont.name, frFont.style, frFont.frsize, frFont.foreground,
                 frFont.underline, frFont.strikethrough, frFont.shadow, frFont.superscript, frFont.subscript
            );
        }

        FK(String name, int style, int frsize, Color foreground, int underline,
           boolean strikethrough, boolean shadow, boolean superscript, boolean subscript) {
            this.name = name;
            this.style = style;
            this.frsize = frsize;
            this.foreground = foreground;
            this.underline = underline;
            this.strikethrough = strikethrough;
            this.shadow = shadow;
            this.superscript = superscript;
            this.subscript = subscript;
        }

        public int hashCode() {
            return (name != null ? name.hashCode() : 0) ^
                    style ^
                    frsize ^
                    (foreground != null ? foreground.hashCode() : 0) ;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof FK == false) {
                return false;
            }

            FK key = (FK)obj;
            if ((name == null && key.name != null) || (key.name == null && name != null)) {
                return false;
            }

            return ComparatorUtils.equals(name, key.name) && style == key.style && frsize == key.frsize &&
                    ComparatorUtils.equals(foreground, key.foreground) &&
                    underline == key.underline && strikethrough == key.strikethrough
                    && shadow == key.shadow &&
                    superscript == key.superscript && subscript == key.subscript;
        }

    }

}

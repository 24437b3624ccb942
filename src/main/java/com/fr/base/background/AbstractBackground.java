/*
 * Supplies default behaviour for Background implementations: layout changes are ignored, the hash
 * code passes through unchanged, clone is a shallow Object copy, JSON carries only the background
 * type, and XML adds only the class name. The sized toJSONObject starts from the subclass's
 * toJSONObject() and adds a Base64 PNG when createBufferedImage returns an image, which it renders
 * by calling the subclass's paint over a rectangle of that size.
 */
package com.fr.base.background;

import com.fr.base.Base64;
import com.fr.general.Background;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * AbstractBackground provide a base implementation for Background.
 */
public abstract class AbstractBackground implements Background {

	private static final long serialVersionUID = 383043117498931335L;

	public AbstractBackground() {
	}

	public void layoutDidChange(int width, int height) {
		// do nothing
	}

	/**
	 * 修复hashcode
	 * @param code 生成的背景的hashcode
	 * @return 返回被修改过的hashcode
	 */
	public int fixHashCode(int code) {
		return code;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject js = new JSONObject();
		js.put("backgroundType", getBackgroundType());
		return js;
	}

	@Override
	public JSONObject toJSONObject(Repository repo, Dimension size) throws JSONException{
		JSONObject jo = toJSONObject();
		BufferedImage image = this.createBufferedImage(size.width, size.height);
		if(image != null){
			jo.put("image", Base64.encode(image,"png"));
		}
		return jo;
	}
	
	protected BufferedImage createBufferedImage(int width, int height){
		// Zero in either dimension returns null, so the sized JSON gets no "image" key; for
		// example, size 0x20 yields only the base fields.
		if(width == 0 || height == 0){
			return null;
		}
		BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		paint(g2d, new Rectangle2D.Double(0, 0, width, height));
		bufferedImage.flush();
		g2d.dispose();
		return bufferedImage;
	}

	@Override
	public Background readAdditionalAttr(XMLableReader reader) {
		return this;
	}

	@Override
	public void writeAdditionalAttr(XMLPrintWriter writer) {
		// getClass() gives the runtime subclass, so a subclass that keeps this method writes its
		// own name, not AbstractBackground.
		writer.attr("class", this.getClass().getName());
	}
}

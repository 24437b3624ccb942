package com.fr.chart.chartglyph;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * avoidOriginDraw starts false. setTotalRect does nothing unless a subclass overrides it.
 */
public abstract class ChartStyle {
	//需要覆盖掉原生的绘制
	protected boolean avoidOriginDraw = false;

	/**
	 * 画style
	 * @param g
	 */
	public abstract void paintStyle(Graphics g);
	
	/**
	 * 是否避免原生的某部分绘制了
	 * @return
	 */
	public boolean isAvoidOriginDraw() {
		return this.avoidOriginDraw;
	}
	
	/**
	 * 设置真实的可画区域
	 * @param r
	 */
	public void setTotalRect(Rectangle2D r) {
		
	}

	/**
	 * 是否避免原生的某部分绘制了
	 * @param avoidOriginDraw
	 */
	public void setAvoidOriginDraw(boolean avoidOriginDraw) {
		this.avoidOriginDraw = avoidOriginDraw;
	}
	
}

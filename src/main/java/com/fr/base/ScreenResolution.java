/*
 * Caches the screen's dots per inch in a static field, falling back to 96 when the toolkit reports
 * a non-positive value or throws.
 */
package com.fr.base;

import java.awt.Toolkit;

public class ScreenResolution {
	private static int resolution = -1;

	/**
	 * 获取屏幕分辨率，即每英寸多少点
	 * @return 屏幕分辨率
	 */
	public static int getScreenResolution() {
		// -1 means not yet computed; once set, later calls return the cached value without asking
		// the toolkit.
		if (resolution == -1) {
            try {
                int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
                if (dpi > 0) {
                    resolution = dpi;
                } else {
                    resolution = 96;        
                }
            } catch (Throwable e) {
                FRContext.getLogger().error(e.getMessage(), e);
                resolution = 96;        
            }
		}
	    
	    return resolution;
	}
}

package com.fr.base;

import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;

/**
 * 单元格里自己画自己的值(条形码, 子报表, HTML, 图表...)
 */
public interface Painter extends XMLable {

    /**
     * 以(0,0)为左上角画在width x height的区域里
     *
     * @param g 图形
     * @param width 宽
     * @param height 高
     * @param resolution 分辨率
     * @param style 单元格样式
     */
    public void paint(Graphics g, int width, int height, int resolution, Style style);

    /**
     * @return 给网页的JSON
     */
    public JSONObject toJSONObject(Repository repo, int width, int height) throws JSONException;
}

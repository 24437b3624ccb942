/*
 * Lays out and draws a 3D area chart whose series are stacked on one another per category. Callers
 * run layoutAxisGlyph before layoutDataSeriesGlyph, then draw. Data layout gives each series an
 * Area3D path that runs forward along its own cumulative stacked tops and back along the previous
 * series' tops, which closes a band. Every Area3D shares this glyph's projection. draw renders the
 * y axis in untranslated coordinates, then shifts to the plot bounds for the x axis, series and
 * labels.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 3D范围图
 *
 */
public class Area3DPlotGlyph extends CategoryPlotGlyph implements Plot3DGlyph {
    
	private static final long serialVersionUID = 823999902188932597L;

	private static final double HALF = 0.5;
    
    private Projection projection = new Projection();
    
    /**
     * -1 means no explicit depth; layoutDataSeriesGlyph then derives the depth from the projection
     * and deepBase.
     */
    private int deep = -1;
    
    private int deepBase = -1;
    
    /**
     * Gap between series as a fraction of one series' depth; it splits the total depth in
     * layoutWithStacked.
     */
    private double seriesIntervalPercent;

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

    public void setDeep(int deep){
    	this.deep = deep;
    }
    
    public int getDeep(){
    	return this.deep;
    }
    
    public void set3DDeepBase(int deepBase) {
        this.deepBase = deepBase;
    }
    
    public int getDeepBase() {
        return this.deepBase;
    }
    
    /**
     * 计算坐标轴元素
     */
    public void layoutAxisGlyph(int resolution) {
    	
    	// Bounds are reset for 3D depth and projection first, so the axes are laid out against
    	// them.
    	resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph();

        layoutAxisGlyph4ThreeD(getxAxisGlyph(), getyAxisGlyph(),resolution);
        
        threeDBase.setCovers(new byte[] { 1 });
    }
     
    @Override
    protected void resetClip(Graphics2D g2d) {
    }    
    
    /**
     * 布置图表元素
     */
    public void layoutDataSeriesGlyph(int resolution) {
        double deep = getDeep();
        // The sentinel -1 selects the projected depth instead of the explicit one.
        if(deep == -1) {
        	deep = getProjection().projecteeDeep(getDeepBase());
        }
        //选择默认颜色 
        Color[] colors = createColors4Series();
        //计算叠加
        layoutWithStacked(deep,resolution,colors);
        
        // Runs after every series has its points and labels, so label bounds can be settled across
        // all of them.
        dealLabelBoundsInOrder();    
    } 
    
    private void layoutWithStacked(double deep,int resolution, Color[] colors) {
        // Example: deep 30 and seriesIntervalPercent 0.5 give series_deep 20 and z = -0.5*20*0.5 =
        // -5. z is not changed in the loop, so every series gets the same z and depth.
        double series_deep = deep / (1 + seriesIntervalPercent);

        double z = -seriesIntervalPercent * series_deep * 0.5d;


        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            DataSeries dataSeries = getSeries(seriesIndex);
            Area3D area3D = new Area3D(z, series_deep);
            dataSeries.setDrawImpl(area3D);
            area3D.setProjection(projection);
            area3D.setTopSize(getCategoryCount());
            // Only the first series is flagged.
            if(seriesIndex == 0) {
            	area3D.setIsFirst(true);
            }
            getConditionCollection().changeStyleConditionWithInfo(area3D.getColorInfo(), dataSeries, colors);

            // For each category, this holds the pixel y of the previous series' cumulative top,
            // filled by the inner loop. It is then walked backwards to form the lower edge of this
            // series.
            double[] pre_value = new double[dataSeries.getDataPointCount()];
            
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                    calculatePreValueWithStacked(area3D,dataPoint,pre_value,z,categoryIndex,seriesIndex,resolution);
            }
            //沿前面系列的叠加值反向连线，闭合区域
            for(int i = pre_value.length - 1; i >= 0; i--){
            	 area3D.lineTo((float) getxAxisGlyph().getPoint2D(i).getX(), (float) pre_value[i]);
            }
            area3D.closePath();
        }
    }
    

    private void calculatePreValueWithStacked(Area3D area3D, DataPoint dataPoint, double []pre_value, double z, int categoryIndex, int seriesIndex, int resolution) {
        getDataPointPercentValue(seriesIndex, categoryIndex);
        //计算x值
        float point_x = (float) getxAxisGlyph().getPointInBounds(categoryIndex).getX();
        double pre_sum = 0, total_sum = 0;
        
        // total_sum covers series 0..seriesIndex, and pre_sum stops one series earlier. For series
        // 0, pre_sum is 0 because no j satisfies j <= -1. Example: values 3 and 5 give series 1 a
        // total_sum of 8 and a pre_sum of 3, or 1.0 and 0.375 on a percentage axis.
        total_sum = getPrePercentValue(seriesIndex, categoryIndex);
        
        pre_sum = getPrePercentValue(seriesIndex - 1, categoryIndex);
        //计算y值
        float point_y = (float) (getyAxisGlyph().getBounds().getY() + (float) getyAxisGlyph().getPointInBounds(total_sum).getY());
        pre_value[categoryIndex] = getyAxisGlyph().getBounds().getY() + (float) getyAxisGlyph().getPointInBounds(pre_sum).getY();
        
        dealPointPath(dataPoint,area3D,point_x, point_y, z, categoryIndex);
        dealDataPointLabel(dataPoint,resolution);
    }
    
    //获得前面系列及自身的和，百分比时为占该分类总和的比例
    private double getPrePercentValue(int endSeriesIndex, int categoryIndex) {
        // Absolute values are summed, so a negative value adds to the stack by its magnitude.
        double categorySum= 0, preSum = 0;
        for(int j = 0; j < getSeriesSize(); j++) {
            DataSeries cDataSeries = getSeries(j);
            categorySum += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
            if(j <= endSeriesIndex) {
                preSum += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
            }
        }
        if (!getyAxisGlyph().isPercentage()) {
            return preSum;
        }

        // A category whose values are all zero yields 0, which avoids a division by zero.
        if(categorySum == 0) {
            return 0;
        } else {
            return preSum / categorySum;
        }
    }
    

    
    protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
    	return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }
    
    private void dealPointPath(DataPoint dataPoint, Area3D area3D, float point_x, float point_y, double z, int categoryIndex) {
        //画折线
        if(categoryIndex == 0){
        	area3D.moveTo(point_x, point_y);
        } else {
        	area3D.lineTo(point_x, point_y);
        }

        //给point设置投影后的形状
        Point2D p =projection.projectee(point_x, point_y, z);
        // The point's shape is a 6×6 circle centred on the projected 3D position, not on the flat
        // point.
        dataPoint.setShape(new Arc2D.Double(p.getX() - 3, p.getY() - 3, 6, 6, 0, 360, Arc2D.PIE));
    }
    
    public void draw(Graphics g, int resolution) {
        Graphics2D g2d = (Graphics2D) g;       
        draw3DInfo(g, resolution);
        
        drawAxisGlyph4ThreeD(getyAxisGlyph(),g,resolution);
        
        // The x axis, series and labels below are drawn relative to the plot's origin. The y axis
        // above was drawn before this shift.
        g2d.translate(getBounds().getX(), getBounds().getY());     
        drawAxisGlyph4ThreeD(getxAxisGlyph(),g,resolution);      
        
        // Stacked series are drawn in index order, otherwise in reverse so that series 0 is
        // painted last. In both cases labels follow all series, so no area covers them.
        if(isStacked()){
            //画出图表元素
            for(int i = 0, len = getSeriesSize(); i < len; i++) {
                getSeries(i).draw(g,resolution);
            }
            //画出标签
            for(int i = 0, len = getSeriesSize(); i < len; i++) {
                getSeries(i).drawLabel(g,resolution);
            }
        }else{
            //画出图表元素
            for(int i = getSeriesSize() - 1; i >= 0; i--) {
                getSeries(i).draw(g,resolution);
            }
            //画出标签
            for(int i = getSeriesSize() - 1; i >= 0; i--) {
                getSeries(i).drawLabel(g,resolution);
            }
        }
        
        //translate回来
        g2d.translate(-getBounds().getX(), -getBounds().getY()); 
        
    }
    
    
    /**
     * 是否相等
     * @param ob,待比较的另一个对象
     * @return 相等则true，不相等false
     */
    public boolean equals(Object ob) {
        // Besides the superclass state, this compares deep, seriesIntervalPercent and the
        // projection.
        return ob instanceof Area3DPlotGlyph && super.equals(ob) &&
               ((Area3DPlotGlyph)ob).deep == deep &&
               ((Area3DPlotGlyph)ob).seriesIntervalPercent == seriesIntervalPercent &&
               ComparatorUtils.equals(((Area3DPlotGlyph) ob).projection, projection);
    }
    
    public boolean is3DPlotGlyph() {
        return true;
    }    
    
    public JSONObject toJSONObject(Repository repo) throws JSONException{
        JSONObject js = super.toJSONObject(repo);
        // Adds the projection, series gap and raw deep (possibly -1) to the superclass JSON.
        js.put("projection", projection.toJSONObject());
        js.put("seriesIntervalPercent", seriesIntervalPercent);
    	js.put("deep", deep);
        return js;
    }
    
    public String getPlotGlyphType(){
    	return "Area3DPlotGlyph";
    }

}

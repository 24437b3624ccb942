package com.fr.chart.chartglyph;

import com.fr.base.chart.Glyph;
import com.fr.chart.base.ChartConstants;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Result;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 *  DataSeries 为一个数据系列的类.entry是下面的Plot使用的一个特殊Glyph
 *
 */
public class DataSeries extends SpecialGlyph implements Result {
	

	private static final long serialVersionUID = 6421947917220147755L;
	
    protected Glyph drawImpl; //DataSeries自备的Glyph,主要用来渲染背景肤色
    protected ChartStyle dataSeriesStyle;     //DataSeries的肤色
    private int seriesIndex;  		//DataSeries 系列的索引
    private String seriesName;      //系列名称
    private List points = new ArrayList(); //储存DataPoint的List
    //DataSeries中的 TrendLineGlyph:将所有算法得到的TrendLineGlyph在构造的时候放入此容器中
    private List trendLineGlyphList = new ArrayList();
    
    private boolean seriesDragEnable = false;
    
    /**
     * Leaves seriesIndex at 0.
     */
    public DataSeries(){
    	
    }

    /**
     * 构造函数
     * @param seriesIndex 系列的索引值
     */
    public DataSeries(int seriesIndex){
        super();
        this.seriesIndex = seriesIndex;
    }
    
    /**
     * 获取得 DataSeries 系列的索引值
     * @return DataSeries的索引值
     */
    public int getSeriesIndex(){
    	return seriesIndex;
    }

    /**
     * 设置 DataSeries 系列的名称
     */
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * 获得 DataSeries 系列的名称
     */
    public String getSeriesName() {
        return seriesName;
    }

    
    
    //以下方法存取list中的TrendLineGlyph
    /**
     * 增加 TrendLineGlyph 到 TrendLineGlyphcontainer中
     * 用于储存 ChartNormalPlot 绘制的时候不断生成的 TrendLineGlyph
     * @param trendLineGlyph  为需要添加到 TrendLineGlyphContainer 的glyph
     */
    public void addTrendLineGlyph(TrendLineGlyph trendLineGlyph){
        trendLineGlyphList.add(trendLineGlyph);
    }
    
    /**
     * 获知 seriesIndex 系列下的 trendLineGlyphContainer 中有多少个 trendLineGlyph
     * 用于 ChartNormalPlot 中存取 trendLineGlyphContainer 中 trendLineGlyph
     * @return seriesIndex 系列下的 trendLineGlyphContainer 中 trendLineGlyph 总数.
     */
    public int getTrendLineGlyphSize(){
        return trendLineGlyphList==null ? 0 : trendLineGlyphList.size();
    }
    
    /**
     * 获取 TrendLineGlyph 到 TrendLineGlyphcontainer中
     * 用于存取 ChartNormalPlot 中存取 trendLineGlyphContainer 中 trendLineGlyph
     * @param index  需要获得的 TrendLineGlyph 在TrendLineGlyphContainer中的索引
     * @return 对应于 TrendLineGlyph 索引值的相应的 TrendLineGlyph
     */
    public TrendLineGlyph getTrendLineGlyph(int index){
        // Out-of-range indexes return null instead of throwing. On an empty list that means every
        // index.
        if((index<0) || (index>(getTrendLineGlyphSize()-1))) {
            return null;
        }
        return (TrendLineGlyph)trendLineGlyphList.get(index);
    }
    
    /**
     * 清除 DataSeries 中的存放 TrendLineGlyph 的容器trendLineGlyphContainer
     * 
     */
    public void clearTrendLineGlyph(){
        trendLineGlyphList.clear();
    }
  
    //----这就是DataSeries中使用到下层对象的方法
    
    /**
     * 设置 DataSeries 系列的 Glyph
     * @param drawImpl  DataSeries需要绘制的对象
     */
    public void setDrawImpl(Glyph drawImpl){
        this.drawImpl = drawImpl;
    }
    
    /**
     * 为DataSeries添加一个 DataPoint,用于存取系列中每一个 DataPoint 
     * @param point  增加到 DataSeries 的 DataPoint
     */
    public void addDataPoint(DataPoint point){
    	points.add(point);
    }
    
    /**
     * 从DataSeries中移除一个 DataPoint
     * @param point
     */
    public void removeDataPoint(DataPoint point){
    	points.remove(point);
    }
    
    /**
     * 返回 DataSeries 系列的 DataPoint总数
     * @return DataSeries 系列的 DataPoint总数
     */
    public int getDataPointCount(){
        return points==null ? 0 : points.size();
    }
    
    /**
     * 返回 DataSeries 系列对应于 index 的 DataPoint
     * @return DataSeries 系列的对应于 index 的 DataPoint
     */
    public DataPoint getDataPoint(int categoryIndex){
        // Out-of-range indexes return a new empty DataPoint, never null, so draw loops need no
        // null check. The new point is not stored in the series.
        if((categoryIndex<0) || (categoryIndex>(getDataPointCount()-1))) {
            return new DataPoint();
        }
        return (DataPoint)points.get(categoryIndex);
    }
	
    /**
     * 绘制系列及其DataPoint
     * @param g 绘图用的Graphics对象
     * @param resolution 屏幕的分辨率,主要用于字体计算
     */
	public void draw(Graphics g, int resolution) {
		// The series glyph is drawn first so that its points paint over it.
		if (drawImpl != null) {
			drawImpl.draw(g, resolution);
		}
		
		for (int i = 0, len = getDataPointCount(); i < len; i++) {
			getDataPoint(i).draw(g, resolution); //画DataPoint
		}
	}
    
	/**
	 * 绘制肤色
	 * @param g 绘图用的Graphics对象
	 */
	public void drawChartStyle(Graphics g) {
		if (dataSeriesStyle != null) {
			dataSeriesStyle.paintStyle(g);
		}
	}
	
	/**
	 * 设置画刷
	 * @param dataSeriesStyle 需要设定的画刷
	 */
	public void setDataSeriesStyle(ChartStyle dataSeriesStyle) {
		this.dataSeriesStyle = dataSeriesStyle;
	}
	
	/**
	 * 得到画刷
	 * @return 画刷
	 */
	public ChartStyle getDataSeriesStyle() {
		return dataSeriesStyle;
	}
    
    /**
     * 绘制DataPoint上面的文字
     * @param g 绘图用的Graphics对象
     * @param resolution 屏幕的分辨率,主要用于字体计算
     */
    public void drawLabel(Graphics g, int resolution){
        for (int i = 0, len = getDataPointCount(); i < len; i++) {
            getDataPoint(i).drawLabel(g, resolution);
        }
    }
    
    /**
     * 绘制趋势线
     * @param g 绘图用的Graphics对象
     * @param resolution 屏幕的分辨率,主要用于字体计算
     */
    public void drawTrendLine(Graphics g, int resolution) {
	    // The loop stays within the list size, so getTrendLineGlyph never returns null here.
	    for (int i = 0, len = getTrendLineGlyphSize(); i < len; i++) {
	        getTrendLineGlyph(i).draw(g, resolution);
	    }
	}
    
    /**
     *  获取 DataSeries 的 Shape.DataSeries的Shape为它自己Glyph和它包含的DataPoint的Shape集
     *  @return 返回 DataSeries 的 Shape
     */
    public Shape getShape(){
    	//DataPoint的Shape集
        GeneralPath generalPath = new GeneralPath();
        // Each shape is appended with connect set to false, so separate subpaths are not joined by
        // lines. A series with no glyph and no point shapes yields an empty path.
        if (drawImpl != null) {
        	generalPath.append(drawImpl.getShape(), false);
        }
        
        for (int i = 0, len = getDataPointCount(); i < len; i++) {
            Shape shape = getDataPoint(i).getShape();
            if(shape != null) {
                generalPath.append(shape, false);
            }
        }
        
        return generalPath;
    }
    
    /**
     * 判断甘特图某一数据series是否有效
     * @param valueType 值的类型
     * @return 全部为空则返回true
     */
    public boolean isSeriesNullType4Gantt(int valueType){
    	// Returns true when no point has a non-negative value for the chosen field. An empty
    	// series therefore counts as empty, and negative values count as missing. Every point must
    	// be a DataPoint4Gantt or the cast throws. Types 0 and 1 both need plan start and plan end
    	// to be non-negative, and any other type leaves the result true. The loop stops at the
    	// first point that has a value.
    	boolean isNull = true;
    	for(int i = 0;i<this.getDataPointCount();i++){
    		DataPoint4Gantt dpg = (DataPoint4Gantt)this.getDataPoint(i);   		
    		if(valueType == 0){
    			isNull = dpg.getPlanStart() >= 0 && dpg.getPlanEnd() >= 0 ?false :true;
    		}
    		else if(valueType == 1){
    			isNull = dpg.getPlanEnd() >= 0 && dpg.getPlanStart() >= 0 ?false :true;
    		}
    		else if(valueType == 2){
    			isNull = dpg.getRealStart() >= 0 ?false :true;
    		}
    		else if(valueType == 3){
    			isNull = dpg.getRealEnd() >= 0 ?false :true;
    		}
    		else if(valueType == 4){
    			isNull = dpg.getProgress() >= 0 ?false :true;
    		}
    		if(isNull == false){
    			break;
    		}
    	}
    	return isNull;
    }
    
    /**
     * 判断序列是否满足某一条件
     * @param condition 条件
     * @param c 计算器
     * @return 满足某一条件的序列
     */
    public boolean evalWithCondition(Condition condition, Calculator c){
    	// A null condition never matches.
    	return condition == null ? false : condition.eval(this, c);
    }
    
    /**
     * 将序列的某些属性值也返回，并放置于一定的结构中，传递过来
     * @param cc 当前条件
     * @return 满足条件的某些属性值
     */
    public Object toResult(CommonCondition cc){
        String columnName = cc.getColumnName();		
        if (ComparatorUtils.equals(columnName, ChartConstants.SERIES_INDEX)
        		|| ArrayUtils.contains(ChartConstants.SERIES_INDEX_KEYS, columnName)) {
        	// Conditions see the series index as one-based: a seriesIndex of 0 is reported as 1.
        	return new Integer(seriesIndex + 1);
        } else if ((ComparatorUtils.equals(columnName, ChartConstants.SERIES_NAME)
    			|| ArrayUtils.contains(ChartConstants.SERIES_NAME_KEYS, columnName))) {
        	return seriesName;
        } else if ((ComparatorUtils.equals(columnName, ChartConstants.PROJECT_ID)
    			|| ArrayUtils.contains(ChartConstants.PROJECT_ID_KEYS, columnName))) {
        	//甘特图中项目名称的条件
        	return seriesName;
        }
        // Any other column name yields null.
        return null;
    }
    
    
    /**
     * 判断是否相等
     * @param ob 与本对象相比较的对象
     * @return 相等则返回true,反之false
     */
    public boolean equals(Object ob){
    	// Trend lines and the series style are not part of equality.
    	return ob instanceof DataSeries
        && ((DataSeries)ob).getSeriesIndex() == seriesIndex 
        && ((DataSeries)ob).isSeriesDragEnable() == seriesDragEnable 
        && ComparatorUtils.equals(((DataSeries)ob).getSeriesName(), seriesName)
        && ComparatorUtils.equals(((DataSeries)ob).points, points)
        && ComparatorUtils.equals(((DataSeries)ob).drawImpl,drawImpl);
    }
    
    protected String getType() {
    	return "DataSeries";
    }
    
    /**
     * 设置图例是否可拖动
     * @param seriesDragEnable 可拖动为true，反则为false
     */
    public void setSeriesDragEnable(boolean seriesDragEnable) {
    	this.seriesDragEnable = seriesDragEnable;
    }
    
    /**
     * 序列是否可拖动
     * @return 可拖动为true，反之为false
     */
    public boolean isSeriesDragEnable() {
    	return this.seriesDragEnable;
    }
    
    /**
     * 将序列及其DataPoint转成JSON对象
     *
     * @param repo 资源库
     * @return js对象
     */
    @Override
    public JSONObject toJSONObject(Repository repo) throws JSONException {
    	JSONObject jo = super.toJSONObject(repo);
    	jo.put("type", getType());
    	// dataPointType is read from the first point only, so all points are expected to share
    	// that type. An empty series writes neither dataPointType nor dataPoints.
    	if (points != null && points.size() > 0) {
    		List pointList = new ArrayList();
    		for (int i = 0; i < points.size(); i++) {
    			pointList.add(getDataPoint(i).toJSONObject(repo));
    		}
    		jo.put("dataPointType", getDataPoint(0).getType());
    		jo.put("dataPoints", pointList);
    	}
    	jo.put("seriesIndex", seriesIndex);
    	jo.put("seriesName", seriesName);
    	jo.put("seriesDragEnable", seriesDragEnable);
    	
    	return jo;
    }
}

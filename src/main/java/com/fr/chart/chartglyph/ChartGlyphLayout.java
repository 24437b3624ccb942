/*
 * Runs the layout pass for a chart by shrinking one rectangle, taken from the chart's bounds, step
 * by step. Space is taken in turn for the optional chart-switch strip, the border and a
 * size-dependent padding. The title is then placed at the top, the legend is placed, and a
 * data-sheet strip is cut from the bottom, leaving the rest to the plot and its axes. Each step
 * mutates that same rectangle, so the order of calls in doLayout decides what every later step
 * receives. The padding is kept in static fields that each pass overwrites and that the title and
 * legend steps read afterwards.
 */
package com.fr.chart.chartglyph;

import com.fr.base.GraphHelper;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.stable.StringUtils;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 图表margin  padding 等布局
 * 
 */
public class ChartGlyphLayout {
	
	private static final double DEFAULT_WIDTH = 507.0;//默认的图表宽度
	private static final double DEFAULT_HEIGHT = 340.0;//默认的图表高度
	
	private static final double DEFAULT_GAP = 8.0 ;//图表的非标题区域，边缘与其它区域边缘的默认间隙
	private static final double MIN_GAP = 4.0 ;//最小间隙
	private static final double MAX_GAP = 16.0 ;//最大间隙
	private static final double INCRE_ONE_PIX = 100.0;//图表宽高每变大这么多个单位时，间隙加1
	
	//真实的图表padding, left ,right ,bottom
	private static double WIDTH_GAP = DEFAULT_GAP;
	/**
	 * Mutable and shared by all charts: set by preGap4ChartInPadding on every pass, then read by
	 * the title and legend steps of that same pass.
	 */
	private static double HEIGHT_GAP = DEFAULT_GAP;
	
	private static double CHART_CHANGE_HEIGHT = 20.0;//当轴前面需要画改变图表类型时，预留一点高度出来
	
	/*
	 * 当轴有箭头的时候，轴各自需要把箭头的高度，宽度预留出来 
	 */
	private static double ARROW_WIDTH = 10.0;
	private static double ARROW_HEIGHT = 5.0;

	
	
	/**
	 * 给image绘制，布局设置。width, height真实状态下的图表大小
	 * @param chartGlyph
	 * @param resolution
	 */
	public static void doLayout(ChartGlyph chartGlyph, int resolution) {
	    // Without bounds there is nothing to divide, so the children keep whatever bounds they had
	    // before.
	    if(chartGlyph == null || chartGlyph.getBounds() == null) {
	        return;
	    }
		
	    // Every step below calls setFrame or setRect on this rectangle, so each one sees only what
	    // the earlier steps left.
	    Rectangle2D leftBounds = chartGlyph.getBounds();
    	//算图表上面，左边，右边，下边的内部间隙
	    preMoreChangeChart(chartGlyph, leftBounds);//添加切换类型的预留高度
    	preGap4ChartBorder(chartGlyph, leftBounds);//预留图表边框大小, 这样保证边框在不拉伸情况下显示完全
        preGap4ChartInPadding(leftBounds);//预留图表边距
	    
        int tempResolution = resolution;
        
    	//图表标题布局
        titleGlyphDoLayout(leftBounds, chartGlyph.getTitleGlyph(), tempResolution);    	
    	//图例布局
        _calculatorDataSheetCateUnitLength(leftBounds, chartGlyph, tempResolution);
        // The unit-length pass runs on a copy before this real legend layout, because it has to
        // see the area left after the legend without consuming it. The data sheet is cut from the
        // bottom after the legend and before the plot, so the plot gets the rest.
        legendDoLayoutWithLeftBounds(leftBounds, chartGlyph, tempResolution);
        makeSureDataSheetBounds(leftBounds, chartGlyph, tempResolution);
        plotDoLayout(leftBounds, chartGlyph, tempResolution);
    	//数据表布局
        dataSheetDoLayoutWithPlotGlyph(chartGlyph);
	}
	
	//从剩余区域底部划出数据表的bounds
	private static void makeSureDataSheetBounds(Rectangle2D chartBounds, ChartGlyph chartGlyph, int resolution) {
		DataSheetGlyph dataSheetGlyph = chartGlyph.getDataSheetGlyph();

		if (dataSheetGlyph == null) {
			return ;
		}
		
		// With 300 high left starting at y 50 and a preferred sheet height of 60, the sheet gets y
		// 290 and height 60, and the remaining height drops to 240.
		Dimension2D dim = dataSheetGlyph.getPrefferedSize(chartGlyph, resolution);
		double height = dim.getHeight();
		
		Rectangle2D dataSheetBounds = new Rectangle2D.Double(chartBounds.getX(), chartBounds.getY() + chartBounds.getHeight() - height, chartBounds.getWidth(), height);
		chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight() - height);
		dataSheetGlyph.setBounds(dataSheetBounds);
	}
	
	/**
	 * 添加图表的绘制需要切换预留高度
	 * @param chartGlyph
	 * @param chartBounds
	 */
	private static void preMoreChangeChart(ChartGlyph chartGlyph, Rectangle2D chartBounds) {
		// Moves the top down by CHART_CHANGE_HEIGHT and shortens the height by the same amount, so
		// the bottom edge stays put.
		if (chartGlyph.isUseChangeChart()) {
			chartBounds.setFrame(chartBounds.getX(), chartBounds.getY() + CHART_CHANGE_HEIGHT, chartBounds.getWidth(), chartBounds.getHeight() - CHART_CHANGE_HEIGHT);
		}
	}
	
	/**
	 * 预留图表边框距离
	 * @param chartGlyph
	 * @param chartBounds
	 */
	private static void preGap4ChartBorder(ChartGlyph chartGlyph, Rectangle2D chartBounds) {
        // The border width comes off all four sides: a 1-pixel border turns 507 by 340 into 505 by
        // 338, starting at (1, 1).
        double pre4ChartBorder = GraphHelper.getLineStyleSize(chartGlyph.getBorderStyle());
        chartBounds.setFrame(chartBounds.getX() + pre4ChartBorder, chartBounds.getY() + pre4ChartBorder, 
                  chartBounds.getWidth() - 2 * pre4ChartBorder, chartBounds.getHeight() - 2 * pre4ChartBorder);
	}
	
	/**
	 * 预留图表边距，计算出动态的图表边距
	 * @param chartBounds
	 */
	private static void preGap4ChartInPadding(Rectangle2D chartBounds) {
		//算出图表的真实边缝隙
		//算出宽度方向的空隙
		WIDTH_GAP = Math.min(MAX_GAP, Math.max(MIN_GAP, DEFAULT_GAP + (chartBounds.getWidth() - DEFAULT_WIDTH) / INCRE_ONE_PIX));
		// The gap grows by 1 for every 100 units beyond the default size and is clamped to between
		// 4 and 16. A width of 707 gives 10, a width of 107 gives 4, and a width of 1907 would
		// give 22 but is clamped to 16. The width gap comes off the left and right, and the height
		// gap off the top and bottom.
		HEIGHT_GAP = Math.min(MAX_GAP, Math.max(MIN_GAP, DEFAULT_GAP + (chartBounds.getHeight() - DEFAULT_HEIGHT) / INCRE_ONE_PIX));
	    chartBounds.setFrame(chartBounds.getX() + WIDTH_GAP, chartBounds.getY() + HEIGHT_GAP, 
	            chartBounds.getWidth() - 2 * WIDTH_GAP, chartBounds.getHeight() - 2 * HEIGHT_GAP);
	}
	
	/**
	 * 给标题布局
	 * @param chartBounds
	 * @param titleGlyph
	 */
	private static void titleGlyphDoLayout(Rectangle2D chartBounds, TitleGlyph titleGlyph, int resolution) {
	    // A missing, empty or hidden title takes no space at all, including the HEIGHT_GAP that
	    // would follow it.
	    if(titleGlyph == null || StringUtils.isEmpty(titleGlyph.getText()) || !titleGlyph.isVisible()){
	        return;
	    }
	    Dimension2D preferredDimension = titleGlyph.preferredDimension(resolution, chartBounds.getWidth(), chartBounds.getHeight());
	    
	    //标题位置
	    double titleX = 0;
	    // Position 2 puts the title at the left edge of the region, 4 puts it flush right, and any
	    // other value centers it. For example, a 100-wide title in a region at x 10 that is 400
	    // wide is centered at x 160.
	    if (titleGlyph.getPosition() == 2) {
	        titleX = chartBounds.getX();
	    } else if (titleGlyph.getPosition() == 4) {
	        titleX = chartBounds.getX() + chartBounds.getWidth() - preferredDimension.getWidth();
	    } else {
	        titleX = chartBounds.getX() + (chartBounds.getWidth() - preferredDimension.getWidth()) / 2;
	    }
	    
	    Rectangle2D titleBounds = new Rectangle2D.Double(titleX, chartBounds.getY(), preferredDimension.getWidth(), preferredDimension.getHeight());
	    
	    titleGlyph.setBounds(ChartBaseUtils.rectangle2RoundRectangle(titleBounds, titleGlyph.isRoundBorder()));
	    
	    //剩下的区域
	    chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + preferredDimension.getHeight() + HEIGHT_GAP, chartBounds.getWidth(), chartBounds.getHeight() - preferredDimension.getHeight() - HEIGHT_GAP);
	}
	
	
	/**
	 * 图例布局
	 * @param chartBounds
	 * @param chartGlyph
	 * @param resolution
	 */
	private static void legendDoLayoutWithLeftBounds(Rectangle2D chartBounds, ChartGlyph chartGlyph, int resolution) {
	    LegendGlyph legendGlyph = chartGlyph.getLegendGlyph();
	    if(legendGlyph == null || !legendGlyph.isVisible()){
	        return;
	    }
	    
	    // The legend places itself and shrinks the given rectangle in one call, using the padding
	    // from this pass.
	    legendGlyph.layoutLegendAndRefreshChartBounds(chartBounds, WIDTH_GAP, HEIGHT_GAP, resolution);
	}
	
	/**
	 * 在剩余区域的副本上预先布局图例和坐标轴，
	 * 据此算出数据表的类别单位宽度
	 */
	private static void _calculatorDataSheetCateUnitLength(Rectangle2D chartBounds, ChartGlyph chartGlyph, int resolution){
		DataSheetGlyph dataSheetGlyph = chartGlyph.getDataSheetGlyph();
		if (dataSheetGlyph == null) {
			return;
		}
    	PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
    	// A copy is used because the legend and axis layout below would otherwise shrink the real
    	// remaining area. The plot bounds and axes set here are overwritten later by plotDoLayout.
    	Rectangle2D leftBounds = new Rectangle2D.Double(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight());
    	
	    legendDoLayoutWithLeftBounds(leftBounds, chartGlyph, resolution);
	    _justAxisDoLayout(leftBounds, chartGlyph, resolution);
	    
	    DataSheetGlyph sheetGlyph = chartGlyph.getDataSheetGlyph();
	    // The sheet later spans the area left after the legend, so this copy gives its horizontal
	    // extent.
	    Rectangle2D bounds = leftBounds;
	    
	    if(plotGlyph != null && sheetGlyph != null){
		    int unitLength = 0;
		    if(plotGlyph instanceof CategoryPlotGlyph){//所有点、线、面图
		        
		        int position = ((CategoryPlotGlyph)plotGlyph).getxAxisGlyph().getPosition();
		        // No categories gives a unit length of 0, which also avoids a division by zero.
		        if(plotGlyph.getCategoryCount() == 0){
		            unitLength = 0;
		        } else if(position == 3 || position == 1){//坐标轴在上或下时，按x轴宽度计算
			        // The width is cut to an int before an integer division, so a 405-wide axis
			        // with 8 categories gives 50.
			        unitLength = (int) ((CategoryPlotGlyph)plotGlyph).getxAxisGlyph().getBounds().getWidth() / plotGlyph.getCategoryCount();
		        } else {//否则从y轴位置算到数据表右边
			        // The span runs from the y axis's x plus the plot's x to the right edge of the
			        // copy. With a copy at x 20 that is 480 wide and a start of 60, 440 divided by
			        // 8 categories gives 55.
			        int beginX = (int)((CategoryPlotGlyph)plotGlyph).getyAxisGlyph().getBounds().getX()+(int) plotGlyph.getBounds().getX();
    			    unitLength = (int) (bounds.getX() + bounds.getWidth() - beginX) / plotGlyph.getCategoryCount();
		        }
		    }else if(plotGlyph instanceof StockPlotGlyph ){
		       // Stock plots use their x axis unit length, truncated; any other plot type leaves
		       // the unit length at 0.
		       unitLength = (int)(((StockPlotGlyph)plotGlyph).getxAxisGlyph().getUnitLen());
		    }
		    sheetGlyph.setUnitLength(unitLength);
	    }
	}
	
	/**
	 * 用于传給plot使用。会把轴也布局一份
	 * @param chartBounds
	 * @param chartGlyph
	 * @param resolution
	 */
	private static void plotDoLayout(Rectangle2D chartBounds, ChartGlyph chartGlyph, int resolution) {
		//布局坐标轴
		PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
        if (plotGlyph == null) {
            return;
        }
		
	    // The axes are laid out on the real remaining area, then the series inside them, and
	    // finally the plot bounds become rounded when the plot has a round border.
	    _justAxisDoLayout(chartBounds, chartGlyph, resolution);
	    
		plotGlyph.layoutDataSeriesGlyph(resolution);
		
	    plotGlyph.setBounds(ChartBaseUtils.rectangle2RoundRectangle(plotGlyph.getBounds(), plotGlyph.isRoundBorder()));
	}
	
	private static void _justAxisDoLayout(Rectangle2D chartBounds, ChartGlyph chartGlyph, int resolution){
		//布局坐标轴
	    PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
        if (plotGlyph == null) {
            return;
        }
	    
	    double preAxisWidth = plotGlyph.getPreGap4AxisRightUnit();
	    double preAxisHeight = plotGlyph.getPreGap4AxisTopUnit();
	    
	    // The data sheet needs extra room on the left only beyond what the plot already leaves.
	    // With 40 already reserved and a sheet 70 wide, 30 more is taken; with 80 already
	    // reserved, none is taken.
	    double pre4DataSheet = plotGlyph.getPreLeft4DataSheet(resolution);//数据表左侧初步可能需要的空间
	    double preLeft = 0;
	    
	    DataSheetGlyph dataSheetGlyph = chartGlyph.getDataSheetGlyph();
		if (dataSheetGlyph != null) {
			Dimension2D dim = dataSheetGlyph.getPrefferedSize(chartGlyph, resolution);

			preLeft = pre4DataSheet > dim.getWidth() ? 0 : dim.getWidth() - pre4DataSheet;//先把宽度设置出来 
		}
	    
	    double arrowWidth = 0;
	    double arrowHeight = 0;
	    // Only rectangular plots reserve room for arrows: 10 on the right when the x axis shows
	    // one, and 5 at the top when the y axis shows one.
	    if(plotGlyph instanceof RectanglePlotGlyph){
	    	RectanglePlotGlyph rectPlot = (RectanglePlotGlyph)plotGlyph;
	    	if(rectPlot.getxAxisGlyph() != null && rectPlot.getxAxisGlyph().isArrowShow()){
	    		arrowWidth = ARROW_WIDTH; 
	    	}
	    	if(rectPlot.getyAxisGlyph() != null && rectPlot.getyAxisGlyph().isArrowShow()){
	    		arrowHeight = ARROW_HEIGHT;
	    	}
	    }
	    
	    // The space reserved for the data sheet, the axes and the arrows comes off the left, right
	    // and top; the bottom edge is never moved here.
	    Rectangle2D plotBounds = new Rectangle2D.Double(
	    		chartBounds.getX() + preLeft, 
	    		chartBounds.getY() + preAxisHeight + arrowHeight,
	            chartBounds.getWidth() - preLeft - preAxisWidth - arrowWidth, 
	            chartBounds.getHeight() - preAxisHeight - arrowHeight);

	    plotGlyph.setBounds(plotBounds);
	    plotGlyph.layoutAxisGlyph(resolution);
	}
	
	
	private static void dataSheetDoLayoutWithPlotGlyph(ChartGlyph chartGlyph){
		DataSheetGlyph dataSheetGlyph = chartGlyph.getDataSheetGlyph();
		if(dataSheetGlyph != null){
			 // Runs last, so the data sheet receives the plot after its axes and series have been
			 // laid out for this pass.
			 dataSheetGlyph.doLayout(chartGlyph.getPlotGlyph());
		}
	}
}

/*
 * Draws each kind of chart plot to an image and checks the glyphs and the pixels, then checks that
 * charts survive writing to XML and reading back. The tests read shapes from the glyph tree (plot
 * glyph, series, data points) and sample pixels at their centres. They add the plot glyph's bounds
 * origin to each point, treating shape coordinates as relative to the plot area. readBack, and the
 * last test, write a chart with XMLPrintWriter and read it into a new Chart.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.chart.base.TextAttr;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.GanttChartData;
import com.fr.chart.chartdata.MapSingleLayerTableDefinition;
import com.fr.chart.chartdata.MeterChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartdata.SeriesDefinition;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.CustomAttr;
import com.fr.chart.chartglyph.CustomPlotGlyph;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.GanttPlotGlyph;
import com.fr.chart.chartglyph.MeterPlotGlyph;
import com.fr.chart.chartglyph.MeterStyle;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.RadarPlotGlyph;
import com.fr.chart.chartglyph.SimpleMeter;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.FRFont;
import com.fr.general.GeneralContext;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.WebTestSupport;
import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChartDrawTest {

    /**
     * Wraps the plot in a Chart and builds its glyph from the given data. When data is null it
     * uses the chart's own calculateChartData(null). It asserts that a 400x300 image at 96 dpi can
     * be drawn and returns the glyph for further checks.
     */
    private static ChartGlyph paint(Plot plot, ChartData data) {
        Chart chart = new Chart(plot);
        ChartGlyph glyph = chart.createGlyph(data == null ? chart.calculateChartData(null) : data);
        assertNotNull(glyph.toImage(400, 300, 96));
        return glyph;
    }

    @Test
    public void threeDPlotsPaintWithTitle() {
        paint(new Area3DPlot(), null);
        ChartGlyph glyph = paint(new Bar3DPlot(), null);
        // With no title set, the title glyph must show the same text that a new Chart's title has.
        assertEquals(new Chart().getTitle().getText(), glyph.getTitleGlyph().getText());
        assertNotNull(glyph.getTitleGlyph().getBounds());
    }

    @Test
    public void threeDColumnsShowTheFrontOfEveryBar() {
        // Two categories (East, West) and two series (Apple, Pear), with one row of values per
        // series.
        NormalChartData data = new NormalChartData(new Object[]{"East", "West"}, new Object[]{"Apple", "Pear"}, new Object[][]{{40, 30}, {20, 50}});
        ChartGlyph glyph = paint(new Bar3DPlot(), data);
        // The chart is copied into a TYPE_INT_RGB image so that pixel values compare directly with
        // Color.getRGB().
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(glyph.toImage(400, 300, 96), 0, 0, null);
        PlotGlyph plot = glyph.getPlotGlyph();
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 2; c++) {
                Rectangle2D bar = plot.getSeries(s).getDataPoint(c).getShape().getBounds2D();
                // Samples the centre of each bar, moved by the plot origin. The pixel must have
                // the series' own colour, so no bar's front face may be covered by another bar or
                // by drawing from the 3D depth.
                int rgb = image.getRGB((int) (plot.getBounds().getX() + bar.getCenterX()), (int) (plot.getBounds().getY() + bar.getCenterY()));
                assertEquals(s + "/" + c, plot.createColors4Series()[s].getRGB(), rgb);
            }
        }
    }

    @Test
    public void metersDrawOneDialPerValue() {
        // Two names with two values must give two dials. The second dial holds 75 and is titled
        // with the second name, Heat.
        MeterChartData data = new MeterChartData(new Object[]{"Speed", "Heat"}, new Object[]{40, 75});
        MeterPlotGlyph glyph = (MeterPlotGlyph) paint(new MeterPlot(), data).getPlotGlyph();
        assertEquals(2, glyph.getMeterCount());
        assertEquals(75, glyph.getMeter(1).getValue(), 0);
        assertEquals("Heat", glyph.getMeter(1).getTitle().getText());
        // The same data drawn by SimpleMeterPlot must give SimpleMeter dials.
        assertTrue(((MeterPlotGlyph) paint(new SimpleMeterPlot(), data).getPlotGlyph()).getMeter(0) instanceof SimpleMeter);
    }

    @Test
    public void aMeterPointsAtItsEndValue() {
        MeterPlot plot = new MeterPlot();
        // The CUSTOM design type is set before painting, with one dial at value 100.
        plot.getMeterStyle().setDesignType(MeterStyle.CUSTOM);
        ChartGlyph glyph = paint(plot, new MeterChartData(new Object[]{"Full"}, new Object[]{100}));
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(glyph.toImage(400, 300, 96), 0, 0, null);
        PlotGlyph plotGlyph = glyph.getPlotGlyph();
        // the white hub of the pointer sits in the centre of the dial
        Rectangle2D dial = ((Arc2D) ((MeterPlotGlyph) plotGlyph).getMeter(0).getShape()).getFrame();
        int rgb = image.getRGB((int) (plotGlyph.getBounds().getX() + dial.getCenterX()), (int) (plotGlyph.getBounds().getY() + dial.getCenterY()));
        assertEquals(Color.WHITE.getRGB(), rgb);
    }

    @Test
    public void pieHasASlicePerCategory() {
        // One series S over three categories must give one glyph series per category. The third is
        // named C and holds the value 3.
        NormalChartData data = new NormalChartData(new Object[]{"A", "B", "C"}, new Object[]{"S"}, new Object[][]{{1, 2, 3}});
        PlotGlyph glyph = paint(new PiePlot(), data).getPlotGlyph();
        assertEquals(3, glyph.getSeriesSize());
        assertEquals("C", glyph.getSeries(2).getSeriesName());
        assertEquals(3, glyph.getSeries(2).getDataPoint(0).getValue(), 0);
        // The 3D pie must split the same data into the same three series.
        assertEquals(3, paint(new Pie3DPlot(), data).getPlotGlyph().getSeriesSize());
    }

    @Test
    public void radarPutsTheLargestValueOnTheRim() {
        // The values are 50, 10, 0 and 25, so the radar's maximum is 50 and that value must lie on
        // the rim.
        NormalChartData data = new NormalChartData(new Object[]{"A", "B", "C", "D"}, new Object[]{"S"}, new Object[][]{{50, 10, 0, 25}});
        RadarPlotGlyph glyph = (RadarPlotGlyph) paint(new RadarPlot(), data).getPlotGlyph();
        assertEquals(50, glyph.getMaxValue(), 0);
        // getPoint(0, 50) is the position of value 50 on the first axis, and the first marker's
        // centre must be there within 0.01.
        Point2D top = glyph.getPoint(0, 50);
        Rectangle2D marker = glyph.getSeries(0).getDataPoint(0).getShape().getBounds2D();
        assertEquals(top.getX(), marker.getCenterX(), 0.01);
        assertEquals(top.getY(), marker.getCenterY(), 0.01);
        // The smaller value 25 lies further down the same axis (greater y), so value 50 is the
        // upper end of that axis.
        assertTrue(top.getY() < glyph.getPoint(0, 25).getY());
    }

    @Test
    public void ganttBarsOfOneMonthHaveTheirLength() {
        // Two items, Design and Build, for one step P. Each outer row of the start and end arrays
        // belongs to a step, and each inner entry to an item. The other three arrays hold only
        // nulls.
        GanttChartData data = new GanttChartData(new Object[]{"Design", "Build"},
                new Object[][]{{"2024-01-01", "2024-01-10"}}, new Object[][]{{"2024-01-08", "2024-01-25"}},
                new Object[][]{{null, null}}, new Object[][]{{null, null}}, new Object[][]{{null, null}}, new Object[]{"P"});
        PlotGlyph glyph = paint(new GanttPlot(), data).getPlotGlyph();
        Rectangle2D design = glyph.getSeries(0).getDataPoint(0).getShape().getBounds2D();
        Rectangle2D build = glyph.getSeries(0).getDataPoint(1).getShape().getBounds2D();
        // Design spans 7 days and Build 15 days, so their widths must be in the ratio 15/7, about
        // 2.14. Build starts two days after Design ends, so it lies further right, and it sits on
        // a lower row.
        assertEquals(15.0 / 7, build.getWidth() / design.getWidth(), 0.01);
        assertTrue(build.getX() > design.getMaxX());
        assertTrue(build.getY() > design.getY());
    }

    @Test
    public void ganttBarsSitOnTheirStepsOneBarPerItem() {
        // Two steps, P and Q, each with one Design bar. Here the outer index of each date array is
        // the step, and the three optional arrays are null.
        GanttChartData data = new GanttChartData(new Object[]{"Design"}, new Object[][]{{"2024-01-01"}, {"2024-01-03"}},
                new Object[][]{{"2024-01-08"}, {"2024-01-12"}}, null, null, null, new Object[]{"P", "Q"});
        GanttPlotGlyph glyph = (GanttPlotGlyph) paint(new GanttPlot(), data).getPlotGlyph();
        Rectangle2D p = glyph.getSeries(0).getDataPoint(0).getShape().getBounds2D();
        Rectangle2D q = glyph.getSeries(1).getDataPoint(0).getShape().getBounds2D();
        assertTrue(p.getMaxY() <= q.getY());
        // The middle of the y axis (getPointInBounds(0.5)) must fall halfway between the top of
        // P's bar and the bottom of Q's. This means the two steps share the axis evenly, with P
        // above Q.
        assertEquals(glyph.getyAxisGlyph().getPointInBounds(0.5).getY(), (p.getY() + q.getMaxY()) / 2, 0.01);
    }

    @Test
    public void stockLegendNamesItsSeriesInTheServersLanguage() {
        // The language is changed for the check and restored in finally. Simplified Chinese maps
        // back to 0 and any other locale to 1, so the language setting other tests see is
        // preserved.
        Locale old = GeneralContext.getLocale();
        try {
            StockPlot plot = new StockPlot();
            GeneralContext.setLanguage(1);
            // The plot is painted with its default data. In language 1 the first legend item must
            // read Open, and in language 0 the fifth item must be the Chinese label given.
            assertEquals("Open", plot.createLegendItems(paint(plot, null).getPlotGlyph())[0].getText());
            GeneralContext.setLanguage(0);
            assertEquals("\u6210\u4ea4\u91cf", plot.createLegendItems(paint(plot, null).getPlotGlyph())[4].getText());
        } finally {
            GeneralContext.setLanguage(Locale.SIMPLIFIED_CHINESE.equals(old) ? 0 : 1);
        }
    }

    @Test
    public void rangeBarsStayInsideThePlot() {
        // Two categories, with a Min series and a Max series, so each category has a bar from 60
        // to 90 and one from 80 to 100.
        NormalChartData data = new NormalChartData(new Object[]{"C1", "C2"}, new Object[]{"Min", "Max"}, new Object[][]{{60, 80}, {90, 100}});
        PlotGlyph glyph = paint(new RangePlot(), data).getPlotGlyph();
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 2; c++) {
                // Every bar's right edge must stay within the plot glyph's width, allowing 0.01
                // for rounding.
                assertTrue(glyph.getSeries(s).getDataPoint(c).getShape().getBounds2D().getMaxX() <= glyph.getBounds().getWidth() + 0.01);
            }
        }
    }

    @Test
    public void customPlotDrawsEachSeriesWithItsRenderer() {
        CustomPlot plot = new CustomPlot();
        // With CustomAttr(2) as the default attribute for every series, the glyph must hold only a
        // line sub-glyph, with no bar or stacked area sub-glyph.
        plot.getConditionCollection().setDefaultAttr(new CustomAttr(2));
        CustomPlotGlyph glyph = (CustomPlotGlyph) paint(plot, null).getPlotGlyph();
        assertNotNull(glyph.getLinePlotGlyph());
        assertNull(glyph.getBar2DPlotGlyph());
        assertNull(glyph.getAreaPlotGlyphStack());
    }

    @Test
    public void mapColoursTheAreasOfTheShippedMapByValue() throws Exception {
        // the map file the project ships, in the resources of the environment's WEB-INF
        File webInf = WebTestSupport.start();
        Files.copy(Paths.get("src/main/webapp/WEB-INF/resources/map.xml"), new File(new File(webInf, LocalEnv.RESOURCES), "map.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        FRContext.setCurrentEnv(new LocalEnv(webInf.getAbsolutePath()));
        EmbeddedTableData sales = new EmbeddedTableData("sales");
        // Two regions with amounts 40 and 30, and the map areas are named from the region column.
        sales.addColumnNameAndData(new String[]{"region", "amount"}, Arrays.asList(new Object[][]{{"East", 40}, {"West", 30}}), "sales");
        MapSingleLayerTableDefinition definition = new MapSingleLayerTableDefinition();
        definition.setTableData(sales);
        definition.setAreaName("region");
        definition.addTitleValue(new SeriesDefinition("amount", "amount"));
        MapPlot plot = new MapPlot();
        plot.setMapName("Regions");
        // Values from 0 to 35 are coloured green and values from 35 to 100 red. So East, with 40,
        // must be red and West, with 30, green at the centre of its area.
        plot.getHotAreaColor().addAreaColor(0, 35, Color.GREEN);
        plot.getHotAreaColor().addAreaColor(35, 100, Color.RED);
        Chart chart = new Chart(plot);
        chart.setFilterDefinition(definition);
        ChartGlyph glyph = chart.createGlyph(chart.calculateChartData(null));
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(glyph.toImage(400, 300, 96), 0, 0, null);
        PlotGlyph plotGlyph = glyph.getPlotGlyph();
        for (int i = 0; i < 2; i++) {
            DataPoint point = plotGlyph.getSeries(0).getDataPoint(i);
            Rectangle2D area = point.getShape().getBounds2D();
            int rgb = image.getRGB((int) (plotGlyph.getBounds().getX() + area.getCenterX()), (int) (plotGlyph.getBounds().getY() + area.getCenterY()));
            // The category name is the failure message, so a mismatch shows which area was
            // coloured wrong.
            assertEquals(point.getCategoryName(), "East".equals(point.getCategoryName()) ? Color.RED.getRGB() : Color.GREEN.getRGB(), rgb);
        }
        // The second legend item names the second colour range by its bounds.
        assertEquals("35-100", plot.createLegendItems(plotGlyph)[1].getText());
    }

    /**
     * Writes the chart, then flushes and closes the writer before out.toString() so that the whole
     * XML is in the buffer, and reads it into a new Chart.
     */
    private static Chart readBack(Chart chart) throws Exception {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        chart.writeXML(writer);
        writer.flush();
        writer.close();
        Chart back = new Chart();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(back);
        return back;
    }

    @Test
    public void titleFontReadsBackFromXML() throws Exception {
        Chart chart = new Chart(new Bar2DPlot());
        TextAttr textAttr = new TextAttr();
        textAttr.setFRFont(FRFont.getInstance("Dialog", Font.BOLD, 20));
        chart.getTitle().setTextAttr(textAttr);
        // The title's TextAttr, including its bold 20-point font, must read back equal by value.
        assertEquals(textAttr, readBack(chart).getTitle().getTextAttr());
    }

    @Test
    public void unstackedAreaReadsBackFromXML() throws Exception {
        AreaPlot plot = new AreaPlot();
        plot.setStacked(false);
        // The false stacked flag must survive the round trip.
        assertFalse(((AreaPlot) readBack(new Chart(plot)).getPlot()).isStacked());
    }

    @Test
    public void lineChartWithADataSheetAndNoCategoriesPaints() {
        LinePlot plot = new LinePlot();
        plot.getDataSheet().setVisible(true);
        // No categories and one series with an empty row. Painting must still lay out the visible
        // data sheet and give it bounds.
        NormalChartData data = new NormalChartData(new Object[0], new Object[]{"S"}, new Object[][]{{}});
        assertNotNull(paint(plot, data).getDataSheetGlyph().getBounds());
    }

    @Test
    public void everyPlotKindReadsBackFromItsXML() throws Exception {
        Bar2DPlot column = new Bar2DPlot();
        column.setSimulation3D(false);
        // Covers every plot kind, each wrapped in a Chart with its default settings apart from the
        // column plot's 3D simulation flag.
        Plot[] plots = {column, new Bar3DPlot(), new PiePlot(), new Pie3DPlot(), new Donut2DPlot(), new Donut3DPlot(),
                new RadarPlot(), new MeterPlot(), new MeterBluePlot(), new SimpleMeterPlot(), new GanttPlot(),
                new RangePlot(), new CustomPlot(), new MapPlot(), new GisMapPlot(), new Area3DPlot()};
        for (int i = 0; i < plots.length; i++) {
            Chart chart = new Chart(plots[i]);
            StringWriter out = new StringWriter();
            XMLPrintWriter writer = XMLPrintWriter.create(out);
            chart.writeXML(writer);
            writer.flush();
            writer.close();
            Chart back = new Chart();
            XMLableReader reader = XMLableReader.createXMLableReader(out.toString());
            // as when the chart is the value of a cell: blank text is reported too
            reader.ckeckBlankContent = true;
            reader.readXMLObject(back);
            // The plot's class name is the failure message, so a failing round trip names the plot
            // kind that failed.
            assertEquals(plots[i].getClass().getName(), chart, back);
        }
    }
}

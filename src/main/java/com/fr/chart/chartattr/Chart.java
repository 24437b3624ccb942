/*
 * Models one chart as a title, a plot and a data definition, and turns them into chart data and
 * then into a tree of glyphs. calculateChartData asks the definition for data and falls back to
 * the plot's data; createGlyph builds title, plot, legend and data sheet glyphs from that data.
 * dealFormula evaluates the title and plot formulas. buidExecuteSequenceList and dependence report
 * what they and the definition depend on, and modFormulaString keeps cell references in step with
 * row and column edits. readXML and writeXML save plot and definition under their class names so
 * they can be created again.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.chart.BaseChart;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.TopDefinition;
import com.fr.chart.chartdata.ReportDataDefinition;
import com.fr.chart.chartdata.TableDataDefinition;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.TitleGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

/**
 * One chart: a title, a plot and the definition of its data (a data set or cell formulas).
 */
public class Chart implements BaseChart {

    private static final long serialVersionUID = -6426217406651385016L;
    public static final String XML_TAG = "Chart";

    private Title title;
    private Plot plot;
    private TopDefinition filterDefinition;
    /**
     * These three flags are copied into the ChartGlyph by createGlyph and saved in the ChartAttr
     * element.
     */
    private boolean isJSDraw = true;
    private boolean isUseChangeChart = false;
    private boolean isUseDragRefresh = false;

    public Chart() {
        // Even without a plot the chart gets a default title.
        this(null);
    }

    public Chart(Plot plot) {
        this.plot = plot;
        // The default title text is the localized text for the Chart_Title key.
        this.title = new Title(Inter.getLocText("Chart_Title"));
    }

    public Plot getPlot() {
        return plot;
    }

    public void setPlot(Plot plot) {
        this.plot = plot;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public TopDefinition getFilterDefinition() {
        return filterDefinition;
    }

    public void setFilterDefinition(TopDefinition filterDefinition) {
        this.filterDefinition = filterDefinition;
    }

    public boolean isJSDraw() {
        return isJSDraw;
    }

    public void setJSDraw(boolean isJSDraw) {
        this.isJSDraw = isJSDraw;
    }

    public boolean isUseChangeChart() {
        return isUseChangeChart;
    }

    public void setUseChangeChart(boolean isUseChangeChart) {
        this.isUseChangeChart = isUseChangeChart;
    }

    public boolean isUseDragRefresh() {
        return isUseDragRefresh;
    }

    public void setUseDragRefresh(boolean isUseDragRefresh) {
        this.isUseDragRefresh = isUseDragRefresh;
    }

    /**
     * Computes the chart data from the data definition: a data set definition queries its table
     * data, a cell definition evaluates its formulas. Without a definition, or when the
     * computation gives nothing, the plot's sample data is used.
     */
    public ChartData calculateChartData(Calculator calculator) {
        ChartData chartData = null;
        // The definition's class picks how data is computed; any other TopDefinition type computes
        // nothing here and goes to the fallback.
        if (filterDefinition instanceof TableDataDefinition) {
            chartData = ((TableDataDefinition) filterDefinition).calcu4ChartData(calculator);
        } else if (filterDefinition instanceof ReportDataDefinition) {
            chartData = ((ReportDataDefinition) filterDefinition).calculateChartDataWithFormCalculator(calculator);
        }
        // Fallback: with no definition the plot's default sample data is used, and with a
        // definition that gave null, the plot's empty data. Without a plot the result stays null.
        if (chartData == null && plot != null) {
            chartData = filterDefinition == null ? plot.defaultChartData() : plot.createNullChartData();
        }
        return chartData;
    }

    /**
     * Builds the glyph tree of the chart for the data: title, plot, legend and data sheet.
     */
    public ChartGlyph createGlyph(ChartData chartData) {
        ChartGlyph chartGlyph = new ChartGlyph();
        chartGlyph.setJSDraw(isJSDraw);
        chartGlyph.setUseChangeChart(isUseChangeChart);
        chartGlyph.setUseDragRefresh(isUseDragRefresh);
        // The title glyph is built even for a hidden title; its visibility is passed on instead.
        if (title != null) {
            TitleGlyph titleGlyph = new TitleGlyph(title.getText(), title.getTextAttr());
            titleGlyph.setPosition(title.getPosition());
            titleGlyph.setVisible(title.isTitleVisible());
            chartGlyph.setTitleGlyph(titleGlyph);
        }
        // Without a plot the glyph holds only the title.
        if (plot == null) {
            return chartGlyph;
        }
        PlotGlyph plotGlyph = plot.createPlotGlyph(chartData);
        chartGlyph.setPlotGlyph(plotGlyph);
        // Legend and data sheet are built from the plot glyph, so both are skipped when the plot
        // returns none.
        if (plotGlyph != null) {
            plotGlyph.setAutoRefreshPerSecond(plot.getAutoRefreshPerSecond());
            chartGlyph.setLegendGlyph(plot.createLegendGlyph(plotGlyph));
            // A data sheet is added only when the plot supports one, has one and it is visible;
            // its items are the plot's legend items.
            if (plot.isSupportDataSheet() && plot.getDataSheet() != null && plot.getDataSheet().isVisible()) {
                DataSheetGlyph dataSheetGlyph = plot.getDataSheet().createDataSheetGlyph(plotGlyph, plot.createLegendItems(plotGlyph));
                chartGlyph.setDataSheetGlyph(dataSheetGlyph);
            }
        }
        return chartGlyph;
    }

    /**
     * Evaluates the formulas of the title and the plot.
     */
    public void dealFormula(Calculator calculator) {
        // Only a title whose text object is a Formula is evaluated; an error is logged and the
        // plot's formulas are still evaluated.
        if (title != null && title.getTextObject() instanceof Formula) {
            Formula formula = (Formula) title.getTextObject();
            try {
                formula.setResult(calculator.eval(formula.getContent()));
            } catch (UtilEvalError e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        if (plot != null) {
            plot.dealFormula(calculator);
        }
    }

    public void buidExecuteSequenceList(List list, Calculator calculator) {
        // The title formula goes first, then the plot's; the data definition adds nothing to this
        // list.
        if (title != null && title.getTextObject() instanceof Formula) {
            list.add(((Formula) title.getTextObject()).getContent());
        }
        if (plot != null) {
            plot.buidExecuteSequenceList(list, calculator);
        }
    }

    public void modFormulaString(MOD_COLUMN_ROW mod) {
        if (title != null && title.getTextObject() instanceof Formula) {
            ((Formula) title.getTextObject()).modColumnRow(mod);
        }
        if (plot != null) {
            plot.modFormulaString(mod);
        }
        // Unlike the other formula methods, this one also passes the edit to the data definition,
        // so its cell references follow too.
        if (filterDefinition != null) {
            filterDefinition.modDefinitionFormulaString(mod);
        }
    }

    /**
     * @return the parameters the data definition depends on
     */
    public String[] dependence(CalculatorProvider ca) {
        // Without a definition the chart depends on no parameters and an empty array is returned.
        return filterDefinition == null ? new String[0] : filterDefinition.dependence(ca);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // A Chart element reads its own children into this same object, so the method works
            // whether the reader stands on the Chart element or on its parent.
            if (XML_TAG.equals(tagName)) {
                reader.readXMLObject(this);
            } else if ("ChartAttr".equals(tagName)) {
                isJSDraw = reader.getAttrAsBoolean("isJSDraw", true);
                isUseChangeChart = reader.getAttrAsBoolean("isUseChangeChart", false);
                isUseDragRefresh = reader.getAttrAsBoolean("isUseDragRefresh", false);
            } else if (Title.XML_TAG.equals(tagName)) {
                title = (Title) reader.readXMLObject(new Title());
            } else if (Plot.XML_TAG.equals(tagName)) {
                // The Plot element names the plot class; the result is kept only if it is a Plot,
                // otherwise the earlier plot stays.
                XMLable xmlable = ChartXMLUtils.readChartPlot(reader, reader.getAttrAsString("class", null));
                if (xmlable instanceof Plot) {
                    plot = (Plot) xmlable;
                }
            } else if ("ChartDefinition".equals(tagName)) {
                // The element names the class; the definition's own element is its child.
                final TopDefinition definition = createDefinition(reader.getAttrAsString("class", null));
                // A missing or unloadable class leaves the definition null and the element is
                // skipped.
                if (definition != null) {
                    // Only child nodes are handed to the definition, since the ChartDefinition
                    // element itself holds just the class name.
                    reader.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode()) {
                                reader.readXMLObject(definition);
                            }
                        }
                    });
                    // Definitions of old templates are turned into the ones the plot reads.
                    filterDefinition = ChartXMLUtils.deal65XMLDefinition(this, definition);
                }
            }
        }
    }

    /**
     * Creates the definition by reflection through its no-argument constructor; a class that is
     * not a TopDefinition gives null, and any failure is logged and also gives null.
     */
    private static TopDefinition createDefinition(String className) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> definitionClass = GeneralUtils.classForName(className);
            return TopDefinition.class.isAssignableFrom(definitionClass) ? (TopDefinition) definitionClass.newInstance() : null;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Everything goes inside one Chart element in the order ChartAttr, title, Plot,
        // ChartDefinition; Plot and ChartDefinition carry a class attribute because readXML needs
        // it to create the objects.
        writer.startTAG(XML_TAG);
        writer.startTAG("ChartAttr")
                .attr("isJSDraw", isJSDraw)
                .attr("isUseChangeChart", isUseChangeChart)
                .attr("isUseDragRefresh", isUseDragRefresh)
                .end();
        if (title != null) {
            title.writeXML(writer);
        }
        if (plot != null) {
            writer.startTAG(Plot.XML_TAG).attr("class", plot.getClass().getName());
            plot.writeXML(writer);
            writer.end();
        }
        if (filterDefinition != null) {
            writer.startTAG("ChartDefinition").attr("class", filterDefinition.getClass().getName());
            filterDefinition.writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // Title, plot and definition are replaced by their own clones; the flags are primitives
        // copied by super.clone.
        Chart cloned = (Chart) super.clone();
        if (title != null) {
            cloned.title = (Title) title.clone();
        }
        if (plot != null) {
            cloned.plot = (Plot) plot.clone();
        }
        if (filterDefinition != null) {
            cloned.filterDefinition = (TopDefinition) filterDefinition.clone();
        }
        return cloned;
    }

    /**
     * Equal when all three flags match and title, plot and definition are equal.
     */
    public boolean equals(Object ob) {
        return ob instanceof Chart
                && ((Chart) ob).isJSDraw == isJSDraw
                && ((Chart) ob).isUseChangeChart == isUseChangeChart
                && ((Chart) ob).isUseDragRefresh == isUseDragRefresh
                && ComparatorUtils.equals(((Chart) ob).title, title)
                && ComparatorUtils.equals(((Chart) ob).plot, plot)
                && ComparatorUtils.equals(((Chart) ob).filterDefinition, filterDefinition);
    }
}

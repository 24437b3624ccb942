/*
 * Tests NormalChartData's value lookup and its top-N handling, which either merges the remaining
 * categories and series into an "other" entry or drops them. Also round-trips report data
 * definitions through XML and checks that cloned bubble and scatter definitions copy their series.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.TopDefinition;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NormalChartDataTest {

    /**
     * Two series over four categories; s2 holds a null at B and the text "40" at D, to test how
     * non-numeric cells are read.
     */
    private static NormalChartData sample() {
        return new NormalChartData(new Object[]{"A", "B", "C", "D"}, new Object[]{"s1", "s2"},
                new Object[][]{{1, 2, 3, 4}, {10, null, 30, "40"}});
    }

    @Test
    public void valuesAreNumbersOrNull() {
        NormalChartData data = sample();
        assertEquals(2, data.getSeriesCount());
        assertEquals(4, data.getCategoryLabelCount());
        // getValueAt takes series then category: s2 at B is null, the text "40" reads as 40.0, and
        // series index 5, beyond the two series, gives null instead of an exception.
        assertNull(data.getValueAt(1, 1));
        assertEquals(40.0, data.getValueAt(1, 3).doubleValue(), 0);
        assertNull(data.getValueAt(5, 0));
    }

    @Test
    public void topCategoriesMergeTheRestIntoOne() {
        TopDefinition definition = new NormalReportDataDefinition();
        definition.setTopCate(2);
        ChartData data = definition.createTopChartData(sample(), null);
        NormalChartData normal = (NormalChartData) data;
        // A, B and one merged "other" category holding C + D
        assertEquals(3, normal.getCategoryLabelCount());
        assertEquals("A", normal.getCategoryOriginalLabel(0));
        // The merged third category sums C and D: 3 + 4 = 7 for s1 and 30 + "40" = 70 for s2, so
        // the text value is added as a number.
        assertEquals(7.0, normal.getValueAt(0, 2).doubleValue(), 0);
        assertEquals(70.0, normal.getValueAt(1, 2).doubleValue(), 0);
    }

    @Test
    public void topCategoriesDropTheRest() {
        NormalChartData data = sample();
        // Keeps the first two categories and drops the rest without a merged one; with -1 for the
        // series limit both series stay.
        data.dealDiscard(2, -1, true, false, false, false);
        assertEquals(2, data.getCategoryLabelCount());
        assertEquals(2, data.getSeriesCount());
        assertEquals(2.0, data.getValueAt(0, 1).doubleValue(), 0);
    }

    @Test
    public void topSeriesAndCategoriesFoldTheOtherSeriesToo() {
        NormalChartData data = new NormalChartData(new Object[]{"A", "B", "C", "D"}, new Object[]{"s1", "s2", "s3"},
                new Object[][]{{1, 2, 3, 4}, {10, 20, 30, 40}, {100, 200, 300, 400}});
        data.dealDiscard(2, 1, false, false, false, false);
        // s1 and an "other" series holding s2 + s3, each over A, B and an "other" category holding C + D
        assertEquals(2, data.getSeriesCount());
        // Merged category for s1 is 3 + 4 = 7; for the merged series it is 30 + 40 + 300 + 400 =
        // 770. Index 3 is past the three categories left, so it gives null.
        assertEquals(7.0, data.getValueAt(0, 2).doubleValue(), 0);
        assertEquals(770.0, data.getValueAt(1, 2).doubleValue(), 0);
        assertNull(data.getValueAt(1, 3));
    }

    @Test
    public void reportDefinitionXMLRoundTrip() {
        NormalReportDataDefinition definition = new NormalReportDataDefinition();
        definition.setCategoryName("=A1:A3");
        definition.add(new SeriesDefinition("Sales", "=B1:B3"));
        definition.setTopSeries(5);
        definition.setDiscardOtherSeries(true);
        String xml = GeneralXMLTools.writeXMLableAsString(definition);

        final NormalReportDataDefinition read = new NormalReportDataDefinition();
        // The reader hands only child nodes to read, so read takes the definition's content and
        // not the surrounding node itself.
        GeneralXMLTools.readStringAsXMLable(xml, new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    reader.readXMLObject(read);
                }
            }
        });
        assertEquals(1, read.size());
        assertEquals(5, read.getTopSeries());
        assertEquals(true, read.isDiscardOtherSeries());
        assertEquals(definition, read);
    }

    @Test
    public void aClonedBubbleOrScatterDefinitionHasItsOwnSeries() throws Exception {
        BubbleSeriesValue bubble = new BubbleSeriesValue();
        bubble.setBubbleSeriesX("=B1:B3");
        BubbleReportDefinition bubbles = new BubbleReportDefinition();
        bubbles.add(bubble);
        ((BubbleSeriesValue) ((BubbleReportDefinition) bubbles.clone()).get(0)).setBubbleSeriesX("=C1:C3");
        assertEquals("=B1:B3", bubble.getBubbleSeriesX());

        ScatterSeriesValue scatter = new ScatterSeriesValue();
        scatter.setScatterSeriesX("=B1:B3");
        ScatterReportDefinition scatters = new ScatterReportDefinition();
        scatters.add(scatter);
        ((ScatterSeriesValue) ((ScatterReportDefinition) scatters.clone()).get(0)).setScatterSeriesX("=C1:C3");
        assertEquals("=B1:B3", scatter.getScatterSeriesX());
    }

    @Test
    public void aMapDefinitionOfSeveralLayersIsReadAsOneMergedLayer() {
        MapMoreLayerReportDefinition definition = new MapMoreLayerReportDefinition();
        for (int i = 0; i < 2; i++) {
            MapSingleLayerReportDefinition layer = new MapSingleLayerReportDefinition();
            layer.setCategoryName("=A1:A3");
            layer.addTitleValue(new SeriesDefinition("s" + i, "=B1:B3"));
            definition.addNameValue(layer);
        }
        String xml = GeneralXMLTools.writeXMLableAsString(definition);

        final MapMoreLayerReportDefinition read = new MapMoreLayerReportDefinition();
        GeneralXMLTools.readStringAsXMLable(xml, new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    reader.readXMLObject(read);
                }
            }
        });
        // Two layers written as separate definitions come back as one layer holding both layers'
        // two title values.
        assertEquals(1, read.getNameValues().length);
        assertEquals(2, read.getNameValues()[0].getTitleValueSize());
    }
}

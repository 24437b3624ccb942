/*
 * Maps marker type names to marker objects, picks a default marker for each series index, and
 * reads and writes markers as XML. createMarker is the single lookup from a type name to an
 * instance. readMarker first tries the class name stored by writeMarker and only falls back to
 * that lookup when reflection gives nothing. Once the instance is built, the marker reads its own
 * nested content. Any name not in the lookup yields a private marker that paints nothing, so
 * callers always get a non-null Marker.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;

/**
 * 按类型名创建标记, 以及标记的读写.
 */
public class MarkerFactory {

    /** 系列默认依次使用的标记 */
    private static final String[] SERIES_MARKERS = {
            Marker.ROUND_FM, Marker.SUEARE_FM, Marker.DIAMOND_FM, Marker.TRI_FM, Marker.CIRCLE_FM,
            Marker.ROUND_M, Marker.SQUARE_M, Marker.CIRCLE_M, Marker.STAR_M
    };

    /**
     * Holds only static methods and is never instantiated.
     */
    private MarkerFactory() {
    }

    /**
     * 按类型名创建标记; 空标记和未知的类型得到一个什么都不画的标记.
     */
    public static Marker createMarker(String markerType) {
        // The type name is compared against each known constant in turn, and each match returns a
        // fresh instance.
        if (ComparatorUtils.equals(markerType, Marker.ROUND_FM)) {
            return new RoundFilledMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.ROUND_M)) {
            return new RoundMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.SUEARE_FM)) {
            return new SquareFilledMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.SQUARE_M)) {
            return new SquareMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.TRI_FM)) {
            return new TriangleFilledMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.DIAMOND_FM)) {
            return new DiamondFilledMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.CIRCLE_FM)) {
            return new CircleFilledMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.CIRCLE_M)) {
            return new CircleMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.STAR_M)) {
            return new StarMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.ALLEQUAL_M)) {
            return new AllEqualMarker();
        } else if (ComparatorUtils.equals(markerType, Marker.ANTICLOCKLINE_M)) {
            return new AntiClockLineMarker();
        }
        // Marker.NULL_M and any unknown name both end here.
        return new NullMarker();
    }

    /**
     * 第index个系列默认的标记类型.
     */
    public static String markerIndex2String(int index) {
        // The index wraps round the nine default types and a negative index uses its absolute
        // value. For example, index 10 gives 10 % 9 = 1, the filled square, and index -3 gives the
        // filled triangle.
        return SERIES_MARKERS[Math.abs(index) % SERIES_MARKERS.length];
    }

    /**
     * 读 writeMarker 写出的 Marker 节点.
     */
    public static Marker readMarker(XMLableReader reader) {
        // The stored class name takes priority, so subclasses that createMarker does not know
        // about can still be restored.
        String className = reader.getAttrAsString("class", null);
        Marker marker = null;
        if (className != null) {
            try {
                Class<?> markerClass = GeneralUtils.classForName(className);
                // Only subtypes of Marker are instantiated; any other class leaves marker null and
                // the type-name fallback is used.
                if (Marker.class.isAssignableFrom(markerClass)) {
                    marker = (Marker) markerClass.newInstance();
                }
            } catch (Exception e) {
                // Reflection failures are logged and not rethrown, so reading goes on with the
                // type-name fallback.
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        if (marker == null) {
            marker = createMarker(reader.getAttrAsString("markerType", Marker.NULL_M));
        }
        // A final copy is needed because the anonymous reader below refers to it.
        final Marker result = marker;
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // Only a nested Marker node is passed to the marker's own readXML; other children
                // are skipped.
                if (reader.isChildNode() && Marker.XML_TAG.equals(reader.getTagName())) {
                    reader.readXMLObject(result);
                }
            }
        });
        return result;
    }

    /**
     * 写标记: 外层 Marker 节点记下类名和类型, 里面是标记自己的内容.
     */
    public static void writeMarker(XMLPrintWriter writer, Marker marker) {
        // A null marker writes nothing, and readMarker is then never reached for it.
        if (marker == null) {
            return;
        }
        // Both the class name and the type are written, so readMarker can use reflection or fall
        // back to createMarker.
        writer.startTAG(Marker.XML_TAG).attr("class", marker.getClass().getName()).attr("markerType", marker.getMarkerType());
        marker.writeXML(writer);
        writer.end();
    }

    /**
     * 空标记: 什么都不画.
     */
    private static class NullMarker extends Marker {
        private static final long serialVersionUID = 4619263117934716012L;

        protected void paintMarker(Graphics2D g2d, double x, double y) {
        }

        public String getMarkerType() {
            return NULL_M;
        }
    }
}

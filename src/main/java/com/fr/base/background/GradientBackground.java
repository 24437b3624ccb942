package com.fr.base.background;

import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * This class represents a background.
 */
public class GradientBackground extends AbstractBackground {

    /**
     * Constructor.
     */
    public GradientBackground() {
    }

    /**
     * Constructor.
     *
     * @param begin the begin color.
     * @param end   the end color
     */
    public GradientBackground(Color begin, Color end) {
        this(begin, end, LEFT2RIGHT);
    }

    /**
     * Constructor.
     *
     * @param begin     the begin color.
     * @param end       the end color
     * @param direction the direction.
     */
    public GradientBackground(Color begin, Color end, int direction) {
        // The direction is stored as given here; only setDirection checks it.
        this.startColor = begin;
        this.endColor = end;
        this.direction = direction;
    }

    /**
     * Set the start color.
     *
     * @param c the start color.
     */
    public void setStartColor(Color c) {
        this.startColor = c;
    }

    /**
     * Return the start color.
     *
     * @return the start color.
     */
    public Color getStartColor() {
        return this.startColor;
    }

    /**
     * Set the end color.
     *
     * @param c the end color.
     */
    public void setEndColor(Color c) {
        this.endColor = c;
    }

    /**
     * Return the end color.
     *
     * @return the end color.
     */
    public Color getEndColor() {
        return this.endColor;
    }

    /**
     * Set the direction.
     *
     * @param d the direction.
     */
    public void setDirection(int d) {
        // Only 0 and 1 are accepted. readAdditionalAttr goes through here, so a stored direction
        // such as 2 makes reading throw IllegalArgumentException.
        if (d != LEFT2RIGHT && d != TOP2BOTTOM) {
            throw new IllegalArgumentException("Illegal direction!");
        }

        this.direction = d;
    }

    /**
     * Return the direction.
     *
     * @return the direction.
     */
    public int getDirection() {
        return this.direction;
    }

    /**
     * Test if use cell location or not.
     *
     * @return if it's true then use cell location, else not use.
     */
    public boolean isUseCell() {
        return this.useCell;
    }

    /**
     * Set use cell or not.
     *
     * @param useCell this is true then uses.
     */
    public void setUseCell(boolean useCell) {
        this.useCell = useCell;
    }

    /**
     * Return whether cyclic or not.
     *
     * @return whether cyclic or not
     */
    public boolean isCycle() {
        return this.cyclic;
    }

    /**
     * Sets whether cyclic.
     *
     * @param c true if cyclic, else not.
     */
    public void setCycle(boolean c) {
        this.cyclic = c;
    }

    /**
     * Sets the begin place of this background.
     *
     * @param bp begin place of this background.
     */
    public void setBeginPlace(float bp) {
        // Used only when useCell is false, as an absolute x or y depending on the direction.
        this.begin = bp;
    }

    /**
     * Return the begin place of this background.
     *
     * @return The begin place of this background
     */
    public float getBeginPlace() {
        return this.begin;
    }

    /**
     * Sets the finish place of this background.
     *
     * @param fp finish place of this background.
     */
    public void setFinishPlace(float fp) {
        this.finish = fp;
    }

    /**
     * Return the finish place of this background.
     *
     * @return The finish place of this background.
     */
    public float getFinishPlace() {
        return this.finish;
    }

    /**
     * Draw the background.
     *
     * @param g     the graphics  which can draw on.
     * @param shape the shape which is filled with the color.
     */
    public void paint(Graphics g, Shape shape) {
        // Nothing is drawn unless the shape and both colors are set.
        if ((shape == null) || (this.startColor == null) ||
                (this.endColor == null)) {
            return;
        }

        Paint paint = createPaint(shape);

        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();

        g2d.setPaint(paint);
        g2d.fill(shape);
        // Restores the caller's paint.
        g2d.setPaint(oldPaint);
    }

    /**
     * Draw the outmost line of the cell.
     *
     * @param g     the JComponent.
     * @param shape the range which needs drawing.
     */
    public void drawWithGradientLine(Graphics g, Shape shape) {
        if ((shape == null) || (this.startColor == null) ||
                (this.endColor == null)) {
            return;
        }

        Paint paint = createPaint(shape);

        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();

        g2d.setPaint(paint);
        g2d.draw(shape);
        g2d.setPaint(oldPaint);
    }

    /**
     * Create the Paint of the background, which is a GradientPaint object.
     *
     * @param shape the shape which need drawing.
     * @return the paint.
     */
    private Paint createPaint(Shape shape) {
        Paint paint = null;
        Point2D.Float p1 = null;
        Point2D.Float p2 = null;
        // With useCell, the gradient spans the shape's integer bounds. For bounds x=10, y=20,
        // w=100, h=30, LEFT2RIGHT runs from (10,20) to (110,20) and TOP2BOTTOM from (10,20) to
        // (10,50).
        if (this.isUseCell()) {
            p1 = new Point2D.Float(shape.getBounds().x, shape.getBounds().y);

            if (direction == LEFT2RIGHT) {
                p2 = new Point2D.Float((float) shape.getBounds().x + shape.getBounds().width, shape.getBounds().y);
            } else if (direction == TOP2BOTTOM) {
                p2 = new Point2D.Float(shape.getBounds().x, (float) shape.getBounds().y + shape.getBounds().height);
            }
        } else {
            // Otherwise begin and finish are absolute coordinates along the axis, not offsets into
            // the shape, and the other coordinate comes from the bounds. With begin 0 and finish
            // 50 going left to right, points past x=50 take the end color unless cyclic.
            if (direction == LEFT2RIGHT) {
                p1 = new Point2D.Float(begin, (float) shape.getBounds().y);
                p2 = new Point2D.Float(finish, (float) shape.getBounds().y);
            } else if (direction == TOP2BOTTOM) {
                p1 = new Point2D.Float((float) shape.getBounds().x, begin);
                p2 = new Point2D.Float((float) shape.getBounds().x, finish);
            }
        }

        // cyclic is passed in both modes, but readAdditionalAttr only reads it when useCell is
        // false.
        paint = new GradientPaint(p1, startColor, p2, endColor, cyclic);

        return paint;
    }

    /**
     * Judge the objects are same or not.
     *
     * @param obj the other object.
     * @return if same, return true, else not.
     */
    public boolean equals(Object obj) {
        // begin and finish are compared with exact float equality.
        return (obj instanceof GradientBackground) &&
                (((GradientBackground) obj).begin == this.begin) &&
                (((GradientBackground) obj).finish == this.finish) &&
                (((GradientBackground) obj).cyclic == this.cyclic) &&
                (((GradientBackground) obj).useCell == this.useCell) &&
                (((GradientBackground) obj).direction == this.direction) &&
                ComparatorUtils.equals(((GradientBackground) obj).startColor, this.startColor) &&
                ComparatorUtils.equals(((GradientBackground) obj).endColor, this.endColor);
    }

    /**
     * Return the json object of the background.
     *
     * @return a json object.
     * @throws org.json.JSONException
     *          if fails.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject js = super.toJSONObject();
        js.put("direction", this.direction);
        js.put("beginColor", StableUtils.javaColorToCSSColor(this.startColor));
        js.put("endColor", StableUtils.javaColorToCSSColor(this.endColor));
        js.put("begin", this.begin);
        js.put("finish", this.finish);
        js.put("cyclic", this.cyclic);
        js.put("useCell", this.useCell);

        return js;
    }

    /**
     * Return the background type.
     *
     * @return the background type.
     */
    public String getBackgroundType() {
        return "GradientBackground";
    }

    public Background readAdditionalAttr(XMLableReader reader) {

        // A missing color attribute becomes black, so a background saved with a null color reads
        // back as black.
        this.setStartColor(reader.getAttrAsColor("color1", Color.black));

        this.setEndColor(reader.getAttrAsColor("color2", Color.black));

        // A missing direction defaults to 0, which is LEFT2RIGHT.
        this.setDirection(reader.getAttrAsInt("direction", 0));
        this.setUseCell(reader.getAttrAsBoolean("useCell", true));

        // When useCell is true, begin, finish and cyclic keep their current values even though
        // writeAdditionalAttr always writes them.
        if (!this.isUseCell()) {
            this.setBeginPlace(reader.getAttrAsFloat("begin", 0));
            this.setFinishPlace(reader.getAttrAsFloat("finish", 0));
            this.setCycle(reader.getAttrAsBoolean("cyclic", false));
        }
        return this;
    }

    public void writeAdditionalAttr(XMLPrintWriter writer) {
        writer.attr("name", "GradientBackground");
        if (this.getStartColor() != null) {
            writer.attr("color1", this.getStartColor().getRGB());
        }

        if (this.getEndColor() != null) {
            writer.attr("color2", this.getEndColor().getRGB());
        }

        // All five attributes are written whatever the useCell setting.
        writer.attr("direction", this.getDirection())
                .attr("useCell", this.isUseCell())
                .attr("begin", this.getBeginPlace())
                .attr("finish", this.getFinishPlace())
                .attr("cyclic", this.isCycle());
    }

    /**
     * Left to right.
     */
    public static final int LEFT2RIGHT = 0;

    /**
     * Top to bottom.
     */
    public static final int TOP2BOTTOM = 1;

    /**
     * The direction.
     */
    private int direction = LEFT2RIGHT;

    /**
     * Whether use the padding specified cell's most outside area or use near area determined by begin and finish.
     */
    private boolean useCell = true;

    /**
     * Whether cyclic.
     */
    private boolean cyclic = false;

    /**
     * The beginning place of this gradient background.
     */
    private float begin = 0;

    /**
     * The finishing place of this gradient background.
     */
    private float finish = 0;

    /**
     * The start color.
     */
    private Color startColor = null;

    /**
     * The end color.
     */
    private Color endColor = null;
}

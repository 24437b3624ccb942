package com.fr.base.background;

import com.fr.base.BaseUtils;
import com.fr.base.GraphHelper;
import com.fr.general.Background;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The image background.
 */
public class ImageBackground extends AbstractBackground {

    public ImageBackground() {
        this(null);
    }

    public ImageBackground(Image image) {
        // This path gives layout 0, while the field default is 1 and an XML read without the
        // attribute gives 3.
        this(image, 0);
    }

    /**
     * Constructor, creates a image background.
     *
     * @param image  the image.
     * @param layout the style of layout.
     */
    public ImageBackground(Image image, int layout) {
        setImage(image);
        setLayout(layout);
    }

    /**
     * Return the image.
     *
     * @return the image.
     */
    public Image getImage() {
        return this.image;
    }

    /**
     * Set the image.
     *
     * @param image the image.
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Return the style of layout.
     *
     * @return the style of layout.
     */
    public int getLayout() {
        return this.layout;
    }

    public int getLayout4Draw() {
        // A value of 1 means no override and falls back to layout. With layout 3, a layout4Draw of
        // 1 gives 3 and a layout4Draw of 2 gives 2, so an override to exactly 1 cannot be
        // expressed.
        return layout4Draw == 1 ? this.layout : layout4Draw;
    }

    public void setLayout4Draw(int layout4Draw) {
        this.layout4Draw = layout4Draw;
    }

    /**
     * Set the style of layout.
     *
     * @param layout the style of layout.
     */
    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Return default image
     *
     * @return image.
     */
    public Image getDefaultImage() {
        // The cast truncates, so 120.7 becomes 120.
        int sw = (int) this.specifiedImageWidth;
        int sh = (int) this.specifiedImageHeight;
        // A value of -1 means unspecified in that dimension. When both are -1 the stored image
        // itself is returned. Otherwise a new image is rendered: width 200 and height -1 on an
        // 80x60 image gives a 200x60 canvas.
        if (sw == -1 && sh == -1) {
            return getImage();
        }

        int imageWidth = sw == -1 ? getImage().getWidth(null) : sw;

        int imageHeight = sh == -1 ? getImage().getHeight(null) : sh;

        BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(imageWidth, imageHeight,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        paint(g2d, new Rectangle2D.Double(0, 0, imageWidth, imageHeight));
        bufferedImage.flush();
        g2d.dispose();
        return bufferedImage;
    }

    public double getSpecifiedImageWidth() {
        return this.specifiedImageWidth;
    }

    public void setSpecifiedImageWidth(double width) {
        this.specifiedImageWidth = width;
    }

    public double getSpecifiedImageHeight() {
        return this.specifiedImageHeight;
    }

    public void setSpecifiedImageHeight(double height) {
        this.specifiedImageHeight = height;
    }

    /**
     * Draw the background.
     *
     * @param g     the graphics  which can draw on.
     * @param shape the shape which is filled with the color.
     */
    public void paint(Graphics g, Shape shape) {
        if ((getImage() == null) || (shape == null)) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        Paint paint = g2d.getPaint();

        //create a cell image
        g2d.setPaint(createPaint(shape, StableUtils.isNotSupportARGB(g2d)));
        g2d.fill(shape);
        g2d.setPaint(paint);
    }

    /**
     * Draw the outmost line of the cell.
     *
     * @param g     the JComponent.
     * @param shape the range which needs drawing.
     */
    public void drawWithGradientLine(Graphics g, Shape shape) {
        if ((getImage() == null) || (shape == null)) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint paint = g2d.getPaint();
        g2d.setPaint(createPaint(shape, StableUtils.isNotSupportARGB(g2d)));
        g2d.draw(shape);
        g2d.setPaint(paint);
    }

    /**
     * 根据布局选择变换布局
     *
     * @param width  width
     * @param height height
     */
    public void layoutDidChange(int width, int height) {
        // Only the drawing layout is recomputed for the new size; the stored layout stays as
        // configured.
        int imageLayout = StableUtils.changeImageLayout4Draw(getImage(), getLayout(), width, height);
        setLayout4Draw(imageLayout);
    }

    /**
     * Create the Paint of the background, which is a TexturePaint object.
     *
     * @param shape            the shape which need drawing.
     * @param isNotSupportARGB whether the graphics lacks ARGB support.
     * @return the paint.
     */
    private Paint createPaint(Shape shape, boolean isNotSupportARGB) {
        // 宽或高不足时补40，保证纹理图片可创建
        Rectangle2D rec2D = shape.getBounds2D();
        // A bound under one pixel, such as a width of 0.5 cast to 0, gets 40 added. BufferedImage
        // rejects a width or height of 0 or less.
        if ((int)rec2D.getWidth() <= 0){
        	rec2D.setRect(rec2D.getX(), rec2D.getY(), rec2D.getWidth() + 40, rec2D.getHeight());
        }
        if ((int)rec2D.getHeight() <= 0){
        	rec2D.setRect(rec2D.getX(), rec2D.getY(), rec2D.getWidth(), rec2D.getHeight() + 40);
        }
        BufferedImage buffered =
                new BufferedImage((int) rec2D.getWidth(), (int) rec2D.getHeight(),  isNotSupportARGB ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        
        Graphics2D g2 = buffered.createGraphics();

        // Painting uses the layout chosen for drawing, while paint4Scroll uses the stored layout.
        GraphHelper.paintImage(g2, (int) rec2D.getWidth(), (int) rec2D.getHeight(), getImage(),
                this.getLayout4Draw(),
                2,
                1,
                (int)this.getSpecifiedImageWidth(),
               (int)this.getSpecifiedImageHeight(),
                isNotSupportARGB);
        g2.dispose();

        // Anchoring the texture at the shape's bounds makes one tile cover exactly that area,
        // aligned to its top-left corner.
        return new TexturePaint(buffered, rec2D);
    }

    /**
     * 背景移动一段距离
     *
     * @param g            JComponent
     * @param shape        cell Shape
     * @param moveWidth    move width
     * @param moveHeight   move height
     */
    public void paint4Scroll(Graphics g, Shape shape, int moveWidth, int moveHeight) {
        if (getImage() == null) {
            return;
        }
        Rectangle2D rec2D = shape.getBounds2D();

        Graphics2D g2d = (Graphics2D) g;
        //备份原始clip
        Shape oldClip = g2d.getClip();
        //设置新的clip为将要绘制背景的区域
        g2d.clip(shape);
        // The clip is applied before translating so it stays in the caller's coordinates. The
        // translate is undone before the old clip is restored.
        g2d.translate(rec2D.getX(), rec2D.getY());

        //create a cell image
        GraphHelper.paintImageMoved(g2d, (int) rec2D.getWidth(), (int) rec2D.getHeight(), getImage(), getLayout(),
                2, 1, (int)getSpecifiedImageWidth(),
                (int)getSpecifiedImageHeight(), moveWidth, moveHeight, false);
        // 恢复之前保存的translate和clip
        g2d.translate(-rec2D.getX(), -rec2D.getY());
        g2d.setClip(oldClip);
    }

    /**
     * Judge the objects are same or not.
     *
     * @param obj the other object.
     * @return if same, return true, else not.
     */
    public boolean equals(Object obj) {
		if (!(obj instanceof ImageBackground)) {
			return false;
		}
        ImageBackground newImageBackground = (ImageBackground) obj;

        // layout4Draw is left out, so backgrounds differing only in their drawing layout are
        // equal.
        return (this.getLayout() == newImageBackground.getLayout())
                && (BaseUtils.imageEquals(getImage(), newImageBackground.getImage()))
                && (this.getSpecifiedImageWidth() == newImageBackground.getSpecifiedImageWidth())
                && (this.getSpecifiedImageHeight() == newImageBackground.getSpecifiedImageHeight());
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
        js.put("layout", layout);
        js.put("specifiedImageHeight", this.specifiedImageHeight);
        js.put("specifiedImageWidth", this.specifiedImageWidth);
        if (getImage() != null) {
            // AWT returns -1 from getWidth(null) or getHeight(null) while the size is not yet
            // known.
            js.put("imgWidth", getImage().getWidth(null));
        	js.put("imgHeight", getImage().getHeight(null));
        }
        return js;
    }

    /**
     * Return the background type.
     *
     * @return the background type.
     */
    public String getBackgroundType() {
        return "ImageBackground";
    }

    /**
     * The image.
     */
    private transient Image image = null;

    /**
     * The style of layout.
     */
    private int layout = 1;
    /**
     * 绘制时使用的布局
     */
    private int layout4Draw = 1;

    /**
     * -1 in either dimension means the image's own size is used there.
     */
    private double specifiedImageWidth = -1;

    private double specifiedImageHeight = -1;

	public Background readAdditionalAttr(XMLableReader reader) {

		this.setSpecifiedImageWidth(reader.getAttrAsDouble(
				"specifiedImageWidth", -1));
		this.setSpecifiedImageHeight(reader.getAttrAsDouble(
				"specifiedImageHeight", -1));

		// The default layout when reading XML is 3.
		this.setLayout(reader
				.getAttrAsInt("layout", 3));
		// "IM" children are read with readImage, and "Image" children with deprecatedReadImage.
		// Other tags are ignored, and the last image read wins.
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					Image image = null;
					if (reader.getTagName().equals("IM")) {
						image = GeneralXMLTools.readImage(reader);
						ImageBackground.this.setImage(image);
						image = null;
					} else if ("Image".equals(reader.getTagName())) {
						image = GeneralXMLTools.deprecatedReadImage(reader);
						ImageBackground.this.setImage(image);
						image = null;
					}
				}
			}
		});
		return this;
	}

	public void writeAdditionalAttr(XMLPrintWriter writer) {
		writer.attr("name", "ImageBackground");
		writer.attr("specifiedImageWidth", getSpecifiedImageWidth()).attr(
				"specifiedImageHeight", getSpecifiedImageHeight()).attr(
				"layout", getLayout());

		// With no image, nothing is written, so a later read leaves the image as it was.
		if (getImage() != null) {
			GeneralXMLTools.writeImage(writer, getImage());
		}
	}

	/**
	 * Image本身不能序列化，借助ImageSerializable包装后读写
	 */
	private void readObject(ObjectInputStream s) throws ClassNotFoundException,
			IOException {
		s.defaultReadObject();

		Object obj = s.readObject();
		if (obj != null && obj instanceof ImageSerializable) {
			image = ((ImageSerializable) obj).getImage();
		}
	}

	/**
	 * Image is not Serializable and the field is transient, so it is written after the default
	 * fields inside a wrapper. readObject must read in the same order.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		if (image != null) {
			ImageSerializable wrapper = new ImageSerializable(image);
			stream.writeObject(wrapper);
		} else {
			stream.writeObject(null);
		}
	}
}

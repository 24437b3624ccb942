/*
 * Converts objects, images and raw bytes to and from the XML handled by XMLableReader and
 * XMLPrintWriter. Objects are written inside a tag that carries a class attribute, and they are
 * read back by loading that class and calling its no-argument constructor. Each writer has a
 * matching reader: writeXMLable with readXMLable, writeXMLableAsString with readStringAsXMLable,
 * writeObject with readObject, and writeImage with readImage. Images travel as PNG bytes encoded
 * into element text, while a deprecated format stores raw RGBA pixels sized by width and height
 * attributes. Failures are logged and usually end in a null result.
 */
package com.fr.general.xml;

import com.fr.base.BaseObjectTokenizer;
import com.fr.general.BaseObjectXMLWriterFinder;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriter;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.stable.xml.XMLEncodeUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import javax.xml.stream.XMLStreamException;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

/**
 * Repository xml tools.
 * Describe: XML树形结构元数据库工具类
 */
public class GeneralXMLTools {

	/**
	 * Both fields are public and non-final, so code can replace the tokenizer or writer finder
	 * that readObject and writeObject delegate to.
	 */
	public static ObjectTokenizer Object_Tokenizer = new BaseObjectTokenizer();

	public static ObjectXMLWriterFinder Object_XML_Writer_Finder = new BaseObjectXMLWriterFinder();

	/**
	 * Save an XMLWriter to string.
	 * @param xmlable the xml.
	 * @return Return the xml as string.
	 */
	public static String writeXMLableAsString(XMLWriter xmlable) {
		StringWriter sw = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(sw, false);

		// The root tag R gets a class attribute naming the runtime class, which the one-argument
		// readStringAsXMLable uses to recreate the object; a null argument produces an empty R
		// element with no class.
		writer.startTAG("R");
		//在写XML的时候，就把当前类名放入到XML中，这样读取的时候就不用再手动写赋什么映射值。
		String className = xmlable == null ? "" : xmlable.getClass().getName();
		if(StringUtils.isNotBlank(className)){
			writer.attr("class", className);
		}
		if (xmlable != null) {
			xmlable.writeXML(writer);
		}
		writer.end();

		writer.flush();
		writer.close();

		return sw.getBuffer().toString();
	}

	/**
	 * Read the string as Xmlable.
	 * @param xmlString the xml string
	 * @param xmlable the xmlable
	 * @return The return xml.
	 */
	public static XMLReadable readStringAsXMLable(String xmlString, XMLReadable xmlable) {
		try {
			XMLableReader reader = XMLableReader.createXMLableReader(xmlString);

			reader.readXMLObject(xmlable);
		} catch (XMLStreamException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}

		// The same instance is returned whether or not reading succeeded, so a caller cannot
		// detect failure from the return value.
		return xmlable;
	}

	/**
	 * 使用这个接口，读取RichEditor的XML，有的类不想再写fxdp映射，就可以直接使用
	 * @param xmlString  xml字符串
	 * @return 生成的类
	 */
	public static XMLReadable readStringAsXMLable(String xmlString) {
		if (StringUtils.isEmpty(xmlString)) {
			return null;
		}
		XMLable xmlable = null;
		try {
			XMLableReader reader = XMLableReader.createXMLableReader(xmlString);
			String className = reader.getAttrAsString("class", "");
			// Without a class attribute no instance is made and null is returned; if the instance
			// is created but reading then fails, that instance is still returned.
			if(StringUtils.isNotBlank(className)){
				xmlable = (XMLable)GeneralUtils.classForName(className).newInstance();
				reader.readXMLObject(xmlable);
			}
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}

		return xmlable;
	}


	/**
	 * 写一个 XMLable, 写时在父结点自定义一个名字.
	 *
	 * @param writer  xml文件输出器
	 * @param xml    xml对象
	 * @param tagName  输出到报表模板中xml文件里的标签名字
	 */
	public static void writeXMLable(XMLPrintWriter writer, XMLable xml, String tagName) {
		if (xml == null) {
			return;
		}

		String className = xml.getClass().getName();
		//写
		writer.startTAG(tagName).attr("class", className);

		xml.writeXML(writer);

		writer.end();
	}

	/**
	 * 读一个xml文件中的对象,并返回一个对象
	 * @param reader  xml文件读取器
	 * @return 一个XMLable对象
	 */
	public static XMLable readXMLable(XMLableReader reader) {
		XMLable xmlable = null;

		String tmpVal;
		// Only an element with a class attribute yields an object; without one, or when the class
		// cannot be loaded or instantiated, null is returned.
		if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
			try {
				// 兼容包路径迁移前的旧类名
				tmpVal = makeCompatibleBecauseOfTransferPackage(tmpVal);
				xmlable = (XMLable) GeneralUtils.classForName(tmpVal).newInstance();

				reader.readXMLObject(xmlable);
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
		return xmlable;
	}

	/**
	 * Checks run in order and the first match wins, so the narrower com.fr.chart.condition.Attr
	 * prefix must stay ahead of com.fr.chart.condition. For example, com.fr.chart.condition.AttrX
	 * becomes com.fr.chart.base.AttrX, while com.fr.chart.condition.Foo becomes
	 * com.fr.chart.chartglyph.Foo.
	 */
	private static String makeCompatibleBecauseOfTransferPackage(String oldClassName) {
		if (oldClassName != null) {
			if (oldClassName.endsWith(".CustomAttr")) {
				return "com.fr.chart.chartglyph.CustomAttr";
			} else if (oldClassName.endsWith(".ConditionAttr")) {
				return "com.fr.chart.chartglyph.ConditionAttr";
			} else if (oldClassName.startsWith("com.fr.chart.plot")) {
				return oldClassName.replaceAll("com.fr.chart.plot", "com.fr.chart.chartattr");
			} else if (oldClassName.startsWith("com.fr.chart.condition.Attr")) {
				return oldClassName.replaceAll("com.fr.chart.condition", "com.fr.chart.base");
			} else if (oldClassName.startsWith("com.fr.chart.condition")) {
				return oldClassName.replaceAll("com.fr.chart.condition", "com.fr.chart.chartglyph");
			} else if (oldClassName.startsWith("com.fr.privilege.filter")
					&& !ComparatorUtils.equals(oldClassName, "com.fr.privilege.filter.AuthorityControlFilter")){
				// AuthorityControlFilter keeps its name; every other class under
				// com.fr.privilege.filter maps to com.fr.fs.privilege.auth.
				return oldClassName.replaceAll("com.fr.privilege.filter", "com.fr.fs.privilege.auth");
			}
		}
		return oldClassName;
	}

	public static String elementValue(XMLableReader reader) {
		String ovalue = reader.getElementValue();
		if (ovalue == null) {
			ovalue = "";
		}

		// Strips every newline character, so a value of a, newline, b reads as "ab"; carriage
		// returns and other whitespace are kept.
		ovalue = ovalue.replaceAll("\\n", "");

		return ovalue;
	}

	/**
	 * 读取图片.
	 * @param reader  xml文件读取器
	 * @return 图片
	 */
	public static Image readImage(XMLableReader reader) {
		byte[] bufByteArray = readByteArray(reader);
		Image ximage;
		try {
			// imageDecode handles only IOException itself, so other runtime failures during
			// decoding are caught and logged here instead.
			ximage = imageDecode(bufByteArray);
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
			return null;
		} finally {
			bufByteArray = null;
		}
		return ximage;
	}

	//将图片转换为二进制文件.
	public static byte[] imageEncode(Image image) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		GeneralUtils.writeImage(image, "png", bo);

		try {
			bo.flush();
			// Closing a ByteArrayOutputStream does not discard its data, so toByteArray below
			// still returns the PNG bytes.
			bo.close();
		} catch (IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}

		return bo.toByteArray();
	}

	/**
	 * 把二进制文件转化为图片
	 * @param bytes 二进制文件
	 * @return 图片
	 */
	public static Image imageDecode(byte[] bytes) {
		Image image = null;
		try {
			image = GeneralUtils.readImage(new ByteArrayInputStream(bytes));
			return image;
		} catch (IOException e) {
			// An IOException yields null; other exceptions reach the caller.
			FRLogger.getLogger().error(e.getMessage(), e);
			return null;
		} finally {
			image = null;
		}
	}

	/**
	 * 读取图片.废弃
	 * @param reader  xml文件读取器
	 * @return 图片
	 */
	public static Image deprecatedReadImage(XMLableReader reader) {
		// Missing size attributes default to 0, so only an empty payload would pass the length
		// check in deprecatedDecodeImage; any mismatch is logged and null is returned.
		int width = reader.getAttrAsInt("width", 0);
		int height = reader.getAttrAsInt("height", 0);

		byte bufByteArray[] = readByteArray(reader);

		try {
			return deprecatedDecodeImage(width, height, bufByteArray);
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * 将图片编码为RGBA像素字节数组.
	 */
	private static byte[] deprecatedEncodeImage(Image image) {
		// The wait comes first because Image.getWidth and getHeight return -1 while the size is
		// still unknown.
		CoreGraphHelper.waitForImage(image);
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		int[] pixels = grabImagePixelsArray(image, width, height);

		ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
		for (int i = 0; i < pixels.length; i++) {
			int n = pixels[i];
			// Each ARGB int becomes four bytes in R, G, B, A order, so 0x80FF0000 gives FF 00 00
			// 80. The alpha shift sign-extends, but write keeps only the low eight bits, and
			// deprecatedDecodeImage reads the same order back.
			byteArrayOutput.write((byte) ((n & 0x00ff0000) >> 16));
			byteArrayOutput.write((byte) ((n & 0x0000ff00) >> 8));
			byteArrayOutput.write((byte) ((n & 0x000000ff)));
			byteArrayOutput.write((byte) ((n & 0xff000000) >> 24));
		}
		return byteArrayOutput.toByteArray();
	}

	/**
	 * 将二进制编码的图片信息转换为图片对象
	 * @param width 图片的宽
	 * @param height 图片的高
	 * @param imageByteArray 二进制编码的图片信息
	 * @return 转换之后的图片
	 * @throws Exception 编码转换出错
	 */
	public static Image deprecatedDecodeImage(int width, int height, byte[] imageByteArray) throws Exception {
		// Each pixel needs exactly four bytes, so a 2 by 3 image must carry 24 bytes; any other
		// length is reported as a broken stored image.
		if ((width * height * 4) != imageByteArray.length) {
			throw new Exception(StableUtils.join(new String[]{Inter.getLocText("EX-Image_stored_is_broken"), ":", String.valueOf(width), "*", String.valueOf(height), "*4=", String.valueOf(width * height * 4), "!=", String.valueOf(imageByteArray.length)}));
		}

		int[] pix = new int[width * height];
		int si = 0, di = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Masking with 0xff undoes Java's signed bytes, so a stored 0x80 becomes 128
				// rather than -128 before it is shifted.
				int r1 = imageByteArray[si++] & 0xff;
				int g1 = imageByteArray[si++] & 0xff;
				int b1 = imageByteArray[si++] & 0xff;
				int a1 = imageByteArray[si++] & 0xff;

				pix[di++] = ((a1 << 24) | (r1 << 16) | (g1 << 8) | b1);
			}
		}
		// The scan width equals the image width, so the rows are read as packed with no padding
		// between them.
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pix, 0, width));
	}

	/**
	 * Return pixels array of Image.
	 */
	private static int[] grabImagePixelsArray(Image image, int width, int height) {
		int[] pixels = new int[width * height];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

		try {
			// If the wait is interrupted, the error is logged and the array is returned as it
			// stands, with any unfilled pixels left at 0.
			pg.grabPixels();
		} catch (InterruptedException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		return pixels;
	}

	/**
	 * Read byte.
	 * @param reader xml读取器
	 * @return byte数据
	 */
	public static byte[] readByteArray(XMLableReader reader) {
		// Decodes the current element's text with XMLEncodeUtils, the inverse of writeByteArray.
		return XMLEncodeUtils.decodeStringAsBytes(reader.getElementValue());
	}


	/**
	 *	写一个IM结点到指定的xml文件,把图片内容编码后写到xml里面
	 * @param writer 指定的xml文件
	 * @param image 要写的图片
	 */
	public static void writeImage(XMLPrintWriter writer, Image image) {
		if (image == null) {
			return;
		}

		// The IM element holds the PNG bytes from imageEncode as encoded text, which readImage
		// turns back into an image; a null image writes nothing.
		writer.startTAG("IM"); //$NON-NLS-1$
		writeByteArray(writer, imageEncode(image));
		writer.end();
	}

	//将二进制数据编码成字符串，以文本结点的方式嵌入到XML中.
	public static void writeByteArray(XMLPrintWriter writer, byte[] byteArray) {
		writer.textNode(XMLEncodeUtils.encodeBytesAsString(byteArray));
	}

	/**
	 * 读一个Object,对象的类型由getAttrAsString("t", null)决定.
	 * @param reader xml读取器
	 * @return 读到的object
	 */
	public static Object readObject(XMLableReader reader) {
		return readObject(reader, false);
	}

	/**
	 * 读一个Object,对象的类型由getAttrAsString("t", null)决定.
	 * @param isTrasferEqualStringToFormula 是否将以等号开头的字符串转换为公式
	 * @return 读到的object
	 */
	public static Object readObject(XMLableReader reader, boolean isTrasferEqualStringToFormula) {
		// Without a t attribute the value is read as type String; writeObject writes that
		// attribute only when the type is not blank.
		String otype = "String";
		String tmpVal;
		if ((tmpVal = reader.getAttrAsString("t", null)) != null) {
			otype = tmpVal;
		}

		return Object_Tokenizer.tokenizerObject(reader, isTrasferEqualStringToFormula, otype, null);
	}

	/**
	 *　写一个Object.
	 * @param writer 指定的xml文件
	 * @param object 要写的Object
	 * @param tag  写出的时候指定的标签
	 */
	public static void writeObject(XMLPrintWriter writer, Object object, String tag) {
		if (object == null) {
			return;
		}

		// The finder supplies the ObjectXMLWriter whose type, className and writeXML produce the
		// tag's attributes and body.
		ObjectXMLWriter oxw = Object_XML_Writer_Finder.as(object);
		String type = oxw.type();
		String className = oxw.className();

		//写.
		writer.startTAG(tag);
		if (StringUtils.isNotBlank(type)) {
			writer.attr("t", type);
		}

		if(StringUtils.isNotBlank(className)){
			writer.attr("class", className);
		}

		oxw.writeXML(writer);

		writer.end();
	}

	/**
	 *	写一个Object.标签为"O"
	 * @param writer 指定的xml文件
	 * @param object 要写的Object
	 */
	public static void writeObject(XMLPrintWriter writer, Object object) {
		writeObject(writer, object, "O");
	}
}

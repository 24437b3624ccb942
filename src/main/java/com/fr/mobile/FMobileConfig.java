/*
 * Holds the mobile settings (a QR code image with its server name and URL, plus phone and pad
 * launch images) as a lazily loaded singleton saved to fmobileconfig.xml through XMLFileManager.
 * getInstance builds and fills the instance on first use. An environment-change listener clears
 * it, so the next call reloads from the new environment. Reading registers each image's bytes in
 * AttachmentSource under its id, and writing takes those bytes back out by id, so the stored ids
 * and the attachment cache have to stay in step.
 */
package com.fr.mobile;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class FMobileConfig extends XMLFileManager {
	private static final String XML_TAG = "fmobileconfig";
	/**
	 * Cached singleton: null means it has not been loaded yet or was dropped after an environment
	 * change, and getInstance reloads it in either case.
	 */
	private static FMobileConfig MC = null;

	private String qrcodeImageID4FS;
	private String qrcodeServerName;
	private String qrcodeServerUrl;
	private String phoneLaunchImageID;
	private String padLaunchImageID;
	static {
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			public void envChanged() {
				MC = null;
			}
		});
	}

	/**
	 * Returns the cached instance when there is one; otherwise it loads it through
	 * refreshFMobileConfig and returns the result.
	 */
	public static FMobileConfig getInstance() {
		if (MC != null) {
			return MC;
		}
		refreshFMobileConfig();

		return MC;
	}

	public String fileName() {
		return "fmobileconfig.xml";
	}

	/**
	 * Writes the root tag, then one child element for each image whose id is set. An unset image
	 * leaves no element, so on the next load readXML leaves its fields null.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writeQRCodeImageXML(writer);
		writePhoneLaunchImageXML(writer);
		writePadLaunchImageXML(writer);
		writer.end();
	}

	/**
	 * The reader calls this for the root and for each child node. Attributes go to readAttr, which
	 * reads nothing, and child nodes are dispatched by tag name in readChild.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			readAttr(reader);
		}
		if (reader.isChildNode()) {
			readChild(reader);
		}
	}

	public String getQrcodeImageID4FS() {
		return qrcodeImageID4FS;
	}

	public void setQrcodeImageID4FS(String qrcodeImageID4FS) {
		this.qrcodeImageID4FS = qrcodeImageID4FS;
	}

	public String getQrcodeServerName() {
		return qrcodeServerName;
	}

	public void setQrcodeServerName(String qrcodeServerName) {
		this.qrcodeServerName = qrcodeServerName;
	}

	public String getQrcodeServerUrl() {
		return qrcodeServerUrl;
	}

	public void setQrcodeServerUrl(String qrcodeServerUrl) {
		this.qrcodeServerUrl = qrcodeServerUrl;
	}

	public String getPhoneLaunchImageID() {
		return phoneLaunchImageID;
	}

	public void setPhoneLaunchImageID(String phoneLaunchImageID) {
		this.phoneLaunchImageID = phoneLaunchImageID;
	}

	public String getPadLaunchImageID() {
		return padLaunchImageID;
	}

	public void setPadLaunchImageID(String padLaunchImageID) {
		this.padLaunchImageID = padLaunchImageID;
	}

	/**
	 * Holds the class lock across creation and the file read so two callers cannot build separate
	 * instances. An existing instance is kept and re-read from the file rather than replaced.
	 */
	private static void refreshFMobileConfig() {
		synchronized (FMobileConfig.class) {
			if (MC == null) {
				MC = new FMobileConfig();
			}
			MC.readXMLFile();
		}
	}

	/**
	 * 读取属性.
	 * 
	 * @param reader
	 *            XML读取类XMLableReader
	 */
	private void readAttr(XMLableReader reader) {
	}

	/**
	 * 读取子节点.
	 * 
	 * @param reader
	 *            XML读取类XMLableReader
	 */
	private void readChild(XMLableReader reader) {
		// Each image tag is applied only when its id attribute is non-blank; a blank id keeps the
		// current values and registers no attachment. For qrcodeImage, name and url are set
		// together with the id, and become null when those attributes are absent.
		String tagName = reader.getTagName();
		if (ComparatorUtils.equals("qrcodeImage", tagName)) {
			String id = reader.getAttrAsString("id", null);
			String serverName = reader.getAttrAsString("name", null);
			String serverUrl = reader.getAttrAsString("url", null);
			if (StringUtils.isNotBlank(id)) {
				setQrcodeImageID4FS(id);
				setQrcodeServerName(serverName);
				setQrcodeServerUrl(serverUrl);

				readImageXML(reader);
			}
		} else if (ComparatorUtils.equals("phoneLaunchImage", tagName)) {
			String id = reader.getAttrAsString("id", null);
			if (StringUtils.isNotBlank(id)) {
				setPhoneLaunchImageID(id);

				readImageXML(reader);
			}
		} else if (ComparatorUtils.equals("padLaunchImage", tagName)) {
			String id = reader.getAttrAsString("id", null);
			if (StringUtils.isNotBlank(id)) {
				setPadLaunchImageID(id);

				readImageXML(reader);
			}
		}
	}

	/**
	 * Re-reads the id from the current element and decodes its embedded byte array. The attachment
	 * is registered under that id only when both are present; the write methods and
	 * FSMobileGetLaunchImageAction later look it up by that id.
	 */
	private void readImageXML(XMLableReader reader) {
		String id = reader.getAttrAsString("id", null);
		byte[] imageBytes = GeneralXMLTools.readByteArray(reader);
		if (StringUtils.isNotBlank(id) && imageBytes != null) {
			AttachmentSource.putAttachment(id, new Attachment(id, "image", id, imageBytes));
		}
	}

	/**
	 * The bytes written come from the attachment cached under the QR id, so that attachment has to
	 * be registered before writeXML runs. Phone and pad images follow the same pattern: the id
	 * attribute plus the cached bytes, skipped when the id is blank.
	 */
	private void writeQRCodeImageXML(XMLPrintWriter writer) {
		if (StringUtils.isNotBlank(getQrcodeImageID4FS())) {
			writer.startTAG("qrcodeImage");
			writer.attr("id", getQrcodeImageID4FS()).attr("name", getQrcodeServerName()).attr("url",
					getQrcodeServerUrl());
			GeneralXMLTools.writeByteArray(writer, AttachmentSource.getAttachment(getQrcodeImageID4FS()).getBytes());
			writer.end();
		}
	}

	private void writePhoneLaunchImageXML(XMLPrintWriter writer) {
		if (StringUtils.isNotBlank(getPhoneLaunchImageID())) {
			writer.startTAG("phoneLaunchImage");
			writer.attr("id", getPhoneLaunchImageID());
			GeneralXMLTools.writeByteArray(writer, AttachmentSource.getAttachment(getPhoneLaunchImageID()).getBytes());
			writer.end();
		}
	}

	private void writePadLaunchImageXML(XMLPrintWriter writer) {
		if (StringUtils.isNotBlank(getPadLaunchImageID())) {
			writer.startTAG("padLaunchImage");
			writer.attr("id", getPadLaunchImageID());
			GeneralXMLTools.writeByteArray(writer, AttachmentSource.getAttachment(getPadLaunchImageID()).getBytes());
			writer.end();
		}
	}
}

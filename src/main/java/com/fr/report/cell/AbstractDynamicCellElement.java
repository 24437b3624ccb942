/*
 * Stores a cell's highlight group and its Present as optional attributes, and saves and loads both
 * as XML. Each attribute lives in `optionalAttributes` under a key that a subclass supplies.
 * `writeXML` writes the superclass output first, then a non-empty highlight list, then the Present
 * under the tag "Present". `readXML` runs for each child node. After the superclass checks the
 * tag, this class matches its own tags. It turns the legacy "BarcodeAttr", "Dict", "Map" and
 * "MapFactory" tags into Present objects, so older files fill the same Present slot.
 */
package com.fr.report.cell;

import com.fr.base.present.DictPresent;
import com.fr.base.present.Present;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.cellattr.BarcodeAttr;
import com.fr.report.cell.cellattr.BarcodePresent;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

/**
 * 基本模版格子(父类，只包含Present属性、HighlightGroup属性)
 *
 */
public abstract class AbstractDynamicCellElement extends AbstractWidgetCellElement implements DynamicAttrElem {

	/**
	 * Supplies the key for the highlight group in `optionalAttributes`; `AbstractWriteCellElement`
	 * returns `WriteCellElementAttribute.HIGHLIGHTGROUP`.
	 */
	protected abstract CellElementAttribute getHighLightGroupAttr();
	
	/**
	 * 高亮组件
	 *
	 * @return 高亮(样式变化)
	 */
	public HighlightGroup getHighlightGroup() {
		return (HighlightGroup) optionalAttributes.get(getHighLightGroupAttr());
	}
	
	/**
	 * 设置高亮组
	 *
	 * @param highlightGroup 高亮组
	 */
	public void setHighlightGroup(HighlightGroup highlightGroup) {
		putAttr(getHighLightGroupAttr(), highlightGroup);
	}
	
	protected abstract CellElementAttribute getPresentAttr();

	/**
	 * 表现器
	 *
	 * @return 值 (显示，写入等)
	 */
	public Present getPresent() {
		return (Present) optionalAttributes.get(getPresentAttr());
	}

	/**
	 * 设置表现
	 *
	 * @param present 表现
	 */
	public void setPresent(Present present) {
		putAttr(getPresentAttr(), present);
	}

	/**
	 * 写出XML
	 *
	 * @param writer 输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		Object obj;

		// A group of size 0 is not written, so after a save and load `getHighlightGroup` returns
		// null rather than an empty group.
		if ((obj = getHighlightGroup()) != null && (((HighlightGroup) obj).size() > 0)) {
			((HighlightGroup) obj).writeXML(writer);
		}

		if ((obj = getPresent()) != null) {
			GeneralXMLTools.writeXMLable(writer, (Present) obj, "Present");
		}
	}

	/**
	 * 读取XML
	 *
	 * @param reader xml流读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		// Tags that match no branch leave this cell unchanged here. Every Present-producing tag
		// calls `setPresent`, so if a cell carries several of them, the one read last wins.
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("Present".equals(tmpName)) {
				setPresent(ReportXMLUtils.readPresent(reader));
			} else if ("HighlightList".equals(tmpName)) {
				HighlightGroup g = new HighlightGroup();
				reader.readXMLObject(g);
				setHighlightGroup(g);
			} else if ("BarcodeAttr".equals(tmpName)) {
				//换成新标签的格式
				com.fr.report.cell.cellattr.BarcodeAttr barcodeAttr = new BarcodeAttr();
				reader.readXMLObject(barcodeAttr);
				// The legacy barcode settings are wrapped in a `BarcodePresent` and stored through
				// the same Present slot as a "Present" tag.
				setPresent(new BarcodePresent(barcodeAttr));
			} else if ("Dict".equals(tmpName) || "Map".equals(tmpName) || "MapFactory".equals(tmpName)) {
				// Each of the three dictionary tag names becomes a `DictPresent` built from the
				// dictionary read at this node.
				setPresent(new DictPresent (DataCoreXmlUtils.readXMLDictionary(reader)));
			}
		}
	}
}

/*
 * Template-side chart block of a poly report, holding a name, bounds, block attributes and a chart
 * collection. createExecuter returns a new ChartBlockExecuter for this block, and cloneWidthoutCC
 * copies the layout onto a result chart block without the charts. Changes to the bounds reach
 * registered listeners through firePropertyChange. readXML fills fields by tag for each child
 * node, while writeXML emits the attribute tag, the block attributes and the chart collection, so
 * both must use the same tag names. clone and equals cover the same four fields and leave
 * listeners out.
 */
package com.fr.report.poly;

import com.fr.base.chart.BaseChartCollection;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.block.ChartBlockExecuter;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.StringUtils;
import com.fr.stable.core.PropertyChangeAdapter;
import com.fr.stable.core.PropertyChangeListener;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模板中的图表块: 一组图表, 放在聚合报表的某个位置.
 */
public class PolyChartBlock implements TemplateBlock {

	private static final String ATTR_TAG = "PBAttr";
	private static final String CHART_TAG = "ChartCollection";

	private String blockName;

	private UnitRectangle bounds;

	private PolyBlockAttr blockAttr;

	private BaseChartCollection chartCollection;

	/**
	 * Transient, so it can be null after deserialization; addPropertyListener recreates it, and
	 * firePropertyChange returns early on null.
	 */
	private transient List listeners = new ArrayList();

	public PolyChartBlock() {
	}

	public PolyChartBlock(BaseChartCollection chartCollection) {
		this.chartCollection = chartCollection;
	}

	public BaseChartCollection getChartCollection() {
		return chartCollection;
	}

	public void setChartCollection(BaseChartCollection chartCollection) {
		this.chartCollection = chartCollection;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String name) {
		this.blockName = name;
	}

	public boolean isCells() {
		return false;
	}

	public UnitRectangle getBounds() {
		// Returns a copy, so changing the result does not move the block; go through setBounds so
		// that listeners are told.
		return bounds == null ? null : new UnitRectangle(bounds);
	}

	/**
	 * 负的x, y改为0. 设置后通知监听器.
	 */
	public void setBounds(UnitRectangle bounds) {
		// Only the origin is clamped: x = -5, y = 3 becomes x = 0, y = 3, and width and height are
		// kept. The argument object itself is changed and stored by reference.
		if (bounds != null) {
			if (bounds.x.less_than_zero()) {
				bounds.x = UNIT.ZERO;
			}
			if (bounds.y.less_than_zero()) {
				bounds.y = UNIT.ZERO;
			}
		}
		this.bounds = bounds;
		// Fires even when bounds is null.
		firePropertyChange();
	}

	public PolyBlockAttr getBlockAttr() {
		// Created on first read so callers never get null; writeXML passes the raw field, which
		// can still be null.
		if (blockAttr == null) {
			blockAttr = new PolyBlockAttr();
		}
		return blockAttr;
	}

	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
	}

	public SheetExecuter createExecuter(TemplateReport report, Map parameterMap, BlockSequenceExecuter bExecuter) {
		return new ChartBlockExecuter(report, this, parameterMap, bExecuter);
	}

	/**
	 * 把名字, 位置和块属性复制给结果图表块(图表不复制).
	 * @param resBlock 结果图表块
	 */
	public void cloneWidthoutCC(ResultChartBlock resBlock) throws CloneNotSupportedException {
		// A null target is ignored; null bounds or attributes leave the target's own values as
		// they were.
		if (resBlock == null) {
			return;
		}
		resBlock.setBlockName(blockName);
		if (bounds != null) {
			resBlock.setBounds((UnitRectangle) bounds.clone());
		}
		if (blockAttr != null) {
			resBlock.setBlockAttr((PolyBlockAttr) blockAttr.clone());
		}
	}

	public void addPropertyListener(PropertyChangeListener l) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// A listener equal to one already present replaces that entry instead of being added
		// twice, so each is called once per fire.
		int i = listeners.indexOf(l);
		if (i == -1) {
			listeners.add(l);
		} else {
			listeners.set(i, l);
		}
	}

	public void firePropertyChange() {
		if (listeners == null) {
			return;
		}
		// Walks from the last registered to the first; only PropertyChangeAdapter instances are
		// called, and other listeners are kept but not notified here.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			Object l = listeners.get(i);
			if (l instanceof PropertyChangeAdapter) {
				((PropertyChangeAdapter) l).propertyChange();
			}
		}
	}

	public void readXML(XMLableReader reader) {
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if (ATTR_TAG.equals(tagName)) {
			String name = reader.getAttrAsString("blockName", null);
			if (name != null) {
				this.blockName = name;
			}
			// Assigned directly, not through setBounds, so negative values read from XML are not
			// clamped and no listener fires; missing coordinates default to 0.
			this.bounds = new UnitRectangle(FU.getInstance(reader.getAttrAsLong("x", 0)), FU.getInstance(reader.getAttrAsLong("y", 0)),
					FU.getInstance(reader.getAttrAsLong("width", 0)), FU.getInstance(reader.getAttrAsLong("height", 0)));
		} else if ("PolyBlockAttr".equals(tagName)) {
			setBlockAttr(ReportXMLUtils.readXMLPolyBlockAttr(reader));
		} else if (CHART_TAG.equals(tagName)) {
			XMLable obj = GeneralXMLTools.readXMLable(reader);
			// A result of any other type is dropped and the current collection kept.
			if (obj instanceof BaseChartCollection) {
				this.chartCollection = (BaseChartCollection) obj;
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(ATTR_TAG);
		// An empty or null name writes no attribute, and readXML then keeps whatever name the
		// block already had.
		if (StringUtils.isNotEmpty(blockName)) {
			writer.attr("blockName", blockName);
		}
		// Null bounds writes the tag without coordinates, and reading it back yields a 0, 0, 0, 0
		// rectangle instead of null.
		if (bounds != null) {
			writer.attr("x", bounds.x.toFU()).attr("y", bounds.y.toFU())
					.attr("width", bounds.width.toFU()).attr("height", bounds.height.toFU());
		}
		writer.end();
		ReportXMLUtils.writeXMLPloyBlockAttr(writer, blockAttr);
		if (chartCollection != null) {
			GeneralXMLTools.writeXMLable(writer, chartCollection, CHART_TAG);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		PolyChartBlock cloned = (PolyChartBlock) super.clone();
		// A fresh listener list keeps the copy from notifying the original's listeners.
		cloned.listeners = new ArrayList();
		if (bounds != null) {
			cloned.bounds = (UnitRectangle) bounds.clone();
		}
		if (blockAttr != null) {
			cloned.blockAttr = (PolyBlockAttr) blockAttr.clone();
		}
		if (chartCollection != null) {
			cloned.chartCollection = (BaseChartCollection) chartCollection.clone();
		}
		return cloned;
	}

	public boolean equals(Object o) {
		return o instanceof PolyChartBlock
				&& ComparatorUtils.equals(blockName, ((PolyChartBlock) o).blockName)
				&& ComparatorUtils.equals(bounds, ((PolyChartBlock) o).bounds)
				&& ComparatorUtils.equals(blockAttr, ((PolyChartBlock) o).blockAttr)
				&& ComparatorUtils.equals(chartCollection, ((PolyChartBlock) o).chartCollection);
	}
}

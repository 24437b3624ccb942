/*
 * Pairs a display title with a Condition as one entry of condition-based grouping, and saves and
 * restores both as XML child elements. readXML handles one child node per call, so the Display and
 * Condition elements are each picked up as they arrive.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.data.Condition;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 条件组
 */
public class ConditionGroup implements XMLable {
	private String display;
	private Condition condition;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition c) {
		this.condition = c;
	}

	/**
	 * Anything that is not a child node is ignored, and a Display element with no text leaves the
	 * current title unchanged.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			String tmpVal;
			if (Display.equals(tmpName)) {
				if ((tmpVal = reader.getElementValue()) != null) {
					this.setDisplay(tmpVal);
				}
			} else if (Condition.equals(tmpName)) {
				this.condition = DataCoreXmlUtils.readXMLCondition(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (this.display != null) {
			writer.startTAG(Display).textNode(this.display).end();
		}
		DataCoreXmlUtils.writeXMLCondition(writer, this.condition);
	}

	/**
	 * The condition is cloned too, so the copy's condition can be changed without affecting the
	 * original; the title string is shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		ConditionGroup newConditionListGroup = (ConditionGroup) super.clone();
		if (condition != null) {
			newConditionListGroup.setCondition((Condition) condition.clone());
		}
		return newConditionListGroup;
	}
	
	private static final String Display = "Display";
	private static final String Condition = "Condition";
}

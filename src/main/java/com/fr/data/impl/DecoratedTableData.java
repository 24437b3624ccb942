/*
 * Combines several table data sources, referenced by name, into one filtered DecoratedDataModel.
 * Each call to createDataModel resolves every name afresh through NameTableData, and the overloads
 * ignore their extra name or row-count arguments. Parameters are gathered from all named sources
 * and from the condition's dependencies. XML stores one TDName element per source, followed by the
 * condition.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecoratedTableData implements TableData {

	private String[] relatedTableDataNames;
	private Condition condition;

	public String[] getRelatedTableDataNames() {
		return relatedTableDataNames;
	}

	public void setRelatedTableDataNames(String[] relatedTableDataNames) {
		this.relatedTableDataNames = relatedTableDataNames;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}


	public DataModel createDataModel(Calculator calculator) {
		DataModel[] models = new DataModel[ArrayUtils.getLength(relatedTableDataNames)];
		for (int i = 0; i < models.length; i++) {
			models[i] = (new NameTableData(this.relatedTableDataNames[i])).createDataModel(calculator);
		}
		return new DecoratedDataModel(models, this.relatedTableDataNames, condition, calculator);
	}

	public DataModel createDataModel(Calculator calculator, String name) {
		return createDataModel(calculator);
	}

	public DataModel createDataModel(Calculator calculator, int rowCount) {
		return createDataModel(calculator);
	}

	public Parameter[] getParameters(Calculator calculator) {
		List relatedParameterList = new ArrayList();
		if (relatedTableDataNames != null) {
			for (int i = 0; i < relatedTableDataNames.length; i++) {
				// Parameters are appended in source order without removing duplicates, so a name
				// shared by two sources appears twice.
				relatedParameterList.addAll(Arrays.asList((new NameTableData(this.relatedTableDataNames[i])).getParameters(calculator)));
			}
		}
		if (condition != null) {
			// Each name the condition depends on becomes a new Parameter built from that name.
			String[] dep = condition.dependence(calculator);
			for (int i = 0; i < dep.length; i++) {
				relatedParameterList.add(new Parameter(dep[i]));
			}
		}
		return (Parameter[])relatedParameterList.toArray(new Parameter[0]);
	}

	public void writeXML(XMLPrintWriter writer) {
		int len = ArrayUtils.getLength(relatedTableDataNames);
		for (int i = 0; i < len; i++) {
			writer.startTAG("TDName").textNode(relatedTableDataNames[i]).end();
		}
		DataCoreXmlUtils.writeXMLCondition(writer, condition);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName(),
			tmpVal;
			// Blank names are skipped and the rest appended, so names read back in the order
			// writeXML wrote them.
			if ("TDName".equals(tagName) && StringUtils.isNotBlank(tmpVal = reader.getElementValue())) {
				relatedTableDataNames = (String[])ArrayUtils.add(relatedTableDataNames, tmpVal);
			} else if ("Condition".equals(tagName)) {
				condition = DataCoreXmlUtils.readCondition(reader);
			}
		}
	}

    public Object clone() throws CloneNotSupportedException {
        // The name array is copied and the condition cloned, so replacing entries in the copy's
        // array leaves the original's array intact.
        DecoratedTableData cloned = (DecoratedTableData)super.clone();
        if (this.relatedTableDataNames != null)
        	cloned.relatedTableDataNames = (String[])ArrayUtils.clone(this.relatedTableDataNames);
        if (this.condition != null) 
        	cloned.condition = (Condition)this.condition.clone();
        return cloned;
    }


}

/*
 * Lazily loaded singleton holding Actor instances created from the class names listed in
 * extra_report.xml. getInstance builds it and reads the file on first use. An environment change
 * clears it, so the next call reads the file of the new environment. Writing saves the class names
 * of the actors that loaded.
 */
package com.fr.report;

import com.fr.file.XMLFileManager;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.stable.Actor;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表引擎的额外类配置(extra_report.xml): 额外的计算方式(Actor).
 * 每个Actor节点的class属性给出一个类名, 用无参构造函数创建.
 */
public class ExtraReportClassManager extends XMLFileManager {

	private static final String XML_TAG = "ExtraReportClassManager";

	private static ExtraReportClassManager classManager;

	public synchronized static ExtraReportClassManager getInstance() {
		if (classManager == null) {
			classManager = new ExtraReportClassManager();
			classManager.readXMLFile();
		}
		return classManager;
	}

	/**
	 * Takes the same class lock as getInstance, so a reset cannot interleave with creation and the
	 * first read.
	 */
	private static synchronized void envChanged() {
		classManager = null;
	}

	static {
		// Registered once, when the class loads, so every later environment change drops the
		// cached instance.
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			public void envChanged() {
				ExtraReportClassManager.envChanged();
			}
		});
	}

	private List<Actor> actors = new ArrayList<Actor>();

	/**
	 * @return 配置的额外Actor, 每次返回新的数组
	 */
	public Actor[] getActors() {
		return actors.toArray(new Actor[actors.size()]);
	}

	private void addActor(String className) {
		if (StringUtils.isBlank(className)) {
			return;
		}
		// A class that is not found, has no usable no-argument constructor, or is not an Actor is
		// logged and skipped; writeXML then leaves its name out.
		try {
			Class clazz = Class.forName(className);
			actors.add((Actor) clazz.newInstance());
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
	}

	public String fileName() {
		return "extra_report.xml";
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Actor".equals(reader.getTagName())) {
			addActor(reader.getAttrAsString("class", ""));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		for (int i = 0; i < actors.size(); i++) {
			writer.startTAG("Actor").attr("class", actors.get(i).getClass().getName()).end();
		}
		writer.end();
	}
}

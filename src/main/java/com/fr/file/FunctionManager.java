/*
 * Holds user-defined function definitions, each with a name, an implementing class name and a
 * description, read from and written to an XML file. getInstance creates the singleton and loads
 * it once. readInputStream instead parses a supplied stream into a fresh instance, installs it as
 * the singleton and persists it through the environment provider. An environment-change listener
 * clears the singleton so the next getInstance reloads.
 */
package com.fr.file;

import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FunctionManager extends XMLFileManager {

	// singleton
	private static FunctionManager functionManager;
	public static synchronized FunctionManager getInstance() {
		if (functionManager == null) {
			functionManager = new FunctionManager();
			functionManager.readXMLFile();
		} 
		return functionManager;
	}
	
	/**
	 * Private, so instances come only from getInstance or readInputStream.
	 */
	private FunctionManager() {
	}
	

	public String fileName() {
		return "functions.xml";
	}

    /**
     * Holds FunctionDef objects in file order. The index methods below follow List rules, so an
     * index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    private List functionDefList = new ArrayList();


	static {
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {

			public void envChanged() {
				FunctionManager.envChanged();
			}

		});
	}

	public void addFunctionDef(FunctionDef funcitonDef) {
		functionDefList.add(funcitonDef);
	}

	public int getFunctionDefCount() {
		return functionDefList.size();
	}

	public FunctionDef getFunctionDef(int index) {
		return (FunctionDef) functionDefList.get(index);
	}

	public void removeFunctionDef(int index) {
		functionDefList.remove(index);
	}

	public void clearAllFunctionDef() {
		functionDefList.clear();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() ) {
			String tmpVal = "";
			// The XMLVersion text is handed back to the reader; a null value leaves the reader's
			// version unchanged.
			if (reader.getTagName().equals("XMLVersion")) {
				// xml version
				if ((tmpVal = reader.getElementValue()) != null) {
					reader.setXmlVersionByString(tmpVal);
				}
			} else if (reader.getTagName().equals("FunctionDefList")) {
				reader.readXMLObject(new XMLReadable(){
					
					public void readXML(XMLableReader reader) {

						if ("FunctionDef".equals(reader.getTagName())) {
							final FunctionDef functionDef = new FunctionDef();
							// The definition is added before its children are read, so an entry
							// with no Description or Class child still appears, with those fields
							// unset.
							functionDefList.add(functionDef);

							String tmpVal = "";
							// The name attribute is optional; without it the name stays unset.
							if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
								functionDef.setName(tmpVal);
							}

							// This inner reader sees each child of one FunctionDef: the
							// description comes from the element text, and the class name comes
							// from the className attribute.
							reader.readXMLObject(new XMLReadable() {
								public void readXML(XMLableReader reader) {
									if (reader.isChildNode() ) {
										String name2=reader.getTagName();
										String tmpVal = "";
										
										if ("Description".equals(name2)) {
												if ((tmpVal = reader.getElementValue()) != null) {
													functionDef.setDescription(tmpVal);
												}
										} else if ("Class".equals(name2)) {
												if ((tmpVal = reader.getAttrAsString("className", null)) != null) {
													functionDef.setClassName(tmpVal);
												}
										}
									}
								}
							});
						} 
					}
					
				});
			}
		}
	}


	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("FunctionManager"); 
		// functionDefList
		if (functionDefList != null && functionDefList.size() > 0) {
			writer.startTAG("FunctionDefList"); 

			for (int i = 0; i < functionDefList.size(); i++) {
				FunctionDef functionDef = (FunctionDef) functionDefList.get(i);
				if (functionDef != null) {

					// The FunctionDef tag stays open while Class and Description are written
					// inside it, and is closed by the end() that follows.
					writer.startTAG("FunctionDef").attr("name",functionDef.getName());
					writer.startTAG("Class").attr("className",functionDef.getClassName()).end();
					writer.startTAG("Description").textNode(functionDef.getDescription()).end();
					writer.end();
				}
			}
			writer.end();
		}

		writer.end();
	}

    /**
     * 从输入流解析报表函数定义，并更新环境
     * @param input 输入流
     * @throws Exception 当解析过程中发现异常时抛出
     */
    public static synchronized void readInputStream(InputStream input) throws Exception{
        // Parsing into a new instance first means the singleton is replaced only if
        // readInputStreamXML returns normally; if it throws, the previous instance stays in place
        // and nothing is written.
        FunctionManager manager = new FunctionManager();
        XMLTools.readInputStreamXML(manager, input);
        functionManager = manager;
        GeneralContext.getEnvProvider().writeResource(functionManager);
    }


	/**
	 *	当前环境变化时,需要重新读取FUnction
	 */
	private static synchronized void envChanged() {
		functionManager = null;
		
	}
}

/*
 * Builds submit jobs and DML configs from XML. The class attribute names the type, and known
 * built-in types are matched by name suffix and constructed directly. Any other name is loaded
 * through GeneralUtils.classForName and created with its no-argument constructor. The new object
 * then reads its own content from the same reader. Both methods return null when the attribute is
 * missing or the class cannot be loaded, created or cast, and they log the error.
 */
package com.fr.data;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.DMLConfigJob;
import com.fr.write.config.DMLConfig;
import com.fr.write.config.DeleteConfig;
import com.fr.write.config.InsertConfig;
import com.fr.write.config.IntelliDMLConfig;
import com.fr.write.config.UpdateConfig;

public class DataXmlUtils {
	
	/**
	 * read submitjob from xml.
	 * @param reader xmlreader.
	 * @return temp submitjob.
	 */
	public static SubmitJob readSubmitJob (XMLableReader reader) {
		String tmpVal = reader.getAttrAsString("class", null);
			
		if (tmpVal == null) {
			return null;
		}
		
		SubmitJob job = null;
		// Any class name ending in .DMLConfigJob, whatever its package, gets the built-in
		// DMLConfigJob.
		if (tmpVal.endsWith(".DMLConfigJob")) {
			job = new DMLConfigJob();
		} else {
			try {
				// A class that is not a SubmitJob throws ClassCastException, which is caught and
				// logged, and leaves job null.
				job = (SubmitJob)GeneralUtils.classForName(tmpVal).newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
		
		if (job != null) {
			// The object reads its own attributes and children from the element the reader is
			// positioned on.
			reader.readXMLObject(job);
		}

		return job;
	}
	
	
	/**
	 * Read dmlconfig from xml.
	 * @param reader xmlreader.
	 * @return temp dmlconfig.
	 */
	public static DMLConfig readDMLConfig(XMLableReader reader) {
		String tmpVal = reader.getAttrAsString("class", null);
			
		if (tmpVal == null) {
			return null;
		}
		
		DMLConfig dmlConfig = null;
		if (tmpVal.endsWith(".IntelliDMLConfig")) {
			dmlConfig = new IntelliDMLConfig();
		} else if (tmpVal.endsWith(".InsertConfig")) {
			dmlConfig = new InsertConfig();
		} else if (tmpVal.endsWith(".UpdateConfig")) {
			dmlConfig = new UpdateConfig();
		} else if (tmpVal.endsWith(".DeleteConfig")) {
			dmlConfig = new DeleteConfig();
		} else {
			try {
				// A class that is not a DMLConfig ends up logged and null, as in readSubmitJob.
				dmlConfig = (DMLConfig)GeneralUtils.classForName(tmpVal).newInstance();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
		
		if (dmlConfig != null) {
			reader.readXMLObject(dmlConfig);
		}

		return dmlConfig;
	}
}

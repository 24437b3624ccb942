/*
 * Contract for a data set that gives parameters and DataModels from a Calculator and reads and
 * writes itself as XML. EMPTY_TABLEDATA is a shared no-data instance: it has no parameters, every
 * createDataModel variant returns EMPTY_DATAMODEL, its XML methods do nothing, and equals holds
 * only for itself.
 */
package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * TableData.用于获取报表的数据原子数据集
 *
 */

public interface TableData extends XMLable {
	
	public static final String ARRAY_XML_TAG = "TableDatas";
	public static final String XML_TAG = "TableData";
	
	public static final int RESULT_NOT_NEED = 0;
	public static final int RESULT_ALL = -1;
	
	public static final TableData EMPTY_TABLEDATA = new TableData(){
		private static final long serialVersionUID = 4457423545960500801L;

		public ParameterProvider[] getParameters(Calculator calculator){
			return new ParameterProvider[0];
		}

		public Object clone() throws CloneNotSupportedException {
			// Returning itself keeps a single instance, so identity checks still match after
			// cloning.
			return this;
		}

		public void readXML(XMLableReader reader) {
		}

		public void writeXML(XMLPrintWriter writer) {
		}		

		public boolean equals(Object obj) {
			return obj == this;
		}
		
		/**
		 * Create DataModel.
		 * 
		 * @param calculator Calculator
		 * @return DataModel
		 */
        public DataModel createDataModel(Calculator calculator) {
            return DataModel.EMPTY_DATAMODEL;
        }
        
        /**
         * Create DataModel.
         * 
         * @param calculator Calculator
         * @param userId String
         * @return DataModel
         */
		public DataModel createDataModel(Calculator calculator, String userId) {
			// This overload and the fromIndex one ignore their extra argument and delegate, so all
			// three return EMPTY_DATAMODEL.
			return createDataModel(calculator);
		}

		public DataModel createDataModel(Calculator calculator, int fromIndex){
			return createDataModel(calculator);
		}
	};
	
	 ParameterProvider[] getParameters(Calculator calculator);
	
	 DataModel createDataModel(Calculator calculator);
	
	 DataModel createDataModel(Calculator calculator, String loginID);

	 DataModel createDataModel(Calculator calculator, int fromIndex);
	 
	 Object clone() throws CloneNotSupportedException;
	 
	 boolean equals(Object obj);
	 
}

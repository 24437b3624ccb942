/*
 * Pairs a data source name with a binding key, parsed either from a JSON object with Name and Key
 * members or from a dotted string. String2DataBinding strips the source-name prefix from the key
 * when the key repeats it. It returns an empty binding unless both parts end up non-empty.
 */
package com.fr.form.data;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;

import java.io.Serializable;

public class DataBinding implements Serializable {
	public final static String NAME = "Name";
	public final static String KEY = "Key";
	
	private String dataSourceName;
	private String dataBindingKey;
	public static DataBinding empty = new DataBinding();
	
	private DataBinding(){
		
	}
	
	/**
	 * Uses only the first row, which must hold at least two entries: the source name, then the
	 * key.
	 */
	public DataBinding(String [][] dataBindings){
		this(dataBindings[0][0], dataBindings[0][1]);
	}
	
	
	public DataBinding(String dataSourcename, String dataBindingKey){
		this.dataBindingKey = dataBindingKey;
		this.dataSourceName = dataSourcename;
	}
	
	/**
	 * For example, {"Name":"ds1","Key":"ds1.id"} and the plain text ds1.id both give name ds1 and
	 * key id. Text without a dot that is not JSON is logged and yields an empty binding.
	 */
	public static DataBinding String2DataBinding(String data){
		if (StringUtils.isBlank(data)) {
			return new DataBinding();
		}
		DataBinding dataBinding = new DataBinding();
		try {
			JSONObject jo = new JSONObject(data);
			if (jo.has(NAME)) {
				dataBinding.setDataSourceName(jo.getString(NAME));
			}
			
			if (jo.has(KEY)) {
				dataBinding.setDataBindingKey(jo.getString(KEY));
			}
		} catch (JSONException e) {//兼容“ds.id”这种写法
			// Non-JSON text with a dot keeps the whole text as the key, so the prefix step below
			// reduces it.
			String [] names = data.split("\\.");
			if(names.length > 1) {
				dataBinding.setDataSourceName(names[0]);
				dataBinding.setDataBindingKey(data);
			} else {
				FRContext.getLogger().error(e.getMessage(),e);
			}
		}
		if(validDataBinding(dataBinding)) {
			// Drops the name and its dot, e.g. key ds1.id with name ds1 becomes id.
			dataBinding.dataBindingKey = dataBinding.dataBindingKey.substring(dataBinding.dataSourceName.length() + 1, dataBinding.dataBindingKey.length());
		}
		
		
		return dataBinding.validate() ? dataBinding : new DataBinding();
	}
	
	/**
	 * True only when the key has at least one dot and its first dotted segment equals the source
	 * name.
	 */
	private static boolean validDataBinding(DataBinding dataBinding) {
		return StringUtils.isNotEmpty(dataBinding.dataBindingKey) 
			&& dataBinding.dataBindingKey.split("\\.").length > 1
		    && ComparatorUtils.equals(dataBinding.dataBindingKey.split("\\.")[0], dataBinding.dataSourceName);
	}
	
	public boolean validate() {
		return StringUtils.isNotEmpty(dataSourceName) && StringUtils.isNotEmpty(dataBindingKey);
	}
	
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataBindingKey(String dataBindingKey) {
		this.dataBindingKey = dataBindingKey;
	}

	public String getDataBindingKey() {
		return dataBindingKey;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DataBinding
		    && ComparatorUtils.equals(((DataBinding)o).dataSourceName, dataSourceName)
		    && ComparatorUtils.equals(((DataBinding)o).dataBindingKey, dataBindingKey);
	}
	
	@Override
	public String toString(){
 		// Name ds1 with key id gives {Name:ds1,Key:id}. The comma appears only when both are
 		// non-blank, and both blank gives {}.
 		return  "{" + (StringUtils.isBlank(getDataSourceName()) ? "" : "Name:" + getDataSourceName())
		    + (!StringUtils.isBlank(getDataSourceName()) && !StringUtils.isBlank(getDataBindingKey()) ? "," : "")
		    + (StringUtils.isBlank(getDataBindingKey()) ? "" : "Key:" + getDataBindingKey())
		    + "}";
	}
}

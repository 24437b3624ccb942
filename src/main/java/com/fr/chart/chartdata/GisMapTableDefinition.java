/*
 * Describes a GIS map chart whose data come from table columns. It names an address column, an
 * optional address-name column, and series definitions that each pair a title with the name of a
 * value column. createChartData reads every row of the DataModel and builds an area value per
 * non-empty address, holding one title and number for each series column it can find. A second
 * pass over the rows builds the address-to-name map. Both maps and the two flags go into a new
 * GisMapChartData, and writeXML and readXML save and restore the column names, series and flags.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与地图图表相关的表定义,包括<地区名<-->经纬度>的关联
 * 与字段名之间的关联，以及与图表之间的统计类型的描述。
 */
public class GisMapTableDefinition extends TableDataDefinition {
	private static final long serialVersionUID = 5503541167095029143L;
	public static final String XML_TAG = "GisMapTableDefinition";
	
	private String address;
	private String addressName;
	
	// 经纬度处理顺序，true：先经度后纬度
	private boolean isLngFirst;
	
	private boolean isAddress;
	/**
	 * Holds SeriesDefinition objects whose value is read as a column name;
	 * getTittleValueWithIndex, writeXML and createGisMapChartData cast to that type.
	 */
	private List list;
	
	/**
	 * Both flags default to true, the same defaults readXML uses for missing AddressType
	 * attributes.
	 */
	public GisMapTableDefinition() {
		this.list = new ArrayList<SeriesDefinition>();
		setAddressType(true);
		setLnglatOrder(true);
	}

	@Override
	public ChartData createChartData(DataModel resultSet) {
		GisMapChartData gisMapChartData = new GisMapChartData();
		createGisMapChartData(resultSet, gisMapChartData);
		return gisMapChartData;
	}
	
	/**
	 * Fills the given chart data in place; the caller keeps its own reference, as createChartData
	 * does.
	 */
	public void createGisMapChartData(DataModel resultSet, GisMapChartData gisMapChartData){
		int listSize = list.size();
		
		// Stays null when no address column is set or the column is not found, and is passed on as
		// null; GisMapChartData's getter then returns an empty map.
		HashMap addressTittleValue = null;
		HashMap addressNameInfo = null;
		if (StringUtils.isNotEmpty(this.address)) {
			try {
				int rowCount = resultSet.getRowCount();
				// The address column is located by name; -1 means it does not exist and no rows
				// are read.
				int addressIndex = DataCoreUtils.getColumnIndexByName(resultSet, getAddress());
				if(addressIndex != -1) {
					addressTittleValue = new HashMap();
					for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
						// Rows whose address is null or converts to an empty string are skipped
						// and produce no area value.
						Object address = resultSet.getValueAt(rowIndex, addressIndex);
						if (address == null
								|| StringUtils.isEmpty(Utils
										.objectToString(address))) {
							continue;
						}
						MapAreaValue mapArea = new MapAreaValue();
						// A repeated address replaces the earlier area value, so only the last row
						// for that address keeps its numbers.
						addressTittleValue.put(Utils.objectToString(address), mapArea);
						// Each series contributes one title/value pair per row. Example: rows (A,
						// 10) and (B, 20) with a series titled sales on column amt give A → [sales
						// 10] and B → [sales 20].
						for (int index = 0; index < listSize; index++) {
							SeriesDefinition singleDefinition = (SeriesDefinition) this.list.get(index);
							if (singleDefinition != null
									&& singleDefinition.getValue() != null) {
								String title = Utils.objectToString(singleDefinition.getSeriesName());
								String value = Utils.objectToString(singleDefinition.getValue());
									// The series value is treated as a column name and looked up
									// again for every row; a column that does not exist is
									// skipped.
									int valueIndex = DataCoreUtils.getColumnIndexByName(resultSet, value);
									if(valueIndex != -1) {
										Object titleValue = resultSet.getValueAt(rowIndex, valueIndex);
										Number number = Utils.objectToNumber(titleValue, false);
										mapArea.addTitleValue(new MapTitleValue(
												title, number.doubleValue()));
									}
							}
						}
					}
				}
			} catch (TableDataException e) {
				// A table error is only logged; entries already added stay in the map and are
				// still passed to the chart data.
				FRLogger.getLogger().error(Inter.getLocText("GisTableDataError"));
			}
		}
		// The name map is always created, so it is passed on even when no name column is set.
		addressNameInfo = new HashMap();
		dealWithAddressName(resultSet, addressNameInfo);
		gisMapChartData.addGisMapData(addressNameInfo, addressTittleValue, isAddress, isLngFirst);
	}

	/**
	 * 将地区名称跟其code对应起来
	 * @param resultSet
	 * @param addressNameInfo
	 */
	private void dealWithAddressName(DataModel resultSet, HashMap addressNameInfo) {
		// Needs a non-blank name column and the address column. Each address maps to the name in
		// the same row, and a later duplicate address overwrites the earlier name.
		if(StringUtils.isNotBlank(this.getAddressName())){
			try {
				int rowCount = resultSet.getRowCount();
				int addressIndex = DataCoreUtils.getColumnIndexByName(resultSet, getAddress());
				if(addressIndex != -1) {
					for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
						Object address = resultSet.getValueAt(rowIndex, addressIndex);
						if (address == null
								|| StringUtils.isEmpty(Utils
										.objectToString(address))) {
							continue;
						}
						// Looked up once per kept row; -1 means the name column is missing and
						// nothing is added for that row.
						int addressNameIndex = DataCoreUtils.getColumnIndexByName(resultSet, getAddressName());
						if(addressNameIndex != -1) {
							Object addressName = resultSet.getValueAt(rowIndex, addressNameIndex);
							addressNameInfo.put(Utils.objectToString(address), Utils.objectToString(addressName));
						}
					}
				}
			}catch (TableDataException e) {
				FRLogger.getLogger().error(Inter.getLocText("GisTableDataError"));
			}
		}
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the addressName
	 */
	public String getAddressName() {
		return addressName;
	}

	/**
	 * @param addressName the addressName to set
	 */
	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
	
	public void addTittleValue(SeriesDefinition seriesDefinition) {
		this.list.add(seriesDefinition);
	}
	
	public void clearTittleValue() {
		this.list.clear();
	}
	
	public int getTittleValueSize() {
		return this.list.size();
	}
	
	// 是否是gis图地区名转经纬度识别
	public boolean isAddress(){
		return this.isAddress;
	}
	
	// gis图运用专用
	public void setAddressType(boolean isAddress){
		this.isAddress = isAddress;
	}
	//gis图运用专用，获取经纬度的顺序，以什么大经度为先还是以纬度为先
	public boolean isLngFirst(){
		return isLngFirst;
	}
	// gis图运用专用，设置经纬度顺序
	public void setLnglatOrder(boolean isLngFirst){
		this.isLngFirst = isLngFirst;
	}
	
	public SeriesDefinition getTittleValueWithIndex(int index) {
		if(index >=0 && index < this.list.size()) {
			return (SeriesDefinition)list.get(index);
		}
		return null;
	}
	
	/**
	 * Writes the inherited content first. Then comes AddressAndName with the address column and,
	 * only when non-blank, the name column, followed by one DefinitionList per series and the
	 * AddressType flags.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("AddressAndName");
		writer.attr("address", this.getAddress());
		if(addressName != null && StringUtils.isNotBlank(addressName)) {
			writer.attr("addressName", this.getAddressName());
		}
		writer.end();
		
		int size = list.size();
		if(size > 0) {
			for(int i=0; i<size;i++) {
				writer.startTAG("DefinitionList");
				SeriesDefinition definition = (SeriesDefinition) list.get(i);
				definition.writeXML(writer);
				writer.end();
			}
		}
		writer.startTAG("AddressType").attr("addressType", this.isAddress).
		attr("latLngOrder", this.isLngFirst).end();
		writer.end();
	}

	/**
	 * Compares inherited state, both flags, both column names and the series list.
	 */
	public boolean equals(Object ob) {
		if(!(ob instanceof GisMapTableDefinition)) {
			return false;
		}
		return super.equals(ob) 
		&& ((GisMapTableDefinition)ob).isAddress == this.isAddress
		&& ((GisMapTableDefinition)ob).isLngFirst == this.isLngFirst
		&& ComparatorUtils.equals(this.address, ((GisMapTableDefinition)ob).getAddress())
		&& ComparatorUtils.equals(this.addressName, ((GisMapTableDefinition)ob).getAddressName())
		&& ComparatorUtils.equals(this.list, ((GisMapTableDefinition)ob).getTittleValue());
	}
	
	public List getTittleValue(){
		return this.list;
	}
	
	/**
	 * Each recognised child tag updates one part of the state; series read from DefinitionList are
	 * appended to the current list.
	 */
	public void readXML(XMLableReader reader){
		super.readXML(reader);
		String tagName = reader.getTagName();
		if(reader.isChildNode()){
			tagName = reader.getTagName();
			if(ComparatorUtils.equals("AddressAndName",tagName)){
				reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						reader.getAttrAsString("address", "");
						// Absent attributes become empty strings, so after loading both column
						// names are non-null. An empty address makes createGisMapChartData build
						// no area values.
						GisMapTableDefinition.this.setAddress(reader.getAttrAsString("address", ""));
						GisMapTableDefinition.this.setAddressName(reader.getAttrAsString("addressName", ""));
					}
				});
			}else if(ComparatorUtils.equals("DefinitionList",tagName)){
				reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							SeriesDefinition definition = (SeriesDefinition)reader.readXMLObject(new SeriesDefinition());
							GisMapTableDefinition.this.addTittleValue(definition);
						}
					}
					
				});
			}else if(ComparatorUtils.equals("AddressType",tagName)){
				// Missing attributes default to true, like the constructor.
				this.setAddressType(reader.getAttrAsBoolean("addressType", true));
				this.setLnglatOrder(reader.getAttrAsBoolean("latLngOrder", true));
			}
		}
	}
}

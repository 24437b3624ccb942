/*
 * Name space that resolves dollar-prefixed cell names such as $B3 into the values of the cells SE
 * resolves them to.
 */
package com.fr.report.core.cal;

import com.fr.report.cell.CellElementValueConverter;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.Map;

public class HiConNameSpace extends AbstractNameSpace {
	private Map default_columnrow_location_map;
	private SE se;

	public HiConNameSpace(Map default_columnrow_location_map, SE se) {
		this.default_columnrow_location_map = default_columnrow_location_map;
		this.se = se;
	}

	public Object getVariable(Object key, CalculatorProvider idc_root) {
        // Keys must be a dollar sign, then one or more word characters that are not digits, then
        // digits. The dollar is stripped, the cell is resolved through SE with the default
        // location map, and the result is converted to a value. Any other key gives null.
        if(key instanceof String && ((String)key).matches("\\$[\\w&&\\D]+\\d+")){
            return CellElementValueConverter.cv_of_ce_array(this.se.resolveColumnRow(ColumnRow.valueOf(((String)key).substring(1)), default_columnrow_location_map), false);
        }else{
            return null;
        }
	}
}

/*
 * Extends page cell JSON with what fill-in needs: the displayed text, a format pattern, the
 * submitted real value and a trimmed formula. The parent fills the base data first, and this class
 * then overrides or adds keys on that same object.
 */
package com.fr.write.web.output.json.cell;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.output.json.cell.PageCellValueBuildAction;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 填报在这里要做的其实就是生成cell本身数据保持与写入的值一致
 * 以及cell对应的重要数据， 如format
 *
 */
public class WriteCellValueBuildAction extends PageCellValueBuildAction {

    @Override
    public void buildDataTo(JSONObject json) throws JSONException {
        super.buildDataTo(json);
        // a cell with a present shows the present's result; realValue keeps the value it submits
        if (cell.getShowValue() != cell.getValue()) {
            // The comparison is by reference, so only a distinct show-value object replaces
            // "value" with its string form.
            json.put("value", String.valueOf(cell.getShowValue()));
        }
        //处理format
        Format fmt = cell.getStyle().getFormat();
        if (fmt == null&& realValue instanceof Date) {
            // The default date-time format applies only when the style has no format and the real
            // value is a Date.
            fmt = FRContext.getDefaultValues().getDateTimeFormat();
        }
        if (fmt != null) {
            // Only date and decimal patterns are written, and any other Format leaves "format"
            // absent.
            if(fmt instanceof SimpleDateFormat) {
                json.put("format", ((SimpleDateFormat) fmt).toPattern().trim());
            } else if(fmt instanceof DecimalFormat) {
                json.put("format", ((DecimalFormat) fmt).toPattern().trim());
            }
        }
        //如果值是无穷大，进行转换
        try{
            // A null or non-numeric real value throws here, the catch ignores it, and realValue
            // stays unchanged.
            double douNumber = Double.parseDouble(realValue.toString());
            if(Double.isInfinite(douNumber)){
                realValue = StableUtils.checkInfinity(realValue);
            }
        }catch(Exception e){
           //不是数字 就不用管了
        }
        if(realValue != null ){
           //保存真实值
           json.put("realValue", realValue);
        }
    }

    @Override
    protected void dealWithCellFormula(JSONObject json, Formula fm) throws JSONException {
    	super.dealWithCellFormula(json, fm);
    	if (fm instanceof ResultFormula) {
    		// The transfer content is sent without its first character.
    		json.put("formula", ((ResultFormula) fm).getTransferContent().substring(1));
    	}
    }
}

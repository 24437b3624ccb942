/*
 * Base class for write-time verifiers. Subclasses supply execution against a Calculator, a type, a
 * message and the cell positions they reference. This class defaults every instance to valid, and
 * its cell-move hook returns the given mod unchanged.
 */
package com.fr.report.write;

import com.fr.data.Verifier;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;

/**
 * 平台模板填报时的校检条件。
 */
public abstract class AbstractVerifier implements Verifier {

    /**
     * 默认构造函数
     */
    public AbstractVerifier(){
        super();
        
    }
    
    public abstract void execute(Calculator calculator) throws Exception;
    
    public abstract int getType();

    public abstract String getMessage();

    public abstract String[] getColumnRows();

    /**
     * 当前的修改是否有效
     * @return 是有效，返回true
     */
	public boolean isValid(){
		// Always true at this level; a subclass has to override this to report an invalid state.
		return true;
	}
    
    /**
	 *  修改单元格
	 */
	public Object __mod_column_row(MOD_COLUMN_ROW mod) {
		return mod;
	}

    public Object clone() throws CloneNotSupportedException{
        AbstractVerifier av = (AbstractVerifier)super.clone();
        return av;
    }
}

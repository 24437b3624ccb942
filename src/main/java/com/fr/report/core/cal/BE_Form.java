package com.fr.report.core.cal;

/**
 * BE解决普通报表的计算合并. BE Form只处理表单的合并, 和BE只能一个在最前面不同. 这儿的BE_Form的up, left 可以都是CE
 * (NULL,CommonLEL return,或者是BoxCE_ORDER_Reference). <br>
 */

public class BE_Form extends BE {
	/**
	 * 构造函数.
	 */
	BE_Form(PE left, PE up) {
		super(left, up);
	}

	/**
	 * Overridden so the padding cells made in cc_ce_array are BCE_Extend_Form instances.
	 */
	protected BoxCE_Extend createBoxCE_Extends(int[] rows, Object obj, BE be) {
		return new BCE_Extend_Form(rows, obj, be);
	}
}

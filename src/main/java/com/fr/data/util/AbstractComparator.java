package com.fr.data.util;

import com.fr.base.FComparator;

/**
 * 可取反的比较器基类
 */
public abstract class AbstractComparator implements FComparator {
    // 是否取反
    private boolean negate = false;

    /**
     * 设置是否取反
     *
     * @param negate 是否
     */
    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    /**
     * 是否取反
     *
     * @return 是否取反
     */
    public boolean isNegate() {
        return negate;
    }

    /**
     * 比较两个对象的大小
     *
     * @param obj1 第一个对象
     * @param obj2 第二个对象
     * @return 如果第一个对象大于第二个对象 则返回正数 相等返回0 小于则返回负数 取反时符号相反
     */
    public int compare(Object obj1, Object obj2) {
        // Negation flips only the sign, so equal objects still compare as 0; for example, 3
        // becomes -3.
        return isNegate() ? -1 * innerCompare(obj1, obj2) : innerCompare(obj1, obj2);
    }

    protected abstract int innerCompare(Object obj1, Object obj2);
}

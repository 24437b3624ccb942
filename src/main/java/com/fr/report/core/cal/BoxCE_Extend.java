package com.fr.report.core.cal;

/**
 * 在BoxCE中的一些计算参数可以预先保留起来, 从而之后的计算可以省去一次的查找. dealWithXXX之前得到的该结果应
 * 该不会变化, 所以就延长保持. getSreachXXX之前得到的该结果可能由于寻找的方向不同
 * 而得到不同的结果, 只保留前一次的结果.
 * <p/>
 * 有了BoxCE_Extend接口, 可以明确很多计算依赖了. 最引人注目的是BoxCE_Reference的不同派生结构.
 * <p/>
 * <p/>
 * 目前可能不同的BoxCE_Extend接口的派生有:
 * <p/>
 * <p/>
 * BCE_Extend BoxCEReference// 普通的计算 BoxCE_Extend
 * BoxCEReference_Temp// 临时扩展的对象 BoxCE_Extend
 * BCE_Empty// 扩展的空对象
 * BoxCE_Extend
 * <p/>
 * <p/>
 * 普通的计算, 即先DFS 然后getFinalSreach 然后 formulaDipatch.<br>
 * 若form? 则 getFormSreach.
 * 若引用了具体某个格子， 则remoteRefence.
 * <p/>
 * 所以所继承的BoxCE_Extend无非有这三种. 以后有特殊出现, 再动态派生即可.
 */
public interface BoxCE_Extend extends BoxCE {

    /**
     * 返回展开方式.
     *
     * @return 展开的坐标
     */
    public int[] getRows();

    /**
     * 设置展开方式.
     *
     * @param rows 展开的坐标
     */
    public void setRows(int[] rows);
}

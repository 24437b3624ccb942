/*
 * Computes a point's self time, meaning its total time minus the total times of points that began
 * and ended inside it. Each begin pushes a frame; each end pops the top frame and adds the given
 * total time to the excluded time of the new top frame. Calls must follow stack order, and ending
 * with no open point makes Stack.pop throw EmptyStackException.
 */
package com.fr.performance.recorder;

import java.util.Stack;

/**
 * 该类用来计算自点耗时
 */
public class SelfTimeCalculator {
    private Stack<Node> stack = new Stack<Node>();

    /**
     * 开始计算某点的耗时
     * @param name 点名
     */
    public void begin(String name) {
        stack.add(new Node(name));
    }

    /**
     * 结束并且获取自点耗时
     * @param name 点名
     * @param time 点所耗时间
     * @return 自点耗时
     */
    public long endAndGetSelfTime(String name, long time) {
        // The popped frame is always the most recent one; the name argument is not compared with
        // it.
        final Node node = stack.pop();
        addPreviousExcludeTime(time);
        long excludeTime = node.getExcludeTime();
        // For example, a point that took 100 and contained children that took 30 and 20 returns
        // 100 - 50 = 50. A child's total, not its self time, is what gets excluded from its
        // parent.
        return time - excludeTime;
    }

    //将当前节点的耗时计入父节点的排除时间
    private void addPreviousExcludeTime(long time) {
        if (!stack.isEmpty()) {
            final Node previous = stack.peek();
            previous.addExcludeTime(time);
        }
    }

    private class Node {
        private String name;
        private long excludeTime;   // 这个点中被排除的时间

        Node(String name) {
            this.name = name;
        }

        long getExcludeTime() {
            return excludeTime;
        }

        void addExcludeTime(long excludeTime) {
            this.excludeTime += excludeTime;
        }
    }


}

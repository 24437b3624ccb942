package com.fr.data.impl;

import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Node，树中的结点
 */
class Node {

	/**
	 * Shared sentinel for "no node", returned by find, findSame and getChild instead of null. Its
	 * mutators do nothing, so it never gains a parent, children or a row.
	 */
	static final Node NULL = new NullNode("");
	static final int ROW_NULL = -1;
    private Node parent;
    private List children = new ArrayList(1);
    /**
     * ROW_NULL marks a node with no data row behind it; hasIdentifyRow is then false.
     */
    private int row = ROW_NULL;
    private String id;
    private String nodeId;

    /**
     * 构造函数
     * @param id id
     */    
    Node(String id) {
        this.id = id;
    }
    
    /**
     * 构造函数
     * @param id id
     * @param row 行号
     */    
    public Node(String id, int row) {
		this.id = id;
		this.row = row;
	}

    /**
     * 返回parent
     * @return parent
     */    
    Node getParent() {
        return parent;
    }
    
    /**
     * 设置parent
     * @param parent 父结点
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * 返回id
     * @return id
     */    
    String getId() {
        return id;
    }
    
    /**
     * 设置id
     * @param id id
     */
    void setId(String id) {
        this.id = id;
    }

    /**
     * 返回行号
     * @return 返回行号
     */    
    int getRow() {
        return row;
    }
    
    /**
     * 设置行号
     * @param row 行号
     */
    void setRow(int row) {
        this.row = row;
    }

    public String getNodeId() {
		return nodeId;
	}

    /**
     * 给定的结点是否为空
     * @param node 结点
     * @return 为空则返回true,否则返回false
     */    
    static boolean isNULL(Node node) {
        return ((node == null) || (node == NULL));
    }

    /**
     * 是否有行号
     * @return 有则返回true,否则返回false
     */
    boolean hasIdentifyRow() {
        return (row >= 0);
    }

    /**
     * 结点是否是本结点的直接子结点
     * @param node 给定结点
     * @return 是则返回true,否则返回false
     */    
    boolean hasChild(Node node) {
        return children.contains(node);
    }

    /**
     * 从子树中寻找与结点值相等的那个结点
     * @param node 结点
     * @return NULL/子节点
     */    
    Node find(Node node) {
        // Depth-first, parent before children, and the first match wins. Matching uses equals, so
        // only the class and id count.
        if (ComparatorUtils.equals(this, node)) {
            return this;
        }
        int len = this.getChildSize();
        for (int i = 0; i < len; i++) {
        	Node findedNode = this.getChild(i).find(node);
            if (findedNode != NULL) {
                return findedNode;
            }
        }
        return NULL;
    }

	/**
	 * 从子树中寻找与结点内存地址相等的那个结点
	 * 
	 * @param node
	 *            结点
	 * @return NULL/子节点
	 */

	Node findSame(Node node) {
		// Same walk as find, but matching by reference, so an equal node that is a different
		// object is not found.
		if (this == node) {
			return this;
		}
		int len = this.getChildSize();
		for (int i = 0; i < len; i++) {
			Node findedNode = this.getChild(i).findSame(node);
			if (findedNode != NULL) {
				return findedNode;
			}
		}
		return NULL;
	}
    /**
     * 返回第i个子节点
     * @param i 第几个
     * @return 结点
     */    
    Node getChild(int i) {
        // An index past the end gives NULL. A negative index still reaches the list and throws.
        if (this.getChildSize() <= i) {
            return NULL;
        }
        return (Node)children.get(i);
    }

    /**
     * 子节点个数
     * @return 子节点个数
     */    
    int getChildSize() {
        return children.size();
    }

    /**
     * 后代的大小
     * @return 后代的大小
     */    
    int getPosteritySize() {
        // Counts all descendants, excluding this node. Example: a root with 2 children, each
        // having 1 child, gives 4.
        int size = 0;
        size += children.size();   //孩子的个数
        for (int i = 0; i < children.size(); i++){ //孙子的个数
        	size += getChild(i).getPosteritySize();
        }
        return size;
    }
    
    /**
     * 返回最大深度
     * @return 最大深度
     */
	int getPosterityDeep() {
		// Counts levels including this node. A leaf gives 1, and the tree in the previous example
		// gives 3.
		int maxDeep = 0;
		for (int i = 0; i < children.size(); i++) {
			maxDeep = Math.max(maxDeep, getChild(i).getPosterityDeep());
		}
		return maxDeep + 1;
	}

    /**
     * 添加子结点
     * @param child 子节点
     */    
    public void addChild(Node child) {
        children.add(child);
        child.setParent(this);
    }

    /**
     * 子树中是否包含与给定结点值相等的结点
     * @param node 结点
     * @return 包含则返回true,否则返回false
     */    
    public boolean contains(Node node) {
        Node find = this.find(node);
        return find != NULL ? true : false;
    }

    /**
     * 把给定结点的子结点都加为本结点的子结点
     * @param node 结点
     */    
    public void addGivedChildren(Node node) {
        // The children are added here without being removed from the given node, so both lists
        // hold them. Their parent now points to this node.
        this.children.addAll(node.children);
        int size = node.getChildSize();
        for (int i = 0; i < size ; i++) {
            node.getChild(i).setParent(this);
        }
    }

    /**
     * 是否相等
     * @param o 比较对象
     * @return 是否相等
     */
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        Node node = (Node)o;
        // Equal when the classes match exactly and the ids are equal. Row, parent and children are
        // ignored, so a NullNode never equals a plain Node.
        if(id != null ? !ComparatorUtils.equals(id, node.id) : node.id != null) {
            return false;
        }
        return true;
    }
    
    public int hashCode() {
        return (id != null) ? id.hashCode() : 0;
    }

    public String toString() {
        return "Node:#" + this.id;
    }
    
    /**
     * 空结点
     */    
    static class NullNode extends Node {
    	NullNode(String id) {
            super(id);
        }

		/**
		 * No-ops keep the shared NULL sentinel unchanged.
		 */
		public void addChild(Node node) {}
		public void setParent(Node node) {}
		public void setRow(int row) {}
    }
}

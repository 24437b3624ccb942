/*
 * Wraps a root Node and answers size, depth and lookup questions by delegating to that root. New
 * nodes are added under a parent only after the parent has been located in the tree with find.
 * Lookups report a miss by returning Node.NULL rather than null.
 */
package com.fr.data.impl;

/**
 * 构造一棵树
 *
 */
class Tree {
	
	private Node root;
	
	/**
	 * 构造函数
	 * @param root
	 */
	public Tree(Node root){
		this.root = root;
	}
	
	/**
	 * 获取该树的根节点
	 * @return
	 */
	Node getRoot() {
		return root;
	}
	 
	/**
	 * 获取该树节点的个数
	 * @return
	 */
	int getSize() {
		// The +1 counts the root itself on top of what getPosteritySize returns.
		return root.getPosteritySize() + 1;
	}
	
	/**
	 * 获取该树的深度
	 * @return
	 */
	int getDeep(){
	 	return root.getPosterityDeep();
	}
	
	/**
	 * 增加一个子节点
	 * @param parent 父节点
	 * @param child  子节点
	 * @return 成功或者不成功，false表示失败，一般是没找到父节点
	 */
	boolean addNode(Node parent, Node child){
		Node node = find(parent);//找到父节点
		if(node == Node.NULL){
			return false;
		}else{
			// The child is attached to the node found in the tree, not to the argument passed in,
			// and its parent link points to that found node.
			node.addChild(child);
			child.setParent(node);
		}
		return true;
	}
	
	/**
	 * 判断是否包含该节点，判断时考虑节点的相关属性，看起来和原一样，但leafValue可以不同
	 * @param node
	 * @return
	 */
	public boolean contains(Node node) {
		return find(node) != Node.NULL;
	}
	
	/**
	 * 判断是否包含该节点，判断时不考虑节点的相关属性，只看是否同一个节，包括mark和parentmark
	 * @param node
	 * @return
	 */
	public boolean containsSame(Node node) {
		return findSame(node) != Node.NULL;
	}
	
	/**
	 * 找到与对比节点完全相同的节点，包括属性，判断mark，parentmark
	 * @param node
	 */
	public Node find(Node node) {
		return root.find(node);
	}
	
	/**
	 * 再树中找是否有该节点
	 * @param node
	 */
	public Node findSame(Node node) {
		return root.findSame(node);
	}
	
}

/*
 * Builds a forest of Node objects from (parent, child) pairs, then derives per-row views of it.
 * Every pair must go through addNodePair before mergeTrees, which fills roots. createQNodeIdArray
 * reads roots and so needs mergeTrees first, while getNodeArrayOrderByRow and toTableArray read
 * nodeList directly. nodeMap keeps the first node per id so later pairs attach to it. nodeList
 * also keeps duplicate-id nodes and placeholders without a row.
 */
package com.fr.data.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trees built from (parent, child) pairs of a recursive data set: each child node carries its
 * data row; a parent known only by its id is a node without row until its own row comes.
 */
class Forest {

    /**
     * The first node of each id.
     */
    private Map nodeMap = new HashMap();
    /**
     * All nodes in the order they came, placeholders included.
     */
    private List nodeList = new ArrayList();
    /**
     * Nodes without parent, in the order they came (after mergeTrees).
     */
    private List roots = new ArrayList();

    Forest() {
    }

    /**
     * Returns the node already registered for this id, or registers this one. Parents are always
     * resolved through here, so each parent id maps to a single node.
     */
    private Node canonical(Node node) {
        Node existing = (Node) nodeMap.get(node.getId());
        if (existing == null) {
            nodeMap.put(node.getId(), node);
            nodeList.add(node);
            return node;
        }
        return existing;
    }

    /**
     * Adds child (with its row) under parent (Node.NULL: child is a root).
     */
    void addNodePair(Node parent, Node child) {
        if (Node.isNULL(child)) {
            return;
        }
        Node c = (Node) nodeMap.get(child.getId());
        if (c == null) {
            c = canonical(child);
        } else if (!c.hasIdentifyRow()) {
            // a placeholder made for a parent: this is its row
            c.setRow(child.getRow());
        } else {
            // a second row with the same id: a node of its own
            c = child;
            // Not put in nodeMap, so later pairs naming this id as a parent attach to the first
            // node.
            nodeList.add(c);
        }
        // A NULL parent, or one equal to the child, leaves c without a new link.
        if (Node.isNULL(parent) || parent.equals(c)) {
            return;
        }
        // If the parent id has not appeared yet, it is created as a placeholder without a row.
        // That row is filled in when the id later comes as a child.
        Node p = canonical(new Node(parent.getId()));
        // a link that would close a cycle is left out: c then stays a root
        if (c.getParent() == null && c.findSame(p) == Node.NULL) {
            p.addChild(c);
        }
    }

    /**
     * Collects the roots: the nodes that got no parent.
     */
    void mergeTrees() {
        roots.clear();
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = (Node) nodeList.get(i);
            if (Node.isNULL(node.getParent())) {
                roots.add(node);
            }
        }
    }

    /**
     * The ids from the top of the tree down to node, of the nodes that have a row.
     */
    private List pathOf(Node node) {
        List path = new ArrayList();
        // Walks up through getParent until NULL, inserting at the front so the result reads top
        // down. Placeholders are skipped: placeholder A → B → C gives [B, C].
        for (Node n = node; !Node.isNULL(n); n = n.getParent()) {
            if (n.hasIdentifyRow()) {
                path.add(0, n.getId());
            }
        }
        return path;
    }

    /**
     * The node of each row (Node.NULL for a row that has none).
     */
    Node[] getNodeArrayOrderByRow(int rowCount) {
        Node[] nodes = new Node[rowCount];
        for (int i = 0; i < rowCount; i++) {
            nodes[i] = Node.NULL;
        }
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = (Node) nodeList.get(i);
            // Placeholders and nodes whose row is past rowCount are left out.
            if (node.hasIdentifyRow() && node.getRow() < rowCount) {
                nodes[node.getRow()] = node;
            }
        }
        return nodes;
    }

    /**
     * For each row the ids of its ancestors and itself, top down, padded with null to the depth
     * of the deepest row.
     */
    Object[][] toTableArray(int rowCount) {
        Node[] nodes = getNodeArrayOrderByRow(rowCount);
        List[] paths = new List[rowCount];
        int depth = 0;
        for (int i = 0; i < rowCount; i++) {
            paths[i] = Node.isNULL(nodes[i]) ? new ArrayList() : pathOf(nodes[i]);
            depth = Math.max(depth, paths[i].size());
        }
        // Every row gets depth cells. For example, paths [A], [A,B] and [] give depth 2 and rows
        // {A,null}, {A,B}, {null,null}.
        Object[][] table = new Object[rowCount][depth];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < paths[i].size(); j++) {
                table[i][j] = paths[i].get(j);
            }
        }
        return table;
    }

    /**
     * For each row the id of its node in the tree: positions (from 1) among the siblings that have
     * rows, joined by "_" top down (1, 1_1, 1_2, 2...); null for a row without node.
     */
    String[] createQNodeIdArray(int rowCount) {
        String[] ids = new String[rowCount];
        // The position is shared across roots, so children lifted out of a root without a row
        // continue the top-level count. Roots R1, P (no row, with children X and Y) and R2 are
        // numbered 1, 2, 3, 4.
        int position = 0;
        for (int i = 0; i < roots.size(); i++) {
            Node root = (Node) roots.get(i);
            if (root.hasIdentifyRow()) {
                position++;
                assignIds(root, String.valueOf(position), ids);
            } else {
                // a parent without row: its children are the top nodes
                position = assignChildren(root, null, position, ids);
            }
        }
        return ids;
    }

    private void assignIds(Node node, String id, String[] ids) {
        // A node whose row is past the array gets no entry, but its children are still numbered.
        if (node.getRow() < ids.length) {
            ids[node.getRow()] = id;
        }
        assignChildren(node, id, 0, ids);
    }

    private int assignChildren(Node node, String prefix, int position, String[] ids) {
        for (int k = 0; k < node.getChildSize(); k++) {
            Node child = node.getChild(k);
            // Only children whose parent link points to this node are numbered here.
            if (child.getParent() != node) {
                continue;
            }
            if (child.hasIdentifyRow()) {
                position++;
                assignIds(child, prefix == null ? String.valueOf(position) : prefix + "_" + position, ids);
            } else {
                // A child without a row is transparent: its children take positions at this level.
                // The updated position is returned so numbering continues after them.
                position = assignChildren(child, prefix, position, ids);
            }
        }
        return position;
    }
}

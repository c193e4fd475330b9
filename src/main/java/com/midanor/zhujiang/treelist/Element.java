/*
 * A node of a tree kept as a flat list. Each entry knows its depth, its own id, its parent id,
 * whether it has children and whether it is expanded. Only the two flags can change after
 * construction.
 */
package com.midanor.zhujiang.treelist;

/**
 * 树形列表的一个节点（省/市/区）
 */
public class Element {
	private String contentText;	// 显示的名称
	private int level;			// 层级，0 为最顶层
	private int id;
	/**
	 * Children are found by matching this value against another element's id.
	 */
	private int parendId;		// 父节点 id，顶层为 -1
	private boolean hasChildren;
	/**
	 * Changed through setExpanded.
	 */
	private boolean isExpanded;

	public Element(String contentText, int level, int id, int parendId, boolean hasChildren, boolean isExpanded) {
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parendId = parendId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParendId() {
		return parendId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}

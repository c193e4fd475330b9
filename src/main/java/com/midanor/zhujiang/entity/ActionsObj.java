/*
 * Holds a list of ActionItemObj entries on top of BaseObj fields; the list starts empty, the
 * setter replaces it, and toString prints only the list.
 */
package com.midanor.zhujiang.entity;

import java.util.ArrayList;

public class ActionsObj extends BaseObj {
	ArrayList<ActionItemObj> actionItemObjs = new ArrayList<ActionItemObj>();

	public ArrayList<ActionItemObj> getActionItemObjs() {
		return actionItemObjs;
	}

	public void setActionItemObjs(ArrayList<ActionItemObj> actionItemObjs) {
		this.actionItemObjs = actionItemObjs;
	}

	@Override
	public String toString() {
		return "ActionsObj [actionItemObjs=" + actionItemObjs + "]";
	}

}

/*
 * Collects change records as pending actions, putting deletes ahead of everything else, then
 * copies them into the wrapped HspActionSet when fill is called. Each TriVal gives the method type
 * as its first value and the single action parameter as its second; the third value is not read.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.TriVal;

import java.util.Collection;
import java.util.LinkedList;

public class HspActionSetFiller {

	private final HspActionSet actionSet;
	private final LinkedList<ActionItem> actionItems = new LinkedList<ActionItem>();

	public HspActionSetFiller(HspActionSet actionSet) {
		this.actionSet = actionSet;
		HspUtils.verifyArgumentNotNull(actionSet, "actionSet");
	}

	public HspActionSet getActionSet() {
		return actionSet;
	}

	// deletes are placed first, everything else keeps its order
	public <T> void addChangeList(HspAction action, Collection<TriVal<Integer, T, T>> changeList) {
		// Each delete is inserted at index 0, so deletes end up in reverse arrival order while
		// other records keep theirs; e.g. [UPDATE a, DELETE b, DELETE c] yields [DELETE c, DELETE
		// b, UPDATE a].
		for (TriVal<Integer, T, T> changeRecord : changeList) {
			int index = (changeRecord.getVal1().intValue() == HspActionSet.DELETE) ? 0 : actionItems.size();
			actionItems.add(index, new ActionItem(action, changeRecord.getVal1().intValue(), changeRecord.getVal2()));
		}
	}

	public <T> void addChangeList(HspAction action, TriVal<Integer, T, T>... changeList) {
		for (TriVal<Integer, T, T> changeRecord : changeList) {
			int index = (changeRecord.getVal1().intValue() == HspActionSet.DELETE) ? 0 : actionItems.size();
			actionItems.add(index, new ActionItem(action, changeRecord.getVal1().intValue(), changeRecord.getVal2()));
		}
	}

	/**
	 * Items are passed through the Object[] overload of addAction in list order; the list is not
	 * cleared, so a second call adds every item again.
	 */
	public void fill() {
		for (ActionItem actionItem : actionItems) {
			actionSet.addAction(actionItem.getAction(), actionItem.getMethodType(), actionItem.getParameters());
		}
	}

	/**
	 * Pending action with its single parameter already wrapped in a one-element array, ready for
	 * the array overload of addAction.
	 */
	private static class ActionItem {

		//the HspAction object to apply
		private final HspAction action;

		//method type to call on the HspAction
		private final int methodType;

		//parameters associated with this action
		private final Object[] parameters;

		public ActionItem(HspAction action, int methodType, Object parameter) {
			this.action = action;
			this.methodType = methodType;
			this.parameters = new Object[] { parameter };
		}

		public HspAction getAction() {
			return action;
		}

		public int getMethodType() {
			return methodType;
		}

		public Object[] getParameters() {
			return parameters;
		}
	}
}

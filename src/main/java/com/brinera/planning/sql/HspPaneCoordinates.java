package com.brinera.planning.sql;

/**
 * All coordinates are in the range of 0 to 10000
 * This allows precision to be 1/10000 of the screen
 *  x, y
 * 0,0 = Top Left
 * 0,10000 = Bottom Left
 * 10000,10000 = Bottom Right
 * 10000,0 = Top Right
 */
public class HspPaneCoordinates {
	/**
	 * Each corner is an {x, y} pair. The setters do no range check, and the getters return the
	 * live arrays, so editing one changes this pane.
	 */
	int[] lb = new int[] { 0, 10000 }; // Bottom Left
	int[] rb = new int[] { 10000, 10000 }; // Bottom Right
	int[] lt = new int[] { 0, 0 }; // Top Left
	int[] rt = new int[] { 10000, 0 }; // Top Right
	
	public int[] getLb() {
		return lb;
	}
	public void setLb(int[] lb) {
		this.lb = lb;
	}
	public int[] getRb() {
		return rb;
	}
	public void setRb(int[] rb) {
		this.rb = rb;
	}
	public int[] getLt() {
		return lt;
	}
	public void setLt(int[] lt) {
		this.lt = lt;
	}
	public int[] getRt() {
		return rt;
	}
	public void setRt(int[] rt) {
		this.rt = rt;
	}
	
}

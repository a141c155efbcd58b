/*
 * Lets an object expose an integer order through a getter and setter.
 */
package com.brinera.planning.sql;

public interface HspOrderedObject {
	public void setOrder(int order);
	public int getOrder();
}

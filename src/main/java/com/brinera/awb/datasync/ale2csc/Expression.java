package com.brinera.awb.datasync.ale2csc;

/**
 * An element of a segment of a data query: a member or a function over members. Its name is the
 * member or function name.
 */
public interface Expression {
	String getName();
}

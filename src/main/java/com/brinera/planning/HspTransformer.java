/*
 * Maps one object to a transformed object; HspTransformedObjectManager applies it to String
 * values.
 */
package com.brinera.planning;

public interface HspTransformer {

	public Object transform(Object object);

}

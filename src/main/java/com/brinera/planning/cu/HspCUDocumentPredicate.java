package com.brinera.planning.cu;

/**
 * A condition on a node of an artifact's XML document, such as a JDOM
 * <code>Element</code>.
 *
 */
public interface HspCUDocumentPredicate {

	/**
	 * This method checks if the object satisfies the condition.
	 * 
	 * @param object the node to check
	 * @return true if the condition holds
	 */
	public boolean evaluate(Object object);
}

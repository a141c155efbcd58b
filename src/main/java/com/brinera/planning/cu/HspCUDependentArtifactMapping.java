package com.brinera.planning.cu;

import java.util.List;

/**
 * This interface is used to configure the dependant artifacts mapping
 * for each type of artifact.
 *
 */
public interface HspCUDependentArtifactMapping {

	/**
	 * This method will return the list of the <code>{@link HspCUTextFilter}</code>
	 * to find the dependant artifacts in the artifact.
	 * 
	 * @return <code>{@link List}</code> of <code>{@link HspCUTextFilter}</code>
	 */
	public List<HspCUTextFilter> getMappings();
}

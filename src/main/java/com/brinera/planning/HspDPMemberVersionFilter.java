package com.brinera.planning;

import com.brinera.planning.sql.HspDPMember;

/**
 * Filter which filters the decison package members based of version
 *
 */
public class HspDPMemberVersionFilter implements Filter {

	private final int versionId;

	/**
	 * Constructor
	 * @param versionId
	 */
	public HspDPMemberVersionFilter(int versionId) {
		super();
		this.versionId = versionId;
	}
	

	@Override
	public boolean matches(Object object) {
		int versionIdOfDPMember = ((HspDPMember)object).getVersionId();
		// A filter version id of 0 matches members of every version.
		return versionIdOfDPMember == versionId || versionId == 0;
	}

}

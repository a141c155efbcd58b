/*
 * Builds a two-way lookup between metadata member ids and localized display names for one
 * dimension. The constructor reads the parity-mode app property and, for the Account dimension,
 * the 4-4-5 support level and its label key. It then creates a member helper for the dimension and
 * calls initHashes. initHashes names each member the helper returns, by plan type, alias table or
 * resource label, and then adds fixed entries for the 4-4-5 distribution, the properties root and
 * the hierarchy type. Callers read names by member or id and find members by display name.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.metadata.MDMembers.MDAccount;
import com.brinera.planning.metadata.MDMembers.MDMember;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;

import java.util.HashMap;

public final class HspMDMembersMap {
	
	/**
	 * Maps member id to display name. The inverse map below is keyed by the same strings, so when
	 * two members resolve to the same text, only the last one stored stays in mbrByDisplayName.
	 */
	protected HashMap<Integer, String> displayNamelByMbrId = new HashMap<Integer, String>();
	protected HashMap<String, HspMDMember> mbrByDisplayName = new HashMap<String, HspMDMember>();

	protected final HspDimension dim;
	protected final HspBaseMsgs baseMsgs;

	/**
	 * Stays 0 outside the Account dimension. A nonzero value makes the 4-4-5 distribution member
	 * get a display name taken from app445Field.
	 */
	protected int use445 = 0;
	protected String app445Field;
	protected final boolean isGenericApp;

	protected boolean bParityMode;
	
	public HspMDMembersMap(final HspJS hspJS, final HspDimension dim, final HspBaseMsgs baseMsgs, final int sessionId) {
		this.dim = dim;
		this.baseMsgs = baseMsgs;
		this.isGenericApp = hspJS.isGenericApp();

		bParityMode = MDUtils.getBooleanAppProperty((HspJSImpl)hspJS, "SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE", "true", sessionId);
				
		/*
		 * Account dimension: the 4-4-5 distribution label depends on the
		 * system configuration.
		 */
		if (dim.getDimId() == HspConstants.kDimensionAccount) {
			this.use445 = hspJS.getSystemCfg().getSupport445();
			this.app445Field = AccountMDMemberHelper.getLabelUse445(use445);
		}

		IMDMemberHelper mdMemberHelper = MDMemberHelper.createMbrHelperForDim(hspJS, dim, false, baseMsgs, sessionId);

		initHashes(mdMemberHelper, hspJS, baseMsgs, sessionId);
	}

	/**
	 * Falls back to the member's own name when no display name was recorded, for example for an
	 * alias member whose table was not found.
	 */
	public String getDisplayName(HspMDMember hspMDMbr) {
		String s = this.displayNamelByMbrId.get(hspMDMbr.getId());
		return s != null ? s : hspMDMbr.getName();
	}
	
	/**
	 * Unlike the overload above, this returns null for an id that has no entry.
	 */
	public String getDisplayName(int mdMbrId) {
		return this.displayNamelByMbrId.get(mdMbrId);
	}

	public HspMDMember getMDMember(String displayName) {
		return this.mbrByDisplayName.get(displayName);
	}
	
	public HspDimension getMDdim() {
		return this.dim;
	}

	/**
	 * Compares case-insensitively against the same resource stored for root id 33333. The root is
	 * only in the id map, so getMDMember cannot find it by this text.
	 */
	public boolean isLocalizedMDRootMember(String value) {
		if (value == null)
			return false;
		return value
				.compareToIgnoreCase(baseMsgs.getResource(
						"LABEL_DE_MEMBER_PROPERTIES", true)) == 0;
	}

	protected void initHashes(final IMDMemberHelper mdMemberHelper, final HspJS hspJS,
			final HspBaseMsgs baseMsgs, final int sessionId) {
		
		setMDMbrDisplayNames(mdMemberHelper, hspJS, baseMsgs, sessionId);
		
		// Runs after the loop, so these fixed entries replace anything the loop stored under the
		// same keys.
		if ((this.dim.getId() == HspConstants.kDimensionAccount) && (this.use445 != 0)) {
			String resource = baseMsgs.getResource(this.app445Field, true);
			this.displayNamelByMbrId.put(Integer.valueOf(HspMDConstants.MD_ACCOUNT_PROP_445_DISTRIBUTION_ID), resource);
			this.mbrByDisplayName.put(resource, MDAccount.MD_ACCOUNT_PROP_445_DISTRUBUTION);
		}

		// Root member display name
		this.displayNamelByMbrId.put(33333, baseMsgs.getResource("LABEL_DE_MEMBER_PROPERTIES", true));
		
		// Hierarchy type display name
		String resource = baseMsgs.getResource("LABEL_HIERARCHY", true);
		this.displayNamelByMbrId.put(HspMDConstants.MD_MBR_ASO_HIERARCHY_TYPE_ID, resource);
		this.mbrByDisplayName.put(resource, MDMember.MD_MEMBER_ASO_HYERARCHY_TYPE);
	}
	
	protected void setMDMbrDisplayNames(final IMDMemberHelper mdMemberHelper, final HspJS hspJS, final HspBaseMsgs baseMsgs, final int sessionId) {
		
		final HspAlsDB hspAlsDB = hspJS.getAlsDB(sessionId);
						
		// Branches are tested in order, and each member is handled by the first one that matches.
		// A member whose branch stores nothing gets no entry.
		for (HspMDMember mdMbr : mdMemberHelper.getMDMembers(sessionId)) {
			if (MDUtils.isConsolOpMdMbr(mdMbr)) {
				setDispNamePropertyByPlanType(hspJS, mdMbr, baseMsgs.getResource("LABEL_COSOLIDATION_OPERATOR", true), sessionId);
			} else if (MDUtils.isMDMemberStorageType(mdMbr)) {
				setDispNamePropertyByPlanType(hspJS, mdMbr, baseMsgs.getResource("LABEL_PLANTYPE_DATA_STORAGE", true), sessionId);
			} else if (MDUtils.isMDAliasMbr(mdMbr)) {
				final String resource = baseMsgs.getResource("LABEL_ALIAS_TABLE_WITH_NAME", true);
				// For alias members, prop1 is the alias table id, and the table name replaces the
				// %NAME% token in the label.
				HspAliasTable alsTable = hspAlsDB.getAliasTable(mdMbr.getProp1());
				if (alsTable != null) {
					String dispName = HspUtils.replace(resource, "%NAME%", alsTable.getName());
					this.displayNamelByMbrId.put(mdMbr.getId(), dispName);
					this.mbrByDisplayName.put(dispName, mdMbr);
				}
			} else if (MDUtils.isMbrFormulaMbr(mdMbr)) {
				setDispNamePropertyByPlanType(hspJS, mdMbr, baseMsgs.getResource("LABEL_PLANTYPE_MEMBER_FORMULAS", true), sessionId);
			} else if (mdMbr.getId() == HspMDConstants.MD_ACCOUNT_PROP_445_DISTRIBUTION_ID) {
				if ((this.dim.getId() == HspConstants.kDimensionAccount) && (this.use445 != 0)) {
					final String resource = baseMsgs.getResource(app445Field, true);
					this.displayNamelByMbrId.put(HspMDConstants.MD_ACCOUNT_PROP_445_DISTRIBUTION_ID, resource);
					this.mbrByDisplayName.put(resource, MDAccount.MD_ACCOUNT_PROP_445_DISTRUBUTION);
				}
			} else if (MDUtils.isSolveOrderMbr(mdMbr)) {
				setDispNamePropertyByPlanType(hspJS, mdMbr, baseMsgs.getResource("LABEL_PLANTYPE_SOLVE_ORDER", true), sessionId);
			} else {
				// The member's label is used as a resource key. If no resource is found, the raw
				// member name is used in both maps.
				String resource = baseMsgs.getResource(mdMbr.getLabel(), true);
				this.displayNamelByMbrId.put(mdMbr.getId(), resource != null ? resource : mdMbr.getName());
				this.mbrByDisplayName.put(resource != null ? resource : mdMbr.getName(), mdMbr);
			}
		}
	}

	/**
	 * Resolves prop1 as a plan type to its cube and replaces %CUBE% in the template with the plan
	 * type name. For example, the template "X for %CUBE%" with plan type name Plan1 gives "X for
	 * Plan1". If no cube matches, nothing is stored.
	 */
	protected void setDispNamePropertyByPlanType(final HspJS hspJS, final HspMDMember mdMbr, final String resource, final int sessionId) {
		final HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
		HspCube cube = hspDEDB.getCubeByPlanType(mdMbr.getProp1());
		if (cube != null) {
			final String dispName = HspUtils.replace(resource, "%CUBE%", cube.getPlanTypeName());
			this.displayNamelByMbrId.put(mdMbr.getId(), dispName);
			this.mbrByDisplayName.put(dispName, mdMbr);
		}
	}

}

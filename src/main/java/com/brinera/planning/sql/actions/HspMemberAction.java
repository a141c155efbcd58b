/*
 * Persists planning members and their per-plan-type property rows. Each of add, update and delete
 * first calls ensureCubeRefreshIsntRunning and then works together with the HspUniqueObjectAction
 * superclass. add writes the member row and formula rows and, in a secured dimension, may grant
 * the creating user access taken from the parent's on-the-fly detail. Formula rows are written
 * only where they differ from the plan type 0 defaults. update rebuilds them by deleting and
 * adding, and delete removes formula and on-the-fly rows before the member row.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Action handler for Member objects.
 */
public class HspMemberAction extends HspUniqueObjectAction {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#add(java.lang.Object)
	 */
	@Override
	public void add(Object in) throws Throwable {
		HspMember member = (HspMember) in;
		// This check runs before any write of the add, so nothing is written if the check does not
		// return normally.
		ensureCubeRefreshIsntRunning();

		super.add(member);

		// When this is an HspDimensionAction and the input is an HspDimension, the
		// dimension-specific insert runs after the superclass add and before the member row.
		if ((this instanceof HspDimensionAction)&&(in instanceof HspDimension))
			((HspDimensionAction) this)
					.internalAddDimension((HspDimension) in);

		// The order must match SQL_ADD_MEMBER, with the member id first; update uses the same
		// fields with the id moved last as the key.
		Object[] params = { 
				idToInteger(member.getId()), 
				idToInteger(member.getDimId()), 
				member.getDataStorage(),
				toString(member.getTwopassCalc()), 
				idToInteger(member.getDataType()), 
				member.getConsolOp(), 
				toString(member.isUsedForConsol()), 
				toString(member.hasMbrFx()), 
				idToInteger(member.getBaseMemberId()), 
				idToInteger(member.getPsMemberId()),
				toString(member.isEnabledForPM()), 
				idToInteger(member.getEnumerationId()), 
				member.getUsedIn(), 
				member.getHierarchyType(),
				member.getSolveOrder()};

		executeUpdate("SQL_ADD_MEMBER", params);

		// Formula rows are written only after the member row exists, since they are keyed by its
		// id.
		addMemberFormula(member);

		Boolean securedDimension = (Boolean) getParameter("SecuredDimension");
		
		// A missing SecuredDimension parameter counts as not secured, and planning administrators
		// and application owners skip the access grant.
		if (securedDimension != null && securedDimension.booleanValue()) {
			if(!getUser().isPlanningAdministrator() && !getUser().isApplicationOwner()) {
				params = new String[] { idToString(member.getParentId()) };
				// Only the first on-the-fly detail found for the parent is used.
				Vector mbrOnFlyDetailsForParent = executeQuery(
						"SQL_GET_MEMBER_ON_FLY_DETAIL_FOR_PARENT", params,
						HspMemberOnFlyDetail.class);
				if (mbrOnFlyDetailsForParent != null && mbrOnFlyDetailsForParent.size() > 0
						&& mbrOnFlyDetailsForParent.get(0) != null) {
					HspMemberOnFlyDetail mbrOnFlyDetail = (HspMemberOnFlyDetail)mbrOnFlyDetailsForParent.get(0);
					if (mbrOnFlyDetail != null) {
						// A creator access mode of 0 grants nothing; any other mode becomes one
						// access row for the current user on the new member, with flags 0, written
						// through an internal HspAccessControlAction.
						if (mbrOnFlyDetail.getCreatorAccessMode() != 0) {
							HspAccessControl accessControl = new HspAccessControl();
							accessControl.setUserId(getUser().getId());
							accessControl.setObjectId(member.getId());
							accessControl.setAccessMode(mbrOnFlyDetail.getCreatorAccessMode());
							accessControl.setFlags(0);
							HspAction accessControlAction = createInternalAction(HspAccessControlAction.class);
							accessControlAction.add(accessControl);
						}
					}
				}
			}
		}
		
		// reset for the "ADD" case
		member.setLastSavedUsedIn(member.getUsedIn());

		addChangeEvent(new HspChangeEvent(HspMember.class, member,
				HspChangeEvent.ACTION_CREATED));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#update(java.lang.Object)
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspMember member = (HspMember) in;
		ensureCubeRefreshIsntRunning();

		super.update(member);

		// The dimension id leads here and the member id comes last as the key of
		// SQL_UPDATE_MEMBER.
		Object[] params = { 
				idToInteger(member.getDimId()), 
				member.getDataStorage(),
				toString(member.getTwopassCalc()), 
				idToInteger(member.getDataType()), 
				member.getConsolOp(), 
				toString(member.isUsedForConsol()), 
				toString(member.hasMbrFx()), 
				idToInteger(member.getBaseMemberId()), 
				idToInteger(member.getPsMemberId()), 
				toString(member.isEnabledForPM()), 
				idToInteger(member.getEnumerationId()), 
				member.getUsedIn(), 
				member.getHierarchyType(), 
				member.getSolveOrder(),
				idToInteger(member.getId())};
		executeUpdate("SQL_UPDATE_MEMBER", params);

		// All formula rows are replaced, not patched, so a plan type dropped from the props loses
		// its row.
		updateMemberFormula(member);

        // reset for the "Update" case
        member.setLastSavedUsedIn(member.getUsedIn());

        addChangeEvent(new HspChangeEvent(HspMember.class, member,
				HspChangeEvent.ACTION_MODIFIED));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#delete(java.lang.Object)
	 */
	@Override
	public void delete(Object in) throws Throwable {

		HspMember member = (HspMember) in;
		ensureCubeRefreshIsntRunning();

		// Dependent formula and on-the-fly rows are removed before the member row.
		deleteMemberFormula(member);
		deleteMemberOnFlyDetailAndUsages( member );

        String[] params = {
            member.getMemberName(),
            member.getOldName(),
            kAllPlanTypesAsString,
            kXActDeleteString,
            "0",
            idToString(member.getId())};
        
        // only the member id is passed to the delete SQL
        params = new String[] { Integer.toString(member.getId())};
		// A failing delete is rethrown as an HspRuntimeException that carries the member name
		// under DIMENSION_MEMBER_NAME and keeps the original as its cause. PM dimension members
		// get MSG_MEMBER_FORM_REFERENCE and all others get MSG_DELETION_OF_MEMBER_FAILED.
		try {
            executeUpdate("SQL_DELETE_MEMBER", params);
        } catch (Exception e) {
            Properties p = new Properties();
            p.put("DIMENSION_MEMBER_NAME", member.getObjectName());
            if (member.getObjectType() == HspConstants.gObjType_PMDimMember) {
               throw new HspRuntimeException("MSG_MEMBER_FORM_REFERENCE", p, e);
            } else {
               throw new HspRuntimeException("MSG_DELETION_OF_MEMBER_FAILED", p, e);
            }
        }

		// The superclass delete runs only after the member row is gone, and is never reached when
		// that delete throws.
		super.delete(member);

		addChangeEvent(new HspChangeEvent(HspMember.class, member,
				HspChangeEvent.ACTION_DELETED));

	}

	/**
	 * Protected method to add member's plantype property based formula.
	 * 
	 * @param member
	 * @throws Throwable
	 */
	protected void addMemberFormula(HspMember member) throws Throwable {
		// Currency members with an id of at most 50000 get no formula rows at all.
		if (member instanceof HspCurrency && member.getId() <= 50000) {
			return;
		}

		HspMemberPTProps[] props = member.getMemberPTPropsToBeSaved();

		int rowAffected = 0;
		boolean processP0 = false;
		
		if (props != null) {
			HspMemberPTProps defProp = null;
			
			// The first plan type 0 entry, copied with the member's id, becomes the default that
			// every other entry is compared with.
			for (int i = 0; i < props.length; i++) {
				if(props[i].getPlanType() == 0) {
					defProp = new HspMemberPTProps(member.getId(), props[i].getPlanType(), props[i].getDataStorage(), props[i].getSolveOrder(), props[i].getFormula());
					
					// shared members and members with data storage 2 keep no formula
					if(member.isSharedMember() || member.getDataStorage(0) == 2) {
						defProp.setFormula(null);
					}
					break;
				}
			}
			if (defProp == null) {
				// With no plan type 0 entry, the default is built from the member's own data
				// storage and formula with solve order 0.
				defProp = new HspMemberPTProps(member.getId(), 0, member.getDataStorage(), 0, member.getFormula());
			}
			for (int j = 0; j < props.length; j++) {
				rowAffected = 0;

				HspMemberPTProps prop = props[j];
				if (prop.getPlanType() == 0) {
					processP0 = true;
				}

				// A read-only entry is replaced by its clone, so setMemberId changes the clone
				// rather than the shared instance.
				if (prop.isReadOnly()) {
					prop = (HspMemberPTProps) prop.cloneForUpdate();
				}
				prop.setMemberId(member.getId());

				// Shared members, and entries whose plan type has data storage 2, store no
				// formula; a blank formula also becomes null.
				String formula = (member.isSharedMember() || member.getDataStorage(prop.getPlanType()) == 2) ? null : prop.getFormula();
				formula = (formula != null && formula.trim().length() > 0) ? formula : null;
				// Example: default with solve order 0 and formula "A". A plan type 3 entry with
				// solve order 0 and formula "A" matches and is skipped. With solve order 5 it is
				// written. A plan type 0 entry is always written when it has a formula.
				if(!sameAsDefaultProps(defProp, member.getId(), prop.getDataStorage(), prop.getSolveOrder(), formula) || (prop.getPlanType() == 0 && (formula != null && formula.trim().length() > 0) )) {
					Object[] params = { 
							idToInteger(member.getId()),
							prop.getPlanType(), 
							prop.getDataStorage(),
							prop.getSolveOrder(), 
							formula};
					rowAffected = executeUpdate("SQL_ADD_MEMBER_FORMULA", params);
					
					// The created event is raised only when the insert reports at least one row.
					if(rowAffected > 0)
						addChangeEvent(new HspChangeEvent(HspMemberPTProps.class, prop, HspChangeEvent.ACTION_CREATED));
				}
			}
		}

		// no plan type property has been specified for base plan type
		if (!processP0) {
			// This runs when props is null or holds no plan type 0 entry; shared and label-only
			// members keep no formula.
			String mbrFx = (member.isSharedMember() || member.getDataStorage() == HspConstants.kDataStorageLabelOnly) ? null : member.getFormula();
			mbrFx = (mbrFx != null && mbrFx.trim().length() > 0) ? mbrFx : null;
			
			// A plan type 0 row is written only when the member's data storage differs from its
			// plan type 0 value or it has a non-blank formula; otherwise no row is written.
			if(member.getDataStorage() != member.getDataStorage(0) || (mbrFx != null && mbrFx.trim().length() > 0)) {
				Object[] params = { 
						idToInteger(member.getId()), 
						0, 
						member.getDataStorage(),
						member.getSolveOrder(), 
						mbrFx };
				
				rowAffected = executeUpdate("SQL_ADD_MEMBER_FORMULA", params);
				
				if(rowAffected > 0) {
					HspMemberPTProps prop0 = new HspMemberPTProps(member.getId(), 0, member.getDataStorage(), member.getSolveOrder(), mbrFx);
					addChangeEvent(new HspChangeEvent(HspMemberPTProps.class, prop0, HspChangeEvent.ACTION_CREATED));
				}
			}
		}
	}
	
	/**
	 * Returns false on any difference in member id, data storage or solve order. A blank formula
	 * is treated as null, and equal non-null formulas match.
	 */
	private boolean sameAsDefaultProps(HspMemberPTProps defProps, int id, int dataStorage, int solveOrder, String formula) {
		if(defProps.getMemberId() != id) return false;
		if(defProps.getDataStorage() != dataStorage) return false;
		if(defProps.getSolveOrder() != solveOrder) return false;
		
		String compFx = (formula != null && formula.trim().length() != 0) ? formula : null;
		
		if(defProps.getFormula() == null && compFx != null)
			return false;
		if(defProps.getFormula() != null && compFx == null)
			return true; // a missing formula counts as same as the default
		if(defProps.getFormula() == null && compFx == null)
			return true;
		return defProps.getFormula().equals(compFx);
	}
	
	/**
	 * An update is a full delete of every plan type row followed by a fresh add from the props to
	 * be saved.
	 */
	protected void updateMemberFormula(HspMember member) throws Throwable {
		deleteMemberFormula(member);
		addMemberFormula(member);
	}

	/**
	 * Delete the member formula.
	 * 
	 * @param member
	 * @throws Throwable
	 */
	private void deleteMemberFormula(HspMember member) throws Throwable {
		int rowsDeleted = 0;
		HspMemberPTProps prop = new HspMemberPTProps();
		prop.setMemberId(member.getId());
		prop.setPlanType(0);

		// delete all plantype based formula entries of the member
		Object[] params2 = { idToInteger(member.getId()) };
		// One statement removes the rows of every plan type for the member.
		rowsDeleted = executeUpdate("SQL_DELETE_MEMBER_FORMULA", params2);
		if(rowsDeleted > 0) {
			// The deleted events come from the mbrProps parameter, not from the rows removed, so
			// without that parameter no events are raised.
			Vector<HspMemberPTProps> props = (Vector) getParameter("mbrProps");
			if(props != null) {
				for(int i = 0; i < props.size(); i++) {
					HspMemberPTProps ptProp = props.get(i);
					addChangeEvent(new HspChangeEvent(HspMemberPTProps.class, ptProp, HspChangeEvent.ACTION_DELETED));
				}
			}
		}
	}
 
    /**
     * The member id is the parent key for both the on-the-fly detail and usage rows.
     */
    private void deleteMemberOnFlyDetailAndUsages( HspMember member ) throws SQLException
    {
        Object[] params = { idToInteger(member.getId()) };
        executeUpdate("SQL_DELETE_MEMBER_ON_FLY_DETAIL_FOR_PARENT", params);
        executeUpdate("SQL_DELETE_MEMBER_ON_FLY_USAGES_FOR_PARENT", params);
    }
    
    private static final String kAllPlanTypesAsString = Integer.toString(32767); 
    private static final String kSharedMemberObjectTypeAsString = Integer.toString(45); 
    private static final String kXActAddString = Integer.toString(1);
    private static final String kXActDeleteString = Integer.toString(0);
    
}

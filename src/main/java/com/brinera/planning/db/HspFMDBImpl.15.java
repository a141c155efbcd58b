package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspFormWithViewException;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCheckOutFormAction;
import com.brinera.planning.sql.actions.HspCompositeFormAction;
import com.brinera.planning.sql.actions.HspCopyIdAction;
import com.brinera.planning.sql.actions.HspFormAdHocOptionsAction;
import com.brinera.planning.sql.actions.HspFormDefAction;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {

	private MultiPartCache<HspFormMember> formMembersCache;
	private HspSecDB hspSecDB;
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
	private HspDEDB hspDEDB;

	private HspPMDB hspPMDB;
	private HspWFPrefDB wfPrefDB;
	private int sessionId = -1;

	public void addRelativeMember(HspFormCell cell, int offset, String sysMbrList,
									boolean use1stDescendant, Vector cellList, int planType,
									int sessionId) {

		if (cell == null) {
			throw new IllegalArgumentException("HspFMDBImpl.addRelativeMember requires a cell that is not null.");
		}
		HspMember	member = hspDEDB.getDimMember(cell.getDimId(), cell.getMbrId());
		if (member == null) {
			throw new RuntimeException("Unknown member: (" + cell.getDimId() + ", " + cell.getMbrId());
		}

		String mbrName = member.getMemberName();
		Vector sysCellList = new Vector(); /* list of HspFormCell built from the System Member List*/
		boolean foundMatch = false;
		int gen = -1;
		int level = -1;

		// Get generation or level from List
		if (sysMbrList == null) {
			HspFormCell rootCell = createRootCell(cell, sessionId);
			gen = member.getGeneration();
			if (gen == 0) {
				addCellIfValidPlanType(cellList, cell, planType);
			} else {
				addChildren(rootCell, sysCellList, true, gen, level, planType, null, sessionId);
			}
		} else {

			// Generations
			String[] genNames = listGenerNames(planType, cell.getDimName(), sessionId);
			if (genNames != null) {
				for (int loop1 = 0; loop1 < genNames.length; loop1++) {
					// The loop does not stop at a match. A later matching name overwrites gen and
					// expands the root again into the same list.
					if (sysMbrList.equalsIgnoreCase(genNames[loop1])) {
						foundMatch = true;
						gen = loop1;
						HspFormCell rootCell = createRootCell(cell, sessionId);
						if (gen == 0) {
							addCellIfValidPlanType(cellList, cell, planType);
						} else {
							addChildren(rootCell, sysCellList, true, gen, level, planType, null, sessionId);
						}
					}
				}
			}
			if (!foundMatch) { // search for Level
				// Levels
				String[] levelNames = listLevelNames(planType, cell.getDimName(), sessionId);
				if (levelNames != null) {
					for (int loop1 = 0; loop1 < levelNames.length; loop1++) {
						// The matched index becomes the level. addChildren rejects any level above
						// zero, so only the first level name can be used; a later match makes it
						// throw.
						if (sysMbrList.equalsIgnoreCase(levelNames[loop1])) {
							HspFormCell rootCell = createRootCell(cell, sessionId);
							level = loop1;
							addChildren(rootCell, sysCellList, true, gen, level, planType, null, sessionId);
							foundMatch = true;
						}
					}
				}
			}
			if (!foundMatch) {
				throw new IllegalArgumentException("Unknown System Member List: " + sysMbrList);
			}
		}

		// If the reference member sits above the requested generation or is not a leaf,
		String lookupName = mbrName;
		// A member above the target generation, or one that is not a leaf, has no entry of its own
		// in sysCellList. Its first or last qualifying descendant stands in for it. If it has
		// none, its own name is kept.
		if (member.getGeneration() < gen || member.getLevel() > 0) {

			// then look up its first or last matching descendant instead
			Vector descList = new Vector();
			addChildren(cell, descList, false, gen, level, planType, null, sessionId);
			if (descList.size() > 0) {
				if (use1stDescendant) {
					lookupName = ((HspFormCell)descList.elementAt(0)).getMbrName();
				} else {
					lookupName = ((HspFormCell)descList.elementAt(descList.size() -1)).getMbrName();
				}
			}
		}

		// Scan through list looking for the member we need
		foundMatch = false;
		int idx = 0;
		int mbrIdx = -1;
		int endPt = sysCellList.size()-1;
		// If no name matches, idx ends equal to the list size, so the offset is applied from one
		// past the last member.
		for (idx = 0; idx < sysCellList.size(); idx++) {
			if (lookupName.equalsIgnoreCase(((HspFormCell)sysCellList.elementAt(idx)).getMbrName())) {
				foundMatch = true;
				break;
			}
		}

		// The index wraps around the list in either direction. With 5 members, a match at 1 and an
		// offset of -3, idx becomes -2 and two backward steps give 3. With a match at 3 and an
		// offset of 4, idx becomes 7 and three forward steps give 2. Both equal (match + offset)
		// mod 5.
		if (offset < 0) {
			idx += (offset % sysCellList.size());
			mbrIdx = idx;
			for (; idx < 0; idx++) {
				if (--mbrIdx < 0) {
					mbrIdx = endPt;
				}
			}
		} else {
			idx += (offset % sysCellList.size());
			mbrIdx = idx;
			for (; idx > endPt; idx--) {
				if (++mbrIdx > endPt) {
					mbrIdx = 0;
				}
			}
		}

		// Too far away from current offset.
		if (mbrIdx < 0 ||
				mbrIdx >= sysCellList.size()) {
			Properties p = new Properties();
			p.setProperty("OFFSET", Integer.toString(offset));
			throw new HspRuntimeException("MSG_INVALID_RANGE_OFFSET", p);
		}

		HspFormCell result = (HspFormCell)sysCellList.elementAt(mbrIdx);
		copyFormCellProperties(cell, result);
		cellList.addElement(result);
	}

	/**
	 * Returns all of the descendants of the given cell.
	 *
	 * @param cell Mother cell to be expanded.
	 * @param list Out vector used to collect all of the descendants of the given cell.
	 * @param recursive Whether to expand the descendants of each child as well.
	 * @param generation Generation depth to expand. A value of -1 implies only constrain by level.
	 * @param level Level depth to expand. A value of -1 implies only constrain by generation.
	 * @param planType The type of databases that the member must be used by.
	 * @param pattern Filter used to limit member expansion to those matching the given pattern, or
	 * <tt>null</tt> if the expansion does not filter members by pattern.
	 */
	public void addChildren(HspFormCell cell, Vector list, boolean recursive,
							int generation, int level, int planType,
							String pattern, int sessionId) {
		addChildren(cell, null, list, recursive, generation, level, planType, pattern, sessionId);
	}

	public void addChildren(HspFormCell cell, HspMember member, Vector list, boolean recursive,
		   					int generation, int level, int planType,
		   					String pattern, int sessionId) {
		HspFormCell originalCell = cell;	// Preserve for post-processing

		// Only -1 (no level filter) and 0 (leaves only) are accepted.
		if (level > 0) {
			throw new RuntimeException("Unable to evaluate members at level " + level + ".  This is only allowed on level zero members.");
		}
		
		if (cell == null || list == null) {
			return;
		}

		int parentId = cell.getMbrId();
		String dimName = cell.getDimName();
		int dimId = cell.getDimId();
		double ordinal = cell.getOrdinal();
		String parentName = cell.getName();
		int childRelativeGen = 0;

		// Only set the child HspFormCell objects' query generation
		// if we are not filtering using level or generation.

		if (pattern == null &&
			level == -1 &&
			generation == -1) {

			childRelativeGen = cell.getQueryGeneration() + 1;
		}

		Vector children = null;
		// On recursion the parent's HspMember is passed in, so its children come from the member
		// itself instead of another hspDEDB lookup.
		if (member == null) {
			children = hspDEDB.getChildMembers(dimId, parentId, sessionId);
		}
		else {
			children = member.getChildren();
		}

		HspMember	child = null;
		if (children != null) {
			int numChildren = children.size();
			for (int loop1 = 0; loop1 < numChildren; loop1++) {
				child = (HspMember)children.elementAt(loop1);

					if (child != null &&
						// Skip time periods of type 4 in dimension 34
						(! (dimId == 34 &&
							child instanceof HspTimePeriod &&
							((HspTimePeriod)child).getType() == 4)) &&
						// Keep only reporting currencies in dimension 37
					 	(!(dimId == 37 &&
					 		child instanceof HspCurrency &&
					 		!(((HspCurrency)child).isReportingCurrency())))) {

					 	// Weed out members of other plan types
					 	if (((child.getUsedIn() & planType) == planType) || planType <= 0) {
		
							cell = new HspFormCell(child, dimName, dimId, parentName, ordinal);
							copyFormCellProperties(originalCell, cell);
							cell.setQueryGeneration(childRelativeGen);
							// Recurse through the descendants of the current member
							// if the specified depth hasn't been hit.
		
							if (recursive &&
								(generation < 0 ||
								(child.getGeneration() < generation))) {
		
								addChildren(cell, child, list, recursive, generation, level, planType, pattern, sessionId);
							}
			
							// Add the member when it passes the level, generation and pattern filters.
							if (((level < 0 || !child.hasChildren(planType)) &&
								(generation < 0 || generation == child.getGeneration()) &&
								(pattern == null || HspUtils.essMatch(pattern, cell.getMbrName(), true)))) {
									list.addElement(cell);
							}
						}
					}
			}
		}
	}

	/**
	 * Returns all of the siblings of the given cell.
	 *
	 * @param cell Child cell to find the siblings for.
	 * @param list Out vector used to collect all of the siblings of the given cell.
	 */
	public void addSiblings(HspFormCell cell, Vector<HspFormCell> list, boolean inclusive, int planType, int sessionId) {

		if (cell == null || list == null) {
			return;
		}

		HspFormCell originalCell = cell;	// Preserve for post-processing
		int memberId = cell.getMbrId();
		int parentId = cell.getParentId();
		String dimName = cell.getDimName();
		int dimId = cell.getDimId();
		double ordinal = cell.getOrdinal();
		String parentName = cell.getParentName();

		// A cell whose member id equals the dimension id is the dimension root. It has no
		// siblings, so it is added only when inclusive is set.
		if (memberId == dimId) {
			/* If the cell is the dimension then just add that itself and return */
			if (inclusive) {
				list.addElement(cell);
			}
			return;
		}

		Vector<HspMember> siblings = hspDEDB.getChildMembers(dimId, parentId, sessionId);
		HspMember	sibling = null;

		if (siblings != null) {
			for (int loop1 = 0; loop1 < siblings.size(); loop1++) {
				sibling = siblings.elementAt(loop1);
				if (sibling != null &&
				 	// Skip time periods of type 4 in dimension 34
					(! (dimId == 34 &&
						sibling instanceof HspTimePeriod &&
						((HspTimePeriod)sibling).getType() == 4)) &&
					// Care not to add the same HspMember twice
					((inclusive) || memberId != sibling.getId()) &&
					(dimId != 37 ||
						(!(sibling instanceof HspCurrency) ||
						 (((HspCurrency)sibling).isReportingCurrency())))) {

					 	// Weed out members of other plan types
					 	if (((sibling.getUsedIn() & planType) == planType) || planType <= 0) {

							cell = new HspFormCell(sibling, dimName, dimId, parentName, ordinal);
							copyFormCellProperties(originalCell, cell);
								list.addElement(cell);
						}
				}
			}
		}
	}

	/**
	 * Returns the members of the given form, dropping those that are missing
	 * or not used in the form's plan type.
	 *
	 * @return Vector of the HspFormMember objects for the form.
	 */
	@Override
	public Vector<HspFormMember> getFormMembers(int formId, int sessionId) {

		hspStateMgr.verify(sessionId);
		Vector<HspFormMember> formMembers = formMembersCache.getUnfilteredCache(new String[] {Integer.toString(formId), Integer.toString(formId), Integer.toString(formId)});

		if (formMembers != null) {

			// Removing an element shifts the rest left, so m steps back to revisit the same index.
			for (int m = 0; m < formMembers.size(); m++) {

				HspFormMember fm = formMembers.elementAt(m);
				if (fm == null) {

					formMembers.removeElementAt(m);
					m--;
				}

				else {

					boolean isAttribute = fm.IsItAttrib();

					// Attribute members are kept without any dimension or plan-type check.
					if (!isAttribute) {

						HspMember mem = hspDEDB.getDimMember(fm.getDimId(), fm.getMbrId());
						if (mem != null) {

							int usedIn = mem.getUsedIn();

							// Here any overlap with the form's plan type keeps the member, unlike
							// the all-bits test in addChildren. When the form is missing, the plan
							// type is 0 and every non-attribute member is dropped.
							if ((usedIn & getPlanType(formId, sessionId)) == 0) {

								formMembers.removeElementAt(m);
								m--;
							}
						}

						else {

							// Members that no longer exist in their dimension are dropped.
							formMembers.removeElementAt(m);
							m--;
						}
					}
				}
			}
		}

		return formMembers;
	}

	/**
	 * Returns 0 when the form cannot be found.
	 */
	private int getPlanType(int formId, int sessionId) {

		int planType = 0;
		HspForm frm = getForm(formId, sessionId);

		if (frm != null) {

			planType = frm.getPlanType();
		}

		return planType;
	}
	/**
	 * Gets all Annotations for a specific form.
	 *
	 * @param formId  ID of the form whose annotations are to be retrieved.
	 * @param sessionId  The active session id of the user.
	 * @return Vector of all annotations for all periods and members of the specified form.
	 */
	public Vector<HspAnnotation> getFormInstructions(int formId, int sessionId) {

		hspStateMgr.verify(sessionId);
		return hspPMDB.getAnnotations(formId, sessionId);
	}

    /**
	 * Retrieves a HspFormDef object from the form manager/repository.
	 *
	 * @param formName Name of the requested form.
	 * @return The <tt>HspFormDef</tt> object or null if not found.
	 */
	public HspFormDef getFormDef(String formName, int sessionId) {

		hspStateMgr.verify(sessionId);
		HspForm hspForm = getForm(formName, sessionId);

		if (hspForm != null) {

			int formId = hspForm.getId();
    		HspFormDef formDef = new HspFormDef(hspForm,
												getFormMembers(formId, sessionId),
												getFormCalcs(formId, sessionId),
												getFormAttributes(formId, sessionId),
												getContextMenus(formId, sessionId),
												getFormVariables(formId, sessionId),
												getFormInstructions(formId, sessionId),
												getDataValidationsForEditing(formId, sessionId));
			return formDef;
		} else {
			return null;
		}
	}

	@Override
	public HspFormDef getFormDef(int formId, int sessionId) {

		hspStateMgr.verify(sessionId);
		HspForm hspForm = getForm(formId, sessionId);
		if (hspForm != null) {
    		HspFormDef formDef = new HspFormDef(hspForm,
				  								getFormMembers(formId, sessionId),
				  								getFormCalcs(formId, sessionId),
								  				getFormAttributes(formId, sessionId),
				  								getContextMenus(formId, sessionId),
				  								getFormVariables(formId, sessionId),
				  								getFormInstructions(formId, sessionId),
				  								getDataValidationsForEditing(formId, sessionId));
			return formDef;
		} else {
			return null;
		}
	}

	/**
	 * Retrieves a HspCompositeForm object from the form manager/repository.
	 *
	 * @param formId form ID of the requested form.
	 * @return The <tt>HspCompositeForm</tt> object.
	 */
	@Override
	public HspCompositeForm getCompositeFormForEditing(int formId, int sessionId) {

		hspStateMgr.verify(sessionId);
		HspCompositeForm hspForm = getCompositeFormInternal(formId, sessionId);
		if (hspForm != null) {

			// The lock is taken only when the form exists, and before its calcs and instructions
			// are loaded.
			acquireLock(formId, sessionId);
			fillCompositeFormProperties(hspForm);
		}
		return hspForm;
	}

	private void fillCompositeFormProperties(HspCompositeForm hspForm) {

		hspForm.setCalcScripts(getFormCalcs(hspForm.getId(), false, sessionId));
		Vector<HspAnnotation> formInstructions = getFormInstructions(hspForm.getId(), sessionId);
		// Only the first annotation is kept as the composite form's instructions.
		if (formInstructions != null && formInstructions.size() > 0) {
			hspForm.setInstructions(formInstructions.firstElement());
		}
	}

/**
	 * Retrieves a HspFormDef object from the form manager/repository for the
	 * purposes of editing.
	 *
	 * @param formId form ID of the requested form.
	 * @return A fully instantiated <tt>HspFormDef</tt> object or null if not
	 * found.
	 */
	@Override
	public HspFormDef getFormDefForEditing(int formId, int sessionId) {

		hspStateMgr.verify(sessionId);
		HspForm hspForm = getForm(formId, sessionId);

		if (hspForm != null) {

			// The lock is taken before any part of the definition is read, so the pieces are
			// loaded while the form is held.
			acquireLock(formId, sessionId);
			Vector<HspFormMember> formMembers = getFormMembers(formId, sessionId);
			Vector<HspFormCalc> formCalcs = getFormCalcs(formId, sessionId);
			Vector<HspFormAttribute> formAttributes = getFormAttributes(formId, sessionId);
			Vector<HspFormContextMenu> contextMenus = getContextMenus(formId, sessionId);
			Vector<HspFormVariable> formVariables = getFormVariables(formId, sessionId);
			Vector<HspAnnotation> formInstructions = getFormInstructions(formId, sessionId);

			HspFormDef formDef = new HspFormDef(hspForm, formMembers, formCalcs, 
											  	formAttributes, contextMenus, 
											  	formVariables, formInstructions,getDataValidationsForEditing(formId, sessionId));
			return formDef;
		} else {
			return null;
		}
	}

	@Override
	public void validateFormDef(HspFormDef formDefinition, int sessionId) throws InvalidFormException {

		HspForm formDetails = null;
		// A null definition or a null base form is accepted without any check.
		if (formDefinition != null) {

			formDetails = formDefinition.getBaseForm();
			if (formDetails != null) {

				int planType = formDetails.getPlanType();
				Vector formMembers = null;
				formMembers = formDefinition.getAllMembers();

				verifyFormMembersContainAllDimensions(planType, formMembers, sessionId);
			}
		}
	}

	@Override
	public HspFormDef createFormDef(boolean multiCurrency, int sessionId) {

		hspStateMgr.verify(sessionId);
		HspForm hspForm = new HspForm();
		hspForm.setObjectType(7);
		// Set default plan type to first cube.
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		// The new form takes its plan type from the first cube, so at least one cube must exist.
		if (cubes == null || cubes.isEmpty()) {
			throw new IllegalStateException("Unable to create a form as no cubes exist.");
		} else {
			HspCube defaultCube = cubes.get(0);
			hspForm.setPlanType(defaultCube.getPlanType());
		}
		
		if (hspForm != null) {
    		HspFormDef formDef = new HspFormDef(hspForm,
				  								hspDEDB.getBaseDimensions(hspForm.getPlanType(),
			 			 														sessionId));
			if (formDef != null) {

				formDef.addDefaultCalcs(multiCurrency);
			}

			return formDef;
		} else {
			return null;
		}
	}

	@Override
	public HspFormDef getFormDef(int sessionId) {
		return createFormDef(false, sessionId);
	}

	/**
	 * Method for adding a Composite Form.
	 *
	 * @param form Designate the <tt>HspCompositeForm</tt> representing the form.
	 */
	@Override
	public void addCompositeForm(HspCompositeForm form, int sessionId)
		throws Exception {

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// The user id is set on the form before its action is queued.
		form.setUserId(hspStateMgr.getUserId(sessionId));
		actionSet.addAction(new HspCompositeFormAction(), 0, form);
		actionSet.doActions();

		// Make sure we keep a lock on the form we've just created.
		acquireLock(form.getId(), sessionId);
	}

	/**
	 * Method for update a Composite Form.
	 *
	 * @param form Designate the <tt>HspCompositeForm</tt> representing the form.
	 * @param disregardCheckoutForms <tt> false </tt> throws the HspCheckOutFormException if there are
	 * any checkOut forms chosen for the form that is being updated.<br/>
	 * <tt> true </tt> greedily tries to update the form regardless of the 
	 * checkout information available in the repository.
	 */
	@Override
	public void updateCompositeForm(HspCompositeForm form, boolean disregardCheckoutForms, int sessionId)
		throws Exception {

		// Only the first checkout found is reported in the exception. A true flag skips this check
		// entirely.
		if (disregardCheckoutForms == false) {

			// The checkout check runs before the session is verified.
			Vector<HspFormCheckOut> formCheckOuts = getFormCheckOutsForForm(form.getIdForCache(), sessionId);
			if (formCheckOuts != null) {

				Iterator<HspFormCheckOut> checkOutsItor = formCheckOuts.iterator();
				if (checkOutsItor.hasNext()) {

					HspFormCheckOut checkOutFormObj = checkOutsItor.next();
					throw new HspCheckOutFormException(checkOutFormObj.getFormId(), checkOutFormObj.getUserId());
				}
			}
		}

		hspStateMgr.verify(sessionId);
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspCompositeFormAction(), 1, form);
		actionSet.doActions();
	}

	/**
	 * Deletes a HspCompositeForm object from the repository.
	 *
	 * @param form The <tt>HspCompositeForm</tt> object to be deleted.
	 */
	@Override
	public void deleteCompositeForm(HspCompositeForm form, int sessionId)
		throws Exception {

		deleteCompositeForm(form, false, false, sessionId);
	}

	/**
	 * Deletes a HspCompositeForm object from the repository.<br>
	 * When <tt>deleteCheckouts</tt> is <tt>true</tt> forces the delete operation by reseting checked out form info
	 * of all the users. <br>
	 * When <tt>deleteVmo</tt> is <tt>true</tt> forces the delete operation by deleting all the vmos referenced
	 * to this form. <br>
	 * When <tt>deleteCheckouts</tt> is <tt>false</tt> does not delete this form, if the form is associated
	 * with any of the checked out forms. Throws <tt>HspCheckOutFormException</tt> in this case.
	 * When <tt>deleteVmo</tt> is <tt>false</tt> does not delete this form, if the form is associated
	 * with any of the vmos. Throws <tt>HspFormWithViewException</tt> in this case.
	 * @param form The <tt>HspCompositeForm</tt> object to be deleted.
	 * @param deleteCheckouts When <tt>true</tt> forces the delete operation.
	 * @param deleteVmo When <tt>true</tt> forces the delete operation.
	 */
	@Override
	public void deleteCompositeForm(HspCompositeForm form, boolean deleteCheckouts, boolean deleteVmo, int sessionId)
		throws Exception {

		// The user is looked up before the null check on form. Every queued action runs under this
		// user in a single doActions call.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		if (form == null) {
			throw new IllegalArgumentException("The form object is null");
		}

		// Lock the form before removing it.
		acquireLock(form.getId(), sessionId);
		form.setUserId(hspStateMgr.getUserId(sessionId));

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		Vector<HspFormCheckOut> formCheckOuts = getFormCheckOutsForForm(form.getIdForCache(), sessionId);

		// Checkout removals are queued ahead of the form delete, so they run first in the same
		// action set.
		if (deleteCheckouts == true) {

			// Force the check outs
			if (formCheckOuts != null) {

				Iterator<HspFormCheckOut> itor = formCheckOuts.iterator();
				while (itor.hasNext()) {

					HspFormCheckOut formCheckedOutObj = itor.next();
					actionSet.addAction(new HspCheckOutFormAction(), 2, formCheckedOutObj);
				}
			}
		}
		else {

			// throw an exception if the form is checked out for any user.
			if (formCheckOuts != null) {

				Iterator<HspFormCheckOut> checkOutsItor = formCheckOuts.iterator();
				if (checkOutsItor.hasNext()) {

					HspFormCheckOut checkOutFormObj = checkOutsItor.next();
					throw new HspCheckOutFormException(checkOutFormObj.getFormId(), checkOutFormObj.getUserId());
				}
			}
		}

		Vector formVMOs = wfPrefDB.getVMOsForForm(form.getIdForCache(), sessionId);
		// Only users with role 0 handle the view map objects that reference the form.
		if (user.getUserRole() == 0) {

			if (deleteVmo == true) {

				if (formVMOs != null) {

					Iterator formVmoItor = formVMOs.iterator();
					while (formVmoItor.hasNext()) {

						HspViewMapObject vmo = (HspViewMapObject)formVmoItor.next();
						// The form id is cleared on a copy made by cloneForUpdate, not on the
						// object returned by wfPrefDB.
						vmo = (HspViewMapObject)vmo.cloneForUpdate();
						vmo.setFormId(0);
						deleteVMOsForForm(vmo, actionSet);
					}
				}
			}
			else {

				if (formVMOs != null) {

					Iterator vmoItor = formVMOs.iterator();
					if (vmoItor.hasNext()) {

						HspViewMapObject vmo = (HspViewMapObject)vmoItor.next();
						throw new HspFormWithViewException(vmo.getFormId(), vmo.getUserId());
					}
				}
			}
		}

		// The form delete is queued last, after any checkout and view actions.
		actionSet.addAction(new HspCompositeFormAction(), 2, form);
		actionSet.doActions();
		releaseLock(form.getId(), sessionId);
	}

	/**
	 * Method for adding a Form.
	 *
	 * @param formDef Designate the <tt>HspFormDef</tt> representing the form.
	 */
	@Override
	public void addForm(HspFormDef formDef, int sessionId)
		throws Exception {

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		formDef.setUserId(hspStateMgr.getUserId(sessionId));
		// processReportDimsForFormDef may return a different definition, so the result replaces
		// formDef before it is queued.
		formDef = processReportDimsForFormDef(formDef, sessionId);

		actionSet.addAction(new HspFormDefAction(), 0, formDef);

		// Add the adhoc options
		if (formDef != null) {

			HspForm form = formDef.getBaseForm();
			if (form != null) {

				HspFormAdHocOptions adHocOptions = form.getAdHocOptions();
				if (adHocOptions != null) {

					// This copy action is queued before the ad hoc options add. The same DualVal
					// holds both the options and the form.
					actionSet.addAction(new HspCopyIdAction("objectId", "objectId"), Integer.MAX_VALUE, new DualVal(adHocOptions, form));
					actionSet.addAction(new HspFormAdHocOptionsAction(), 0, adHocOptions);
				}
			}
		}

		actionSet.doActions();

		// Make sure we keep a lock on the form we've just created.
		acquireLock(formDef.getBaseForm().getId(), sessionId);
	}
}

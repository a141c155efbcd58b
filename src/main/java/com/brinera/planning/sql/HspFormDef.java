/*
 * Holds one editable form layout: the form returned by cloneForUpdate, the dimensions placed on
 * four axes (0 POV, 1 Page, 2 Rows, 3 Columns), and the members chosen per dimension at each
 * numbered location, where location 1 is the default segment shared by every axis. Initialize
 * groups a flat member list into locationDimensionArray (axis order) and membersHash (Double
 * location to Integer dimension id to member vector). Editing methods change both structures
 * together and set memberRelatedChanges, and resetMembersList flattens the hash back into a list.
 * Display bitmasks and segment sizes live in separate tables. Moving or deleting segments also
 * rewrites formula references and data validation rule locations.
 */
package com.brinera.planning.sql;

import com.brinera.planning.Auditable;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspFormMemberComparator;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVFormulaParseHelper;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.fr_grammar.ParseException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.DualFieldKeyDef;
import com.brinera.planning.sql.keydef.FieldKeyDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// Base object for all nested aspects of a form
/**
This object is a base object for all nested aspects of a form. It encapsulates a form
as a single unit of information.<br>
<br>
<code>
<pre>
public class HspFormDef
{
.
.
}
</pre>
</code>
<H5>Usage</H5>
<UL>
<li>HspFormDef (encapsulates the baseForm, and all nested properties,<br>
						such as formMembers, formCalcs, formAttributes etc.)
	<ul>
	<li>HspForm </li><br>
	<li>HspFormMember (Vector) </li><br>
	<li>HspFormCalc (Vector) </li><br>
	<li>HspFormAttribute (Vector) </li><br>
	<li>HspContextMenuDef (Vector) </li><br>
	<li>HspAnnotation </li><br>
	<li>HspUserVariable (Vector) </li><br>
	</ul>
</li>
</UL>
*/
public class HspFormDef extends ReadOnlyCachedObject implements Auditable
{
  /**
   * Shared by every instance; used to log parse failures in formula handling and to print the
   * member outline at finer level.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

  /**
  Creates the form def from a copy of the given form and initializes it.
  */
	public HspFormDef(HspForm hspForm)
	{
		// Keeps the result of cloneForUpdate rather than the argument itself. A null argument
		// fails here with a NullPointerException, before Initialize can run its own null check.
		this.hspForm = (HspForm)(hspForm.cloneForUpdate());
		// With every vector null, neither the location array nor the members hash gets filled.
		// Axis getters such as getPOVDimensions index the array directly, so they need a later
		// initializeFormDef call that supplies members or base dimensions.
		Initialize(null, null, null, null, null, null, null, null);
	}

	/**
	 * Passes only the base dimensions. Initialize then puts every one of them on the POV axis and
	 * gives each an empty slot under the default location 1.
	 */
	public HspFormDef(HspForm hspForm, Vector baseDimensions)
	{
		this.hspForm = (HspForm)(hspForm.cloneForUpdate());
		Initialize(null, null, null, null, null, null, baseDimensions,null);
	}
	
	/**
	 * Replaces formCalcs outright, so any calcs already set are dropped. With multiCurrency the
	 * result is [CURRENCY, DEFAULT]; without it, the result is [DEFAULT]. Nothing happens while
	 * hspForm is null.
	 */
	public void addDefaultCalcs(boolean multiCurrency)
	{
		if (hspForm != null)
		{
			Vector v = new Vector();
			HspFormCalc c = null;
			if (multiCurrency)
			{
				c = new HspFormCalc();
				// The two default calcs are told apart by cache id: 0 for CURRENCY and 1 for
				// DEFAULT.
				c.setIdForCache(0);
				c.setFormId(this.hspForm.getId());
				c.setPlanType(this.hspForm.getPlanType());
				c.setCalcName("CURRENCY");
				v.add(c);
			}
				// The DEFAULT calc is built whether or not multiCurrency is set, and it always
				// goes last in the vector.
				c = new HspFormCalc();
				c.setFormId(this.hspForm.getId());
				c.setPlanType(this.hspForm.getPlanType());
				c.setCalcName("DEFAULT");
				c.setIdForCache(1);
				v.add(c);
			
			// Installs the new vector as the form's calc list, replacing the previous one.
			this.setCalcScripts(v);
		}
	}

	/**
  Instantiates the form object and initializes the form fields (like
  formMembers, formUserVar etc.) from the vectors passed as parameters.
*/
	public HspFormDef(
		HspForm hspForm,
		Vector hspFormMembers,
		Vector hspFormCalcs,
		Vector hspFormAttributes,
		Vector hspContextMenus,
		Vector hspFormVariables,
		Vector hspFormInstructions,
		Vector<HspDVRule> dvRules)
	{
		// Full constructor. The member vector is turned into the axis array and members hash, and
		// the other vectors are stored as given.
		this.hspForm = (HspForm)(hspForm.cloneForUpdate());
		this.Initialize(hspFormMembers, hspFormCalcs, hspFormAttributes, hspContextMenus, hspFormVariables, hspFormInstructions,null,dvRules);
	}

	/**
	Builds the location dimension array and the members hash from the form members,
	or prefills them from the base dimensions when there are no members.
*/
	private void Initialize(
		Vector hspFormMembers,
		Vector hspFormCalcs,
		Vector hspFormAttributes,
		Vector hspContextMenus,
		Vector hspFormVariables,
		Vector hspFormInstructions,
		Vector baseDimensions,
		Vector<HspDVRule> dvRules)
	{

		// hspForm has already been set by the constructor, so this branch is skipped only if
		// cloneForUpdate returned null.
		if (this.hspForm != null)
		{
			// Must be assigned before initDimProperties, which reads formMembers to seed the
			// property tables.
			this.formMembers = hspFormMembers;

			// Seeds dimension and location display properties from the first member seen for each
			// dimension and for each axis and location pair.
			this.initDimProperties();

			// When members are present, baseDimensions are ignored. The axis array is built from
			// the location-1 members only, while the hash takes members from every location.
			if (hspFormMembers != null && hspFormMembers.size() > 0)
			{
				// Build the dimension Array
				this.BuildDimensionArray();
				// Build the Members hash
				this.BuildMembersHash();
			}
			else
			{
				// Prefill members hash
				if (baseDimensions != null)
				{
					// With no members, every base dimension lands on the POV axis and gets an
					// empty slot at location 1, so later addMembers calls have a vector to append
					// to.
					this.preFillMembersHash(baseDimensions);
					this.preFillLocDimArray(baseDimensions);
				}
			}

			// These vectors are stored by reference. Later edits made through this object or by
			// the caller are visible to both.
			this.formCalcs = hspFormCalcs;
			this.formAttributes = hspFormAttributes;

			this.contextMenus = hspContextMenus;
			this.dynamicUserVariables = hspFormVariables;
			// Also drops any built cache, so the next rule lookup rebuilds it from these rules.
			this.setDataValidationRules(dvRules);

			// The initialization routine expects a vector for the annotation. So,
			// we will handle it here.

			if (hspFormInstructions != null && hspFormInstructions.size() > 0)
			{
				// a form can only have one annotation!
				this.hspAnnotation = (HspAnnotation)hspFormInstructions.elementAt(0);
			}
		}
		else
		{
			// Reached only when the cloned form is null.
			throw new RuntimeException("Form Object is Null");
		}
	}
	
	public boolean massAllocateEnabled()
	{
		if (hspForm == null) 
			throw new IllegalStateException("form is null");
		return hspForm.massAllocateEnabled();
	}
	
	public boolean gridSpreadEnabled()
	{
		if (hspForm == null) 
			throw new IllegalStateException("form is null");
		return hspForm.gridSpreadEnabled();
	}
	
	public boolean cellLevelDocEnabled()
	{
		if (hspForm == null) 
			throw new IllegalStateException("form is null");
		// Cell-level documents are reported through the form's cellAttachEnabled flag.
		return hspForm.cellAttachEnabled();
	}

	/*
		Builds the location dimension Array
	*/
	private void BuildDimensionArray()
	{
		// The field starts as an empty Vector. It is null only if something replaced it, so an
		// empty array passes this check.
		if (locationDimensionArray == null) throw new RuntimeException("Location Array Empty");

		if (formMembers != null && formMembers.size() > 0)
		{
			Vector location1Vector = new Vector();
			Vector location2Vector = new Vector();
			Vector location3Vector = new Vector();
			Vector location4Vector = new Vector();

			// Only location-1 members decide axis placement. layoutType 0..3 picks the axis,
			// repeated dimension ids are kept once, and first appearance sets the order. For
			// example, location-1 row members for dims 7, 7, 4 give the rows vector [7, 4]. Layout
			// types outside 0..3 are ignored.
			for (int loop1 = 0; loop1 < formMembers.size(); loop1++)
			{

				HspFormMember fm = (HspFormMember)formMembers.elementAt(loop1);

				// The dimension id is boxed as Integer; contains and later lookups depend on
				// Integer equality.
				if (fm != null && fm.getLocation() == 1)
				{
					Integer intDimId = new Integer(fm.getDimId());

					if (fm.getLayoutType() == 0)
					{
						if (!location1Vector.contains(intDimId))
							location1Vector.addElement(intDimId);
					}
					else
					if (fm.getLayoutType() == 1)
					{
						if (!location2Vector.contains(intDimId))
							location2Vector.addElement(intDimId);
					}
					else
					if (fm.getLayoutType() == 2)
					{
						if (!location3Vector.contains(intDimId))
							location3Vector.addElement(intDimId);
					}
					else
					if (fm.getLayoutType() == 3)
					{
						if (!location4Vector.contains(intDimId))
							location4Vector.addElement(intDimId);
					}
				}
			}

			// The ordering of the location vectors is important
			locationDimensionArray.insertElementAt(location1Vector, 0);
			// Insertion at 1..3 lands on the intended index only if the array starts empty. For
			// that reason initializeFormDef replaces the array before calling Initialize.
			locationDimensionArray.insertElementAt(location2Vector, 1);
			locationDimensionArray.insertElementAt(location3Vector, 2);
			locationDimensionArray.insertElementAt(location4Vector, 3);
		}
	}

	/*
	builds the members hash
	*/
	private void BuildMembersHash()
	{
		// Like the location array, the hash starts non-null, so this check only catches a field
		// replaced with null.
		if (membersHash == null) throw new RuntimeException("Members Hash Empty");

		if (formMembers != null && formMembers.size() > 0)
		{
			HspFormMember fm = null;
			// Every member is filed, not only location 1. The key is the location as a Double,
			// then the dimension id as an Integer. Lookups elsewhere must box the same way,
			// because an Integer 1 key never equals a Double 1.0 key in a Hashtable.
			for (int loop1 = 0; loop1 < formMembers.size(); loop1++)
			{
				fm = (HspFormMember)formMembers.elementAt(loop1);
				if (fm != null)
				{
					Double location = new Double(fm.getLocation());
					// HspCSM.expandHashTree is relied on to return the nested table stored under
					// this location, with the class argument naming the type expected there.
					Hashtable subHash = (Hashtable)HspCSM.expandHashTree(membersHash, location, Hashtable.class);

					Integer dimensionId = new Integer(fm.getDimId());
					Vector subVector = (Vector)HspCSM.expandHashTree(subHash, dimensionId, Vector.class);

					subVector.addElement(fm);
				}
			}
		}
   }

	/**
	 * Creates the default location 1.0 entry and, through expandHashTree, a slot for every base
	 * dimension under it. addMembers throws "Dimension not found" when such a slot is absent.
	 */
	private void preFillMembersHash(Vector baseDimensions)
	{
		if (membersHash == null) membersHash = new Hashtable();

		Double location = new Double(1);
		Hashtable subHash = (Hashtable)HspCSM.expandHashTree(membersHash, location, Hashtable.class);

		if (baseDimensions != null && baseDimensions.size() > 0)
		{
         for (int loop = 0; loop < baseDimensions.size(); loop++)
         {
            HspDimension dimension = (HspDimension)baseDimensions.elementAt(loop);

            Integer intDimId = new Integer(dimension.getDimId());
            // The returned vector is not used here; the call is made so the dimension's slot
            // exists under location 1.
            Vector subVector = (Vector)HspCSM.expandHashTree(subHash, intDimId, Vector.class);
			}
		}
   }

	/**
	 * Places every base dimension on the POV axis in the order given. Page, Rows and Columns start
	 * empty, and all four vectors are inserted so that indexes 0..3 exist.
	 */
	private void preFillLocDimArray(Vector baseDimensions)
	{
		if (locationDimensionArray == null) locationDimensionArray = new Vector();

		Vector location1Vector = new Vector();
		Vector location2Vector = new Vector();
		Vector location3Vector = new Vector();
		Vector location4Vector = new Vector();

		if (baseDimensions != null && baseDimensions.size() > 0)
		{
			// Each base dimension contributes its id as an Integer, so later contains checks match
			// the ids stored by BuildDimensionArray.
			for (int loop = 0; loop < baseDimensions.size(); loop++)
			{
				HspDimension dimension = (HspDimension)baseDimensions.elementAt(loop);

				Integer intDimId = new Integer(dimension.getDimId());
				location1Vector.addElement(intDimId);
			}
		}

		// The ordering of the location vectors is important
		locationDimensionArray.insertElementAt(location1Vector, 0);
		locationDimensionArray.insertElementAt(location2Vector, 1);
		locationDimensionArray.insertElementAt(location3Vector, 2);
		locationDimensionArray.insertElementAt(location4Vector, 3);
	}

	/**
	Adds the specified dimension to the specified axis (0 = POV, 1 = Page, 2 = Rows, 3 = Cols)
	@exception IllegalArgumentException. Dimension Exists already, Invalid Axis   specified
	*/
	public void addDimension(int axis, int dimensionId)
	{
		// Only the four axis indexes are accepted: 0 POV, 1 Page, 2 Rows, 3 Columns.
		if (axis != 2 && axis != 3 && axis != 0 && axis != 1) throw new IllegalArgumentException("Invalid Axis");

		if (membersHash == null && membersHash.size() == 0) throw new RuntimeException("Members Hash Empty");

		if (locationDimensionArray == null && locationDimensionArray.size() == 0) throw new RuntimeException("Location Array Empty");

		Integer intDimId = new Integer(dimensionId);
		Double dDefLoc = new Double(1);

		memberRelatedChanges = true;

		// elementAt throws ArrayIndexOutOfBoundsException when the array holds fewer than axis + 1
		// vectors, for example on a form built with no members and no base dimensions.
		Vector tempVector = (Vector)locationDimensionArray.elementAt(axis);

		if (tempVector != null)
		{
			// A dimension may sit on only one axis. The check scans all four vectors, not just the
			// target axis.
			if (isDimensionAddedAlready(dimensionId)) throw new IllegalArgumentException("Dimension Exists already");

			tempVector.addElement(intDimId);
		}
		else //elementAt null
		{
			Vector tempSubVector = new Vector();
			tempSubVector.addElement(intDimId);
			locationDimensionArray.insertElementAt(tempSubVector, axis);
		}

		Double dLocation = new Double(0);

		// AXIS specific stuff will go here
		if (axis == 2 || axis == 3)
		{
			//  In case of Row/Column axis, The members of the dimension exist for all locations
			Enumeration keyEnum = membersHash.keys();

			// A new row or column dimension gets an entry at every existing location of that axis.
			// Location 1 always counts as both a row and a column location, so it is included. The
			// dimension was already appended to the axis vector, so isRowLocation and
			// isColLocation see it.
			while (keyEnum.hasMoreElements())
			{
				dLocation = (Double)keyEnum.nextElement();

				Hashtable subHash = (Hashtable)membersHash.get(dLocation);

				if (subHash != null)
				{
					// Locations belonging only to the other axis are skipped. For example, a
					// column-only location 4 gets no slot for a new row dimension.
					if ((axis == 2 && isRowLocation((int)dLocation.doubleValue())) || (axis == 3 && isColLocation((int)dLocation.doubleValue())))
					{
						Vector subVector = (Vector)HspCSM.expandHashTree(subHash, intDimId, Vector.class);
					}
				}
			}
		}
		else
			if (axis == 0 || axis == 1)
			{
				// POV and Page dimensions exist only under the default location 1. If that
				// location is missing, the dimension has already been put on the axis vector when
				// this exception is thrown.
				Hashtable subHash = (Hashtable)membersHash.get(dDefLoc);

				if (subHash == null) throw new RuntimeException("Default Location not found");
				Vector subVector = (Vector)HspCSM.expandHashTree(subHash, intDimId, Vector.class);
			}
	}

	/**
	  Inserts the specified dimension to the specified axis (0 = POV, 1 = Page, 2 = Rows, 3 = Cols)
	  at specified position
	  @exception IllegalArgumentException. Dimension Exists already, Invalid Axis   specified
	*/
   public void insertDimension(int axis, int dimensionId, int insertAt)
	{
		// Same checks and hash updates as addDimension, but the dimension is placed at a chosen
		// index, so the ordinals of later dimensions shift.
		if (axis != 2 && axis != 3 && axis != 0 && axis != 1) throw new IllegalArgumentException("Invalid Axis");

		if (membersHash == null && membersHash.size() == 0) throw new RuntimeException("Members Hash Empty");

		if (locationDimensionArray == null && locationDimensionArray.size() == 0) throw new RuntimeException("Location Array Empty");

		Integer intDimId = new Integer(dimensionId);
		Double dDefLoc = new Double(1);

		memberRelatedChanges = true;

		Vector tempVector = (Vector)locationDimensionArray.elementAt(axis);

		if (tempVector != null)
		{
			if (isDimensionAddedAlready(dimensionId)) throw new IllegalArgumentException("Dimension Exists already");

			// An index past the end appends. With rows [A, B], insertAt 5 gives [A, B, X], and
			// insertAt 0 gives [X, A, B].
			if (insertAt >= tempVector.size())
			{
				tempVector.addElement(intDimId);
			}
			else
			{
				tempVector.insertElementAt(intDimId, insertAt);
			}
		}
			else //elementAt null
		{
			Vector tempSubVector = new Vector();
			tempSubVector.addElement(intDimId);
			locationDimensionArray.insertElementAt(tempSubVector, axis);
		}

      Double dLocation = new Double(0);

		// AXIS specific stuff will go here
		if (axis == 2 || axis == 3)
      {
			//  In case of Row/Column axis, The members of the dimension exist for all locations
			Enumeration keyEnum = membersHash.keys();

			while (keyEnum.hasMoreElements())
         {
				dLocation = (Double)keyEnum.nextElement();

				Hashtable subHash = (Hashtable)membersHash.get(dLocation);

				if (subHash != null)
				{
					if ((axis == 2 && isRowLocation((int)dLocation.doubleValue())) || (axis == 3 && isColLocation((int)dLocation.doubleValue())))
					{
						Vector subVector = (Vector)HspCSM.expandHashTree(subHash, intDimId, Vector.class);
						// Members of dimensions that moved one place right must get new 1-based
						// ordinals. RecalculateOrdinals throws IllegalArgumentException if any row
						// dimension has no slot at this location.
						RecalculateOrdinals((int)dLocation.doubleValue(), axis);
					}
				}
			}
		}
		else
			if (axis == 0 || axis == 1)
			{
				Hashtable subHash = (Hashtable)membersHash.get(dDefLoc);

				if (subHash == null) throw new RuntimeException("Default Location not found");
				Vector subVector = (Vector)HspCSM.expandHashTree(subHash, intDimId, Vector.class);
				// Ordinals at the default location are recomputed for the POV or Page axis the
				// dimension joined.
				RecalculateOrdinals((int)dDefLoc.doubleValue(), axis);
			}
	}

	/**
	  Deletes the specified dimension from its axis
	  @exception IllegalArgumentException. Dimension Does not exist
	*/
	public void deleteDimension(int dimensionId)
	{
		if (membersHash == null && membersHash.size() == 0) throw new RuntimeException("Members Hash Empty");

		if (locationDimensionArray == null && locationDimensionArray.size() == 0) throw new RuntimeException("Location Array Empty");

		// The axis is looked up, not passed in. A dimension that is on no axis is rejected below.
		int axis = getAxisForDimensionId(dimensionId);

		if (axis == -1) throw new IllegalArgumentException("Dimension Not found");

		Integer intDimId = new Integer(dimensionId);
		Double dDefLoc = new Double(1);

		memberRelatedChanges = true;

		Vector tempVector = (Vector)locationDimensionArray.elementAt(axis);

		if (tempVector != null)
		{
			// Removes the Integer id from its axis vector; the remaining dimensions close the gap.
			tempVector.removeElement(intDimId);

          // AXIS specific stuff will go here
			if (axis == 2 || axis == 3)
			{
				Double dLocation = new Double(0);

				//  In case of Row/Column axis, The members of the dimension exist for all locations
				Enumeration keyEnum = membersHash.keys();

				while (keyEnum.hasMoreElements())
				{
					dLocation = (Double)keyEnum.nextElement();

					Hashtable subHash = (Hashtable)membersHash.get(dLocation);

					if (subHash != null)
					{
						// Every row (or column) location drops the whole member vector of the
						// dimension, and the ordinals of the remaining dimensions are recomputed.
						if ((axis == 2 && isRowLocation((int)dLocation.doubleValue())) || (axis == 3 && isColLocation((int)dLocation.doubleValue())))
						{
							subHash.remove(intDimId);
                     RecalculateOrdinals((int)dLocation.doubleValue(), axis);
						}
					}
				}
			}
			else
				if (axis == 0 || axis == 1)
				{
					Hashtable subHash = (Hashtable)membersHash.get(dDefLoc);

					// POV and Page members live only at location 1. An absent or empty default
					// table raises "Default Location not found" even though the axis entry has
					// already been removed.
					if (subHash != null && subHash.size() > 0)
					{
						subHash.remove(intDimId);
						RecalculateOrdinals((int)dDefLoc.doubleValue(), axis);
					}
					else
					throw new RuntimeException("Default Location not found");
				}
		}
		else
		throw new RuntimeException("Axis element not found in hash");
	}
	
	/**
	 * The convenience overloads fill in defaults: insertAt -1 (append), keepMembers false, and
	 * source location 1.
	 */
	public void moveDimension( int newAxis, int dimensionId)
	{
		moveDimension( newAxis, dimensionId, -1, false, 1);
	}

	public void moveDimension( int newAxis, int dimensionId, boolean keepMembers)
	{
		moveDimension( newAxis, dimensionId, -1, keepMembers, 1);
	}

	public void moveDimension( int newAxis, int dimensionId, boolean keepMembers, int location)
	{
		moveDimension( newAxis, dimensionId, -1, keepMembers, location);
	}

	public void moveDimension( int newAxis, int dimensionId, int insertAt)
	{
		moveDimension( newAxis, dimensionId, insertAt, false, 1);
	}

	public void moveDimension( int newAxis, int dimensionId, int insertAt, boolean keepMembers)
	{
		moveDimension( newAxis, dimensionId, insertAt, keepMembers, 1);
	}

	/**
	 * Removes the dimension and re-adds it on newAxis. With keepMembers, the member vectors are
	 * first saved and then replayed into the destination's locations. location -1 saves the
	 * current axis's default location and every segment; any other value saves only that location.
	 */
	public void moveDimension( int newAxis, int dimensionId, int insertAt, boolean keepMembers, int location)
	{
		Vector locations = null;
		Vector members = null;
		if (keepMembers)
		{
			// -1 means all segments. A POV or Page dimension has no segment list, so only [1.0] is
			// used.
			if (location == -1)
			{
				// get all locations for member
				int currentAxis = getAxisForDimensionId(dimensionId);
				if (currentAxis == 2)
					locations = getRowLocations();
				else if (currentAxis == 3)
					locations = getColumnLocations();
				if (locations == null)
					locations = new Vector();
				locations.insertElementAt( new Double(1), 0);
			}
			else
			{
				if (locations == null)
					locations = new Vector();
				// A single chosen location is saved. When the pivot overloads pass 1, only the
				// default members travel.
				locations.add(new Double(location));
			}
			
			members = new Vector();
			for (int locIndex = 0; locIndex < locations.size(); locIndex++)
			{
				int thisLocation = ((Double)locations.elementAt(locIndex)).intValue();
				// These are the live vectors from the hash. Removing the dimension detaches them
				// from the hash, but this list still holds them.
				Vector theseMembers = getMembers(thisLocation, dimensionId);
				members.add( theseMembers);
			}
		}

		// Failures here are swallowed, so moving a dimension that is on no axis simply adds it to
		// the new axis.
		try
		{	
			this.deleteDimension(dimensionId);
			this.resetMembersList();
		}
		catch(Exception e){}

		// insertAt -1 appends to the axis; any other value inserts at that index, or appends when
		// the index is past the end.
		if (insertAt == -1)
			this.addDimension( newAxis, dimensionId);
		else
			this.insertDimension( newAxis, dimensionId, insertAt);
			
		// Members are replayed only if something was saved. Otherwise the dimension arrives with
		// empty slots.
		if (keepMembers && members != null && members.size() > 0)
		{
			// add the members back in
			if (newAxis == 2)
				locations = getRowLocations();
			else if (newAxis == 3)
				locations = getColumnLocations();
			else
				locations = null;
			// POV and Page destinations have no segments, so only the default location is filled
			// there.
			if (locations == null)
				locations = new Vector();
			// The default location is always first, so saved index 0, usually the old default,
			// goes to location 1.
			locations.insertElementAt( new Double(1), 0);
			for (int locIndex = 0; locIndex < locations.size(); locIndex++)
			{
				int newLocation = ((Double)locations.elementAt(locIndex)).intValue();
				Vector newMembers = null;
				// Saved sets are matched to destination locations by position. Moving from rows
				// [1, 3] to columns [1, 2, 5] gives column 1 the row-1 members, column 2 the row-3
				// members, and column 5 clones of the row-1 set.
				if (members.size() > locIndex)
				{
					// get the members for this segment
					newMembers = (Vector)members.elementAt(locIndex);
					// The style of the destination segment is applied to each moved member,
					// replacing the style of its old segment.
					int newLocationStyle = this.getLocationProperties( newAxis, newLocation);
					for (int m = 0; m < newMembers.size(); m++)
					{
						HspFormMember newMember = (HspFormMember)newMembers.elementAt(m);
						if (newMember != null)
							newMember.setLocationStyle(newLocationStyle);
					}
				}
				else if (members.size() > 0)
				{
					// get the members from the first segment and append to this segment
					Vector someMembers = (Vector)members.elementAt(0);
					newMembers = new Vector();
					int newLocationStyle = this.getLocationProperties( newAxis, newLocation);
					for (int m = 0; m < someMembers.size(); m++)
					{
						HspFormMember sourceMember = (HspFormMember)someMembers.elementAt(m);
						if (sourceMember != null)
						{
							// A clone is used so that extra segments do not share member objects
							// with the first segment.
							HspFormMember newMember = (HspFormMember)sourceMember.cloneForUpdate();
							newMember.setLocationStyle(newLocationStyle);
							newMembers.add(newMember);
						}
					}
				}
				// set the correct insertAt ordinal
				if (insertAt != -1)
				{
					for (int m=0;m<newMembers.size();m++)
					{
						HspFormMember fm = (HspFormMember) newMembers.elementAt(m);
						if (fm!=null)
						{
							fm.setOrdinal(insertAt);
						}
					}
				}
				
				// add in members
				this.addMembers( newLocation, dimensionId, newMembers);
			}
		}
		
		// rebuild the member list
		this.resetMembersList();
	}

	/**
	  Returns a vector of Integers (HspDimension Ids) that are in the specified axis.
	  The possible values of axis are (1=Page, 2=Row, 3=Col, 0 = POV)
	*/
	public Vector getPOVDimensions()
	{
		// Returns the array's own vector, not a copy. Adding to or removing from it changes the
		// form's layout without updating membersHash.
		return (Vector)locationDimensionArray.elementAt(0);
	}

	public Vector getPageDimensions()
	{
		return (Vector)locationDimensionArray.elementAt(1);
	}

	public Vector getRowDimensions()
	{
		return (Vector)locationDimensionArray.elementAt(2);
	}


	public Vector getColDimensions()
	{
		return (Vector)locationDimensionArray.elementAt(3);
	}


	public Vector getDimensions()
	{
		// Builds a new vector in axis order POV, Page, Rows, Columns. For example, POV [1], Page
		// [], Rows [5, 6], Columns [3] gives [1, 5, 6, 3].
		Vector dimensions = new Vector();

		Vector axisDimensions = this.getPOVDimensions();
		dimensions.addAll(axisDimensions);

		axisDimensions = this.getPageDimensions();
		dimensions.addAll(axisDimensions);

		axisDimensions = this.getRowDimensions();
		dimensions.addAll(axisDimensions);

		axisDimensions = this.getColDimensions();
		dimensions.addAll(axisDimensions);

		return dimensions;
	}


	/**
	  Clears all dimensions from POV Axis
	*/
	public void clearPOVDimensions()
	{
		// Each POV dimension's members are removed at every location first, then the axis vector
		// is emptied.
		if (locationDimensionArray == null) throw new RuntimeException("Location Array Empty");
		memberRelatedChanges = true;

		Vector tempVector = (Vector)locationDimensionArray.elementAt(0);
		int size = tempVector.size();

		if (tempVector != null && tempVector.size() > 0)
		{
			for (int loop = 0; loop < size; loop++)
			{
				Integer tempInt = (Integer)tempVector.elementAt(loop);
				// This has to happen while the dimension is still on its axis, because
				// deleteDimensionFromAllLocations looks the axis up and throws when it is missing.
				deleteDimensionFromAllLocations(tempInt);
			}
		}

		// Emptying the shared vector afterwards leaves the axis with no dimensions. Member
		// ordinals are not recomputed.
		tempVector.removeAllElements();

	}

	/**
	  Clears all dimensions from Page Axis
	*/
	public void clearPageDimensions()
	{
		if (locationDimensionArray == null) throw new RuntimeException("Location Array Empty");
		memberRelatedChanges = true;

		Vector tempVector = (Vector)locationDimensionArray.elementAt(1);

		int size = tempVector.size();

		if (tempVector != null && tempVector.size() > 0)
		{
			for (int loop = 0; loop < size; loop++)
			{
				Integer tempInt = (Integer)tempVector.elementAt(loop);
				deleteDimensionFromAllLocations(tempInt);
			}
		}

		tempVector.removeAllElements();

	}

	/**
	  Clears all dimensions from Rows Axis
	*/
	public void clearRowDimensions()
	{
		if (locationDimensionArray == null) throw new RuntimeException("Location Array Empty");
		memberRelatedChanges = true;

		Vector tempVector = (Vector)locationDimensionArray.elementAt(2);

		int size = tempVector.size();

		if (tempVector != null && tempVector.size() > 0)
		{
			for (int loop = 0; loop < size; loop++)
			{
				Integer tempInt = (Integer)tempVector.elementAt(loop);
				deleteDimensionFromAllLocations(tempInt);
			}
		}

		tempVector.removeAllElements();
	}

	/**
	  Clears all dimensions from Columns Axis
	*/
	public void clearColDimensions()
	{
		if (locationDimensionArray == null) throw new RuntimeException("Location Array Empty");
		memberRelatedChanges = true;

		Vector tempVector = (Vector)locationDimensionArray.elementAt(3);

		int size = tempVector.size();

		if (tempVector != null && tempVector.size() > 0)
		{
			for (int loop = 0; loop < size; loop++)
			{
				Integer tempInt = (Integer)tempVector.elementAt(loop);
				deleteDimensionFromAllLocations(tempInt);
			}
		}

		tempVector.removeAllElements();
	}



	/**
	  Deletes the specified dimension from all locations
	  @exception IllegalArgumentException. Dimension Does not exist
	*/
	public void deleteDimensionFromAllLocations(int dimensionId)
	{
		if (membersHash == null && membersHash.size() == 0) throw new RuntimeException("Members Hash Empty");

		// The axis is used only to confirm the dimension is placed somewhere; the axis vector
		// itself is left unchanged.
		int axis = getAxisForDimensionId(dimensionId);

		if (axis == -1) throw new IllegalArgumentException("Dimension Not found");

		Integer intDimId = new Integer(dimensionId);

		memberRelatedChanges = true;
		Double dLoc = new Double(0);

		Enumeration keyEnum = membersHash.keys();

		// Removes the dimension's vector under every location. A location left with no dimensions
		// is removed from membersHash entirely, so it no longer counts as a row or column
		// location.
		while (keyEnum.hasMoreElements())
		{
			dLoc = (Double)keyEnum.nextElement();
			Hashtable subHash = (Hashtable)membersHash.get(dLoc);
			if (subHash != null) subHash.remove(intDimId);
			if (subHash.size() == 0) membersHash.remove(dLoc);
		}
	}

	/*
	returns true / false based on whether the specified dimension is in the
	    specified axis
	*/
	private boolean isDimensionInAxis(int axis, int dimensionId)
	{
		// True only when the id appears in the vector for the given axis. An axis index past the
		// array's end throws.
		if (locationDimensionArray != null && locationDimensionArray.size() > 0)
		{
			Vector tempVector = (Vector)locationDimensionArray.elementAt(axis);

			Integer intDimId = new Integer(dimensionId);

			if (tempVector != null && tempVector.size() > 0)
			{
				if (tempVector.contains(intDimId)) return true;
			}
		}

		return false;
	}

	/** 
	Checks if the dimension can be pivoted.<br> 
	Can't pivot if only 1 row/col dimension.<br>
	Returns true if can pivot.
	*/
	public boolean canPivotDimension(int dimId)
	{
		// POV and Page dimensions can always pivot. A row or column dimension can pivot only when
		// its axis holds at least two dimensions, so that one stays behind. A dimension on no axis
		// (-1) returns false.
		boolean canPivot = false;
		int axis = this.getAxisForDimensionId(dimId);
		Vector dimensions = null;
		switch (axis)
		{
			// can always pivot if dim is on POV or page axis
			case 0:
				canPivot = true;
				break;
			case 1:
				canPivot = true;
				break;
			case 2:
				dimensions = this.getRowDimensions();
				break;
			case 3:
				dimensions = this.getColDimensions();
				break;
		}
		if (!canPivot)
		{
			canPivot = dimensions != null && dimensions.size() > 1;
		}
		return canPivot;
	}

	/** 
	Checks if the member can be excluded from the selected definition.<br> 
	Can't exclude if only 1 member on a dimension on a definition and there are
	no other definitions on the axis.
	*/
	public boolean canExcludeMember(int dimId,int mbrId,int location)
	{
		// Excluding is allowed when the location holds two or more members of the dimension. A
		// single remaining member may still be excluded on rows or columns when the axis has other
		// segments, because excludeDimensionMember then deletes the whole segment. A POV or Page
		// dimension's last member cannot be excluded.
		boolean canExclude = false;
		Vector members = this.getMembers(location,dimId);
		if (members!=null && members.size()>1)
		{
			canExclude=true;
		}
		else
		{
			// if the member is the last of it's dimension in the selected
			// definition then check if there are other definitions for the
			// dimension
			int axis = this.getAxisForDimensionId(dimId);
			Vector locations = null;
			if (axis == 2)
				locations = getRowLocations();
			else if (axis == 3)
				locations = getColumnLocations();

			// Any non-default segment on the dimension's axis counts as another definition,
			// whether or not it holds this dimension's members.
			if (locations!=null && locations.size() > 0)
			{
				canExclude=true;
			}
		}
		return canExclude;
	}

	/**
	  Checks if the specified dimension is added already to the form
	*/
	private boolean isDimensionAddedAlready(int dimensionId)
	{
		// Scans every axis vector. Used to block duplicates and by canSave to require each
		// dimension to be placed.
		if (locationDimensionArray != null && locationDimensionArray.size() > 0)
		{
			Integer intDimId = new Integer(dimensionId);
			for (int loop = 0; loop < locationDimensionArray.size(); loop++)
			{
				Vector tempVector = (Vector)locationDimensionArray.elementAt(loop);

				if (tempVector != null && tempVector.size() > 0)
				{
					if (tempVector.contains(intDimId)) return true;
				}

			}
		}

		return false;

	}

	/**
	  returns the sequence number of the specified dimension. Returns -1 if not found
	*/
	private int getDimensionOrder(int dimensionId)
	{
		// Returns the 1-based position within the dimension's own axis, not across all axes. With
		// rows [Account, Period], Period gives 2; with POV [Scenario], Scenario gives 1.
		Vector tempVector = new Vector();
		Integer intDimId = new Integer(dimensionId);

		if (locationDimensionArray != null && locationDimensionArray.size() > 0)
		{

			for (int loop = 0; loop < locationDimensionArray.size(); loop++)
			{
				tempVector = (Vector)locationDimensionArray.elementAt(loop);

				if (tempVector != null && tempVector.size() > 0)
				{
					for (int loop1 = 0; loop1 < tempVector.size(); loop1++)
					{
						// equals compares the stored Integer with the boxed id, so ids are matched
						// by value.
						if (tempVector.elementAt(loop1).equals(intDimId)) return loop1 + 1;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the index of the first axis vector that contains the id (0..3), or -1 when the
	 * dimension is on no axis.
	 */
	public int getAxisForDimensionId(int dimensionId)
	{
		Vector tempVector = new Vector();
		Integer intDimId = new Integer(dimensionId);

		if (this.locationDimensionArray != null && locationDimensionArray.size() > 0)
		{
			for (int loop = 0; loop < locationDimensionArray.size(); loop++)
			{
				tempVector = (Vector)locationDimensionArray.elementAt(loop);

				if (tempVector != null && tempVector.size() > 0)
				{
					if (tempVector.contains(intDimId)) return loop;
				}
			}
		}

		return -1;
	}

	/**
	  Checks whether the first member found for this location on the given axis is a formula member
	 */
	public boolean isFormulaLocation(int location,int axis)
	{
		// Decides from a single member: the first member of the first row (or column) dimension
		// that has a vector at this location. If that member's query type is the formula type, the
		// whole location counts as a formula segment. Axes other than 2 and 3 give false.
		if (membersHash != null)
		{
			// Casting to double makes autoboxing produce a Double, matching the Double keys of
			// membersHash.
			Double dLoc = (double)location;

			if (!membersHash.containsKey(dLoc))
			{
				return false;
			}

			if (axis == 2)
			{
				Vector rowDimensions = this.getRowDimensions();
				Hashtable subHash = (Hashtable)membersHash.get(dLoc);

				if (subHash != null)
				{
					if (rowDimensions != null && rowDimensions.size() > 0)
					{
						Vector mbrs= null;
						// Dimensions are tried in axis order, and the first one with a vector at
						// this location decides, even if that vector is empty.
						for (int i=0;i<rowDimensions.size();i++)
						{
							mbrs = (Vector)subHash.get(rowDimensions.elementAt(i));
							if (mbrs!=null)
							{
								break;
							}
						}
						if (mbrs!=null && mbrs.size()>0)
						{
							// Only the first member is inspected; later members in the vector do
							// not affect the result.
							HspFormMember mbr = (HspFormMember)mbrs.get(0);
							if (mbr!=null && mbr.getQueryType()==HspConstants.ESS_QUERY_FORMULA)
							{
								return true;
							}
						}
					}
				}

			}

			// Same test for columns. The row branch above falls through to this point, and the
			// final false covers it.
			if (axis == 3)
			{
				Vector colDimensions = this.getColDimensions();
				Hashtable subHash = (Hashtable)membersHash.get(dLoc);

				if (subHash != null)
				{
					if (colDimensions != null && colDimensions.size() > 0)
					{
						Vector mbrs=null;
						for (int i=0;i<colDimensions.size();i++)
						{
							mbrs = (Vector)subHash.get(colDimensions.elementAt(i));
							if(mbrs!=null)
							{
								break;
							}
						}
						if (mbrs!=null && mbrs.size()>0)
						{
							HspFormMember mbr = (HspFormMember)mbrs.get(0);
							if (mbr!=null && mbr.getQueryType()==HspConstants.ESS_QUERY_FORMULA)
							{
								return true;
							}
						}
						return false;
					}
				}
			}

			return false;
		}
		else
		{
			throw new RuntimeException("Members Hash Empty");
		}
	}


	/**
	  Checks whether this location is a row segment
	*/
	public boolean isRowLocation(int location)
	{
		// A location is a row location when its table holds a vector for any current row
		// dimension. Locations absent from the hash give false.
		if (membersHash != null)
		{
			// The default location 1 serves every axis, so it is reported as a row location
			// without a lookup.
			if (location == 1) return true;
			Double dLoc = new Double(location);

			if (!membersHash.containsKey(dLoc)) return false;

			Vector rowDimensions = this.getRowDimensions();
			Hashtable subHash = (Hashtable) membersHash.get(dLoc);

			if (subHash != null)
			{
				if (rowDimensions != null && rowDimensions.size() > 0)
				{
					// As soon as one row dimension has a slot, the answer is true. A location
					// holding only column dimensions returns false.
					for (int i = 0; i < rowDimensions.size(); i++)
					{
						if (subHash.containsKey(rowDimensions.elementAt(i)))
						{
							return true;
						}
					}
				}
				return false;

			}
			else
			throw new RuntimeException("Location Hash Null");
		}
		else
		{
			throw new RuntimeException("Members Hash Empty");
		}
	}


	/**
	  Checks whether this location is a column segment
	*/
	public boolean isColLocation(int location)
	{
		// Mirror of isRowLocation for columns: location 1 is always a column location, and other
		// locations need a slot for some column dimension.
		if (this.membersHash != null)
		{
			if (location == 1) return true;

			Double dLoc = new Double(location);

			if (!this.membersHash.containsKey(dLoc)) return false;

			Vector colDimensions = this.getColDimensions();
			Hashtable subHash = (Hashtable)membersHash.get(dLoc);

			if (subHash != null)
			{
				if (colDimensions != null && colDimensions.size() > 0)
				{
					for (int i = 0; i < colDimensions.size(); i++)
					{
						if (subHash.containsKey(colDimensions.elementAt(i)))
						{
							return true;
						}
					}
				}
				return false;
			}
			else
            throw new RuntimeException("Location Hash Null");
		}
		else
        throw new RuntimeException("Members Hash Empty");
	}

	/* Add Rows methods */

	public int addRow()
	{
		// Row and column segments share one numbering. The new row takes the largest existing key
		// plus one, so with keys {1, 2, 5} the new row is 6. With only the default location, or an
		// empty hash, it is 2.
		Enumeration currentLocations = membersHash.keys();
		Double lastLocation = new Double(1);
		Double currentLocation = null;

		while (currentLocations.hasMoreElements())
		{
			currentLocation = (Double)currentLocations.nextElement();
			if (lastLocation.compareTo(currentLocation) < 0) lastLocation = currentLocation;
		}

		// intValue drops any fraction of the Double key before adding one.
		int newLocation = lastLocation.intValue() + 1;

		return addRow(newLocation);

	}

	public int addRow(int location)
	{
		// addRow(1) always throws, because location 1 counts as a row location. A location used
		// only by columns passes and becomes a shared key.
		if (isRowLocation(location)) throw new IllegalArgumentException("Row exists already in the specified location");

		addRowImpl(location);

		return location;
	}

	private void addRowImpl(int location)
	{
		// Marks the form as changed before building anything, so the flag is set even if the steps
		// below throw.
		memberRelatedChanges = true;

		if (membersHash != null)
		{
			Double dLoc = new Double(location);
         Hashtable subHash = (Hashtable)HspCSM.expandHashTree(membersHash, dLoc, Hashtable.class);
			/* Get row dimension. If there are no row dimensions, then return */
			Vector rowDimensions = this.getRowDimensions();

			if (rowDimensions == null && rowDimensions.size() == 0) return;

			if (subHash != null)
			{
				for (int loop = 0; loop < rowDimensions.size(); loop++)
				{
					// Each row dimension gets a vector under the new location. The location entry
					// itself is created through expandHashTree on the line above.
					Vector subVector = (Vector)HspCSM.expandHashTree(subHash, rowDimensions.elementAt(loop), Vector.class);
				}
			}
			else
			throw new RuntimeException("Location Hash Empty");
		}
		else
			throw new RuntimeException("Members Hash Empty");

	}


	/**
	 * Deletes every non-default segment on the chosen axis. getColumnLocations and getRowLocations
	 * build a new list on each call, so deleting entries does not disturb the loop. Other axis
	 * values do nothing.
	 */
	public void removeAllAsymmetric(int axis)
	{
		if (axis == 3)
		{
			Vector columnDefinitions = this.getColumnLocations();
			if (columnDefinitions != null)
			{
				for (int c = 0; c < columnDefinitions.size(); c++)
				{
					int colDef = ((Double)columnDefinitions.elementAt(c)).intValue();
					// The default location 1 is kept; all other segments are removed, together
					// with their data validation rules.
					if (colDef != 1)
					{
						this.deleteCol(colDef);
					}
				}
			}
		}
		else if (axis == 2)
		{
			Vector rowDefinitions = this.getRowLocations();
			if (rowDefinitions != null)
			{
				for (int r = 0; r < rowDefinitions.size(); r++)
				{
					int rowDef = ((Double)rowDefinitions.elementAt(r)).intValue();
					if (rowDef != 1)
					{
						this.deleteRow(rowDef);
					}
				}
			}
		}
	}
	
	/**
	 * Swaps a row or column segment with its neighbour. A negative direction picks the previous
	 * segment, a positive one the next, and location 1 acts as the first segment. With rows [1, 3,
	 * 4], moveLocation("ROW", 3, 1) swaps 3 with 4. No neighbour (-1) means no change.
	 */
	public void moveLocation(String axis, int location, int direction) {
		if(axis == null)
			return;
		int axisId = this.getAxisId(axis);
		int otherLocation = this.getOtherLocation(axis, location, direction);
		// Returning here leaves the form and the memberRelatedChanges flag untouched.
		if(otherLocation == -1)
			return;
		
		memberRelatedChanges = true;

		if (membersHash == null)
			throw new RuntimeException("Members Hash Empty");
		
			// Casts make the keys Doubles so they match membersHash.
			Double locationKey = (double)location;
			Double otherLocationKey = (double)otherLocation;
			if(!membersHash.containsKey(locationKey))
				 throw new IllegalArgumentException("The specified source location does not exist");
			if(!membersHash.containsKey(otherLocationKey))
				 throw new IllegalArgumentException("The specified target location does not exist");
			// swap the members
			Hashtable locationHash = (Hashtable)membersHash.get(locationKey);
			Hashtable otherLocationHash = (Hashtable)membersHash.get(otherLocationKey);
			
			if (locationHash == null || otherLocationHash == null)
				throw new RuntimeException("locationHash or otherLocationHash null");
			// use the location dimensions to swap, not the members in the location 
			Vector locationDimensions = null;
			if(axisId == 2)
				locationDimensions = this.getRowDimensions();
			else if(axisId == 3)
				locationDimensions = this.getColDimensions();
			// Only the axis's own dimensions are exchanged, so dimensions of the other axis stored
			// under the same location keys stay where they are.
			if(locationDimensions != null && locationDimensions.size() > 0)
			{
				for (int d = 0; d < locationDimensions.size(); d++)
				{
					// Each member's location field is rewritten before the vectors trade places,
					// so members carry the location number of the table that will hold them.
					Integer dimId = (Integer)locationDimensions.elementAt(d);
					Vector locationMembers = (Vector)locationHash.get(dimId);
					Vector otherLocationMembers = (Vector)otherLocationHash.get(dimId);

					// set the locations to pre-flip over
					for (int m = 0; m < locationMembers.size(); m++)
					{
						HspFormMember fm = (HspFormMember)locationMembers.get(m);
						fm.setLocation(otherLocation);
					}
					for (int m = 0; m < otherLocationMembers.size(); m++)
					{
						HspFormMember fm = (HspFormMember)otherLocationMembers.get(m);
						fm.setLocation(location);
					}
					// swap the members in the hash
					locationHash.remove(dimId); 
					otherLocationHash.remove(dimId);
					// The two vectors trade tables: this table gets the other location's members
					// and the other table gets this one's.
					locationHash.put(dimId, otherLocationMembers);
					otherLocationHash.put(dimId, locationMembers);
				}			
			}
			// swap display properties
			int locationProperties = this.getLocationProperties(axisId, location);
			int otherLocationProperties = this.getLocationProperties(axisId, otherLocation);
			// Display bitmasks are read before either is written, so the swap does not overwrite a
			// value still needed.
			this.setLocationProperties(axisId, location, otherLocationProperties);
			this.setLocationProperties(axisId, otherLocation, locationProperties);
			// swap location sizes
			int locationSize = this.getSegmentSize(axisId, location);
			int otherLocationSize = this.getSegmentSize(axisId, otherLocation);
			// Segment sizes are exchanged the same way. swapDataValidationsLocIds then rewrites
			// rule and condition locations, and updateLocationInFormulas exchanges the two
			// segments' names inside every formula member.
			this.setSegmentSize(axisId, location, otherLocationSize);
			this.setSegmentSize(axisId, otherLocation, locationSize);
			// swap data validation back loc Ids
			this.swapDataValidationsLocIds(axisId, location, otherLocation);
			if(formMembers != null)
			{
				for (int m = 0; m < formMembers.size(); m++)
				{
					HspFormMember fm = (HspFormMember)formMembers.elementAt(m);
					if(fm != null)
					{
						if(fm.getLayoutType() == axisId && fm.getLocation() == location)
						{
							fm.setLocation(location);
						}
						else if(fm.getLayoutType() == axisId && fm.getLocation() == otherLocation)
						{
							fm.setLocation(otherLocation);
						}							
					}
				}		
			}				
			// update any references in formulas back to the old locations too
			this.updateLocationInFormulas( axis, location, direction);			
	}
	
	/**
	 * Rewrites one formula member, passing the formula with the names of loc1 and loc2 to the
	 * parse helper's replaceRow or replaceCol with the flag true. Rows are named by their 1-based
	 * ordinal string and columns by a column letter. Blank formulas are skipped. On a
	 * ParseException the formula is left unchanged and the exception is logged.
	 */
	private void swapFormulaLocIds(int axisId, double loc1, double loc2, HspFormMember fm)
	{
		HspDVFormulaParseHelper helper = new HspDVFormulaParseHelper();
		if(fm != null && fm.getFormula() != null && fm.getFormula().trim().length() != 0)
		{
			try
			{
				// getRowLocationName and getColLocationName throw IllegalArgumentException for a
				// location that is not a current segment; that exception is not caught here.
				if(axisId == 2)
				{
					fm.setFormula(helper.replaceRow(fm.getFormula(), getRowLocationName(loc1), getRowLocationName(loc2), true).toString());
				}
				else
				if(axisId == 3)	
				{
					fm.setFormula(helper.replaceCol(fm.getFormula(), getColLocationName(loc1), getColLocationName(loc2), true).toString());								
				}
			}
			catch(ParseException e)
			{
				// A formula that cannot be parsed keeps its old text.
				logger.throwing(e);
			}		
		}	
	}	
	
	/**
	 * Recomputes the same neighbour as moveLocation from axis, location and direction, then
	 * applies the name exchange to every formula member at every location, whichever axis the
	 * member sits on.
	 */
	public void updateLocationInFormulas( String axis, int location, int direction)
	{
		if(axis == null)
			return;
		int axisId = this.getAxisId(axis);		
		int otherLocation = this.getOtherLocation(axis, location, direction);
		if(otherLocation == -1)
			return;		
		// swap any references in formulas back to the old locations too
		Collection c = membersHash.values();
		Iterator locIt = c.iterator();			
		while (locIt.hasNext()) 
		{
			Hashtable locHash = (Hashtable) locIt.next();
			if (locHash != null)
			{
				Collection dimVectors = locHash.values();
				if (dimVectors != null)
				{
					Iterator dimVectorIt = dimVectors.iterator();	
					while (dimVectorIt.hasNext()) 
					{
						Vector dimV = (Vector) dimVectorIt.next();
						if (dimV != null)
						{
							for (int vm = 0; vm < dimV.size(); vm++)
							{
								// Only members with the formula query type are rewritten; other
								// members are left as they are.
								HspFormMember fm = (HspFormMember) dimV.elementAt(vm);
								// if the member is formula, get it's formula
								if (fm!=null && fm.getQueryType() == HspConstants.ESS_QUERY_FORMULA)								
								{
									this.swapFormulaLocIds(axisId, location, otherLocation, fm);																				
								}								
							}
						}										
					}
				}										
			}										
		}		
	}
	
	/**
	 * Maps "ROW" or "COL" to the sorted segment list, then steps one place back or forward. A
	 * direction of 0 returns -1.
	 */
	private int getOtherLocation(String axis, int location, int direction)
	{
		Vector availableDefinitions = null;
		if(axis.equals("ROW"))
		{
			availableDefinitions = this.getRowLocations();
		}
		else if(axis.equals("COL"))
		{
			availableDefinitions = this.getColumnLocations();
		}			
		int otherLocation = -1;
			
		// The sign of direction matters, not its size, so moving by 5 still reaches only the
		// adjacent segment.
		if(direction < 0)
		{
			otherLocation = this.getPreviousLocation(location, availableDefinitions);
		}
		else if(direction > 0)
		{
			otherLocation = this.getNextLocation(location, availableDefinitions);					
		}	
		return otherLocation;		
	}	
	
	/**
	 * Matching is case-sensitive: "ROW" gives 2, "COL" gives 3, and anything else gives -1.
	 */
	private int getAxisId(String axis)
	{
		int axisId = -1;
		if(axis.equals("ROW"))
			axisId = 2;
		else if(axis.equals("COL"))
			axisId = 3;
		return axisId;
	}
	
	/**
	 * Expects the ascending list of non-default segments, which must not be empty. With [3, 4, 7]:
	 * location 3 gives 1 (the default), 7 gives 4, and 1 or any missing location gives -1.
	 */
	public int getPreviousLocation(int location, Vector availableLocations)
	{
		int previous = -1;
		boolean match = false;
		int current = ((Double)availableLocations.firstElement()).intValue();
		// The first segment's predecessor is the default location, which is not part of the list.
		if (current == location)
		{
			// the first segment is preceded by the default location
			return 1;
		}
		else
		{
			for (int i=0;i<availableLocations.size();i++)
			{
				current = ((Double)availableLocations.elementAt(i)).intValue();
				if (location==current)
				{
					match = true;
					break;
				}
				previous = current;
			}
		}
		if (match)
			return previous;
		else
			return -1;
	}
	
	/**
	 * With [3, 4, 7]: location 1 gives 3, 4 gives 7, and 7 (the last) or a missing location gives
	 * -1. The list must not be empty when location is 1.
	 */
	private int getNextLocation(int location, Vector availableLocations)
	{
		int next = -1;
		boolean match = false;
		
		// The default location comes before every listed segment, so its successor is the smallest
		// segment.
		if (location==1)
		{
			next = ((Double)availableLocations.firstElement()).intValue();
			return next;
		}
		
		for (int i=0;i<availableLocations.size();i++)
		{
                	int current = ((Double)availableLocations.elementAt(i)).intValue();
			if (location==current)
			{
				// A match on the last element leaves match false, so the method reports no next
				// location.
				if((i+1) < availableLocations.size())
				{
					match = true;
					next = ((Double)availableLocations.elementAt(i+1)).intValue();
               			}
				break;
			}
		}
		if (match)
			return next;
		else
			return -1;
	}	

	/**
	 * Removes a row segment: the row dimensions' vectors at that location, the location key once
	 * it is empty, and its data validation rules. Formula references are adjusted first.
	 */
	public void deleteRow(int location)
	{
		memberRelatedChanges = true;

		if (membersHash != null)
		{
			// The default row cannot be removed directly. With rows [1, 3], the contents of 1 and
			// 3 are swapped, then location 3, now holding the old default, is deleted. With no
			// other row segment the call throws.
			if (location == 1)
			{
				int newLocation = this.getNextLocation(1,getRowLocations());
				if (newLocation != -1)
				{
					// The swap goes through moveLocation so that properties, sizes, rules and
					// formulas move with the members.
					this.moveLocation("ROW",1,1);
					this.deleteRow(newLocation);
					return;
				}
				else
					throw new IllegalArgumentException("Default location cannot be specified");
			}
			
			Double dLoc = (double)location;
			// Runs before removal, while getRowLocations still lists this location, because the
			// shift needs each later segment's predecessor.
			this.updateLocationInFormulasDueToDelete("ROW", location, -1);
			if (!membersHash.containsKey(dLoc)) throw new IllegalArgumentException("The specified location does not exist");
			if (!this.isRowLocation(location)) throw new IllegalArgumentException("The specified location is not a Row location");
			Hashtable subHash = (Hashtable)membersHash.get(dLoc);

			if (subHash != null)
			{
				Vector rowDimensions = this.getRowDimensions();

				if (rowDimensions != null && rowDimensions.size() > 0)
				{
                  for (int loop = 0; loop < rowDimensions.size(); loop++)
					{
						// Only row dimensions are removed, so column dimensions sharing this
						// location key keep their members.
						subHash.remove(rowDimensions.elementAt(loop));
					}
				}

				// The key is dropped only when nothing remains. A key still holding column vectors
				// stays as a column location.
				if (subHash.size() == 0) membersHash.remove(dLoc);
				// Rules are found through rowKeyDef by this row location and deleted from the
				// cache one by one.
				this.deleteDVRules(getRowDataValidations(location));
			}
			else
				throw new RuntimeException("Location Hash Null");
		}
		else
			throw new RuntimeException("Members Hash Empty");

	}

	/* Add Cols methods */

	public int getNumberColumnLocations()
	{
		// Counts keys other than 1 that hold a column dimension; the default location is excluded.
		Enumeration keys = membersHash.keys();
		Double dLoc = null;
		int count = 0;
		while (keys.hasMoreElements())
		{
			dLoc = (Double)keys.nextElement();
			if(dLoc != null && dLoc.intValue() != 1)
			{
				if(this.isColLocation(dLoc.intValue()))
					count++;
			}
		}
		return count;
	}
	
	/**
	  Returns a sorted vector of the column segment numbers, excluding the default location;
	  null if there are none
	*/
	public Vector getColumnLocations()
	{
		// Insertion sort over the hash keys. With keys {5, 1, 2} and columns at 2 and 5, the
		// result is [2.0, 5.0]. Returns null when there is none, and a new vector on each call, so
		// callers may add the default to it.
		Enumeration keys = membersHash.keys();
		Double dLoc = null;
		Double dVal = null;
		Vector locations = null;
		boolean inserted = false;
		while (keys.hasMoreElements())
		{
			dLoc = (Double)keys.nextElement();
			if(dLoc != null && dLoc.intValue() != 1)
			{
				if(this.isColLocation(dLoc.intValue()))
				{
					if (locations == null)
						locations = new Vector();
					// insert in order
					inserted = false;
					// Insert before the first larger value; keys are unique, so ties cannot occur.
					for (int e=0;e<locations.size();e++)
					{
						dVal = (Double)locations.elementAt(e);
						if (dLoc.intValue()<dVal.intValue())
						{
							locations.insertElementAt(dLoc,e);
							inserted = true;
							break;
						}
					}
					if (!inserted)
						locations.addElement(dLoc);
				}
			}
		}
		// null, not an empty vector, signals no column segments; callers test for null before use.
		return locations;
	}

	/**
	  Returns the number of row segments, excluding the default location
	*/
	public int getNumberRowLocations()
	{
		// Row counterpart of getNumberColumnLocations; location 1 is excluded.
		Enumeration keys = membersHash.keys();
		Double dLoc = null;
		int count = 0;
		while (keys.hasMoreElements())
		{
			dLoc = (Double)keys.nextElement();
			if(dLoc != null && dLoc.intValue() != 1)
			{
				if(this.isRowLocation(dLoc.intValue()))
					count++;
			}
		}
		return count;
	}
	
	/**
	  Returns a sorted vector of the row segment numbers, excluding the default location;
	  null if there are none
	*/
	public Vector getRowLocations()
	{
		// Same sorting as getColumnLocations, using the row test. null means no row segments.
		Enumeration keys = membersHash.keys();
		Double dLoc = null;
		Double dVal = null;
		Vector locations = null;
		boolean inserted = false;
		while (keys.hasMoreElements())
		{
			dLoc = (Double)keys.nextElement();
			if(dLoc != null && dLoc.intValue() != 1)
			{
				if(this.isRowLocation(dLoc.intValue()))
				{
					if (locations == null)
						locations = new Vector();
					// insert in order
					inserted = false;
					for (int e=0;e<locations.size();e++)
					{
						dVal = (Double)locations.elementAt(e);
						if (dLoc.intValue()<dVal.intValue())
						{
							locations.insertElementAt(dLoc,e);
							inserted = true;
							break;
						}
					}
					if (!inserted)
						locations.addElement(dLoc);
				}
			}
		}
		return locations;
	}
	
	public int addCol()
	{
		// Takes the next number after the largest key of rows and columns together, so a new
		// column never reuses a row's number.
		Enumeration currentLocations = this.membersHash.keys();
		Double lastLocation = new Double(1);
		Double currentLocation = null;

		while (currentLocations.hasMoreElements())
		{
			currentLocation = (Double)currentLocations.nextElement();
			if (lastLocation.compareTo(currentLocation) < 0) lastLocation = currentLocation;
		}

		int newLocation = lastLocation.intValue() + 1;

		return addCol(newLocation);

	}

	public int addCol(int location)
	{
		// addCol(1) always throws, because the default location counts as a column location.
		if (isColLocation(location)) throw new IllegalArgumentException("Col exists already in the specified location");

		addColImpl(location);

		return location;
	}

	private void addColImpl(int location)
	{
		// Creates the location entry and a vector for each column dimension. The change flag is
		// set before any step can throw.
		memberRelatedChanges = true;

		if (membersHash != null)
		{
			Double dLoc = new Double(location);
         Hashtable subHash = (Hashtable)HspCSM.expandHashTree(membersHash, dLoc, Hashtable.class);
			/* Get col dimension. If there are no Col dimensions, then return */
			Vector colDimensions = this.getColDimensions();

			if (colDimensions == null && colDimensions.size() == 0) return;

			if (subHash != null)
         {
				for (int loop = 0; loop < colDimensions.size(); loop++)
				{
					Vector subVector = (Vector)HspCSM.expandHashTree(subHash, colDimensions.elementAt(loop), Vector.class);
				}
			}
			else
				throw new RuntimeException("Location Hash Empty");
		}
		else
			throw new RuntimeException("Members Hash Empty");

	}

	/**
	 * Walking the sorted segments, every segment after the deleted one has its formula name
	 * exchanged with its predecessor's through updateLocationInFormulas. For rows [3, 5, 6] with 3
	 * deleted, the pairs handled are (5, 3) and then (6, 5). Any axis other than "ROW" is treated
	 * as columns.
	 */
	private void updateLocationInFormulasDueToDelete(String axis, int location, int direction)
	{
		boolean swapFlag = false;
		Vector vLocations;
		if(axis.equals("ROW"))
		{
			vLocations = this.getRowLocations();					
		}
		else
		{
			vLocations = this.getColumnLocations();
		}
		// swapFlag turns on only after the deleted location is passed, so earlier segments keep
		// their names.
		for(int i = 0; i < vLocations.size(); i++)
		{
			int locId = ((Double)vLocations.elementAt(i)).intValue();
			
			if (swapFlag)
				this.updateLocationInFormulas(axis, locId, direction);			
			
			if(location == locId)
				swapFlag = true;	
		}			
	}		

	/**
	 * Column counterpart of deleteRow, with the same handling of the default location and the same
	 * step order.
	 */
	public void deleteCol(int location)
	{
		memberRelatedChanges = true;

		if (membersHash != null)
		{
			if (location == 1)
			{
				int newLocation = this.getNextLocation(1,this.getColumnLocations());
				if (newLocation != -1)
				{
					// A default column with another column segment is swapped with its successor,
					// which is then deleted.
					this.moveLocation("COL",1,1);
					this.deleteCol(newLocation);
					return;
				}
				else
					throw new IllegalArgumentException("Default location cannot be specified");
			}

			Double dLoc = (double)location;
			// Runs before the key can be removed, because the shift needs this location in
			// getColumnLocations.
			this.updateLocationInFormulasDueToDelete("COL", location, -1);
			if (!membersHash.containsKey(dLoc)) throw new IllegalArgumentException("The specified location does not exist");
			if (!this.isColLocation(location)) throw new IllegalArgumentException("The specified location is not a col location");
			Hashtable subHash = (Hashtable)membersHash.get(dLoc);

			if (subHash != null)
			{
				Vector colDimensions = this.getColDimensions();

				if (colDimensions != null && colDimensions.size() > 0)
				{
					for (int loop = 0; loop < colDimensions.size(); loop++)
					{
						// Only column dimensions are removed; row vectors under a shared key
						// remain.
						subHash.remove(colDimensions.elementAt(loop));
					}

				}

				if (subHash.size() == 0) membersHash.remove(dLoc);
				// Rules at this column location are looked up through colKeyDef and deleted.
				this.deleteDVRules(getColDataValidations(location));
			}
			else
				throw new RuntimeException("Location Hash Null");
		}
		else
			throw new RuntimeException("Members Hash Empty");
	}

	/* Members Methods */

	/**
	  Adds the specified members to the appropriate axis and location as specified
	  by location and dimensionId.
	*/
	public void addMembers(int location, int dimensionId, Vector memberList)
	{
		// Members are appended, not replaced, except for POV dimensions. The HspFormMember objects
		// are changed in place and stored as given. A null list is ignored, and an empty list adds
		// nothing.
		if (memberList == null){
			return;
		}
		// POV dimensions keep exactly one member, so the default location is cleared first.
		if(getAxisForDimensionId(dimensionId) == 0)
		{
			// POV can only have one member at a time
			if (memberList != null && memberList.size() > 1)
				throw new IllegalArgumentException("Cannot add multiple members to the POV");			
			// Location 1 is cleared regardless of the location argument, because POV members live
			// only at the default location.
			clearMembers(1, dimensionId);
		}
		memberRelatedChanges = true;
			if (membersHash != null)
			{
				Double dLoc = new Double(location);
				Integer intDimId = new Integer(dimensionId);
				Hashtable subHash = (Hashtable) membersHash.get(dLoc);
				if (subHash != null)
				{
					// Both the location entry and the dimension's vector must already exist, as
					// created by addDimension, addRow, addCol or preFillMembersHash; otherwise
					// IllegalArgumentException is thrown.
					Vector subVector =(Vector) subHash.get(intDimId);
					if (subVector != null)
					{
						if (memberList != null && memberList.size() >= 0)
						{
							for (int loop = 0; loop < memberList.size(); loop++)
							{
								HspFormMember fm =(HspFormMember) memberList.elementAt(loop);
								int ordinal = this.getDimensionOrder(dimensionId);
								if (ordinal == -1)throw new IllegalArgumentException("Dimension does not exist");
								// The ordinal is the 1-based position on the axis, so all members
								// of one dimension share it. With rows [Account, Period], Period
								// members get 2.
								fm.setOrdinal(ordinal);
								fm.setDimId(dimensionId);
								fm.setLocation(location);
								int axis = getAxisForDimensionId(dimensionId);
								if (axis == -1)	throw new IllegalArgumentException("Dimension does not exist");
								fm.setLayoutType(axis);
								// The member's display flags come from the dimension's property
								// bits: bit 2 for name, bit 4 for alias, and bit 8 clear for start
								// expanded.
								fm.setShowMemberName(this.showMemberName(dimensionId));
								fm.setShowMemberAlias(this.showMemberAlias(dimensionId));
								fm.setStartExpanded(this.startExpanded(dimensionId));
								
								// The member is appended to the live vector, so the hash holds the
								// caller's object.
								subVector.addElement(fm);
							}
						}
						else
							throw new IllegalArgumentException("Memberlist Empty");
					}
					else
						throw new IllegalArgumentException("Dimension not found");
				}
				else
					throw new IllegalArgumentException("Location not found");
			}
			else
				throw new RuntimeException("Members Hash Empty");
	}
	
	/**
	  Deletes the specified members from the appropriate axis and location as specified
	  by location and dimensionId.
	*/
	public void deleteMembers(int location, int dimensionId, Vector memberList)
	{
		// Unlike addMembers, a null list is an error here.
		if (memberList == null) throw new IllegalArgumentException("Memberlist Null");
		memberRelatedChanges = true;

		if (membersHash != null)
		{
			Double dLoc = new Double(location);
			Integer intDimId = new Integer(dimensionId);

			HspFormMember formMember = null;

			Hashtable subHash = (Hashtable)membersHash.get(dLoc);

			if (subHash != null)
			{
				Vector subVector = (Vector)subHash.get(intDimId);

				// An empty vector is reported as "Dimension not found", even when the dimension's
				// slot exists.
				if (subVector != null && subVector.size() > 0)
				{
					for (int loop = 0; loop < memberList.size(); loop++)
					{
						formMember = (HspFormMember)memberList.elementAt(loop);
						if (formMember != null)
						{
							// Matches with equals; members not present are ignored silently.
							subVector.removeElement(formMember);
						}

					}
				}
				else
					throw new IllegalArgumentException("Dimension not found");
			}
			else
				throw new IllegalArgumentException("Location not found");
		}
		else
			throw new RuntimeException("Members Hash Empty");

	}



	/**
	  Clears the member selection for the specified location and dimension id.
	  Passing a location as -1 clears it for all locations.
	*/
	public void clearMembers(int location, int dimensionId)
	{
		// Replaces a dimension's member vector with an empty one. location -1 repeats this at
		// every key in the hash.
		memberRelatedChanges = true;
		Double dLoc = null;
		if (membersHash != null)
		{
			// For -1, put creates the key where it is missing, so the dimension also gets an empty
			// vector at locations of the other axis.
			if (location == -1)
			{
				Enumeration locationKeys = membersHash.keys();

				while (locationKeys.hasMoreElements())
				{
					dLoc = (Double)locationKeys.nextElement();
					this.clearMembers(dLoc.intValue(), dimensionId);
				}
			}
			else
			{
				dLoc = new Double(location);
				Integer intDimId = new Integer(dimensionId);

				Hashtable subHash = (Hashtable)membersHash.get(dLoc);

				// A missing location is an error; nothing is created.
				if (subHash != null)
				{
					// easier to set vector to empty than use remove members
					subHash.put(intDimId,new Vector());
				}
				else
					throw new IllegalArgumentException("Location not found");
			}
		}
		else
			throw new RuntimeException("Members Hash Empty");
	}

	/**
	 * Removes every POV, Row, Column and Page dimension that is not among validDimensions, matched
	 * by getDimId. Members at every location go with it. A null list changes nothing.
	 */
	public void setPlanType(int planType, Vector validDimensions)
	{
		Vector existingDimensions = null;
		HspDimension dim = null;
		int eDimId =-1;
		if (validDimensions == null) return;
		
		existingDimensions = this.getPOVDimensions();
		if (existingDimensions!=null)
		{
			for (int d = 0; d < existingDimensions.size(); d++)
			{
				boolean found = false;
				eDimId = ((Integer) existingDimensions.elementAt(d)).intValue();
				for (int d2 = 0; d2 < validDimensions.size(); d2++)
				{
					dim = (HspDimension) validDimensions.elementAt(d2);
					if (dim.getDimId() == eDimId)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					// deleteDimension removes the id from this same live axis vector, so the next
					// dimension shifts into index d.
					this.deleteDimension(eDimId);
					// Stepping back revisits the index that now holds the shifted dimension. With
					// POV [A, B, C] and B invalid, C is checked at index 1 next.
					d--;
				}
			}
		}
		
		existingDimensions = this.getRowDimensions();
		if (existingDimensions!=null)
		{
			for (int d = 0; d < existingDimensions.size(); d++)
			{
				boolean found = false;
				eDimId = ((Integer) existingDimensions.elementAt(d)).intValue();
				for (int d2 = 0; d2 < validDimensions.size(); d2++)
				{
					dim = (HspDimension) validDimensions.elementAt(d2);
					if (dim.getDimId() == eDimId)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					this.deleteDimension(eDimId);
					d--;
				}
			}
		}
		
		existingDimensions = this.getColDimensions();
		if (existingDimensions!=null)
		{
			for (int d = 0; d < existingDimensions.size(); d++)
			{
				boolean found = false;
				eDimId = ((Integer) existingDimensions.elementAt(d)).intValue();
				for (int d2 = 0; d2 < validDimensions.size(); d2++)
				{
					dim = (HspDimension) validDimensions.elementAt(d2);
					if (dim.getDimId() == eDimId)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					this.deleteDimension(eDimId);
					d--;
				}
			}
		}
		
		existingDimensions = this.getPageDimensions();
		if (existingDimensions!=null)
		{
			for (int d = 0; d < existingDimensions.size(); d++)
			{
				boolean found = false;
				eDimId = ((Integer) existingDimensions.elementAt(d)).intValue();
				for (int d2 = 0; d2 < validDimensions.size(); d2++)
				{
					dim = (HspDimension) validDimensions.elementAt(d2);
					if (dim.getDimId() == eDimId)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					this.deleteDimension(eDimId);
					d--;
				}
			}
		}
	}
	
	/**
	 * Each dimension that is on no axis is added to POV with one member built from the dimension
	 * itself. Dimensions already placed are left alone.
	 */
	public void moveUnassignedDimsToPOV(Vector dimensions)
	{
		if (dimensions == null) return;
		HspDimension dim = null;
		for (int i=0;i<dimensions.size();i++)
		{
			dim = (HspDimension) dimensions.elementAt(i);
			if (this.getAxisForDimensionId(dim.getDimId())==-1)
			{
				this.addDimension(0, dim.getDimId());
				Vector newDimensionMembers = new Vector();
				HspFormMember formMember = new HspFormMember();
				formMember.setDimId(dim.getDimId());
				// The member id is set to the dimension's own id, and the name to the dimension's
				// name.
				formMember.setMbrId(dim.getDimId());
				formMember.setName(dim.getName());
				newDimensionMembers.add(formMember);
				// Clearing first keeps the single-member rule for POV; addMembers would also clear
				// it.
				this.clearMembers(1, dim.getDimId());
				this.addMembers(1, dim.getDimId(), newDimensionMembers);
			}
		}
	}
	
	/**
	 * Sets each member's ordinal at one location to the 1-based position of its dimension on the
	 * given axis. Dimensions not yet on the axis are not touched.
	 */
	public void RecalculateOrdinals(int location, int axis)
	{
		Double dLoc = null;
		Integer intDimId = new Integer(0);
		
		memberRelatedChanges = true;

		if (locationDimensionArray == null) throw new RuntimeException("Location Array Empty");

		if (membersHash != null)
		{
			dLoc = new Double(location);
			Hashtable subHash = (Hashtable)membersHash.get(dLoc);

			if (subHash != null)
			{
				// The axis index must exist in the array; the axis vector itself is live, so it
				// reflects any dimension just added or removed.
				Vector tempVector = (Vector)locationDimensionArray.elementAt(axis);
				if (tempVector != null && tempVector.size() > 0)
				{
					int size = tempVector.size();
					for (int loop1 = 0; loop1 < size; loop1++)
					{
						intDimId = (Integer)tempVector.elementAt(loop1);

						Vector subVector = (Vector)subHash.get(intDimId);

						// A dimension on this axis with no vector here is rejected. getAllMembers
						// relies on this to skip axes that do not apply to a location.
						if (subVector == null)
							throw new IllegalArgumentException("Dimensions in the axis " + axis + " are not valid for the location " + location);

						for (int loop = 0; loop < subVector.size(); loop++)
						{
							HspFormMember fm = (HspFormMember)subVector.elementAt(loop);
							if (fm == null)
								throw new RuntimeException("Member Object Null");

							// The ordinal comes from the member's own dimension id rather than the
							// loop id; both are the same key here.
							int ordinal = this.getDimensionOrder(fm.getDimId());
							if (ordinal == -1)
								throw new IllegalArgumentException("Dimension does not exist");

							fm.setOrdinal(ordinal);
						}

					}
				}
			}
			else
				throw new RuntimeException("Location Hash Null");
		}
		else
			throw new RuntimeException("Members Hash Empty");
	}

	/* Accessor methods */
   public HspForm getBaseForm()
	{
		return hspForm;
	}

	public void setBaseForm(HspForm form)
	{
		hspForm = form;
	}

	/**
	 * Returns the live table, so callers can change it directly without setting the change flag.
	 */
	public Hashtable getMembersHash()
	{
		return membersHash;
	}

	/**
	  Returns the existing member set corresponding to the specified dim and location
	  NULL if None exists
	*/
	public Vector getMembers(int locId, int dimId)
	{
		// Returns the live vector stored for the location and dimension, or null when either key
		// is absent or the hash is null.
		Hashtable subHash = null;
		Vector members = null;
		if (membersHash != null)
		{
			Double location = new Double(locId);
			subHash = (Hashtable)membersHash.get(location);

			if (subHash != null)
			{
				Integer dimensionId = new Integer(dimId);
				if (subHash.containsKey(dimensionId))
					members = (Vector)subHash.get(dimensionId);
				else
					members = null;
			}
		}
		return members;
	}
	
	/**
	  Check if the specified substitution variable exists on this form</br>
	  Params: the substitution variable to evaluate
	  Return: true : it exists
	          false: it does not exist
	*/
	public boolean containsUserVar(HspUserVariable userVar)
	{
		// Gathers every member of the variable's dimension: the default location, plus every
		// segment when the dimension is on rows or columns. It reports whether a substitution
		// member's name equals the variable name, case-sensitively.
		boolean found = false;
		int dimId = userVar.getDimId();
		int axis = getAxisForDimensionId(dimId);

		Vector defaultMembers = this.getMembers(1, dimId);
		// Cloning the default vector keeps the addAll calls below from adding into the stored
		// vector.
		Vector members = defaultMembers != null ? (Vector)defaultMembers.clone() : new Vector();
		Vector rowLoc = null;
		Vector locMembers = null;
		switch (axis)
		{
			case 0: 
					// already added in membershash to the default location
				break;
			case 1:
				// already added in membershash to the default location
				break;
			case 2:
				// add a set of members for every row location
				// this makes the set contain all members from all locations
				rowLoc = this.getRowLocations();
				// A null segment list means the rows have only the default location, which is
				// already included.
				if (rowLoc != null)
				{
					for (int rl = 0; rl < rowLoc.size(); rl++)
					{
						locMembers = this.getMembers(((Double)rowLoc.elementAt(rl)).intValue(), dimId);
						members.addAll(locMembers);
					}
				}
				break;
			case 3:
				// add a set of members for every col location
				// this makes the set contain all members from all locations
				Vector colLoc = this.getColumnLocations();
				if (colLoc != null)
				{
					for (int cl = 0; cl < colLoc.size(); cl++)
					{
						locMembers = this.getMembers(((Double)colLoc.elementAt(cl)).intValue(), dimId);
						members.addAll(locMembers);
					}
				}
				break;
		}
		if (members != null && members.size() > 0)
		{
			for (int m=0;m<members.size();m++)
			{
				HspFormMember fm = (HspFormMember)members.elementAt(m);
				// Only members flagged as substitution members are compared; plain members with
				// the same name do not count.
				if (fm!=null && fm.isItSubstitution())
				{
					// The comparison uses the member name against the variable name with
					// String.equals.
					if (fm.getMbrName().equals(userVar.getVariableName()))
					{
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}
	
	public Vector getAttributeDimensions(int dimId)
	{
		Vector attributes = null;
		return attributes;
	}


	public Vector getAllMembers()
	{
		// Returns clones of every member at every location, each carrying its dimension's style
		// bits and its location's style bits. Locations come in the order given by sortedKeysD and
		// dimensions by axis, then order. Returns null when there is no member.
		Vector members = new Vector();

		HspFormMember fm = null;
		if (membersHash != null)
		{
			Double locId = new Double(0);
			Integer dimId = new Integer(0);
			Hashtable subHash = null;
			// Iterates over a separate key vector rather than the hash enumeration, while ordinals
			// are written along the way.
			Vector locKeys = HspCSM.sortedKeysD(membersHash);
			Vector dimKeys = null;
			Vector subMembers = null;
			for (int loc=0;loc<locKeys.size();loc++)
			{
				locId = (Double)locKeys.elementAt(loc);
				subHash = (Hashtable)membersHash.get(locId);
				if (subHash != null)
				{
					// Ordinals are refreshed for all four axes. An axis that does not apply to
					// this location throws IllegalArgumentException, for example POV dimensions at
					// a non-default location, and that axis is skipped.
					try{this.RecalculateOrdinals(locId.intValue(),0);}
					catch(IllegalArgumentException e){}

					try{this.RecalculateOrdinals(locId.intValue(),1);}
					catch(IllegalArgumentException e){}

					try{this.RecalculateOrdinals(locId.intValue(),2);}
					catch(IllegalArgumentException e){}

					try{this.RecalculateOrdinals(locId.intValue(),3);}
					catch(IllegalArgumentException e){}

					// Dimensions within the location follow axis, then 1-based order, so POV
					// members come before row members.
					dimKeys = this.sortDimsByAxisAndOrdinal(subHash.keys());
					for (int d=0;d<dimKeys.size();d++)
					{
						dimId = (Integer)dimKeys.elementAt(d);
						int axis = this.getAxisForDimensionId(dimId);
						subMembers = (Vector)subHash.get(dimId);
						if (subMembers != null)
						{
							for (int m=0;m<subMembers.size();m++)
							{
								// Clones are returned, so style changes made here do not reach the
								// members held in the hash.
								fm = (HspFormMember)(((HspFormMember)subMembers.elementAt(m)).cloneForUpdate());
								fm.setStyle(this.getDimensionProperties(dimId.intValue()));
								// A member's axis is passed along with its location; a dimension
								// on no axis gets -1, which matches no slot, so its location style
								// is 0.
								fm.setLocationStyle(this.getLocationProperties(axis,locId.doubleValue()));
								// give members with no objectType a type when they carry a high query type
								if (fm.objectType == -1 && fm.queryType > 50000)
								{
									fm.objectType = HspConstants.gObjType_AttributeMember;
								}
								members.addElement(fm);
							}
						}
					}
				}
			}
		}

		// No members means null rather than an empty vector.
		if (members.size() > 0) return members;

		return null;
	}

	/**
	 * Insertion sort on the pair (axis, 1-based order). For dims Period (rows, 2), Scenario (POV,
	 * 1) and Account (rows, 1) the result is [Scenario, Account, Period]. A dimension on no axis
	 * has axis -1 and sorts first.
	 */
	private Vector sortDimsByAxisAndOrdinal(Enumeration dimIds)
	{
		Vector sortedKeys = new Vector();
		Integer dimId1=null,dimId2=null;
		int axis1=-1,axis2=-1;
		int ord1=-1,ord2=-1;
		boolean inserted = false;
		if (dimIds != null)
		{
			while (dimIds.hasMoreElements())
			{
				dimId1 = (Integer)dimIds.nextElement();
				axis1 = this.getAxisForDimensionId(dimId1.intValue());
				ord1 = this.getDimensionOrder(dimId1.intValue());
				inserted = false;
				for (int d=0;d<sortedKeys.size();d++)
				{
					dimId2 = (Integer)sortedKeys.elementAt(d);
					axis2 = this.getAxisForDimensionId(dimId2.intValue());
					ord2 = this.getDimensionOrder(dimId2.intValue());
					// Equal order and equal axis fall through, so ties keep their arrival order.
					if (axis1<axis2)
					{
						sortedKeys.insertElementAt(dimId1,d);
						inserted=true;
						break;
					}
					else if (axis1 == axis2 && ord1 < ord2)
					{
						sortedKeys.insertElementAt(dimId1,d);
						inserted = true;
						break;
					}
				}
				// A key larger than everything seen goes to the end.
				if (!inserted)
				{
					sortedKeys.addElement(dimId1);
				}
			}
		}
		return sortedKeys;
	}

	/**
	 * Set to true by every structural edit in this class and never cleared here, so it reports any
	 * edit made since construction.
	 */
	public boolean getMembersRelatedChangesFlag()
	{
		return memberRelatedChanges;
	}



	public Vector getCalcScripts()
	{
		return formCalcs;
	}

	/**
	 * Linear search by calc id; returns the first match, or null when none matches or formCalcs is
	 * null.
	 */
	public HspFormCalc getBusinessRule(int ruleId)
	{
		HspFormCalc rule = null;
		if (this.formCalcs!=null)
		{
			for (int r=0;r<this.formCalcs.size();r++)
			{
				rule = ((HspFormCalc)this.formCalcs.elementAt(r));
				if (rule.getCalcId()==ruleId)
				{
					return rule;
				}
				rule = null;
			}
			return rule;
		}
		return rule;
	}
	
	/**
	 * Matches the calc name with String.equals, so the comparison is case-sensitive; returns the
	 * first match or null.
	 */
	public HspFormCalc getBusinessRule(String ruleName)
	{
		HspFormCalc rule = null;
		if (this.formCalcs!=null)
		{
			for (int r=0;r<this.formCalcs.size();r++)
			{
				rule = ((HspFormCalc)this.formCalcs.elementAt(r));
				if (rule.getCalcName().equals(ruleName))
				{
					return rule;
				}
				rule = null;
			}
			return rule;
		}
		return rule;
	}

	/**
	 * Replaces the whole calc list with the vector given, which is stored by reference.
	 */
	public void setCalcScripts(Vector newCalcs)
	{
		formCalcs = newCalcs;
	}


	/**
	 * Changes the text of the existing annotation only. If the annotation was set to null, this
	 * call does nothing.
	 */
	public void setInstructions(String inst)
	{
		if (this.hspAnnotation!=null)
		{
			this.hspAnnotation.setContents(inst);
		}
	}

	/**
	 * Replaces the annotation object itself; null is accepted and makes getInstructions return
	 * null.
	 */
	public void setInstructions(HspAnnotation note)
	{
		this.hspAnnotation = note;
	}

	/*
	This method will return the Instructions associated with the Form
	   in the form of a string. If no instructions are found, then a NulL
	   is returned.
	*/
	public String getInstructions()
	{
		if (this.hspAnnotation != null)
		{
			return this.hspAnnotation.getContents();
		}
		else
		return null;
	}

	public HspAnnotation getFormInstructionAsAnnotation()
	{
		return this.hspAnnotation;
	}

	/**
	  Checks if the current dimension configuration permits account level annotations
	*/
	public boolean AllowsAccountLevelAnnotations()
	{
		// True when Account is on rows, Scenario and Version are each on POV or Page, and Entity
		// is anywhere except columns, including on no axis at all.
		return (getAxisForDimensionId(HspConstants.kDimensionAccount) == 2 && (getAxisForDimensionId(HspConstants.kDimensionScenario) == 1 || getAxisForDimensionId(HspConstants.kDimensionScenario) == 0) && (getAxisForDimensionId(HspConstants.kDimensionVersion) == 1 || getAxisForDimensionId(HspConstants.kDimensionVersion) == 0) && getAxisForDimensionId(HspConstants.kDimensionEntity) != 3);
	}

	/**
	 * Defaults to -1 until a caller sets it.
	 */
	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public void setOldFormId(int oldFormId)
	{
		this.oldFormId = oldFormId;
	}

	public int getOldFormId()
	{
		return oldFormId;
	}

	/**
	  Checks if a form can be saved.
	  The check includes, whether all dimensions (Application and Plan Outline) have been added
	  to the form. If necessary checks can be added to this method
	*/
	public boolean canSave(Vector allDimensions)
	{
		// A form can be saved only when it has a non-empty name, every listed dimension is placed
		// with at least one member at location 1, and both rows and columns pass validateRowCol.
		if (hspForm == null || hspForm.getName() == null || hspForm.getName().length() == 0) return false;

		if (allDimensions != null)
		{
			for (int d = 0; d < allDimensions.size(); d++)
			{
				HspDimension dim = (HspDimension)allDimensions.elementAt(d);
				if (dim != null)
				{
					// Dimensions are matched here by getId, while the rest of the class uses
					// getDimId.
					if (!isDimensionAddedAlready(dim.getId())) return false;
					Vector dimMembers = this.getMembers(1, dim.getId());
					// Only the default location is checked; segment members are not required.
					if (dimMembers == null || dimMembers.size() == 0) return false;
				}
			}
		}
		// Runs even when allDimensions is null, so a form with no rows or no columns is never
		// saveable.
		if (!validateRowCol())
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Requires at least one row and one column dimension, each with at least one member at the
	 * default location.
	 */
	public boolean validateRowCol()
	{
		Vector rowDims = this.getRowDimensions();
		if (rowDims == null || rowDims.size() == 0) return false;
		for (int r=0;r<rowDims.size();r++)
		{
			int dimId = ((Integer)rowDims.elementAt(r)).intValue();
			Vector rowMem = this.getMembers(1, dimId);
			if (rowMem == null || rowMem.size()==0) return false;
		}

      Vector colDims = this.getColDimensions();
		if (colDims == null || colDims.size() == 0) return false;
		for (int c=0;c<colDims.size();c++)
		{
			int dimId = ((Integer)colDims.elementAt(c)).intValue();
			Vector colMem = this.getMembers(1, dimId);
			if (colMem == null || colMem.size()==0) return false;
		}
		
		return true;
	}
	
	
	/**
	 * Every Page and POV dimension needs a member at location 1. Empty axes pass, so a form with
	 * no Page or POV dimensions is valid.
	 */
	public boolean validatePagePOV()
	{
		Vector dimensions = this.getPageDimensions();
		Vector members = null;
		int dimId = -1;
		if (dimensions !=null)
		{
			for (int i=0;i<dimensions.size();i++)
			{
				dimId = ((Integer)dimensions.elementAt(i)).intValue();
				members = this.getMembers(1, dimId);
				if (members == null || members.size()==0) return false;
			}
		}
		dimensions = this.getPOVDimensions();
		if (dimensions !=null)
		{
			for (int i=0;i<dimensions.size();i++)
			{
				dimId = ((Integer)dimensions.elementAt(i)).intValue();
				members = this.getMembers(1, dimId);
				if (members == null || members.size()==0) return false;
			}
		}
		return true;
	}	



	// Auditable methods
	@Override
	public int getIdForCache()
	{
		// The cache id, name and parent id all come from the base form, with 0 or null when there
		// is no form.
		int id=0;
		if (hspForm!=null)
			id = hspForm.getIdForCache();
		return id;
	}

	@Override
	public String getName()
	{
		String name=null;
		if (hspForm!=null)
			name = hspForm.getName();
		return name;
	}

	@Override
	public int getParentId()
	{
		 int parentId=0;
		 if (hspForm!=null)
			 parentId = hspForm.getParentId();
		return parentId;
	}

	/**
	 * The id always comes from the base form, so setting it on this object has no effect.
	 */
	@Override
	public void setIdForCache(int id)
	{
	}


	@Override
	public String getAuditableType(HspBaseMsgs hspMsgs)
	{
		return hspMsgs.LABEL_FORM;
	}

	/**
	 * Adds no fields to the audit record for a form definition.
	 */
	@Override
	protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId)
	{
		// nothing to add
	}

	public Vector getFormAttributes()
	{
		return formAttributes;
	}

	public void setFormAttributes(Vector newAttributes)
	{
		formAttributes = newAttributes;
	}

	/**
	 * Returns clones of the given dimension's attributes, or null when there is none.
	 */
	public Vector getFormAttributes(int dimId)
	{
		Vector v = new Vector();
		if (formAttributes!=null)
		{
			for (int a=0;a<formAttributes.size();a++)
			{
				HspFormAttribute fa = (HspFormAttribute)formAttributes.elementAt(a);
				if (fa!=null && fa.getDimId()==dimId)
				{
					// Clones are returned, so editing them does not change the stored list.
					v.add(fa.cloneForUpdate());
				}
			}
		}
		// An empty result is turned into null, matching getMembers.
		if (v.size()==0) v=null;
		return v;
	}

	/**
	 * Replaces all attributes of one dimension: the old ones are removed, then the new ones are
	 * appended. A null or empty new list just removes that dimension's attributes.
	 */
	public void setFormAttributes(int dimId, Vector newFormAttributes)
	{
		// remove any existing attributes for this dim
		if (formAttributes!=null)
		{
			// Walking backwards lets remove(a) shift only entries already visited, so no attribute
			// is skipped.
			for (int a=formAttributes.size()-1;a>=0;a--)
			{
				HspFormAttribute fa = (HspFormAttribute)formAttributes.elementAt(a);
				if (fa!=null && fa.getDimId()==dimId)
				{
					formAttributes.remove(a);
				}
			}
		}
		if (newFormAttributes!=null && newFormAttributes.size()>0)
		{
			if (formAttributes==null)
			{
				// With no existing list, the caller's vector itself becomes the stored list and is
				// shared with the caller.
				formAttributes = newFormAttributes;
			}
			else
			{
				for (int a=0;a<newFormAttributes.size();a++)
				{
					formAttributes.add(newFormAttributes.elementAt(a));
				}
			}
		}
	}
	
	/**
	 * Dimension display settings are bits in one Integer per dimension: 2 name, 4 alias, 8
	 * collapsed, 16 hidden, 32 formula, 64 consolidation operator. Unset dimensions read as 2.
	 */
	public boolean showMemberName(int dimId)
	{	
		return getDimensionProperty( dimId, 2);
	}

	public void setShowMemberName(boolean setTo, int dimId)
	{
		setDimensionProperty( dimId, 2, setTo);
	}

	/**
	 * Applies the name bit to every placed dimension on all four axes, creating entries where none
	 * exist.
	 */
	public void setShowMemberNames(boolean setTo)
	{
		Vector dimensions = this.getDimensions();
		if (dimensions != null)
		{
			for (int d=0;d<dimensions.size();d++)
			{
				Integer dimId = (Integer)dimensions.elementAt(d);
				setDimensionProperty( dimId.intValue(), 2, setTo);
			}
		}
	}

	public boolean showMemberAlias(int dimId)
	{
		return getDimensionProperty( dimId, 4);
	}

	public void setShowMemberAlias(boolean setTo, int dimId)
	{
		setDimensionProperty( dimId, 4, setTo);
	}

	public void setShowMemberAliases(boolean setTo)
	{
		Vector dimensions = this.getDimensions();
		if (dimensions != null)
		{
			for (int d=0;d<dimensions.size();d++)
			{
				Integer dimId = (Integer)dimensions.elementAt(d);
				setDimensionProperty( dimId.intValue(), 4, setTo);
			}
		}
	}

	public boolean showMemberFormula( int dimId)
	{
		return getDimensionProperty( dimId, 32);
	}

	public void setShowMemberFormula(boolean setTo, int dimId)
	{
		setDimensionProperty( dimId, 32, setTo);
	}

	/**
	 * Bit 8 is stored inverted, so an unset dimension (value 2) starts expanded.
	 */
	public boolean startExpanded(int dimId)
	{
		return !getDimensionProperty( dimId, 8);
	}

	/**
	 * Passing true clears bit 8 and passing false sets it. For example, 2 becomes 10 when set to
	 * false.
	 */
	public void setStartExpanded(boolean setTo, int dimId)
	{
		setDimensionProperty( dimId, 8, !setTo);
	}
	
	public boolean hideDimension(int dimId)
	{
		return getDimensionProperty( dimId, 16);
	}

	public void setHideDimension(boolean setTo, int dimId)
	{
		setDimensionProperty( dimId, 16, setTo);
	}
	
	/**
	 * A dimension with no recorded entry is not shared. Shared flags start empty and are filled
	 * only by setDimensionShared.
	 */
	public boolean isDimensionShared(int dimId)
	{
		boolean isShared = false;
		Integer dimKey = new Integer(dimId);
		if (sharedDimensions.containsKey(dimKey))
		{
			isShared = ((Boolean)sharedDimensions.get(dimKey)).booleanValue();
		}
		return isShared;
	}
	
	public void setDimensionShared(int dimId, boolean shared)
	{
		Integer dimKey = new Integer(dimId);
		sharedDimensions.put(dimKey, new Boolean(shared));
	}	

    /**
     * The consolidation operator bit (64) is off for any dimension whose properties were never
     * set.
     */
    public boolean showConsolOp(int dimId)
    {
        return getDimensionProperty( dimId, 64);
    }

    public void setShowConsolOp(boolean setTo, int dimId)
    {
         setDimensionProperty( dimId, 64, setTo);
    }	

	/**
	 * Tests that all bits of code are set. With no entry the value is 2, so only the name bit
	 * reads true.
	 */
	private boolean getDimensionProperty(int dimId, int code)
	{
		Integer dimKey = new Integer( dimId);
		// The default of 2 matches setDimensionProperty and getDimensionProperties, so reads and
		// writes agree on unset dimensions.
		int properties = 2;
		if (this.dimensionProperties.containsKey(dimKey))
		{
			Integer props = (Integer)this.dimensionProperties.get(dimKey);
			properties = props.intValue();
		}
		
		// For a stored value of 6, the alias bit (4) gives true and the collapsed bit (8) gives
		// false.
		return ((properties & code) == code);
	}

	/**
	 * Reads the current value, or 2 when unset, sets or clears the bit, and stores a new Integer.
	 * For example, an unset dimension given setShowMemberAlias(true) stores 2 | 4 = 6.
	 */
	private void setDimensionProperty(int dimId, int code, boolean setTo)
	{
		Integer dimKey = new Integer( dimId);
		int properties = 0;
		
		if (this.dimensionProperties.containsKey(dimKey)) 
		{
			properties = ((Integer)this.dimensionProperties.get(dimKey)).intValue();
			this.dimensionProperties.remove(dimKey);
		}
		else
		{
			// Starting from 2 rather than 0 keeps the name bit on when another bit is the first
			// one written.
			properties = 2;
		}
		
		if (setTo)
			properties |= code;
		else
			properties &= ~code;

		dimensionProperties.put(dimKey,new Integer(properties));
	}

	/**
	 * Returns the whole bitmask, 2 when unset. getAllMembers stamps it onto members as their
	 * style.
	 */
	public int getDimensionProperties(int dimId)
	{
		Integer dimKey = new Integer( dimId);
		int properties = 2;
		
		if (this.dimensionProperties.containsKey(dimKey)) 
			properties = ((Integer)this.dimensionProperties.get(dimKey)).intValue();

		return properties;
	}
	
	/**
	 * Overwrites the whole bitmask, so bits not included in properties are cleared.
	 */
	public void setDimensionProperties(int dimId, int properties)
	{
		Integer dimKey = new Integer( dimId);
		if (this.dimensionProperties.containsKey(dimKey)) 
			this.dimensionProperties.remove(dimKey);
		dimensionProperties.put(dimKey,new Integer(properties));
	}

	/**
	 * Segment settings are bits on the HspLocationProperty for an axis and location: 1 read-only,
	 * 2 suppress missing, 4 separator, 8 hidden, 16 suppress hierarchy, 32 formula. Unset segments
	 * read 0.
	 */
	public boolean isSegmentReadonly(int axis, int location)
	{
		return getLocationProperty(axis, location, 1);
	}

	public void setSegmentReadonly(int axis, int location,boolean setTo)
	{
		setLocationProperty(axis, location, 1,setTo);
	}

	public boolean suppressMissingSegment(int axis, int location)
	{
		return getLocationProperty(axis, location, 2);
	}
	
	// Returns true if any segment of the axis has suppress missing active
	public boolean suppressMissingSegments(int axis)
	{
		// Checks the default location first, then every segment of rows or columns. For other axes
		// only location 1 is tested.
		Vector allLocations = null;
		boolean anySuppress = false;
		if (axis==3)
		{
			allLocations = getColumnLocations();
		}
		else if (axis==2)
		{
			allLocations = getRowLocations();
		}
		if (allLocations==null) allLocations = new Vector();
		// The default location is added to the list, so it is always tested.
		allLocations.insertElementAt(new Double(1),0);
		if (allLocations!=null)
		{
			int currentLocation=-1;
			for (int l=0;l<allLocations.size();l++)
			{
				currentLocation = ((Double)allLocations.elementAt(l)).intValue();
				if (suppressMissingSegment(axis,currentLocation))
				{
					anySuppress = true;
					break;
				}
			}
		}
		return anySuppress;
	}
	
	/**
	 * Returns one flag per segment, default first, then ascending segments. With rows [3, 5] the
	 * array holds the flags for locations 1, 3 and 5, in that order.
	 */
	public boolean[] getSuppressMissingSegments(int axis)
	{
		// get the suppress missing setting of every location, default location first
		Vector allLocations = null;
		boolean[] whichSegments = null;
		if (axis==3)
		{
			allLocations = getColumnLocations();
		}
		else if (axis==2)
		{
			allLocations = getRowLocations();
		}
		if (allLocations==null) allLocations = new Vector();
		allLocations.insertElementAt(new Double(1),0);
		if (allLocations!=null)
		{
			// The array length equals the default plus the number of segments, so it is never
			// empty.
			whichSegments = new boolean[allLocations.size()];
			int currentLocation=-1;
			for (int l=0;l<allLocations.size();l++)
			{
				currentLocation = ((Double)allLocations.elementAt(l)).intValue();
				whichSegments[l] = suppressMissingSegment(axis,currentLocation);
			}
		}
		return whichSegments;
	}

	public void setSuppressMissingSegment(int axis, int location, boolean setTo)
	{
		setLocationProperty(axis, location, 2, setTo);
	}

	public boolean addSegmentSeparator( int axis, int location)
	{
		return getLocationProperty(axis, location, 4);
	}

	public void setAddSegmentSeparator(int axis, int location, boolean setTo)
	{
		setLocationProperty(axis, location, 4,setTo);
	}

	public boolean isSegmentHidden( int axis, int location)
	{
		return getLocationProperty(axis, location, 8);
	}

	public void setSegmentHidden(int axis, int location, boolean setTo)
	{
		setLocationProperty(axis, location, 8,setTo);
	}

	public boolean suppressSegmentHierarchy( int axis, int location)
	{
		return getLocationProperty(axis, location, 16);
	}

	public void setSuppressSegmentHierarchy(int axis, int location, boolean setTo)
	{
		setLocationProperty(axis, location, 16,setTo);
	}

	public boolean showFormula( int axis, int location)
	{
		return getLocationProperty(axis, location, 32);
	}

	public void setShowFormula(int axis, int location, boolean setTo)
	{
		setLocationProperty(axis, location, 32,setTo);
	}

	/**
	 * Tests all bits of code against the segment's stored bitmask, which is 0 when no entry
	 * exists.
	 */
	private boolean getLocationProperty(int axis, int location, int code)
	{
		int properties = getLocationProperties(axis, location);

		return ((properties & code) == code);
	}

	/**
	 * Creates the axis table and the location entry as needed, starting at 0, then sets or clears
	 * one bit. Existing entries keep their other bits.
	 */
	private void setLocationProperty(int axis, int location, int code, boolean setTo)
	{
		// Location keys are stored as Doubles; the axis is autoboxed to an Integer key in the
		// calls below.
		Double locKey = (double)location;
		HspLocationProperty locationProperty = null;
		int props = 0;
		Hashtable lpHash = null;
		if (locationProperties.containsKey(axis))
		{
			// get existing slot
			lpHash = (Hashtable)locationProperties.get(axis);
			if (lpHash.containsKey(locKey))
			{
				locationProperty = (HspLocationProperty)lpHash.get(locKey);
				// get properties from the object
				if (locationProperty!=null)
				{
					// The existing bits are read from the stored object, so only the requested bit
					// changes.
					props = locationProperty.getLocationProperty();
				}
			}
			else
			{
				// A new entry is put into the table first, and its bits are set at the end of the
				// method.
				locationProperty = new HspLocationProperty(0);
				lpHash.put(new Double(locKey.doubleValue()), locationProperty);
				locationProperties.remove(new Integer(axis));
				locationProperties.put(axis, lpHash);
			}
		}
		else
		{
			// create a new slot for this axis
			lpHash = new Hashtable();
			locationProperty = new HspLocationProperty(0);
			lpHash.put(new Double(locKey.doubleValue()), locationProperty);
			locationProperties.put(axis,lpHash);
		}
		
		// For example, existing bits 3 with code 2 and setTo false give 1.
		if (setTo)
			props |= code;
		else
			props &= ~code;
		// set new props onto object to push into hash
		locationProperty.setLocationProperty(props);
	}

	/**
	 * location is a double, so the key is autoboxed to a Double matching stored keys. An int
	 * argument is widened first, so 3 finds key 3.0.
	 */
	public int getLocationProperties(int axis, double location)
	{
		int properties = 0;
		Hashtable lpHash = null;
		if (locationProperties.containsKey(axis))
		{
			// get existing slot
			lpHash = (Hashtable)locationProperties.get(axis);
			// A location with no entry, or an axis with no table, reads as 0.
			if (lpHash.containsKey(location))
			{
				// get properties from the object
				HspLocationProperty props = (HspLocationProperty)lpHash.get(location);
				if (props!=null)
					properties = props.getLocationProperty();
			}
		}

		return properties;
	}

	/**
	 * Overwrites the whole bitmask of a segment, creating the axis table or location entry when
	 * missing. An existing object is updated in place instead of being replaced.
	 */
	public void setLocationProperties(int axis, int location, int properties)
	{
		Double locKey = (double)location;
		Hashtable lpHash = null;
		if (locationProperties.containsKey(axis))
		{
			// get existing slot
			lpHash = (Hashtable)locationProperties.get(axis);
		}
		if (lpHash==null)
		{
			lpHash = new Hashtable();
			locationProperties.put(axis,lpHash);
		}

		// The key was built as a Double, matching how entries are stored elsewhere.
		if (lpHash.containsKey(locKey))
		{
			HspLocationProperty prop = (HspLocationProperty)lpHash.get(locKey);
			prop.setLocationProperty(properties);
		}
		else
		{
			HspLocationProperty prop = new HspLocationProperty(properties);
			lpHash.put(new Double(locKey.doubleValue()),prop);
		}
	}

	
	/**
	 * Copies three dimension bits onto every member of the dimension at every location: bit 2 sets
	 * show-name, bit 4 sets show-alias, and a clear bit 8 sets start-expanded.
	 */
	private void setStyles(int dimID, int props)
	{
		// set the style flags of the dimension's members in every location
		Enumeration locationKeys = membersHash.keys();
		while (locationKeys.hasMoreElements())
		{
			Double loc = (Double)locationKeys.nextElement();
			Vector members = getMembers(loc.intValue(), dimID);
			if (members != null)
			{
				for (int m = 0; m < members.size(); m++)
				{
					HspFormMember fm = (HspFormMember)members.elementAt(m);			
					if (fm != null)
					{				
						// Non-zero tests are used here, whereas getDimensionProperty checks
						// equality with the mask; for single-bit codes the two give the same
						// result.
						fm.setShowMemberName( (props & 2) != 0);
						fm.setShowMemberAlias( (props & 4) != 0);
						// Inverted like startExpanded: the member starts expanded only when bit 8
						// is clear.
						fm.setStartExpanded( (props & 8) == 0);
					}
				}
			}
		}
	}

	/**
	 * Works on the flat formMembers list, not membersHash, so it affects only members present in
	 * that list.
	 */
	private void setLocationStyles(int axis, int location, int props)
	{
		// set the location style of the form members in the given axis and location
		HspFormMember fm = null;
		for (int m = 0; m < formMembers.size(); m++)
		{
			fm = (HspFormMember)formMembers.elementAt(m);

			if (fm != null && fm.getLayoutType() == axis && fm.getLocation() == location)
			{
				fm.setLocationStyle(props);			
			}
		}
	}
	

	/**
	 * Uses the default location 1 as the source.
	 */
	public void applyPropertiesToAllSegments( int axis)
	{
		applyPropertiesToAllSegments( axis, 1);
	}
	
	/**
	 * Copies the source segment's bitmask and size to every other segment of rows or columns,
	 * skipping formula segments. With rows [3, 5], source 1 and location 5 a formula segment, only
	 * location 3 changes.
	 */
	public void applyPropertiesToAllSegments( int axis, int sourceLocation)
	{
		double defaultLocation = sourceLocation;
		int properties = getLocationProperties(axis, defaultLocation);
		int locationSize = getSegmentSize(axis, (int)defaultLocation);
		Vector allLocations = null;
		if (axis==3)
		{
			allLocations = getColumnLocations();
		}
		else if (axis==2)
		{
			allLocations = getRowLocations();
		}
		if (allLocations!=null)
		{
			int currentLocation=-1;
			for (int l=0;l<allLocations.size();l++)
			{
				// Segments come from the sorted list; for axes other than 2 and 3 the list is null
				// and only the default step below can run.
				currentLocation = ((Double)allLocations.elementAt(l)).intValue();
				// don't reset the source location
				if (currentLocation != sourceLocation && !this.isFormulaLocation(currentLocation, axis))
				{
					setLocationProperties(axis, currentLocation, properties);
					setSegmentSize(axis, currentLocation, locationSize);
				}
			}
		}
		// see if required to set default seg as well (properties will not have changed)
		if ((sourceLocation != 1) && (!this.isFormulaLocation(sourceLocation, axis)))
		{
			// When the source is a non-default segment that is not a formula segment, location 1
			// receives its settings too. Properties of the source itself are not rewritten.
			setLocationProperties(axis, 1, properties);
			setSegmentSize(axis, 1, locationSize);
		}
	}

	
	
	/**
	 * Copies one dimension's bitmask to every other dimension on the given axis. The source
	 * dimension need not be on that axis.
	 */
	public void applyDisplayPropsToAllDimensions( int axis, int dimId)
	{
		int properties = getDimensionProperties(dimId);
		Vector allDimensions = null;
		if (axis==1)
		{
			allDimensions = getPageDimensions();
		}
		else if (axis==0)
		{
			allDimensions = getPOVDimensions();
		}
		else if (axis==2)
		{
			allDimensions = getRowDimensions();
		}
		else if (axis==3)
		{
			allDimensions = getColDimensions();
		}
		if (allDimensions!=null)
		{
			int currentDimId=-1;
			for (int l=0;l<allDimensions.size();l++)
			{
				currentDimId = ((Integer)allDimensions.elementAt(l)).intValue();
				// don't reset the source dim id
				if (currentDimId!=dimId)
				{
					setDimensionProperties(currentDimId, properties);
				}
			}
		}
	}	
	
	
	
	
	/**
	 * Seeds the two property tables from the member list. The first member seen for a dimension
	 * supplies its style, and the first member for each axis and location pair supplies that
	 * segment's style and size. Later members never overwrite them.
	 */
	private void initDimProperties()
	{
		if (formMembers!=null)
		{
			HspFormMember fm = null;
			for (int m=0;m<formMembers.size();m++)
			{
				fm = (HspFormMember)formMembers.elementAt(m);
				if (fm!=null)
				{
					// Autoboxing turns the int id into an Integer key, the same key type the
					// getters build.
					Integer dimKey = fm.getDimId();
					// Checking before putting keeps the first member's style when several members
					// share a dimension.
					if (!this.dimensionProperties.containsKey(dimKey))
					{
						Integer props = fm.getStyle();
						this.dimensionProperties.put(dimKey, props);
					}
					Integer axisKey = fm.getLayoutType();
					// The location is boxed as a Double, so these keys match those in membersHash
					// and in the getters.
					Double locKey = fm.getLocation();
					Hashtable lpHash = null;
					if (!this.locationProperties.containsKey(axisKey))
					{
						lpHash = new Hashtable();
						HspLocationProperty props = new HspLocationProperty(fm.getLocationStyle(),fm.getLocationSize());
						lpHash.put(new Double(locKey.doubleValue()), props);
						this.locationProperties.put(axisKey,lpHash);
					}
					else
					{
						lpHash = (Hashtable)locationProperties.get(axisKey);
						// An axis already seen still gets an entry for each new location it meets.
						if (!lpHash.containsKey(locKey))
						{
							HspLocationProperty props = new HspLocationProperty(fm.getLocationStyle(),fm.getLocationSize());
							lpHash.put(new Double(locKey.doubleValue()), props);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the contextMenus.
	 * @return Vector
	 */
	public Vector getContextMenus()
	{
		return contextMenus;
	}

	/**
	 * Sets the contextMenus.
	 * @param newMenus The contextMenus to set
	 */
	public void setContextMenus(Vector newMenus)
	{
		this.contextMenus = newMenus;
	}

	/**
	 * Returns the dynamicUserVariables.
	 * @return Vector
	 */
	public Vector getDynamicUserVariables()
	{
		return dynamicUserVariables;
	}

	/**
	 * Sets the dynamicUserVariables.
	 * @param newUVs The dynamicUserVariables to set
	 */
	public void setDynamicUserVariables(Vector newUVs)
	{
		this.dynamicUserVariables = newUVs;
	}
	
	/**
	 * Sets the variable list to null rather than emptying it, so getDynamicUserVariables then
	 * returns null.
	 */
	public void clearDynamicUserVariables()
	{
		this.dynamicUserVariables = null;
	}
	
	
	/**
	 * True when at least one Page dimension is neither hidden (bit 16) nor marked shared.
	 */
	public boolean anyPageDimensionsToDisplay()
	{
		boolean found = false;
		Vector pageDims = this.getPageDimensions();

		if (pageDims!=null)
		{
			for (int p=0;p<pageDims.size();p++)
			{
				Integer dimId = (Integer)pageDims.get(p);
				if (!this.hideDimension(dimId.intValue()) && !this.isDimensionShared(dimId.intValue()))
				{
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Replaces only the flat list; membersHash and the axis array are not rebuilt from it.
	 */
	public void setFormMembers(Vector formMembers)
	{
		this.formMembers = formMembers;
	}
	
	public Vector getFormMembers()
	{
		return this.formMembers;
	}

	/**
	 * Pivot a given member. Preserves order of other axis dims.
	 * 
	 * @param dimId
	 * @param mbrId
	 */
    public void pivotDimension(int dimId, int mbrId) throws Exception {
        // pivot the dim
        int currentAxis = getAxisForDimensionId(dimId);
        // make sure there is more than one dim on the current axis
        if (currentAxis == 2) {
            // Only row and column dimensions need a second dimension left behind on their axis;
            // POV, Page and unplaced dimensions pass.
            Vector rowDims = getRowDimensions();
            if (rowDims.size() <= 1) {
                throw new HspRuntimeException("MSG_ERROR_PIVOT_LAST_DIM");
            }
        } else if (currentAxis == 3) {
            Vector colDims = getColDimensions();
            if (colDims.size() <= 1) {
                throw new HspRuntimeException("MSG_ERROR_PIVOT_LAST_DIM");
            }
        }
        // change from row to col and vice versa
        int newAxis = 2;
        // Rows go to columns, and anything else, including POV and Page dimensions, goes to rows.
        if (currentAxis == 2) {
            newAxis = 3;
        }
        // This overload keeps members but saves only location 1. The default members go to the new
        // axis's default, and each existing segment there gets clones of them.
        moveDimension(newAxis, dimId, true);
    }

	/**
	 * Drill out a given member to it's parent. Preserves order of other axis
	 * dims.
	 * 
	 * @param dimId
	 * @param mbrId
	 * @param location
	 */
    public void drillOutDimensionMember(int dimId, int mbrId, int location,
            HyperionPlanningBean hspPlanning) throws Exception {
        // keep all members and add the parent of the drilled member right after it
        Vector currentMembers = getMembers(location, dimId);
        // Rebuilds the member list in its current order, renumbering sequences 1, 2, 3 and putting
        // the drilled member's parent right after it. For [A, B, C] with B drilled out to parent
        // P, the result is A1, B2, P3, C4.
        Vector newMembers = new Vector();
        // keep members in sorted order
        double newSequence = 1.0;
        if (currentMembers != null) {
            for (int m = 0; m < currentMembers.size(); m++) {
                HspFormMember mem = (HspFormMember) currentMembers.elementAt(m);
                if (mem != null) {
                    // Sequences of the existing members are rewritten while walking, so they are
                    // already renumbered even if the root check below throws.
                    mem.setSequence(newSequence);
                    newSequence++;
                    newMembers.add(mem);

                    // Every occurrence of the member id gets its own parent entry.
                    if (mem.getDimId() == dimId && mem.getMbrId() == mbrId) {
                        // get parent member
                        // add it to the location in the members hash
                        int parentId = mem.getParentId();
                        HspMember parent = hspPlanning.getDimMember( dimId, parentId);
                        // A null parent means no parent member exists; the hash is not changed,
                        // because clearing happens only after the loop.
                        if (parent == null) // we are already at the root on
                                            // this dim
                        {
                            throw new HspRuntimeException(
                                    "MSG_ERROR_DRILL_OUT_ROOT");
                        } else {
                            // The parent is wrapped in a new form member; dimension, location and
                            // display fields are filled by addMembers.
                            HspFormMember fm = new HspFormMember(parent);
                            fm.setSequence(newSequence);
                            newSequence++;
                            newMembers.add(fm);
                        }
                    }
                }
            }
        }
        // The location's vector is replaced with an empty one and then refilled, so the new order
        // and sequences take effect. The flat list is rebuilt afterwards.
        clearMembers(location, dimId);
        addMembers(location, dimId, newMembers);
        resetMembersList();

    }

	/**
	 * Drill in a given member to it's children. Dimension that is being drilled
	 * in will always stay on the same axis. Can't drill if member has no children.
	 * 
	 * @param dimId
	 * @param mbrId
	 * @param location
	 */
    public void drillDimensionMember(int dimId, int mbrId, int location,
            HyperionPlanningBean hspPlanning) throws Exception {
        // only drill if the member has children
        Vector children = hspPlanning.getChildMembers( dimId, mbrId);
        // Nothing changes when the member has no children.
        if (children != null && children.size() > 0) {
            Vector currentMembers = getMembers(location, dimId);
            Vector newMembers = new Vector();
            double newSequence = 1.0;
            // add the children of the drilled member before it
            if (currentMembers != null) {

                for (int m = 0; m < currentMembers.size(); m++) {
                    HspFormMember mem = (HspFormMember) currentMembers
                            .elementAt(m);
                    if (mem != null) {
                        // Children are placed before the drilled member. For current [Q1, Year],
                        // drilling Year with children [Q1, Q2, Q3, Q4] gives [Q1, Q2, Q3, Q4,
                        // Year], with sequences 1 to 5.
                        if (mem.getDimId() == dimId && mem.getMbrId() == mbrId) {
                            // add the children
                            for (int c = 0; c < children.size(); c++) {
                                HspFormMember fm = new HspFormMember(
                                        (HspMember) children.elementAt(c));
                                fm.setSequence(newSequence);
                                newSequence++;
                                newMembers.add(fm);
                            }
                        }
                        // check if this member is a child of the drilled
                        // member
                        // if not then add it to the new members

                        boolean containsIt = false;
                        // A current member that is also a child is dropped from its old place,
                        // because the child list already contains it. In the example, the original
                        // Q1 is removed.
                        for (int c = 0; c < children.size(); c++) {
                            HspMember child = (HspMember) children.elementAt(c);
                            if (child.memberId == mem.getMbrId()) {
                                containsIt = true;
                                break;
                            }
                        }

                        // Non-child members, including the drilled member itself, keep their
                        // relative order and get the next sequence number.
                        if (!containsIt) {
                            mem.setSequence(newSequence);
                            newSequence++;
                            newMembers.add(mem);
                        }

                    }
                }
            }
            // Replaces the location's members with the new list, then rebuilds the flat list.
            clearMembers(location, dimId);
            addMembers(location, dimId, newMembers);
            resetMembersList();
        }
    }

	/**
	 * Exclude a given member from selection
	 * 
	 * @param dimId
	 * @param mbrId
	 * @param location
	 */
    public void excludeDimensionMember(int dimId, int mbrId, int location,
            HyperionPlanningBean hspPlanning) throws Exception {
        // Keeps every member of the dimension except the given member id; members of other
        // dimensions in the vector are dropped too.
        Vector currentMembers = getMembers(location, dimId);
        Vector newMembers = new Vector();
        if (currentMembers != null) {
            for (int c = 0; c < currentMembers.size(); c++) {
                HspFormMember mem = (HspFormMember) currentMembers.elementAt(c);
                if (mem != null && mem.getDimId() == dimId
                        && mem.getMbrId() != mbrId) {
                    newMembers.add(mem);
                }
            }
        }
        // if there are no members left then delete the whole row/col unless its a pov/page dim
        int axis = getAxisForDimensionId(dimId);
        // An empty result on rows or columns removes the whole segment. For location 1, deleteRow
        // or deleteCol swaps in the next segment, or throws when there is none.
        if ((newMembers == null || newMembers.size() == 0)
                && (axis == 2 || axis == 3)) {
            // delete this entire row/col as theres no members left
            if (axis == 2)
                deleteRow(location);
            else if (axis == 3) {
                // Deleting the column also removes its data validation rules and shifts the
                // formula references of later columns.
                deleteCol(location);
            }
        } else {
            // commit the members, removing the excluded one
            clearMembers(location, dimId);
            // On POV or Page the list may be empty, leaving the dimension with no member at this
            // location.
            addMembers(location, dimId, newMembers);
        }
        resetMembersList();
    }

	/**
	 * Keep a given member from selection - remove all others
	 * 
	 * @param dimId
	 * @param mbrId
	 * @param location
	 */
    public void keepDimensionMember(int dimId, int mbrId, int location,
            HyperionPlanningBean hspPlanning) throws Exception {
        // replace all members with this one only
        Vector currentMembers = getMembers(location, dimId);
        // Keeps only the first member matching the id. If nothing matches, the location ends up
        // with no members of this dimension.
        Vector newMembers = new Vector();
        if (currentMembers != null) {
            for (int c = 0; c < currentMembers.size(); c++) {
                HspFormMember mem = (HspFormMember) currentMembers.elementAt(c);
                if (mem != null && mem.getDimId() == dimId
                        && mem.getMbrId() == mbrId) {
                    newMembers.add(mem);
                    // The break ensures that duplicates of the same member id are not kept.
                    break; // only want one member
                }
            }
        }
        // Replaces the stored vector with the single member, then rebuilds the flat list.
        clearMembers(location, dimId);
        addMembers(location, dimId, newMembers);
        resetMembersList();
    }

	/**
	  Moves the specified dim up or down (+-moveBy) in the display order (on the axis) for all axis locations
	*/
	public void moveDimensionUpDownFromAllLocations(int dimId,int moveBy) throws Exception
	{
		// Moves a dimension one or more places along its own axis while keeping its members at
		// every location. Each axis must hold at least two dimensions for a move.
		int currentAxis = this.getAxisForDimensionId(dimId);
		// make sure we can move the dim in this direction
		Vector axisDimensions = null;
		// there has to be at least one in each group
		if (currentAxis==2)
		{
			axisDimensions = this.getRowDimensions();
			// The dimension's axis decides which vector is checked; a dimension on no axis has no
			// vector here.
			if (axisDimensions.size()<=1)
			{
				throw new HspRuntimeException("MSG_ERROR_MOVE_LAST_DIM");
			}
		}
		else if (currentAxis==3)
		{
			axisDimensions = this.getColDimensions();
			if (axisDimensions.size()<=1)
			{
				throw new HspRuntimeException("MSG_ERROR_MOVE_LAST_DIM");
			}
		}
		else if (currentAxis==0)
		{
			axisDimensions = this.getPOVDimensions();
			if (axisDimensions.size()<=1)
			{
				throw new HspRuntimeException("MSG_ERROR_MOVE_LAST_DIM");
			}
		}
		else if (currentAxis==1 )
		{
			axisDimensions = this.getPageDimensions();
			if (axisDimensions.size()<=1)
			{
				throw new HspRuntimeException("MSG_ERROR_MOVE_LAST_DIM");
			}
		}
		// find the order of the dim in the axis
		int currentIndex = this.getDimensionOrder(dimId)-1;
		// currentIndex is 0-based. Only moving up from the first place is rejected here.
		if (currentIndex==0 && moveBy==-1)
		{
			throw new HspRuntimeException("MSG_ERROR_MOVE_FIRST_DIM_UP");
		}
		// Moving past the last place is rejected. With rows [A, B, C], moving C down gives index
		// 3, which is not below the size 3.
		if ((currentIndex+moveBy)>=axisDimensions.size())
		{
			throw new HspRuntimeException("MSG_ERROR_MOVE_LAST_DIM_DOWN");
		}
		
		// With rows [A, B, C] and B moved down, insertAt is 2: after removal [A, C], and inserting
		// at 2 gives [A, C, B]. Moving B up gives insertAt 0 and [B, A, C].
		int insertAt = currentIndex+moveBy;
		// save up members for every location first
		HashMap mHash = new HashMap();
		Vector members=null, locations;
		// save up the definitions for the axis
		if (currentAxis==2)
		{
			// The locations list is fetched again on the next call; each call returns a new
			// vector, so the one kept here is safe to change.
			locations = this.getRowLocations()!=null?getRowLocations():new Vector();
		}
		else if (currentAxis==3)
		{
			locations = this.getColumnLocations()!=null?getColumnLocations():new Vector();
		}
		else
		{
			locations = new Vector();
		}
		
		// The default location is added first, so its members are saved and restored too.
		locations.add(0, new Double(1));
		
		Double locId;
		for (int i=0;i<locations.size();i++)
		{
			locId = (Double)locations.elementAt(i);
			members = this.getMembers(locId.intValue(), dimId);
			// The live vectors are saved before deleteDimension detaches them from the hash.
			mHash.put(locId,members);
		}
		
		// delete and insert the dim in the axis
		this.deleteDimension(dimId);
		// Re-creates the dimension's slots at every row or column location, or at location 1 for
		// POV and Page, and recomputes ordinals.
		this.insertDimension(currentAxis, dimId, insertAt);
		
		// clear the moved dimension's members in the saved non-default locations
		if (currentAxis == 2 || currentAxis == 3)
      {
			//  In case of Row/Column axis, The members of the dimension exist for all locations
			Enumeration keyEnum = this.getMembersHash().keys();
			Hashtable subHash;
			while(keyEnum.hasMoreElements())
			{
				Double dLocation = (Double) keyEnum.nextElement();
				subHash = (Hashtable)this.getMembersHash().get(dLocation);
				
				// Saved non-default locations get an empty vector for the dimension, and ordinals
				// are refreshed before refilling.
				if(subHash != null && dLocation.intValue() != 1 && mHash.containsKey(dLocation))
				{
					// put replaces any slot insertDimension left, so the refill below does not
					// append to old content.
					subHash.put(new Integer(dimId),new Vector());
					this.RecalculateOrdinals(dLocation.intValue(),currentAxis);
				}
			}
		}
		
		// add members back in for every location now dim has been moved
		for (int i=0;i<locations.size();i++)
		{
			locId = (Double)locations.elementAt(i);
				members = (Vector)mHash.get(locId);
				if (members != null && members.size() > 0)
				{
					for (int m=0;m<members.size();m++)
					{
						HspFormMember fm = (HspFormMember) members.elementAt(m);
						if (fm!=null)
						{
							// set the correct insertAt ordinal
							fm.setOrdinal(insertAt);
						}
					}
				// Refills each saved location through addMembers, which recomputes the ordinal and
				// display flags from the new axis position.
				this.addMembers(locId.intValue(), dimId, members);
			}
		}

	}

	/**
	  Moves the specified dim up the display order (on the axis)
	*/
	public void moveDimensionUp(int dimId, int mbrId) throws Exception
	{
		// Moves the dimension one place up; the member id is not used by the move.
		this.moveDimensionUpDownFromAllLocations(dimId, -1);
	}

	/**
	  Moves the specified dim down the display order (on the axis)
	*/
	public void moveDimensionDown(int dimId, int mbrId) throws Exception
	{
		// Moves the dimension one place down; the member id is not used by the move.
		this.moveDimensionUpDownFromAllLocations(dimId, 1);
	}

	// select members
	public void selectMembers(int dimId, int location, String memberList,HyperionPlanningBean hspPlanning)
	{
		// Replaces a dimension's members at a location with those parsed from memberList. A parse
		// failure or an empty result leaves the form unchanged, with no error reported.
		Vector members = null;
		try
		{
			// The form's plan type is passed to the parser, so members are resolved against that
			// plan.
			members = HspRTPUtils.getMembersVectorFromString( dimId, this.getBaseForm().getPlanType(), memberList, hspPlanning);
		}
		catch(Exception e)
		{
			members = null;
		}
		
		// Only a non-empty parse result replaces the current selection.
		if (members != null && members.size() > 0)
		{
 			HspDimension dim = hspPlanning.getDimension( dimId);
 			String dimName = dim.getName();
			double seq = 0;
			for (int m=0;m<members.size();m++)
			{
				HspFormMember fm = (HspFormMember)members.elementAt(m);
				if (fm!=null)
				{
					// Sequences start at 0 here, unlike the drill methods, which start at 1.
					fm.setSequence(seq);
					seq++;
					fm.setDimName(dimName);
				}
			}
			// The old vector is replaced with an empty one before appending, so the new list
			// replaces rather than extends the selection.
			this.clearMembers(location, dimId);
			this.addMembers(location, dimId, members);
			this.resetMembersList();
		}
	}

	public void resetMembersList()
	{
		// Discards the flat list and rebuilds it from every vector in membersHash; the objects are
		// the same ones the hash holds.
		formMembers = new Vector();
		// rebuild the member list from all members of all locations
		Collection c = membersHash.values();
		Iterator locIt = c.iterator();			
		// Hashtable iteration order is unspecified, so the list order before sorting is arbitrary.
		while (locIt.hasNext()) 
		{
			Hashtable locHash = (Hashtable) locIt.next();
			if (locHash != null)
			{
				Collection dimVectors = locHash.values();
				if (dimVectors != null)
				{
					Iterator dimVectorIt = dimVectors.iterator();	
					while (dimVectorIt.hasNext()) 
					{
						Vector dimV = (Vector) dimVectorIt.next();
						if (dimV != null)
						{
							for (int vm = 0; vm < dimV.size(); vm++)
							{
								HspFormMember mem = (HspFormMember) dimV.elementAt(vm);
								if (mem != null)
								{
									formMembers.add(mem);		
								}
							}
						}										
					}
				}										
			}										
		}				
		
		try	
		{
			if (this.formMembers != null)
			{
				// Sorted with HspFormMemberComparator. If sorting throws, the list is kept in hash
				// order.
				HspFormMemberComparator fmc = new HspFormMemberComparator();
				HspCSM.sortVector(this.formMembers,fmc);
			}	 
		}
		catch(Exception e)
		{
			// keep the unsorted list
		}
	}
	
	public void printOutline()
	{
		// Logs each member's name, dimension, location, ordinal, sequence, layout type and query
		// type at finer level.
		logger.finer("Outline for formDef   {0}",hspForm.getName());

		for (int m=0;m<formMembers.size();m++)
		{
			HspFormMember fm = (HspFormMember)formMembers.elementAt(m);
			if (fm!=null)
			{
				logger.finer("member name:  {0}",fm.getName());
				logger.finer("dimension:  {0}",fm.getDimName());
				logger.finer("location:   {0}",new Double(fm.getLocation()));
				logger.finer("ordinal:   {0}",new Double(fm.getOrdinal()));
				logger.finer("sequence:   {0}",new Double(fm.getSequence()));
				logger.finer("layout type:   {0}",new Integer(fm.getLayoutType()));
				logger.finer("query type:   {0}",new Integer(fm.getQueryType()));								
			}
		}
		
	}

	/* Instance Variables */
	private HspForm hspForm = null;

	/**
	 * Maps a Double location to a Hashtable, which in turn maps an Integer dimension id to a
	 * Vector of HspFormMember. Location 1 is the default segment.
	 */
	private Hashtable membersHash = new Hashtable();
	/**
	 * Maps an Integer dimension id to an Integer display bitmask; missing entries read as 2.
	 */
	private Hashtable dimensionProperties = new Hashtable();
	/**
	 * Maps an Integer dimension id to a Boolean; read by isDimensionShared and
	 * anyPageDimensionsToDisplay.
	 */
	private Hashtable sharedDimensions = new Hashtable();
	/**
	 * Maps an Integer axis to a Hashtable of Double location to HspLocationProperty, which holds
	 * the segment's bitmask and size.
	 */
	private Hashtable locationProperties = new Hashtable();
	/**
	 * Holds four Integer vectors at indexes 0..3 for POV, Page, Rows and Columns; the position in
	 * a vector is the dimension's display order.
	 */
	private Vector locationDimensionArray = new Vector();



	/**
	 * Starts as a new annotation, so setInstructions(String) has an object to write into.
	 */
	private HspAnnotation hspAnnotation = new HspAnnotation();

	/**
	 * Raised by every editing method; no method in this class resets it.
	 */
	private boolean memberRelatedChanges = false;


	/**
	 * Flat member list. It is rebuilt from membersHash by resetMembersList and read by
	 * setLocationStyles and printOutline.
	 */
	private Vector formMembers = new Vector();
	private Vector formCalcs = null;
	private Vector formAttributes = null;
	
   /**
    * Public and stored by reference; also reachable through the getter and setter.
    */
   public Vector contextMenus = null;
   public Vector dynamicUserVariables = null;

	/**
	 * Defaults to -1 until setUserId is called.
	 */
	private int userId = -1;

	/**
	 * Defaults to -1 until setOldFormId is called.
	 */
	private int oldFormId = -1;


// DATA VALIDATION
	public Vector<HspDVRule> getDataValidationRules()
	{
		// Returns every rule held by the cache, which is built from dvRules on first use.
		return this.getCache().getUnfilteredCache();
	}

	public void setDataValidationRules(Vector<HspDVRule> validationRules)
	{
		// Stores the vector and discards the cache, so the next access rebuilds the cache from
		// these rules.
		this.dvRules = validationRules;

		// nullify cache
		this.cache = null;
	}

	public void deleteDataValidation(HspDVRule dvRule)
	{
		this.getCache().delete(dvRule);
	}

	public void deleteDataValidations( double rowLoc, double colLoc)
	{
		// Finds the rules keyed by this row and column pair through cellKeyDef and deletes each
		// from the cache.
		Vector dvRules = getDataValidationRules( rowLoc, colLoc);
		for (Object dvRule : dvRules)
			this.getCache().delete((HspDVRule)dvRule);
	}

	public void updateDataValidation(HspDVRule dvRule)
	{
		// A rule with a cache id above 0 is treated as existing and updated; 0 or below is added
		// as new.
		if(dvRule.getIdForCache() > 0)
			this.getCache().update(dvRule);
		else
			this.getCache().add(dvRule);
	}
	
	// if dv rule references the location then return false
	public boolean canDeleteLocation( int axisId, double location)
	{
		// Returns false when any condition of any rule points at the location, on either its
		// compare side or its compare-to side. Cell values name both axes; row and column values
		// count only for their own axis.
		Vector<HspDVRule> dvRules = getDataValidationRules();
		for (HspDVRule dvRule : dvRules)
		{
			HspDVCond[] conds = dvRule.getConditions();
			for(HspDVCond cond : conds)
			{
				if (cond.getCompareType() == HspDVCond.CELL_VALUE)
				{
					// Cell values are "col,row" strings, so for rows only the part after the comma
					// is compared.
					if (isLocationReferencedByCellValue(cond.getCompareValue(), axisId, location))
						return false;
				}
				else if ((axisId == 2 && cond.getCompareType() == HspDVCond.ROW_VALUE) || 
						(axisId == 3 && cond.getCompareType() == HspDVCond.COLUMN_VALUE))
				{
					// The stored value is parsed as a double and compared exactly, so "3" and
					// "3.0" both match location 3.
					if (Double.valueOf(cond.getCompareValue()).doubleValue() == location)
						return false;
				}
				
				// The compare-to side is checked the same way, so a reference on either side
				// blocks deletion.
				if (cond.getCompareToType() == HspDVCond.CELL_VALUE)
				{
					if (isLocationReferencedByCellValue(cond.getCompareToValue(), axisId, location))
						return false;
				}
				else if ((axisId == 2 && cond.getCompareToType() == HspDVCond.ROW_VALUE) || 
						(axisId == 3 && cond.getCompareToType() == HspDVCond.COLUMN_VALUE))
				{
					if (Double.valueOf(cond.getCompareToValue()).doubleValue() == location)
						return false;
				}
			}			
		}
		return true;
	}
	
	// check if any of the row/col formula of other segments refer to this location
	public boolean isLocationReferencedByFormula(int axisId, int locId) 
	{
		// Parses the formulas of other segments and reports whether any of them names this
		// location: by its 1-based row number for rows, or by its column letter otherwise. The
		// first hit returns true at once.
		Vector vFormulas =  this.getOtherLocationsFormulas( axisId, locId);
		boolean isLocReferenced = false;
		for(int i = 0; i < vFormulas.size(); i++)
		{
			HspDVFormulaParseHelper formulaParseHelper = new HspDVFormulaParseHelper();
			try
			{
				// Null or blank formulas are skipped before parsing.
				if(vFormulas.elementAt(i) == null || vFormulas.elementAt(i).toString().trim().length() <= 0)
					continue;
				
				// axisId 2 means rows; any other value is treated as columns.
				if(axisId == 2)
					isLocReferenced = formulaParseHelper.isRowUsed(vFormulas.elementAt(i).toString(), getRowLocationName(locId));
				else
					isLocReferenced = formulaParseHelper.isColUsed( vFormulas.elementAt(i).toString(),getColLocationName(locId));						
			
				if(isLocReferenced == true)
					return isLocReferenced;
			}
			catch(Exception e)
			{
				// A formula that fails to parse is logged and treated as not referencing the
				// location.
				logger.throwing(e);
			}
		}
		return isLocReferenced;
	}
	
	// get all row/col formula on locations other than the one we want to delete
	private Vector getOtherLocationsFormulas( int axisId, int locId)
	{
		// Collects formulas from formula members at other locations, and from those at this
		// location whose layout type is another axis, such as a column formula stored under the
		// same key as a row segment.
		Vector vFormulas = new Vector();
		Collection c = membersHash.values();
		Iterator locIt = c.iterator();			
		while (locIt.hasNext()) 
		{
			Hashtable locHash = (Hashtable) locIt.next();
			if (locHash != null)
			{
				Collection dimVectors = locHash.values();
				if (dimVectors != null)
				{
					Iterator dimVectorIt = dimVectors.iterator();	
					while (dimVectorIt.hasNext()) 
					{
						Vector dimV = (Vector) dimVectorIt.next();
						if (dimV != null)
						{
							for (int vm = 0; vm < dimV.size(); vm++)
							{
								HspFormMember fm = (HspFormMember) dimV.elementAt(vm);
								if (fm != null)
								{
									// A formula member with no formula contributes null, which the
									// caller skips.
									if (fm.getQueryType() == HspConstants.ESS_QUERY_FORMULA && fm.getLocation() != locId)
										vFormulas.add(fm.getFormula());
									else if (fm.getQueryType() == HspConstants.ESS_QUERY_FORMULA && fm.getLocation() == locId && fm.getLayoutType() != axisId)
										vFormulas.add(fm.getFormula());
								}
							}
						}
					}
				}										
			}										
		}
		return vFormulas;
	}

	private boolean isLocationReferencedByCellValue( String cellLocationStr, int axisId, double location)
	{
		// The string holds the column first, then the row: "4,2" means column 4, row 2. A missing
		// comma raises IllegalArgumentException, and non-numeric parts raise
		// NumberFormatException.
		int index = cellLocationStr.indexOf(",");
		if (index < 0)
			throw new IllegalArgumentException( "Invalid cell location provided.");
		
		// Everything before the first comma is the column part.
		String colLocStr = cellLocationStr.substring(0, index);
		String rowLocStr = cellLocationStr.substring(index+1, cellLocationStr.length());
		// Parts are compared as doubles, so "2" and "2.0" both match location 2. Axes other than 2
		// and 3 give false.
		return   (axisId == 2 && Double.valueOf(rowLocStr).doubleValue() == location) ||		
				 (axisId == 3 && Double.valueOf(colLocStr).doubleValue() == location);
	}
		
	private String getColLocationName(double colLoc)
	{
		// Maps a column location to the entry of HspCSM.getColumnLetters at its position among the
		// default plus the ascending segments. With columns [1, 4, 6], location 6 is at position 2
		// and uses that entry.
		String[] columnLetters = HspCSM.getColumnLetters();
		Vector vColLocations = this.getColumnLocations();
		vColLocations.add(0, new Double(1));
		
		for(int i = 0; i < vColLocations.size(); i++)
		{
			// Locations are compared as doubles against the Double values in the list; no match
			// throws IllegalArgumentException.
			if(colLoc == ((Double)vColLocations.elementAt(i)).doubleValue())
				return columnLetters[i];
		}
		
		throw new IllegalArgumentException("Invalid column location");
	}	
	
	private String getRowLocationName(double loc1)
	{		
		// Names a row by its 1-based position among the default and the ascending segments. With
		// rows [1, 3, 5], location 5 is "3".
		Vector vRowLocations = this.getRowLocations();
		vRowLocations.add(0, new Double(1));
		
		for(int i = 0; i < vRowLocations.size(); i++)
		{
			// An exact double match is required; fractional locations never match integer keys.
			if(loc1 == ((Double)vRowLocations.elementAt(i)).doubleValue())
				return String.valueOf(i+1);
		}
		throw new IllegalArgumentException("Invalid row location");
	}	
	
	// Swaps the location references between loc1 and loc2 in all data validation
	// rules and their conditions.
	private void swapDataValidationsLocIds( int axisId, double loc1, double loc2)
	{
		// Every rule is rewritten with loc1 and loc2 exchanged in its own row or column location
		// and in each condition. The rewritten clones are written back through
		// updateDataValidation.
		Vector<HspDVRule> dvRules = getDataValidationRules();
		ArrayList<HspDVCond> updatedConds = new ArrayList<HspDVCond>();
		for (HspDVRule dvRule : dvRules)
		{
			HspDVCond[] conds = dvRule.getConditions();
			for(HspDVCond cond : conds)
			{
				HspDVCond updatedCond = updateCondLocIds(cond, axisId, loc1, loc2);	
				// Conditions are collected as clones, so the original condition objects are not
				// changed.
				updatedConds.add(updatedCond);
			}
			// toArray inside getUpdatedRule copies the list into a new array, so clearing it below
			// does not affect the rule.
			HspDVRule updatedRule = getUpdatedRule(dvRule, axisId, loc1, loc2, updatedConds);
			updateDataValidation(updatedRule);
			// The list is reused for the next rule and must start empty each time.
			updatedConds.clear();
		}
	}
	
	private void updateRuleLocIds( HspDVRule rule, int axisId, double loc1, double loc2)
	{
		// Exactly one swap happens per call, with exact double comparison. With axisId 2, loc1 3
		// and loc2 4, a rule on row 3 moves to row 4, and a rule on row 4 moves to row 3.
		if(axisId == 2 && rule.getRowLocation() == loc1)
			rule.setRowLocation(loc2);					
		else if(axisId == 2 && rule.getRowLocation() == loc2)
			rule.setRowLocation(loc1);					
		else if(axisId == 3 && rule.getColLocation() == loc1)
			rule.setColLocation(loc2);					
		else if(axisId == 3 && rule.getColLocation() == loc2)
			rule.setColLocation(loc1);							
	}
	
	private HspDVRule getUpdatedRule(HspDVRule dvRule, int axisId, double loc1, double loc2, ArrayList<HspDVCond> applicableConds)
	{
		// Works on a clone; only the cache receives the updated rule.
		HspDVRule transformedRule = (HspDVRule)dvRule.cloneForUpdate();
		transformedRule.setConditions(applicableConds.toArray(new HspDVCond[0]));
		updateRuleLocIds(transformedRule, axisId, loc1, loc2);
		return transformedRule;			
	}		
	
	private HspDVCond updateCondLocIds(HspDVCond cond, int axisId, double loc1, double loc2)
	{
		// Each side of the condition is updated independently. Cell values are handled for any
		// axis, while row and column values change only for the matching axis.
		HspDVCond clone = (HspDVCond)cond.cloneForUpdate();
		// The original condition is read and the clone is written, so each test sees the unchanged
		// values.
		if (cond.getCompareType() == HspDVCond.CELL_VALUE)
			clone.setCompareValue(getUpdatedCellValue(cond.getCompareValue(), axisId, loc1, loc2));
		else if (axisId == 2 && cond.getCompareType() == HspDVCond.ROW_VALUE)
			clone.setCompareValue(getUpdatedValue(cond.getCompareValue(), loc1, loc2));
		else if (axisId == 3 && cond.getCompareType() == HspDVCond.COLUMN_VALUE)
			clone.setCompareValue(getUpdatedValue(cond.getCompareValue(), loc1, loc2));
		
		// The compare-to side follows the same rules as the compare side.
		if (cond.getCompareToType() == HspDVCond.CELL_VALUE)
			clone.setCompareToValue(getUpdatedCellValue(cond.getCompareToValue(), axisId, loc1, loc2));
		else if (axisId == 2 && cond.getCompareToType() == HspDVCond.ROW_VALUE)
			clone.setCompareToValue(getUpdatedValue(cond.getCompareToValue(), loc1, loc2));
		else if (axisId == 3 && cond.getCompareToType() == HspDVCond.COLUMN_VALUE)
			clone.setCompareToValue(getUpdatedValue(cond.getCompareToValue(), loc1, loc2));
		return clone;		
	}
	
	private String getUpdatedCellValue( String cellLocationStr, int axisId, double loc1, double loc2)
	{
		// Swaps the row or column part of a "col,row" string. For "2,3" with axisId 2, loc1 3 and
		// loc2 4, the result is "2,4.0", because String.valueOf on a double adds ".0" while the
		// untouched part keeps its text.
		int index = cellLocationStr.indexOf(",");
		if (index < 0)
			throw new IllegalArgumentException( "Invalid cell location provided.");
		
		String colLocStr = cellLocationStr.substring(0, index);
		String rowLocStr = cellLocationStr.substring(index+1, cellLocationStr.length());				
		// For rows only the second part can change; for columns only the first part.
		if((axisId == 2))
		{
			if (Double.valueOf(rowLocStr).doubleValue() == loc1)
			{
				rowLocStr = String.valueOf(loc2);
			}
			else if (Double.valueOf(rowLocStr).doubleValue() == loc2)
			{
				rowLocStr = String.valueOf(loc1);
			}			
		}
		else if(axisId == 3)
		{
			if (Double.valueOf(colLocStr).doubleValue() == loc1)
			{
				colLocStr = String.valueOf(loc2);
			}
			else if (Double.valueOf(colLocStr).doubleValue() == loc2)
			{
				colLocStr = String.valueOf(loc1);
			}					
		}
		// The string is rebuilt in the same column-then-row order it was read in.
		return colLocStr + "," + rowLocStr;
	}	
	
	private String getUpdatedValue( String locationStr, double loc1, double loc2)
	{
		// "3" with loc1 3 and loc2 4 becomes "4.0"; a value matching neither location is returned
		// unchanged.
		if (Double.valueOf(locationStr).doubleValue() == loc1)
		{
			return String.valueOf(loc2);
		}
		else if (Double.valueOf(locationStr).doubleValue() == loc2)
		{
			return String.valueOf(loc1);
		}					
		return locationStr;		
	}

	private void deleteDVRules(Vector locDVRules)
	{
		// Each rule is cast and removed from the cache through deleteDataValidation.
		for (Object locDVRule : locDVRules)
		{
			HspDVRule rule = (HspDVRule)locDVRule;
			deleteDataValidation(rule);
		}
	}

	private Vector getRowDataValidations(double rowLoc)
	{
		// Looks rules up in the cache by their rowLocation field.
		return getCache().getObjects(rowKeyDef, rowLoc);
	}

	private Vector getColDataValidations(double colLoc)
	{
		return getCache().getObjects(colKeyDef, colLoc);
	}

	public Vector<HspDVRule> getDataValidationRules(double rowLoc, double colLoc)
	{
		// The key is a DualVal of row then column, matching cellKeyDef's field order
		// "rowLocation", "colLocation".
		Vector<HspDVRule> retDvRules = getCache().getObjects(cellKeyDef, new DualVal(rowLoc, colLoc));
		return retDvRules;
	}

	private HspUpdateableCache<HspDVRule> getCache()
	{
			// Built on first use after construction or after setDataValidationRules, which set
			// cache to null.
			if (cache == null)
			{
				// sort the data validation rules before they are added to the
				// updateable cache
				cellKeyDef.setComparator(HspDVRule.HspDVRuleComparator.DATA_VALIDATION_RULE_COMPARATOR);
				// The key definitions are static, so setting the comparator here affects every
				// instance that uses them.
				idKeyDef.setComparator(HspDVRule.HspDVRuleComparator.DATA_VALIDATION_RULE_COMPARATOR);
				
				// Works on a sorted copy of the rules (an empty vector when none), so the caller's
				// vector is not reordered. The copy replaces dvRules.
				Collections.sort(dvRules = new Vector(dvRules == null ? new Vector() : dvRules), HspDVRule.HspDVRuleComparator.DATA_VALIDATION_RULE_COMPARATOR);
				
				// The cache is loaded from the sorted copy and indexed by the id and cell key
				// definitions in keyDefs.
				cache = new HspUpdateableCache<HspDVRule>(
					new CollectionCacheLoader(dvRules, HspDVRule.class),
					null, keyDefs);
			}

		return cache;
	}

   // private Vector containing all data validation objects
	private Vector<HspDVRule> dvRules = new Vector<HspDVRule>();

	/** Key definition for finding DVRules by location */
	private static CachedObjectKeyDef rowKeyDef=null;
	/**
	 * Key definitions built by reflection on HspDVRule's rowLocation and colLocation fields in the
	 * static block below.
	 */
	private static CachedObjectKeyDef colKeyDef=null;
	/**
	 * Combined key on rowLocation then colLocation, used for cell lookups and cell deletions.
	 */
	private static DualFieldKeyDef cellKeyDef=null;

	/**
	 * Identifies rules by cache id; it is the first entry of keyDefs.
	 */
	private static CachedObjectIdKeyDef idKeyDef = new CachedObjectIdKeyDef();
	private Vector<HspAccessControl> accessControls = null;

	/**
	 * FieldKeyDef and DualFieldKeyDef throw NoSuchFieldException for missing field names; the
	 * trace is printed and the affected definitions stay null.
	 */
	static
	{
		try
		{
			rowKeyDef = new FieldKeyDef(HspDVRule.class, "rowLocation", false);
			colKeyDef = new FieldKeyDef(HspDVRule.class, "colLocation", false);
			cellKeyDef = new DualFieldKeyDef(HspDVRule.class, "rowLocation","colLocation", false);
		}
		catch( NoSuchFieldException e)
		{
			// Class loading continues even when a field name is not found.
			e.printStackTrace();
		}
	}

	/** Standard data validation cache key definitions */
	private CachedObjectKeyDef keyDefs[] =
	{
		idKeyDef,
		cellKeyDef
	};

	/**
	 * Created lazily by getCache; null means it must be rebuilt from dvRules.
	 */
	private HspUpdateableCache<HspDVRule> cache = null;
	
	/**
	 * The access control list is stored as given by the setter; it starts as null.
	 */
	public Vector<HspAccessControl> getAccessControls() {
		return accessControls;
	}
	
	public void setAccessControls(Vector<HspAccessControl> accessControls) {
		this.accessControls = accessControls;
	}

	/**
	 * Stores a size only when the axis already has a property table. Without one nothing is
	 * stored, and getSegmentSize keeps returning 1.
	 */
	public void setSegmentSize(int axis, int location, int size)
	{
		Hashtable lpHash = null;
		HspLocationProperty props = null;
		if(locationProperties != null)
		{
			// Axis keys are autoboxed Integers and location keys are Doubles, the same types used
			// by the other property methods.
			if (locationProperties.containsKey(axis))
			{
				lpHash = (Hashtable)locationProperties.get(axis);

				if (lpHash.containsKey(new Double(location)))
				{
					props = (HspLocationProperty)lpHash.get(new Double(location));
					if (props!=null)
						props.setLocationSize(size);
					else {
						// A null entry is replaced by a new property object with bits 0 and the
						// given size.
						props = new HspLocationProperty(0, size);
						lpHash.put(new Double(location), props);
					}
				}
				else
				{
					// create a new slot for this location
					HspLocationProperty locationProperty = new HspLocationProperty(0);
					// A location new to the axis gets bits 0 along with the size.
					locationProperty.setLocationSize(size);
					lpHash.put(new Double(location), locationProperty);
					locationProperties.put(axis, lpHash);
				}
			}
		}
	}


	/**
	 * Returns the stored size, or 1 when the axis, location or object is missing.
	 */
	public int getSegmentSize(int axis, int location)
	{
		// The default of 1 also applies when locationProperties is null.
		int size = 1;
		Hashtable lpHash = null;
		HspLocationProperty props = null;
		if(locationProperties != null)
		{
			if (locationProperties.containsKey(axis))
			{
				lpHash = (Hashtable)locationProperties.get(axis);

				if (lpHash.containsKey(new Double(location)))
				{
					props = (HspLocationProperty)lpHash.get(new Double(location));
					if (props!=null)
						size = props.getLocationSize();
					else
						size = 1;
				}
			}
		}
		return size;
	}

	// reinitializes the form def from the given vectors
	public void initializeFormDef(
		Vector hspFormMembers,
		Vector hspFormCalcs,
		Vector hspFormAttributes,
		Vector hspContextMenus,
		Vector hspFormVariables,
		Vector hspFormInstructions,
		Vector baseDimensions,
		Vector<HspDVRule> dvRules)
	{
		// A fresh array lets BuildDimensionArray and preFillLocDimArray insert the four axis
		// vectors at indexes 0..3.
		locationDimensionArray = new Vector();
		this.Initialize(hspFormMembers, hspFormCalcs, hspFormAttributes, hspContextMenus, hspFormVariables, hspFormInstructions, baseDimensions, dvRules);
	}


}

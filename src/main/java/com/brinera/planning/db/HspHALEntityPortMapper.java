package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;

import java.util.Properties;
import java.util.Vector;

/** Used by HAL, Excel Add-In and the Data Loader to create and populate entity dimension
 *  member properties and fields. The default source locale is used during this mapping process.
 */
public class HspHALEntityPortMapper extends HspHALMemberPortMapper
{
	/**
	 * This one key is both listed by addEntityFields and read by populateEntityFields.
	 */
	public static final String HAL_BASE_CURRENCY = "HAL_BASE_CURRENCY";

	public HspHALEntityPortMapper(HspJS newHspJS, int newSessionId)
	{
		super(newHspJS, newSessionId);
	}

	//---------------------------------------------------------------------------------------------
	
	/** Returns an array of entity field names.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * String fields[] = createFields(dimId);
	 * </pre>
	 * </p>
	 * 
	 * @param dimId - specifies the dimension
	 * @return an array of field names
	 * @see HspDimension
	 */
	@Override
	public String[] createFields(int dimId) 
	{
		// dimId is ignored, so every call returns the entity field list.
		return createFields();
	}

	//----------------------------------------------------------------------------------------
	/** Returns an array of entity field names.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * String entityFields[] = createFields();
	 * </pre>
	 * </p>
	 * 
	 * @return an array of field names
	 * @see HspDimension
	 */
	public String[] createFields()
	{
		// Entity dimension id
		int dimId = HspConstants.kDimensionEntity;
		
		// Get the member field names
		Vector fields = new Vector();

		// Add Member Fields
		addMemberFields(fields, dimId);

		// Add Entity Fields
		addEntityFields(fields);

		// Add Plan Type fields
		addPlanTypeFields(fields, getUsedCubesForDimension(dimId), true);

		// Add attribute dimensions
		addAttributeBindingFields(fields, hspDEDB.getAttributeDimensionsForBaseDim(dimId));
		
		// Convert the list into a string array
		return createStringArray(fields);
	}
	
	//----------------------------------------------------------------------------------------	
	/** Inserts entity field names into a Vector object.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * addEntityFields(fields);
	 * </pre>
	 * </p>
	 * 
	 * @param fields - field names list
	 */	
	protected void addEntityFields(Vector fields) 
	{
		fields.addElement(HAL_BASE_CURRENCY);
	}

	//----------------------------------------------------------------------------------------	
	/** Sets member properties for member fields.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * populateMember(member, pValues);
	 * </pre>
	 * </p>
	 * 
	 * @param member entity dimension member
	 * @param pValues field values
	 * @throws Exception when populating a member's fields
	 * @see Properties
	 */
	@Override
	public void populateMember(HspMember member, Properties pValues) throws Exception 
	{
		// Non-entity members get only the generic member handling.
		if (member instanceof HspEntity)
			populateEntity((HspEntity) member, pValues);
		else
			super.populateMember(member, pValues);
	}



	//----------------------------------------------------------------------------------------
	/** Sets member and entity specific field values.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * populateEntity((HspEntity) member, pValues);
	 * </pre>
	 * </p>
	 * 
	 * @param member entity dimension member
	 * @param pValues field values
	 * @throws Exception when populating a member's fields
	 * @see Properties
	 */
	public void populateEntity(HspEntity member, Properties pValues) throws Exception
	{
		// An "unable to locate base member" error is held so that the entity, plan type and
		// attribute values are still applied. It is rethrown at the end; any other exception
		// aborts at once.
		Exception x = null;
		try {
			populateMemberFields(member, pValues);
		} catch (Exception ex) {
			if (HspUtils.isUnableToLocateBaseMbrError(ex))
				x = ex;
			else
				throw ex;
		}
		populateEntityFields(member, pValues);
		// The adapter supplies the workforce plan type for the employee rule in
		// populatePlanTypeFields.
		ModuleMemberAdapter mma = hspDEDB.getModuleMemberAdapter(sessionId);
		populatePlanTypeFields(member, pValues, mma);
		populateMemberAttributeFields(member, pValues);
		if (x != null)
			throw x;
	}


	//----------------------------------------------------------------------------------------
	/** Sets entity field values.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * populateEntityFields(entity, values);
	 * </pre>
	 * </p>
	 * @param entity entity object
	 * @param values field values
	 * @see Properties
	 */
	protected void populateEntityFields(HspEntity entity, Properties values)
	{
		// Entity dimension id
		int dimId = HspConstants.kDimensionEntity;
		
		String val = values.getProperty(HAL_BASE_CURRENCY);

		// A single-currency application always gets the system default currency, and any supplied
		// value is ignored.
		if (!getSystemCfg().isMultiCurrency()) {
			entity.setDefaultCurrency(getSystemCfg().getDefCurId());
		} else if (val != null) {
			// A numeric value is stored directly as the currency id, and intValue truncates ("3.9"
			// gives 3); only non-numeric text is looked up as a currency code.
			try {
				// try to parse as currency id
				entity.setDefaultCurrency(Double.valueOf(val).intValue());
			} catch (NumberFormatException e) {
				// parse as currency code
				String currencyCode = createString(val);
				// Text that createString turns into null cannot name a currency.
				if (currencyCode == null) {
					throw new RuntimeException("This value is not valid for the Currency field: " +
							val);
				}
				HspCurrency currency = hspCurDB.getCurrency(currencyCode);
				if (currency == null) {
					throw new RuntimeException("The specified currency is not defined for this "
							+ "application: " + currencyCode);
				}
				entity.setDefaultCurrency(currency.getId());
			}
		} else if (isNewMember(entity) && entity.isSharedMember()) {
			// Only a new shared member with no currency value copies its base member's currency;
			// other members keep their current value.
			HspEntity baseMember =
				(HspEntity) hspDEDB.getDimMember(dimId, entity.getBaseMemberId());
			if (baseMember == null) {
				throw new RuntimeException("Invalid Base Member Id: " +
						entity.getBaseMemberId());
			}
			entity.setDefaultCurrency(baseMember.getDefaultCurrency());
		}
	}

	//----------------------------------------------------------------------------------------
	/** Sets the field values of the plan type checkboxes (usedIn setting).
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * populatePlanTypeFields(entity, pValues, mma);
	 * </pre>
	 * </p>
	 * 
	 * @param entity entity object
	 * @param values field values
	 * @param mma object containing module specific metadata
	 */
	protected void populatePlanTypeFields(HspEntity entity, Properties values, ModuleMemberAdapter mma)
	{
		// Entity dimension id
		int dimId = HspConstants.kDimensionEntity;
		
		// Start from the member's current usedIn, so plan types with no value keep their bit.
		int usedIn = getUsedIn(entity);
		
		Vector cubes = getUsedCubesForDimension(dimId);
		
		for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
			HspCube cube = (HspCube) cubes.elementAt(loop1);
			
    		String val = values.getProperty(generatePlanTypeFieldName(cube));
    		if (val != null)
    		{
    			if (createBoolean(val))
    				usedIn |= cube.getPlanType();
    			else
    				usedIn &= ~cube.getPlanType();
    		}
			// For a new employee entity, a plan type with no value is switched on only if it is
			// the workforce plan type and off otherwise. An explicit value always wins, because
			// this runs only when val is null.
			if (entity.isEmployee() && isNewMember(entity) && (val == null)) {
				if (cube.getPlanType() != mma.getWorkforcePlanType())
					usedIn &= ~cube.getPlanType();
				else
					usedIn |= cube.getPlanType();
			}
		}
		entity.setUsedIn(usedIn);
	}
	
	@Override
	protected void setLastSavedUsedIn(HspMember member, int usedIn) {
		// Only entity members record the last saved usedIn; other members are ignored here.
		if (member instanceof HspEntity) {
			member.setLastSavedUsedIn(usedIn);
		}
	}
	
}

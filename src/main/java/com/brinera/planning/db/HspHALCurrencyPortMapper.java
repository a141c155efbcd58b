package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;

import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/** Used by HAL, Excel Add-In and the Data Loader to create and populate currency dimension
 *  member properties and fields. The default source locale is used during this mapping process.
 */
public class HspHALCurrencyPortMapper extends HspHALMemberPortMapper
{
	// instance variables
	String symbolFieldName = null;
	String scaleFieldName = null;
	String triangCurrencyFieldName = null;
	String reportingCurrencyFieldName = null;
	String thousandsSepFieldName = null;
	String decimalSeparatorFieldName = null;
	String negativeStyleFieldName = null;
	String negativeColorFieldName = null;
	String precisionFieldName = null;
	
	//----------------------------------------------------------------------------------------
	/** Constructs a currency port mapper object.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * HspHALCurrencyPortMapper hpm = new HspHALCurrencyPortMapper(newHspJS, newSessionId);
	 * </pre> 
	 * </p>
	 * 
	 * @param  newHspJS Pointer to an HS database server object
     * @param  newSessionId Identifier of the session
	 */
	public HspHALCurrencyPortMapper(HspJS newHspJS, int newSessionId)
	{
		// The constructor reads field display labels from the HspHALMsgs bundle in the session's
		// default locale; each label is then given an English default if it is still null.
		super(newHspJS, newSessionId);
		Locale l;
		
		l = hspJS.getDefaultLocale(newSessionId);
		ResourceBundle labels;
		labels = PropertyResourceBundle.getBundle("HspHALMsgs", l);
		if (labels != null)
		{
			// These labels are the field names passed to createIntFromName below for the
			// separator, negative style and negative color values.
			symbolFieldName 				= labels.getString("HAL_CURRENCY_SYMBOL");
			scaleFieldName					= labels.getString("HAL_CURRENCY_SCALE");
			triangCurrencyFieldName 		= labels.getString("HAL_CURRENCY_TRIANGULATION_CURRENCY");
			reportingCurrencyFieldName 		= labels.getString("HAL_CURRENCY_REPORTING_CURRENCY");
			thousandsSepFieldName 			= labels.getString("HAL_CURRENCY_THOUSANDS_SEPERATOR");
			decimalSeparatorFieldName 		= labels.getString("HAL_CURRENCY_DECIMAL_SEPARATOR");
			negativeStyleFieldName 			= labels.getString("HAL_CURRENCY_NEGATIVE_STYLE");
			negativeColorFieldName 			= labels.getString("HAL_CURRENCY_NEGATIVE_COLOR");
			precisionFieldName 				= labels.getString("HAL_CURRENCY_PRECISION");
		}

		// Provide default English names in case one or more is missing
		if(symbolFieldName == null )  
			symbolFieldName = "Symbol";
		if(scaleFieldName == null) 
			scaleFieldName 	= "Scale";
		if(triangCurrencyFieldName == null)
			triangCurrencyFieldName = "Triangulation Currency";
		if(reportingCurrencyFieldName == null)
			reportingCurrencyFieldName = "Reporting Currency";
		if(thousandsSepFieldName == null) 
			thousandsSepFieldName ="Thousands Separator";
		if(decimalSeparatorFieldName == null)
			decimalSeparatorFieldName = "Decimal Point";
		if(negativeStyleFieldName == null)
			negativeStyleFieldName = "Negative Sign";
		if(negativeColorFieldName == null)
			negativeColorFieldName = "Negative Color";
		if(precisionFieldName == null)
			precisionFieldName = "Precision";
	}

	//---------------------------------------------------------------------------------------------

	/** Returns an array of currency dimension member fields.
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
		// dimId is ignored, so every call returns the currency field list.
		return createFields();
	}


	//----------------------------------------------------------------------------------------
	/** Returns an array of currency dimension member fields.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * String currencyFields[] = createFields();
	 * </pre>
	 * </p>
	 * 
	 * @return an array of field names
	 * @see HspDimension
	 */
	public String[] createFields()
	{
		// Currency dimension id
		int dimId = HspConstants.kDimensionCurrency;
		
		// Get the member field names
		Vector fields = new Vector();

		// Bit mask of member fields left out of the currency field list
		int excludeFields =	247812;
		
		// Add Member Fields
		addMemberFields(fields, dimId, excludeFields);

		// Add Currency Fields
		addCurrencyFields(fields);

		// Add attribute dimensions
		addAttributeBindingFields(fields, hspDEDB.getAttributeDimensionsForBaseDim(dimId));
		
		// Convert the list into a string array
		return createStringArray(fields);
	}
	
	//----------------------------------------------------------------------------------------	
	/** Inserts currency field names into a Vector object.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * addCurrencyFields(fields);
	 * </pre>
	 * </p>
	 * 
	 * @param fields - field names list
	 */	
	protected void addCurrencyFields(Vector fields)
	{
		// These keys must match, letter for letter, the keys read in populateCurrencyFields and
		// the bundle keys in the constructor, including the spelling SEPERATOR. Insertion order is
		// the order of the currency columns in the returned field array.
		fields.addElement( "HAL_CURRENCY_SYMBOL" );
		fields.addElement( "HAL_CURRENCY_SCALE" );
		fields.addElement( "HAL_CURRENCY_TRIANGULATION_CURRENCY" );
		fields.addElement( "HAL_CURRENCY_REPORTING_CURRENCY" );
		fields.addElement( "HAL_CURRENCY_THOUSANDS_SEPERATOR" );
		fields.addElement( "HAL_CURRENCY_DECIMAL_SEPARATOR" );
		fields.addElement( "HAL_CURRENCY_NEGATIVE_STYLE" );
		fields.addElement( "HAL_CURRENCY_NEGATIVE_COLOR" );
		fields.addElement( "HAL_CURRENCY_PRECISION" );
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
	 * @param member currency dimension member
	 * @param pValues field values
	 * @throws Exception when populating a member's fields
	 * @see Properties
	 */
	@Override
	public void populateMember(HspMember member, Properties pValues) throws Exception 
	{
		// Non-currency members get only the generic member handling.
		if (member instanceof HspCurrency)
			populateCurrency((HspCurrency) member, pValues);
		else
			super.populateMember(member, pValues);
	}

	//----------------------------------------------------------------------------------------
	/** Sets member and currency specific field values.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * populateCurrency((HspCurrency) member, pValues);
	 * </pre>
	 * </p>
	 * 
	 * @param member currency dimension member
	 * @param pValues field values
	 * @throws Exception when populating a member's fields
	 * @see Properties
	 */
	public void populateCurrency(HspCurrency member, Properties pValues) throws Exception
	{
		// Keep member fields first, since the currency step reads the member's id, name and
		// currency code for the symbol fallback and the triangulation self-check.
		populateMemberFields(member, pValues);
		populateCurrencyFields(member, pValues);
		populateMemberAttributeFields(member, pValues);
	}

	//----------------------------------------------------------------------------------------
	/** Sets currency field values.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * populateCurrencyFields(member, pValues);
	 * </pre>
	 * </p>
	 * @param currency currency object
	 * @param values field values
	 * @throws Exception when populating a member's fields
	 * @see Properties
	 */
	protected void populateCurrencyFields(HspCurrency currency, Properties values) throws Exception 
	{
		// The currency type is set on every populate, whatever the incoming values hold.
		currency.setCurrencyType(2);
		String val = values.getProperty( "HAL_CURRENCY_SYMBOL" );
		if (val != null) {
			// createString may return null, so trim only a non-null value; validation runs before
			// the symbol is stored, so a rejected symbol leaves the member unchanged.
			val = createString(val);
			if (val != null) {
				val = val.trim();
			}
			HspCurDBImpl.validateSymbol(val);
			currency.setSymbol(val);
		} else {
			// new currency without a symbol: use the predefined symbol, else the member name
			HspCurrency existingCurrency = hspCurDB.getCurrency(currency.getId());
			// Only a currency not yet stored gets a default symbol; an existing currency with no
			// symbol value keeps its current one.
			if (existingCurrency == null) {
				HspCurrency preDefinedCurrency = 
					hspCurDB.getPredefinedCurrency(currency.getCurrencyCode());
				if (preDefinedCurrency != null) {
					currency.setSymbol(preDefinedCurrency.getSymbol());
				} else {
					currency.setSymbol(currency.getName());
				}
			}
		}

		val = values.getProperty( "HAL_CURRENCY_SCALE" );
		if (val != null)			
		{
			// The scale is stored as parsed, with no range check here.
			int scaleExponent = createInt(val);
			currency.setScale(scaleExponent);
		}
		
		val = values.getProperty( "HAL_CURRENCY_PRECISION" );
		if (val != null)			
		{
			if (val.trim().equalsIgnoreCase("<none>")) {
				currency.setPrecision(-1);
			} else {
				currency.setPrecision(createInt(val));
			}
			HspCurDBImpl.validatePrecision(currency.getPrecision());
		}
	
		val = values.getProperty( "HAL_CURRENCY_REPORTING_CURRENCY" );
		if (val != null)
			currency.setReportingCurrency(createBoolean(val));
		
		val = values.getProperty( "HAL_CURRENCY_TRIANGULATION_CURRENCY" );
		if (val != null) {
			val = createString(val);
			// A value that createString turns into null clears the triangulation currency by
			// storing id 0.
			if (val == null) {
				currency.setTriangulationCurrencyID(0);
			} else {
				val = val.trim();
				try {
					// try to parse as triangulation currency id
					int id = Double.valueOf(val).intValue();
					HspCurrency triangulationCurrency = hspCurDB.getCurrency(id);
					// check if triangulation currency is defined in current application
					if (triangulationCurrency == null) {
						throw new RuntimeException("The specified triangulation currency \"" + val
								+ "\" is not defined for this application.");
					// check if triangulation currency is equal to current member
					} else if (triangulationCurrency.getId() == currency.getId()) {
						// A currency may not name itself as its triangulation currency.
						throw new HspRuntimeException("MSG_INVALID_TRIANG_CURRENCY");
					}
					// set triangulation currency
					currency.setTriangulationCurrencyID(triangulationCurrency.getId());
				} catch (NumberFormatException e) {
					// parse as currency code
					HspCurrency triangulationCurrency = hspCurDB.getCurrency(val);
					// check if triangulation currency is defined in current application
					if (triangulationCurrency == null) {
						throw new RuntimeException("The specified triangulation currency \"" + val
								+ "\" is not defined for this application.");
					// check if triangulation currency is equal to current member
					} else if (triangulationCurrency.getId() == currency.getId()) {
						throw new HspRuntimeException("MSG_INVALID_TRIANG_CURRENCY");
					}
					// set triangulation currency
					currency.setTriangulationCurrencyID(triangulationCurrency.getId());
				}
			}
		}
	

		val = values.getProperty( "HAL_CURRENCY_THOUSANDS_SEPERATOR" );
		if (val != null)
		{
			int value;
			// The display name is mapped to its stored int code through thousandsSeparatorHash;
			// the localized field name is passed along for createIntFromName to use.
			value = createIntFromName(val, thousandsSeparatorHash, thousandsSepFieldName);
			HspCurDBImpl.validateThousandsSeparator(value);
			currency.setThousandsSeparator(value);
		}

		val = values.getProperty( "HAL_CURRENCY_DECIMAL_SEPARATOR" );
		if (val != null)
		{
			int value;
			value = createIntFromName(val, decimalSeparatorHash, decimalSeparatorFieldName);
			HspCurDBImpl.validateDecimalSeparator(value);
			currency.setDecimalSeparator(value);
		}
		
		val = values.getProperty( "HAL_CURRENCY_NEGATIVE_STYLE" );
		if (val != null)
		{
			int value;
			value = createIntFromName(val, negativeStyleHash, negativeStyleFieldName);
			HspCurDBImpl.validateNegativeStyle(value);
			currency.setNegativeStyle(value);
		}

		val = values.getProperty( "HAL_CURRENCY_NEGATIVE_COLOR" );
		if (val != null)
		{
			int value;
			value = createIntFromName(val, negativeColorHash, negativeColorFieldName);
			HspCurDBImpl.validateNegativeColor(value);
			currency.setNegativeColor(value);
		}
	}


	//----------------------------------------------------------------------------------------
	/** Sets the field values of the plan type checkboxes (usedIn setting).
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * populatePlanTypeFields(currency, pValues, mma);
	 * </pre>
	 * </p>
	 * 
	 * @param currency currency object
	 * @param values field values
	 * @param mma module member adapter object
	 * @see HspCurrency
	 * @see Properties
	 * @see ModuleMemberAdapter
	 */
	protected void populatePlanTypeFields(HspCurrency currency, Properties values, ModuleMemberAdapter mma)
	{
		// Currency dimension id
		int dimId = HspConstants.kDimensionCurrency;
		
		// Start from the member's current usedIn, so plan types with no value in values keep their
		// bit.
		int usedIn = getUsedIn(currency);
		
		Vector cubes = getUsedCubesForDimension(dimId);
		
		for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
			HspCube cube = (HspCube) cubes.elementAt(loop1);
			
    		String val = values.getProperty(generatePlanTypeFieldName(cube));
    		if (val != null)
    		{
    			// True sets the plan type's bit and false clears it: usedIn 5 with plan type 2
    			// true gives 7; with plan type 4 false, 5 gives 1.
    			if (createBoolean(val))
    				usedIn |= cube.getPlanType();
    			else
    				usedIn &= ~cube.getPlanType();
    		}
		}
		currency.setUsedIn(usedIn);
	}
	
	@Override
	protected void setLastSavedUsedIn(HspMember member, int usedIn) {
		// Only currency members record the last saved usedIn; other members are ignored here.
		if (member instanceof HspCurrency) {
			member.setLastSavedUsedIn(usedIn);
		}
	}

}

package com.brinera.planning.db;

import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspSession;
import com.brinera.planning.olap.HspEssbaseDataLoad;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;

import java.text.DateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/** An interface that defines methods frequently used by the Excel Add-In and Admin Tool.
 */
public interface HspHALDB extends HspDB
{
	/**
	 * Builds the Properties for a member of the named dimension from the requested field names.
	 */
	Properties createMemberProperties(String dimName, String[] fields, int sessionId) throws Exception;

	/**
	 * Same as the form above, with an extra array of default field names.
	 */
	public Properties createMemberProperties(String dimName, String[] fields, String[] values, int sessionId) throws Exception;

	/**
	 * This overload takes field values as a String array instead of Properties.
	 */
	void saveMember(String dimName, String[] values, int sessionId) throws Exception;

	/* Create a new member using the specified fields and saves the newly created member upon successful creation.
	 * @param dimName User-defined dimension name in which the member is created.
	 * @param newMemberProperties List of fields for the new member.
	 * @param sessionId Session id.
	 * @throws Exception Either due to invalid fields or input values.
	 * @see Properties
	 */
	void saveMember(String dimName, Properties values, int sessionId) throws Exception;
	
	 /* Edits an existing member using the specified fields and saves after successful update.
	 * @param dimName User-defined dimension name which contains the member.
	 * @param editedMemberProperties List of fields for the edited existing member.
	 * @param sessionId Session id.
	 * @throws Exception Either due to invalid fields or input values.
	 * @see Properties
	 */	
	void saveMember(String dimName, Properties values, String loadAfterMember, int sessionId) throws Exception;

	String[] getHALDimensionNames(int sessionId);
	
	public Vector<HspDimension> getHALDimensions(int sessionId);
	
	String[] getHALExtendedDimensionNames(int sessionId);

	//----------------------------------------------------------------------------------------
	/** Retrieves extended HAL dimensions, excluding hidden dimensions.
	 *
	 * <p><b>Example</b>
	 *  <pre>
	 * Vector<HspDimension> dims = db.getHALExtendedDimensions(sessionId);
	 * </pre>
	 * </p>
	 *
	 * @param sessionId Session id.
	 * @return a Vector of {@link HspDimension} objects that are extended HAL dimensions
	 */
	public Vector<HspDimension> getHALExtendedDimensions(int sessionId);
	
	//----------------------------------------------------------------------------------------
	/**
	 * Retrieves HAL dimensions, alias dimensions and attribute dimensions, and any orphaned 
	 * attribute dimensions (attribute dimensions with no base dims), excluding hidden dimensions.
	 * 
	 * <p><b>Example</b>
	 *  <pre>
	 * Vector<HspDimension> dimensions = hspDB.getHALAllLoadableDimensions(sessionId);
	 * </pre>
	 * </p>
	 * 
	 * @param sessionId session id
	 * @return a Vector of loadable {@link HspDimension} objects
	 */
	public Vector<HspDimension> getHALAllLoadableDimensions(int sessionId);
	
	String[] getHALAllLoadableDimensionNames(int sessionId);
	
	/** Returns an array of OFA data field types which require slightly different editor handling.
	 * These fields do not correspond to any field display names as is the case with traditional
	 * fields such as First Child, Generation, etc.
	 *  
	 * @param l locale of the field names.
	 * @param sessionId session id.
	 * @return the field names of the OFA data record.
	 */
	abstract public String[] getOFADataFieldsInfo(Locale l, int sessionId);

	/**
	 * Each *FieldsInfo method comes as a no-argument form and a (Locale, sessionId) form; per the
	 * doc above, the locale form returns field names in that locale.
	 */
	abstract public String[] getOFADataFieldsInfo();
	
	/**
	 * Constructs a collection of properties containing OFA Data values using the specified field types.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * createOFADataProperties(fieldsAttributes, sessionId)
	 * </pre> 
	 * </p>
	 * 
	 * @param values
	 * @param sessionId session id.
	 * @return Properties object containing OFA data values
	 * @see Properties
	 */
	abstract public Properties createOFADataProperties(String[] values, int sessionId) throws Exception;
	
	/**
	 * Validates the OFA Data values contained within the {@code Properties}.
	 * 
	 * <p><b>Example</b>
	 * <pre> 
	 * validateOFADataProperties(rawValues);
	 * </pre> 
	 * </p>
	 * 
	 * @param values Properties object containing OFA data values
	 * @throws HspInvalidFieldException when one or more values do not pass field validation
	 * @see Properties
	 */
	public void validateOFADataProperties(Properties values);
	
	/**
	 * Same pair pattern as the OFA data methods above.
	 */
	public String[] getPUHFieldsInfo(Locale l, int sessionId);

	public String[] getPUHFieldsInfo();

	public String[] getMemberFieldsInfo(String dimName, Locale l, int sessionId);

    public String[] getMemberFieldsInfo(String dimName, int sessionId);
	
	public String[] getAttributeDimensionNames(int sessionId);
	
	public String[] getUDAFieldsInfo(Locale l, int sessionId);
	
	public void saveUDA(Properties pValue, int sessionId) throws Exception;
	
	public Properties createUDAProperties(String[] values, int sessionId) throws Exception;
	
	/**
	 * The HAL interface version is exposed as an int.
	 */
	public int getHALInterfaceVersion();
	
	/**
	 * Returns a raw Set; callers must cast its elements.
	 */
	public Set getRequiredDimIds(int planType, int sessionId);
	
	public HspSession getHALSession(int sessionId);
	
	/**
	 * This overload ends with a boolean (historizeAllMembersInHierarchy); the one further down
	 * ends with an int dataLoadUnit. Passing an int rather than a boolean selects the other
	 * method.
	 */
	public Vector<StringBuffer> getDataLoadRecords(HspMember member, Properties values, DateFormat formatter, int sessionId, boolean lineItemDataLoad) throws Exception;
	
	/**
	 * This takes a delimiter and a session id; the Essbase variant below takes neither, but adds
	 * clearData and replyFileFlag.
	 */
	public HspMbrError[] loadDataFileToOLAP(String application, String cubeName, String rulesFile, String dataFile, boolean abortOnError, int sessionId) throws Exception;
	
	public HspMbrError[] loadEssbaseDataFileToOLAP(String application, String cubeName, String dataFile, boolean store, boolean unlock, boolean asoCube) throws Exception;
	
	public String getDataLoadHeaderRecord(Properties p, int sessionId) throws Exception;
	
	public int getDataLoadPlanType(Properties p);
	
	/**
	 * This returns member errors, while beginDataLoad returns an HspEssbaseDataLoad object. Both
	 * declare HspOlapException instead of Exception.
	 */
	public HspMbrError[] dataLoad(String application, String cubeName, String rulesFile, String dataFile) throws HspOlapException;
	
	public HspEssbaseDataLoad beginDataLoad(String application, String cubeName, String rulesFile, String objectName, boolean store, boolean unlock, boolean abortOnError) throws HspOlapException;

	void essDeleteObject(String application, String cubeName, String objectName, int objectType) throws HspOlapException;

	void essGetObject(String application, String cubeName, String objectName, long objectType, String localFile) throws HspOlapException;
	
	abstract public String[] getFXRatesFieldsInfo();

	abstract public String[] getFXRatesFieldsInfo(Locale l, int sessionId);

	abstract public Properties createFXRatesProperties(String[] values, int sessionId) throws Exception;

	public void saveFXRates(Properties pFXRates, boolean createFXTables, int sessionId) throws Exception;

	Vector<StringBuffer> getDataLoadRecords(HspMember driverMember, Properties values, DateFormat formatter, int driverDimId, int sessionId) throws Exception;

	public String[] getSmartListFieldsInfo();

	public String[] getSmartListFieldsInfo(Locale l, int sessionId);

	public void saveSmartList(HspEnumeration smartList, int sessionId) throws Exception;

	public HspPMDimDef getDimDefForEditingResetAndStoreOnSession(HspPMDimension pmDim, int sessionId) throws Exception;

	void essPutObject(String application, String cubeName, String objectName, String localFile, int objectType) throws HspOlapException;

	public String getDataLoadDateStringValue(String datestring, DateFormat formatter);

	public void setDataLoadDateFormatOnSession(DateFormat formatter, int sessionId);

	public String getCellValue(HspMember m, String field, DateFormat formatter);

	/**
	 * The returned mapper depends on the dimension; the currency and entity mappers are subclasses
	 * of HspHALMemberPortMapper.
	 */
	public HspHALMemberPortMapper getHALMemberPortMapper(HspDimension dim);
	
	/**
	 * The three boolean flags pick what is deleted or nulled along with the dry-run dimension
	 * table.
	 */
	void deleteDryRunUserDefDimension(String dimName, boolean loadData,
			boolean createLoadDimension, boolean loadDimensionAlreadyExists, int sessionId) throws Exception;
	
	/**
	 * Takes the user to act as and the admin session that requests it.
	 */
	int createImpersonationSession(int userId, int adminSessionId);

}

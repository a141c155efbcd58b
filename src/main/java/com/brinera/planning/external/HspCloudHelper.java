package com.brinera.planning.external;

import com.brinera.planning.utils.HspDataSourceHelper;

import java.util.List;

/**
 * Static pass-through to HspDataSourceHelper. Every method forwards its arguments unchanged and
 * passes on any exception thrown there.
 */
public class HspCloudHelper
{
	
	/** Creates a data source.
	 * 
	 * @throws Exception 
	 */
	public static void createDataSource(String ssoToken, String dsName, String dsPhrase, String rdbType, String rdbServer, String rdbPort, String rdbDatabase, 
			String rdbUser, String rdbPassword, String customRDBUrl, String olapServer, String olapUser, String olapPassword, boolean unicodeMode, boolean validateConn) throws Exception
	{
		// Arguments are forwarded by position, so a parameter reordered in either signature must
		// be mirrored here.
		HspDataSourceHelper.createDataSource(ssoToken, dsName, dsPhrase, rdbType, rdbServer, rdbPort, rdbDatabase, rdbUser, rdbPassword, customRDBUrl, olapServer, olapUser, olapPassword, unicodeMode, validateConn);
	}

	
	/** Updates an existing data source.
	 * 
	 * @throws Exception 
	 */
	public static void updateDataSource(String ssoToken, String dsName, String dsPhrase, String rdbType, String rdbServer, String rdbPort, String rdbDatabase, 
			String rdbUser, String rdbPassword, String customRDBUrl, String olapServer, String olapUser, String olapPassword, boolean unicodeMode, boolean validateConn) throws Exception
	{
		HspDataSourceHelper.updateDataSource(ssoToken, dsName, dsPhrase, rdbType, rdbServer, rdbPort, rdbDatabase, rdbUser, rdbPassword, customRDBUrl, olapServer, olapUser, olapPassword, unicodeMode, validateConn);
	}

	
	/** this API retrieves all data source names
	 * 
	 * @return the data source names
	 * @throws Exception 
	 */
	public static List<String> getDataSourceNames(String ssoToken) throws Exception 
	{
		return HspDataSourceHelper.getDataSourceNames(ssoToken);
	}

	/** this API deletes a data source
	 * 
	 * @param dsName the data source name
	 * @throws Exception 
	 */
	public static void deleteDataSource(String ssoToken, String dsName) throws Exception
	{
		HspDataSourceHelper.deleteDataSource(ssoToken, dsName);
	}

	/** this API validates data source
	 * 
	 * @param dsName the data source name
	 * @throws Exception 
	 */
	public static boolean validateDataSource(String ssoToken, String dsName) throws Exception
	{
		// The result comes straight from HspDataSourceHelper and is returned unchanged.
		return HspDataSourceHelper.validateDataSource(ssoToken, dsName);
	}
	
}

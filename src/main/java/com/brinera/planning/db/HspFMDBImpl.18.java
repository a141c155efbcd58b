package com.brinera.planning.db;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCellContentTypesCache;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspFormAdHocOptionsAction;
import com.brinera.planning.sql.actions.HspPDFPrintOptionsAction;
import com.brinera.planning.sql.actions.HspUserAdHocOptionsAction;
import java.util.Properties;
import java.util.Vector;

/**
 * Database-side implementation of HspFMDB for ad hoc and PDF print options, substitution variables
 * and outline queries. Most OLAP read methods verify the session first and turn an
 * HspOlapException into an empty result rather than passing it on.
 */
public class HspFMDBImpl implements HspFMDB
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspUpdateableCache<HspFormAdHocOptions>  formAdHocOptionsCache;
    private HspUpdateableCache<HspUserAdHocOptions>  userAdHocOptionsCache;

    
    private HspSecDB hspSecDB;
    private HspJS hspJS;
    private HspOLAP hspOLAP;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private HspDEDB hspDEDB;
    private HspCellContentTypesCache hasCellContentsCache;

    @Override
    public void deleteUserPDFPrintOptions(int objectId, int sessionId)
    throws Exception
    {
        logger.entering(objectId, sessionId);

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        // Only objectId is set, which is all the delete action (type 2) is given.
        HspPDFPrintOptions o = new HspPDFPrintOptions( );
        o.objectId = objectId;

        HspActionSet actions = new HspActionSet(this.hspSQL, user);
        HspPDFPrintOptionsAction action = new HspPDFPrintOptionsAction();
        actions.addAction(action, 2, o);
        actions.doActions();

        logger.exiting();
    }

    @Override
    public HspUserAdHocOptions getUserAdHocOptions(int objectId, int sessionId)
                    throws Exception
    {
            // Unlike the form variant, there is no session check or null substitution here;
            // whatever the cache holds is returned.
            return this.userAdHocOptionsCache.getObject( objectId );
    }

    @Override
    public HspFormAdHocOptions getFormAdHocOptions(HspForm form, int sessionId)
    throws Exception
    {
        logger.entering(form, sessionId);

        // A missing entry yields a fresh default instance that is neither cached nor saved.
        HspFormAdHocOptions o = this.formAdHocOptionsCache.getObject( form.getId( ) );
        if (o == null)
        {
            // always return a non-null instance
            o = new HspFormAdHocOptions( );  
        }
        
        logger.exiting(o);

        return o;
    }

    @Override
    public void saveUserAdHocOptions(HspUserAdHocOptions o, int sessionId)
        throws Exception
    {
        this.saveUserAdHocOptions(o, sessionId, -1);
    }
    
    /**
     * A methodType of -1 means "save" and is mapped to action type 4. addUserAdHocOptions passes 0
     * instead.
     */
    private void saveUserAdHocOptions(HspUserAdHocOptions o, int sessionId, int methodType)
        throws Exception
    {
        logger.entering(o, sessionId);
    
        // The session's user is resolved before the argument checks, so an invalid session fails
        // first.
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
        HspUtils.verifyArgumentNotNull(o, "AdHoc options");
    
        // Options must already carry an owning id greater than zero before being written.
        if (o.getId() <= 0)
        {
            // we require this to be set!
            throw new IllegalArgumentException("Adhoc options must be bound to a valid user or form");
        }
        if (methodType == -1) {
            methodType = 4;
        }
        
        HspActionSet actions = new HspActionSet(this.hspSQL, user);
        HspUserAdHocOptionsAction action = new HspUserAdHocOptionsAction();
        actions.addAction(action, methodType, o);
        actions.doActions();
        
        logger.exiting();
    }

    @Override
    public void addUserAdHocOptions(HspUserAdHocOptions o, int sessionId) throws Exception {
        this.saveUserAdHocOptions(o, sessionId, 0);
    }

        @Override
        public void addFormAdHocOptions(HspFormAdHocOptions o, int sessionId) throws Exception {
                this.saveFormAdHocOptions(o, sessionId, 0);
        }
    @Override
    public void saveFormAdHocOptions(HspFormAdHocOptions o, int sessionId)
        throws Exception
    {
        this.saveFormAdHocOptions(o, sessionId, -1);
    }

    
    /**
     * Same rules as the user variant: -1 maps to 4, add passes 0, and the id must be positive. No
     * entry or exit logging here.
     */
    public void saveFormAdHocOptions(HspFormAdHocOptions o, int sessionId, int methodType)
            throws Exception
        {
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
            HspUtils.verifyArgumentNotNull(o, "AdHoc options");
    
            if (o.getId() <= 0)
            {
                // we require this to be set!
                throw new IllegalArgumentException("Adhoc options must be bound to a valid user or form");
            }
            if (methodType == -1) {
                methodType = 4;
            }
    
            HspActionSet actions = new HspActionSet(this.hspSQL, user);
            HspFormAdHocOptionsAction action = new HspFormAdHocOptionsAction();
            actions.addAction(action, methodType, o);
            actions.doActions();
        }

    @Override
    public void deleteUserAdHocOptions(int objectId, int sessionId)
    throws Exception
    {
        logger.entering(objectId, sessionId);

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        // Same pattern as the PDF delete: an otherwise empty options object carrying just the id.
        HspUserAdHocOptions o = new HspUserAdHocOptions( );
        o.objectId = objectId;

        HspActionSet actions = new HspActionSet(this.hspSQL, user);
        HspUserAdHocOptionsAction action = new HspUserAdHocOptionsAction();
        actions.addAction(action, 2, o);
        actions.doActions();

        logger.exiting();
    }

    public int[] getSupportingDetailCacheInfo(int sessionId)
    {
        logger.entering(sessionId);

        hspStateMgr.verify(sessionId);
        int[] stats;
        stats = hasCellContentsCache.getCacheStatistics( );
        
        // Both percentages below share hits plus misses as the denominator. Example: stats[2]=30
        // and stats[3]=10 give hit 30*100/40 = 75. Integer division truncates, and a zero
        // denominator prints N/A instead of dividing by zero.
        int totalMiss = stats[2] + stats[3];
        
        if (logger.isLogFineEnabled())
        {
            logger.fine(
                "Content Cache class: {0}; Content Cache Percent Used: {1}; Content Cache Hit Percent: " +
                "{2}; Content Cache Overflow Percent: {3}",
                hasCellContentsCache.getClass( ).getSimpleName( ),
                (stats[1] == 0 ? "N/A" : Integer.valueOf(stats[0] * 100 / stats[1])),
                // hit / (hit + miss)
                (totalMiss == 0 ? "N/A" : Integer.valueOf(stats[2] * 100 / totalMiss)),
                // overflow / (hit + miss)
                (totalMiss == 0 ? "N/A" : Integer.valueOf(stats[4] * 100 / totalMiss))
                );
        }

        logger.exiting( );

        // The raw statistics array is returned; the percentages are only logged.
        return stats;
    }
    
    @Override
    public String[][] essListVariables(String sApplName, int planType, int sessionId)
    {
        return essListVariables(sApplName, planType, false, sessionId);
    }

    
    @Override
    public String[][] essListVariables(String sApplName, int planType, boolean filterDuplicates, int sessionId)
    {
        logger.entering(sApplName, planType, filterDuplicates, sessionId);
        String[][] varList;
        hspStateMgr.verify(sessionId);
        try {
            String sDbName = "";
            String appName = sApplName;
            // Plan type 0 targets the application as a whole with an empty database name.
            // Otherwise the cube supplies the database. For type 136 cubes it may also supply a
            // different app name, used only when non-empty. An unknown plan type leaves both the
            // caller's values in place.
            if (planType != 0) {
                HspCube cube = hspDEDB.getCubeByPlanType(planType);
                if (cube != null) {
                	if (cube.getType() == 136) {
                		if ((cube.getAppName() != null) && (cube.getAppName().length() > 0)) {
                			appName = cube.getAppName();
                		}
                	}
                    sDbName = cube.getCubeName();
                }
            }
            // An empty OLAP_SERVER property falls back to localhost. The same rule is repeated in
            // each variable method.
            String sServer = hspJS.getAppProperty("OLAP_SERVER"); //$NON-NLS-1$
            if ( sServer.length( )==0) {
                sServer = "localhost"; //$NON-NLS-1$
            }
            varList = hspOLAP.EssListVariables(sServer, appName, sDbName);
            if (filterDuplicates) {
            	varList = removeDuplicates(varList);
            }
        } catch ( HspOlapException x ) {
            logger.warn( "HSP-09001", x, new Object[0] );
            // On OLAP failure the caller gets an empty array, never null.
            varList = new String[0][0];
        }
        logger.exiting( varList);
        return varList;
    }


    @Override
    public HspEssVariable[] essListVariables2(String sApplName, int planType, int sessionId)
    {
        logger.entering(sApplName, planType, sessionId);
        HspEssVariable[] vars = null;
        hspStateMgr.verify(sessionId);
        
        try {
            String sDbName = "";
            String appName = sApplName;
            if (planType != 0) {
                HspCube cube = hspDEDB.getCubeByPlanType(planType);
                if (cube != null) {
                	if (cube.getType() == 136) {
                		if ((cube.getAppName() != null) && (cube.getAppName().length() > 0)) {
                			appName = cube.getAppName();
                		}
                	}
                    sDbName = cube.getCubeName();
                }
            }
            String sServer = hspJS.getAppProperty("OLAP_SERVER"); //$NON-NLS-1$
            if ( sServer.length( )==0) {
                sServer = "localhost"; //$NON-NLS-1$
            }
            
            vars = hspOLAP.EssListVariables2(sServer, appName, sDbName);
            // Returns straight from the try, so the exiting log below runs only on the failure
            // path.
            return vars;
            
        } catch ( HspOlapException x ) {
            logger.warn( "HSP-09001", x, new Object[0] );
            vars = new HspEssVariable[0];
        }
        logger.exiting( vars);
        return vars;
    }

    
    @Override
    public void essDeleteVariable(String sApplName, int planType, String varName, int sessionId)
    {
        logger.entering(sApplName, planType, varName, sessionId);
        hspStateMgr.verify(sessionId);
        try {
            String sDbName = "";
            String appName = sApplName;
            if (planType != 0) {
                HspCube cube = hspDEDB.getCubeByPlanType(planType);
                if (cube != null) {
                	if (cube.getType() == 136) {
                		if ((cube.getAppName() != null) && (cube.getAppName().length() > 0)) {
                			appName = cube.getAppName();
                		}
                	}
                    sDbName = cube.getCubeName();
                }
            }
            String sServer = hspJS.getAppProperty("OLAP_SERVER"); //$NON-NLS-1$
            if ( sServer.length( )==0) {
                sServer = "localhost";  //$NON-NLS-1$
            }
            String varValue;
            // A failed lookup counts as "not present", so delete is only tried where the variable
            // exists and a missing one is not an error.
            try {
            	varValue = hspOLAP.EssGetVariable(sServer, appName, sDbName, varName);
            } catch (Exception ignore) {
            	varValue = null;
            }
            if (varValue != null) {
            	hspOLAP.EssDeleteVariable(sServer, appName, sDbName, varName);
            }
            
            // With no plan type, the variable is also removed from every type 136 cube under that
            // cube's own app name. sDbName is still empty here.
            if (planType == 0) {
                Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
                for ( int i=0; i<cubes.size();i++)
                {
                    HspCube acube = cubes.get(i);
                    if (acube.getType() == 136) {
                		try {
                			varValue = hspOLAP.EssGetVariable(sServer, acube.getAppName(), sDbName, varName);
                		} catch (Exception ignore) {
                			varValue = null;
                		}
                		if (varValue != null) {
                			hspOLAP.EssDeleteVariable(sServer, acube.getAppName(), sDbName, varName);
                		}
                	}
                }
            }

            // Reached only when every delete succeeded; an HspOlapException skips the cache clear
            // and is rethrown as HspRuntimeException.
            clearSubstitutionCache(varName);
            
	    } catch ( HspOlapException x ) {
	        logger.warn( "HSP-09002", x, new Object []{varName} );
	        throw new HspRuntimeException( x.getResourceKey(), x );
	    }
        logger.exiting( );
    }

    /**
     * Drops rows whose first column is null and any later row whose first-column name repeats an
     * earlier one, so the first occurrence wins. Works in place: the caller's array has entries
     * nulled even when a new, shorter array is returned. Example: names [A, B, A, null] give [A,
     * B].
     */
    private String[][] removeDuplicates(String[][] varList) {
		
        String[][] newList = (String[][]) null;
        int removed = 0;
        String varName1;
        String varName2;
        
        if (varList != null) {
        	for (int i=0; i<varList.length; i++) {
        		String[] row1 = varList[i];
        		varName1 = null;
        		if (row1 != null) {
        			varName1 = row1[0];
            		if (varName1 != null) {
    	    			for (int j=i+1; j<varList.length; j++) {
    	    				String[] row2 = varList[j];
    	    				varName2 = null;
    	            		if (row2 != null) {
    	            			varName2 = row2[0];
    	            			if (varName2 != null) {
    	            				if (varName1.equals(varName2)) {
    	            					// The nulled row is counted in "removed" when the outer
    	            					// loop later reaches index j and finds it null.
    	            					varList[j] = null;
    	            				}
    	            			}
    	            		}
    	        		}
            		}
            		else {
                		varList[i] = null;
                		removed++;
            		}
        		}
        		else {
            		removed++;
        		}
        	}
        }
        if (removed > 0) {
        	// The size is exact because every nulled slot, duplicate or nameless, has been counted
        	// once.
        	newList = new String[varList.length-removed][];
        	int newIndex = 0;
			for (int k=0;k<varList.length; k++){
				if (varList[k] != null)	{
					newList[newIndex] = varList[k];
					newIndex += 1;
				}
			
        	}
        } else {
        	// With nothing removed, the same array instance comes back, including a null input.
        	newList = varList;
        }
        return newList;
	}

	@Override
	public void essSetVariable(String sApplName, int planType, String sVarName, String sValue, int sessionId)
    {
        logger.entering(sApplName, planType,sVarName,sValue, sessionId);
        hspStateMgr.verify(sessionId);
        String sDbName = "";
        String sServer = "";
        String appName = sApplName;
        try {
            sServer = hspJS.getAppProperty("OLAP_SERVER"); //$NON-NLS-1$
            if ( sServer.length( )==0) {
                sServer = "localhost";  //$NON-NLS-1$
            }
            if (planType != 0) {
                HspCube cube = hspDEDB.getCubeByPlanType(planType);
                if (cube != null) {
                	if (cube.getType() == 136) {
                		if ((cube.getAppName() != null) && (cube.getAppName().length() > 0)) {
                			appName = cube.getAppName();
                		}
                	}
                    sDbName = cube.getCubeName();
                }
            }
            hspOLAP.EssSetVariable(sServer, appName, sDbName, sVarName, sValue);
            // Same fan-out as the delete: an app-level set is repeated for each type 136 cube's
            // app name.
            if (planType == 0) {
                Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
                for ( int i=0; i<cubes.size();i++)
                {
                    HspCube acube = cubes.get(i);
                    if (acube.getType() == 136) {
                		hspOLAP.EssSetVariable(sServer, acube.getAppName(), sDbName, sVarName, sValue);
                	}
                }
            }

            // Cleared only after all sets succeed.
            clearSubstitutionCache(sVarName);
            
        } catch ( EssbaseException x ) {
            logger.warn( "HSP-09003", x, new Object[0] );
            // This result code becomes a runtime error naming the database. Any other Essbase
            // code, and any other exception, is only logged, so the caller sees no failure.
            if (x.getResultCode() == 1051032L) {
                Properties m = new Properties( );
                m.put( "DB_NAME",sDbName );
                throw new HspRuntimeException( "ERROR_MSG_ESS_DB_DOES_NOT_EXIST", m, x );
            }
            if (x.getResultCode() == 1051032L) {
                throw new HspRuntimeException( "ERROR_MSG_ESS_APP_DOES_NOT_EXIST", x );
            }

        } catch ( Exception x ) {
            logger.warn( "HSP-09003", x, new Object[0] );
        }
        logger.exiting( );
    }

    
    @Override
    public String essGetVariable(String sApplName, int planType, String sVarName, int sessionId)
    {
        logger.entering(sApplName, planType, sVarName, sessionId);
        hspStateMgr.verify(sessionId);
        String sDbName = "";
        String sServer = "";
        String appName = sApplName;
        String substitutionValue = null;
        
        try {
            sServer = hspJS.getAppProperty("OLAP_SERVER"); //$NON-NLS-1$
            if ( sServer.length( )==0) 
            {
                sServer = "localhost";  //$NON-NLS-1$
            }

            if (planType != 0) 
            {
                HspCube cube = hspDEDB.getCubeByPlanType(planType);
                if (cube != null) {
                	if (cube.getType() == 136) {
                		if ((cube.getAppName() != null) && (cube.getAppName().length() > 0)) {
                			appName = cube.getAppName();
                		}
                	}
                    sDbName = cube.getCubeName();
                }
            }
            
            // Any exception from lookup or resolution is logged and turned into "" rather than
            // null.
            substitutionValue = getSubstitutionValue(sServer,appName,planType,sDbName,sVarName);

        } catch ( Exception x ) 
        {
            logger.warn( "HSP-09004", x, new Object[0] );
            substitutionValue = "";
        }

        logger.exiting( substitutionValue);
        return substitutionValue;
    }

    @Override
    public String[] getDrillXMLs(String cubeName, HspFormCell[] cells, int sessionId) {
        logger.entering(cubeName, cells, sessionId);
        String[] xmls = null;
        hspStateMgr.verify( sessionId );
        try {
            // OLAP failures are rethrown as HspRuntimeException with the same resource key, unlike
            // the list methods that return empty results.
            xmls = hspOLAP.getCellDrillThruReports(hspJS.getAppName(), cubeName, cells, hspJS.getSystemCfg().isMultiCurrency());
        } catch (HspOlapException x) {
            HspRuntimeException r = new HspRuntimeException( x.getResourceKey( ),x );
            logger.throwing( r );
            throw r;
        }
        logger.exiting( xmls);
        return xmls;
    }

    /**
     * No-op in this implementation.
     */
    @Override
    public void invalidateUnusedCache( ){
    }

    @Override
    public String[] listLevelNames(int planType, String sDimName, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        String[] levelNames;
        
        try {
            // The cube name is resolved twice, once for the log message and once for the query.
            logger.fine(
        "Requesting level names for dim: {0} cube {1}".intern( ),
        sDimName,
        hspDEDB.getCubeNameByPlanType(planType)
        );
            levelNames = hspOLAP.ListLevelNames(hspJS.getAppName( ), hspDEDB.getCubeNameByPlanType(planType),sDimName);
            // The OLAP call may return null; that is passed through to the caller, while an
            // exception gives an empty array.
            if (levelNames != null && logger.isLogFineEnabled()) {
        for (int i = 0; i < levelNames.length; i++)
        {
            logger.fine("list level: {0}".intern( ),levelNames[i]);
        }
            }
            }
            catch ( HspOlapException e )
            {
                logger.fine( "Exception occurred retrieving level names returning empty list".intern( ) );
                return new String[0];
            }

        return levelNames;
    }

    @Override
    public String[] listGenerNames(int planType, String sDimName, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        String[] generNames;
        
        try {
            logger.fine(
        "Requesting generation names for dim: {0} cube {1}".intern( ),
        sDimName,
        hspDEDB.getCubeNameByPlanType(planType)
        );
            generNames = hspOLAP.ListGenerNames(hspJS.getAppName( ), hspDEDB.getCubeNameByPlanType(planType),sDimName);
            // Same null and empty handling as listLevelNames.
            if (generNames != null && logger.isLogFineEnabled()) {
        for (int i = 0; i < generNames.length; i++)
        {
            logger.fine("list generation: {0}".intern( ),generNames[i]);
        }
            }
            }
            catch ( HspOlapException e )
            {
                logger.fine( "Exception occurred retrieving generation names returning empty list".intern( ) );
                return new String[0];
            }

        return generNames;
    }

    // Essbase
    @Override
    public String[] getDTSMembers(int planType, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        String[] dtsMembers;
        try {
            // Failure yields an empty array; the exception is dropped without logging.
            dtsMembers = hspOLAP.GetDTSMembers(hspJS.getAppName(), hspDEDB.getCubeNameByPlanType(planType));
        }
        catch (HspOlapException e) {
            dtsMembers = new String[0];
        }
        return dtsMembers;
    }

    @Override
    public String getDTSMemberAlias(int planType, String aliasTblName, String DTSMbrName, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        String dtsMbrAlias;
        try {
            dtsMbrAlias = hspOLAP.GetDTSMemberAlias(hspJS.getAppName(), hspDEDB.getCubeNameByPlanType(planType), aliasTblName, DTSMbrName);
        }
        catch (HspOlapException e) {
            // Failure yields an empty alias rather than null.
            dtsMbrAlias = new String("");
        }
        return dtsMbrAlias;
    }

    @Override
    public String[] getUserAttributes(int planType, String dimName, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        String[] udaMembers;
        try {
            udaMembers = hspOLAP.GetUserAttributes(hspJS.getAppName(), hspDEDB.getCubeNameByPlanType(planType), dimName);
        }
        catch (HspOlapException e) {
            udaMembers = new String[0];
        }
        return udaMembers;
    }

    @Override
    public String[] getMembersWithUserAttribute(int planType, String dimName, String UDA, int sessionId)
    {
        // Uses the current application's name; the other overload lets the caller choose the app.
        return getMembersWithUserAttribute(hspJS.getAppName(), planType, dimName, UDA, sessionId);
    }

    @Override
    public String[] getMembersWithUserAttribute(String appName, int planType, String dimName, String UDA, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        String[] uattrMembers;
        try {
            int qryType = 13;
            long qryOpt = 1L;
            // The UDA is passed for both trailing arguments of the member query.
            uattrMembers = hspOLAP.QueryMembers(appName,
                    hspDEDB.getCubeNameByPlanType(planType), qryType, qryOpt,
                    dimName, UDA, UDA);
        } 
        catch (HspOlapException e) {
            uattrMembers = new String[0];
        }
        return uattrMembers;
    }

    @Override
    public String[] getUDAsForMember(int planType, String mbrName, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        String[] mbrUDAs;
        try {
            mbrUDAs = hspOLAP.GetUDAsForMember(hspJS.getAppName(), hspDEDB.getCubeNameByPlanType(planType), mbrName);
        }
        catch (HspOlapException e) {
            mbrUDAs = new String[0];
        }
        return mbrUDAs;
    }

}

/*
 * Builds a fixed two-way lookup between integer object type ids and the classes that represent
 * those objects, plus an optional SQL key for each class. The static block calls
 * bindObjectTypeToClass once per object type. Each call fills three HashMaps: class name to boxed
 * id, boxed id to Class, and, when a key is given, class name to SQL key string. The maps are
 * written only during class initialization and are read afterwards by the three public static
 * lookups. An unknown or null input gives -1 from getObjectTypeFromClass and null from the other
 * two lookups.
 */
package com.brinera.planning.event;

import com.brinera.planning.HspConstants;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspActivityLease;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspApplicationClusterDetail;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspBusinessMetrics;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspServer;
import com.brinera.planning.sql.HspSetScreen;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.HspYear;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps object type IDs to the classes that the objects represent.
 * 
 * This class also maps full classnames to object type ids to enable the reverse lookup,
 * and full classnames to the SQL key of a 'Get Single Object' query where one exists.
 */
public class HspObjectTypeToClassMapper
{
	/** Maps class name string TO objectTypeId */
	private static final Map objectTypeMap = new HashMap();
	
	/** Maps objectTypeId To class object reference */
	private static final Map classMap = new HashMap();
	
	/** Maps the class name string to the SQL KEY for a 'Get Single Object' type query. */
	private static final Map sqlKeyMap = new HashMap();
	
	static {
		// Every binding uses put, so later calls overwrite earlier ones for the same key. If two
		// constants share one id, classMap keeps the class from the later call, but both class
		// names still map to that id in objectTypeMap. Adding or reordering lines here can
		// therefore change what getClassFromObjectType returns.
		bindObjectTypeToClass(HspConstants.gObjType_EntireApplication, HspEntireApplication.class);
		bindObjectTypeToClass(HspConstants.gObjType_TextCellValue, HspTextCellValue.class);
		bindObjectTypeToClass(HspConstants.gObjType_Form, HspForm.class);
		bindObjectTypeToClass(HspConstants.gObjType_CompositeForm, HspCompositeForm.class);
		// The third argument is stored in sqlKeyMap under the class name.
		// getSingleObjectSQLKeyFromClass(HspAccount.class) then yields "SQL_GET_SINGLE_ACCOUNT". A
		// class bound without this argument yields null there.
		bindObjectTypeToClass(HspConstants.gObjType_Account, HspAccount.class, "SQL_GET_SINGLE_ACCOUNT");
		bindObjectTypeToClass(HspConstants.gObjType_Alias, HspAlias.class);
		bindObjectTypeToClass(HspConstants.gObjType_Calendar, HspCalendar.class);
		bindObjectTypeToClass(HspConstants.gObjType_Cube, HspCube.class);
		bindObjectTypeToClass(HspConstants.gObjType_Currency, HspCurrency.class);
		bindObjectTypeToClass(HspConstants.gObjType_Dimension, HspDimension.class);
		bindObjectTypeToClass(HspConstants.gObjType_Scenario, HspScenario.class);
		bindObjectTypeToClass(HspConstants.gObjType_Entity, HspEntity.class, "SQL_GET_SINGLE_ENTITY");
		bindObjectTypeToClass(HspConstants.gObjType_Version, HspVersion.class);
		bindObjectTypeToClass(HspConstants.gObjType_Year, HspYear.class);
		bindObjectTypeToClass(HspConstants.gObjType_User, HspUser.class);

		bindObjectTypeToClass(HspConstants.gObjType_Group, HspGroup.class);
		bindObjectTypeToClass(HspConstants.gObjType_GroupOfUser, HspGroupOfUser.class); // 'UserGroup'
		
		bindObjectTypeToClass(HspConstants.gObjType_Period, HspTimePeriod.class);
		// HspMember and HspAttributeMember share one SQL key. That is allowed because sqlKeyMap is
		// keyed by class name, so each class gets its own entry holding the same string.
		bindObjectTypeToClass(HspConstants.gObjType_UserDefinedMember, HspMember.class, "SQL_GET_SINGLE_CUST_DIM_MEMBER");
		bindObjectTypeToClass(HspConstants.gObjType_AttributeMember, HspAttributeMember.class, "SQL_GET_SINGLE_CUST_DIM_MEMBER");
		// The key string is stored as given and not checked here. Whether it names a real query
		// depends on whoever looks it up.
		bindObjectTypeToClass(HspConstants.gObjType_AttributeMemberBinding, HspAttributeMemberBinding.class, "SQL_GET_SINGLE_MEMBER_TO_ATTRIBUTE_BINDING");
		
		
		bindObjectTypeToClass(HspConstants.gObjType_SystemConfig, HspSystemCfg.class); // 'system-property'
		bindObjectTypeToClass(HspConstants.gObjType_AliasTable, HspAliasTable.class); // 'alias-table'
		bindObjectTypeToClass(HspConstants.gObjType_PlanningUnit, HspPlanningUnit.class, "SQL_GET_SINGLE_PU");
		bindObjectTypeToClass(HspConstants.gObjType_PlanningUnitHist, HspPUHistory.class);
		bindObjectTypeToClass(HspConstants.gObjType_Annotation, HspAnnotation.class);
		bindObjectTypeToClass(HspConstants.gObjType_AccessControl, HspAccessControl.class); // 'access-privilege'
		bindObjectTypeToClass(HspConstants.gObjType_SupportingDetail, HspColumnDetail.class);
		bindObjectTypeToClass(HspConstants.gObjType_CellNote, HspCellNote.class);
		bindObjectTypeToClass(HspConstants.gObjType_CellAttach, HspCellAttach.class);
		bindObjectTypeToClass(HspConstants.gObjType_UserPref, HspPrefs.class);
		bindObjectTypeToClass(HspConstants.gObjType_ToolsLink, HspLink.class);
		bindObjectTypeToClass(HspConstants.gObjType_FX_Table, HspFXTableInfo.class);
		bindObjectTypeToClass(HspConstants.gObjType_AccountDescription, HspAccountDesc.class, "SQL_GET_SINGLE_ACCOUNT_DESC");
		bindObjectTypeToClass(HspConstants.gObjType_FormFolderExternal, HspFormFolder.class); // smartform-folder-object-type
		bindObjectTypeToClass(HspConstants.gObjType_AuditOptions, HspAuditOptions.class);
		bindObjectTypeToClass(HspConstants.gObjType_TaskListFolder, HspTaskListFolder.class);
		bindObjectTypeToClass(HspConstants.gObjType_TaskList, HspTaskList.class);
		bindObjectTypeToClass(HspConstants.gObjType_Task, HspTask.class);
		bindObjectTypeToClass(HspConstants.gObjType_UserTask, HspUserTask.class);
		bindObjectTypeToClass(HspConstants.gObjType_ViewMapObject, HspViewMapObject.class);
		bindObjectTypeToClass(HspConstants.gObjType_UserVariable, HspUserVariable.class);
		bindObjectTypeToClass(HspConstants.gObjType_UserVariableValue, HspUserVariableValue.class);
		
		bindObjectTypeToClass(HspConstants.gObjType_ActivityLease, HspActivityLease.class); 
		bindObjectTypeToClass(HspConstants.gObjType_FormCheckOut, HspFormCheckOut.class);
		
		bindObjectTypeToClass(HspConstants.gObjType_Menu, HspMenu.class);
		bindObjectTypeToClass(HspConstants.gObjType_MenuItem, HspMenuItem.class);
		bindObjectTypeToClass(HspConstants.gObjType_SetScreen, HspSetScreen.class);
		bindObjectTypeToClass(HspConstants.gObjType_DataSource, HspDataSource.class); // 'Datasource'
		bindObjectTypeToClass(HspConstants.gObjType_Application, HspApplicationEntry.class); // 'Application'
		bindObjectTypeToClass(HspConstants.gObjType_Cluster, HspCluster.class); // 'Cluster'
		bindObjectTypeToClass(HspConstants.gObjType_Server, HspServer.class); // 'Server'
		bindObjectTypeToClass(HspConstants.gObjType_ApplicationClusterDtl, HspApplicationClusterDetail.class); // 'ApplicationDetails'
		bindObjectTypeToClass(HspConstants.gObjType_Properties, HspProperty.class); // 'Property'
		bindObjectTypeToClass(HspConstants.gObjType_UDA, HspUDA.class);
		bindObjectTypeToClass(HspConstants.gObjType_UDAbinding, HspUDABinding.class); // 'uda-binding'
		bindObjectTypeToClass(HspConstants.gObjType_CalcMgrRule, HspCalcMgrRule.class, "SQL_GET_SINGLE_RULE"); // 'Rule'
		bindObjectTypeToClass(HspConstants.gObjType_CalcMgrRuleset, HspCalcMgrRuleSet.class, "SQL_GET_SINGLE_RULESET");
		bindObjectTypeToClass(HspConstants.gObjType_CalcMgrVariable, HspCalcMgrVariable.class, "SQL_GET_SINGLE_VARIABLE"); // 'Variable'
		bindObjectTypeToClass(HspConstants.gObjType_CalcMgrUserVarPpt, HspCalcMgrUserVarPpt.class);
		bindObjectTypeToClass(HspConstants.gObjType_CalcMgrRuleFolder, HspCalcMgrFolder.class); // 'Folder'
		bindObjectTypeToClass(HspConstants.gObjType_Enumeration, HspEnumeration.class);
		bindObjectTypeToClass(HspConstants.gObjType_FXData, HspFXData.class);
		bindObjectTypeToClass(HspConstants.gObjType_JobStatus, HspJobStatus.class, "SQL_GET_SINGLE_JOB_STATUS"); // 'Job-Status'
		bindObjectTypeToClass(HspConstants.gObjType_CubeLink, HspCubeLink.class); // 'cubelink'
		bindObjectTypeToClass(HspConstants.gObjType_EssbaseServer, HspEssbaseServer.class); // 'essbase-server'
		bindObjectTypeToClass(HspConstants.gObjType_GridStatistics, HspGridStatistics.class); // 'StatisticsLog'
		
		bindObjectTypeToClass(HspConstants.gObjType_PMDimension, HspPMDimension.class);
		bindObjectTypeToClass(HspConstants.gObjType_PMDimMember, HspPMMember.class);
		bindObjectTypeToClass(HspConstants.gObjType_PMPrimaryMember, HspPMPrimaryMember.class);
		bindObjectTypeToClass(HspConstants.gObjType_PMSecondaryMember, HspPMSecondaryMember.class);
		bindObjectTypeToClass(HspConstants.gObjType_PMSVDimBinding, HspPMSVDimBinding.class);
		bindObjectTypeToClass(HspConstants.gObjType_PMMemberOwner, HspPMMemberOwner.class);
		
		bindObjectTypeToClass(HspConstants.gObjType_DPDimension, HspDPDimension.class);
		bindObjectTypeToClass(HspConstants.gObjType_DPDimMember, HspDPMember.class);
		bindObjectTypeToClass(HspConstants.gObjType_DecisionPackageType, HspDPType.class);
		
		bindObjectTypeToClass(HspConstants.gObjType_ObjectNote, HspObjectNote.class);
		
		bindObjectTypeToClass(HspConstants.gObjType_ExtXact, HspExtXact.class);
		bindObjectTypeToClass(HspConstants.gObjType_ExtXactDetail, HspExtXactDetail.class);
		
		// These two keys do not follow the SQL_GET_SINGLE_ pattern used above. The mapper accepts
		// any non-null string, so callers get exactly this value back for these classes.
		bindObjectTypeToClass(HspConstants.gObjType_MemberOnFlyDetail, HspMemberOnFlyDetail.class, "SQL_GET_MEMBER_ON_FLY_DETAIL_FOR_PARENT");
		bindObjectTypeToClass(HspConstants.gObjType_MemberPTProps, HspMemberPTProps.class, "SQL_GET_MEMBER_FORMULA_PROPS_FOR_MBR");
		
		bindObjectTypeToClass(HspConstants.gObjType_DVRule, HspDVRule.class); 
		
		// Both ad hoc option classes map to the same key, just like the two member classes above.
		bindObjectTypeToClass(HspConstants.gObjType_FormAdHocOptions, HspFormAdHocOptions.class, "SQL_GET_SINGLE_ADHOC_OPTIONS"); 
		bindObjectTypeToClass(HspConstants.gObjType_UserAdHocOptions, HspUserAdHocOptions.class, "SQL_GET_SINGLE_ADHOC_OPTIONS"); 
		bindObjectTypeToClass(HspConstants.gObjType_HealthCheckStatus, HspHealthCheckStatus.class); 
		// Java runs this block before any static method of the class can execute. Every lookup
		// therefore sees all bindings made above.
		bindObjectTypeToClass(HspConstants.gObjType_BusinessMetrics, HspBusinessMetrics.class);
	}

	
	/** Internal helper for static initializer. Associates class name with object type. */
	private static void bindObjectTypeToClass(int objectType, Class c)
	{
		// Passing null as the key means the class is bound in both directions but gets no
		// sqlKeyMap entry.
		bindObjectTypeToClass(objectType, c, null);
	}
	
	/**
	 * Records one binding in all applicable maps. The id is boxed once and reused so that
	 * objectTypeMap and classMap hold the same value. Only the static block calls this method, so
	 * the maps stop changing after class initialization.
	 */
	private static void bindObjectTypeToClass(int objectType, Class c, String sqlKey)
	{
		// A null class is skipped without any error. A missing binding then only shows up later as
		// -1 or null from the lookups.
		if (c != null && c.getName() != null)
		{
			// The boxed Integer serves as the classMap key. Lookups box their int argument again,
			// and the match still works because Integer equality compares values, not instances.
			Integer type = new Integer(objectType);
			objectTypeMap.put(c.getName(), type);
			classMap.put(type, c);
			// A null key is never stored. An unkeyed class and an unbound class therefore both
			// return null from sqlKeyMap.get.
			if (sqlKey != null)
			{
				sqlKeyMap.put(c.getName(), sqlKey);
			}
		}
	}

    /**
     * Returns the SQL key bound to the class, or null if the class is null, unbound, or bound
     * without a key. For example, HspEntity.class gives "SQL_GET_SINGLE_ENTITY", while
     * HspForm.class gives null.
     */
    public static String getSingleObjectSQLKeyFromClass(Class c)
    {
    	String sqlKey = null;
    	
    	if (c != null && c.getName() != null)
    	{
    		// The lookup uses the full class name rather than the Class object. A subclass of a
    		// keyed class has its own name and so finds no key.
    		sqlKey = (String)sqlKeyMap.get(c.getName());
    	}
    	
    	return sqlKey;
    }

    /**
     * Returns the class bound to the id, or null for any id that no binding used. For example,
     * gObjType_Form gives HspForm.class. An int argument cannot be null, so no guard is needed.
     */
    public static Class getClassFromObjectType(int objectType)
    {
    	// Boxing the argument gives an Integer equal in value to the one stored at binding time,
    	// so the HashMap lookup succeeds.
    	Class c = (Class)classMap.get(new Integer(objectType));
    	return c;
    	
    }

    /**
     * Looks up the object type bound to the full name of the given class.
     * 
     * @param c the class to look up
     * @return the object type, or -1 if the class is null or not mapped
     */
    public static int getObjectTypeFromClass(Class c)
    {
        int objectType = -1;

    	if (c != null)
    	{
        	String className = c.getName();
        	
        	if (className != null)
        	{
                // The match is by exact class name, so passing a subclass or proxy of a bound
                // class finds nothing and leaves objectType at -1.
                Integer i = (Integer)objectTypeMap.get(className);
                if (i != null)
                {
                	// The id is unboxed only after the null check, which avoids a
                	// NullPointerException for unmapped names.
                	objectType = i.intValue();
                }
        	
        	}
    	}
    	
    	// Callers must treat -1 as "no mapping" and must not use it as a real object type id.
    	return objectType;
    }
    	
}

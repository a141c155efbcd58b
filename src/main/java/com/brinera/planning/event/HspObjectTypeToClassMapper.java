/*
 * Holds three lookup tables that the static initializer fills once: object type id to class, full
 * class name back to object type id, and full class name to the SQL key of a single-object query
 * for classes bound with one. Every binding goes through the three-argument bind method, which
 * writes the first two tables together, so each bound class can be looked up both ways. Nothing
 * writes the tables after class initialization, so the public getters only read them. Each getter
 * returns null, or -1 for the type lookup, when nothing is bound. The -999 binding for the entire
 * application is the type the change-event propagator uses for its flush-all event.
 */
package com.brinera.planning.event;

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
		// Type -999 stands for the whole application, and the event propagator builds its
		// flush-all event with this same number, so
		// getObjectTypeFromClass(HspEntireApplication.class) returns -999.
		bindObjectTypeToClass(-999, HspEntireApplication.class);
		bindObjectTypeToClass(-102, HspTextCellValue.class);
		bindObjectTypeToClass(7, HspForm.class);
		bindObjectTypeToClass(107, HspCompositeForm.class);
		// Bindings that pass a third argument also fill the SQL key table. For example,
		// getSingleObjectSQLKeyFromClass(HspAccount.class) returns SQL_GET_SINGLE_ACCOUNT, while a
		// class bound with two arguments, such as HspForm, gets null.
		bindObjectTypeToClass(32, HspAccount.class, "SQL_GET_SINGLE_ACCOUNT");
		bindObjectTypeToClass(10, HspAlias.class);
		bindObjectTypeToClass(4, HspCalendar.class);
		bindObjectTypeToClass(11, HspCube.class);
		bindObjectTypeToClass(9, HspCurrency.class);
		bindObjectTypeToClass(2, HspDimension.class);
		bindObjectTypeToClass(31, HspScenario.class);
		bindObjectTypeToClass(33, HspEntity.class, "SQL_GET_SINGLE_ENTITY");
		bindObjectTypeToClass(35, HspVersion.class);
		bindObjectTypeToClass(38, HspYear.class);
		bindObjectTypeToClass(5, HspUser.class);

		bindObjectTypeToClass(6, HspGroup.class);
		bindObjectTypeToClass(-6, HspGroupOfUser.class); // 'UserGroup'
		
		bindObjectTypeToClass(34, HspTimePeriod.class);
		// Member and attribute member share one SQL key. The key table is indexed by class name,
		// so both entries are kept and each class resolves to the same query.
		bindObjectTypeToClass(50, HspMember.class, "SQL_GET_SINGLE_CUST_DIM_MEMBER");
		bindObjectTypeToClass(30, HspAttributeMember.class, "SQL_GET_SINGLE_CUST_DIM_MEMBER");
		bindObjectTypeToClass(20, HspAttributeMemberBinding.class, "SQL_GET_SINGLE_MEMBER_TO_ATTRIBUTE_BINDING");
		
		
		bindObjectTypeToClass(-99, HspSystemCfg.class); // 'system-property'
		bindObjectTypeToClass(1, HspAliasTable.class); // 'alias-table'
		bindObjectTypeToClass(12, HspPlanningUnit.class, "SQL_GET_SINGLE_PU");
		bindObjectTypeToClass(13, HspPUHistory.class);
		bindObjectTypeToClass(14, HspAnnotation.class);
		bindObjectTypeToClass(15, HspAccessControl.class); // 'access-privilege'
		bindObjectTypeToClass(16, HspColumnDetail.class);
		bindObjectTypeToClass(122, HspCellNote.class);
		bindObjectTypeToClass(123, HspCellAttach.class);
		bindObjectTypeToClass(17, HspPrefs.class);
		bindObjectTypeToClass(19, HspLink.class);
		bindObjectTypeToClass(8, HspFXTableInfo.class);
		bindObjectTypeToClass(18, HspAccountDesc.class, "SQL_GET_SINGLE_ACCOUNT_DESC");
		bindObjectTypeToClass(-101, HspFormFolder.class); // smartform-folder-object-type
		bindObjectTypeToClass(21, HspAuditOptions.class);
		bindObjectTypeToClass(23, HspTaskListFolder.class);
		bindObjectTypeToClass(24, HspTaskList.class);
		bindObjectTypeToClass(25, HspTask.class);
		bindObjectTypeToClass(26, HspUserTask.class);
		bindObjectTypeToClass(27, HspViewMapObject.class);
		bindObjectTypeToClass(28, HspUserVariable.class);
		bindObjectTypeToClass(29, HspUserVariableValue.class);
		
		bindObjectTypeToClass(100, HspActivityLease.class); 
		bindObjectTypeToClass(101, HspFormCheckOut.class);
		
		bindObjectTypeToClass(103, HspMenu.class);
		bindObjectTypeToClass(104, HspMenuItem.class);
		// Positive and negative ids are separate keys, so 102 here and -102 for HspTextCellValue
		// do not collide. Binding an id twice would make the later call replace the class in the
		// id table.
		bindObjectTypeToClass(102, HspSetScreen.class);
		bindObjectTypeToClass(109, HspDataSource.class); // 'Datasource'
		bindObjectTypeToClass(108, HspApplicationEntry.class); // 'Application'
		bindObjectTypeToClass(111, HspCluster.class); // 'Cluster'
		bindObjectTypeToClass(110, HspServer.class); // 'Server'
		bindObjectTypeToClass(112, HspApplicationClusterDetail.class); // 'ApplicationDetails'
		bindObjectTypeToClass(113, HspProperty.class); // 'Property'
		bindObjectTypeToClass(-121, HspUDA.class);
		bindObjectTypeToClass(-122, HspUDABinding.class); // 'uda-binding'
		bindObjectTypeToClass(115, HspCalcMgrRule.class, "SQL_GET_SINGLE_RULE"); // 'Rule'
		bindObjectTypeToClass(116, HspCalcMgrRuleSet.class, "SQL_GET_SINGLE_RULESET");
		bindObjectTypeToClass(117, HspCalcMgrVariable.class, "SQL_GET_SINGLE_VARIABLE"); // 'Variable'
		bindObjectTypeToClass(121, HspCalcMgrUserVarPpt.class);
		bindObjectTypeToClass(118, HspCalcMgrFolder.class); // 'Folder'
		bindObjectTypeToClass(105, HspEnumeration.class);
		bindObjectTypeToClass(-123, HspFXData.class);
		bindObjectTypeToClass(124, HspJobStatus.class, "SQL_GET_SINGLE_JOB_STATUS"); // 'Job-Status'
		bindObjectTypeToClass(125, HspCubeLink.class); // 'cubelink'
		bindObjectTypeToClass(126, HspEssbaseServer.class); // 'essbase-server'
		bindObjectTypeToClass(137, HspGridStatistics.class); // 'StatisticsLog'
		
		bindObjectTypeToClass(39, HspPMDimension.class);
		bindObjectTypeToClass(51, HspPMMember.class);
		bindObjectTypeToClass(127, HspPMPrimaryMember.class);
		bindObjectTypeToClass(128, HspPMSecondaryMember.class);
		bindObjectTypeToClass(129, HspPMSVDimBinding.class);
		bindObjectTypeToClass(131, HspPMMemberOwner.class);
		
		bindObjectTypeToClass(40, HspDPDimension.class);
		bindObjectTypeToClass(52, HspDPMember.class);
		bindObjectTypeToClass(136, HspDPType.class);
		
		bindObjectTypeToClass(138, HspObjectNote.class);
		
		bindObjectTypeToClass(139, HspExtXact.class);
		bindObjectTypeToClass(140, HspExtXactDetail.class);
		
		// These keys are stored exactly as given, and the table does not require the query name to
		// follow the SQL_GET_SINGLE pattern.
		bindObjectTypeToClass(141, HspMemberOnFlyDetail.class, "SQL_GET_MEMBER_ON_FLY_DETAIL_FOR_PARENT");
		bindObjectTypeToClass(144, HspMemberPTProps.class, "SQL_GET_MEMBER_FORMULA_PROPS_FOR_MBR");
		
		bindObjectTypeToClass(130, HspDVRule.class); 
		
		// Both ad hoc option classes resolve to the same SQL key through their distinct class
		// names.
		bindObjectTypeToClass(133, HspFormAdHocOptions.class, "SQL_GET_SINGLE_ADHOC_OPTIONS"); 
		bindObjectTypeToClass(134, HspUserAdHocOptions.class, "SQL_GET_SINGLE_ADHOC_OPTIONS"); 
		bindObjectTypeToClass(142, HspHealthCheckStatus.class); 
		bindObjectTypeToClass(143, HspBusinessMetrics.class);
	}

	
	/** Internal helper for static initializer. Associates class name with object type. */
	private static void bindObjectTypeToClass(int objectType, Class c)
	{
		// Passing null as the SQL key makes the three-argument overload skip the key table, so
		// only the two lookup tables receive this binding.
		bindObjectTypeToClass(objectType, c, null);
	}
	
	private static void bindObjectTypeToClass(int objectType, Class c, String sqlKey)
	{
		// A null class is ignored without error, leaving all three tables unchanged.
		if (c != null && c.getName() != null)
		{
			// The boxed id is a HashMap key compared with equals, so the fresh Integer built here
			// matches the ones the getters build for their lookups.
			Integer type = new Integer(objectType);
			// The reverse entry is keyed by getName(), so a lookup matches only this exact class;
			// a subclass with a different name gets no type.
			objectTypeMap.put(c.getName(), type);
			// The id table keeps the Class object itself, so getClassFromObjectType hands back the
			// same reference that was bound.
			classMap.put(type, c);
			if (sqlKey != null)
			{
				sqlKeyMap.put(c.getName(), sqlKey);
			}
		}
	}

    public static String getSingleObjectSQLKeyFromClass(Class c)
    {
    	// Returns null for a null class, for an unbound class, and for a class bound without a SQL
    	// key.
    	String sqlKey = null;
    	
    	if (c != null && c.getName() != null)
    	{
    		sqlKey = (String)sqlKeyMap.get(c.getName());
    	}
    	
    	return sqlKey;
    }

    public static Class getClassFromObjectType(int objectType)
    {
    	// An unbound id yields null from the map, and that null is returned as is. For example,
    	// getClassFromObjectType(32) gives HspAccount.class and getClassFromObjectType(3) gives
    	// null.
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
        // -1 is the not-found result. No binding uses -1, so callers can tell it apart from a real
        // type.
        int objectType = -1;

    	if (c != null)
    	{
        	String className = c.getName();
        	
        	if (className != null)
        	{
                // For example, HspEntity.class looks up com.brinera.planning.sql.HspEntity here,
                // and the stored Integer unboxes to 33.
                Integer i = (Integer)objectTypeMap.get(className);
                if (i != null)
                {
                	objectType = i.intValue();
                }
        	
        	}
    	}
    	
    	return objectType;
    }
    	
}

package com.brinera.planning.db;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPerspectiveComparator;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCBAppContent;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspCalcScriptInfo;
import com.brinera.planning.sql.HspCellContentTypesCache;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.keydef.AttributeBindingAttrDimIdAttrMemberIdKeyDef;
import com.brinera.planning.sql.keydef.AttributeBindingAttribDimIdMemberIdKeyDef;
import com.brinera.planning.sql.keydef.AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef;
import com.brinera.planning.sql.keydef.CBFormContentKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CalcScriptInfoByPlanTypeKeyDef;
import com.brinera.planning.sql.keydef.DVApplicableSelIdKeyDef;
import com.brinera.planning.sql.keydef.DVCompareToValueSelIdKeyDef;
import com.brinera.planning.sql.keydef.DVCompareValueSelIdKeyDef;
import com.brinera.planning.sql.keydef.DVCondRuleIdKeyDef;
import com.brinera.planning.sql.keydef.DVPMRuleCondIdKeyDef;
import com.brinera.planning.sql.keydef.DVPMRuleRuleIdKeyDef;
import com.brinera.planning.sql.keydef.DVPMRuleUserIdKeyDef;
import com.brinera.planning.sql.keydef.DVRelatedSelIdKeyDef;
import com.brinera.planning.sql.keydef.DVRuleFormIdKeyDef;
import com.brinera.planning.sql.keydef.DVRuleFormWithLocKeyDef;
import com.brinera.planning.sql.keydef.ExcelFormFormatIdKeyDef;
import com.brinera.planning.sql.keydef.FormAttributeFormIdDimIdAttribDimIdKeyDef;
import com.brinera.planning.sql.keydef.FormAttributeFormIdDimIdKeyDef;
import com.brinera.planning.sql.keydef.FormMemberBySelIdKeyDef;
import com.brinera.planning.sql.keydef.HspCheckOutFormUserIdFormIdKeyDef;
import com.brinera.planning.sql.keydef.HspCheckOutFormUserIdKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsExtSysIdentifierKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsXactIdKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsXactIdPuIdUserIdKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactScenIdVerIdKeyDef;
import com.brinera.planning.sql.keydef.HspFormCheckOutFormIdKeyDef;
import com.brinera.planning.sql.keydef.PerspectiveMemberIdsKeyDef;
import com.brinera.planning.utils.HspValiditySetFactory;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspCalcScriptInfoMPCKeyGenerator;
import com.brinera.planning.event.HspMPCChangeEventHandler;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellContentTypeBlockId;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.TTLMap;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVUserInPMRule;
import com.brinera.planning.olap.HspCalcScriptInfoCacheLoader;
import com.brinera.planning.sql.ExcelFormFormatCacheLoader;
import com.brinera.planning.sql.HspCellContentTypesCacheFactory;
import com.brinera.planning.sql.HspCellContentTypesCacheLoader;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFMbrNameResolvrCacheLoader;
import com.brinera.planning.sql.HspInternCacheLoader;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.OgnlTransformCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import java.util.Collections;
import java.util.Vector;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import java.util.Properties;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.datavalidation.HspDVFormGridProcessor;
import com.brinera.planning.datavalidation.HspDVFormGridRegionIterator;
import com.brinera.planning.datavalidation.HspDVPMPromoteResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.datavalidation.HspDVRulesIndexer;
import com.brinera.planning.governor.HspSystemHealthChecker;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspDVHelper;
import com.brinera.planning.olap.HspDataQueryIterator;
import com.brinera.planning.olap.HspFormGridProcessor;
import com.brinera.planning.olap.HspMDXDataQueryBuilder;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.CollectionCacheLoader;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.keydef.DualFieldKeyDef;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import com.brinera.planning.FilteredIterator;
import com.brinera.planning.HspBudgetRequestByPUFilter;
import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspPUMemberfilter;
import com.brinera.planning.HspPotentiallyExistingPageFilter;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.datavalidation.HspDVPageReducer;
import com.brinera.planning.datavalidation.HspDVRuleTransformerAndEvaluator;
import com.brinera.planning.governor.HspGovernorThresholdException;
import com.brinera.planning.olap.HspPUGridFilter;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.utils.FastCrossProductIterator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspDataStorageFilter;
import com.brinera.planning.HspMemberNonLevel0Filter;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.governor.HspCalcGovernor;
import com.brinera.planning.governor.HspCubeLinkGovernor;
import com.brinera.planning.olap.HspEssbaseDataExporter;
import java.io.File;
import java.util.Collection;
import com.brinera.planning.BusinessRulesExportFailedException;
import com.brinera.planning.BusinessRulesImportFailedException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.olap.HspAllocationByDataScriptGenerator;
import com.brinera.planning.olap.HspAllocationByPatternScriptGenerator;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspScenarioTP;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspSpreadPatternAction;
import java.io.PrintWriter;
import java.io.StringWriter;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspFormByCubeIdFilter;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import java.util.Enumeration;
import com.brinera.planning.sql.HspUserVariableValue;
import com.brinera.planning.HspConstants;
import com.brinera.planning.utils.HspMembersByAttributesFilterer;
import com.brinera.planning.olap.HspDataQueryBuilder;
import com.brinera.planning.olap.HspFormGridStructureBuilder;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.keydef.MemberDimIdKeyDef;
import java.io.Serializable;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspFormWithViewException;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.actions.HspCheckOutFormAction;
import com.brinera.planning.sql.actions.HspCompositeFormAction;
import com.brinera.planning.sql.actions.HspCopyIdAction;
import com.brinera.planning.sql.actions.HspFormAdHocOptionsAction;
import com.brinera.planning.sql.actions.HspFormDefAction;
import com.brinera.planning.FormInUseException;
import com.brinera.planning.HspException;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.olap.HspLRO;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.actions.HspDefaultWFPrefAction;
import com.brinera.planning.sql.actions.HspFormAction;
import com.brinera.planning.sql.actions.HspFormContentAction;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspCellAttachAction;
import com.brinera.planning.sql.actions.HspCellNoteAction;
import com.brinera.planning.sql.actions.HspColumnDetailAction;
import com.brinera.planning.sql.actions.HspPDFPrintOptionsAction;
import java.sql.Connection;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.sql.actions.HspUserAdHocOptionsAction;
import com.brinera.hbr.api.thin.HBR;
import com.brinera.hbr.api.thin.HBRServerKey;
import com.brinera.planning.HspJobStatusWriter;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.actions.HspTextCellValueAction;
import java.util.Date;
import java.util.TimerTask;
import com.essbase.api.base.EssException;
import com.brinera.hbr.api.thin.HBRCalcKey;
import com.brinera.hbr.api.thin.HBRServerBusyException;
import com.brinera.hbr.excp.ExecutionException;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.InvalidHBRConnectionException;
import java.rmi.ServerException;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrServer;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.planning.calcmgr.HspCalcMgrCalcKey;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspCell;
import com.brinera.planning.sql.HspCellNoteCell;
import com.brinera.planning.sql.HspColumnDetailCell;
import com.brinera.planning.sql.actions.HspAppContentAction;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.excel.HspFormFormatMergeHelper;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.olap.HspEssDBStats;
import com.brinera.planning.olap.HspMAXLResult;
import com.brinera.planning.sql.actions.HspExtXactAction;
import com.brinera.planning.sql.actions.HspExtXactDetailAction;
import com.brinera.planning.sql.actions.HspFormFormatAction;
import com.brinera.planning.sql.actions.HspGridStatisticsAction;

/**
 * Implementation of HspFMDB that keeps the form-related caches, their key definitions and
 * per-instance counters. The constructor assigns only the state manager, SQL and OLAP objects;
 * every other collaborator and cache field is still null right after construction.
 */
public class HspFMDBImpl implements HspFMDB {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private static final int ESSBASE_DEADLOCK_ERROR_CODE = 1014027;

	/**
	 * Instance fields, not final, so each instance can hold its own limit. All three start at 20.
	 */
	private int MAX_DETAIL_CACHE_SIZE = 20;
	private int MAX_CELL_NOTE_CACHE_SIZE = 20;
	private int MAX_CELL_ATTACH_CACHE_SIZE = 20;
	
	private GenericCache<HspForm>					formCache;
	private GenericCache<HspPDFPrintOptions>		printOptionsCache;
	private MultiPartCache<HspFormMember>  	 		formMembersCache;
	private MultiPartCache<HspFormCalc>       		formCalcCache;
	private MultiPartCache<HspFormAttribute>  	 	formAttributeCache;
	private MultiPartCache<HspFormContextMenu> 		formContextMenuCache;
	private MultiPartCache<HspFormVariable> 		formVariableCache;
	private HspUpdateableCache<HspAttributeMemberBinding> memberToAttributeCache;
	private HspUpdateableCache<HspFormCheckOut>		checkOutFormCache;
	private HspUpdateableCache<HspSpreadPattern>  	spreadPatternCache;
	private HspUpdateableCache<HspTextCellValue>  	textCellValueCache;
	private HspUpdateableCache<HspExtXactDetail> 	extXactDetailsCache;
	private HspUpdateableCache<HspExtXact>  		extXactCache;
	private HspUpdateableCache<HspFormAdHocOptions> formAdHocOptionsCache;
	private HspUpdateableCache<HspUserAdHocOptions> userAdHocOptionsCache;
	private HspUpdateableCache<HspGridStatistics>  gridStatisticsCache;
	private GenericCache<HspCompositeForm> 			compositeFormCache;
	private MultiPartCache<HspCompositeFormPane> 	compositePaneCache;
	private MultiPartCache<HspCompositeBlock> compositeFormBlockCache;
	private MultiPartCache<HspCompositeFormPaneDim> compositeFormPaneDimCache;

	//key definitions in use
	private HspCheckOutFormUserIdFormIdKeyDef checkOutFormKeyDef = HspCheckOutFormUserIdFormIdKeyDef.CHECK_OUT_FORM_USER_ID_FORM_ID_KEY;
	private AttributeBindingAttribDimIdMemberIdKeyDef attribBindingsKeyDef = AttributeBindingAttribDimIdMemberIdKeyDef.ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_KEY_DEF;
	private AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef attribBindingWithPerspectiveKeyDef = AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef.ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_PERSPECTIVE_KEY_DEF;
	private AttributeBindingAttrDimIdAttrMemberIdKeyDef attribBindingsAttrKeyDef = AttributeBindingAttrDimIdAttrMemberIdKeyDef.ATTRIBUTE_BINDING_ATTR_DIM_ID_ATTR_MEMBER_ID_KEY_DEF;
	private PerspectiveMemberIdsKeyDef perspectiveMemberIdsKeyDef = PerspectiveMemberIdsKeyDef.PERSPECTIVE_MEMBER_IDS_KEY;
	private HspPerspectiveComparator perspectiveComparator = new HspPerspectiveComparator();
	/**
	 * Raw Map with no type parameters, so nothing checks its key or value types at compile time.
	 * HashMap is not synchronized.
	 */
	private Map derivedAttributeBindingsCache = new HashMap();
	private Map<Integer, HspSCAValiditySet> scaValiditySetCache = new HashMap<Integer, HspSCAValiditySet> ();
	private HspValiditySetFactory validitySetFactory;
	private HspChangeEventNotifier hspChangeEventNotifier;
	
	//SQL/activity objects/classes
	private HspSecDB hspSecDB;
	private HspJS hspJS;
	private HspOLAP hspOLAP;
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
	private HspDEDB hspDEDB;
	private HspPMDB hspPMDB;
	private HspCurDB hspCurDB;
	private HspCalDB hspCalDB;
	private HspAuditDB hspAuditDB;
	private HspWFPrefDB wfPrefDB;
	private HspMenuDB hspMenuDB;

	/**
	 * Hashtable rather than HashMap: each single call is synchronized, unlike the HashMap fields
	 * above. A check followed by a put is still two calls and needs its own locking to act as one
	 * step.
	 */
	private Hashtable<Integer, Integer> inUseForms = new Hashtable<Integer, Integer>();

	private HspCellContentTypesCache hasCellContentsCache;

	private int internalSessionId;

	private boolean filterFormCalc = true;
	/**
	 * Milliseconds: 5 * 60 * 1000 = 300000. Not final, so an instance can carry a different
	 * lifetime.
	 */
	private int SUBST_VAR_CACHE_LIFETIME = 5 * 60 * 1000;  // 5 minutes

	/**
	 * These three start as null, not as empty maps, so code reading them has to allow for null.
	 */
	private Map essVarCache_Server = null;
	private Map essVarCache_App = null;
	private Map essVarCache_DB = null;

	private FormAttributeFormIdDimIdAttribDimIdKeyDef formAttribFormIdDimIdAttribDimIdKeyDef = FormAttributeFormIdDimIdAttribDimIdKeyDef.FORM_ATTRIB_FORM_ID_DIM_ID_ATTRIB_DIM_ID_KEY;
	private FormAttributeFormIdDimIdKeyDef formAttribFormIdDimIdKeyDef = FormAttributeFormIdDimIdKeyDef.FORM_ATTRIB_FORM_ID_DIM_ID_KEY;
	private HspFormCheckOutFormIdKeyDef formCheckOutFormIdKeyDef = HspFormCheckOutFormIdKeyDef.FORM_CHECK_OUT_FORM_ID_KEY;
	private HspCheckOutFormUserIdKeyDef formCheckOutUserIdKeyDef = HspCheckOutFormUserIdKeyDef.CHECK_OUT_FORM_USER_ID_KEY;

	/**
	 * textCellIdKeyDef, dvRuleKeyDef, dimSelIdKeyDef and dvCondKeyDef all point at the same shared
	 * CACHED_OBJECT_ID_KEY object.
	 */
	private CachedObjectIdKeyDef textCellIdKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
	/**
	 * A new instance built with true, unlike the shared constants used for every other key
	 * definition in this class.
	 */
	private CachedObjectDefaultKeyDef textCellValueKeyDef = new CachedObjectDefaultKeyDef( true );

	private HspExtXactScenIdVerIdKeyDef extXactSceIdVerIdKeyDef = HspExtXactScenIdVerIdKeyDef.EXT_XACT_SCENID_VERID_KEY;

	private HspExtXactDetailsExtSysIdentifierKeyDef extXactExtSystemIdentifierDetailsKeyDef = HspExtXactDetailsExtSysIdentifierKeyDef.EXT_XACT_DETAIL_EXT_SYSTEM_XACT_IDENTIFIER_KEY;
	private HspExtXactDetailsXactIdPuIdUserIdKeyDef extXactDetailsXactIdPuIdUserIdKeyDef = HspExtXactDetailsXactIdPuIdUserIdKeyDef.EXT_XACT_DETAIL_XACTID_PUID_USERID_KEY;
	private HspExtXactDetailsXactIdKeyDef extXactDetailsXactIdKeyDef = HspExtXactDetailsXactIdKeyDef.EXT_XACT_DETAIL_XACTID_KEY;
	private CachedObjectIdKeyDef orderedObjectIdKeyDef = CachedObjectIdKeyDef.ORDERED_OBJECT_ID_KEY_DEF;
	private CachedObjectDefaultKeyDef cachedObjectDefaultKeyDef = CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY;

 	/**
 	 * Atomic so both counters can be incremented from several threads without a lock. Both start
 	 * at zero.
 	 */
 	private AtomicLong numOfCalcsLaunched = new AtomicLong(0);
	private AtomicLong numOfFormsSaved = new AtomicLong(0);

	/**
	 * Starts at -1. internalSessionId is a separate field and starts at Java's default of 0.
	 */
	private int sessionId = -1;

	/**
	 * By default an instance acts as a classic app whose calc engine is not the calc manager.
	 */
	private boolean isClassicApp = true;
	private boolean isCalcEngineCalcManager = false;

	private boolean refreshFormOnRuleExecute = false;

	/**
	 * Null until a rules manager is assigned.
	 */
	private HspBusinessRulesManager rulesMgr = null;

	private HspUpdateableCache<HspDVRule> dataValidationRulesCache;
	private CachedObjectIdKeyDef dvRuleKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
	private DVRuleFormIdKeyDef dvRuleFormIdKeyDef = DVRuleFormIdKeyDef.DATA_VALIDATION_RULE_FORM_ID_KEY;
	private DVRuleFormWithLocKeyDef dvRuleFormWithLocKeyDef = DVRuleFormWithLocKeyDef.DATA_VALIDATION_RULE_FORM_WITH_LOC_KEY;
	private DVCondRuleIdKeyDef dvCondRuleIdKeyDef = DVCondRuleIdKeyDef.DATA_VALIDATION_COND_RULE_ID_KEY;

	private CachedObjectIdKeyDef dimSelIdKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
	private FormMemberBySelIdKeyDef formMemberParentIdKeyDef = FormMemberBySelIdKeyDef.FORM_MEMBER_SELECTION_BY_SEL_ID_KEY;

	private CachedObjectIdKeyDef dvCondKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;

	private DVPMRuleUserIdKeyDef dvPMRuleUserIdKeyDef = DVPMRuleUserIdKeyDef.DATA_VALIDATION_PM_RULE_USER_ID_KEY;
	private DVPMRuleCondIdKeyDef dvPMRuleCondIdKeyDef = DVPMRuleCondIdKeyDef.DATA_VALIDATION_PM_RULE_COND_ID_KEY;
	private DVPMRuleRuleIdKeyDef dvPMRuleIdKeyDef = DVPMRuleRuleIdKeyDef.DATA_VALIDATION_PM_RULE_RULE_ID_KEY;

	private DVApplicableSelIdKeyDef dvPMRuleApplicableSelIdKeyDef = DVApplicableSelIdKeyDef.DATA_VALIDATION_APPLICABLE_SEL_ID_KEY;
	private DVRelatedSelIdKeyDef dvPMRuleRelatedSelIdKeyDef = DVRelatedSelIdKeyDef.DATA_VALIDATION_RELATED_SEL_ID_KEY;
	private DVCompareValueSelIdKeyDef dvCondCompareValueSelIdKeyDef = DVCompareValueSelIdKeyDef.DATA_VALIDATION_COMPARE_VALUE_SEL_ID_KEY;
	private DVCompareToValueSelIdKeyDef dvCondCompareToValueSelIdKeyDef = DVCompareToValueSelIdKeyDef.DATA_VALIDATION_COMPARE_TO_VALUE_SEL_ID_KEY;

	private CalcScriptInfoByPlanTypeKeyDef keyDef = CalcScriptInfoByPlanTypeKeyDef.CALC_SCRIPT_INFO_BY_PLAN_TYPE_KEY;
	private MultiPartCache<HspCalcScriptInfo> calcScriptInfoCache;

	private ExcelFormFormatIdKeyDef excelFormFormatKeyDef = ExcelFormFormatIdKeyDef.FORM_ID_USER_ID_FORM_FORMAT_KEY_DEF;
	private CBFormContentKeyDef cbFormContentKeyDef = CBFormContentKeyDef.FORM_ID_EXTENSION_ID_KEY_DEF;

	private HspUpdateableCache<HspCBFormContent> formsContentCache;
	private HspUpdateableCache<HspCBAppContent> appContentCache;

	private HspUpdateableCache<HspExcelFormFormat> excelFormFormatCache;

	/**
	 * The codes 0, 1 and 2 match, by name, the detail, note and attach cache size limits declared
	 * above.
	 */
	private static final int CELL_CONTENT_TYPE_DETAIL = 0;
	private static final int CELL_CONTENT_TYPE_NOTE = 1;
	private static final int CELL_CONTENT_TYPE_ATTACH = 2;

	private HspCellContentsBlockManager cellContentsBlockManager = new HspCellContentsBlockManager();
	
	private boolean adminsShareFormFormat = true;

	/**
	 * Stores the three arguments as given. Nothing here checks them for null.
	 */
	public HspFMDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL, HspOLAP hspOLAP) {
        this.hspStateMgr = hspStateMgr;
        this.hspSQL = hspSQL;
        this.hspOLAP = hspOLAP;
	}
    /**
     * MaxWait.
     */
    private int maxWaitForRule = -1;

    /**
     * Monitor Delay.
     */
    private int hbrMonitorDelay = -1;

    /**
     * Monitor Running rules.
     */
    private boolean monitorRunningRules = false;

    /**
     * Initializes this object.
     *
     * @param hspJS
     *            - The Object of HspJs
     * @param sessionId
     *            - The user's session Id
     */
    @Override
    public synchronized void initializeDB(final HspJS hspJS, final int sessionId) {
        logger.entering(hspJS, sessionId);
        this.hspJS = hspJS;
        internalSessionId = sessionId;
        hspSecDB = hspJS.getSecDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspPMDB = hspJS.getPMDB(sessionId);
        hspCurDB = hspJS.getCurDB(sessionId);
        hspCalDB = hspJS.getCalDB(sessionId);
        hspAuditDB = hspJS.getAuditDB(sessionId);
        wfPrefDB = hspJS.getWFPrefDB(sessionId);
        hspMenuDB = hspJS.getMenuDB(sessionId);
        // sessionId keeps its initial -1 until the per-session DB handles and validity set factory
        // have been obtained; internalSessionId is already set above.
        this.sessionId = sessionId;
        validitySetFactory = new HspValiditySetFactory(hspJS, sessionId);
        // Overwrites the field's initial true: when EDIT_DIM_ENABLED is absent, the app is treated
        // as non-classic.
        isClassicApp = HspUtils.getBooleanFromString(hspJS.getAppProperty("EDIT_DIM_ENABLED"), false);
        isCalcEngineCalcManager = hspJS.getSystemCfg().isCalcEngineCalcManager();
        // Runs before any listener is registered, because each cache handler below receives the
        // cache field's current reference; called later, the handlers would keep the fields'
        // earlier values instead of the caches built here.
        initCache();
        if (hspJS != null) {
            hspChangeEventNotifier = hspJS.getChangeEventNotifier(sessionId);
            if (hspChangeEventNotifier != null) {
                hspChangeEventNotifier.addChangeEventListener(this, HspForm.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCompositeForm.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspEntity.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspVersion.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspAccount.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspMember.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspDimension.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspTimePeriod.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspYear.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCurrency.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspFormCalc.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspColumnDetail.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCellNote.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCellAttach.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCellContentTypeBlockId.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspPDFPrintOptions.class);
                // Binding changes reach two listeners: this handler keeps memberToAttributeCache
                // current, and the registration of this object below handles the same class as
                // well.
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(memberToAttributeCache),
                        HspAttributeMemberBinding.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspAttributeMemberBinding.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspAttributeMember.class);
                // Only this cache handler is also given the entity class; the others take the
                // cache alone.
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(checkOutFormCache,
                        HspFormCheckOut.class), HspFormCheckOut.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(spreadPatternCache),
                        HspSpreadPattern.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(gridStatisticsCache),
                        HspGridStatistics.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspUser.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(textCellValueCache),
                        HspTextCellValue.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(extXactDetailsCache),
                        HspExtXactDetail.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(extXactCache),
                        HspExtXact.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspExtXact.class);
                // The calc script info cache is multi-part, so its handler needs a key generator
                // to find the entries that a change affects.
                hspChangeEventNotifier.addChangeEventListener(
                        new HspMPCChangeEventHandler(calcScriptInfoCache, new HspCalcScriptInfoMPCKeyGenerator()),
                        HspCalcScriptInfo.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(formAdHocOptionsCache),
                        HspFormAdHocOptions.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(userAdHocOptionsCache),
                        HspUserAdHocOptions.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(formsContentCache),
                        HspCBFormContent.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(appContentCache),
                        HspCBAppContent.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(excelFormFormatCache),
                        HspExcelFormFormat.class);
            }
        }
        // The HBR wrapper is used only for a classic app whose system config does not select the
        // calc engine calc manager; every other combination gets CalcMgrWrapper.
        if (isClassicApp && !isCalcEngineCalcManager) {
            rulesMgr = new HBRWrapper();
        } else {
            rulesMgr = new CalcMgrWrapper();
        }
        // Initialized with the session id passed to this method, so it must follow the wrapper
        // choice above.
        rulesMgr.initBussinessRuleManager(internalSessionId);
        // Non-negative waits are raised to at least three minutes; longer waits turn on rule monitoring.
        maxWaitForRule = HspUtils.getIntegerFromString(hspJS.getAppProperty("HBR_MAX_WAIT_FOR_RULE"), -1);
        // HBR_MAX_WAIT_FOR_RULE takes precedence; RULE_MAX_WAIT is read only when the first
        // property yields -1, which is also what an explicit -1 produces.
        if (maxWaitForRule == -1) {
            maxWaitForRule = HspUtils.getIntegerFromString(hspJS.getAppProperty("RULE_MAX_WAIT"), 3 * 60 * 1000);
        }
        // A negative result is kept as is: the -1 fallback from RULE_MAX_WAIT, or a value such as
        // -5, is not raised and does not turn on monitoring. For example, 60000 becomes 180000,
        // while 300000 stays and sets monitorRunningRules.
        if (maxWaitForRule >= 0 && maxWaitForRule < 3 * 60 * 1000) {
            maxWaitForRule = 3 * 60 * 1000;
        }
        // Strictly greater, so a wait of exactly 180000 leaves rule monitoring off.
        if (maxWaitForRule > 3 * 60 * 1000) {
            monitorRunningRules = true;
        }
        hbrMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("HBR_MONITOR_DELAY"), -1);
        // Same fallback rule as the wait: RULE_MONITOR_DELAY is consulted only when
        // HBR_MONITOR_DELAY yields -1.
        if (hbrMonitorDelay == -1) {
            hbrMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("RULE_MONITOR_DELAY"), 3 * 60 * 1000);
        }
        // Unlike the rule wait, there is no exemption for negatives: -1 and any value below 180000
        // all end up as 180000, so the delay is always at least three minutes.
        if (hbrMonitorDelay < 3 * 60 * 1000) {
            hbrMonitorDelay = 3 * 60 * 1000;
        }
        // Defaults to false, so forms are refreshed after a rule runs only when the property
        // enables it.
        refreshFormOnRuleExecute = HspUtils.getBooleanFromString(hspJS.getAppProperty("REFRESH_FORM_ON_RULE_EXECUTE"),
                false);
        logger.exiting();
    }

    /**
     * Synchronized so two concurrent calls cannot interleave the replacement of these cache
     * fields. hspJS, hspSQL, hspSecDB, hspOLAP and hspDEDB must already be set. hspJS and hspDEDB
     * are dereferenced directly here and fail on null.
     */
    private synchronized void initCache() {
        logger.entering();

        formCache =
            new GenericCache<HspForm>(
                new JDBCCacheLoader(HspForm.class, "SQL_GET_FORMS", hspSQL), hspSecDB);

        printOptionsCache =
            new GenericCache<HspPDFPrintOptions>(
                new JDBCCacheLoader(HspPDFPrintOptions.class, "SQL_GET_PDF_PRINT_OPTIONS", hspSQL),
                hspSecDB);


            // The member loader is wrapped in a name resolver that receives hspJS and sessionId,
            // which is -1 unless reassigned.
            formMembersCache =
                new MultiPartCache<>(
                    new HspFMbrNameResolvrCacheLoader(
                        new JDBCCacheLoader(HspFormMember.class, "SQL_GET_FORM_MEMBERS",
                            hspSQL), hspJS, sessionId), hspSecDB);

            formCalcCache =
                new MultiPartCache<>(HspFormCalc.class, "SQL_GET_FORM_CALCS",
                    hspSQL, hspSecDB);

            formAttributeCache =
                new MultiPartCache<>(HspFormAttribute.class, "SQL_GET_FORM_ATTRIBUTES",
                    hspSQL, hspSecDB);

            formContextMenuCache =
                new MultiPartCache<>(HspFormContextMenu.class, "SQL_GET_FORM_MENUS",
                    hspSQL, hspSecDB);

            formVariableCache =
                new MultiPartCache<>(HspFormVariable.class, "SQL_GET_FORM_VARIABLES",
                    hspSQL, hspSecDB);

        
        // Member to attribute member binding table
        memberToAttributeCache =
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspAttributeMemberBinding.class,
                    "SQL_GET_MEMBER_TO_ATTRIBUTE_BINDINGS", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] {
                        attribBindingWithPerspectiveKeyDef,
                        attribBindingsKeyDef,
                        attribBindingsAttrKeyDef
                    }
                
            );

        compositeFormCache =
            new GenericCache<>(
                new JDBCCacheLoader(
                    HspCompositeForm.class,
                    "SQL_GET_COMPOSITE_FORMS",
                    hspSQL),
                    hspSecDB);
        
        compositePaneCache =
            new MultiPartCache<>(
                HspCompositeFormPane.class,
                "SQL_GET_COMPOSITE_PANES",
                hspSQL, hspSecDB);

        compositeFormBlockCache =
            new MultiPartCache<>(
                HspCompositeBlock.class,
                "SQL_GET_COMPOSITE_BLOCKS",
                hspSQL, hspSecDB);


        compositeFormPaneDimCache =
            new MultiPartCache<>(
                HspCompositeFormPaneDim.class,
                "SQL_GET_COMPOSITE_PANE_DIMS",
                hspSQL,
                hspSecDB);

        // Called only after all four composite caches have been assigned. Moving it earlier would
        // run it while those fields still hold null on first initialization, or the previous
        // caches on a later call.
        linkPanes();

        spreadPatternCache =
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspSpreadPattern.class,
                    "SQL_GET_SPREAD_PATTERNS", hspSQL), hspSecDB);


        // Check-outs are indexed by user and form together, by form alone and by user alone. All
        // three views are filled from the single SQL_GET_HSP_CHECK_OUT_FORM load.
        checkOutFormCache =
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspFormCheckOut.class,
                    "SQL_GET_HSP_CHECK_OUT_FORM", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { checkOutFormKeyDef, formCheckOutFormIdKeyDef,
                    formCheckOutUserIdKeyDef});

        // Text cell values are indexed by object id and by the default key definition built at
        // field declaration.
        textCellValueCache = 
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspTextCellValue.class,
                    "SQL_GET_TEXT_CELL_VALUES", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { textCellIdKeyDef, textCellValueKeyDef });

        extXactCache = 
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspExtXact.class,
                    "SQL_GET_EXT_XACTS", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { extXactSceIdVerIdKeyDef });

        // Transaction details are reachable by external system identifier, by transaction,
        // planning unit and user, and by the transaction id key.
        extXactDetailsCache = 
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspExtXactDetail.class,
                    "SQL_GET_EXT_XACT_DETAILS", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { extXactExtSystemIdentifierDetailsKeyDef,
                                                          extXactDetailsXactIdPuIdUserIdKeyDef,
                                                          extXactDetailsXactIdKeyDef });    

        formAdHocOptionsCache =
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspFormAdHocOptions.class,
                    "SQL_GET_FORM_ADHOC_OPTIONS", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY });

        userAdHocOptionsCache =
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspUserAdHocOptions.class,
                    "SQL_GET_USER_ADHOC_OPTIONS", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY });
        
        formsContentCache = 
        	new HspUpdateableCache<>(
                new JDBCCacheLoader(HspCBFormContent.class,
                    "SQL_GET_FORM_CONTENT", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { cbFormContentKeyDef });
        
        appContentCache = new HspUpdateableCache<>(
        		new JDBCCacheLoader(HspCBAppContent.class,
        				"SQL_GET_APPL_CONTENT", hspSQL), hspSecDB,
        				new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY });

        gridStatisticsCache =
            new HspUpdateableCache<>(
                new JDBCCacheLoader(HspGridStatistics.class,
                    "SQL_GET_GRID_STATS", hspSQL), hspSecDB,
                    new CachedObjectKeyDef[] { orderedObjectIdKeyDef, cachedObjectDefaultKeyDef });

        excelFormFormatCache =
            new HspUpdateableCache<>(
                new ExcelFormFormatCacheLoader(HspExcelFormFormat.class, hspSQL), hspSecDB,
                new CachedObjectKeyDef[] { excelFormFormatKeyDef });


        // Sets secclassId of every loaded member selection item to -1
        String transformExpr =
            "memberSelections == null ? null : memberSelections.{secclassId = -1}";
        
        
        RelationshipCacheLoader<HspMbrSelection> dimSelectionCacheLoader = new RelationshipCacheLoader<>(
            new JDBCCacheLoader<>(HspMbrSelection.class,
                        "SQL_GET_PM_RULE_MBR_SELS", hspSQL));
            dimSelectionCacheLoader.addRelationship(
                "memberSelections",
                dimSelIdKeyDef,
                new JDBCCacheLoader(HspFormMember.class,
                    "SQL_GET_MBR_SEL_ITEMS", hspSQL),
                formMemberParentIdKeyDef);

            // One transform loader serves both the applicable and the related selection of a PM
            // rule. Both relationships therefore read from SQL_GET_PM_RULE_MBR_SELS.
            OgnlTransformCacheLoader<HspMbrSelection> transformParentIdCacheLoader =
                new OgnlTransformCacheLoader<>(
                    dimSelectionCacheLoader,
                    HspMbrSelection.class,
                    transformExpr);

            RelationshipCacheLoader<HspDVPMRule> pmRulesCacheLoader =
                new RelationshipCacheLoader<>(
                    new JDBCCacheLoader<>(HspDVPMRule.class, "SQL_GET_DV_PM_RULES", hspSQL));
            pmRulesCacheLoader.addRelationship(
                "applicableMbrSelection",
                dvPMRuleApplicableSelIdKeyDef,
                transformParentIdCacheLoader,
                dimSelIdKeyDef);

            pmRulesCacheLoader.addRelationship(
                "relatedMbrSelection",
                dvPMRuleRelatedSelIdKeyDef,
                transformParentIdCacheLoader,
                dimSelIdKeyDef);
            
            // Users attached to a PM rule are matched through the rule id and user id key
            // definitions and read from SQL_GET_DV_USERS_IN_PM_RULE.
            pmRulesCacheLoader.addRelationship(
                "users",
                CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,
                new JDBCCacheLoader(HspDVUserInPMRule.class, "SQL_GET_DV_USERS_IN_PM_RULE", hspSQL),
                dvPMRuleIdKeyDef,
                dvPMRuleUserIdKeyDef);
        
        
            RelationshipCacheLoader<HspMbrSelection> crossDimSelCacheLoader =
                new RelationshipCacheLoader<>(
                    new JDBCCacheLoader<>(HspMbrSelection.class, "SQL_GET_DV_COND_MBR_SELS", hspSQL));
            crossDimSelCacheLoader.addRelationship(
                "memberSelections",
                dimSelIdKeyDef,
                new JDBCCacheLoader(HspFormMember.class, "SQL_GET_MBR_SEL_ITEMS", hspSQL),
                formMemberParentIdKeyDef);

            // This is a separate transform because condition selections come from
            // SQL_GET_DV_COND_MBR_SELS, not from the PM rule query. The item query and the
            // secclassId reset are the same as for PM rule selections.
            OgnlTransformCacheLoader<HspMbrSelection> transformParentIdCacheLoader2 =
                new OgnlTransformCacheLoader<>(
                    crossDimSelCacheLoader,
                    HspMbrSelection.class,
                    transformExpr);

            RelationshipCacheLoader<HspDVCond> condCacheLoader =
                new RelationshipCacheLoader<>(
                    new JDBCCacheLoader<>(HspDVCond.class, "SQL_GET_DV_CONDITIONS", hspSQL));
            // Loaders nest into a chain. A rule loads its conditions, each condition loads its PM
            // rules and two member selections, and each PM rule loads two selections and its
            // users. Every selection then passes through the secclassId transform.
            condCacheLoader.addRelationship(
                "pmRules",
                dvCondKeyDef,
                pmRulesCacheLoader,
                dvPMRuleCondIdKeyDef);

            condCacheLoader.addRelationship(
                "compareValueMbrSelection",
                dvCondCompareValueSelIdKeyDef,
                transformParentIdCacheLoader2,
                dimSelIdKeyDef);
            condCacheLoader.addRelationship(
                "compareToValueMbrSelection",
                dvCondCompareToValueSelIdKeyDef,
                transformParentIdCacheLoader2,
                dimSelIdKeyDef);
            
            new HspUpdateableCache<>(
                condCacheLoader,
                hspSecDB,
                new CachedObjectKeyDef[] { dvCondRuleIdKeyDef }
                );
            
        // Conditions are attached to each rule by matching the rule key against the condition's
        // rule id key.
        RelationshipCacheLoader<HspDVRule> ruleCacheLoader =
            new RelationshipCacheLoader<>(
                new JDBCCacheLoader<>(HspDVRule.class, "SQL_GET_DV_RULES", hspSQL));
        ruleCacheLoader.addRelationship(
            "conditions",
            dvRuleKeyDef,
            condCacheLoader,
            dvCondRuleIdKeyDef);
            
        // Validation rules can be looked up either by form id or by form together with location.
        // Both keys must be listed here for either lookup to work.
        dataValidationRulesCache =
            new HspUpdateableCache<>(
                ruleCacheLoader,
                hspSecDB,
                new CachedObjectKeyDef[] {
                    dvRuleFormIdKeyDef,
                    dvRuleFormWithLocKeyDef
                    }
                );

        // A missing or unparsable SUPPORTING_DETAIL_CACHE_SIZE leaves the 20 Mb default in place.
        // The exception is swallowed, so a bad value produces no message.
        String sDetailCacheSize = hspJS.getAppProperty( "SUPPORTING_DETAIL_CACHE_SIZE" );
        if( sDetailCacheSize != null) {
            try {
                MAX_DETAIL_CACHE_SIZE = Integer.parseInt( sDetailCacheSize );
            } catch( Exception x ) {}
        }
        
        // Both cell content limits start at 20, and that current value is passed along with the
        // property text.
        MAX_CELL_NOTE_CACHE_SIZE = HspUtils.getIntegerFromString( hspJS.getAppProperty( "CELL_NOTE_CACHE_SIZE" ), MAX_CELL_NOTE_CACHE_SIZE );
        MAX_CELL_ATTACH_CACHE_SIZE = HspUtils.getIntegerFromString( hspJS.getAppProperty( "CELL_ATTACH_CACHE_SIZE" ), MAX_CELL_ATTACH_CACHE_SIZE );

        // property value is in seconds
        String sVarCacheLifetime = hspJS.getAppProperty( "SUBST_VAR_CACHE_LIFETIME" );
      	if( sVarCacheLifetime != null) {
      		try {
      			// The property is given in seconds and stored in milliseconds, so "600" becomes
      			// 600,000. Values above 2,147,483 seconds do not fit in the int. A value that does
      			// not parse keeps the five-minute default.
      			SUBST_VAR_CACHE_LIFETIME = Integer.parseInt( sVarCacheLifetime ) * 1000;
      		} catch( Exception x ) {}
      	}
      	// The lifetime must be settled before these maps are built, because each TTLMap takes it
      	// at construction. The server and application variable caches expire entries after that
      	// lifetime. The database-level cache on the next lines is a plain HashMap and keeps
      	// entries until replaced. Iterating any of the three synchronized wrappers still needs a
      	// manual lock on the map itself.
      	essVarCache_Server = Collections.synchronizedMap(new TTLMap(SUBST_VAR_CACHE_LIFETIME));
      	essVarCache_App = Collections.synchronizedMap(new TTLMap(SUBST_VAR_CACHE_LIFETIME));
      	essVarCache_DB = Collections.synchronizedMap( new HashMap<>() );

        // A null cube list is passed on as a null array, not an empty one.
        Vector<HspCube> cubeList = hspDEDB.getCubes(internalSessionId);

        calcScriptInfoCache =
            new MultiPartCache<>(
                new HspInternCacheLoader(
                    new HspCalcScriptInfoCacheLoader(hspJS.getAppName(),
                        cubeList == null ? null : cubeList.toArray(new HspCube[cubeList.size()]), hspOLAP)), hspSecDB);

        recreateTPIndexCache();
        recreateAccountIndexCache();
        recreateDimIndex();

        // Each content type (column detail, cell text, cell attachment) gets four queries. They
        // return cells having that content, account and time period pairs within one block, the
        // block count, and the cell count.
        final HspCellContentTypesCacheLoader[] cellContentTypeLoaders =
            new HspCellContentTypesCacheLoader[] {
                new HspCellContentTypesCacheLoader( "Details",
                        new JDBCCacheLoader<>(Integer[].class, "SQL_GET_CELLS_WITH_COLUMN_DETAIL", hspSQL),
                        new JDBCCacheLoader<>(Integer[].class, "SQL_GET_CELL_ACCOUNT_AND_TP_WITH_COLUMN_DETAIL_IN_BLOCK", hspSQL),
                        new JDBCCacheLoader<>(Integer.class, "SQL_GET_NUM_COLUMN_DETAIL_BLOCKS", hspSQL),
                        new JDBCCacheLoader<>(Integer.class, "SQL_GET_NUM_COLUMN_DETAIL", hspSQL)),
                new HspCellContentTypesCacheLoader( "Cell Text",
                        new JDBCCacheLoader<>(Integer[].class, "SQL_GET_CELLS_WITH_CELL_NOTE", hspSQL),
                        new JDBCCacheLoader<>(Integer[].class, "SQL_GET_CELL_ACCOUNT_AND_TP_WITH_CELL_NOTE_IN_BLOCK", hspSQL),
                        new JDBCCacheLoader<>(Integer.class, "SQL_GET_NUM_CELL_NOTE_BLOCKS", hspSQL),
                        new JDBCCacheLoader<>(Integer.class, "SQL_GET_NUM_CELL_NOTE", hspSQL)),
                        new HspCellContentTypesCacheLoader( "Cell Attach",
                        new JDBCCacheLoader<>(Integer[].class, "SQL_GET_CELLS_WITH_CELL_ATTACH", hspSQL),
                        new JDBCCacheLoader<>(Integer[].class, "SQL_GET_CELL_ACCOUNT_AND_TP_WITH_CELL_ATTACH_IN_BLOCK", hspSQL),
                        new JDBCCacheLoader<>(Integer.class, "SQL_GET_NUM_CELL_ATTACH_BLOCKS", hspSQL),
                        new JDBCCacheLoader<>(Integer.class, "SQL_GET_NUM_CELL_ATTACH", hspSQL))
            };


        // The cache limit is passed in bytes: the default of 20 Mb becomes 20 * 1024 * 1024 =
        // 20,971,520. The product fits in an int only while SUPPORTING_DETAIL_CACHE_SIZE is at
        // most 2047.
        hasCellContentsCache =
            HspCellContentTypesCacheFactory.getInstance().getCellContentTypesCache( cellContentsBlockManager,
                    MAX_DETAIL_CACHE_SIZE * 1024 * 1024, 100,
                    cellContentTypeLoaders);


        logger.exiting();

    }

	/**
	 * HspColumnDetail maps to 0, HspCellNote to 1, and any other class to 2. A null class throws
	 * NullPointerException.
	 */
	public static int getCellContentType(Class c) {
		return c.equals(HspColumnDetail.class) ? 0
				: (c.equals(HspCellNote.class) ? 1
						: 2);
	}

    /**
     * Fills in the blocks of every cached composite form.
     */
	private void linkPanes() {
		// A null cache vector or null entries are skipped, so only real composite forms get their
		// blocks filled.
		Vector<HspCompositeForm> v = this.compositeFormCache.getUnfilteredCache();
		if (v != null) {
			for (int vi = 0; vi < v.size(); vi++) {
				HspCompositeForm cf = v.elementAt(vi);
				if (cf != null) {
					this.fillInBlocks(cf);
				}
			}
		}
	}

	@Override
	public void reInitBussinessRuleManager(int jsSessionId) {
		logger.entering(jsSessionId);

		synchronized (this.rulesMgr) {
			// The old flag is captured before the property is re-read so that the transition can
			// be detected. A missing property reads as false, which counts as non-classic.
			boolean currentAppClassic = this.isClassicApp;
			this.isClassicApp = HspUtils.getBooleanFromString(
					this.hspJS.getAppProperty("EDIT_DIM_ENABLED"), false);

			// Switch to Calculation Manager when the app is no longer classic or the calc engine is Calculation Manager
			if (currentAppClassic && !this.isClassicApp || currentAppClassic
					&& this.isClassicApp
					&& this.hspJS.getSystemCfg().isCalcEngineCalcManager()
					&& !(this.rulesMgr instanceof CalcMgrWrapper)) {
				// The old manager is marked before the field is replaced. The new one is
				// initialized with internalSessionId; jsSessionId is only logged.
				this.rulesMgr.markForDecommission();

				this.rulesMgr = new CalcMgrWrapper();
				this.rulesMgr.initBussinessRuleManager(this.internalSessionId);

			} else if (currentAppClassic && this.isClassicApp && this.hspJS
					.getSystemCfg().isCalcEngineHBR()
					&& !(this.rulesMgr instanceof HBRWrapper)) {
				this.rulesMgr.markForDecommission();
				this.rulesMgr = new HBRWrapper();
				this.rulesMgr.initBussinessRuleManager(this.internalSessionId);
			}
		}
		logger.exiting();
	}

	public boolean isHBRValid() {
		// Asks whichever rules manager is current, so the answer can change after
		// reInitBussinessRuleManager swaps it.
		return this.rulesMgr.isConnectionValid();
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#syncHBRUsers()
	 */
	@Override
	public void syncHBRUsers() {
		this.rulesMgr.syncUsers();
	}
	/*
	 * Form Refresh on rule execute property.
	 */
	@Override
	public boolean isFormRefreshOnRuleExecuteSet() {
		return this.refreshFormOnRuleExecute;
	}
	
	private void recreateDimIndex() {
		this.cellContentsBlockManager.updateOrderedDimIds(this.hspDEDB.getOrderedDimIds());
	}
	
	private void recreateTPIndexCache() {
		// Uses the same dimension id that validateDTSParameter reads time periods from.
		this.cellContentsBlockManager.updateTPMembers(this.hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.kDimensionTimePeriod), this.hspDEDB.getDimMembers(HspConstants.kDimensionTimePeriod, false, this.internalSessionId));
	}
	private void recreateAccountIndexCache() {
		this.cellContentsBlockManager.updateAccountMembers(this.hspDEDB.getDimMember(HspConstants.kDimensionAccount, HspConstants.kDimensionAccount), hspDEDB.getDimMembers(HspConstants.kDimensionAccount, false, this.internalSessionId));
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#validateDTSParameterForMemberSelector(com.brinera.planning.olap.HspFormCell, java.lang.String)
	 */
	@Override
	public void validateDTSParameterForMemberSelector(HspFormCell cell, String DTSFunction) {
		// Returns normally only when the parameter is valid; otherwise throws HspRuntimeException.
		validateDTSParameter(cell, DTSFunction);
	}
	
	/**
	 * Always throws HspRuntimeException unless the cell's time period is at or below the DTS
	 * member's generation. For example, with DTS generation 3, a cell period of generation 4
	 * returns normally and one of generation 2 throws MSG_INVALID_DTS_PARAMETER2.
	 */
	private void validateDTSParameter(HspFormCell cell, String DTSFunction) {
		HspTimePeriod parm = (HspTimePeriod)this.hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod,cell.getMbrId());
		HspTimePeriod DTSMbr = (HspTimePeriod)this.hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod,DTSFunction);
		if (parm != null && DTSMbr != null) {
			// The calendar lookups here use the sessionId field, not a caller's session id.
			HspTimePeriod bbal = this.hspCalDB.getBegBalance(this.sessionId);
			// Beginning balance and non-base periods are rejected with MSG_INVALID_DTS_PARAMETER1.
			// If the DTS name does not resolve, a found parameter falls through to
			// MSG_INVALID_DTS_PARAMETER2.
			if (bbal != null && parm.getId() == bbal.getId()) {
				parm = null;
			} else if (!this.hspCalDB.isBaseTimePeriod(parm.getTpId(), this.sessionId)) {
				parm = null;
			} else if (parm.getGeneration() >= DTSMbr.getDTSGeneration()) {
				return;
			}
		}
		Properties p = new Properties();
		if (parm == null) {
			HspTimePeriod yt = this.hspCalDB.getYearTotal(this.sessionId);
			// This fallback name is used in the message only when no year total member is found.
			String ytName = "YearTotal";
			if (yt != null) {
				ytName = yt.getMemberName();
			}
			p.setProperty("PARAM", cell.getMbrName());
			p.setProperty("YRTOTAL", ytName);
			throw new HspRuntimeException("MSG_INVALID_DTS_PARAMETER1", p);
		}
		p.setProperty("PARAM", cell.getMbrName());
		p.setProperty("DTS", DTSFunction);
		throw new HspRuntimeException("MSG_INVALID_DTS_PARAMETER2", p);
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#getWebGrid(com.brinera.planning.olap.HspFormGrid, boolean, int)
	 */
	@Override
	public HspWebGrid getWebGrid(HspFormGrid formGrid,
			boolean ignoreFormWarning, int sessionId) throws InvalidFormException{
		// Forces process and stpOverride to true; adfFlow ends up false through the five-argument
		// overload.
		return getWebGrid(formGrid, true, ignoreFormWarning, true, sessionId); 
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.db.HspFMDB#getWebGrid(com.brinera.planning.olap.HspFormGrid, boolean, boolean, int)
	 */
	@Override
	public HspWebGrid getWebGrid(HspFormGrid formGrid, boolean ignoreFormWarning,boolean adfFlow, int sessionId) throws InvalidFormException{
		return getWebGrid(formGrid, true, ignoreFormWarning, true, adfFlow, sessionId); 
	}

	public HspWebGrid getWebGrid(HspFormGrid formGrid, boolean process,
			boolean ignoreFormWarning, boolean stpOverride, int sessionId) throws InvalidFormException{
		return getWebGrid(formGrid, process, ignoreFormWarning, stpOverride, false, sessionId); 
	}

	public HspWebGrid getWebGrid(HspFormGrid formGrid, boolean process,
			boolean ignoreFormWarning, boolean stpOverride, boolean adfFlow, int sessionId) throws InvalidFormException {
		logger.entering(formGrid, process, ignoreFormWarning, stpOverride, sessionId);
		if (formGrid == null) {
			return null;
		}
		// An override form on the grid takes precedence over looking the form up by name. A null
		// grid or an unresolved form yields null rather than an exception.
		HspForm form = formGrid.getOverrideForm();
		if (form == null) {
			form = getForm(formGrid.getFormName(), sessionId);
		}
		if (form == null) {
			return null;
		}
		HspWebGrid webGrid = HspFMDBHelper.createWebGrid(formGrid, form, this.hspJS, this.hspStateMgr, process, ignoreFormWarning, stpOverride, sessionId);
		logger.exiting(webGrid);
		return webGrid;
	}

	/**
	 * <p>
	 * Method to do things differently then the standard webgrid for Ad hoc.
	 * </p>
	 */
	public HspWebGrid getWebGridForAdHoc(HspFormGrid formGrid, boolean ignoreFormWarning, HspFormAdHocOptions adhocOptions, int sessionId)
			throws InvalidFormException {
		logger.entering(formGrid, ignoreFormWarning, adhocOptions, sessionId);
		if (formGrid == null) {
			return null;
		}
		HspForm form = formGrid.getOverrideForm();
		if (form == null) {
			form = getForm(formGrid.getFormName(), sessionId);
		}
		if (form == null) {
			return null;
		}
		// The ad hoc grid is always built with process and stpOverride set to true, and the ad hoc
		// options are forwarded.
		HspWebGrid webGrid =  HspFMDBHelper.createWebGrid(formGrid, form, this.hspJS, this.hspStateMgr, true, ignoreFormWarning, true, sessionId, adhocOptions);
		logger.exiting(webGrid);
		return webGrid;
	}

	public HspWebGrid getMetaDataWebGridForAdHoc(HspFormGrid formGrid, boolean ignoreFormWarning, HspFormAdHocOptions adhocOptions,
			int sessionId) throws InvalidFormException {
		if (formGrid == null) {
			return null;
		}
		HspForm form = formGrid.getOverrideForm();
		if (form == null) {
			form = getForm(formGrid.getFormName(),sessionId);
		}
		if (form == null) {
			return null;
		}
		// The options are written onto the form before the grid is built. With null options the
		// form keeps whatever options it already has.
		if (adhocOptions != null) {
			form.setAdHocOptions(adhocOptions);
		}
		return HspFMDMetaDataHelper.createMetaDataWebGrid(formGrid, form, this.hspJS, this.hspStateMgr, true, ignoreFormWarning, sessionId);
	}
	
	/**
	 * <p>
	 * Return the label associated with the rows label.
	 * </p>
	 * 
	 * @param formId
	 *            the form Id from which to obtain the label.
	 * @param sessionId
	 *            the session Id.
	 * @return the rows label
	 */
	@Override
	public String getFormRowLabel(int formId, int sessionId) {
		// The session is verified before the form lookup, so an invalid session fails even for
		// unknown ids.
		this.hspStateMgr.verify(sessionId);
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			return null;
		}
		return form.getRowLabel();
	}

	/**
	 * <p>
	 * This method creates a composite grid for the composite form with the
	 * given name. The page is not used.
	 * </p>
	 * 
	 * @param formName
	 *            the name of the form
	 * @param page
	 *            the page
	 * @return the composite grid
	 */
	@Override
	public HspCompositeGrid getCompositeGrid(String formName, String page,
			int sessionId) {
		HspCompositeForm compositeForm = getCompositeForm(formName, sessionId);
		HspCompositeGrid compositeGrid = new HspCompositeGrid(compositeForm);
		return compositeGrid;
	}

	/**
	 * Generates composite grid when the composite form is given.
	 * 
	 * @param compositeForm
	 *            composite form
	 * @return a composite grid
	 */
	@Override
	public HspCompositeGrid getCompositeGrid(HspCompositeForm compositeForm,
			int sessionId) {
		HspCompositeGrid compositeGrid = new HspCompositeGrid(compositeForm);
		return compositeGrid;
	}

	/**
	 * <p>
	 * This method retrieves an empty form grid for a given form name.
	 * </p>
	 * 
	 * @param formName
	 *            the name of the form
	 * @return empty form grid
	 * @throws InvalidFormException
	 *             if the form cannot be found or the grid cannot be generated
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(String formName, int sessionId)
			throws InvalidFormException {
		return getEmptyFormGrid(false, formName, sessionId);
	}
	
	/**
	 * Generates an empty form grid for the named form, ignoring the form's
	 * suppress missing options.
	 */
	@Override
	public HspFormGrid getEmptyFormGridIgnoreSupressMissingOptions(
			String formName, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return generateFormGridIgnoreSuppressMissingOptions(false, form, sessionId);
	}
	
	private HspFormGrid generateFormGridIgnoreSuppressMissingOptions(boolean expandRowColUserVars,
			HspForm form, int sessionId) throws InvalidFormException {

		// The cache key is three parts, each the form's cache id. The unfiltered members are read
		// here.
		Vector formMembers = formMembersCache.getUnfilteredCache(new String[]{Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache())});
		
		// The final false, false flags differ from the regular path, which is what ignores the
		// suppress missing options.
		return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(),
				 expandRowColUserVars, form.getName(), form.getPlanType(), false, false, sessionId);
	}

	/**
	 * <p>
	 * This method retrieves an empty form grid for a given form name.
	 * </p>
	 * 
	 * @param expandRowColUserVars
	 *            expand row column user variables
	 * @param formName
	 *            the name of the form
	 * @return empty form grid
	 * @throws InvalidFormException
	 *             if the form cannot be found or the grid cannot be generated
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars,
			String formName, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return getEmptyFormGrid(expandRowColUserVars, form, sessionId);
	}
	
	@Override
	public HspFormGrid getEmptyFormGrid(String formName, boolean isWorkforce, int sessionId)
	throws InvalidFormException {
	    HspForm form = getForm(formName, sessionId);
	    if(form == null) {
	    	// Logged through the ODL logger before it propagates.
	    	InvalidFormException x = new InvalidFormException(formName);
	    	logger.throwing(x);
	    	throw x;
	    }
	    return getEmptyFormGrid(form, isWorkforce, sessionId);	    
	}
	
	/**
	 * <p>Get a form grid from an unique ID.</p>
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(int formId, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			// Lookups by id throw the unchecked IllegalArgumentException. Lookups by name throw
			// InvalidFormException.
			IllegalArgumentException x = new IllegalArgumentException("Invalid form id: " + formId);
	    	logger.throwing(x);
	    	throw x;
		}
		HspFormGrid formGrid = getEmptyFormGrid(form, sessionId);
		return formGrid;
	}

	/**
	 * <p>
	 * This method retrieves an empty form grid for a given form.
	 * </p>
	 * 
	 * @param form
	 *            the form object
	 * @return empty form grid
	 * @throws InvalidFormException
	 *             if the grid cannot be generated
	 */
	@Override
	public HspFormGrid getEmptyFormGrid(HspForm form, int sessionId) throws InvalidFormException {
		return getEmptyFormGrid(false, form, sessionId);
	}

	@Override
	public HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars,
			boolean replaceUserVarsOnPagePOV, HspForm form, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(expandRowColUserVars, replaceUserVarsOnPagePOV, form, sessionId);
		return grid;
	}
	
	@Override
	public HspFormGrid getEmptyFormGrid(boolean expandRowColUserVars,
			HspForm form, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
	    HspFormGrid grid = generateFormGrid(expandRowColUserVars, form, sessionId);
		return grid;
	}
	
	private HspFormGrid getEmptyFormGrid(HspForm form, boolean isWorkforce,
			int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
	    HspFormGrid grid = generateFormGrid(form, isWorkforce, sessionId);
		return grid;
	}

	/**
	 * <p>
	 * This method retrieves a form grid based on the given name
	 * and the page.
	 * </p>
	 * 
	 * @param formName
	 *            the name of the form
	 * @param page
	 *            the page
	 * @return the form grid
	 * @throws InvalidFormException
	 *             if the form cannot be found or the page cannot be loaded
	 */
	@Override
	public HspFormGrid getFormGrid(String formName, String page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return getFormGrid(form, page, sessionId);
	}
	
	public HspFormGrid getFormGrid(String formName, Vector page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formName, sessionId);
		if (form == null) {
			throw new InvalidFormException(formName);
		}
		return getFormGrid(form, page, sessionId);
	}
	
	@Override
	public HspFormGrid getFormGrid(int formId, String page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			throw new IllegalArgumentException("Invalid form id: " + formId);
	    }
		return getFormGrid(form, page, sessionId);
	}
	
	public HspFormGrid getFormGrid(int formId, Vector page, int sessionId) throws InvalidFormException {
		HspForm form = getForm(formId, sessionId);
		if (form == null) {
			throw new IllegalArgumentException("Invalid form id: " + formId);
	    }
		return getFormGrid(form, page, sessionId);
	}

	/**
	 * <p>
	 * This method retrieves a form grid based on the given form
	 * and the page.
	 * </p>
	 * 
	 * @param form
	 *            the form object
	 * @param page
	 *            the page
	 * @return the form grid
	 * @throws InvalidFormException
	 *             if the grid cannot be generated or the page cannot be loaded
	 */
	public HspFormGrid getFormGrid(HspForm form, String page, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(form, sessionId);
		// The grid must exist before the page is set on it and loaded.
		loadPage(grid, page, sessionId);
		return grid;
	}
	
	public HspFormGrid getFormGrid(HspForm form, Vector page, int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(form, sessionId);
		loadPage(grid, page, sessionId);
		return grid;
	}

	public HspFormGrid getFormGrid(boolean expandRowColUserVars,
			boolean replaceUserVarValuesOnPagePOV, HspForm form, Vector page,
			int sessionId) throws InvalidFormException {
		this.hspStateMgr.verify(sessionId);
		HspFormGrid grid = generateFormGrid(expandRowColUserVars, replaceUserVarValuesOnPagePOV, form, sessionId);
		loadPage(grid, page, sessionId);
		return grid;
	}

	/**
	 * <p>
	 * This method loads a form grid based on the given page e.g.
	 * March.
	 * </p>
	 * 
	 * @param formGrid
	 *            the grid to be loaded
	 * @param page
	 *            the page
	 * @throws InvalidFormException
	 *             if the page cannot be loaded on the form grid
	 */
	@Override
	public void loadPage(HspFormGrid formGrid, String page, int sessionId) throws InvalidFormException {
		// A null grid is silently ignored.
		if (formGrid != null) {
			// The page is set on the grid first, because loadCurrentPage loads whatever page the
			// grid currently holds.
			formGrid.setCurrentPage(page, true);
			loadCurrentPage(formGrid, sessionId);
		}
	}
	
	public void loadPage(HspFormGrid formGrid, Vector page, int sessionId) throws InvalidFormException {
		loadPage(formGrid, page, 1, null, sessionId);
	}
	
	public void addHocSVloadPage(HspFormGrid formGrid, Vector page, int sessionId) throws InvalidFormException {
		// Same as loadPage with a Vector page, but with context 0 instead of 1.
		loadPage(formGrid, page, 0, null, sessionId);
	}
	
	public void loadPage(HspFormGrid formGrid, Vector page, int context, Map ctxMap, int sessionId) throws InvalidFormException {
		// Unlike the String overload there is no null check, so formGrid must be non-null.
		formGrid.setCurrentPage(page, true);
		// With no caller map, a fresh one with "builder" mapped to null is supplied, matching
		// loadCurrentPage's default. A caller's map is passed on as is.
		if (ctxMap == null) {
			ctxMap = new HashMap();
			ctxMap.put("builder", null);
		}
		loadCurrentPage(formGrid, context, ctxMap, sessionId);
	}

	/**
	 * <p>
	 * This method loads a form grid for ADM based on the given page e.g.
	 * March.
	 * </p>
	 * 
	 * @param formGrid
	 *            the grid to be loaded
	 * @param page
	 *            the page
	 * @throws InvalidFormException
	 *             if the page cannot be loaded on the form grid
	 */
	@Override
	public void loadADMPage(HspFormGrid formGrid, String page, int sessionId)
			throws InvalidFormException {
		if (formGrid != null) {
			formGrid.setCurrentPage(page, true);
			loadADMCurrentPage(formGrid, sessionId);
		}
	}
	
	/**
	 * <p>This method loads the current page of the grid with the default context.</p>
	 * 
	 * @param formGrid the grid to load the current page for
	 */
	private void loadCurrentPage(HspFormGrid formGrid, int sessionId) throws InvalidFormException {
		// This is the default context: context 1 with a "builder" entry mapped to null.
		Map ctxMap = new HashMap();
		ctxMap.put("builder", null);
		loadCurrentPage(formGrid, 1, ctxMap, sessionId);
	}

	private void loadCurrentPage(HspFormGrid formGrid, int gridOptions,
			Map ctxMap, int sessionId) throws InvalidFormException {
		logger.entering();
		try {
			HspMDXDataQueryBuilder queryBuilder = formGrid.getQueryBuilder();
			if (queryBuilder != null) {
				formGrid.resetRows();
				if (logger.isLogFinerEnabled()) {
					HspDataQueryIterator it = queryBuilder
							.createQueryIterator();
					while (it.hasNext()) {
						logger.finer(it.next());
					}
				}
				try {

					hspOLAP.processMDXRowQuery(queryBuilder.getAppName(),
							queryBuilder.getCubeName(), queryBuilder
									.createQueryIterator(true));
				} catch (Exception e) {
					// Only this one Essbase result code is rethrown as the governor threshold
					// message. It skips the error log and is not wrapped in InvalidFormException.
					if (e instanceof EssbaseException
							&& ((EssbaseException) e).getResultCode() == 1000101) {
						HspRuntimeException x = new HspRuntimeException(
								"MSG_GOVERNOR_THRESHOLD_EXCEEDED");
						logger.throwing(x);
						throw x;
					}
					// The query text is rebuilt from a fresh iterator only for the error log.
					// Every other failure becomes an InvalidFormException for the query builder's
					// form.
					if (logger.isLogErrorEnabled()) {
						StringBuffer query = new StringBuffer();

						HspDataQueryIterator it = queryBuilder
								.createQueryIterator(true);

						while (it.hasNext()) {
							query.append(it.next());
							query
									.append(System
											.getProperty("line.separator"));
						}
						logger.error("HSP-07000", e, new Object[] {
								formGrid.getFormName(), query.toString() });

					}
					throw new InvalidFormException(queryBuilder.getFormName(),
							e);
				}
				// Row attributes are copied and the grid compiled only after the row query has
				// run, because the query can change the rows that resetRows cleared.
				formGrid.copySelectedRowAttributes();
				formGrid.compile(true);
			}
			if (formGrid.getNumDataRows() > 0) {
				hspOLAP.loadForm(formGrid);
			}
			// Falls back to the Essbase cube when no Planning cube has this name. If neither
			// exists, the getPlanType call below fails.
			HspCube cube = hspDEDB.getCube(formGrid.getCubeName());
			if (cube == null) {
				cube = hspDEDB.getEssbaseCube(formGrid.getCubeName(), sessionId);
			}
			HspDimension brDim = hspDEDB.getDimRoot(HspConstants.kDimensionBudgetRequest, sessionId);
			if (cube.getType() != HspConstants.REPORTING_CUBE && brDim != null) {
				formGrid.createBRDataCells(hspDEDB, sessionId);
			}
			// The same retriever serves recalculation and the data validation processors built
			// below.
			HspMetadataRetriever metadataRetriever = new HspMetadataRetrieverImpl(
					hspJS, cube.getPlanType(), sessionId);
			formGrid.recalculate(metadataRetriever);
			formGrid.processSCACells(this);
			formGrid.initializeCellsWithEnumerations(hspDEDB, sessionId);
			HspForm form = null;
			HspFormDef formDef = null;
			// A working form definition takes precedence over the stored form and definition.
			if (formGrid.getWorkingFormDef() != null) {
				formDef = formGrid.getWorkingFormDef();
				form = formDef.getBaseForm();
			} else {
				form = getForm(formGrid.getFormName(), sessionId);
				formDef = getFormDef(formGrid.getFormName(), sessionId);
			}
			if (form != null && formDef != null) {
				// Suppressing missing rows for the whole form overrides per-segment suppression.
				// Segments are read only when the form-wide flag is off. Argument 2 selects row
				// segments and 3 selects column segments.
				if (form.getSuppressMissingRows()) {
					formGrid.suppressMissingRows();
				} else {
					if (formDef.suppressMissingSegments(2)) {
						boolean[] whichSegments = formDef
								.getSuppressMissingSegments(2);
						formGrid.suppressMissingRows(whichSegments);
					}
				}
				if (form.getSuppressMissingCols()) {
					formGrid.suppressMissingCols();
				} else {
					if (formDef.suppressMissingSegments(3)) {
						boolean[] whichSegments = formDef
								.getSuppressMissingSegments(3);
						formGrid.suppressMissingCols(whichSegments);
					}
				}
			} else if (formGrid.getFormName() != null
					&& formGrid.getFormName().length() > 0) {
				logger.info("HSP-04003", formGrid.getFormName());
			}
			// Validation runs only when the grid is requested with option 1 and not during a
			// health check.
			if (!HspSystemHealthChecker.isRunningInHealthCheckMode()
					&& gridOptions == 1) {

				// Cleared first so the messages describe this load only.
				formGrid.resetMessageRecords();
				long start = System.currentTimeMillis();
				if (formGrid.getWorkingFormDef() != null) {
					formGrid
							.setDataValidations(filterDVRules(
									HspDVRule.RUN_ON_GRID_LOAD, formGrid
											.getWorkingFormDef()
											.getDataValidationRules()));
				} else {
					formGrid
							.setDataValidations(getDataValidations(formGrid
									.getFormName(),
									HspDVRule.RUN_ON_GRID_LOAD, sessionId));
				}

				formGrid.process(getDataValidationProcessors(formGrid, ctxMap,
						metadataRetriever, sessionId), null);
				long end = System.currentTimeMillis();
				// The user is looked up only when fine logging is on.
				if (logger.isLogFineEnabled()) {
					HspUser user = hspSecDB.getUser(hspStateMgr
							.getUserId(sessionId));
					logger
							.fine(
									"Total time spent on data validations by user {0} for form {1} : {2} ms.",
									user.getName(), formGrid.getFormName(),
									Long.valueOf(end - start));
				}
			}
		} catch (HspOlapException e) {
			logger.error("HSP-06001", e, new Object[] { formGrid.getFormName() });
			Properties p = new Properties();
			// Properties rejects null values, so the name is put only when present.
			if (formGrid.getFormName() != null)
				p.put("FORM_NAME", formGrid.getFormName());
			throw new InvalidFormException(p, e);
		}
		logger.exiting();
	}

	private HspFormGridProcessor[][] getDataValidationProcessors(
			HspFormGrid formGrid, Map ctxMap,
			HspMetadataRetriever metadataRetriever, int sessionId) {

		// A suppressed grid always gets new processors, since suppression can change its segments.
		// Otherwise the processors already on the grid are reused.
		if (formGrid.isSuppressed() || formGrid.getDataValidationProcessors() == null) {
			double[] rowSegmentIds = formGrid.getRowLocationIds();
			double[] colSegmentIds = formGrid.getColLocationIds();
			int dvCacheSize = HspUtils
					.getIntegerFromString(hspJS
							.getAppProperty("VALIDATION_CACHE_SIZE"), 10000);

			// With no row segments the array is null, the loops do not run, and null is stored and
			// returned.
			HspFormGridProcessor[][] dataValidationProcessors = (rowSegmentIds.length > 0) ? new HspFormGridProcessor[rowSegmentIds.length][colSegmentIds.length]
					: null;

			try {
				// A throwaway cache over this grid's rules, indexed by id and by the (rowLocation,
				// colLocation) pair.
				DualFieldKeyDef cellKeyDef = new DualFieldKeyDef(HspDVRule.class,
						"rowLocation", "colLocation", false);
				HspUpdateableCache<HspDVRule> cache = new HspUpdateableCache<HspDVRule>(
						new CollectionCacheLoader(formGrid.getDataValidations(),
								HspDVRule.class), null,
						new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,
								cellKeyDef });

				for (int rowSeg = 0; rowSeg < rowSegmentIds.length; rowSeg++) {
					for (int colSeg = 0; colSeg < colSegmentIds.length; colSeg++) {
						try {
							double rowSegId = formGrid.getRowSegment(rowSeg);
							// -1 acts as a wildcard. For row segment 3 and column segment 5 the
							// keys are (3,5), (-1,5), (3,-1) and (-1,-1): cell, column-wide,
							// row-wide and grid-wide rules.
							Vector<HspDVRule> dvRules = cache
									.getObjects(cellKeyDef, new DualVal(
											rowSegId,
											formGrid.getColSegment(colSeg)));
							Vector<HspDVRule> dvColRules = cache
									.getObjects(cellKeyDef, new DualVal(
											new Double(-1), formGrid
													.getColSegment(colSeg)));
							Vector<HspDVRule> dvRowRules = cache
									.getObjects(cellKeyDef, new DualVal(
											rowSegId, new Double(-1)));
							Vector<HspDVRule> dvGridRules = cache
									.getObjects(cellKeyDef, new DualVal(
											new Double(-1), new Double(-1)));

							dvRules.addAll(dvColRules);
							dvRules.addAll(dvRowRules);
							dvRules.addAll(dvGridRules);

							HspDVRule[] validRules = getRulesValidAtRunTime(
									formGrid, dvRules, sessionId);
							// Cells with no rule that passes validation keep a null processor.
							if (validRules.length > 0) {
								dataValidationProcessors[rowSeg][colSeg] = new HspDVFormGridProcessor(
										validRules, metadataRetriever, ctxMap,
										dvCacheSize);

							}
						} catch (Throwable e) {
							// Any failure in one cell aborts the whole build. The outer catch then
							// records a binding message and skips setDataValidationProcessors, and
							// the partly filled array is still returned.
							logger.throwing(e);
							throw new RuntimeException(e);
						}

					}
				}
				formGrid.setDataValidationProcessors(dataValidationProcessors);
			} catch (Exception e) {
				formGrid.addMessageRecord(
						"MSG_ERROR_BINDING_DATA_VALIDATIONS", null);
			}
			return dataValidationProcessors;
		} else {
			return formGrid.getDataValidationProcessors();
		}
	}

	/**
	 * This methods returns only those rules from the dvRules passed as input
	 * param that are valid at run time based on the layout of the grid.
	 */
	public HspDVRule[] getRulesValidAtRunTime(HspFormGrid formGrid,
			Vector dvRules, int sessionId) {
		logger.entering();
		ArrayList<HspDVRule> validRules = new ArrayList<HspDVRule>();
		HspDVFormGridRegionIterator regionIterator = null;
		for (int i = 0; i < dvRules.size(); i++) {
			boolean excpOccured = false;
			HspDVRule rule = (HspDVRule) dvRules.get(i);
			// The retriever below is built once, from the cube of the first rule.
			HspCube cube = hspDEDB.getCube(formGrid.getCubeName());
			// A single region iterator is created for the form grid; for
			// later rules only its region is reset.
			if (regionIterator == null)
				regionIterator = new HspDVFormGridRegionIterator(formGrid
						.getRegionIterator(rule.getRowLocation(), rule
								.getColLocation()),
						new HspMetadataRetrieverImpl(hspJS, cube.getPlanType(),
								sessionId), null);
			else
				regionIterator.resetRegion(rule.getRowLocation(), rule
						.getColLocation());
			// A rule that fails validation is dropped with a warning and a grid message, and the
			// remaining rules are still checked.
			try {
				HspDVHelper.validate(rule, regionIterator, hspJS, cube
						.getPlanType(), sessionId);
			} catch (Exception e) {
				// Properties cannot hold null, so a missing name becomes an empty string.
				String ruleName = rule.getName() != null ? rule.getName() : "";
				logger.warn("HSP-06002", e, new Object[] { ruleName });
				excpOccured = true;
				Properties params = new Properties();
				params.put("RULE_NAME", ruleName);
				formGrid.addMessageRecord(
						"MSG_ERROR_VALIDATING_DV_RULE", params);
			}

			if (!excpOccured)
				validRules.add(rule);
		}

		logger.exiting();

		// Empty array when no rule is valid.
		return validRules.toArray(new HspDVRule[0]);
	}

	private HspUpdateableCache<HspDVRule> getDataValidationRulesCache() {
		return dataValidationRulesCache;
	}

	@Override
	public Vector<HspDVRule> getDataValidations(int formId, int runOptions,
			int sessionId) {
		hspStateMgr.verify(sessionId);
		return filterDVRules(runOptions, getDataValidationRulesCache()
				.getObjects(dvRuleFormIdKeyDef,
						dvRuleFormIdKeyDef.createKeyFromFormId(formId)));
	}
	
	/**
	 * Unlike getDataValidations, no run-option filter is applied, so disabled rules are returned
	 * as well.
	 */
	public Vector<HspDVRule> getDataValidationsForEditing(int formId, int sessionId) {
	    hspStateMgr.verify(sessionId);
	    return getDataValidationRulesCache().getObjects(dvRuleFormIdKeyDef,
                dvRuleFormIdKeyDef.createKeyFromFormId(formId));
	}

    @Override
    public Vector<HspDVRule> getDataValidations(int runOptions, int sessionId) {
        hspStateMgr.verify(sessionId);
        return filterDVRules(runOptions, getDataValidationRulesCache()
                .getUnfilteredCache());
    }

	/**
	 * Maps each requested member id to the rules whose PM selections reference it. The applicable
	 * selection is checked before the related one. A rule is filed only under the first requested
	 * member found, and is never listed twice.
	 */
	public Map<Integer, Set<HspDVRule>> getDVRulesFilteredByPMMemberIds(
			Set<Integer> pmMemberIds) {
		Map<Integer, Set<HspDVRule>> filteredDVRulesMap = new HashMap<Integer, Set<HspDVRule>>();
		Vector<HspDVRule> dvRules = getDataValidationRulesCache()
				.getUnfilteredCache();
		nextRule: for (HspDVRule dvRule : dvRules) {
			HspDVCond[] dvConds = dvRule.getConditions();
			for (int i = 0, iSize = dvConds.length; i < iSize; i++) {
				HspDVPMRule[] pmRules = dvConds[i].getPMRules();
				for (int j = 0, jSize = pmRules.length; j < jSize; j++) {
					if ((pmRules[j].getApplicableSelection() != null && referencesToMemberFndAndDVRuleAddedToMap(
							dvRule, pmRules[j].getApplicableSelection(),
							pmMemberIds, filteredDVRulesMap))
							|| (pmRules[j].getRelatedSelection() != null && referencesToMemberFndAndDVRuleAddedToMap(
									dvRule, pmRules[j].getRelatedSelection(),
									pmMemberIds, filteredDVRulesMap)))
						continue nextRule;

				}
			}
		}
		return filteredDVRulesMap;
	}

	private boolean referencesToMemberFndAndDVRuleAddedToMap(
			HspDVRule dvRule, HspMbrSelection memberSelection,
			Set<Integer> memberIds, Map<Integer, Set<HspDVRule>> filteredDVRulesMap) {
		// A null id set matches nothing, so the caller gets an empty map.
		if (memberSelection == null || memberIds == null) {
			return false;
		}

		HspFormMember[] selectedMbrs = memberSelection.getMemberSelections();
		for (HspFormMember selectedMbr : selectedMbrs) {
			if (memberIds.contains(selectedMbr.getMbrId())) {
				addDVRuleToMap(filteredDVRulesMap, dvRule, selectedMbr
						.getMbrId());
				return true;
			}
		}

		return false;
	}

	@Override
	public Vector<HspDVRule> getDVRulesFilteredByPMDim(int pmDimId) {
		Vector<HspDVRule> filteredDVRules = new Vector<HspDVRule>();
		Vector<HspDVRule> dvRules = getDataValidationRulesCache()
				.getUnfilteredCache();
		nextRule: for (HspDVRule dvRule : dvRules) {
			HspDVCond[] dvConds = dvRule.getConditions();
			for (int i = 0, iSize = dvConds.length; i < iSize; i++) {
				HspDVPMRule[] pmRules = dvConds[i].getPMRules();
				for (int j = 0, jSize = pmRules.length; j < jSize; j++) {
					// A rule is added at most once, however many of its PM rules use the
					// dimension.
					if ((pmRules[j].getApplicableSelection() != null && pmDimId == pmRules[j].getApplicableSelection().getRequiredDimId())
							|| (pmRules[j].getRelatedSelection() != null && pmDimId == pmRules[j].getRelatedSelection().getRequiredDimId())) {
						filteredDVRules.add(dvRule);
						continue nextRule;
					}
				}
			}
		}
		return filteredDVRules;
	}
	
	private void addDVRuleToMap(Map<Integer, Set<HspDVRule>> filteredDVRulesMap, HspDVRule dvRule, int pmMbrId) {
		// Putting back the same set is harmless. The HashSet drops a rule added twice for one
		// member.
		Set<HspDVRule> dvRulesWithPMDimId = filteredDVRulesMap.get(pmMbrId);
		if (dvRulesWithPMDimId == null) {
			dvRulesWithPMDimId = new HashSet<HspDVRule>();
		}
		dvRulesWithPMDimId.add(dvRule);
		filteredDVRulesMap.put(pmMbrId, dvRulesWithPMDimId);
	}

	/**
	 * Keeps enabled rules whose run options contain every bit of runOptions. For example, a
	 * request of 0b0110 needs both bits set on the rule. A RUN_EVERYWHERE request instead accepts
	 * any rule not marked RUN_NOWHERE. A request of 0 matches every enabled rule.
	 */
	private Vector<HspDVRule> filterDVRules(int runOptions,
			Vector<HspDVRule> unfilteredDVRules) {
		Vector<HspDVRule> retDVRules = new Vector<HspDVRule>();

		for (HspDVRule dvRule : unfilteredDVRules) {
			if (dvRule.isEnabled()
					&& ((runOptions == HspDVRule.RUN_EVERYWHERE && dvRule
							.getRunOptions() != HspDVRule.RUN_NOWHERE) || ((dvRule
							.getRunOptions() & runOptions) == runOptions))) {
				retDVRules.add(dvRule);
			}
		}

		return retDVRules;
	}

	/**
	 * Retrieves a data validation rule based on the given uniqe rule id.
	 * 
	 * @param ruleId
	 *            unique identifier for a data validation rule of type integer.
	 * @param sessionId
	 *            session id for the current user of type int.
	 * @return HspDVRule object representing the data validation rule.
	 * 
	 */
	@Override
	public HspDVRule getDataValidation(int ruleId, int sessionId) {

		hspStateMgr.verify(sessionId);

		HspDVRule dvRule = null;
		Vector<HspDVRule> validations = getDataValidationRulesCache()
				.getObjects(dvRuleKeyDef, dvRuleKeyDef.createKeyFromId(ruleId));

		// Only a single match is returned.
		if (validations.size() == 1) {
			dvRule = validations.get(0);
		}

		return dvRule;
	}

	private Vector<HspDVRule> getDataValidations(String formName, int runOptions,
			int sessionId) {

		hspStateMgr.verify(sessionId);

		HspForm form = getForm(formName, sessionId);

		// No form found: there are no rules to run.
		if (form == null) {
			return new Vector<HspDVRule>();
		}

		return getDataValidations(form.getId(), runOptions, sessionId);
	}

	/**
	 * Retrieves all data validation rules for a given location from a cube. The
	 * location is identified by the form Id of type integer and row and column
	 * locations of type double.
	 * 
	 * @param formId
	 *            system generated unique identifier for a form of type
	 *            integer.
	 * @param rowLoc
	 *            unique identifier of a physical row of type double.
	 * @param colLoc
	 *            unique identifier of a physical column of type double.
	 * @param sessionId
	 *            session id of the type integer.
	 * @return vector of data validation rules of type Vector.
	 * @see com.brinera.planning.datavalidation.HspDVRule
	 */
	@Override
	public Vector<HspDVRule> getDataValidations(int formId, double rowLoc,
			double colLoc, int runOptions, int sessionId) {

		hspStateMgr.verify(sessionId);

		return filterDVRules(runOptions, getDataValidationRulesCache()
				.getObjects(dvRuleFormWithLocKeyDef,
						dvRuleFormWithLocKeyDef.createKeyFromFormIdAndLoc(
								formId, rowLoc, colLoc)));
	}

	@Override
	public HspPMPromotionPath getPotentialPromotionPath(HspPlanningUnit pu,
			int filterType, int sessionId) {

		// Every rule set to run on PM promote is passed; the path applies filterType itself.
		return new HspPMPromotionPath(pu, getDataValidations(
				HspDVRule.RUN_ON_PM_PROMOTE, sessionId), filterType,
				new HspMetadataRetrieverImpl(hspJS, HspConstants.PLAN_TYPE_ALL, sessionId));
	}

	@Override
	public HspPMPromotionPath getEvaluatedPromotionPath(HspPlanningUnit pu,
			int filterType, int sessionId) throws HspValidationException {
		logger.entering(pu, filterType, sessionId);
		HspUtils.verifyArgumentNotNull(pu, "Planning unit");
		HspPMPromotionPath path = getPotentialPromotionPath(pu, filterType,
				sessionId);
		HspDVRulesIndexer dvRulesIndexer = new HspDVRulesIndexer(path);
		HspDVPMPromoteResultBuilder builder = new HspDVPMPromoteResultBuilder(
				path,
				1);
		doValidate(pu, dvRulesIndexer, builder, sessionId);

		// No record list from the builder yields a null path.
		if (builder.getRecords() == null) {
			return null;
		}
		HspMemberMetaRetriever meta = new HspMetadataRetrieverImpl(hspJS,
				HspConstants.PLAN_TYPE_ALL, sessionId);
		// Validation produced no records, so the path is built with no rules.
		if (builder.getRecords().size() == 0) {
			logger.exiting();
			return new HspPMPromotionPath(pu, null, filterType, meta);
		} else if (builder.getRecords().size() == 1) {
			// determine if it is a single pass
			ArrayList<HspDVRule> rules = dvRulesIndexer
					.getRulesForForm((builder
							.getRecords().get(0)).getFormId());
			// The path keeps only the rule behind the single record, looked up by rule id among
			// the rules of that record's form. If it is not found, or there are several records,
			// the path is built with no rules.
			for (HspDVRule rule : rules) {
				if (rule.getRuleId() == (builder
						.getRecords().get(0)).getRuleId()) {
					ArrayList<HspDVRule> dvRuleList = new ArrayList<HspDVRule>(
							1);
					dvRuleList.add(rule);
					logger.exiting();
					return new HspPMPromotionPath(pu, dvRuleList,
							filterType, meta);
				}
			}
		}
		logger.exiting();
		return new HspPMPromotionPath(pu, null, filterType, meta);
	}

	@Override
	public void validate(HspPlanningUnit pu, HspDVResultBuilder builder,
			int sessionId) throws HspValidationException {
		logger.entering(pu, builder, sessionId);
		HspUtils.verifyArgumentNotNull(pu, "Planning unit");
		HspPMPromotionPath path = getPotentialPromotionPath(pu,
				2, sessionId);
		HspDVRulesIndexer indexer = new HspDVRulesIndexer(path);
		doValidate(pu, indexer, builder, sessionId);
		logger.exiting();
	}
    
    private void doValidate(HspPlanningUnit pu, HspDVRulesIndexer dvRulesIndexer,
            HspDVResultBuilder builder, int sessionId) throws HspValidationException {
        HspUtils.verifyArgumentNotNull(pu, "pu");
        HspUtils.verifyArgumentNotNull(dvRulesIndexer, "dvRulesIndexer");
        HspUtils.verifyArgumentNotNull(builder, "builder");
        
        HspUser appOwner = hspSecDB.getApplicationOwner();
        if(appOwner == null) {
            throw new IllegalStateException("Unable to locate application owner.");
        }

        // -1 means no impersonation session exists yet; the finally block logs off only a positive
        // id, so a failure before the first session is created logs nothing off.
        int validateSessionId = -1;
        try {
            Set<Integer> formIdSet = dvRulesIndexer.getFormIds();
            HspForm form = null;
            for(int formId : formIdSet) {
                try{
                    form = getForm(formId, sessionId);
                    // The previous form's impersonation session ends before this form's is created
                    if(validateSessionId > 0) {
                        hspJS.logoff(validateSessionId);
                    }
                    // Validations run either as the logged in user or as the application owner
                    if(form.getRunValidationsAsLoggedInUser()) {
                        validateSessionId  = hspStateMgr.createImpersonationSession(hspSecDB.getUser(hspStateMgr.getUserId(sessionId)).getId(),
                                sessionId);
                    } else {
                        validateSessionId = hspStateMgr.createImpersonationSession(appOwner.getId(), sessionId);
                    }
                    // All three key parts are the form's cache id.
                    Vector<HspFormMember> formMembers = formMembersCache.getUnfilteredCache(new String[]{Integer.toString(form.getIdForCache()),
                            Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache())});
                    
                    // Page dimension ids in the order of the form, and the point-of-view members
                    Set<Integer> expectedPageDimIdsInOrder    = new LinkedHashSet<Integer>();
                    Set<HspFormMember> povFormMembers         = new HashSet<HspFormMember>();    
                    for (Iterator iterator = formMembers.iterator(); iterator.hasNext();) {
                        HspFormMember member = (HspFormMember) iterator.next();
                        // Layout type 1 marks page members and 0 marks point-of-view members.
                        if(member.getLayoutType() == 1) {
                            expectedPageDimIdsInOrder.add(member.getDimId());
                        } else if(member.getLayoutType() == 0) {
                            povFormMembers.add(member);                        
                        }
                    }
                    Set<Integer> dimIdsForPUMbrsFnd = new HashSet<Integer>();
                    formMembers = createDVSpecificMemberList(formMembers, pu, form.getPlanType(), dimIdsForPUMbrsFnd, validateSessionId);
                    
                    // The planning unit spans scenario, entity and version, plus the secondary
                    // dimension when its id is non-zero, so 3 or 4 dimensions must each have
                    // yielded a member.
                    int numPuDims = (pu.getSecondaryDimId() != 0) ? 4: 3;
                    // The form only applies when a member was found for every planning unit dimension
                    if(dimIdsForPUMbrsFnd.size() != numPuDims) {
                        logger.fine("Form {0} not applicable for the PU {1} being validated.", form.getName(), pu.getEntityName());
                        // Skipping here comes before startForm, so no form section is recorded for
                        // the builder.
                        continue;
                    }

                    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(validateSessionId));
                    
                    HspFormGrid grid = null;
                    try {
                        grid = generateFormGrid(cloneAttributeFormMembers(formMembers),
                                getFormAttributes(form.getId(), validateSessionId), form.enableCustomAttributeDisplay(),
                                form.getName(), form.getPlanType(), false, form.getSuppressEmptyBlocks(), validateSessionId);
                    } catch (NotEnoughAccessException nea) {
                        logger.fine(
                                "Skipping data validations being performed by user <{0}> for form <{1}>. Error: {2}.",
                                (user!=null)?user.getName():null,form.getObjectName(),nea);
                        // Forms the user cannot access are skipped
                        continue;
                    }
                    
                    // The form is started only after its grid was built, so forms skipped for lack
                    // of access record nothing.
                    builder.startForm(formId);
                    long start = System.currentTimeMillis();

                    Vector<Vector<HspFormCell>> pageCellsLst=grid.getPageList();
                    HspFormCell[][] pages = new HspFormCell[pageCellsLst.size()][];
                    // convert pages in to HspFormCell[]
                    for(int i=0;i< pageCellsLst.size();i++){
                        Vector<HspFormCell> formCellList=pageCellsLst.get(i);
                        pages[i]=formCellList.toArray(new HspFormCell[formCellList.size()]);
                    }
                    // With no page dimensions the loop still runs exactly once; runOnce is cleared
                    // after that pass on both branches.
                    boolean runOnce = (pageCellsLst == null || pageCellsLst.size() == 0);
                    
                    ArrayList<HspDVRule> rules = dvRulesIndexer.getRulesForForm(formId);
                    
                    HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl(hspJS, form.getPlanType(), validateSessionId);
                    grid.setDataValidations(rules);
                    List<HspDVRuleTransformerAndEvaluator> evaluators =
                            getEvaluators(hspJS, validateSessionId, grid, rules);

                    Set<HspIntArrayKey> pageComboMbrIdSet         = new HashSet<HspIntArrayKey>();
                    // Optionally restrict validation to the page combinations that have existing blocks
                    ArrayList<HspFormCell[]> reducedPages = null;
                    // Page reduction needs pages and is used only when the form asks to validate
                    // pages with existing blocks.
                    if(!runOnce && form.getValidateOnlyForPagesWithBlocks()) {
                        HspDVPageReducer reducer = new HspDVPageReducer(hspJS, validateSessionId);
                        reducedPages = reducer.getPageCombinationsWithBlocksExisting(formMembers, form.getPlanType(), pu,
                                pageComboMbrIdSet);
                    }
                    // Every combination of page members is a page, e.g. 3 entities and 2 periods
                    // give 6 pages.
                    Iterator<HspFormCell[]> pageIterator = new FastCrossProductIterator<HspFormCell>(pages);
                    
                    if(reducedPages != null) {
                        Map <Integer, HspDimension> idToDimMap = new HashMap <Integer, HspDimension> ();
                        Map<Integer, HspMultipartKey> dimToPotentiallyExitingPageMbrsMap
                             = getDimToPotentiallyExitingPageMbrsMap(pages, metadataRetriever, form.getPlanType(), idToDimMap);
                        // With no potentially existing page members the reduced pages are used
                        // directly; otherwise the full cross product is filtered.
                        if(dimToPotentiallyExitingPageMbrsMap == null || dimToPotentiallyExitingPageMbrsMap.size() <= 0) {
                            pageIterator = reducedPages.iterator();
                        } else {
                            HspPotentiallyExistingPageFilter filter
                            = new HspPotentiallyExistingPageFilter(
                                    pageComboMbrIdSet, metadataRetriever, form.getPlanType(), pu,
                                    dimToPotentiallyExitingPageMbrsMap, idToDimMap);
                            pageIterator = new FilteredIterator<HspFormCell[]>(pageIterator, filter);
                        }
                    }
                    if(logger.isLogFineEnabled()) {
                        logger.fine(
                            "Data validations are being performed by the user <{0}> for the form {1} with total number of pages {2}.",
                            (user!=null)?user.getName():null, grid.getFormName(),HspUtils.countCrossProduct(pages));
                    }
                    Map<Object, Object> ctxMap = new HashMap<Object,Object>();
                    ctxMap.put("builder", builder);
                    // Caps the per-page timing lines at 1000 for each form.
                    int numPagesToPrint = 1000;
                    int numPagesLoaded = 0;                    
                    HspProperty appPropertiesFromDB = (HspJSHomeImpl.getStaticHome()).getAppPropertyFromDB(
                        "ERROR_THRESHOLD_VALIDATION_NUM_PAGES", hspJS.getAppName());
                    // The limit defaults to 500 pages when the application property is not set.
                    int numPagesThreshold = HspUtils.getIntegerFromString((appPropertiesFromDB!=null)?appPropertiesFromDB.getPropertyValue():null,
                                                500);
                    while(pageIterator.hasNext() || runOnce) {
                        Object[] pageArray = pageIterator.next();
                        // A grid that was queried or suppressed is rebuilt for the next page
                        if(grid.getQueryBuilder() != null || grid.isSuppressed()) {
                            grid = generateFormGrid(cloneAttributeFormMembers(formMembers),
                                            getFormAttributes(form.getId(), validateSessionId), form.enableCustomAttributeDisplay(),
                                            form.getName(), form.getPlanType(), false, form.getSuppressEmptyBlocks(), validateSessionId);
                            grid.setDataValidations(rules);
                        }
                        // pageArray can be null on the single pass with no pages, which gives an
                        // empty page list.
                        Vector<HspFormCell> pageList = new Vector<HspFormCell>((pageArray!=null)?pageArray.length:0);
                        if(pageArray != null) {
                            for(Object formCell : pageArray) {
                                pageList.add((HspFormCell) formCell);
                            }
                        }

                        // No-data mode is on only while checking whether the rules can be
                        // evaluated, and is turned off before the page is loaded.
                        grid.setNoDataMode(true);
                        String page = HspUtils.toString(pageArray);
                        if(rulesCanBeEvaluatedForPage(grid, evaluators, pageList,
                                grid.getFirstDataRow(), grid.getFirstDataCol())) {
                            grid.setNoDataMode(false);
                            long startPageTime = System.currentTimeMillis();
                            builder.startPage(getDVPageAndPOVCtxMembers(pu, pageArray, expectedPageDimIdsInOrder, povFormMembers));
                            try {
                                // The count is taken before the check, so with the default of 500
                                // the 501st loaded page fails; pages whose rules cannot be
                                // evaluated are not counted.
                                numPagesLoaded++;
                                // The page limit applies only in cloud mode.
                                if(RegistryManager.isCloudMode() && numPagesLoaded > numPagesThreshold){
                                    logger.finer(
                                        "Threshold of <{0}> for number of pages loaded was exceeded by user <{1}> for form {2}.",
                                        numPagesThreshold,user.getName(),grid.getFormName());
                                    throw new HspValidationException(10015,null);         
                                }
                                try{
                                    loadPage(grid, pageList, 0, ctxMap, validateSessionId);
                                } catch(HspGovernorThresholdException gte) {
                                    logger.finer(
                                            "Threshold for number of data entry cells was exceeded by user <{0}> for form {1}.",
                                            gte,user.getName(),grid.getFormName());
                                    throw new HspValidationException(10015,null);                                    
                                }
                                grid.process(getDataValidationProcessors(grid, ctxMap, metadataRetriever, validateSessionId),
                                    new HspPUGridFilter(pu, hspJS, validateSessionId));
                            } finally {
                                // endPage runs even when loading throws, so every startPage is
                                // paired with an endPage.
                                builder.endPage();
                            }
                            if(logger.isLogFinerEnabled() && numPagesToPrint  > 0) {
                                numPagesToPrint--;
                                logger.finer("Time spend on loading page {0} by user <{1}> for form {2} : {3} ms.",
                                        page,user.getName(),grid.getFormName(),Long.valueOf(System.currentTimeMillis()-startPageTime));
                            }
                        } else {
                            runOnce = false;
                            continue;
                        }
                        runOnce = false;
                    }
                    long end = System.currentTimeMillis();
                    logger.fine(
                        "Total time spend on data validations by user <{0}> for form <{1}> with number of pages loaded <{2}> in ms is: {3}.",
                        user.getName(),grid.getFormName(),Integer.valueOf(numPagesLoaded),Long.valueOf(end-start));
                    
                    builder.endForm();
                } catch (InvalidFormException ife) {
                    logger.throwing(ife);
                    // Falls back to the form id when the form was not loaded or has no name.
                    String formName = ((form!=null)?((form.getName()!=null)?form.getName():
                                                    String.valueOf(formId)):String.valueOf(formId));
                    Properties params = new Properties();
                    params.put("FORM_NAME", formName);
                    
                    throw new HspRuntimeException("MSG_DV_INVALID_FORM_FND", params, ife);
                }    
            }
        } finally {
            // Ends the impersonation session held in validateSessionId.
            if(validateSessionId > 0) {
                hspJS.logoff(validateSessionId);
            }
        }
    }

    /**
     * Returns the page context in a fixed order: the form's page dimensions, then substituted
     * point-of-view members, then page members of other dimensions as point of view.
     */
    private HspFormCell[] getDVPageAndPOVCtxMembers(HspPlanningUnit pu, Object[] reducedPageList,
            Set<Integer> expectedPageDimIdsInOrder, Set<HspFormMember> povFormMembers) {
        List<HspFormCell> retList = new ArrayList<HspFormCell>();
        HspFormCell cell = null;
        // Page dimensions: planning unit members first, otherwise the member of the current page
        for (Integer dimId : expectedPageDimIdsInOrder) {
            cell = null;
            // Dimensions 31, 33 and 35 always resolve to the planning unit's scenario, entity and
            // version members.
            switch (dimId) {
            case HspConstants.kDimensionScenario:
            {
                cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(HspConstants.kDimensionScenario, pu.getScenarioId())));
                break;
            }
            case HspConstants.kDimensionEntity:
            {
                cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(HspConstants.kDimensionEntity, pu.getEntityId())));
                break;
            }
            case HspConstants.kDimensionVersion:
            {
                cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(HspConstants.kDimensionVersion, pu.getVersionId())));
                break;
            }
            default:
            {
                // The secondary planning unit dimension uses its member; any other dimension takes
                // the matching cell of the current page.
                if(dimId == pu.getSecondaryDimId()) {
                    cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId())));
                } else {
                    for (int j = 0; j < reducedPageList.length; j++) {
                        HspFormCell currCell = (HspFormCell) reducedPageList[j];
                        if(currCell.getDimId()==dimId) {
                            cell = (HspFormCell) currCell.cloneForUpdate();
                            break;
                        }
                    }
                }
            }
            }
            // A page dimension with no planning unit member and no cell on the current page is
            // left out.
            if(cell != null) {
                cell.setLayoutType(1); 
                retList.add(cell);
            }
        }
        // Point-of-view members given by user variables are replaced by the planning unit members
        for (HspFormMember fm : povFormMembers) {
            cell = null;
            // Only point-of-view members given by a user variable that exists for their dimension
            // are replaced; other point-of-view members are left out of the context.
            if(fm.isItSubstitution() && (!fm.isItSubstitution() || hspDEDB.getUserVariable(fm.getDimId(), getSubsVarName(fm)) != null)) {
                if(fm.isItSubstitution()){
                    switch (fm.getDimId()) {
                    case HspConstants.kDimensionScenario:
                    {
                        cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(HspConstants.kDimensionScenario, pu.getScenarioId())));
                        break;
                    }
                    case HspConstants.kDimensionEntity:
                    {
                        cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(HspConstants.kDimensionEntity, pu.getEntityId())));
                        break;
                    }
                    case HspConstants.kDimensionVersion:
                    {
                        cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(HspConstants.kDimensionVersion, pu.getVersionId())));
                        break;
                    }
                    default:
                    {
                        if(fm.getDimId()==pu.getSecondaryDimId()) {
                            cell = new HspFormCell(new HspFormMember(hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId())));
                        }
                    }
                    }
                    if(cell != null) {
                        retList.add(cell);
                    }
                }
            }
        }
        // Remaining page members that are not form page dimensions are reported as point of view
        if(reducedPageList != null) {
            for (int i = 0; i < reducedPageList.length; i++) {
                HspFormCell currCell = (HspFormCell) reducedPageList[i];
                // Page members of dimensions that are not form page dimensions are added with
                // layout 0.
                if(!expectedPageDimIdsInOrder.contains(currCell.getDimId())) {
                    cell = (HspFormCell) currCell.cloneForUpdate();
                    cell.setLayoutType(0);
                    retList.add(cell);
                }
            }
        }
        return retList.toArray(new HspFormCell[retList.size()]);
    }

    /**
     * Builds the form members used to validate the given planning unit: user variables are
     * evaluated, planning unit dimensions are resolved to the planning unit's members and
     * budget request members are filtered by the planning unit.
     */
    private Vector<HspFormMember> createDVSpecificMemberList(
            Vector<HspFormMember> formMembers, HspPlanningUnit pu, int planType, Set<Integer> dimIdsForPUMbrsFnd,
            int sessionId) throws InvalidFormException {
        Vector<HspFormMember> retFormMembers = new Vector<HspFormMember>(formMembers.size());
        // Substitution variables are replaced before user variables are resolved.
        replaceSubstitutionVariables(formMembers, planType, sessionId);
        
        HspFormMember formMember = null;
        HspUserVariable userVariable = null;
        HspFormMember puMember   = null;
        // Members moved between page and point of view get ordinals after every existing one, e.g.
        // ordinals 0, 1 and 4 give 5, then 6.
        int nextOrdinal = 0;
        for (HspFormMember member : formMembers) {
            if(member.getOrdinal() >= nextOrdinal) {
                nextOrdinal = (int)member.getOrdinal()+1;
            }
        }
        for(Iterator iterator = formMembers.iterator(); iterator.hasNext();) {
            formMember = (HspFormMember)iterator.next();
            puMember   = null;
            userVariable = null;
            if(formMember.isItSubstitution()) {
                userVariable = hspDEDB.getUserVariable(formMember.getDimId(), getSubsVarName(formMember));
            }
            if(userVariable != null) {
                // A user variable on a planning unit dimension is evaluated and only the planning
                // unit's member is kept; once a dimension has a member, puMember stays null for
                // later members of that dimension.
                if(isPUDimension(formMember.getDimId(), pu)) {
                    Vector<HspFormMember> userVarEvaluatedList = new Vector<HspFormMember>();
                    if(!dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                        createDVSpecificMemberListForUserVars(userVarEvaluatedList, formMember, planType, sessionId);
                        List<HspFormMember> evaluatedList = getEvaluatedFormMembers(userVarEvaluatedList, planType,
                            true, true, sessionId);
                        puMember = HspUtils.getNextSafely(evaluatedList, -1, new HspPUMemberfilter(pu));
                    }
                    // The user variable branch treats layouts 0 and 1 alike: a found member
                    // replaces the variable and is always placed in the point of view.
                    if(puMember == null && (formMember.getLayoutType() == 1 || formMember.getLayoutType() == 0)) {
                        // Page or POV members without a planning unit member are dropped
                        continue;
                    } else if (puMember != null && (formMember.getLayoutType() == 0 || formMember.getLayoutType() == 1)) {
                        if(dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                            // A member for this dimension was already found
                            continue;
                        }
                        formMember = new HspFormMember(hspDEDB.getDimMember(puMember.getDimId(), puMember.getMbrId()));
                        copyFormMemberProperties(puMember, formMember);
                        if(formMember.getLayoutType() == 1) {
                            formMember.setLayoutType(0);
                            formMember.setOrdinal(nextOrdinal++);
                        }
                        retFormMembers.add(formMember);
                        dimIdsForPUMbrsFnd.add(puMember.getDimId());  
                        continue;
                    } else if(puMember != null){
                        dimIdsForPUMbrsFnd.add(puMember.getDimId());
                        retFormMembers.addAll(userVarEvaluatedList);
                        continue;
                    }
                } else if(formMember.getLayoutType() == 0) {
                    // Point-of-view members of other dimensions become page members
                    formMember = (HspFormMember) formMember.cloneForUpdate();
                    formMember.setLayoutType(1);
                    formMember.setOrdinal(nextOrdinal++);
                }
                // This is reached for non planning unit dimensions, and for other layouts when the
                // dimension was already found.
                createDVSpecificMemberListForUserVars(retFormMembers, formMember, planType, sessionId);
                continue;
            } else if (isPUDimension(formMember.getDimId(), pu)) {
                if(!dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                    puMember = HspUtils.getNextSafely(
                            evaluateFunction(new HspFormCell(formMember), formMember.getQueryType(), planType, true, sessionId),
                            -1, new HspPUMemberfilter(pu));
                }
                if(puMember == null && (formMember.getLayoutType() == 1 || formMember.getLayoutType() == 0)) {
                    // Page or POV members without a planning unit member are dropped
                    continue;
                } else if (puMember != null && formMember.getLayoutType() == 1) {
                    if(dimIdsForPUMbrsFnd.contains(formMember.getDimId())) {
                        // A member for this dimension was already found
                        continue;
                    }
                    formMember = new HspFormMember(hspDEDB.getDimMember(puMember.getDimId(), puMember.getMbrId()));
                    copyFormMemberProperties(puMember, formMember);
                    formMember.setLayoutType(0);
                    formMember.setOrdinal(nextOrdinal++);
                    dimIdsForPUMbrsFnd.add(puMember.getDimId());
                } else if(puMember != null){
                    dimIdsForPUMbrsFnd.add(puMember.getDimId());
                }
            }
            retFormMembers.add(formMember);
        }
        // Members are kept in their order; only dimension 41 members are filtered or expanded.
        Vector<HspFormMember> members = new Vector<HspFormMember>(retFormMembers.size());
        HspBudgetRequestByPUFilter filter = new HspBudgetRequestByPUFilter(pu, hspJS, sessionId);
        for(HspFormMember currMbr : retFormMembers) {
            // Budget request members are limited to those of the planning unit
            if(currMbr.getDimId() == HspConstants.kDimensionBudgetRequest) {
                if(currMbr.getQueryType() != 0) {
                    members.addAll(HspUtils.createFilteredList(
                            hspJS.getFMDB(sessionId).evaluateFunction(new HspFormCell(currMbr), currMbr.getQueryType(), planType, true, sessionId),
                            filter));
                } else {
                    if(filter.matches(currMbr)) {
                        members.add(currMbr);
                    }
                }
            } else {
                members.add(currMbr);
            }
        }
        return members;
    }

	/*
	 * Returns a Map where the keys are dimension ids and the values are keys
	 * holding the dimension and two lists. The first list contains the page member
	 * ids whose data storage makes them potentially existing, the second the ids
	 * of members that were resolved through their base member.
	 */
	private Map<Integer, HspMultipartKey> getDimToPotentiallyExitingPageMbrsMap(HspFormCell[][] pages,
			HspMemberMetaRetriever metadataRetriever, int planType, Map<Integer, HspDimension> idToDimMap) {

		HashMap<Integer, HspMultipartKey> dimMap = new HashMap<Integer, HspMultipartKey>();

		for (HspFormCell[] pageMbrs : pages) {
			// Empty page arrays are skipped, since their dimension is taken from the first cell.
			if (pageMbrs.length > 0) {
				int dimId = pageMbrs[0].getDimId();
				HspDimension dim = metadataRetriever.getDimension(dimId);
				HspMultipartKey mpKey = new HspMultipartKey(new Object[] { dim, new ArrayList<Integer>(),
						new ArrayList<Integer>() });

				idToDimMap.put(dimId, dim);

				for (HspFormCell cell : pageMbrs) {
					HspMember mbr = metadataRetriever.getDimMember(cell.getDimId(), cell.getMbrId());

					// A code 3 member is swapped for its base member, so the storage check below
					// runs on the base. List 2 and, if it qualifies, list 1 still receive the
					// cell's own member id, not the base id.
					if (mbr.getDataStorage() == 3) {
						mbr = metadataRetriever.getDimMember(mbr.getDimId(), mbr
								.getBaseMemberId());
						((List) mpKey.getParts()[2]).add(Integer.valueOf(cell
								.getMbrId()));
					}

					int dataStorage = HspDataStorageFilter.getDataStorage(mbr, true, planType,
							metadataRetriever);

					// && binds tighter than ||, so storage codes 5, 2 and 4 always qualify, while
					// code 0 qualifies only when the member has a non-null, empty child list for
					// this plan type.
					if (dataStorage == 5
							|| dataStorage == 2
							|| dataStorage == 4
							|| dataStorage == 0
							&& mbr.getChildren(planType) != null
							&& mbr.getChildren(planType).size() == 0) {
						((List) mpKey.getParts()[1]).add(Integer.valueOf(cell
								.getMbrId()));
					}
				}

				// Only dimensions with at least one id in either list are kept. idToDimMap still
				// receives every dimension that has a non-empty page.
				if ((mpKey.getParts()[1] != null
						&& ((List) mpKey.getParts()[1]).size() > 0)
						|| (mpKey.getParts()[2] != null
								&& ((List) mpKey.getParts()[2])
										.size() > 0)) {

					dimMap.put(dimId, mpKey);
				}
			}
		}

		return dimMap;
	}

	private String getSubsVarName(HspFormMember formMember) {
		String varName = null;

		if (formMember != null && formMember.isItSubstitution()) {
			varName = formMember.getSubstVar();

			// A leading "&" is dropped, e.g. "&CurMonth" becomes "CurMonth". Returns null for a
			// null or non-substitution member.
			if (varName != null && varName.startsWith("&"))
				varName = varName.substring(1);
		}

		return varName;
	}

	/*
	 * Converts a member selection into data validation members anchored on the
	 * dimension root, copying the member's properties to any generated root member.
	 */
	private Collection<? extends HspFormMember> createDVSpecificMemberListForUserVars(
			List<HspFormMember> retFormMembers, HspFormMember formMember, int planType,
			int sessionId) {

		// A read-only member is cloned so the setters below change the copy, not the caller's
		// instance.
		if (formMember.isReadOnly()) {
			formMember = (HspFormMember) formMember.cloneForUpdate();
		}

		// Every branch except default rebinds the member to the dimension root and drops its
		// substitution variable. -9 stays -9, the next group becomes 9, and the last two groups
		// become 8.
		switch (formMember.queryType) {
			case HspConstants.ESS_QUERY_ILVL0DESCENDANTS :
				formMember.setQueryType(HspConstants.ESS_QUERY_ILVL0DESCENDANTS);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);
				retFormMembers.add(formMember);

				break;

			case 0 :
			case HspConstants.ESS_QUERY_IANCESTORS :
			case HspConstants.ESS_QUERY_ICHILDREN :
			case HspConstants.ESS_QUERY_IDESCENDANTS :
			case HspConstants.ESS_QUERY_ISIBLINGS :
			case HspConstants.ESS_QUERY_IPARENTS :
				formMember.setQueryType(HspConstants.ESS_QUERY_IDESCENDANTS);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);
				retFormMembers.add(formMember);

				break;

			case HspConstants.ESS_QUERY_ANCESTORS :
			case HspConstants.ESS_QUERY_PARENTS :
				formMember.setQueryType(HspConstants.ESS_QUERY_DESCENDANTS);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);

				// Here the query type is already 8 and the root id is set, so the function expands
				// from the root. Only results passing the non level 0 filter are kept. formMember
				// itself is not added; a new root member carrying its properties is added instead.
				Vector<HspFormCell> olapCell = evaluateFunction(new HspFormCell(formMember),
						formMember.getQueryType(),
						planType,
						true, sessionId);

				retFormMembers.addAll(HspUtils
						.createFilteredList(olapCell,
								new HspMemberNonLevel0Filter(planType, hspDEDB)));

				HspFormMember dimRootMbr = new HspFormMember(hspDEDB
						.getDimRoot(formMember.getDimId()));
				copyFormMemberProperties(formMember, dimRootMbr);
				retFormMembers.add(dimRootMbr);

				break;

			case HspConstants.ESS_QUERY_CHILDREN :
			case HspConstants.ESS_QUERY_DESCENDANTS :
			case HspConstants.ESS_QUERY_SIBLINGS :
				formMember.setQueryType(HspConstants.ESS_QUERY_DESCENDANTS);
				formMember.setMbrId(hspDEDB.getDimRoot(formMember.getDimId())
						.getId());
				formMember.setSubstVar(null);
				retFormMembers.add(formMember);

				break;
			default :
				retFormMembers.add(formMember);
		}

		return retFormMembers;
	}

	/**
	 * The secondary dimension of pu is read only when dimId is none of the three fixed ids. So pu
	 * may be null only for those ids.
	 */
	public static boolean isPUDimension(int dimId, HspPlanningUnit pu) {

		return dimId == HspConstants.kDimensionScenario || dimId == HspConstants.kDimensionVersion
				|| dimId == HspConstants.kDimensionEntity
				|| dimId == pu.getSecondaryDimId();
	}

	/**
	 * Returns true at the first evaluator that accepts the page. An empty evaluator list yields
	 * false.
	 */
	private boolean rulesCanBeEvaluatedForPage(HspFormGrid grid,
			List<HspDVRuleTransformerAndEvaluator> evaluators, Vector pageList,
			int rowIndex, int colIndex) {
		boolean pageValid = false;

		for (HspDVRuleTransformerAndEvaluator evaluator : evaluators) {
			if (evaluator.evaluate(grid, pageList, rowIndex, colIndex)) {
				return true; // One is enough
			}
		}

		return pageValid;
	}

	private List<HspDVRuleTransformerAndEvaluator> getEvaluators(HspJS hspJS,
			int sessionId, HspFormGrid grid, ArrayList<HspDVRule> dvRules) {
		List<HspDVRuleTransformerAndEvaluator> evaluators = new ArrayList<HspDVRuleTransformerAndEvaluator>();

		// The cube's plan type is looked up once and shared by all evaluators.
		HspCube cube = hspDEDB.getCube(grid.getCubeName());

		for (HspDVRule dvRule : dvRules) {
			HspDVRuleTransformerAndEvaluator dvRuleEvaluator = new HspDVRuleTransformerAndEvaluator(
					hspJS, sessionId, cube.getPlanType(), grid, dvRule);
			evaluators.add(dvRuleEvaluator);
		}

		return evaluators;
	}

	private void loadADMCurrentPage(HspFormGrid formGrid, int sessionId)
			throws InvalidFormException {
		try {
			HspMDXDataQueryBuilder queryBuilder = formGrid
					.getQueryBuilder();

			HspFormCell[] currentPage = formGrid.getCurrentPage();

			// This call runs before the null check on queryBuilder below. Any exception, including
			// the expected NPE, is only logged at finer level, so the load goes on.
			try {
				queryBuilder.getFormGrid().setCurrentPage(currentPage);
			}
			catch (Exception ex) {
				// NPE is expected.
				logger.finer(ex);
			}

			if (queryBuilder != null) {
				// The old layout is copied before resetRows so updateADMCell can still match new
				// cells against it after the reset.
				Map oldMap = new HashMap(formGrid.getOldRowsByDimByLocationMap());

				formGrid.resetRows();

				queryBuilder.getFormGrid().getRowsByDimByLocationMap().clear();

				// This iterator serves only the log. The query below builds its own iterator with
				// createQueryIterator(true).
				if (logger.isLogFinerEnabled()) {

					HspDataQueryIterator it = queryBuilder
							.createQueryIterator();

					while (it.hasNext()) {
						logger.finer(it.next());
					}
				}

				Map newMap = null;

				try {

					hspOLAP.processMDXRowQuery(queryBuilder.getAppName(),
							queryBuilder.getCubeName(), queryBuilder
									.createQueryIterator(true));
				}
				catch (Exception exp) {
					// Governor threshold errors are reported separately
					if (exp instanceof EssbaseException
							&& ((EssbaseException) exp).getResultCode() == 1000101) {
						HspRuntimeException x = new HspRuntimeException(
								"MSG_GOVERNOR_THRESHOLD_EXCEEDED");
						logger.throwing(x);
						throw x;
					}

					InvalidFormException x = new InvalidFormException(
							queryBuilder.getFormName(), exp);
					logger.throwing(x);
					throw x;
				}

				// Merge failures are only logged. The grid still takes the new map below, possibly
				// without the old layout carried over.
				try {
					newMap = queryBuilder.getFormGrid().getRowsByDimByLocationMap();

					// Old settings are carried over only when both the old and the new layout hold
					// entries.
					if (oldMap != null && newMap != null && newMap.size() > 0
							&& oldMap.size() > 0) {
						Iterator newxx = newMap.keySet().iterator();

						while (newxx.hasNext()) {
							Map newxxMap = (Map) newMap.get(newxx.next());
							Iterator newxxiter = newxxMap.keySet().iterator();

							while (newxxiter.hasNext()) {
								Integer newxxint = (Integer) newxxiter.next();
								Vector newCellVector = (Vector) newxxMap.get(newxxint);

								for (int k = 0; k < newCellVector.size(); k++) {
									HspFormCell newCell = (HspFormCell) newCellVector
											.get(k);

									updateADMCell(newCell, oldMap);
								}
							}
						}
					}
				}
				catch (Exception exp) {
					logger.error(exp.getLocalizedMessage(), exp);
				}

				formGrid.setRowsByDimByLocationMap(newMap);

				formGrid.setRowsByDimByLocationList(queryBuilder.getFormGrid()
						.getRowsByDimByLocationList());

				formGrid.setRowDimIds(queryBuilder.getFormGrid().getRowDimIds());

				formGrid.compile(true);
			}

			// The data load is skipped when the query produced no data rows.
			if (formGrid.getNumDataRows() > 0) {
				hspOLAP.loadForm(formGrid);

			}

			formGrid.processSCACells(this);
			formGrid.initializeCellsWithEnumerations(hspDEDB, sessionId);

			HspForm form = getForm(formGrid.getFormName(), sessionId);

			// Form can be null for a dynamically created form and we ignore the preferences
			if (form == null) {

				if (formGrid.getFormName() != null) {
					logger
							.fine(
									"Ignoring form preferences {0}. The form object is dynamically created.",
									formGrid.getFormName());
				}
			}
			else {
				// Missing-row and missing-column suppression run after the load and the SCA pass,
				// so they act on the loaded values.
				if (form.getSuppressMissingRows()) {

					formGrid.suppressMissingRows();
				}

				if (form.getSuppressMissingCols()) {

					formGrid.suppressMissingCols();
				}
			}

		}
		catch (HspOlapException e) {
			// FORM_NAME is set only when the grid has a name, since Properties rejects null
			// values.
			Properties p = new Properties();

			if (formGrid.getFormName() != null) {
				p.put("FORM_NAME", formGrid.getFormName());
			}

			InvalidFormException x = new InvalidFormException(p, e);
			logger.throwing(x);
			throw x;
		}
	}

	/**
	 * Every old cell is scanned for each new cell. Unshared cells match on member id; shared cells
	 * match on member name and also hand over their member id. When several old cells match, the
	 * last one seen wins. The passed cell is changed in place and returned.
	 */
	public HspFormCell updateADMCell(HspFormCell newCell, Map oldMap) {

		logger.entering(newCell, oldMap);

		Iterator oldxx = oldMap.keySet().iterator();

		while (oldxx.hasNext()) {
			Map oldxxMap = (Map) oldMap.get(oldxx.next());
			Iterator oldxxiter = oldxxMap.keySet().iterator();

			while (oldxxiter.hasNext()) {
				Integer oldxxint = (Integer) oldxxiter.next();
				Vector oldCellVector = (Vector) oldxxMap.get(oldxxint);

				for (int k = 0; k < oldCellVector.size(); k++) {
					HspFormCell oldCell = (HspFormCell) oldCellVector.get(k);

					if (!oldCell.isSharedMember()) {
						if (oldCell.getMbrId() == newCell.getMbrId()) {
							newCell.setQueryGeneration(oldCell
									.getQueryGeneration());
							newCell.setQueryType(oldCell.getQueryType());
							newCell.setSorceQuery(oldCell.getSourceQuery());
							newCell.setLocation(oldCell.getLocation());
							newCell.setLayoutType(oldCell.getLayoutType());
						}
					}
					else {
						if (oldCell.getMbrName().equals(newCell.getMbrName())) {
							newCell
									.setQueryGeneration(oldCell.getQueryGeneration());
							newCell.setQueryType(oldCell.getQueryType());
							newCell.setSorceQuery(oldCell.getSourceQuery());
							newCell.setLocation(oldCell.getLocation());
							newCell.setLayoutType(oldCell.getLayoutType());
							newCell.setMbrId(oldCell.getMbrId());
						}
					}
				}
			}
		}

		logger.exiting();
		return newCell;
	}

	@Override
	public void saveFormGrid(HspFormGrid grid, int sessionId) throws InvalidFormException {
		logger.entering();

		// The session is verified before the grid is checked for null.
		hspStateMgr.verify(sessionId);

		if (grid == null) {
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA",
					new Exception("The form grid is Null."));
		}
		try {
			// The counter is updated before the save, so failed saves are counted too.
			incrementOrResetNumOfFormsSaved();

			hspOLAP.saveForm(grid);

		}
		catch (HspOlapException e) {
			HspRuntimeException x = new HspRuntimeException("MSG_DURING_SAVE", e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
	}

	public void runCalc(String calcScript, int planType, int sessionId) throws Exception {

		String cubeName = hspDEDB.getCubeNameByPlanType(planType);
		// An unknown plan type is rejected before any calc is attempted.
		if (cubeName == null) {
			throw new IllegalArgumentException("Unknown plan type: " + planType);
		}

		RunCalc(sessionId, hspJS.getAppName(), cubeName, calcScript);
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, String sCalcScript, boolean calculate)
			throws InvalidCalcException {
		RunCalc(sessionId, sApp, sDb, sCalcScript, null, calculate);
	}

	private void RunCalc(int sessionId, String sApp, String sDb, String sCalcScript,
			ASOFunctionBean asoBean, boolean calculate) throws InvalidCalcException {
		if (asoBean != null) {
			logger.entering(sessionId, sApp, sDb, asoBean.toString(), calculate);
		}
		else {
			logger.entering(sessionId, sApp, sDb, sCalcScript, calculate);
		}

		// The user is looked up before the arguments are checked. Either a script or an ASO bean
		// must be given.
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		if (sApp == null || sDb == null || (sCalcScript == null && asoBean == null)) {
			throw new IllegalArgumentException();
		}
		try {
			// The counter is raised before the calc runs, so failed calcs are counted too.
			// Validation-only runs, where calculate is false, are not counted.
			if (calculate) {
				incrementOrResetNumOfCalcsLaunched();
			}
			if (asoBean == null) {
				// Governor analysis runs before the script, and only in cloud mode for a real
				// calculation when a health check or stop-on-threshold is active.
				if (RegistryManager.isCloudMode() && calculate
						&& (HspSystemHealthChecker.isRunningInHealthCheckMode() || HspCalcMgrLaunchManager
								.isBRRStopOnThresholdExcp())) {
					HspCalcGovernor calcGovernor = new HspCalcGovernor(hspJS,
							sApp, sDb, sCalcScript, sessionId);
					calcGovernor.analyze();
				}

				hspOLAP.runCalc(sApp, sDb, sCalcScript, calculate);
			}
			else {
				hspOLAP.runCalc(sApp, sDb, asoBean, calculate);
			}

			// Post to audit
			{
				Auditor auditor = hspAuditDB.getAuditor();
				AuditManager auditManager = hspAuditDB.getAuditManager();

				// An audit record is posted only after a successful run and only when business
				// rule auditing is on for the user. On the ASO path the script text is null.
				if (auditManager.getAuditBusinessRules(user)) {
					auditor
							.postAuditRecord(new HspAuditRecord(
									hspAuditDB.getAuditMsgs()
											.LABEL_ESSBASE_CALC_SCRIPT, null,
									sDb,
									DefaultAuditManager
											.getAuditedUserName(
													hspJS,
													user,
													sessionId),
									System.currentTimeMillis(), hspAuditDB
											.getAuditMsgs().LABEL_EXECUTE,
									"Text", null, sCalcScript));
				}
			}
		}
		catch (HspOlapException e) {
			InvalidCalcException x = new InvalidCalcException(e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, ASOFunctionBean bean,
			boolean calculate) throws InvalidCalcException {
		RunCalc(sessionId, sApp, sDb, null, bean, calculate);
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, ASOFunctionBean bean)
			throws InvalidCalcException {
		// This overload always calculates.
		RunCalc(sessionId, sApp, sDb, bean, true);
	}

	@Override
	public void RunCalc(int sessionId, String sApp, String sDb, String sCalcScript)
			throws InvalidCalcException {
		// This overload always calculates, with no ASO bean.
		RunCalc(sessionId, sApp, sDb, sCalcScript, null, true);
	}

	@Override
	public void RunCalcFile(int sessionId, String sApp, String sDb, String sCalcScript)
			throws InvalidCalcException {
		logger.entering(sessionId, sApp, sDb, sCalcScript);

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		if (sApp == null || sDb == null || sCalcScript == null) {
			throw new IllegalArgumentException();
		}

		try {
			hspOLAP.runCalcFile(sApp, sDb, sCalcScript);

			// Post to audit
			{
				Auditor auditor = hspAuditDB.getAuditor();
				AuditManager auditManager = hspAuditDB.getAuditManager();

				// Unlike RunCalc, this record uses the script name as both object name and value,
				// with type "Name" instead of "Text".
				if (auditManager.getAuditBusinessRules(user)) {
					auditor
							.postAuditRecord(new HspAuditRecord(
									hspAuditDB.getAuditMsgs()
											.LABEL_ESSBASE_CALC_SCRIPT,
									sCalcScript,
									sDb,
									DefaultAuditManager
											.getAuditedUserName(hspJS,
													user, sessionId),
									System.currentTimeMillis(), hspAuditDB
											.getAuditMsgs().LABEL_EXECUTE,
									"Name", null, sCalcScript));
				}
			}
		}
		catch (HspOlapException e) {
			InvalidCalcException x = new InvalidCalcException(e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
	}

	// =====================================
	// OTL
	// =====================================

	@Override
	public String[] executeQuery(String appName, String cubeName, String fieldSelection,
			String mbrSelection) throws HspOlapException {
		return hspOLAP.EssOtlQueryMembersEx(appName, cubeName, fieldSelection, mbrSelection);
	}

	/*
	 * Runs a dry run data export calc for the passed fixMembers and excludeMembers
	 * and returns the number of data blocks read from the export data file. When
	 * the block count can not be obtained, it returns -1.
	 */
	@Override
	public long getNumberOfBlocksDataWillBeExportedFrom(String fixMembers,
			String excludeMembers, String colHeader, String cubeName, long dryRunTimeout,
			int sessionId) throws Exception {
		String[] clientFileNames = null;
		// The result stays -1 unless exactly one client export file is returned.
		long numBlocks = -1;

		try {

			// create export script
			HspEssbaseDataExporter dataExporter = new HspEssbaseDataExporter(
					hspJS, cubeName, sessionId);
			String expScript = dataExporter
					.generateExportScript(
							fixMembers,
							excludeMembers,
							colHeader,
							true,
							dryRunTimeout);
			if (logger.isLogFinestEnabled()) {
				logger.finest("Export Script: \n {0}", expScript);
			}

			// run export script
			hspOLAP.runCalc(hspJS.getAppName(), cubeName, expScript, true);

			String exportFile = dataExporter.getFileName();
			logger.finest("Server Export file: {0}", exportFile);

			// get client file names
			clientFileNames = hspOLAP.getClientDataFileNames(hspJS.getAppName(),
					cubeName, exportFile);

			// retrieve block count
			if (clientFileNames != null && clientFileNames.length == 1) {
				logger.finest("Client export file(s): {0}",
						HspUtils.toString(clientFileNames[0]));

				numBlocks = HspCubeLinkGovernor
						.getNumberOfBlocksInfo(clientFileNames[0])
						.getVal1();
			}

		}
		catch (HspOlapException e) {
			InvalidCalcException x = new InvalidCalcException(e);
			logger.throwing(x);
			throw x;
		}
		finally {
			// All client files are deleted even when the count was not read, for example when
			// several files were returned. The result of delete is ignored.
			if (clientFileNames != null) {
				for (String clientFileName : clientFileNames) {
					File tempFileObject = new File(clientFileName);
					tempFileObject.delete();
				}
			}
		}

		return numBlocks;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean runCalcScript(int sessionId, HspFormCalc calc, HBRParam[] param) throws InvalidCalcException {
		return runCalcScript(sessionId, calc, param, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean runCalcScript(int sessionId, HspFormCalc calc, HBRParam[] param, boolean runAsynchronously) throws InvalidCalcException {
		logger.entering(sessionId, calc, param, runAsynchronously);
		boolean result = false;

		if (calc != null) {
			
			// Type 3 calcs run as a calc file named by the calc. All others go through runHBRRule.
			// A null calc returns false.
			if (calc.getCalcType() == 3) {
				String cubeName = hspDEDB.getCubeNameByPlanType(calc.getPlanType());
				if (cubeName == null) {
					throw new IllegalArgumentException("Unknown plan type: "
							+ calc.getPlanType());
				}
				
				RunCalcFile(sessionId, hspJS.getAppName(), cubeName, calc.getCalcName());
				result = true;
			}
			else {

				try {
					runHBRRule(calc, calc.getPlanType(), param, sessionId, runAsynchronously); 
					result = true;
				}
				catch (HspRuntimeException hre) {
					logger.throwing(hre);
					throw hre;
				}
				catch (Exception e) {
					logger.throwing(e);

					// Only an InvalidCalcException wrapping a non generic
					// EssbaseException is rethrown; other failures yield false.
					if (e instanceof InvalidCalcException) {
						InvalidCalcException excp = (InvalidCalcException) e;
						if (excp.getInnerException() != null &&
								excp.getInnerException() instanceof EssbaseException &&
								!((EssbaseException) excp.getInnerException()).isGeneric()) {
							throw (InvalidCalcException) e;
						}
					}
					
					result = false;
				}
			}
		}

		logger.exiting();
		return result;
	}

	@Override
	public void runHBRRule(HspFormCalc rule, int planType, HBRParam[] rtps, int sessionId)
	throws Exception
	{
		// Without an explicit flag the rule runs asynchronously.
		this.runHBRRule(rule, planType, rtps, sessionId, true);
	}

	@Override
	public void runHBRRule(HspFormCalc rule, int planType, HBRParam[] rtps,
			int sessionId, boolean runAsynchronously)
	throws Exception
	{
		this.rulesMgr.runRule(rule, planType, rtps, sessionId, runAsynchronously);
	}

	@Override
	public boolean isObjectLaunchable(int sessionId, String objName, int objType, String location, String planType)
	{
		return this.rulesMgr.isObjectLaunchable(sessionId, objName, objType, location, planType);
	}

	public void runFormCalc(HspFormGrid formGrid, String name, int sessionId)
		throws InvalidCalcException
	{
		logger.entering(formGrid.getFormName(), name, sessionId);
		String calcScript;
		// The name must be exactly "DEFAULT" or "CURRENCY" (case-sensitive). Any other name throws
		// InvalidCalcException before a script is built or run, and a null name throws
		// NullPointerException.
		if (name.equals("DEFAULT"))
		{
			calcScript = formGrid.GenerateCalcScript(hspDEDB);

		}
		else if (name.equals("CURRENCY"))
		{
			// Generate a new Currency Conversion calc script from scratch.
			Vector<HspCurrency> currencies = hspCurDB.getSelectedCurrencies(sessionId);
			HspMember localCurrency = hspCurDB.getLocalCurrency();
			Vector formScenarios = formGrid.GetScenarios();
			Vector<HspScenarioTP> hspScenarioTPs = new Vector<HspScenarioTP>();

			Vector<HspYear> years = hspCalDB.getYears(sessionId);
			Vector<HspTimePeriod> BTPs = hspCalDB.GetBTPCollection(sessionId);

			// One HspScenarioTP per scenario on the form, in form order, each built from the same
			// years and base time periods. Every entry in the scenario list must be an
			// HspFormCell.
			for(int i=0; i< formScenarios.size();i++)
			{
				HspFormCell hspFormCell = (HspFormCell)formScenarios.elementAt(i);
				HspScenario hspScenario = hspPMDB.getScenario(hspFormCell.getMbrId());
				hspScenarioTPs.addElement(new HspScenarioTP(years, BTPs, hspScenario));
			}
			Vector<HspDimension> dimensions =
				hspDEDB.getBaseDimensions(
						hspDEDB.getCube(formGrid.getCubeName()).getPlanType(), sessionId);
			// The local currency's object name is the conversion base, and the dimensions are the
			// base dimensions of the form cube's plan type.
			calcScript = formGrid.GenerateCurConvScript(
					localCurrency.getObjectName(), hspScenarioTPs, dimensions,
					currencies, false);
		}
		else
		{
			throw new InvalidCalcException(name);
		}
		RunCalc(sessionId, formGrid.getAppName(), formGrid.getCubeName(), calcScript);
		logger.exiting();
	}
	private static boolean isSpecificEssbaseException(Throwable detail, int errorCode)
	{
		boolean isSpecificEssbaseException = false;
		// A null throwable or a null message is never treated as a match.
		if (detail != null)
		{
			String message = detail.getMessage();
			// A code matches only in its bracketed form, so errorCode 1012 matches a message
			// containing "[1012]" but not a bare "1012", and code 101 does not match "[1012]".
			if ((message != null) && (message.indexOf("[" + errorCode + "]") >= 0))
			{
				isSpecificEssbaseException = true;
			}
		}
		return isSpecificEssbaseException;
	}
	@Override
	public void calcScriptChanged(int sessionId)
	{
		logger.entering(sessionId);
		// The event targets HspCalcScriptInfo objects. Without a known user the event carries no
		// USER entry, so the listeners get no user to flush caches for.
		HspChangeEvent flushUserCalcScriptsEvent =
			new HspChangeEvent(
					HspCalcScriptInfo.class, null, 2, true);
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		if (user != null)
		{
			// Tells listeners whose user caches are to be flushed.
			flushUserCalcScriptsEvent.getExtraInfoMap(true).put("USER", user);
		}
		hspChangeEventNotifier.fireChangeEvent(flushUserCalcScriptsEvent);
		logger.exiting();
	}

	/** Lists the names of the calc scripts for the given Plan Type. */
	@Override
	public String[] getCalcList(int iPlanType, int sessionId) throws HspOlapException
	{
		logger.entering(iPlanType, sessionId);
		int userId = hspStateMgr.getUserId(sessionId);
		HspCube cube = hspDEDB.getCubeByPlanType(iPlanType);
		// A missing cube or a cube of type 135 or 136 yields null, not an empty array, so callers
		// must handle null.
		if ((cube == null) ||
			(cube.getType() == HspConstants.REPORTING_CUBE) ||
				(cube.getType() == HspConstants.ASO_CUBE))
		{
			// No calc scripts are listed for these cube types.
			return null;
		}
		HspUser user = hspSecDB.getUser(userId);
		if (user == null)
		{
			// Without a known user there is no per-user cache to read, so this fails instead of
			// returning an empty list.
			throw new IllegalArgumentException("Unknown user to list calc scripts for.");
		}
		String[] calcList = null;
		// The cache is split per user first, then keyed by plan type, so each user sees only the
		// scripts cached for that user. A null lookup result leaves calcList null.
		Vector calcInfos =
			(Vector)
			calcScriptInfoCache.
						getSubCache(
								new Object[] { hspSecDB.getUser(hspStateMgr.getUserId(sessionId)) }).
							     getObjects(keyDef, keyDef.createKeyFromPlanType(iPlanType));
		if (calcInfos != null)
		{
			calcList = new String[calcInfos.size()];
			for (int i = 0; i < calcInfos.size(); i++)
			{
				calcList[i] = ((HspCalcScriptInfo) calcInfos.get(i)).getName();
			}
		}
		logger.exiting();
		return calcList;
	}
	
	/** 
	 * This method returns all the business rule objects.
	 * (This includes rule and sequence objects.)
	 *
	 * @param sessionId
	 *            The id for the current session/login.
	 * @return a map of business rules combo box. key is the business rule name and value is the business rule object
	 */
	@Override
	public Map getAllBusinessRuleObjects(int sessionId) throws Exception
	{
		hspStateMgr.verify(sessionId);

		return this.rulesMgr.getAllBusinessRuleObjects(sessionId);
	}

	@Override
	public Map getAllBusinessRuleObjects(boolean returnBeans, int sessionId) throws Exception
	{
		hspStateMgr.verify(sessionId);

		return this.rulesMgr.getAllBusinessRuleObjects(returnBeans, sessionId);
	}
	
	/** 
	 * This method returns the business rules in the given folder.
	 *
	 * @param sessionId
	 *            The id for the current session/login.
	 * @param folderId
	 *            The id of the folder.
	 * @return a vector of the business rules
	 */
	@Override
	public Vector getRules(int sessionId,int folderId) throws Exception
	{
		hspStateMgr.verify(sessionId);

		return this.rulesMgr.getRules(sessionId,folderId);
	}
	
	/** 
	 * This method moves a business rule object to a new parent folder.
	 *
	 * @param sessionId
	 *            The id for the current session/login.
	 * @param objectId
	 *            The id of the object to move.
	 * @param newParentFolder
	 *            The folder to move the object to.
	 */
	@Override
	public void moveRule(int sessionId, int objectId, HspFolder newParentFolder) throws Exception
	{
		hspStateMgr.verify(sessionId);
		this.rulesMgr.moveRule(sessionId, objectId, newParentFolder);
	}

	@Override
	public Map getBusinessRuleObjectDependencies(Map selectedObjs, int sessionId)
	throws Exception
	{
		hspStateMgr.verify(sessionId);
		return this.rulesMgr.getBusinessRuleObjectDependencies(selectedObjs);
	}
	
	@Override
	public String exportSelectedBusinessRuleObjects(Map selectedObjs, int sessionId)
		throws BusinessRulesExportFailedException, Exception
	{
		hspStateMgr.verify(sessionId);
		return this.rulesMgr.exportSelectedBusinessRuleObjects(selectedObjs);
		
	}

	/**
	 * This method imports a set of business rule objects into the HSP
	 * business rules repository.
	 * 
	 * @param importXML The XML containing the details of the selected
	 * business rule objects for import.
	 * @param sessionId The id for the current session/login.
	 * @throws BusinessRulesImportFailedException
	 */
	@Override
	public void importSelectedBusinessRuleObjects(String importXML, int sessionId)
		throws BusinessRulesImportFailedException, Exception
	{
		hspStateMgr.verify(sessionId);
		this.rulesMgr.importSelectedBusinessRuleObjects(importXML, sessionId);
	}
	
	/**
	 * This method retrieves the named variable for a given rule.
	 * 
	 * @param iPlanType The Plan Type.
	 * @param sessionId The session id.
	 * @param varName  The name of the variable to retrieve.
	 * @param ruleName The name of the rule in which the variable is used.
	 * 
	 * @return the variable as an object.
	 */
	@Override
	public Object getVariable(int iPlanType, int sessionId, String varName, String ruleName)
	{
		hspStateMgr.verify(sessionId);
		return this.rulesMgr.getVariable(iPlanType, sessionId, varName, ruleName);
	}
	
	/** 
	 * This method retrieves the rule object representing the named rule in the
	 * given plantype.
	 * 
	 * @param iPlanType The Plan Type.
	 * @param sessionId The session id.
	 * @param name  The name of the rule.
	 * 
	 * @return the rule as an object.
	 */
	@Override
	public Object getRule(int iPlanType, int sessionId, String name)
	{
		hspStateMgr.verify(sessionId);
		
		return this.rulesMgr.getRule(iPlanType, sessionId, name);
	}

	/** 
	 * This method retrieves the rule object representing the named sequence.
	 * 
	 * @param sessionId The session id.
	 * @param name  The name of the sequence.
	 * 
	 * @return the sequence as an object.
	 */
	@Override
	public Object getSequence(int sessionId, String name)
	{
		hspStateMgr.verify(sessionId);
		
		return this.rulesMgr.getSequence(sessionId, name);
	}
	
	@Override
	public HspFormCalc[] getEssbaseCalcList(int planType, int sessionId) throws HspRuntimeException
	{
		logger.entering(planType, sessionId);
		String[] calcList = new String[0];
		ArrayList<HspFormCalc> formCalcList = new ArrayList<HspFormCalc>();
		HspFormCalc[] formCalcs = new HspFormCalc[0];
		try
		{
			calcList = getCalcList(planType, sessionId);
			// A null list from getCalcList leaves the result as a zero-length array, so this
			// method never returns null.
			for (int i=0; (calcList != null) && (i < calcList.length); i++)
			{
				HspFormCalc calc = new HspFormCalc();
				calc.setCalcName(calcList[i]);
				// Each listed script becomes a calc of type 3 that does not run on save, for the
				// given plan type.
				calc.setCalcType(3);
				calc.setPlanType(planType);
				calc.setRunOnSave(0);
				formCalcList.add(calc);
				formCalcs = formCalcList.toArray(formCalcs);
			}
		}
		catch (Exception e)
		{
			HspRuntimeException x = new HspRuntimeException("MSG_ERROR_FETCHING_CALC", e);
			logger.throwing(x);
			throw x;
		}

		logger.exiting();
		return formCalcs;
	}

	/** 
	 * This method returns the details of all Business Rules objects
	 * for the given plan type.
	 *
	 * @param iPlanType
	 *            The plan type.
	 * @param sessionId
	 *            The id for the current session/login.
	 *            
	 * @return HspFormCalc[] Array of business rules attributes.
	 */
	@Override
	public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId) throws HspOlapException
	{
		return this.rulesMgr.getAllCalcList(iPlanType, sessionId);
	}
	
	/** 
	 * This method returns the details of all Business Rules objects
	 * for the given plan type.
	 *
	 * @param iPlanType
	 *            The plan type.
	 * @param sessionId
	 *            The id for the current session/login.
	 * @param includeNonLauncheable
	 *            Whether objects that cannot be launched are included.
	 *            
	 * @return HspFormCalc[] Array of business rules attributes.
	 */
	@Override
	public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId, boolean includeNonLauncheable) throws HspOlapException
	{
		return this.rulesMgr.getAllCalcList(iPlanType, sessionId, includeNonLauncheable);
	}
	/** 
	 * This method returns the children of the named sequence.
	 *
	 * @param seqName The name of the sequence.
	 * @param location The location in which the sequence is used.
	 * @param sessionId The session id.
	 * 
	 * @return a list of the rule objects called by this sequence object.
	 */
	@Override
	public Vector getSequenceChildren(String seqName, String location, int sessionId)
	throws Exception
	{
		return this.rulesMgr.getSequenceChildren(seqName, location, sessionId);
	}
	
	@Override
	public HBRParam[] getRTPs(String ruleName, int iPlanType, int sessionId)
	throws Exception
	{
		return this.rulesMgr.getRTPs(ruleName, iPlanType, sessionId);
	}
	
    public HBRParam[] getSequenceRTPs(String seqName, int iPlanType, int sessionId)
    throws Exception
	{
		return this.rulesMgr.getSequenceRTPs(seqName, iPlanType, sessionId);
	}

	public HBRParam[] getRTPs(HspFormCalc calc, int sessionId)
	throws Exception
	{
		logger.entering(calc, sessionId);
		HBRParam[] rtps = null;
		if (calc != null)
		{
			// Type 0 is looked up as a rule and type 2 as a sequence. Any other type, or a null
			// calc, yields null. This overload uses the calc's own plan type.
			if (calc.getCalcType() == 0)
			{
				rtps = getRTPs(calc.getName(), calc.getPlanType(), sessionId);
			}
			else if (calc.getCalcType() == 2)
			{
				rtps = getSequenceRTPs(calc.getName(), calc.getPlanType(), sessionId);
			}
		}
		logger.exiting();
		return rtps;
	}

	@Override
	public HBRParam[] getRTPs(HspFormCalc calc, int planType, int sessionId)
	throws Exception
	{
		logger.entering(calc, planType, sessionId);
		HBRParam[] rtps = null;
		if (calc != null)
		{
			// Same dispatch as above, but the plan type passed in overrides the one stored on the
			// calc.
			if (calc.getCalcType() == 0)
			{
				rtps = getRTPs(calc.getName(), planType, sessionId);
			}
			else if (calc.getCalcType() == 2)
			{
				rtps = getSequenceRTPs(calc.getName(), planType, sessionId);
			}
		}
		logger.exiting();
		return rtps;
	}
	
	@Override
	public String migrateHBR(String xmlDoc, int sessionId) throws Exception
	{
		return this.rulesMgr.migrateHBR(xmlDoc, sessionId);
	}
	
	@Override
	public String getHBRRepos(int sessionId) throws IllegalStateException
	{
		return this.rulesMgr.getRepos(sessionId);
	}
	
	/**
	 * Retrieves a list of names of all business rules smart lists.
	 * 
	 * @param sessionId Session Id
	 */	
	@Override
	public String[] getHbrSmartLists(int sessionId) {
		return this.rulesMgr.getSmartLists(sessionId);
	}
	
	/**
	 * Validate run on save calcs.
	 * @param runOnSaveCalcs
	 * @param formId
	 * @param sessionId
	 * @throws InvalidCalcException
	 */
	@Override
	public void validateRunOnSaveCalcs(List runOnSaveCalcs, int formId, int sessionId) throws InvalidCalcException
	{
		logger.entering(runOnSaveCalcs, formId, sessionId);
		// Don't validate if form calcs are filtered
		if (!filterFormCalc)
		{
			if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0)
			{
				Vector formCalcs = new Vector();
				Set<String> filteredFormCalcs = new HashSet<String>();
				try
				{
					// If fetching the filtered calcs fails, the warning is logged and the name set
					// stays empty, so every non-null run-on-save calc not of type 3 then fails
					// validation.
					formCalcs = getFilteredFormCalcs(formId, sessionId);
				}
				catch (Exception e)
				{
					logger.warn("HSP-04004", e, new Object[0]);
				}
				for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
				{
					HspFormCalc formcalc = (HspFormCalc)formCalcs.elementAt(loop1);
					if (formcalc != null)
					{
						filteredFormCalcs.add(formcalc.getName());
					}
				}
				for (int loop2 = 0; loop2 < runOnSaveCalcs.size(); loop2++)
				{
					HspFormCalc formcalc = (HspFormCalc)runOnSaveCalcs.get(loop2);
					// Calcs of type 3, the type getEssbaseCalcList gives its entries, are never
					// checked against the filtered list.
					if (formcalc != null && formcalc.getCalcType() != 3)
					{
						// Access is decided by name alone, so any filtered calc with the same name
						// lets this calc pass, whatever its id or plan type. The first calc not
						// found stops validation with an exception.
						if (filteredFormCalcs.contains(formcalc.getName()) == false)
						{
							// Invalid case
							InvalidCalcException x = new InvalidCalcException("MSG_INACCESSIBLE_SAVE_CALC", formcalc.getName());
							logger.throwing(x);
							throw x;
						}
					}
				}
			}
		}
		logger.exiting();
	}

	@Override
	public void validateRunOnSaveCalcs(List runOnSaveCalcs, HspCompositeGrid compositeGrid, int sessionId) throws
		InvalidCalcException
	{
		logger.entering();
		// Don't validate if form calcs are filtered
		if (!filterFormCalc)
		{
			if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0)
			{
				Vector<HspFormCalc> formCalcs = new Vector<HspFormCalc>();
				Set<String> filteredFormCalcs = new HashSet<String>();
				try
				{
					// Same rule as the form-id overload, but the allowed names come from the
					// composite grid's filtered calcs.
					formCalcs = getFilteredFormCalcs(compositeGrid, false, false, sessionId);
				}
				catch (Exception e)
				{
					logger.warn("HSP-08000", e, new Object[0]);
				}
				for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
				{
					HspFormCalc formcalc = formCalcs.elementAt(loop1);
					if (formcalc != null)
					{
						filteredFormCalcs.add(formcalc.getName());
					}
				}
				for (int loop2 = 0; loop2 < runOnSaveCalcs.size(); loop2++)
				{
					HspFormCalc formcalc = (HspFormCalc)runOnSaveCalcs.get(loop2);
					if (formcalc != null && formcalc.getCalcType() != 3)
					{
						if (filteredFormCalcs.contains(formcalc.getName()) == false)
						{
							// Invalid case
							InvalidCalcException x = new InvalidCalcException("MSG_INACCESSIBLE_SAVE_CALC", formcalc.getName());
							logger.throwing(x);
							throw x;
						}
					}
				}
			}
		}
		logger.exiting();
	}
	
	/**
	 * Return a list of run on save calcs associated with the form.
	 * When form calcs are filtered, only those calcs which the user can
	 * view are included.
	 * @param formId
	 * @param sessionId
	 * @return list
	 * 
	 */
	@Override
	public List<HspFormCalc> getRunOnSaveCalcs(int formId, int sessionId)
	{
		logger.entering(formId, sessionId);
		ArrayList<HspFormCalc> runonsavecalcs = new ArrayList<HspFormCalc>();
		Vector formCalcs = new Vector();
		try
		{	
			if(filterFormCalc)
			{ 
				formCalcs = getFilteredFormCalcs(formId, sessionId);
			}
			else
			{
				formCalcs = getFormCalcs(formId, sessionId);
			}
		}
		catch (Exception e)
		{
			logger.warn("HSP-08000", e, new Object[0]);
		}

		for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
		{
			HspFormCalc formcalc = (HspFormCalc)formCalcs.elementAt(loop1);
			// Only calcs whose run-on-save value is exactly 1 are returned, and null entries are
			// skipped.
			if ((formcalc != null) &&
					(formcalc.getRunOnSave() == 1))
			{
				// Only type 0 calcs are looked up as rules. The pre-processing flag is copied only
				// when the rule is an HspCalcMgrRule, and it is set on the calc object taken from
				// the form calc list.
				if(formcalc.getCalcType() == 0)
				{
					Object ruleObj = getRule(formcalc.getPlanType(), sessionId, formcalc.getCalcName());
					if(ruleObj != null && ruleObj instanceof HspCalcMgrRule)
					{
						formcalc.setPreProcessingEnabled(((HspCalcMgrRule)ruleObj).isPreProcessingEnabled());
					}
				}
				runonsavecalcs.add(formcalc);
			}
		}
		logger.exiting();
		return runonsavecalcs;
	}

	/**
	 * Return a list of run on load calcs associated with the form. When form
	 * calcs are filtered, only those which the user has access to view are included.
	 * @param formId
	 * @param sessionId
	 * @return list
	 * 
	 */
	@Override
	public List<HspFormCalc> getRunOnLoadCalcs(int formId, int sessionId)
	{
		logger.entering(formId, sessionId);
		ArrayList<HspFormCalc> runonloadcalcs = new ArrayList<HspFormCalc>();
		Vector formCalcs = new Vector();
		try
		{
			if(filterFormCalc)
			{
				formCalcs = getFilteredFormCalcs(formId, sessionId);
			}
			else 
			{
				formCalcs = getFormCalcs(formId, sessionId);
			}
		}
		catch (Exception e)
		{
			logger.warn("HSP-08000", e, new Object[0]);
		}

		for (int loop1 = 0; loop1 < formCalcs.size(); loop1++)
		{
			HspFormCalc formcalc = (HspFormCalc)formCalcs.elementAt(loop1);
			// Only calcs whose run-on-load value is exactly 1 are returned.
			if ((formcalc != null) &&
					(formcalc.getRunOnLoad() == 1))
			{
				runonloadcalcs.add(formcalc);
			}
		}
		logger.exiting();
		return runonloadcalcs;
	}

	/**
	 * Get all the spread patterns available.
	 * 
	 * @param sessionId Session Id
	 * @return vector collection of {@link HspSpreadPattern} 
	 */
	@Override
	public Vector<HspSpreadPattern> getSpreadPatterns(int sessionId)
	{
		hspStateMgr.verify(sessionId);
		// Returns the full cache without filtering; only this method of the three lookups verifies
		// the session.
		return spreadPatternCache.getUnfilteredCache();
	}
	/**
	 * Get the spread pattern.
	 * 
	 * @param id id of the spread pattern
	 */
	@Override
	public HspSpreadPattern getSpreadPattern(int id)
	{
		return spreadPatternCache.getObject(id);
	}
	/**
	 * Get the spread pattern.
	 * 
	 * @param name name of the spread pattern
	 */
	@Override
	public HspSpreadPattern getSpreadPattern(String name)
	{
		return spreadPatternCache.getObject(name);
	}
	/**
	 * Saves the new and changed spread patterns
	 * 
	 * @param sps array of {@link HspSpreadPattern}
	 */
	@Override
	public void saveNewAndChangedSpreadPattern(HspSpreadPattern[] sps, int sessionId) throws Exception
	{
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(
				sessionId));
		// The action set runs as the session's user, and nothing is saved until doActions is
		// called.
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspSpreadPatternAction(),4,sps);
		actionSet.doActions();
	}
	
	@Override
	public void runMassAllocation(int planType, Vector cellCoords,
			double targetValue, HspSpreadPattern spreadPattern, int sessionId)
		throws Exception
	{
		logger.entering();
		// The session is verified before any script is generated.
		hspStateMgr.verify(sessionId);
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		boolean multiCurrency = hspJS.getSystemCfg().isMultiCurrency();
		HspAllocationByPatternScriptGenerator gen =
			new HspAllocationByPatternScriptGenerator(hspDEDB, planType,
					multiCurrency, spreadPattern);

		gen.setCellCoords(cellCoords);
		gen.generateScript(out, targetValue, true);
		// Flushing before reading the StringWriter ensures every buffered line of the generated
		// script is in calcScript.
		out.flush();
		String calcScript = sw.toString();
		out.close();
		logger.finer("Running Mass Allocation Script: {0}", calcScript);
		runCalc(calcScript, planType, sessionId);
		logger.exiting();
	}

	@Override
	public void runMassAllocation(int planType, Vector cellCoords,
			double targetValue, Vector patternPov, int sessionId)
		throws Exception
	{
		logger.entering();
		hspStateMgr.verify(sessionId);
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);

		boolean multiCurrency = hspJS.getSystemCfg().isMultiCurrency();
		HspAllocationByDataScriptGenerator gen =
			new HspAllocationByDataScriptGenerator(hspDEDB, planType, multiCurrency);

		// This variant spreads by the data at patternPov instead of by a stored spread pattern.
		gen.setCellCoords(cellCoords, patternPov);
		gen.generateScript(out, targetValue, true);
		out.flush();
		String calcScript = sw.toString();
		out.close();
		logger.finer("Running Mass Allocation Script: {0}", calcScript);
		runCalc(calcScript, planType, sessionId);
		logger.exiting();
	}

	/**
	 * Gets the business rule with the Rule Id provided that is attached to a form.
	 * If formId is not -1 and names a form that is not a composite form, the
	 * rule is looked up in that form's definition.  Otherwise, if cGrid is given,
	 * the rule is looked up among the filtered calcs of the grid.  Null is
	 * returned if no such rule is found.
	 *
	 * @param ruleId
	 * @param formId
	 * @param cGrid
	 * @param sessionId
	 * @return a form calc that is a calc attribute defined for the form
	 */
	@Override
	public HspFormCalc getFormCalc(int ruleId, int formId, HspCompositeGrid cGrid, int sessionId)
	{
		logger.entering();
		// A form id of -1 or a composite form sends the lookup to the composite grid. A plain form
		// without a definition returns null without consulting cGrid.
		if ((formId != -1) && (isCompositeForm(formId, sessionId) == false))
		{
			HspFormDef formDef = getFormDef(formId, sessionId);
			if (formDef != null)
			{
				return formDef.getBusinessRule(ruleId);
			}
		}
		else if (cGrid != null)
		{
			try
			{
				Vector<HspFormCalc> formCalcs =
					getFilteredFormCalcs(cGrid, false, false, sessionId);
				if (formCalcs != null)
				{
					for (int c = 0; c < formCalcs.size(); c++)
					{
						HspFormCalc calc = formCalcs.elementAt(c);
						// The first calc with a matching id wins, and null entries are skipped.
						if ((calc != null) && (calc.getCalcId() == ruleId))
						{
							return calc;
						}
					}
				}
			}
			catch (Exception e)
			{
				logger.warn("HSP-08000", e, new Object[0]);
			}
		}
		logger.exiting();
		return null;
	}

/**
  Gets the form calc with the given rule name. For a plain form it is taken from
  the form definition, otherwise from the filtered calcs of the composite grid.

  @param ruleName the rule name
  @param formId the formId
  @param cGrid the composite grid
  @param sessionId the sessionId

  @return formCalc with the given rule name, or null
  @see com.brinera.planning.sql.HspFormCalc
 */
@Override
public HspFormCalc getFormCalc(String ruleName, int formId, HspCompositeGrid cGrid, int sessionId) {
    logger.entering();
    // A form id of -1 or a composite form falls through to the grid, whose calcs come from the
    // filtered path; a plain form reads its definition directly.
    if (formId != -1 && !isCompositeForm(formId, sessionId)) {
        HspFormDef def = getFormDef(formId, sessionId);
        if (def != null) {
            return def.getBusinessRule(ruleName);
        }
    } else if (cGrid != null) {
        try {
            // Both throw flags are false, so unmatched calcs are dropped rather than raising
            // InvalidCalcException.
            Vector<HspFormCalc> scripts = getFilteredFormCalcs(cGrid, false, false, sessionId);
            if (scripts != null) {
                for (int c = 0; c < scripts.size(); c++) {
                    HspFormCalc calc = scripts.elementAt(c);
                    if (calc != null && calc.getCalcName().equals(ruleName))
                        return calc;
                }
            }
        } catch (Exception e) {
            // The catch is broad, so the RuntimeException raised for a null cube is also logged
            // here and null is returned.
            logger.warn("HSP-08000", e);
        }
    }
    logger.exiting();
    return null;
}


/**
 * With unroll false, valid COMPONENT_ markers stay in the result instead of being replaced by
 * component calcs.
 */
public Vector<HspFormCalc> getFormCalcs(int iFormId, boolean unroll,
        int sessionId) {
    logger.entering();
    Vector<HspFormCalc> scripts;
    if (isCompositeForm(iFormId, sessionId)) {
        scripts = getFormCalcsForComposite(iFormId, unroll, sessionId);
    } else {
        // Cache key is the form id as a one-element string array; for form 42 the key is {"42"}.
        scripts = this.formCalcCache.getUnfilteredCache(new String[] {Integer.toString(iFormId)});
    }
    logger.exiting();
    return scripts;
}

/**
 * Returns all form calcs for the named form, unrolling the components of a composite form
 */
@Override
public Vector<HspFormCalc> getFormCalcs(String formName, int sessionId) {
        logger.entering();
        HspForm form = getForm(formName, sessionId);
        int formid = -1;
        if (form != null) {
                formid = form.getId();
        }
        // An unknown form name is passed on as form id -1.
        Vector<HspFormCalc> formCalcs = getFormCalcs(formid, true, sessionId);
        logger.exiting();

        return formCalcs;
}

/**
 * Returns all form calcs for the form and, for a composite form, unrolls the components
 */
@Override
public Vector<HspFormCalc> getFormCalcs(int formId, int sessionId) {
        return getFormCalcs(formId, true, sessionId);
}

@Override
public Vector<HspFormCalc> getFormCalcsForComposite(int iFormId, boolean unroll,
        int iSessionId) {
    logger.entering();
    // scriptVector is edited in place below: markers are removed and component calcs inserted.
    Vector<HspFormCalc> scriptVector = formCalcCache
            .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
    HspCompositeForm i_forminfo = getCompositeFormInternal(iFormId, iSessionId);
    if (scriptVector != null && i_forminfo != null) {
        for (int i = 0; i < scriptVector.size(); i++) {
            HspFormCalc tempObj = scriptVector.elementAt(i);
            if (tempObj != null) {
                String var = tempObj.getCalcName();
                if (var.startsWith("COMPONENT_")) {

                    // component index follows the "COMPONENT_" prefix
                    var = var.substring(10);

                    int comp_index = HspCSM.getIntegerFromString(var, -1);
                    // Markers whose index is negative or not below the number of components are
                    // dropped even when unroll is false; only valid markers survive a non-unrolled
                    // call.
                    if ((comp_index < 0)
                            || (comp_index >= i_forminfo
                                    .getNumberComponents())){
                        scriptVector.remove(i);
                        // Stepping back makes the next iteration read the element that shifted
                        // into slot i after the removal.
                        --i;
                    }
                    else if (unroll) {
                        scriptVector.remove(i);
                        --i;
                        if (comp_index >= 0) {
                            int tempForm = i_forminfo
                                    .getComponentId(comp_index);

                            // The two-argument overload unrolls, so a component that is itself
                            // composite is expanded recursively before its calcs are spliced in.
                            Vector<HspFormCalc> tempScriptVector = getFormCalcs(
                                    tempForm, iSessionId);
                            if (tempScriptVector != null) {
                                // After the --i above, i + 1 is the marker's old slot, so the
                                // component's calcs take its place in order. For example, with a
                                // marker at index 3 and a component returning 4 calcs, they fill
                                // indexes 3 to 6, i becomes 6 and the loop resumes at 7, so nested
                                // entries are not examined twice.
                                scriptVector.addAll(i + 1,
                                        tempScriptVector);
                                i = i + tempScriptVector.size();
                            }
                        }
                    }
                }
            }
        }
        if (scriptVector != null) {
            // Removes later duplicates with the same name and plan type, keeping the first
            // occurrence. DEFAULT, CURRENCY and COMPONENT_ entries are exempt, so their repeats
            // are kept. The size() - 1 bound means an empty or one-element vector skips this pass.
            for (int i=0; i<scriptVector.size()-1; i++) {
                HspFormCalc tempi = scriptVector.elementAt(i);
                if (!tempi.getCalcName().equals("DEFAULT")
                        && !tempi.getCalcName().equals("CURRENCY")
                        && !(tempi.getCalcName().startsWith("COMPONENT_")) ) {
                    for (int j=i+1; j<scriptVector.size(); j++) {
                        HspFormCalc tempj = scriptVector.elementAt(j);
                        if (tempi.getCalcName().equals(tempj.getCalcName())
                                && tempi.getPlanType() == tempj.getPlanType()) {
                            scriptVector.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }
    logger.exiting();
    return scriptVector;
}


/**
 * Returns all form calcs for the HspCompositeGrid.
 *
 * @param cGrid
 * @param throwAllErrors
 * @param throwRunOnSaveErrors
 * @param sessionId
 * @return
 */
@Override
public Vector<HspFormCalc> getFilteredFormCalcs(HspCompositeGrid cGrid, boolean throwAllErrors,
        boolean throwRunOnSaveErrors, int sessionId) throws InvalidCalcException {
    logger.entering();
    if (cGrid != null) {
        // The grid id is used as the form id when choosing the plain or composite path.
        int formId = cGrid.getId();
        if (!isCompositeForm(formId, sessionId))
            return getFilteredFormCalcs(formId, throwAllErrors, throwRunOnSaveErrors, sessionId);
        else
            return getFilteredFormCalcsForComposite(formId, throwAllErrors,
                                                    throwRunOnSaveErrors,
                                                    sessionId);
    }
    logger.exiting();
    return null;
}

/**
 * calcList is indexed by cube position, not by plan type: calcList[k] holds the calcs for
 * cubes.elementAt(k). It must have at least one row per cube once a type 3 calc is met, otherwise
 * indexing fails.
 */
public Vector<HspFormCalc> getFilteredFormCalcsForCompositeEx(int iFormId,
        boolean throwAllErrors, boolean throwRunOnSaveErrors,
        String[][] calcList, int iSessionId) throws InvalidCalcException {
    logger.entering();
    Vector<HspFormCalc> scriptVector = this.formCalcCache
            .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
    HspCompositeForm i_forminfo = getCompositeFormInternal(iFormId, iSessionId);
    if (scriptVector != null && i_forminfo != null) {
        // With no cube list nothing can be matched, so null is returned instead of a partial list.
        Vector<HspCube> cubes = this.hspDEDB.getCubes(iSessionId);
        if (cubes == null)
            return null;
        // pts maps cube position to plan type. uLoop, found by a linear search here, indexes every
        // per-plan-type array below.
        int[] pts = new int[cubes.size()];
        for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = cubes.elementAt(i);
            // A null cube aborts the whole call rather than being skipped.
            if (cube == null) {
                throw new RuntimeException(
                        "Null cube found in hspDEDB.getCubes() return Vector.");
            }
            pts[i] = cube.getPlanType();
        }
        // Per-call caches of rule and sequence details, one slot per cube position, filled on
        // first use.
        Map[] hbrRuleList = new Map[pts.length];
        Map[] hbrSequenceList = new Map[pts.length];
        for (int i = 0; i < scriptVector.size(); i++) {
            boolean matchFound = false;
            HspFormCalc tempObj = scriptVector.elementAt(i);
            if (tempObj != null) {
                String var = tempObj.getCalcName();
                if (var.startsWith("COMPONENT_")) {

                    // This will unroll the composite forms at RunTime.

                    // Remove this script from the vector
                    scriptVector.remove(i);
                    --i; // Reset the Vector index.

                    // Get the component form ID and get FormCalcs for the same.
                    var = var.substring(10);
                    int comp_index = HspCSM.getIntegerFromString(var, -1);
                    if (comp_index >= 0) {
                        int tempForm = i_forminfo.getComponentId(comp_index);
                        // Components are filtered by getFilteredFormCalcs, so the caller's
                        // calcList is not applied to component calcs.
                        Vector<HspFormCalc> tempScriptVector = getFilteredFormCalcs(
                                tempForm, throwAllErrors,
                                throwRunOnSaveErrors, iSessionId);
                        if (tempScriptVector != null) {
                            // Add all the FormCalcs to the Vector
                            scriptVector.addAll(i + 1, tempScriptVector);
                            i = i + tempScriptVector.size();
                            // This will ensure that the unrolled list
                            // is not
                            // process again in case of the component of
                            // a component
                        }
                    }
                } else {
                    // A plan type missing from the cube list leaves matchFound false, so the calc
                    // is dropped or causes a throw.
                    int pt = tempObj.getPlanType();
                    int uLoop = 0;
                    for (; uLoop < pts.length; uLoop++) {
                        if (pts[uLoop] == pt)
                            break;
                    }
                    if (uLoop < pts.length) {
                        // Types 0 and 1 are looked up in the rule map and type 2 in the sequence
                        // map, both by exact name. Type 3 is matched case-insensitively against
                        // the calc list. Any other type never matches and is treated as missing.
                        switch (tempObj.getCalcType()) {
                        case 0:
                        case 1:
                            if (hbrRuleList[uLoop] == null) {
                                // Fetched once per plan type per call and reused for later calcs
                                // of that plan type. A null result is not remembered, so the fetch
                                // repeats for each such calc.
                                hbrRuleList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, true);
                            }
                            if (hbrRuleList[uLoop] != null) {
                                String desc = (String) hbrRuleList[uLoop].get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 2:
                            if (hbrSequenceList[uLoop] == null)
                                hbrSequenceList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, false);
                            if (hbrSequenceList[uLoop] != null) {
                                String desc = (String) hbrSequenceList[uLoop]
                                        .get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 3:
                            if (calcList[uLoop] != null)
                                for (int z=0; z<calcList[uLoop].length; z++)
                                    if (var.equalsIgnoreCase(calcList[uLoop][z])) {
                                        matchFound = true;
                                        break;
                                    }
                            break;
                        }
                    }
                    // An unmatched calc throws only when throwAllErrors is set, or when
                    // throwRunOnSaveErrors is set and the calc runs on save. Otherwise it is
                    // silently removed. A throw abandons scriptVector partly edited.
                    if (!matchFound) {
                        logger.fine(
                                "Business Rule {0} assigned for the form {1} is not found."
                                + " Make sure the Business rule exists and user has access to it.",
                                var, i_forminfo.getName());
                        if (throwAllErrors
                                || (throwRunOnSaveErrors && tempObj
                                        .getRunOnSave() == 1)) {
                            InvalidCalcException x = new InvalidCalcException(
                                    "MSG_INVALID_CALC_MISSING", var);
                            logger.throwing(x);
                            throw x;
                        }
                        scriptVector.removeElementAt(i);
                        i--;
                    }
                }
            }
        }
        if (scriptVector != null) {
            for (int i=0; i<scriptVector.size()-1; i++) {
                HspFormCalc tempi = scriptVector.elementAt(i);
                // By this point every COMPONENT_ entry has been removed, whether expanded or not,
                // so only DEFAULT and CURRENCY need exempting from the duplicate pass.
                if (!tempi.getCalcName().equals("DEFAULT")
                        && !tempi.getCalcName().equals("CURRENCY")) {
                    for (int j=i+1; j<scriptVector.size(); j++) {
                        HspFormCalc tempj = scriptVector.elementAt(j);
                        if (tempi.getCalcName().equals(tempj.getCalcName())
                                && tempi.getPlanType() == tempj.getPlanType()) {
                            scriptVector.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }
    logger.exiting();
    return scriptVector;
}


public Vector<HspFormCalc> getFilteredFormCalcsForComposite(int iFormId,
        boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    logger.entering();

    Vector<HspFormCalc> scriptVector = this.formCalcCache
            .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
    HspCompositeForm i_forminfo = getCompositeFormInternal(iFormId, iSessionId);
    // Delegates with the cached vector and composite info. Either being null makes the result the
    // cached vector unchanged or null.
    scriptVector = getFilteredFormCalcsForComposite(iFormId, throwAllErrors,
            throwRunOnSaveErrors, iSessionId, scriptVector, i_forminfo);
    logger.exiting();
    return scriptVector;
}

private Vector<HspFormCalc> getFilteredFormCalcsForComposite(int iFormId,
        boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId,
        Vector<HspFormCalc> scriptVector, HspCompositeForm i_forminfo)
        throws InvalidCalcException {
    logger.entering();
    if (scriptVector != null && i_forminfo != null) {
        Vector<HspCube> cubes = this.hspDEDB.getCubes(iSessionId);
        if (cubes == null)
            return null;
        int[] pts = new int[cubes.size()];
        for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = cubes.elementAt(i);
            if (cube == null) {
                throw new RuntimeException(
                        "Null cube found in hspDEDB.getCubes() return Vector.");
            }
            pts[i] = cube.getPlanType();
        }
        // The calc list is loaded lazily per plan type. An HspOlapException is only logged and
        // leaves the row null, so type 3 calcs of that plan type go unmatched and the load is
        // retried for each of them.
        String[][] calcList = new String[pts.length][];
        Map[] hbrRuleList = new Map[pts.length];
        Map[] hbrSequenceList = new Map[pts.length];
        for (int i = 0; i < scriptVector.size(); i++) {
            boolean matchFound = false;
            HspFormCalc tempObj = scriptVector.elementAt(i);
            if (tempObj != null) {
                String var = tempObj.getCalcName();
                if (var.startsWith("COMPONENT_")) {

                    // This will unroll the composite forms at RunTime.

                    // Remove this script from the vector
                    scriptVector.remove(i);
                    --i; // Reset the Vector index.

                    // Get the component form ID and get FormCalcs for the same.
                    var = var.substring(10);
                    int comp_index = HspCSM.getIntegerFromString(var, -1);
                    if (comp_index >= 0) {
                        int tempForm = i_forminfo.getComponentId(comp_index);
                        Vector<HspFormCalc> tempScriptVector = getFilteredFormCalcs(
                                tempForm, throwAllErrors,
                                throwRunOnSaveErrors, iSessionId);
                        if (tempScriptVector != null) {
                            // Add all the FormCalcs to the Vector
                            scriptVector.addAll(i + 1, tempScriptVector);
                            i = i + tempScriptVector.size();
                            // This will ensure that the unrolled list
                            // is not
                            // process again in case of the component of
                            // a component
                        }
                    }
                } else {
                    int pt = tempObj.getPlanType();
                    int uLoop = 0;
                    for (; uLoop < pts.length; uLoop++) {
                        if (pts[uLoop] == pt)
                            break;
                    }
                    if (uLoop < pts.length) {
                        switch (tempObj.getCalcType()) {
                        case 0:
                        case 1:
                            if (hbrRuleList[uLoop] == null) {
                                hbrRuleList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, true);
                            }
                            if (hbrRuleList[uLoop] != null) {
                                String desc = (String) hbrRuleList[uLoop].get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 2:
                            if (hbrSequenceList[uLoop] == null)
                                hbrSequenceList[uLoop] = rulesMgr.getFormCalcDetails(
                                        pt, iSessionId, false);
                            if (hbrSequenceList[uLoop] != null) {
                                String desc = (String) hbrSequenceList[uLoop]
                                        .get(var);
                                if (desc != null) {
                                    tempObj.setCalcDescription(desc);
                                    matchFound = true;
                                }
                            }
                            break;
                        case 3:
                            if (calcList[uLoop] == null)
                                try {
                                    calcList[uLoop] = this.getCalcList(pt,
                                            iSessionId);
                                } catch (HspOlapException ex) {
                                    logger.finer(ex);
                                }
                            if (calcList[uLoop] != null)
                                for (int z=0; z<calcList[uLoop].length; z++)
                                    if (var.equalsIgnoreCase(calcList[uLoop][z])) {
                                        matchFound = true;
                                        break;
                                    }
                            break;
                        }
                    }
                    if (!matchFound) {
                        logger.fine(
                                "Business Rule {0} assigned for the form {1} is not found."
                                + " Make sure the Business rule exists and user has access to it.",
                                var, i_forminfo.getName());
                        if (throwAllErrors
                                || (throwRunOnSaveErrors && tempObj
                                        .getRunOnSave() == 1)) {
                            InvalidCalcException x = new InvalidCalcException(
                                    "MSG_INVALID_CALC_MISSING", var);
                            logger.throwing(x);
                            throw x;
                        }
                        scriptVector.removeElementAt(i);
                        i--;
                    }
                }
            }
        }
        if (scriptVector != null) {
            for (int i=0; i<scriptVector.size()-1; i++) {
                HspFormCalc tempi = scriptVector.elementAt(i);
                if (!tempi.getCalcName().equals("DEFAULT")
                        && !tempi.getCalcName().equals("CURRENCY")) {
                    for (int j=i+1; j<scriptVector.size(); j++) {
                        HspFormCalc tempj = scriptVector.elementAt(j);
                        if (tempi.getCalcName().equals(tempj.getCalcName())
                                && tempi.getPlanType() == tempj.getPlanType()) {
                            scriptVector.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }
    logger.exiting();
    return scriptVector;
}

/**
 * Returns filtered business rules
 * @param iFormId
 * @param calcs
 * @param iSessionId
 * @return
 */
@Override
public Vector getFilteredFormCalcsEx(int iFormId, String[][] calcs, int iSessionId)
            throws InvalidCalcException
{
    return this.getFilteredFormCalcsEx(iFormId, calcs, false, false, iSessionId);
}

private Vector<HspFormCalc> getFilteredFormCalcsEx(int iFormId, String[][] calcList,
        boolean throwAllErrors, boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    logger.entering();
    // Unlike the composite path, the plain-form path below does no duplicate removal.
    if (isCompositeForm(iFormId, iSessionId)) {
        return getFilteredFormCalcsForCompositeEx(iFormId, throwAllErrors,
                throwRunOnSaveErrors, calcList, iSessionId);
    } else
    {
        Vector<HspFormCalc> scriptVector = this.formCalcCache
                .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
        if (scriptVector != null)
        {
            Vector<HspCube> cubes = this.hspDEDB.getCubes(iSessionId);
            if (cubes == null)
                return null;
            int[] pts = new int[cubes.size()];
            for (int i = 0; i < cubes.size(); i++) {
                HspCube cube = cubes.elementAt(i);
                if (cube == null) {
                    throw new RuntimeException(
                            "Null cube found in hspDEDB.getCubes() return Vector.");
                }
                pts[i] = cube.getPlanType();
            }
            Map[] hbrRuleList = new Map[pts.length];
            Map[] hbrSequenceList = new Map[pts.length];
            for (int i = 0; i < scriptVector.size(); i++) {
                boolean matchFound = false;
                HspFormCalc tempObj = scriptVector.elementAt(i);
                String var = tempObj.getCalcName();
                // DEFAULT and CURRENCY always pass. A null name counts as unmatched and is removed
                // or causes a throw.
                if (var != null) {
                    if (var.equals("DEFAULT"))
                        matchFound = true;
                    else if (var.equals("CURRENCY"))
                        matchFound = true;
                    else {
                        int pt = tempObj.getPlanType();
                        int uLoop = 0;
                        for (; uLoop < pts.length; uLoop++) {
                            if (pts[uLoop] == pt)
                                break;
                        }
                        if (uLoop < pts.length) {
                            switch (tempObj.getCalcType()) {
                            case 0:
                            case 1:
                                if (hbrRuleList[uLoop] == null) {
                                    hbrRuleList[uLoop] = rulesMgr.getFormCalcDetails(
                                            pt, iSessionId, true);
                                }
                                if (hbrRuleList[uLoop] != null) {
                                    String desc = (String) hbrRuleList[uLoop].get(var);
                                    if (desc != null) {
                                        tempObj.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 2:
                                if (hbrSequenceList[uLoop] == null)
                                    hbrSequenceList[uLoop] = rulesMgr
                                            .getFormCalcDetails(pt, iSessionId, false);
                                if (hbrSequenceList[uLoop] != null) {
                                    String desc = (String) hbrSequenceList[uLoop]
                                            .get(var);
                                    if (desc != null) {
                                        tempObj.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 3:
                                if (calcList[uLoop] != null)
                                    for (int z=0; z<calcList[uLoop].length; z++)
                                        if (var.equalsIgnoreCase(calcList[uLoop][z])) {
                                            matchFound = true;
                                            break;
                                        }
                                break;
                            }
                        }
                    }
                }
                if (!matchFound) {
                    logger.fine(
                            "Business Rule {0} assigned for the form {1} is not found."
                            + " Make sure the Business rule exists and user has access to it.",
                            var, this.getForm(iFormId, iSessionId).getName());
                    if (throwAllErrors
                            || (throwRunOnSaveErrors && tempObj.getRunOnSave() == 1)) {
                        InvalidCalcException x = new InvalidCalcException(
                                "MSG_INVALID_CALC_MISSING", var);
                        logger.throwing(x);
                        throw x;
                    }
                    scriptVector.removeElementAt(i);
                    i--;
                }
            }
        }
        logger.exiting();
        return scriptVector;
    }
}

@Override
public Vector getFilteredFormCalcs(String iFormName, int iSessionId)
        throws InvalidCalcException {
    return getFilteredFormCalcs(iFormName, false, false, iSessionId);
}

@Override
public Vector getFilteredFormCalcs(String iFormName, boolean throwAllErrors,
        boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    HspForm form = getForm(iFormName, iSessionId);

    // An unknown form name is passed on as form id -1.
    int formid = -1;
    if (form != null) {
        formid = form.getId();
    }

    return getFilteredFormCalcs(formid, throwAllErrors,
            throwRunOnSaveErrors, iSessionId);
}

@Override
public Vector getFilteredFormCalcs(int iFormId, int sessionId)
        throws InvalidCalcException {
    return getFilteredFormCalcs(iFormId, false, false, sessionId);
}

@Override
public Vector<HspFormCalc> getFilteredFormCalcs(int iFormId, boolean throwAllErrors,
        boolean throwRunOnSaveErrors, int iSessionId)
        throws InvalidCalcException {
    logger.entering();
    if (isCompositeForm(iFormId, iSessionId)) {
        return getFilteredFormCalcsForComposite(iFormId, throwAllErrors,
                throwRunOnSaveErrors, iSessionId);
    } else {
        Vector<HspFormCalc> scriptVector = this.formCalcCache
                .getUnfilteredCache(new String[] { Integer.toString(iFormId) });
        HspForm form = getForm(iFormId, iSessionId);
        // formName stays null when no form is found for the id.
        String formName = null;
        if (form != null) {
            formName = form.getName();
        }
        Vector<HspFormCalc> calcs = getFilteredFormCalcs(iFormId, throwAllErrors,
                throwRunOnSaveErrors, iSessionId, scriptVector, formName);
        logger.exiting();
        return calcs;
    }
}

    /** Takes a vector of HspFormCalc objects and returns only the ones that exist as
     *  business rules.  If a business rule is not found for one of the HspFormCalc
     *  objects, an InvalidCalcException is thrown when throwAllErrors is set, or when
     *  throwRunOnSaveErrors is set and the rule runs on save; otherwise the entry is
     *  removed from the vector.
     */
    private Vector<HspFormCalc> getFilteredFormCalcs(int formId,
                                                     boolean throwAllErrors,
                                                     boolean throwRunOnSaveErrors,
                                                     int sessionId, Vector<HspFormCalc> scripts, String formName)
            throws InvalidCalcException {
        logger.entering();

        if (scripts == null) {
            logger.exiting();
            return null;
        }

        Vector<HspCube> cubes;
        String[][] calcList;
        Map[] hbrRuleList;
        Map[] hbrSequenceList;
        int pts[];
        int plan;
        HspFormCalc formCalc;

        cubes = hspDEDB.getCubes(sessionId);
        if (cubes == null) {
            return null;
        }

        //  Collect the plan type of every cube.

        pts = new int[cubes.size()];

        for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
            HspCube cube = cubes.elementAt(loop1);
            if (cube == null) {
                throw new RuntimeException("Null cube found in hspDEDB.getCubes() return Vector.");
            }

            pts[loop1] = cube.getPlanType();
        }
        calcList = new String[pts.length][];
        hbrRuleList = new Map[pts.length];
        hbrSequenceList = new Map[pts.length];

        //  Loop through all the scripts - all script arrays are parallel to the pts array.

        for (int loop1 = 0; loop1 < scripts.size(); loop1++) {
            boolean matchFound = false;

            formCalc = scripts.elementAt(loop1);

            String calcName = formCalc.getCalcName();

            if (calcName != null) {
                // DEFAULT and CURRENCY are always kept, without any lookup. A null calcName is
                // always treated as unmatched.
                if (calcName.equals("DEFAULT")) {
                    matchFound = true;
                } else if (calcName.equals("CURRENCY")) {
                    matchFound = true;
                } else {
                    /*
                     *   Need to check the business rule exists.
                     */
                    int planType = formCalc.getPlanType();
                    // Linear search for the cube with this plan type. plan ends equal to
                    // pts.length when no cube has it, and then the calc is unmatched.
                    for (plan = 0; (plan < pts.length) && (pts[plan] != planType); plan++) ;

                    if (plan < pts.length) {
                        switch (formCalc.getCalcType()) {
                            // Types 0 and 1 are looked up in the list fetched with true, and type
                            // 2 in the list fetched with false. Both lookups match the name
                            // exactly. A calc type not listed here is always unmatched.
                            case 0:
                            case 1:

                                //  Get all the rules for the associated cube, then look up the name.

                                if (hbrRuleList[plan] == null)
                                    hbrRuleList[plan] = rulesMgr.getFormCalcDetails(planType, sessionId, true);

                                if (hbrRuleList[plan] != null) {
                                    //  Set PreProcessing flag for Calc Rule.

                                    Object ruleObj = getRule(formCalc.getPlanType(), sessionId,
                                            formCalc.getCalcName());

                                    // The PreProcessing flag is copied only for HspCalcMgrRule
                                    // results. It is set before the name check, so it is set even
                                    // if the entry is later removed.
                                    if (ruleObj != null && ruleObj instanceof HspCalcMgrRule) {
                                        formCalc.setPreProcessingEnabled(((HspCalcMgrRule)ruleObj).isPreProcessingEnabled());
                                    }


                                    //  Check for the name in the list.

                                    String desc = (String) hbrRuleList[plan].get(calcName);
                                    if (desc != null) {
                                        formCalc.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 2:

                                if (hbrSequenceList[plan] == null)
                                    hbrSequenceList[plan] = rulesMgr.getFormCalcDetails(planType, sessionId, false);

                                if (hbrSequenceList[plan] != null) {
                                    String desc = (String) hbrSequenceList[plan].get(calcName);
                                    if (desc != null) {
                                        formCalc.setCalcDescription(desc);
                                        matchFound = true;
                                    }
                                }
                                break;
                            case 3:

                                if (calcList[plan] == null) {
                                    try {
                                        calcList[plan] = getCalcList(planType, sessionId);
                                    } catch (HspOlapException e) {
                                        logger.finer(e);
                                    }
                                }

                                if (calcList[plan] != null) {
                                    for (int i = 0; i < calcList[plan].length; i++) {
                                        // Calc names of type 3 match case-insensitively, unlike
                                        // the rule names above.
                                        if (calcName.equalsIgnoreCase(calcList[plan][i])) {
                                            matchFound = true;
                                            break;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }

            if (!matchFound) {
                logger.fine("Business Rule {0} assigned for the form {1} is not found. Make sure the Business rule exists and user has access to it.",
                        calcName, getForm(formId, sessionId).getName());
                // The exception is thrown for the first missing calc only. Entries already removed
                // before that point stay removed from the vector.
                if (throwAllErrors || (throwRunOnSaveErrors && formCalc.getRunOnSave() == 1)) {
                    InvalidCalcException x = new InvalidCalcException("MSG_INVALID_CALC_MISSING", calcName);
                    logger.throwing(x);
                    throw x;
                }

                scripts.removeElementAt(loop1);
                loop1--;    //  The Vector compresses by 1 index.

            }
        }

        logger.exiting();
        return scripts;
    }
    
    /**
     * Returns all runOnSave HBRs that have Runtime prompts that 
     * need to be mapped
     */
    @Override
    public Vector getHBRRunOnSaveRTP(int formId, int sessionId) throws Exception {
        logger.entering();
        
        Vector<HspFormCalc> hbrs = new Vector<HspFormCalc>();
        
        Vector<HspFormCalc> formCalcs = getFormCalcs(formId, sessionId);
        
        for (int i = 0; i < formCalcs.size(); i++) {
            HspFormCalc formcalc = formCalcs.elementAt(i);
            
            // Type 3 entries are excluded, so only run-on-save entries of the other types are
            // checked. An entry is kept only if it has at least one runtime prompt.
            if (formcalc != null && formcalc.getRunOnSave() == 1 && formcalc.getCalcType() != 3) {   // It is a HBR runOnSave
                HBRParam[] rtps = null;
                rtps = getRTPs(formcalc, sessionId);
                
                if (rtps != null && rtps.length > 0) {
                    // Found HBR runOnSave with RTPs
                    hbrs.add(formcalc);
                }
            }
        }
        
        logger.exiting();
        return hbrs;

    }
    

    /**
     * Get all accessible user forms.  The method gets all the forms available
     * from the metadata and then filters out all the forms the users don't have
     * access to.
     *
     * @param sessionId (HspStateMgr)  The session Id for the user.
     * @return Vector<HspForm>   HspForm metaphors for the forms that the user has
     *                       access to.
     */
    @Override
    public Vector<HspForm> getForms(int sessionId) {
        return formCache.getFilteredCache(hspStateMgr.getUserId(sessionId),
                3);
    }

    /**
     * Returns all forms of the given cube.
     */
    @Override
    public Vector<HspForm> getFormsByCubeId(int cubeId, int sessionId) {
        hspStateMgr.verify(sessionId);

        Vector<HspForm> forms = formCache.getUnfilteredCache();

        HspUtils.filterList(forms, new HspFormByCubeIdFilter(cubeId));

        return forms;
    }

    /**
     * Smart slices are not supported here; always returns null.
     *
     * @param sessionId: session Id for the user.
     * @return null
     */
    public Vector<HspForm> getSmartSlices(int sessionId) {
        return null;
    }

    /**
     * Get all accessible composite forms.  The method gets all the composite forms
     * available from the metadata and then filters out all the forms the users
     * don't have access to.
     *
     * @param sessionId The session Id for the user.
     * @return Vector   HspCompositeForm metaphors for all the composite forms that the user has
     *                       access to.
     */
    @Override
    public Vector<HspCompositeForm> getCompositeForms(int sessionId) {
        return compositeFormCache.getFilteredCache(hspStateMgr.getUserId(sessionId),
                3);
    }

    /**
     * @see HspFMDB#getFormsForFolder(int, boolean, boolean, boolean, int)
     */
    @Override
    public Vector<HspObject> getFormsForFolder(int folderId, boolean includeCompositeForms, boolean removeHiddenForms, int sessionId) {
        return getFormsForFolder(folderId, includeCompositeForms, removeHiddenForms, false, sessionId);
    }

    /**
     * Returns the accessible forms in a folder, or null if there are none.
     */
    @Override
    public Vector<HspObject> getFormsForFolder(int folderId, boolean includeCompositeForms, boolean removeHiddenForms, boolean removeAdHocForms, int sessionId) {
        logger.entering();
        Vector allForms = new Vector<HspObject>();
        Vector<HspForm> basicForms = getForms(sessionId);
        Vector<HspCompositeForm> compositeForms = includeCompositeForms ? getCompositeForms(sessionId) : null;
        Vector<HspForm> smartSlices = getSmartSlices(sessionId);

        /*
         * Combine basic forms, composite forms and smart slices.
         */
        allForms = HspUtils.combineVectors(HspUtils.combineVectors(basicForms, compositeForms), smartSlices);

        Vector<HspObject> formsForFolder = null;
        HspObject form = null;

        // The result is null, never empty, when nothing in the folder remains after filtering.
        if (allForms != null) {
            formsForFolder = new Vector<HspObject>();
            for (int f = 0; f < allForms.size(); f++) {
                form = (HspObject) allForms.elementAt(f);
                if (form.getParentId() == folderId) {
                    
                    boolean add = true;
                    
                    // Each filter applies only when its flag is set. A form is added only if it
                    // passes every enabled filter.
                    add = add && (!removeAdHocForms || !isAdHoc(form));
                    add = add && (!removeHiddenForms || !isFormHidden(form));
                    
                    if (add) {
                        formsForFolder.addElement(form);
                    }
                }
            }

            // The result is null, never empty, when the folder has no composite forms.
            if (formsForFolder.size() == 0)
                formsForFolder = null;
        }

        logger.exiting();
        return formsForFolder;
    }

    private boolean isAdHoc(HspObject form) {
        // The class must match exactly, so any subclass of HspForm is reported as not ad hoc.
        if (form.getClass() == HspForm.class) {
            return (((HspForm) form).isAdhocEnabled());
        } else {
            return false;
        }
    }

    private boolean isFormHidden(HspObject form) {
        // Anything whose class is not exactly HspForm is cast to HspCompositeForm.
        if (form.getClass() == HspForm.class) {
            return (((HspForm) form).isFormHidden());
        } else {
            return (((HspCompositeForm) form).isFormHidden());
        }
    }

    /**
     * Get the accessible composite forms for a folder.
     *
     * @param folderId: ID of folder.
     * @return <code>Vector<HspCompositeForm></code>. Null if there are none.
     * @see HspFMDB#getCompositeFormsForFolder(int, int)
     */
    @Override
    public Vector<HspCompositeForm> getCompositeFormsForFolder(int folderId, int sessionId) {
        logger.entering();
        Vector<HspCompositeForm> allForms = getCompositeForms(sessionId);
        Vector<HspCompositeForm> formsForFolder = null;
        HspCompositeForm form = null;

        if (allForms != null) {
            formsForFolder = new Vector<HspCompositeForm>();
            for (int f = 0; f < allForms.size(); f++) {
                form = allForms.elementAt(f);
                if (form.getParentId() == folderId)
                    formsForFolder.addElement(form);
            }

            if (formsForFolder.size() == 0)
                formsForFolder = null;
        }

        logger.exiting();
        return formsForFolder;
    }

    /**
     * Get cached basic information about a basic form
     *
     * @param formName: name of the basic form to return.
     * @return <code>HspForm</code>. Null if not found.
     */
    @Override
    public HspForm getForm(String formName, int sessionId) {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspForm form = formCache.getObject(formName);

        // Ad hoc options are loaded only when the form is ad hoc enabled and the options are not
        // yet set. They are set on the object from cloneForUpdate, and that object is returned. An
        // exception during this is ignored, and a form is still returned.
        if ((form != null) && (form.isAdhocEnabled() && (form.adHocOptions == null))) {
            try {
                form = (HspForm) form.cloneForUpdate();
                form.adHocOptions = getFormAdHocOptions(form, sessionId);
            }

            catch (Exception e) {
            }
        }

        logger.exiting();
        return form;
    }

    /**
     * Get cached basic information about a basic form
     *
     * @param formId: Id of the basic form to return.
     * @return <code>HspForm</code>. Null if not found.
     */
    @Override
    public HspForm getForm(int formId, int sessionId) {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspForm form = formCache.getObject(formId);

        // Same loading rule as getForm(String, int): options are set on the cloneForUpdate result,
        // and any exception is ignored.
        if ((form != null) && (form.isAdhocEnabled() && (form.adHocOptions == null))) {
            try {
                form = (HspForm) form.cloneForUpdate();
                form.adHocOptions = getFormAdHocOptions(form, sessionId);
            }

            catch (Exception e) {
            }
        }

        logger.exiting();
        return form;
    }

    /**
     * Get cached basic information about a composite form
     *
     * @param formName: name of composite form to return.
     * @return <code>HspCompositeForm</code>. Null if not found.
     */
    @Override
    public HspCompositeForm getCompositeForm(String formName, int sessionId) {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspCompositeForm cForm = compositeFormCache.getObject(formName);

        if (null != cForm) {
            fillInBlocks(cForm);
        }

        logger.exiting();
        return cForm;
    }

    /**
     * Returns if a form exists, given a form name.
     *
     * @param formName: the form name
     * @param sessionId: user's session ID number
     * @return <code>boolean</code>
     * @see HspFMDB#doesFormExist(String,int)
     */
    @Override
    public boolean doesFormExist(String formName, int sessionId) {
        hspStateMgr.verify(sessionId);
        if (getForm(formName, sessionId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Check whether a given form object id is a composite form
     *
     * @param formId
     * @param sessionId
     */
    @Override
    public boolean isCompositeForm(int formId, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspCompositeForm cForm = compositeFormCache.getObject(formId);

        return cForm != null;
    }

    /**
     * Returns if a composite form exists in cache, given a form name.
	 * 
	 * @param formName:
	 *            the form name
	 * @param sessionId:
	 *            user's session ID number
	 * @return <code>boolean</code>
	 * @see HspFMDB#doesCompositeFormExist(String,int)
	 */
    @Override
    public boolean doesCompositeFormExist(String formName, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspCompositeForm cForm = compositeFormCache.getObject(formName);

        return cForm != null;
    }

    /**
     * Returns true if the specified slice exists, otherwise false.
     *
     * @param sliceName
     * @param sessionId
     */
    @Override
    public boolean doesSliceExist(String sliceName, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspForm form = getForm(sliceName, sessionId);

        // A slice is an ad hoc enabled form. A form that exists but is not ad hoc is not a slice.
        if ((form == null) || !form.isAdhocEnabled()) {
            form = null;
        }

        return form != null;
    }

    /**
     * Get the full definition of a composite form.
     *
     * @param formId: Composite form object id
     * @return <code>HspCompositeForm</code>. Null if not found.
     */
    @Override
    public HspCompositeForm getCompositeForm(int formId, int sessionId) {
        // Unlike getCompositeForm(String, int), this does not verify the session, and it also
        // fills the form's properties.
        logger.entering();

        HspCompositeForm cForm = compositeFormCache.getObject(formId);

        if (null != cForm) {
            fillInBlocks(cForm);
            fillCompositeFormProperties(cForm);
        }

        logger.exiting();
        return cForm;
    }

    /**
     * Same as getCompositeForm(int, int) but without fillCompositeFormProperties.
     */
    private HspCompositeForm getCompositeFormInternal(int formId, int sessionId) {
        logger.entering();

        HspCompositeForm cForm = compositeFormCache.getObject(formId);

        if (null != cForm) {
            fillInBlocks(cForm);
        }

        logger.exiting();
        return cForm;
    }

    /**
     * Assemble the composite form's panes and blocks
     *
     * @param form
     */
    private void fillInBlocks(HspCompositeForm form) {
        Vector<HspCompositeFormPane> panes = getCompositeFormPanes(form.getId());
        HspCompositeFormPane rootPane = null;

        HashMap<Integer, HspCompositeFormPane> paneList = new HashMap<Integer, HspCompositeFormPane>();

        int maxPane = -1;

        if (panes != null) {
            //Create a Map of all the Panes retrieved
            for (int i = 0; i < panes.size(); i++) {
                HspCompositeFormPane pane = panes.get(i);
                paneList.put(new Integer(pane.getPaneId()), pane);

                maxPane = maxPane < pane.getPaneId() ? pane.getPaneId() : maxPane;
            }

            /*
             *  Go from last to first. When you reach a pane, get the pane id,
             *   get its parent pane, and assign it to the parent as pane1 or pane2
             *  accordingly
             */

            for (int i = maxPane; i >= 0; i--) {
                HspCompositeFormPane pane = paneList.get(new Integer(i));

                if (null != pane) {
                    int parentId = pane.getParentId();
                    HspCompositeFormPane parentPane = paneList.get(new Integer(
                                parentId));

                    if (null != parentPane) {
                        if (pane.getPaneId() % 2 == 0) {
                            parentPane.setPane2(pane);
                        } else {
                            parentPane.setPane1(pane);
                        }
                    }

                    ArrayList<HspCompositeBlock> blocks = getCompositeFormBlocks(form.getId(),
                            pane.getPaneId());

                    // Replace each block with an updatable copy.
                    for (int j = 0; j < blocks.size(); j++) {
                        HspCompositeBlock newBlock = (HspCompositeBlock) blocks.get(j).cloneForUpdate();

                        blocks.remove(j);
                        blocks.add(j, newBlock);
                    }

                    ArrayList<HspCompositeFormPaneDim> paneDims = getCompositeFormPaneDims(form.getId(),
                            pane.getPaneId());

                    if (blocks != null)
                        pane.setComponentForms(blocks);

                    if (paneDims != null) {
                        pane.setSharedDimensions(paneDims);
                    }

                    paneList.remove(new Integer(pane.getPaneId()));
                    paneList.put(new Integer(pane.getPaneId()), pane);

                    if (parentPane != null) {
                        paneList.remove(new Integer(parentId));
                        paneList.put(new Integer(parentId), parentPane);
                    }
                }
            }
        }

        // The root is always pane id 0. It is null when panes is null or no pane 0 exists.
        rootPane = paneList.get(new Integer(0));

        form.setRootPane(rootPane);
    }

    /**
     * Given a form id, obtain its name.
     *
     * @param formId: id of form to obtain name of.
     * @return <code>String</code> containing name of form
     */
    @Override
    public String getFormName(int formId, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspForm form = getForm(formId, sessionId);

        if (form == null) {
            return null;
        }

        return form.getName();
    }

    /**
     * Given a composite form id, obtain its name.
     *
     * @param formId: id of form to obtain name of.
     * @return <code>String</code> containing name of form (null if not found)
     */
    @Override
    public String getCompositeFormName(int formId, int sessionId) {
        hspStateMgr.verify(sessionId);

        HspCompositeForm form = compositeFormCache.getObject(formId);

        if (form == null) {
            return null;
        }

        return form.getName();
    }

    /**
     * Get a form by its name that exists in a particular folder. If there are
	 * two forms with the specified name, return the one that exists in the
	 * folder.
	 * 
	 * @param folderId:
	 *            The folder where the form should exist
	 * @param formName:
	 *            The name of the form
	 * @param sessionId:
	 *            user's session ID number
	 * @return the specified form, null if it does not exist
	 */
    @Override
    public HspForm getFormInFolder(int folderId, String formName, int sessionId) {
        logger.entering(folderId, formName, sessionId);

        HspForm result = null;

        if (formName != null) {
            result = getForm(formName, sessionId);

            // The folder scan runs only when the name resolves to a form in another folder. It
            // matches names case-insensitively. If no form matches in folderId, the form from the
            // other folder is still returned.
            if ((result != null) && (result.getParentId() != folderId)) {
                HspForm form = null;
                Vector<HspForm> allForms = formCache.getUnfilteredCache();

                if (allForms != null) {
                    int numForms = allForms.size();

                    for (int i = 0; i < numForms; i++) {
                        form = allForms.get(i);

                        if (formName.equalsIgnoreCase(form.getName())
                                && (form.getParentId() == folderId)) {
                            result = form;

                            break;
                        }
                    }
                }
            }
        }

        logger.exiting();

        return result;
    }

    /**
     * Get a composite form by its name that exists in a particular folder.
     * Functions like getFormInFolder.
     * 
     * @param folderId:
     *            The folder where the form should exist
     * @param formName:
     *            The name of the form
     * @param sessionId:
     *            user's session ID number
     * @return the specified form, null if it does not exist
     */
    @Override
    public HspCompositeForm getCompositeFormInFolder(int folderId, String formName, int sessionId) {
        logger.entering();

        HspCompositeForm result = null;

        if (formName != null) {
            result = compositeFormCache.getObject(formName);

            // Same folder rule as getFormInFolder. Blocks are filled in for whichever form is
            // returned.
            if ((result != null) && (result.getParentId() != folderId)) {
                HspCompositeForm form = null;
                Vector<HspCompositeForm> allForms = compositeFormCache.getUnfilteredCache();

                if (allForms != null) {
                    int numForms = allForms.size();

                    for (int i = 0; i < numForms; i++) {
                        form = allForms.get(i);

                        if (formName.equalsIgnoreCase(form.getName())
                                && (form.getParentId() == folderId)) {
                            result = form;

                            break;
                        }
                    }
                }
            }
        }

        // Blocks are filled in for whichever form is returned, including one found in another
        // folder.
        if (result != null) {
            fillInBlocks(result);
        }

        logger.exiting();

        return result;
    }

    /**
     * Create a perspective from a list of members.
     *
     * @param members
     */
    @Override
    public HspPerspective createPerspective(HspMember[] members) {
        logger.entering();

        HspPerspective perspective = null;

        if (members != null) {
            int[] memberIds = new int[members.length];
            int[] dimIds = new int[members.length];
            int[] positions = new int[members.length];

            for (int i = 0; i < memberIds.length; i++) {
                HspMember member = members[i];

                // A null entry keeps dimension and member id 0 and gets position -1. The three
                // arrays stay parallel to members.
                if (member != null) {
                    dimIds[i] = member.getDimId();
                    memberIds[i] = member.getId();
                    positions[i] = hspDEDB.getPositionInDimension(member.getDimId(), member.getId());
                } else {
                    positions[i] = -1;
                }
            }

            perspective = new HspPerspective(dimIds, memberIds, positions);
        }

        logger.exiting();

        return perspective;
    }

    /**
     * Create a perspective from a list of cells.
     *
     * @param members
     */
    @Override
    public HspPerspective createPerspective(HspFormCell[] members) {
        logger.entering();

        HspPerspective perspective = null;

        if (members != null) {
            int[] memberIds = new int[members.length];
            int[] dimIds = new int[members.length];
            int[] positions = new int[members.length];

            for (int i = 0; i < memberIds.length; i++) {
                HspFormCell member = members[i];

                // A null cell keeps dimension and member id 0 and gets position -1. The three
                // arrays stay parallel to members.
                if (member != null) {
                    dimIds[i] = member.getDimId();
                    memberIds[i] = member.getMbrId();
                    positions[i] = hspDEDB.getPositionInDimension(member.getDimId(),
                            member.getMbrId());
                } else {
                    positions[i] = -1;
                }
            }

            perspective = new HspPerspective(dimIds, memberIds, positions);
        }

        logger.exiting();

        return perspective;
    }

    /**
     * This method is used to create an ascending sequence of perspectives,
     * starting at the perspective argument.
     */
    @Override
    public HspPerspective createNextPerspective(HspPerspective perspective, boolean ignoreNonLevelZero) {
        logger.entering();

        HspPerspective nextPerspective = null;

        if (perspective == null) {
            throw new IllegalArgumentException("Perspective should not be null.");
        }

        int oldMemberIds[] = perspective.getMemberIds();
        int oldPositions[] = perspective.getPositions();
        int dimIds[] = perspective.getDimIds();

        // The dimension array sets the length of the result. Member and position arrays may be
        // shorter or null.
        if ((dimIds == null) || (dimIds.length <= 0)) {
            throw new IllegalArgumentException(
                "Perspective must contain a non empty array of dimension ids.");
        }

        int newMemberIds[] = new int[dimIds.length];
        int newPositions[] = new int[dimIds.length];

        boolean incNextIndex = true;
        boolean setPerspectiveToInfinity = false;

        // Process all dimensions from the last one.

        for (int i = dimIds.length - 1; i >= 0; i--) {
            int dimId = dimIds[i];
            // Missing or short member and position arrays count as member 0 at position -1 for
            // those dimensions.
            int oldMemberId = (oldMemberIds != null) && (i < oldMemberIds.length)
                ? oldMemberIds[i] : 0;
            int oldPosition = (oldPositions != null) && (i < oldPositions.length) ? oldPositions[i]
                                                                                  : -1;

            // Initialize new member to previous.

            newMemberIds[i] = oldMemberId;
            newPositions[i] = oldPosition;

            // To avoid infinite loop, set setPerspectiveToInfinity to true if we
            // reach last member of dimension.
            if (incNextIndex) {
                boolean done = false;

                while (!done) {
                    done = true;

                    // A negative position is never advanced. It keeps incNextIndex true, so the
                    // increment passes to the dimension before it.
                    if (oldPosition >= 0) {
                        int numMembers = hspDEDB.getNumDimMembers(dimId) + 1;

                        newPositions[i] = newPositions[i] + 1;

                        if (newPositions[i] >= numMembers) {
                            newPositions[i] = 0;

                            if (i == 0) {
                                // Wrapping the first dimension means there is no next perspective.
                                // Every dimension is then reset to member 0 and position -1 below.
                                setPerspectiveToInfinity = true;
                            }
                        }
                    }

                    // Get member ID for position.
                    if (newPositions[i] != oldPosition) {
                        HspMember member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);

                        // Skip members with children when ignoreNonLevelZero is
                        // true.
                        if (ignoreNonLevelZero && (member != null) && member.hasChildren()) {
                            // With ignoreNonLevelZero set, a member with children is skipped. The
                            // loop repeats and advances the same dimension again from the position
                            // it has reached.
                            done = false;

                            continue;
                        }

                        // A position with no member gives member id 0, but the position is kept.
                        newMemberIds[i] = (member != null) ? member.getId() : 0;

                        // Subsequent higher dimensions are incremented if
                        // position wrapped.
                        if (newPositions[i] > oldPosition) {
                            incNextIndex = false;
                        }
                    }
                }
            }
        }

        if (setPerspectiveToInfinity) {
            for (int i = dimIds.length - 1; i >= 0; i--) {
                newMemberIds[i] = 0;
                newPositions[i] = -1;
            }
        }

        nextPerspective = new HspPerspective(dimIds, newMemberIds, newPositions);

        logger.exiting();

        return nextPerspective;
    }

  public HspPerspective createPreviousPerspective(HspPerspective perspective, boolean ignoreNonLevelZero){
    logger.entering();
    HspPerspective previousPerspective = null;

    if(perspective == null){
      throw new IllegalArgumentException("Perspective should not be null.");
    }

    int[] oldMemberIds = perspective.getMemberIds();
    int[] oldPositions = perspective.getPositions();


    int[] dimIds = perspective.getDimIds();

    if(dimIds != null && dimIds.length > 0){
      int[] newMemberIds = new int[dimIds.length];
      int[] newPositions = new int[dimIds.length];

      boolean decNextIndex = true;

      // Positions are decremented like a multi-digit counter, starting at the last dimension and
      // borrowing leftward. For example, positions [2,0] become [1,N], where N is getNumDimMembers
      // of the second dimension.
      for(int i=dimIds.length-1; i>=0; i--){
    	int dimId = dimIds[i];
        // Missing entries default to member id 0 and position -1, so short arrays are treated as
        // unset for the trailing dimensions.
        int oldMemberId = (oldMemberIds == null || i >= oldMemberIds.length) ? 0 : oldMemberIds[i];
        int oldPosition  = (oldPositions == null || i >= oldPositions.length) ? -1 : oldPositions[i];

        newMemberIds[i] = oldMemberId;
        newPositions[i] = oldPosition;

        // A negative (unset) position starts at the last position of the dimension. With
        // ignoreNonLevelZero it walks back to a member without children. Dimensions to the left
        // are then left unchanged.
        if(newPositions[i] < 0){
          decNextIndex = false;
          newPositions[i] = hspDEDB.getNumDimMembers(dimId);
          HspMember member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);
          if(ignoreNonLevelZero){
            while(newPositions[i] > 0 && (member == null || member.hasChildren())){
              newPositions[i]--;
              member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);
            }
          }

          newMemberIds[i] = member != null ? member.getId() : 0;
        }else if(decNextIndex){
          boolean done = false;
          while(!done){
            done = true;
            if(oldPosition >= 0){
              int numMembers = hspDEDB.getNumDimMembers(dimId) + 1;
              newPositions[i]--;
              // Wrapping sets the position to getNumDimMembers(dimId), which is higher than the
              // old position, so decNextIndex stays true and the borrow moves on to the dimension
              // on the left.
              if(newPositions[i] < 0){
                newPositions[i] = numMembers - 1;
                // A wrap in the first dimension means there is no earlier perspective, so the
                // method returns null instead of a perspective.
                if(i == 0){
                  return(null);
                }
              }
            }

            if(newPositions[i] != oldPosition){
              HspMember member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);

              // A parent member is skipped by going around the loop again, which decrements once
              // more (and may wrap).
              if(ignoreNonLevelZero && member != null && member.hasChildren()){
                done = false;
                continue;
              }

              newMemberIds[i] = member != null ? member.getId() : 0;

              // The borrow stops at the first dimension that moved down without wrapping, and
              // every dimension to its left keeps its old member and position.
              if(newPositions[i] < oldPosition){
                decNextIndex = false;
              }
            }
          }
        }
      }

      previousPerspective = new HspPerspective(dimIds, newMemberIds, newPositions);
    }else{
      throw new IllegalArgumentException("Perspective must contain a non empty array of dimension ids.");
    }

    logger.exiting();
    return(previousPerspective);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getSCAValiditySet(int, int)
   */
  public HspSCAValiditySet getSCAValiditySet(int dimId, int memberId){
	logger.entering();
    //Check the cache and create if necessary.
	Integer memberKey = new Integer(memberId);
    // The cache key is the member id alone. dimId is only used when the set is first created.
    HspSCAValiditySet scaValiditySet = scaValiditySetCache.get(memberKey);
    if(scaValiditySet == null){
      scaValiditySet = validitySetFactory.createValiditySet(dimId, memberId);
      scaValiditySetCache.put(memberKey, scaValiditySet);
    }
    logger.exiting();
    return(scaValiditySet);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getDerivedAttributeBindingsForAllPerspectives(int, int)
   */
  public Vector<HspAttributeMemberBinding> getDerivedAttributeBindingsForAllPerspectives(int attribDimId, int memberId) {
	logger.entering();
    Vector derivedBindings = null;
    Object key = attribBindingsKeyDef.createKeyFromAttribDimIdMemberId(attribDimId, memberId);

    // A null key makes the method return null rather than an empty Vector.
    if(key != null){
      // This lock on memberToAttributeCache also guards derivedAttributeBindingsCache. Any other
      // access to that map has to take the same lock.
      synchronized(memberToAttributeCache){
        derivedBindings = (Vector)derivedAttributeBindingsCache.get(key);
        if(derivedBindings == null){
          derivedBindings = new Vector();
          Vector<HspAttributeMemberBinding> bindings = memberToAttributeCache.getObjects(attribBindingsKeyDef, key);

          if(bindings != null){
            HspAttributeDimension attribDim = hspDEDB.getAttributeDimension(attribDimId);

            if(attribDim != null){
              int[] dimIds = attribDim.getPerspectiveDimIds();

              // Without perspective dimensions, at most one binding can exist. Its positions array
              // is all zeros, with the same length as its perspective ids.
              if(dimIds == null){
                if(bindings.size() > 1){
                  throw(new IllegalStateException("Found slowly changing attributes on an attribute dimension that does not have a dependant dimension: " + attribDim));
                }
                if(bindings.size() == 1){
                  HspAttributeMemberBinding binding = bindings.get(0);
                  int[] memberIds = binding.getPerspectiveIds();
                  int[] positions = null;

                  if(memberIds != null){
                    positions = new int[memberIds.length];
                  }

                  HspDerivedAttributeBinding derivedBinding = new HspDerivedAttributeBinding(binding, dimIds, positions);
                  derivedBindings.add(derivedBinding);
                }
              }else{
                for(int i=0; i<bindings.size(); i++){
                  HspAttributeMemberBinding binding = bindings.get(i);
                  HspDerivedAttributeBinding derivedBinding = createDerivedAttributeBinding(binding);
                  derivedBindings.add(derivedBinding);
                }
                // Callers rely on this sort order: getDerivedAttributeBinding takes the last
                // element, and getCurrentDerivedAttributeBinding does a search in the sorted list.
                Collections.sort(derivedBindings, perspectiveComparator);
              }
            }
          }
          //Update the cache.
          derivedAttributeBindingsCache.put(key, derivedBindings);
        }
      }
    }
    logger.exiting();
    return(derivedBindings);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#createDerivedAttributeBinding(com.brinera.planning.sql.HspAttributeMemberBinding)
   */
  public HspDerivedAttributeBinding createDerivedAttributeBinding(HspAttributeMemberBinding binding){
	logger.entering();

    if(binding == null){
      throw new IllegalArgumentException("Binding may not be null.");
    }

    int attrDimId = binding.getAttributeDimId();
    HspAttributeDimension attribDim = hspDEDB.getAttributeDimension(attrDimId);
    int[] dimIds = attribDim == null ? null : attribDim.getPerspectiveDimIds();
    HspDerivedAttributeBinding attrBinding = createDerivedAttributeBinding(binding, dimIds);
    logger.exiting();
    return(attrBinding);
  }

  private HspDerivedAttributeBinding createDerivedAttributeBinding(HspAttributeMemberBinding binding, int[] dimIds){
    int numDimIds = 0;
    
    // dimIds is null when the attribute dimension or its perspective dimensions are missing.
    if (dimIds != null) {
      numDimIds = dimIds.length;
    }

    int[] memberIds = binding.getPerspectiveIds();
    int[] positions = new int[numDimIds];
    // positions always has the same length as dimIds. A dimension with no matching perspective id
    // gets position -1.
    for(int j=0; j<numDimIds; j++){
      if(memberIds != null && j<memberIds.length){
        positions[j] = hspDEDB.getPositionInDimension(dimIds[j], memberIds[j]);
      }else{
        positions[j] = -1;
      }
    }

    HspDerivedAttributeBinding derivedBinding = new HspDerivedAttributeBinding(binding, dimIds, positions);
    return(derivedBinding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeMemberBindingsForAllPerspectives(int, int)
   */
  public Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int memberId) {
    return(memberToAttributeCache.getObjects(attribBindingsKeyDef, attribBindingsKeyDef.createKeyFromAttribDimIdMemberId(attribDimId, memberId)));
  }

  public HspDerivedAttributeBinding getDerivedAttributeBinding(int attribDimId, int memberId){
	  logger.entering();
	  
    HspDerivedAttributeBinding derivedBinding = null;
    Vector derivedBingings = getDerivedAttributeBindingsForAllPerspectives(attribDimId, memberId);

    if(derivedBingings != null && derivedBingings.size() > 0){
      // Takes the last element in perspective order, so it is the binding for the highest
      // perspective.
      derivedBinding = (HspDerivedAttributeBinding)derivedBingings.lastElement();
    }
    
    logger.exiting();
    return(derivedBinding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeMemberBinding(int, int)
   */
  public HspAttributeMemberBinding getAttributeMemberBinding(int attribDimId, int memberId){
    logger.entering();
	HspAttributeMemberBinding binding = null;
    HspDerivedAttributeBinding derivedBinding = getDerivedAttributeBinding(attribDimId, memberId);

    if(derivedBinding != null){
      // Looks up the stored binding again by its full perspective key, so this returns the cached
      // object and not the derived wrapper.
      binding = memberToAttributeCache.getObject(attribBindingWithPerspectiveKeyDef, attribBindingWithPerspectiveKeyDef.createKey(derivedBinding));
    }
    logger.exiting();
    return(binding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeBindingsForAttribute(int, int)
   */
  public Vector<HspAttributeMemberBinding> getAttributeBindingsForAttribute(int attribDimId, int attrMemberId){
    return(memberToAttributeCache.getObjects(attribBindingsAttrKeyDef, attribBindingsAttrKeyDef.createKeyFromAttribDimIdMemberId(attribDimId, attrMemberId)));
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeMember(int, int)
   */
  public HspMember getAttributeMember(int attribDimId, int memberId){
	logger.entering();
    HspMember attrib = null;
    HspDerivedAttributeBinding derivedBinding = getDerivedAttributeBinding(attribDimId, memberId);

    if(derivedBinding != null){
      attrib = hspDEDB.getDimMember(derivedBinding.getAttributeDimId(), derivedBinding.getAttributeId());
    }
    logger.exiting();
    return(attrib);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getDefinedAttributeMemberBinding(int, int, com.brinera.planning.sql.HspPerspective)
   */
  public HspAttributeMemberBinding getDefinedAttributeMemberBinding(int attribDimId, int memberId, HspPerspective perspective){
    // Exact perspective match only. perspective must not be null.
    return(memberToAttributeCache.getObject(attribBindingWithPerspectiveKeyDef, attribBindingWithPerspectiveKeyDef.createKeyFromAttribDimIdMemberIdPerspectives(attribDimId, memberId, perspective.getMemberIds())));
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getDefinedAttributeMember(int, int, com.brinera.planning.sql.HspPerspective)
   */
  public HspMember getDefinedAttributeMember(int attribDimId, int memberId, HspPerspective perspective){
    logger.entering();
    HspMember attrib = null;
    HspAttributeMemberBinding binding = getDefinedAttributeMemberBinding(attribDimId, memberId, perspective);

    if(binding != null){
      attrib = hspDEDB.getDimMember(binding.getAttributeDimId(), binding.getAttributeId());
    }
    logger.exiting();
    return(attrib);
  }

  public HspDerivedAttributeBinding getCurrentDerivedAttributeBinding(int attribDimId, int memberId, HspPerspective perspective){
	logger.entering();
    HspDerivedAttributeBinding derivedBinding = null;
    Vector<HspAttributeMemberBinding> derivedBindings = getDerivedAttributeBindingsForAllPerspectives(attribDimId, memberId);

    if(derivedBindings != null){
      // Returns the binding at this perspective, or the nearest one before it in sorted order.
      derivedBinding = (HspDerivedAttributeBinding)HspUtils.findObjectOrPerviousInSortedList(derivedBindings, perspective, perspectiveComparator);
    }
    logger.exiting();
    return(derivedBinding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getCurrentAttributeMember(int, int, com.brinera.planning.sql.HspPerspective)
   */
  public HspMember getCurrentAttributeMember(int attribDimId, int memberId, HspPerspective perspective){
	logger.entering();
    HspMember attrib = null;
    HspDerivedAttributeBinding derivedBinding = getCurrentDerivedAttributeBinding(attribDimId, memberId, perspective);

    if(derivedBinding != null){
      attrib = hspDEDB.getDimMember(derivedBinding.getAttributeDimId(), derivedBinding.getAttributeId());
    }
    logger.exiting();
    return(attrib);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAndRemoveAttributeMembers(java.util.Vector)
   */
  public Vector<HspFormMember> getAndRemoveAttributeMembers(Vector<HspFormMember> formMembers){
    logger.entering();
	
	// Returns null for null or empty input, and also when no attribute members are found.
	if (formMembers != null && formMembers.size() > 0) {
	  Vector<HspFormMember> attribMembers = null; //This will be the return value
	  //  Walk through formMembers Vector to determine which ones are attributes
	  for(int loop1 = 0; loop1 < formMembers.size(); loop1++) {
	    HspFormMember fm = formMembers.elementAt(loop1);
	    if(fm != null && fm.IsItAttrib())  {
		  //  If attribMembers is NULL, allocate a Vector 
		  if(attribMembers == null){
	        attribMembers = new Vector();
		  }
		  //  Walk the attribute tree until you get to level zero
		  Vector<HspFormMember> attribs = new Vector();
		  getLvl0Descendants(fm, attribs);
		  if (attribs.size() > 0) {
			//  Now we have level 0 descendant attribute members
			//  Add them to attribMembers Vector
			attribMembers.addAll(attribs);
		  } else {
			//  Attribute was already at level 0; 
			//  Add it to attribMembers Vector
			attribMembers.add(fm);	  
	      }
	      //  Remove the attribute member from formMembers Vector
		  formMembers.removeElementAt(loop1);
		  loop1--;
	    }
	  }
	  //  Replace attribs on their own with root and all their descendants
	  if (attribMembers != null) {
		// Runs only after all attributes have been removed, so that formMembers holds regular
		// members only when roots are placed.
		replaceAttribsOnlyWithRootAndDescendants(formMembers, attribMembers); 
	  }
	  logger.exiting();
	  return(attribMembers);
	}
    return(null);
  }


 /*
  * Walk the attribute tree until you get level zero
  */
  private void getLvl0Descendants (HspFormMember fm, Vector result) {
	  
    if (result == null) {
	  result = new Vector();
	}
		
    int dimId = fm.getDimId();

    if (fm.IsItAttrib()) {
	  dimId = fm.getAttributeDimId();
	  // An unresolved attribute dimension id of 0 is looked up and stored on fm, so later calls
	  // skip the lookup.
	  if (dimId == 0) {
		// Look up the attribute member to get its dimension id
		HspMember hspMbr = hspDEDB.getAttributeMember(fm.getDimId(), fm.getMbrId());
		if (hspMbr != null) {
		  dimId = hspMbr.getDimId();  
		  fm.setAttributeDimId(dimId);
		  }
	  }
	}
	
	HspMember mbr = hspDEDB.getDimMember(dimId, fm.getMbrId());	
	// A member that has children but returns no child list is kept itself, the same as a leaf.
	if (mbr != null && mbr.hasChildren()) { 
	  Vector<HspMember> children = hspDEDB.getChildMembers (dimId, fm.getMbrId(), sessionId);    
	  if (children != null && children.size() > 0) {
		//  The attribute member does not equal level 0, walk the tree
		for(int i = 0; i < children.size(); i++) {
		  HspFormMember newFm = new HspFormMember(children.elementAt(i));
		  // Attribute children keep the attribute dimension id while taking over the base
		  // dimension id and name of their parent form member.
		  if (newFm.IsItAttrib()) {
		    newFm.setAttributeDimId(dimId);
			newFm.setDimId(fm.getDimId());
			newFm.setDimName(fm.getDimName());
		  }
		  newFm.copySettings(fm);
		  // Depth-first, so leaves are added in child order beneath each parent.
		  getLvl0Descendants (newFm, result);		
		}
	  } else { 
	    //  Attribute does not have any descendants
	    result.add(fm);
	  }
	} else {
	  //  The attribute member is already at level 0
	  result.add(fm);
	}
    return;		
  }

  //  For each location and dimension that has attribute members but no regular member in formMembers,
  //  a dimension root built from the attribute is inserted into formMembers at its sorted position.

  private void replaceAttribsOnlyWithRootAndDescendants(Vector<HspFormMember> formMembers, Vector<HspFormMember> attribMembers) {
  	if (formMembers == null) {
	  return;	
	}
	
	if(attribMembers == null || attribMembers.size() <= 0){
	  return;
	}
	
    // From this point on, we have attribute members
    Hashtable locationHash = new Hashtable();	
    Double location = null;
    Vector<HspFormMember> members = null;
    
    final int MEMBER = 0;
    final int ATTRIBUTE = 1;
    
    int memberType = MEMBER;
    
    // Pass 0 fills the MEMBER slot and pass 1 fills the ATTRIBUTE slot for each location and
    // dimension. Only the presence of each slot is checked later, so a later entry overwriting an
    // earlier one makes no difference.
    for (int whichVector = 0; whichVector < 2; whichVector++) {
      if (whichVector == MEMBER) { 
        members = formMembers;
        memberType = MEMBER;
      }
      else {
        members = attribMembers;
        memberType = ATTRIBUTE;
      }
    
      for (int loop1 = 0; loop1 < members.size(); loop1++) {
        HspFormMember fm = members.elementAt (loop1);
        
        if (fm != null) {
          if (location == null || location.doubleValue() != fm.getLocation()) {
            location = new Double (fm.getLocation());
          }
          Hashtable childHash = (Hashtable) HspCSM.expandHashTree (locationHash, location, Hashtable.class);
          Vector<HspFormMember> exists = (Vector) HspCSM.expandHashTree (childHash, new Integer (fm.getDimId()), Vector.class);
          // setSize(2) makes sure both slots exist; it leaves a slot that is already filled as it
          // is.
          exists.setSize(2);
          exists.setElementAt (fm, memberType);
        }
      }
      
      // This runs after both passes. After pass 0 no ATTRIBUTE slot is set, so roots are only
      // inserted after pass 1, once per location and dimension.
      Enumeration<Hashtable> locations = locationHash.elements();
      while (locations.hasMoreElements()) {
        Hashtable dimHash = locations.nextElement();
        
        Enumeration<Vector<HspFormMember>> dimensions = dimHash.elements();
        while (dimensions.hasMoreElements()) {
          Vector<HspFormMember> exists = dimensions.nextElement();   
            
          HspFormMember attribute = exists.elementAt(ATTRIBUTE);
          HspFormMember member = exists.elementAt(MEMBER);
            
          //If the attribute does not also exist as a member
          if (attribute != null && member == null) {
            // The root is a copy of the attribute with member id, object type and name taken from
            // its dimension, and with no parent.
            HspFormMember root = (HspFormMember) attribute.cloneForUpdate();
              
            root.setQueryType(HspConstants.ESS_QUERY_IDESCENDANTS);
            root.setMbrId (root.getDimId());
            root.setObjectType (root.getDimId());
            root.setName (root.getDimName());
            root.setParent(null);
            root.setParentId(0);
              
            boolean inserted = false;
            for (int m = 0; m < formMembers.size(); m++) {
              HspFormMember mem = formMembers.elementAt (m);
                
              // Inserts before the first member at or after the root by (location, layoutType,
              // ordinal). This keeps formMembers in order only if it was already sorted that way.
              if ((mem.getLocation() > root.getLocation()) ||
                  (mem.getLocation() == root.getLocation() && mem.getLayoutType() > root.getLayoutType()) ||
                  (mem.getLocation() == root.getLocation() && mem.getLayoutType() == root.getLayoutType() && mem.getOrdinal() >= root.getOrdinal())) {
                formMembers.insertElementAt (root, m);
                    
                inserted = true;
                break;
              }
            }
            // The root goes at the end when every member sorts before it.
            if (!inserted) {
              formMembers.addElement (root);
            }
          }
        }
      }
    }
  }

    /**
     * Builds a new list in which row and column user variables go to
     * createDVSpecificMemberListForUserVars, and point-of-view user variables are replaced either
     * by the current user's value or, when replaceUserVarValuesOnPagePOV is false, by a member the
     * user can access. Other members keep their order. Null input returns null.
     */
    @SuppressWarnings( { "unchecked", "deprecation", "unused" })
    private Vector<HspFormMember> expandRowColUserVars(Vector<HspFormMember> formMembers, boolean replaceUserVarValuesOnPagePOV, int flags, int planType, int sessionId)
            throws InvalidFormException
    {
        if (formMembers == null)
        {
            return null;
        }

        Vector<HspFormMember> retFormMembers = new Vector<HspFormMember>(formMembers.size());
        for (HspFormMember fm : formMembers)
        {
            // process row col user vars
            if (fm.isItSubstitution())
            {
                String userVarName = fm.getSubstVar();
                // Only one leading "&" is removed before the lookup.
                if (userVarName.startsWith("&"))
                {
                    userVarName = userVarName.substring(1);
                }
                HspUserVariable userVariable = hspDEDB.getUserVariable(fm.getDimId(), userVarName);
                if (userVariable != null) // user variable
                {
                    // Layout types 2 and 3 are passed with the result list to
                    // createDVSpecificMemberListForUserVars. This method does not add the member
                    // itself.
                    if ((fm.getLayoutType() == 2) || (fm.getLayoutType() == 3))
                    {
                        createDVSpecificMemberListForUserVars(retFormMembers, fm, planType, sessionId);
                    }
                    else
                    // user variable on point of view.
                    {
                        if (replaceUserVarValuesOnPagePOV)
                        {
                            HspUserVariableValue userVariableValue = hspDEDB.getUserVariableValue(hspStateMgr.getUserId(sessionId), userVariable.getVariableId());
                            HspMember member = null;
                            if (userVariableValue != null)
                            {
                                member = hspDEDB.getDimMember(fm.getDimId(), userVariableValue.getMemberId());
                            }

                            // Either no value is stored for the current user, or the stored value
                            // names a member not found in the dimension. Context-sensitive
                            // variables report the dimension name, falling back to the variable
                            // name when the root is not found; the others report the variable
                            // name.
                            if (member == null) // user variable is not set for the
                            // current user
                            {
                                if (userVariable.isContextSensitive())
                                {
                                    Properties props = new Properties();
                                    HspDimension dim = hspDEDB.getDimRoot(userVariable.getDimId());
                                    props.put("DIMENSION_NAME", (dim != null ? dim.getName() : userVarName));
                                    InvalidFormException x = new InvalidFormException("MSG_MISSING_CONTEXT_USER_VARIABLE", props);
                                    logger.throwing(x);
                                    throw x;
                                }
                                else
                                {
                                    Properties props = new Properties();
                                    props.put("USER_VARIABLE_NAME", userVarName);
                                    InvalidFormException x = new InvalidFormException("MSG_SET_USER_VARIABLE", props);
                                    logger.throwing(x);
                                    throw x;
                                }
                            }
                            else
                            // if user variable is set, fill form members with
                            // user var data
                            {
                                // The setters act on the object returned by cloneForUpdate, and
                                // that object is what goes into the result.
                                fm = (HspFormMember) fm.cloneForUpdate();
                                fm.setMbrId(member.getId());
                                fm.setBaseMemberId(member.getBaseMemberId());
                                fm.setName(member.getMemberName());
                                // make it not a user variable
                                fm.setSubstVar(null);
                                fm.setDataType(member.getDataType());
                                fm.setEnumerationId(member.getEnumerationId());
                                fm.setDataType(member.getDataType());
                                fm.setParentId(member.getParentId());
                                retFormMembers.add(fm);
                            }
                        }
                        else
                        // replace user variables on the point of view with members
                        // that are visible on the dimension of the user variable.
                        {
                            HspDimension dim = hspDEDB.getDimRoot(fm.getDimId());
                            if (!dim.getEnforceSecurity())
                            {
                                fm = (HspFormMember) fm.cloneForUpdate();
                                fm.setQueryType(0);
                                retFormMembers.add(fm);
                            }
                            else
                            // get a level zero member on the dimension that the
                            // current user can see
                            {
                                HspMember rootMbr = hspDEDB.getDimMember(fm.getDimId(), fm.getDimId());
                                Vector<HspMember> level0Mbrs = rootMbr.getLevelZeroDescendants(planType);
                                int userId = hspStateMgr.getUserId(sessionId);
                                HspUser user = this.hspSecDB.getUser(userId);
                                // Only the first level-zero member the user can reach under flags
                                // is taken. If none qualifies, nothing is added and this
                                // point-of-view member drops out of the result.
                                for (HspMember mbr : level0Mbrs)
                                {
                                    if (!dim.getEnforceSecurity() || ((flags & this.hspSecDB.getAccess(user, mbr)) > 0))
                                    {
                                        HspFormMember fmWithAccess = new HspFormMember(mbr);
                                        this.copyFormMemberProperties(fm, fmWithAccess);
                                        fmWithAccess.setQueryType(0);
                                        // keep the user variable name on the replacing member
                                        fmWithAccess.setSubstVar(fm.getSubstVar());
                                        retFormMembers.add(fmWithAccess);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
                else
                // not user variable. include it.
                {
                    // A substitution that is not a user variable passes through unresolved here.
                    retFormMembers.add(fm);
                }
            }
            else
            // not substitution variable
            {
                retFormMembers.add(fm);
            }
        }
        return retFormMembers;
    }

    @SuppressWarnings( { "unused", "deprecation" })
    private void replaceSubstitutionVariables(Vector<HspFormMember> formMembers, int planType, int sessionId) throws InvalidFormException
    {
        if (formMembers == null)
        {
            return;
        }

        int numMembers = formMembers.size();
        // The size is read once and each element is replaced at the same index, so the vector must
        // not grow or shrink during the loop. Null elements are skipped.
        for (int i = 0; i < numMembers; i++)
        {
            HspFormMember fm = formMembers.elementAt(i);
            if (fm != null)
            {
                if (fm.isItSubstitution())
                {
                    String userVarName = fm.getSubstVar();
                    if (userVarName.startsWith("&"))
                    {
                        userVarName = userVarName.substring(1);
                    }
                    HspUserVariable userVariable = hspDEDB.getUserVariable(fm.getDimId(), userVarName);
                    if (userVariable == null) // not a user variable. it is a
                    // substitution variable
                    {
                        // A null result leaves the original member in place with no error. User
                        // variables are not touched by this method.
                        HspFormMember newFormMember = this.hspDEDB.evaluateSubstitutionVariable(fm, planType, sessionId);
                        // Replace original member with the new member
                        if (newFormMember != null)
                        {
                            newFormMember.copySettings(fm);
                            newFormMember.setSubstVar(null); // make it not a
                            // substitution var
                            formMembers.setElementAt(newFormMember, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Context-sensitive user variables are resolved too.
     */
    private void replaceVariables(Vector<HspFormMember> formMembers, int planType, int sessionId) throws InvalidFormException
    {
        replaceVariables(formMembers, planType, false, sessionId);
    }

    /**
     * Resolves every substitution member in place. "#" references become the named member, user
     * variables become the current user's value, and any other name becomes its
     * substitution-variable value. Unset user variables and unresolvable names throw
     * InvalidFormException. Null input does nothing.
     */
    @SuppressWarnings( { "deprecation" })
    private void replaceVariables(Vector<HspFormMember> formMembers, int planType, boolean skipContextSensitiveUserVars, int sessionId) throws InvalidFormException
    {
        if (formMembers == null)
        {
            return;
        }

        int userId = hspStateMgr.getUserId(sessionId);
        int numMembers = formMembers.size();
        for (int i = 0; i < numMembers; i++)
        {
            HspFormMember fm = formMembers.elementAt(i);
            if (fm != null)
            {
                if (fm.isItSubstitution())
                {
                    String userVarName = fm.getSubstVar();
                    if (userVarName.startsWith("&"))
                    {
                        userVarName = userVarName.substring(1);
                    }
                    // This is checked after the "&" is stripped and before any user-variable
                    // lookup. A "#" reference therefore never reaches the user-variable or
                    // substitution-variable branches.
                    if (userVarName.startsWith("#")) // member reference made of dimension and member name
                    {
                        String memberName = null;
                        // The member name is taken after the last delimiter, so a dimension name
                        // that contains the delimiter still parses. If the delimiter is missing or
                        // nothing follows it, memberName stays null, and the failed lookup raises
                        // MSG_MISSING_SUBST_VAR_IN_FORM below.
                        int delimiterIndex = userVarName.lastIndexOf("\t::\t");
                        if ((delimiterIndex > 0) && ((delimiterIndex + 3) < userVarName.length()))
                        {
                            memberName = userVarName.substring(delimiterIndex + 3);
                        }

                        HspMember member = this.hspDEDB.getDimMember(fm.getDimId(), memberName);
                        if (member == null)
                        {
                            Properties props = new Properties();
                            props.put("VAR", HspUtils.nullToEmpty(fm.getSubstVar()));
                            InvalidFormException x = new InvalidFormException("MSG_MISSING_SUBST_VAR_IN_FORM", props);
                            logger.throwing(x);
                            throw x;
                        }

                        // replace the value in form member fm now
                        HspFormMember newFormMember = new HspFormMember(member);
                        newFormMember.copySettings(fm);
                        formMembers.setElementAt(newFormMember, i);
                    }
                    else
                    {
                        HspUserVariable userVariable = hspDEDB.getUserVariable(fm.getDimId(), userVarName);
                        if (userVariable != null) // it is a user variable
                        {
                            // When skipping is requested, context-sensitive user variables stay in
                            // the list unchanged and still marked as substitutions.
                            if (!(skipContextSensitiveUserVars && userVariable.isContextSensitive()))
                            {
                                HspUserVariableValue userVariableValue = hspDEDB.getUserVariableValue(userId, userVariable.getVariableId());
                                HspMember member = null;
                                if (userVariableValue != null)
                                    member = hspDEDB.getDimMember(fm.getDimId(), userVariableValue.getMemberId());

                                if (member == null) // user variable is not set for the
                                // current user
                                {
                                    if (userVariable.isContextSensitive())
                                    {
                                        Properties props = new Properties();
                                        HspDimension dim = hspDEDB.getDimRoot(userVariable.getDimId());
                                        props.put("DIMENSION_NAME", (dim != null ? dim.getName() : userVarName));
                                        InvalidFormException x = new InvalidFormException("MSG_MISSING_CONTEXT_USER_VARIABLE", props);
                                        logger.throwing(x);
                                        throw x;
                                    }
                                    else
                                    {
                                        Properties props = new Properties();
                                        props.put("USER_VARIABLE_NAME", userVarName);
                                        InvalidFormException x = new InvalidFormException("MSG_SET_USER_VARIABLE", props);
                                        logger.throwing(x);
                                        throw x;
                                    }
                                }
                                else
                                // if user variable is set, fill form members with
                                // user var data
                                {
                                    fm = (HspFormMember) fm.cloneForUpdate();
                                    fm.setMbrId(member.getId());
                                    fm.setBaseMemberId(member.getBaseMemberId());
                                    fm.setName(member.getMemberName());
                                    // make it not a user variable
                                    fm.setSubstVar(null);
                                    fm.setDataType(member.getDataType());
                                    fm.setEnumerationId(member.getEnumerationId());
                                    fm.setDataType(member.getDataType());
                                    fm.setParentId(member.getParentId());
                                    // Unlike expandRowColUserVars, this path also copies the
                                    // member's old name.
                                    fm.setOldName(member.getOldName());
                                    formMembers.setElementAt(fm, i);
                                }

                            }
                        }
                        else
                        { // it is substitution variable. get its value
                            // Unlike replaceSubstitutionVariables, a substitution variable that
                            // evaluates to null is an error here instead of being left in place.
                            HspFormMember newFormMember = this.hspDEDB.evaluateSubstitutionVariable(fm, planType, sessionId);
                            if (newFormMember == null)
                            {
                                Properties props = new Properties();
                                props.put("VAR", HspUtils.nullToEmpty(fm.getSubstVar()));
                                InvalidFormException x = new InvalidFormException("MSG_MISSING_SUBST_VAR_IN_FORM", props);
                                logger.throwing(x);
                                throw x;
                            }

                            // Replace original member with the new member
                            newFormMember.copySettings(fm);
                            formMembers.setElementAt(newFormMember, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns clones of all members, with plain members turned into "#" references. Members that
     * already hold a substitution variable stay as they are. Null input gives an empty vector,
     * never null.
     */
    private Vector<HspFormMember> replaceWithSubstVars(Vector<HspFormMember> formMbrs)
    {
        Vector<HspFormMember> newFormMbrs = new Vector<HspFormMember>();
        if (formMbrs != null)
        {
            for (HspFormMember fm : formMbrs)
            {
                fm = (HspFormMember) fm.cloneForUpdate();
                fm.clearClonedFrom();
                if ((fm.getSubstVar() == null) || (fm.getSubstVar().length() == 0)) // member is not a substitution var. Replace it with
                // its name
                {
                    // find the dimension name
                    HspDimension dim = hspDEDB.getDimRoot(fm.getDimId());
                    // Builds the member-reference form that replaceVariables parses: a leading
                    // "&", then "#", the dimension name, the "\t::\t" delimiter and the member
                    // name. For dimension "Entity" and member "E1" this gives "&#Entity\t::\tE1".
                    fm.setSubstVar("&#" + dim.getName() + "\t::\t" + fm.getMbrName());
                    // Until replaceVariables resolves the name back to a member, the placeholder
                    // points at the dimension root, whose member id equals the dimension id.
                    fm.setMbrId(fm.getDimId());
                    fm.setName(dim.getName());
                }

                newFormMbrs.add(fm);
            }
        }
        return newFormMbrs;
    }

    /**
     * On every axis, members of dimensions with id 1073741824 or above are rewritten into "#"
     * references by dimension and member name. A null definition passes through, and the same
     * object is returned.
     */
    private HspFormDef processReportDimsForFormDef(HspFormDef formDef, int sessionId)
    {
        if (formDef != null)
        {
            // Axis 0 is POV, 1 is page, 2 is rows and 3 is columns. Only rows and columns carry
            // locations.
            for (int axis = 0; axis <= 3; axis++)
            {
                Vector<Integer> dims = null;
                Vector<Double> locations = null;
                if (axis == 0)
                {
                    dims = formDef.getPOVDimensions();
                }
                else if (axis == 1)
                {
                    dims = formDef.getPageDimensions();
                }
                else if (axis == 2)
                {
                    dims = formDef.getRowDimensions();
                    locations = formDef.getRowLocations();
                }
                else
                // col
                {
                    dims = formDef.getColDimensions();
                    locations = formDef.getColumnLocations();
                }

                if (locations == null)
                {
                    locations = new Vector<Double>();
                    locations.add(Double.valueOf(1.0)); // get location 1 that
                    // represents no location
                }

                if (dims != null)
                {
                    for (Integer dim : dims)
                    {
                        for (Double loc : locations)
                        {
                            Vector<HspFormMember> formMbrs = formDef.getMembers(loc.intValue(), dim);
                            if (formMbrs != null)
                            {
                                // replace with subst vars, if the dimension id is in the generic range
                                if (dim >= 1073741824)
                                {
                                    formMbrs = replaceWithSubstVars(formMbrs);
                                    if (formMbrs != null)
                                    {
                                        // Clearing first makes the rewritten list replace the
                                        // members at this location instead of being added next to
                                        // them.
                                        formDef.clearMembers(loc.intValue(), dim);
                                        formDef.addMembers(loc.intValue(), dim, formMbrs);
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }
        return formDef;
    }

    @Override
    public <FM extends HspFormMember> Vector<FM> filterFormMembers(Vector<FM> formMembers, int flags, boolean shouldFilterFormula, boolean filterAsCell, int sessionId)
    {
        return this.filterFormMembers(formMembers, flags, shouldFilterFormula, filterAsCell, false, sessionId);
    }

    /**
     * Returns a new vector with the members that pass. A null or empty input is returned as the
     * same object, and logger.exiting is called only on the non-empty path.
     */
    @SuppressWarnings( { "deprecation" })
    public <FM extends HspFormMember> Vector<FM> filterFormMembersForAdhoc(Vector<FM> formMembers, int flags, boolean shouldFilterFormula, boolean filterAsCell, boolean skipRowFilter,
            int sessionId)
    {
        logger.entering();
        int userId = hspStateMgr.getUserId(sessionId);
        HspUser user = this.hspSecDB.getUser(userId);
        if ((formMembers != null) && (formMembers.size() > 0))
        {
            Vector<FM> result = new Vector<FM>();
            HspDimension dim = null;
            int numMembers = formMembers.size();
            for (int loop1 = 0; loop1 < numMembers; loop1++)
            {
                FM fm = formMembers.elementAt(loop1);
                if (fm != null)
                {
                    int dimId = fm.getDimId();
                    // The dimension root is looked up again only when the dimension id changes, so
                    // a list grouped by dimension needs one lookup per group.
                    if ((dim == null) || (dim.getId() != dimId))
                    {
                        dim = this.hspDEDB.getDimRoot(dimId);
                    }

                    // Query type 0 is always subject to filtering, other types only when
                    // shouldFilterFormula is set, and type -1002 never.
                    boolean filterThisType = (shouldFilterFormula || (fm.getQueryType() == 0)) && (fm.getQueryType() != HspConstants.ESS_QUERY_FORMULA);
                    if (filterThisType && dim.getEnforceSecurity())
                    {
                        if (skipRowFilter && (fm.getLayoutType() == 2))
                        {
                            // row members are kept without filtering
                            result.addElement(fm);
                        }
                        else if (filterAsCell)
                        {
                            int access = this.hspSecDB.getAccess(user, fm);
                            if (access == 0)
                            {
                                // A member with no access is still kept, read-only, when it is the
                                // dimension root (member id equal to dimension id).
                                // filterFormMembers drops every member with no access.
                                if (fm.getDimId() == fm.getMbrId())
                                {
                                    ((HspFormCell) fm).setReadOnly(true);
                                    result.addElement(fm);
                                }
                            }
                            else
                            {
                                // Without bit 2 in the access value the cell is kept but made
                                // read-only. The cast requires the elements to be HspFormCell
                                // whenever filterAsCell is set.
                                if ((access & 2) == 0)
                                {
                                    ((HspFormCell) fm).setReadOnly(true);
                                }

                                result.addElement(fm);
                            }
                        }
                        else if ((flags & this.hspSecDB.getAccess(user, fm)) > 0)
                        {
                            result.addElement(fm);
                        }
                    }
                    else
                    {
                        result.addElement(fm);
                    }
                }
            }

            logger.exiting();
            return result;
        }

        return formMembers;
    }

    /**
     * Same as filterFormMembersForAdhoc, except that cells with no access are always dropped. With
     * skipRowFilter, row members (layout type 2) are kept unchecked.
     */
    @SuppressWarnings( { "deprecation" })
    public <FM extends HspFormMember> Vector<FM> filterFormMembers(Vector<FM> formMembers, int flags, boolean shouldFilterFormula, boolean filterAsCell, boolean skipRowFilter,
            int sessionId)
    {
        logger.entering();
        int userId = hspStateMgr.getUserId(sessionId);
        HspUser user = this.hspSecDB.getUser(userId);
        if ((formMembers != null) && (formMembers.size() > 0))
        {
            Vector<FM> result = new Vector<FM>();
            HspDimension dim = null;
            int numMembers = formMembers.size();
            for (int loop1 = 0; loop1 < numMembers; loop1++)
            {
                FM fm = formMembers.elementAt(loop1);
                if (fm != null)
                {
                    int dimId = fm.getDimId();
                    if ((dim == null) || (dim.getId() != dimId))
                    {
                        dim = this.hspDEDB.getDimRoot(dimId);
                    }

                    boolean filterThisType = (shouldFilterFormula || (fm.getQueryType() == 0)) && (fm.getQueryType() != HspConstants.ESS_QUERY_FORMULA);
                    if (filterThisType && dim.getEnforceSecurity())
                    {
                        if (skipRowFilter && (fm.getLayoutType() == 2))
                        {
                            // row members are kept without filtering
                            result.addElement(fm);
                        }
                        else if (filterAsCell)
                        {
                            int access = this.hspSecDB.getAccess(user, fm);
                            // An access value of 0 drops the cell, even when it is the dimension
                            // root.
                            if (access != 0)
                            {
                                if ((access & 2) == 0)
                                {
                                    ((HspFormCell) fm).setReadOnly(true);
                                }

                                result.addElement(fm);
                            }
                        }
                        else if ((flags & this.hspSecDB.getAccess(user, fm)) > 0)
                        {
                            result.addElement(fm);
                        }
                    }
                    else
                    {
                        result.addElement(fm);
                    }
                }
            }

            logger.exiting();
            return result;
        }

        return formMembers;
    }

    public void verifyFormMembersContainAllDimensions(int planTypes, Vector formMembers, int sessionId) throws InvalidFormException
    {
        this.verifyFormMembersContainAllDimensions(planTypes, formMembers, false, sessionId);
    }

    /**
     * Checks that the form members cover every base dimension of the plan types; cubes of type 135
     * skip the check. Missing dimensions either raise MSG_MISSING_DIMS or, with
     * insertMissingDimensions, are appended to formMembers as root members with layout type 1. A
     * null or empty list is a runtime error rather than InvalidFormException.
     */
    public void verifyFormMembersContainAllDimensions(int planTypes, Vector formMembers, boolean insertMissingDimensions, int sessionId) throws InvalidFormException
    {
        HspCube cube = this.hspDEDB.getCubeByPlanType(planTypes);
        if ((cube != null) && (cube.getType() == HspConstants.REPORTING_CUBE))
        {
            return;
        }

        if ((formMembers != null) && (formMembers.size() > 0))
        {
            int numDimensions = this.hspDEDB.getNumBaseDimensions(planTypes, sessionId);
            if (numDimensions <= 0)
            {
                Properties p = new Properties();
                p.put("APP_NAME", this.hspJS.getAppName());
                InvalidFormException x = new InvalidFormException("MSG_NO_DIMS_IN_APP", p);
                logger.throwing(x);
                throw x;
            }

            // dimList records distinct dimension ids in the order seen, with -1 marking a free
            // slot. Once slot numDimensions-1 is set, as many distinct dimensions as base
            // dimensions have been found.
            int[] dimList = new int[numDimensions];
            // initialize all items of the list to -1
            for (int loop1 = 0; loop1 < dimList.length; loop1++)
            {
                dimList[loop1] = -1;
            }

            for (int loop1 = 0; loop1 < formMembers.size(); loop1++)
            {
                HspFormMember fm = (HspFormMember) (formMembers.elementAt(loop1));
                if (fm != null)
                {
                    int dimId = fm.getDimId();
                    // Members with a negative dimension id are ignored by both checks.
                    if (dimId >= 0)
                    {
                        HspDimension dim = this.hspDEDB.getDimRoot(dimId);
                        // A dimension must be used in at least one plan type of the planTypes bit
                        // mask. For example, usedIn 5 and planTypes 2 share no bit and fail.
                        if ((dim.getUsedIn() & planTypes) == 0)
                        {
                            Properties p = new Properties();
                            p.put("DIM_NAME", dim.getName());
                            InvalidFormException x = new InvalidFormException("MSG_FORM_DIM_INVALID", p);
                            logger.throwing(x);
                            throw x;
                        }
                        // Each id goes into the first free slot unless it is already recorded.
                        // Once all slots are full, further new ids are not recorded.
                        for (int loop2 = 0; loop2 < dimList.length; loop2++)
                        {
                            if (dimId == dimList[loop2])
                            {
                                break;
                            }
                            else if (dimList[loop2] == -1)
                            {
                                dimList[loop2] = dimId;
                                break;
                            }
                            else
                            {
                                continue;
                            }
                        }
                    }
                }
                // Scanning stops as soon as the last slot is filled, so later members are not
                // checked against planTypes.
                if (dimList[dimList.length - 1] != -1)
                {
                    break;
                }
            }

            // We've got the required number of distinct dims
            // in the form. Return with no exceptions
            // if all the dimension have been specified in the form
            if (dimList[dimList.length - 1] != -1)
            {
                return;
            }
            else
            {
                if (insertMissingDimensions)
                {
                    Vector<HspDimension> baseDimensions = this.hspDEDB.getBaseDimensions(planTypes, sessionId);
                    for (HspDimension dim : baseDimensions)
                    {
                        boolean found = false;
                        for (int d = 0; d < dimList.length; d++)
                        {
                            if (dimList[d] == dim.getDimId())
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                        {
                            HspFormMember fm = new HspFormMember(dim);
                            fm.setLayoutType(1);
                            // The new members are appended to the caller's vector after the
                            // existing ones.
                            formMembers.add(fm);
                        }
                    }
                }
                else
                {
                    // form is missing dimensions. throw exception.
                    InvalidFormException x = new InvalidFormException("MSG_MISSING_DIMS", null, null);
                    logger.throwing(x);
                    throw x;
                }
            }

        }
        else
        {
            // form members list is empty/null
            HspRuntimeException x = new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception("The form members list is empty/null."));
            logger.throwing(x);
            throw x;
        }
    }

    /**
     * Deletes every column, row, page and POV dimension that is not used in the base form's plan
     * type; dimensions whose root is not found are kept. Any exception ends the pass and the
     * definition is returned as processed so far. A null definition returns null.
     */
    @Override
    public HspFormDef removeInvalidDimensions(HspFormDef formDefinition, int sessionId)
    {
        HspForm formDetails = null;
        int planType = 0;
        Vector dims = null;
        int dimId = -1;
        HspDimension dim = null;

        try
        {
            if (formDefinition != null)
            {
                formDetails = formDefinition.getBaseForm();
                if ((formDetails != null))
                {
                    planType = formDetails.getPlanType();
                }
            }

            dims = formDefinition.getColDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

            dims = formDefinition.getRowDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

            dims = formDefinition.getPageDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

            dims = formDefinition.getPOVDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

        }
        catch (Exception e)
        {
        }

        return formDefinition;
    }

    /**
     * Returns a clone of the cell pointing at its dimension root. Member id and cache id equal the
     * dimension id, the name is the dimension name, and there is no parent.
     */
    public HspFormCell createRootCell(HspFormCell cell, int sessionId)
    {
        HspFormCell rootCell = (HspFormCell) cell.cloneForUpdate();
        rootCell.setParentId(0);
        rootCell.setParent(null);
        rootCell.setIdForCache(rootCell.getDimId());
        rootCell.setMbrId(rootCell.getDimId());
        rootCell.setName(rootCell.getDimName());
        return rootCell;
    }

    /**
     * A cell without children gets level 0; every other cell gets -1, so this method computes the
     * level of leaves only.
     */
    public int calculateLevelOfCell(HspFormCell cell)
    {
        int level = -1;
        if (!cell.hasChildren())
            level = 0; // cell has no children; its level
        // is zero

        return level;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Vector<HspFormCell> evaluateFunction(List params, int queryType, int planType, boolean filterBySecurity, int sessionId) {
        logger.entering(params, queryType, planType, filterBySecurity, sessionId);

        int flags = 3;
        Vector<HspFormCell> cellList = null;
        boolean isFiltered = false;

        if (params != null) {
            // A single cell argument is evaluated by the cell overload, which applies its own
            // security filter. The filter below is not run on this path.
            if (params.size() == 1 && params.get(0) instanceof HspFormCell) {
                HspFormCell cell = (HspFormCell) params.get(0);
                cellList = evaluateFunction(cell, queryType, planType, filterBySecurity, sessionId);
                isFiltered = true;
            } else {
                switch (queryType) {
                case HspConstants.ESS_QUERY_CURRMBRRANGE:
                    cellList = new Vector<HspFormCell>();
                    // Both arguments must be form cells; other types fail the cast with
                    // ClassCastException.
                    if (params.size() != 2) {
                        throw new IllegalArgumentException("Expected 2 arguments for function ESS_QUERY_CURMBRRANGE but instead found "
                                + params.size());
                    } else {
                        HspFormCell cell1 = (HspFormCell) params.get(0);
                        HspFormCell cell2 = (HspFormCell) params.get(1);
                        addMemberRange(cell1, cell2, cellList, planType, sessionId);
                    }

                    break;

                case HspConstants.ESS_QUERY_RELATIVE:
                    cellList = new Vector<HspFormCell>();
                    // The order is cell, Integer offset, String list, then Boolean flag. A wrong
                    // type fails the cast, and a null Integer or Boolean throws
                    // NullPointerException on unboxing.
                    if (params.size() != 4) {
                        throw new IllegalArgumentException("Expected 4 arguments for function ESS_QUERY_RELATIVE but instead found "
                                + params.size());
                    } else {
                        HspFormCell cell = (HspFormCell) params.get(0);
                        int offset = ((Integer) params.get(1)).intValue();
                        String sysMbrList = (String) params.get(2);
                        boolean use1stDescendant = ((Boolean) params.get(3)).booleanValue();
                        addRelativeMember(cell, offset, sysMbrList, use1stDescendant, cellList, planType, sessionId);
                    }
                    break;

                case HspConstants.ESS_QUERY_UDA:
                    if (params.size() != 4) {
                        throw new IllegalArgumentException("Expected 4 arguments for function ESS_QUERY_UDA but instead found " + params.size());
                    } else {
                        // The order is dimension name, property name, property value, then
                        // operator.
                        String dimName = (String) params.get(0);
                        String propertyName = (String) params.get(1);
                        String propertyValue = (String) params.get(2);
                        String propertyOperator = (String) params.get(3);

                        HspAttributeDimension attribDim = null;
                        HspDimension dimension = null;
                        if (dimName != null) {
                            dimension = hspDEDB.getDimRoot(dimName);
                        }

                        // A null dimension name also ends here, because no lookup was made.
                        if (dimension == null) {
                            throw new IllegalArgumentException("Unknown dimension name: " + dimName);
                        }
                        // The property name is first tried as an attribute dimension. Only when no
                        // such dimension exists is the value treated as a user-defined attribute.
                        if (propertyName != null) {
                            attribDim = hspDEDB.getAttributeDimension(propertyName);
                        }
                        if (attribDim != null) {
                            // The UDA parameter is an attribute ...
                            HspMember attrib = null;
                            if (propertyValue != null) {
                                attrib = hspDEDB.getDimMember(attribDim.getId(), propertyValue);
                            }
                            // A null value and an unknown attribute member both fail here.
                            if (attrib == null) {
                                throw new IllegalArgumentException("Invalid attribute: [" + propertyName + ": " + propertyValue + "]");
                            }

                            HspFormCell attribCell = new HspFormCell(attrib, dimName, dimension.getId(), null, 0d);

                            attribCell.setAttributeDimId(attribDim.getId());

                            // Maps the operator to a comparison query type: "<" to 35, "<=" to 36,
                            // ">" to 37, ">=" to 38, and "<>" or "!=" to 34. Any other string
                            // falls back to 0. A null operator throws NullPointerException here,
                            // but only on the attribute path.
                            if (propertyOperator.equalsIgnoreCase("<")) {
                                attribCell.setQueryType(HspConstants.ESS_QUERY_ATTR_LESS);
                            } else if (propertyOperator.equalsIgnoreCase("<=")) {
                                attribCell.setQueryType(HspConstants.ESS_QUERY_ATTR_LESS_EQUAL);
                            } else if (propertyOperator.equalsIgnoreCase(">")) {
                                attribCell.setQueryType(HspConstants.ESS_QUERY_ATTR_GREATER);
                            } else if (propertyOperator.equalsIgnoreCase(">=")) {
                                attribCell.setQueryType(HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL);
                            } else if (propertyOperator.equalsIgnoreCase("<>") || propertyOperator.equalsIgnoreCase("!=")) {
                                attribCell.setQueryType(HspConstants.ESS_QUERY_ATTR_NOT_EQUAL);
                            } else {
                                attribCell.setQueryType(0);
                            }
                            // The query type argument is 0. The operator travels on the cell's own
                            // query type set above, and the attribute branch of the cell overload
                            // copies it onto each level-0 descendant.
                            cellList = evaluateFunction(attribCell, 0, planType, filterBySecurity, sessionId);

                            isFiltered = true;

                        } else {
                            // Assume it's a UDA parameter ...
                            cellList = new Vector<HspFormCell>();

                            String uda = propertyValue;
                            // A null result leaves the list empty.
                            String[] members = getMembersWithUserAttribute(planType, dimName, uda, sessionId);
                            if (members != null) {
                                String memberName = null;
                                String parentName = null;
                                HspMember member = null;
                                HspMember parent = null;
                                HspFormCell cell = null;
                                for (int loop1 = 0; loop1 < members.length; loop1++) {
                                    memberName = members[loop1];
                                    parentName = null;
                                    member = null;
                                    // One name that is unknown to the member store aborts the
                                    // whole call; it is not skipped. The assignment inside the
                                    // condition keeps the found member for the else branch.
                                    if (memberName == null || (member = hspDEDB.getDimMember(dimension.getId(), memberName)) == null) {
                                        throw new IllegalStateException("Unknown member: " + memberName + " found in resultset of UDA: " + uda
                                                + ". Please refresh the cube.");
                                    } else {
                                        // The parent is looked up by id. A missing parent gives a
                                        // null parent name on the cell rather than an error.
                                        parent = hspDEDB.getDimMember(dimension.getId(), member.getParentId());
                                        parentName = (parent == null) ? null : parent.getName();
                                        cell = new HspFormCell(member, dimName, dimension.getId(), parentName, 0.0d);

                                        cellList.add(cell);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // Only query types 7, 17 and 19 are accepted in list form.
                default:
                    final IllegalArgumentException x = new IllegalArgumentException("Invalid queryType: " + queryType);
                    logger.throwing(x);
                    throw x;
                }

                if (filterBySecurity && cellList != null) {
                    cellList = filterFormMembers(cellList, flags, true, true, sessionId);
                }
            }
        }

        // Never returns null: null params or a null result become an empty vector.
        if (cellList == null) {
            cellList = new Vector<HspFormCell>(0);
        }

        logger.exiting(cellList);
        return cellList;
    }

    @Override
    public Vector<HspFormCell> evaluateFunction(HspFormCell cell, int queryType, int planType, boolean filterBySecurity, int sessionId) {
        logger.entering(cell, queryType, planType, filterBySecurity, sessionId);

        int flags = 3;
        Vector<HspFormCell> cellList = new Vector<HspFormCell>();

        // An attribute cell other than its dimension root is resolved by filtering. Every member
        // under the base dimension root, plus the root itself, is kept or dropped against the
        // attribute's level-0 descendants. The attribute cell alone is used when it has none.
        if (cell.IsItAttrib() && cell.getMbrId() != cell.getDimId()) {
            // Evaluate Attribute Functions
            HspFormCell root = createRootCell(cell, sessionId);

            addChildren(root, cellList, true, -1, -1, planType, null, sessionId);
            cellList.addElement(root);

            Vector<HspFormCell> attribMembers = new Vector<HspFormCell>();
            Vector<HspFormCell> result = new Vector<HspFormCell>();
            getLvl0Descendants(cell, result);

            if (result.size() > 0) {
                HspFormCell formCell = null;
                for (int i = 0; i < result.size(); i++) {
                    // Makes a new cell per descendant so that setting the query type does not
                    // change the cells held in result.
                    formCell = new HspFormCell(result.get(i));
                    formCell.setQueryType(cell.getQueryType());
                    attribMembers.addElement(formCell);
                }
            } else {
                attribMembers.addElement(cell);
            }
            HspMembersByAttributesFilterer attributesFilterer = new HspMembersByAttributesFilterer(attribMembers, null, false, hspJS, sessionId);
            attributesFilterer.filterFormCells(cellList);
        } else {
            logger.fine("EvaluateFunction: cell: {0}  queryType: {1}", cell.getMbrName(), queryType); //$NON-NLS-1$

            // Query generation is reset before every case. Cases 4, 5, 8 and 22 overwrite it
            // afterwards.
            cell.setQueryGeneration(0);
            switch (queryType) {
            // Comparison types and -1002 yield only the cell itself, subject to the plan check.
            case HspConstants.ESS_QUERY_FORMULA:
            case HspConstants.ESS_QUERY_ATTR_NOT_EQUAL:
            case HspConstants.ESS_QUERY_ATTR_LESS:
            case HspConstants.ESS_QUERY_ATTR_LESS_EQUAL:
            case HspConstants.ESS_QUERY_ATTR_GREATER:
            case HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL:
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            // Collects the cell's descendants plus the cell, then keeps only cells whose dimension
            // id is 33 and whose entity is marked as an employee.
            case HspConstants.ESS_QUERY_IEMPLOYEEDESCENDANTS: {
                Vector idescendants = new Vector();
                addChildren(cell, idescendants, true, -1, -1, planType, null, sessionId);
                addCellIfValidPlanType(idescendants, cell, planType);

                // keep only the descendants (and the cell itself) that are employee entities
                int numMembers = idescendants.size();
                for (int i = 0; i < numMembers; i++) {
                    HspFormCell descendant = (HspFormCell) idescendants.get(i);
                    if (descendant != null && descendant.getDimId() == HspConstants.kDimensionEntity) {
                        HspEntity entity = hspDEDB.getEntity(descendant.getMbrId());
                        if (entity != null && entity.isEmployee()) {
                            cellList.add(descendant);
                        }
                    }
                }
            }
                break;

            // Passes the cell through unchanged, with its old name set to its current name.
            case HspConstants.ESS_QUERY_PASS_TO_ESSBASE:
                cell.setOldName(cell.getName());
                cellList.addElement(cell);
                logger.fine("EvaluateFunction in Pass to Essbase : cell old/mbr Name: {0} / {1} ", cell.getOldName(), cell.getMbrName()); //$NON-NLS-1$
                break;

            case HspConstants.ESS_QUERY_TOP_OF_HIERARCHY: {
                HspFormCell rootCell = createRootCell(cell, sessionId);
                addCellIfValidPlanType(cellList, rootCell, planType);
            }
                break;

            // A member with no children in this plan is returned as itself. Otherwise the call
            // asks for level-0 members beneath it.
            case HspConstants.ESS_QUERY_ILVL0DESCENDANTS:
                if (!hspDEDB.hasChildrenInPlan(cell.getDimId(), cell.getMbrId(), planType, sessionId)) {
                    cellList.addElement(cell);
                } else {
                    addChildren(cell, cellList, true, -1, 0, planType, null, sessionId);
                }
                break;

            // The list name is matched case-insensitively against generation names first. The
            // index of the match is the generation number, so a match at index 2 selects
            // generation-2 members under the dimension root. Level names are tried only if no
            // generation name matched, and an unmatched name throws.
            case HspConstants.ESS_QUERY_SYSTEM_MEMBER_LIST: {
                boolean foundMatch = false;
                String listName = null;
                cell.setOldName(cell.getName());
                logger.fine("EvaluateFunction in System Member List: cell old/new : {0} / {1} ", cell.getOldName(), cell.getName()); //$NON-NLS-1$

                if (cell != null && (listName = cell.getName()) != null) {
                    String[] genNames = listGenerNames(planType, cell.getDimName(), sessionId);
                    if (genNames != null) {
                        for (int loop1 = 0; loop1 < genNames.length; loop1++) {
                            if (listName.equalsIgnoreCase(genNames[loop1])) {
                                logger.fine("EvaluateFunction in System Member List: found match in gens: {0}", genNames[loop1]); //$NON-NLS-1$
                                foundMatch = true;
                                HspFormCell rootCell = createRootCell(cell, sessionId);

                                // A match on the first generation name adds the cell itself, not
                                // the root.
                                if (loop1 == 0) {
                                    addCellIfValidPlanType(cellList, cell, planType);
                                } else {
                                    addChildren(rootCell, cellList, true, loop1, -1, planType, null, sessionId);
                                }
                            }
                        }
                    }
                    if (!foundMatch) {
                        String[] levelNames = listLevelNames(planType, cell.getDimName(), sessionId);
                        if (levelNames != null) {
                            for (int loop1 = 0; loop1 < levelNames.length; loop1++) {
                                if (listName.equalsIgnoreCase(levelNames[loop1])) {
                                    logger.fine("EvaluateFunction in System Member List: found match in levels: {0}", levelNames[loop1]); //$NON-NLS-1$
                                    HspFormCell rootCell = createRootCell(cell, sessionId);

                                    // The level-name index is used as the level, so index 0
                                    // selects level-0 members.
                                    addChildren(rootCell, cellList, true, -1, loop1, planType, null, sessionId);
                                    foundMatch = true;
                                }
                            }
                        }
                    }
                }

                if (!foundMatch) {
                    logger.fine("EvaluateFunction in System Member List: no match found: {0} Dimension: {1}", listName, cell.getDimName()); //$NON-NLS-1$
                    final IllegalArgumentException x = new IllegalArgumentException("Unknown System Member List: " + listName + " Dimension: "
                            + cell.getDimName());
                    logger.throwing(x);
                    throw x;
                }
            }
                break;

            case 0:
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            case HspConstants.ESS_QUERY_ANCESTORS:
                addAncestors(cell, cellList, true, planType, sessionId);
                break;

            case HspConstants.ESS_QUERY_IANCESTORS: {
                addCellIfValidPlanType(cellList, cell, planType);
                // Stores how many ancestors were added as the query generation. For example, a
                // member with two ancestors gets 2. Case 4 adds the cell before its ancestors;
                // case 3 leaves it out.
                int numAncestors = addAncestors(cell, cellList, true, planType, sessionId);
                cell.setQueryGeneration(numAncestors);
            }
                break;

            case HspConstants.ESS_QUERY_CHILDREN:
                // Case 8 differs from this case only in passing true as the third argument, and
                // case 9 differs from case 6 the same way.
                cell.setQueryGeneration(-1);
                addChildren(cell, cellList, false, -1, -1, planType, null, sessionId);
                break;

            case HspConstants.ESS_QUERY_ICHILDREN:
                addChildren(cell, cellList, false, -1, -1, planType, null, sessionId);
                // The cell is appended after its children, so it comes last in the list.
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            case HspConstants.ESS_QUERY_DESCENDANTS:
                cell.setQueryGeneration(-1);
                addChildren(cell, cellList, true, -1, -1, planType, null, sessionId);
                break;

            case HspConstants.ESS_QUERY_IDESCENDANTS:
                addChildren(cell, cellList, true, -1, -1, planType, null, sessionId);
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            case HspConstants.ESS_QUERY_GENMBRS: {
                // Assumes the member exists. Generation 0 returns the cell itself; any other
                // generation returns every member of that generation under the dimension root.
                HspMember member = hspDEDB.getDimMember(cell.getDimId(), cell.getMbrId());
                int generation = member.getGeneration();
                if (generation == 0) {
                    addCellIfValidPlanType(cellList, cell, planType);
                } else {
                    HspFormCell rootCell = createRootCell(cell, sessionId);
                    addChildren(rootCell, cellList, true, generation, -1, planType, null, sessionId);
                }
            }
                break;

            case HspConstants.ESS_QUERY_LEVMBRS: {
                HspFormCell rootCell = createRootCell(cell, sessionId);
                int level = calculateLevelOfCell(cell);
                // A negative level is rejected with an error saying this is allowed only on
                // level-zero members.
                if (level < 0) {
                    final RuntimeException x = new RuntimeException("Unable to evaluate members at level of member: " + cell.getMbrName()
                            + ".  This is only allowed on level zero members."); //$NON-NLS-1$
                    logger.throwing(x);
                    throw x;
                }
                addChildren(rootCell, cellList, true, -1, level, planType, null, sessionId);
            }
                break;

            case HspConstants.ESS_QUERY_SIBLINGS:
                addSiblings(cell, cellList, false, planType, sessionId);
                break;

            case HspConstants.ESS_QUERY_ISIBLINGS:
                addSiblings(cell, cellList, true, planType, sessionId);
                break;

            case HspConstants.ESS_QUERY_MATCH: {
                // The cell's name serves as the match pattern, applied from the dimension root.
                String pattern = cell.getName();
                HspFormCell rootCell = createRootCell(cell, sessionId);
                addChildren(rootCell, cellList, true, -1, -1, planType, pattern, sessionId);
            }
                break;

            case HspConstants.ESS_QUERY_PARENTS:
                addAncestors(cell, cellList, false, planType, sessionId);
                break;

            case HspConstants.ESS_QUERY_IPARENTS: {
                addCellIfValidPlanType(cellList, cell, planType);
                // Same as case 4 except that false is passed to addAncestors, as case 21 differs
                // from case 3.
                int numAncestors = addAncestors(cell, cellList, false, planType, sessionId);
                cell.setQueryGeneration(numAncestors);
            }
                break;

            // Cases 26 to 33 share one pattern: validate against the prefix constant, then set
            // both name and old name to the prefix followed by the member name in parentheses. For
            // member Jan this is the constant followed by "(Jan)". The cell is returned with the
            // matching query type.
            case HspConstants.ESS_QUERY_DTS_HTD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_HTD);
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_HTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_HTD);
                    cellList.addElement(cell);
                }
                break;

            case HspConstants.ESS_QUERY_DTS_YTD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_YTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_YTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_YTD);
                    cellList.addElement(cell);
                }
                break;

            case HspConstants.ESS_QUERY_DTS_STD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_STD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_STD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_STD);
                    cellList.addElement(cell);
                }
                break;

            case HspConstants.ESS_QUERY_DTS_PTD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_PTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_PTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_PTD);
                    cellList.addElement(cell);
                }
                break;

            case HspConstants.ESS_QUERY_DTS_QTD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_QTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_QTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_QTD);
                    cellList.addElement(cell);
                }
                break;

            case HspConstants.ESS_QUERY_DTS_MTD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_MTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_MTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_MTD);
                    cellList.addElement(cell);
                }
                break;

            case HspConstants.ESS_QUERY_DTS_WTD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_WTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_WTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_WTD);
                    cellList.addElement(cell);
                }
                break;

            case HspConstants.ESS_QUERY_DTS_DTD:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_DTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_DTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(HspConstants.ESS_QUERY_DTS_DTD);
                    cellList.addElement(cell);
                }
                break;

            default:
                final IllegalArgumentException x = new IllegalArgumentException("Unknown Query Type: " + queryType);
                logger.throwing(x);
                throw x;
            }
        }

        // Filters when the dimension root is unknown or enforces security. Dimensions that do not
        // enforce security return unfiltered.
        if (filterBySecurity) {
            HspDimension dim = hspDEDB.getDimRoot(cell.getDimId());
            if (dim == null || dim.getEnforceSecurity()) {
                cellList = filterFormMembers(cellList, flags, true, true, sessionId);
            }
        }

        logger.exiting(cellList);
        return cellList;
    }

    /**
     * Adds the cell only if its member is used in every plan bit in planType. For example, usedIn
     * 5 with planType 4 passes (5 & 4 == 4), but with planType 2 it fails (5 & 2 == 0). A negative
     * planType skips the check. Returns true only when the cell was added, and false for a null
     * cell.
     */
    private boolean addCellIfValidPlanType(Vector cellList, HspFormCell cell, int planType) {
        if (cell != null) {
            int mbrId = cell.getMbrId();
            int dimId = cell.getDimId();

            HspMember member = hspDEDB.getDimMember(dimId, mbrId);
            // If the member is not found, all fifteen low bits are treated as set, so any planType
            // inside that mask passes.
            int usedIn = HspConstants.PLAN_TYPE_ALL;
            if (member != null) {
                usedIn = member.getUsedIn();
            }
            if ((usedIn & planType) == planType || planType < 0) {
                return cellList.add(cell);
            }
        }
        return false;
    }

    /**
     * Copies the properties that are only valid for a formCell from one member to another
     */
    private void copyFormCellProperties(HspFormCell sourceCell, HspFormCell destCell) {
        copyFormMemberProperties(sourceCell, destCell);
        destCell.setSorceQuery(sourceCell.getSourceQuery());
    }

    /**
     * Copies the properties that are valid for all form members
     */
    private void copyFormMemberProperties(HspFormMember sourceMember, HspFormMember destMember) {
        destMember.setDimName(sourceMember.getDimName());
        destMember.setDimId(sourceMember.getDimId());
        // The ordinal is narrowed to int when copied.
        destMember.setOrdinal((int) sourceMember.getOrdinal());
        destMember.setLocation(sourceMember.getLocation());
        destMember.setLayoutType(sourceMember.getLayoutType());
        destMember.setStyle(sourceMember.getStyle());
        destMember.setLocationStyle(sourceMember.getLocationStyle());
    }

    /**
     * Returns the union of perspective dimension ids over all attribute dimensions in the list.
     * Each dimension is looked up once, however many of its members appear. Null entries are
     * skipped, and a null list gives an empty set.
     */
    private Set<Integer> getAttributeDriverDimensionIds(Vector<HspAttributeMember> attribMembers) {
        Set<Integer> result = new HashSet<>();

        if (attribMembers != null) {
            Set<Integer> attribDimIds = new HashSet<>();
            HspAttributeMember attribMember = null;

            int numAttribMembers = attribMembers.size();
            for (int i = 0; i < numAttribMembers; i++) {
                attribMember = attribMembers.get(i);
                if (attribMember != null) {
                    Integer dimIdKey = Integer.valueOf(attribMember.getDimId());
                    if (!attribDimIds.contains(dimIdKey)) {
                        attribDimIds.add(dimIdKey);

                        HspAttributeDimension attribDim = hspDEDB.getAttributeDimension(attribMember.getDimId());
                        if (attribDim != null) {
                            int[] dimIds = attribDim.getPerspectiveDimIds();
                            if (dimIds != null) {
                                for (int j = 0; j < dimIds.length; j++) {
                                    result.add(Integer.valueOf(dimIds[j]));
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Row and column user variables are not expanded on this path.
     */
    private HspFormGrid generateFormGrid(HspForm form, int sessionId) throws InvalidFormException {
        return generateFormGrid(false, form, sessionId);
    }

    @SuppressWarnings("unchecked")
    public HspFormGrid generateFormGrid(boolean expandRowColUserVars, boolean replaceUserVarValuesOnPagePOV, HspForm form, int sessionId) throws InvalidFormException {
        // The cache key repeats the form's cache id in all three parts, and the unfiltered members
        // are read.
        Vector formMembers = formMembersCache.getUnfilteredCache(new String[] { Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()),
                Integer.toString(form.getIdForCache()) });

        return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), expandRowColUserVars, replaceUserVarValuesOnPagePOV,
                form.getName(), form.getPlanType(), false, form.getSuppressEmptyBlocks(), sessionId);
    }

    @SuppressWarnings("unchecked")
    private HspFormGrid generateFormGrid(boolean expandRowColUserVars, HspForm form, int sessionId) throws InvalidFormException {
        Vector formMembers = formMembersCache.getUnfilteredCache(new String[] { Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()),
                Integer.toString(form.getIdForCache()) });

        // Unlike the public overload, this one takes no flag for replacing user-variable values on
        // the page POV.
        return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), expandRowColUserVars, form.getName(), form.getPlanType(),
                false, form.getSuppressEmptyBlocks(), sessionId);

    }

	private HspFormGrid generateFormGrid(HspForm form, boolean workforceInd, int sessionId) throws InvalidFormException
	{
		Vector formMembers = formMembersCache.getUnfilteredCache(new String[]{Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache())});
		return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), form.getName(), form.getPlanType(), workforceInd, form.getSuppressEmptyBlocks(), sessionId);
	}

	private HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, sliceName, planType, false, sessionId);
	}

	private HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, boolean workforceInd, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, sliceName, planType, workforceInd, false, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, false, sliceName, planType, workforceInd, suppressEmptyBlocks, sessionId);
	}

	private HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, boolean expandUserVars, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, expandUserVars, sliceName, planType, workforceInd, suppressEmptyBlocks, true, null, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, int sessionId)  throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, sliceName, planType, workforceInd, suppressEmptyBlocks, true, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, boolean doDupCheck, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, false, sliceName, planType, workforceInd, suppressEmptyBlocks, doDupCheck, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, boolean doDupCheck, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, false, sliceName, planType, workforceInd, suppressEmptyBlocks, doDupCheck, null, sessionId);
	}

	/**
	 * Every overload ends here, with defaults of false for the flags, true for doDupCheck and null
	 * for formMbrChildren. Note that the private overload with both user-variable flags keeps its
	 * own values.
	 */
	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, boolean expandUserVars, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, boolean doDupCheck, List<HspMember> formMbrChildren, int sessionId) throws InvalidFormException
	{
		logger.entering(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, expandUserVars, sliceName, planType, workforceInd, suppressEmptyBlocks, doDupCheck, formMbrChildren, sessionId);

		//
		// Form members are filtered by security unless this is a workforce form.
		//

		HspFormGridStructureBuilder fgStructBuilder = new HspFormGridStructureBuilder();
		fgStructBuilder.build(formMembers);
		HspFormCell cell;

		final boolean filterFM = !workforceInd;
		final boolean expandRowColUserVars = expandUserVarsInGrid;
		final boolean replaceUserVariablesOnPOV = expandUserVars;

		int queryType;
		HspFormMember fm = null;
		int filterOptions = 3;

		// Substitution variables are replaced before row/column user variables are expanded. The
		// expansion can return a new vector, which replaces formMembers.
		if(expandRowColUserVars)
		{
			replaceSubstitutionVariables(formMembers, planType, sessionId);
			formMembers = expandRowColUserVars(formMembers, replaceUserVariablesOnPOV, filterOptions, planType, sessionId);
		}
		else
		{
			replaceVariables(formMembers, planType, sessionId);
		}

		//Separate and prepare
		Vector<HspFormMember> attribMembers = getAndRemoveAttributeMembers(formMembers);
		HspMembersByAttributesFilterer attributesFilterer = new HspMembersByAttributesFilterer(attribMembers, formAttributes, enableAttributeInGrid, hspJS, sessionId);

		if(planType != 0)
		{
			verifyFormMembersContainAllDimensions(planType, formMembers, doesSliceExist(sliceName, sessionId), sessionId);
		}

		// Filter slice and form before analyzing membership
		if (filterFM) // Forms and Slices
		{
			// The second dimension check runs after security filtering. If it fails, a whole
			// dimension was filtered away, and that is reported as lack of access rather than as
			// an invalid form.
			formMembers = filterFormMembers(formMembers, filterOptions, false, false, sessionId);
			try
			{
				if(planType != 0)
				{
					verifyFormMembersContainAllDimensions(planType, formMembers, sessionId);
				}
			}
			catch (Exception e)
			{
				NotEnoughAccessException x = new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM", e);
				logger.throwing(x);
				throw x;
			}
		}

		// Restrict the grid to the members referenced by the budget request on the POV.

		if ((hspJS.getSystemCfg().isDpBrEnabled() && (planType != 0)))
		{
			// Only the first member of each dimension on the POV (layout 0) is used. If any of the
			// three is missing, no budget-request restriction applies.
			HspFormMember fmBudgetRequest = getFirstMatchingMbrForDim(formMembers, HspConstants.kDimensionBudgetRequest, 0);
			HspFormMember fmScenario = getFirstMatchingMbrForDim(formMembers, HspConstants.kDimensionScenario, 0);
			HspFormMember fmVersion = getFirstMatchingMbrForDim(formMembers, HspConstants.kDimensionVersion, 0);

			if (fmBudgetRequest != null && fmScenario != null && fmVersion != null)
			{
				// Entity members referenced by the scenario/version budget request
				List<HspMember> brChildrenList = hspDEDB.getEntityMembersReferencedByBudgetRequest(fmScenario, fmVersion, fmBudgetRequest);

				// A list supplied by the caller is combined with the budget-request list through
				// mergeListsWithAnd.
				if (formMbrChildren == null)
					formMbrChildren = brChildrenList;
				else
					formMbrChildren = HspUtils.mergeListsWithAnd(brChildrenList, formMbrChildren);
			}
		}

		// The include lists are keyed by dimension id. formMbrChildren may be null, and the check
		// when adding cells accepts a missing map.
		Map<Object, Collection<HspMember>> includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue = HspUtils.createMapWithCollectionAsValue(formMbrChildren, HashSet.class, MemberDimIdKeyDef.MEMBER_DIM_ID_KEY_DEF);

		//
		// create HspFormGrid with form and server information
		//
		HspDataQueryBuilder grid;
		String app = hspJS.getAppName();
		boolean evalRowFunctions = false;
		String db = null;

		// Determine the DB to use
		HspCube cube = hspDEDB.getCubeByPlanType(planType);
		if(cube != null) db = cube.getName();
		if(planType != 0)
		{
			if((cube != null && cube.getType() == HspConstants.REPORTING_CUBE) || cube == null)
			{
				cube = hspDEDB.getEssbaseCubeByPlanType(planType);
				db = cube.getCubeName();
			}
			if(cube == null) throw new IllegalArgumentException("Could not associate cube with plan type : " + planType);
		}

		// The MDX builder is used only when empty blocks are suppressed and the cube type is not
		// 136. That builder produces its form grid only after compile.
		if (suppressEmptyBlocks && cube.getType() != HspConstants.ASO_CUBE)
		{
			grid = new HspMDXDataQueryBuilder(app, db, sliceName, hspJS, sessionId);
			evalRowFunctions = false;
		}
		else
		{
			grid = new HspFormGrid(app, db, sliceName, hspJS.getSystemCfg());
			if(cube != null && (cube.getType() == HspConstants.REPORTING_CUBE || cube.getType() == HspConstants.ASO_CUBE))
			{
				((HspFormGrid)grid).setEssServer(hspDEDB.getEssbaseServer(cube.getEssbaseServerId(), sessionId));
				((HspFormGrid)grid).setAppName(cube.getAppName());
			}
			evalRowFunctions = true;
		}

		grid.initialize(fgStructBuilder.getRowsByDimByLocationMap(), fgStructBuilder.getColsByDimByLocationMap());
		Vector<HspFormCell> cellList = new Vector<HspFormCell>();
		Set<Serializable> memberIdSet = new HashSet<Serializable>();
		Map<Double, Set<Serializable>> memberIdsByLocation = new HashMap<Double, Set<Serializable>>();
		// Duplicate checking is per location. Location 1.0 is seeded with the first set, and the
		// same member id at two different locations is kept in both.
		Double cellHashLoc = 1d;
		memberIdsByLocation.put(cellHashLoc, memberIdSet);

		for (int loop2 = 0; loop2 < formMembers.size(); loop2++)
		{
			fm = (HspFormMember) formMembers.elementAt(loop2);
			cell = new HspFormCell(fm);

			// A set is looked up only when the location changes from the previous member, so
			// consecutive members at one location reuse the same set.
			if(cell.getLocation() != cellHashLoc.doubleValue())
			{
				cellHashLoc = new Double(cell.getLocation());
				memberIdSet = memberIdsByLocation.get(cellHashLoc);
				if(memberIdSet == null)
				{
					memberIdSet = new HashSet<Serializable>();
					memberIdsByLocation.put(cellHashLoc, memberIdSet);
				}
			}

			queryType = fm.getQueryType();

			boolean evalFunction = false;

			// Only row cells (layout 2) with a non-zero query type can skip local evaluation, and
			// only in the MDX path, where evalRowFunctions is false. Plain members (query type 0)
			// and cells on other axes are always expanded here.
			if(evalRowFunctions || cell.getLayoutType() != 2 || queryType == 0)
			{
				evalFunction = true;
			}

			if(!evalFunction)
			{
				// Check SCA
				if(attributesFilterer.isAttributesUsed(cell.getLocation(), cell.getDimId()))
				{
					evalFunction = true;
				}
				else if(addCellIfValidPlanType(cellList, cell, planType))
				{
					cell.setQueryType(queryType);
				}
				else
				{
					evalFunction = true;
				}
			}

			if(evalFunction) // Passed our tests - Evaluate the function
			{
				// A null result adds nothing for this cell.
				Vector<HspFormCell> functionResults = evaluateFunction(cell, queryType, planType, false, sessionId);
				if (functionResults != null)
				{
					int numResults = functionResults.size();
					for (int i = 0; i < numResults; i++)
					{
						cell = functionResults.get(i);
						if (cell != null)
						{
							if (!doDupCheck)
							{//if we are not checking for dups simply add it and continue
								cellList.add(cell);
							}
							//if we are here we are checking for dups
							else if (cell.getQueryType() == HspConstants.ESS_QUERY_DTS_HTD || cell.getQueryType() == HspConstants.ESS_QUERY_DTS_YTD || cell
									.getQueryType() == HspConstants.ESS_QUERY_DTS_STD || cell.getQueryType() == HspConstants.ESS_QUERY_DTS_PTD || cell.getQueryType() == HspConstants.ESS_QUERY_DTS_QTD || cell.getQueryType() == HspConstants.ESS_QUERY_DTS_MTD || cell
									.getQueryType() == HspConstants.ESS_QUERY_DTS_WTD || cell.getQueryType() == HspConstants.ESS_QUERY_DTS_DTD)
							{//for these function types check the member name first, then fall back to the id
								if (memberIdSet.add(cell.getMbrName()))
									cellList.add(cell);
								else if (memberIdSet.add(new Integer(cell.getMbrId())))
									cellList.add(cell);
							}
							else
							{
								//check if the id of the object exists in the set that we keep....
								if (memberIdSet.add(new Integer(cell.getMbrId())))
									cellList.add(cell); //added it add it to the field
							}
						}
					}
				}
			}
		}

		//
		// Add cells
		//
		try
		{
			// Function expansion can introduce members that were not filtered before, so security
			// filtering runs again on the expanded cells. Workforce forms are filtered only for
			// smart slice creators and ad hoc users.
			if (filterFM) // Forms and Slices
			{
				cellList = filterFormMembers(cellList, filterOptions, true, true, suppressEmptyBlocks, sessionId);
			}
			else if (hspSecDB.isSmartSliceCreator(hspJS.getMyUserId(sessionId), sessionId) || hspSecDB.isAdHocUser(hspJS.getMyUserId(sessionId), sessionId))
			{
				cellList = filterFormMembersForAdhoc(cellList, filterOptions, true, true, suppressEmptyBlocks, sessionId);
			}

			//Filter by attributes
			attributesFilterer.filterFormCells(cellList);

			int numCells = cellList.size();
			for (int i = 0; i < numCells; i++)
			{
				cell = cellList.elementAt(i);

				// Skip cells whose dimension has an include list that does not contain them
				if (cell != null && (includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue == null ||
						includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue.get(cell.getDimId()) == null ||
						contains(includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue.get(cell.getDimId()), cell)))
				{
					int type = cell.getLayoutType();
					// Layout 0 is POV, 1 page, 2 row and 3 column. Any other layout value is
					// dropped silently.
					switch (type)
					{
						case 0:
							grid.addPov(cell);
							break;
						case 1:
							grid.addPage(cell);
							break;
						case 2:
							grid.addRow(cell);
							break;
						case 3:
							grid.addCol(cell);
							break;
					}
				}
			}
			if(planType != 0)
			{
				verifyFormMembersContainAllDimensions(planType, cellList, sessionId);
			}
		}
		catch (Exception e)
		{
			NotEnoughAccessException x = new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM", e);
			logger.throwing(x);
			throw x;
		}

		grid.compile();
		
		HspFormGrid result = null;
		
		// This must match the test used when the builder was chosen, so the cast is to the class
		// that was actually created.
		if(suppressEmptyBlocks && cube.getType() != HspConstants.ASO_CUBE)
		{
			result = ((HspMDXDataQueryBuilder)grid).getFormGrid();
		}
		else
		{
			result = (HspFormGrid) grid;
		}

		boolean gridContainsSCAs = attributesFilterer.getUsedSCAs();

		result.setContainsSCAs(gridContainsSCAs);

		logger.exiting(result);
		return (result);
	}

	/**
	 * Matches on cache id, not on equals, so distinct objects with the same id count as contained.
	 */
	private <T extends CachedObject> boolean contains(Collection<T> objects, CachedObject obj)
	{
		for(CachedObject currObj : objects)
		{
			if(currObj.getIdForCache() == obj.getIdForCache())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null when no member of the dimension has that layout type.
	 */
	private HspFormMember getFirstMatchingMbrForDim(Vector<HspFormMember> formMembers, int dimId, int layoutType)
	{
		for(HspFormMember mbr : formMembers)
		{
			if(mbr.getDimId() == dimId && mbr.getLayoutType() == layoutType)
			{
				return mbr;
			}
		}
		
		return null;
	}
	
	private <FM extends HspFormMember> Vector<FM> getEvaluatedFormMembers(List<FM> formMembers, int planType, boolean doDupCheck, boolean filterRoot, int sessionId)
	{
		Vector evaluatedFormMembers = new Vector<HspFormCell>(formMembers.size());
		for (HspFormMember formMember : formMembers)
		{
			// Query type 0 marks a plain member that is kept as one cell. Any other type is
			// expanded through evaluateFunction.
			if (formMember.getQueryType() != 0)
			{
				evaluatedFormMembers.addAll(evaluateFunction(new HspFormCell(formMember), formMember.getQueryType(), planType, filterRoot, sessionId));
			}
			else
				evaluatedFormMembers.add(new HspFormCell(formMember));
		}

		return evaluatedFormMembers;
	}

	@Override
	public HspFormGrid generatePreviewFormGrid(HspFormDef formDef, int sessionId) throws InvalidFormException
	{
		Vector formMembers = formDef.getAllMembers();
		if (formMembers != null)
		{
			for (int f = 0; f < formMembers.size(); f++)
			{
				HspFormMember fm = (HspFormMember) formMembers.elementAt(f);
				if (fm != null)
				{
					// Fill in a missing dimension name from the dimension root
					if (fm.getDimName() == null)
					{
						HspDimension dim = hspDEDB.getDimRoot(fm.getDimId());
						fm.setDimName(dim.getName());
					}
				}
			}
		}
		// Preview grids are never treated as workforce forms and always use the duplicate check.
		return (generateFormGrid(formMembers, formDef.getFormAttributes(), formDef.getBaseForm().enableCustomAttributeDisplay(), formDef.getName(), formDef.getBaseForm().getPlanType(), false, formDef.getBaseForm()
				.getSuppressEmptyBlocks(), true, sessionId));
	}

	/**
	 * Utility function to add ancestors to the given cell. Then it adds those to the vector.
	 */
	public int addAncestors(HspFormCell cell, Vector<HspFormCell> vector, boolean fullPath, int planType, int sessionId)
	{
		if(cell == null || vector == null) return(0);
		// This keeps the original cell. Every ancestor copies its properties from it, not from the
		// previously built ancestor.
		HspFormCell clone = cell;
		int parentId = cell.getParentId();
		String dimName = cell.getDimName();
		int dimId = cell.getDimId();
		double ordinal = cell.getOrdinal();
		cell.getLocation();
		String columnName = null;
		int numAncestors = 0;
		HspMember curMbrObj = null;
		HspMember parentObj = null;

		cell.getSourceQuery();

		curMbrObj = hspDEDB.getDimMember(dimId, cell.getMbrId());
		// This overwrites the parent id on the caller's cell with the stored member's parent.
		cell.setParentId(curMbrObj.getParentId());

		int startIdx = vector.size();

		while (curMbrObj != null)
		{
			parentId = curMbrObj.getParentId();

			parentObj = hspDEDB.getDimMember(dimId, parentId);
			if (parentObj == null)
			{
				columnName = null;
			}
			else
			{
				columnName = parentObj.getName();
			}

			// A negative plan type accepts members of any plan type
			if (((curMbrObj.getUsedIn() & planType) == planType) || (planType < 0))
			{
				// Stop at the dimension root when walking the full path
				if (fullPath && parentId == dimId)
				{
					break;
				}

				cell = new HspFormCell(curMbrObj, dimName, dimId, columnName, ordinal);
				copyFormCellProperties(clone, cell);
				cell.setMbrId(parentObj.getId());
				cell.setName(parentObj.getName());
				cell.setOldName(parentObj.getOldName());
				cell.setParentId(parentObj.getParentId());
				cell.setChildren(parentObj.getChildren());


				vector.addElement(cell);
			}
			curMbrObj = parentObj;

			if (fullPath == false)
			{
				break;
			}
		}

		numAncestors = vector.size() - startIdx;
		int idx = startIdx;
		HspFormCell fCell;
		// The nearest ancestor is added first and gets the highest generation. For example, with
		// three ancestors, parent, grandparent and great-grandparent get 2, 1 and 0.
		int relativeGen = numAncestors - 1; //Relative to the row or page immediate child
		while (idx < vector.size())
		{
			fCell = vector.get(idx);
			fCell.setQueryGeneration(relativeGen);
			idx++;
			relativeGen--;
		}

		return (numAncestors);
	}

	public void addMemberRange(HspFormCell cell1, HspFormCell cell2, Vector<HspFormCell> cells, int planType, int sessionId)
	{
		if (cell1 != null && cell2 != null)
		{
			HspMember member1 = hspDEDB.getDimMember(cell1.getDimId(), cell1.getMbrId());
			HspMember member2 = hspDEDB.getDimMember(cell2.getDimId(), cell2.getMbrId());
			if (member1 == null)
			{
				throw (new RuntimeException("Unknown member: (" + cell1.getDimId() + ", " + cell1.getMbrId()));
			}
			if (member2 == null)
			{
				throw (new RuntimeException("Unknown member: (" + cell2.getDimId() + ", " + cell2.getMbrId()));
			}
			// Both range ends must be at the same generation, because the range is read from that
			// generation's list under the range root.
			if (member1.getGeneration() != member2.getGeneration())
			{
				throw new HspRuntimeException("MSG_INVALID_RANGE_PARM");
			}

			Vector genList = new Vector();

			// A one-member range returns the caller's first cell itself, not a copy from the
			// generation list.
			if(cell1.getMbrId() == cell2.getMbrId())
			{
				cells.add(cell1);
				return;
			}
			HspFormCell rootOfRange = createRootCell(cell1, sessionId);
			addChildren(rootOfRange, genList, true, member1.getGeneration(), -1, planType, null, sessionId);

			boolean beginInRange = false, endInRange = false, pastEnd = false;
			Iterator genListIterator = genList.iterator();
			HspFormCell cell;

			while(genListIterator.hasNext())
			{
				cell = (HspFormCell) genListIterator.next();

				// Start Capture
				if (cell.getMbrId() == cell1.getMbrId())
				{
					beginInRange = true;
					cells.add(cell);
				}
				else if (cell.getMbrId() != cell2.getMbrId())
				{
					if(beginInRange)
						cells.add(cell);
				}
				else
				{
					//Terminate capture
					endInRange = true;
					if(!beginInRange) // Special case where last is before first: Wrap-around
					{
						pastEnd = true;
					}
					else
					{
						cells.add(cell);
						break;
					}
				}
			}

			// Wrap-around: capture ran from the first member to the end of the generation list. It
			// now restarts at the head and stops at the second member. For example, list A,B,C,D
			// with range C..B yields C,D,A,B.
			if(pastEnd) // Special case where the user entered the last member before the first
			{
				genListIterator = genList.iterator();
				while(genListIterator.hasNext())
				{
					cell = (HspFormCell) genListIterator.next();
					cells.add(cell);
					if(cell.getMbrId() == cell2.getMbrId()) break;
				}
			}

			// These checks run after cells have already been appended, so on failure the caller's
			// vector can hold a partial range.
			if(!beginInRange) throw new RuntimeException("Unable to find first member for range function: " + cell1.getMbrName());
			if(!endInRange) throw new RuntimeException("Unable to find second member for range function: " + cell2.getMbrName());
		}
		else
		{
			throw new IllegalArgumentException("HspFMDBImpl.addRange requires that both cells are not null.");
		}

		return;
	}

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
						(! (dimId == HspConstants.kDimensionTimePeriod &&
							child instanceof HspTimePeriod &&
							((HspTimePeriod)child).getType() == 4)) &&
						// Keep only reporting currencies in dimension 37
					 	(!(dimId == HspConstants.kDimensionCurrency &&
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
					(! (dimId == HspConstants.kDimensionTimePeriod &&
						sibling instanceof HspTimePeriod &&
						((HspTimePeriod)sibling).getType() == 4)) &&
					// Care not to add the same HspMember twice
					((inclusive) || memberId != sibling.getId()) &&
					(dimId != HspConstants.kDimensionCurrency ||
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
		hspForm.setObjectType(HspConstants.gObjType_Form);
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
	
	

    /*
     * Checks out the specified form if offline is enabled.
     *
     * @param    formId id of the form to checkout
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public synchronized HspFormCheckOut checkOutForm(int formId, int sessionId) 
        throws Exception
    {
        // checkOutForm, checkInForm and the getFormCheckOut* methods share this object's monitor.
        // The duplicate check and the add therefore cannot interleave with another checkout or
        // check-in here.
        logger.entering();
        HspFormCheckOut                checkOutFormObj = null;
        
        // Verify the logged in user
        hspStateMgr.verify(sessionId);
        HspUser                actionUser = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        int actionUserId = hspStateMgr.getUserId(sessionId);
        HspActionSet        actionSet = new HspActionSet(hspSQL, actionUser);
        
        // Lets first check if this form is already checked out or not by this user
        checkOutFormObj = getFormCheckOut(formId,sessionId);
        HspSystemCfg        cfg = hspJS.getSystemCfg();
        
        // With a null config, nothing is created or checked. The result is whatever
        // getFormCheckOut returned, which may be null.
        if (null != cfg)
        {
            if (false == cfg.isOfflineEnabled())
            {
                throw new IllegalArgumentException("Application is not offline enabled");
            }

            if (checkOutFormObj != null)
            {
                throw new IllegalArgumentException("This form is already loaded");
            }

            checkOutFormObj = new HspFormCheckOut();
            checkOutFormObj.setFormId(formId);
            checkOutFormObj.setUserId(actionUserId);
            actionSet.addAction(new HspCheckOutFormAction(), 0, checkOutFormObj);
            actionSet.doActions();
           
        }
        logger.exiting();
        return checkOutFormObj;
    }


    /*
     * Checks in the specified form
     *
     * @param    formId id of the form to check in
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public synchronized void checkInForm(int formId, int sessionId) 
        throws Exception
    {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspUser                actionUser = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet        actionSet = new HspActionSet(hspSQL, actionUser);
        // The checkout is looked up for the session's user, so users can check in only their own
        // checkout. A missing checkout is rejected before the offline check.
        HspFormCheckOut        hspCheckOutForm = getFormCheckOut(formId, sessionId);
    
        if (hspCheckOutForm == null)
        {
            throw new IllegalArgumentException("The checkout object is null");
        } 
     
        HspSystemCfg        cfg = hspJS.getSystemCfg();
        
        // With a null config, the checkout stays in place and the method returns normally.
        if (null != cfg)
        {
            if (false == cfg.isOfflineEnabled())
            {
                throw new IllegalArgumentException("Application is not offline enabled");
            }

        
            actionSet.addAction(new HspCheckOutFormAction(), 2, hspCheckOutForm);
            actionSet.doActions();
        }
        logger.exiting();
    }


    /*
     * Moves the specified form to the destination folder.
     *
     * @param    formDef form definition to move
     * @param    newParentFolder folder to which the object is to be moved
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void moveForm(HspFormDef formDef, HspFormFolder newParentFolder, int sessionId)
        throws Exception
    {
        HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        
        if (null == formDef)
        {
            throw new IllegalArgumentException("FormDef object is null");
        }

        if (null == formDef.getBaseForm())
        {
            throw new IllegalArgumentException("The form object is null");
        }

        HspActionSet        actionSet = new HspActionSet(hspSQL, user);

        // newParentFolder must be non-null. A move to the current parent is rejected before the
        // lock is taken.
        if  (formDef.getBaseForm().getParentId() == newParentFolder.getId())
        {
            throw new HspException("MSG_MOVE_INVALID");
        }

        // Acquire lock
        acquireLock(formDef.getBaseForm().getId(), sessionId);

        // Now move the form
        Object[]        paramArray = new Object[2];
        
        paramArray[0] = formDef.getBaseForm();
        paramArray[1] = newParentFolder;
        
        actionSet.addAction(new HspFormAction(), 3, paramArray);
        actionSet.doActions();
        releaseLock(formDef.getBaseForm().getId(), sessionId);
    }

    @Override
    public void moveForm(HspCompositeForm compositeForm, HspFormFolder newParentFolder, int sessionId)
        throws Exception
    {
        HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        
        if (null == compositeForm)
        {
            throw new IllegalArgumentException("FormDef object is null");
        }

        HspActionSet        actionSet = new HspActionSet(hspSQL, user);

        if  (compositeForm.getParentId() == newParentFolder.getId())
        {
            throw new HspException("MSG_MOVE_INVALID");
        }

        // Acquire lock
        acquireLock(compositeForm.getId(), sessionId);

        // Now move the form
        Object[]                paramArray = new Object[2];
        HspCompositeForm        tempCompositeForm = null;
        
        // The action is given the result of cloneForUpdate, while the plain-form overload passes
        // getBaseForm() directly.
        tempCompositeForm = compositeForm.cloneForUpdate();
        paramArray[0] = tempCompositeForm;
        paramArray[1] = newParentFolder;

        actionSet.addAction(new HspCompositeFormAction(), 
                												3, 
																				paramArray);
        actionSet.doActions();
        releaseLock(compositeForm.getId(), sessionId);
    }


    /*
     * Updates the specified form to the DB.
     *
     * @param    inFormDef FormDef object to be updated
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void updateForm(HspFormDef inFormDef, int sessionId) 
        throws Exception
    {
        // Any existing checkout of the form blocks this update.
        updateForm(inFormDef, false, sessionId);
    }

    /*
     * Updates the specified form to the DB.
     *
     * @param    inFormDef FormDef object to be updated
     * @param        disregardCheckoutForms do not consider exceptions from any checkout objects and
     *                            update regardless.
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void updateForm(HspFormDef inFormDef, boolean disregardCheckoutForms, int sessionId) 
        throws Exception, HspCheckOutFormException
    {
        logger.entering(inFormDef, disregardCheckoutForms, sessionId);
    
        // Check if there is any form checkout object available for this form
        // and then throw an exception
        if (!disregardCheckoutForms)
        {
            Vector<HspFormCheckOut>        formCheckOuts = getFormCheckOutsForForm(inFormDef.getIdForCache(), sessionId);
        
            if (formCheckOuts != null)
            {
                Iterator<HspFormCheckOut> checkOutsItor = formCheckOuts.iterator();
            
                if (checkOutsItor.hasNext()){
                    HspFormCheckOut    checkOutFormObj = checkOutsItor.next();
            
                    throw new HspCheckOutFormException(checkOutFormObj.getFormId(), 
                                                       checkOutFormObj.getUserId());
                }
            }
        }
    
       // Verify the logged in user
       hspStateMgr.verify(sessionId);
       HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
        HspActionSet                actionSet = new HspActionSet(hspSQL, user);
        // The form definition and its ad hoc options are queued and then written in a single
        // doActions.
        actionSet.addAction(new HspFormDefAction(), 1, inFormDef);
        
        HspForm                form;
        HspFormAdHocOptions        adHocOptions;
        
        if (inFormDef != null)
        {
            form = inFormDef.getBaseForm();
            
            if (form != null)
            {
                adHocOptions = form.getAdHocOptions();
                
                if (adHocOptions != null)
                {
                    actionSet.addAction(new HspFormAdHocOptionsAction(), 1, adHocOptions);
                }
            }
        }

        actionSet.doActions();
        logger.exiting();
    }




    /*
     * Deletes the specified form from DB.
     *
     * @param    formDef FormDef object to be deleted
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void deleteForm(HspFormDef formDef, int sessionId) 
        throws Exception
    {
        // With these defaults, any checkout or any attached VMO blocks the deletion.
        deleteForm(formDef, false, false, sessionId);
    }

    /*
     * Deletes the specified form from DB.
     *
     * @param    formDef FormDef object to be deleted
     * @param        deleteCheckouts        Specifies if the related checkout objects should also be deleted.
     * @param        deleteVmo            specifies if the associated VMO should be deleted.
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void deleteForm(HspFormDef formDef, boolean deleteCheckouts, boolean deleteVmo, int sessionId) 
        throws Exception, HspCheckOutFormException, HspFormWithViewException
    {
        logger.entering(formDef, deleteCheckouts, deleteVmo, sessionId);
        HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        if (null == formDef)
        {
            throw new IllegalArgumentException("FormDef object is null");
        }

        if (null == formDef.getBaseForm())
        {
            throw new IllegalArgumentException("The form object is null");
        }

        acquireLock(formDef.getBaseForm().getId(), sessionId);

        // Stamps the deleting user's id onto the caller's formDef before the actions run.
        formDef.setUserId(hspStateMgr.getUserId(sessionId));

        HspActionSet        actionSet = new HspActionSet(hspSQL, user);

        // Check if there is any form checkout object available for this form
        // and then throw an exception
        Vector<HspFormCheckOut>                formCheckOuts = getFormCheckOutsForForm(formDef.getIdForCache(), sessionId);
        
        if (deleteCheckouts)
        {
            if (formCheckOuts != null)
            {
                // Now delete all the associated checkouts.
                Iterator<HspFormCheckOut>        itor = formCheckOuts.iterator();
                
                while (itor.hasNext() == true){
                    HspFormCheckOut        formCheckedOutObj = itor.next();
                    
                    // Checkouts of every user for this form are queued in the same action set as
                    // the form deletion.
                    actionSet.addAction(new HspCheckOutFormAction(), 2, formCheckedOutObj);
                }
            }
        }
        else
        {
            if (formCheckOuts != null)
            {
                Iterator<HspFormCheckOut>        checkOutsItor = formCheckOuts.iterator();
                
                if (checkOutsItor.hasNext()){
                    HspFormCheckOut    checkOutFormObj = checkOutsItor.next();
                    
                    throw new HspCheckOutFormException(checkOutFormObj.getFormId(), 
                                                       checkOutFormObj.getUserId());
                }
            }
        }

        // Get the VMOs attached to this form
        Vector                formVMOs = wfPrefDB.getVMOsForForm(formDef.getIdForCache(), sessionId);
        
        // Views are only handled for user role 0
        if (user.getUserRole() == 0)
        {
            // Only role 0 reaches this branch.
            if (deleteVmo)
            {
                if (formVMOs != null)
                {
                    // Now delete all the associated VMOs.
                    Iterator        formVmoItor = formVMOs.iterator();
                    
                    while (formVmoItor.hasNext() == true){
                        HspViewMapObject        vmo = (HspViewMapObject)formVmoItor.next();
                        
                        // The form id change is made on the result of cloneForUpdate, not on the
                        // object from formVMOs.
                        vmo = (HspViewMapObject) vmo.cloneForUpdate();
                        vmo.setFormId(0);
                        deleteVMOsForForm(vmo, actionSet);
                    }
                }
            }
            else
            {
                if (formVMOs != null)
                {
                    // Refuse the deletion if a VMO still uses this form.
                    Iterator        vmoItor = formVMOs.iterator();
                    
                    if (vmoItor.hasNext()){
                        HspViewMapObject        vmo = (HspViewMapObject)vmoItor.next();
                        
                        throw new HspFormWithViewException(vmo.getFormId(), 
                                                           vmo.getUserId());
                    }
                }
            }
        }

        // Reached for every role. When the role is not 0, the VMOs found above neither block nor
        // get removed.
        HspForm                form;
        HspFormAdHocOptions        adHocOptions;
        
        // Always true here, because formDef and its base form were checked for null at the top.
        if (formDef != null)
        {
            form = formDef.getBaseForm();
            
            if (form != null)
            {
                adHocOptions = form.getAdHocOptions();
                
                if (adHocOptions != null)
                {
                    actionSet.addAction(new HspFormAdHocOptionsAction(), 2, adHocOptions);
                }
            }
        }
        
        // Queue order is checkout and VMO actions, then ad hoc options, then the form definition,
        // then form content keyed only by the form id. All of them run in the one doActions below.
        actionSet.addAction(new HspFormDefAction(), 2, formDef);
        actionSet.addAction(new HspFormContentAction(), 2,
            new HspCBFormContent(null, formDef.getBaseForm().getId(), null));
        actionSet.doActions();
        releaseLock(formDef.getBaseForm().getId(), sessionId);
        logger.exiting();
    }

    /**
     * Only queues the action. It runs when the caller invokes doActions on the same set.
     */
    public void deleteVMOsForForm(HspViewMapObject vmo, HspActionSet actionSet)
        throws Exception
    {
            
        actionSet.addAction(new HspDefaultWFPrefAction(), 1, vmo);
    }

    /*
     * Gets the HspFormCheckOut object for the specified form. Returns null if this form hasn't been
     * checked out by the session's user.
     */
    @Override
    public synchronized HspFormCheckOut getFormCheckOut(int formId, int sessionId) {
       // The key uses the session's user id, so only that user's checkout is found. Returns null
       // when there is none.
       hspStateMgr.verify(sessionId);
       hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
        int actionUserId = hspStateMgr.getUserId(sessionId);

        return checkOutFormCache.getObject(checkOutFormKeyDef,
                                                                   checkOutFormKeyDef.createKeyFromUserIdFormId(
                                                                   actionUserId, formId));
    }
    
    /*
     * Gets a vector of HspFormCheckOut objects for the specified user.
     */
    @Override
    public synchronized Vector<HspFormCheckOut> getFormCheckOutsForUser(int userId, int sessionId){
        hspStateMgr.verify(sessionId);
    
        // userId is not tied to the session's user, so any user's checkouts can be read.
        return checkOutFormCache.getObjects(formCheckOutUserIdKeyDef, 
                                            formCheckOutUserIdKeyDef.createKeyFromUserId(userId));
    }
    
    /*
     * Gets a vector of HspFormCheckOut objects for the specified form.
     */
    @Override
    public synchronized Vector<HspFormCheckOut> getFormCheckOutsForForm(int formId, int sessionId){
        hspStateMgr.verify(sessionId);

        return checkOutFormCache.getObjects(formCheckOutFormIdKeyDef, 
                                            formCheckOutFormIdKeyDef.createKeyFromFormId(formId));
    }

    /*
     * Cancels update on the specified form
     *
     * @param    formName name of the form whose lock is to be released
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public void cancelUpdate(String formName, int sessionId){
        hspStateMgr.verify(sessionId);

        // An unknown form name is ignored.
        HspForm form = getForm(formName, sessionId);
        
        if (null != form)
        {
            releaseLock(form.getId(), sessionId);
        }
    }

    @Override
    public void cancelUpdate(int id, int sessionId){
        hspStateMgr.verify(sessionId);

        releaseLock(id, sessionId);
    }

    /*
     * Returns true if the specified form is locked by any session
     *
     * @param    formId id of the form for which the flag is to be checked
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public boolean isFormLocked(int formId, int sessionId){
        hspStateMgr.verify(sessionId);

        // True whichever session holds the lock, including the caller's own and an owner whose
        // session has expired. Such entries stay until acquireLock reclaims them.
        Integer        tempInt = new Integer(formId);
        
        if (inUseForms.containsKey(tempInt) == true){
            return true;
        }

        return false;
    }

    /*
     * Acquires a lock the specified form
     *
     * @param    formId id of the form on which the lock is to be acquired
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public void acquireLock(int formId, int sessionId){

        // Verify that we have a logged user
        hspStateMgr.verify(sessionId);

        Integer intFormId = new Integer(formId);
        Integer intSessionId = new Integer(sessionId);
        Integer intSessionValue = new Integer(0);
        
        // Don't let the user get the lock if someone else has it
        if (inUseForms.containsKey(intFormId)){
            intSessionValue = inUseForms.get(intFormId);
            if (intSessionValue.equals(intSessionId)) {
                // We already have the lock
                return;
            }
            // What is the user name of the person who has the lock?
            int currentOwnerId;
            try {
                // Verifying the owner's session is the only way a stale lock gets reclaimed.
                // Nothing here removes entries when a session ends.
                hspStateMgr.verify(intSessionValue);
                currentOwnerId  = hspStateMgr.getUserId(intSessionValue);
                
                int requestingUserId = hspStateMgr.getUserId(sessionId);
                if (requestingUserId == currentOwnerId) {
                    // Same user in another session: hand the lock over.
                    inUseForms.remove(intFormId);
                    inUseForms.put(intFormId, intSessionId);
                    return;
                }
            }
            catch (NotLoggedInException e) {
                // The owning session is no longer valid but the form is still locked.
                // Give the lock to the requesting session.
                inUseForms.remove(intFormId);
                inUseForms.put(intFormId, intSessionId);
                return;
            }
            
            String formName = null;
            // The name comes from a plain form first, then from a composite form. If neither is
            // found, formName stays null and is still passed to the exception.
            HspForm form = getForm(intFormId.intValue(), sessionId);
            
            if (null == form)
            {
                // Not a plain form, maybe this is a composite form.
                HspCompositeForm cForm = getCompositeFormInternal(intFormId.intValue(), sessionId);
                
                if (null != cForm)
                {
                    formName = cForm.getName();
                }
            }
            else
            {
                formName = form.getName();
            }
            
            
            
            // currentOwnerId is always assigned here, because reaching this line means the try
            // block finished without returning.
            String userName = hspSecDB.getUserName(currentOwnerId, sessionId);
           
            throw new FormInUseException(formName, userName);
        }
        
        inUseForms.put(intFormId, intSessionId);
    
    }
    
    /*
     * Releases a lock on the specified form
     *
     * @param    formId id of the form on which the lock is to be released
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public void releaseLock(int formId, int sessionId){
        // A lock held by another session, or no lock at all, is ignored without error.
        hspStateMgr.verify(sessionId);

        Integer intFormId = new Integer(formId);
        Integer intSessionId = new Integer(sessionId);
        Integer intSessionValue = new Integer(0);
        
        if (inUseForms.containsKey(intFormId)){
            // We can only remove the lock if we are the owner of it
            intSessionValue = inUseForms.get(intFormId);
            if (intSessionValue.equals(intSessionId)) {
                inUseForms.remove(intFormId);
            }
        }
    }

    /**
     * r and c select the cell members through getDataCellMembers. sessionId is not passed to
     * hspOLAP, and formGrid is the only argument checked.
     */
    @Override
    public HspLRO[] getLROsForCell(HspFormGrid formGrid, int r, int c, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        return hspOLAP.GetLROsForCell(formGrid.getCubeName(), formGrid.getDataCellMembers(r, c, true));
    }
    
    @Override
    public void removeAllLROsFromCell(HspFormGrid formGrid, int r, int c, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.RemoveAllLROsFromCell(formGrid.getCubeName(), formGrid.getDataCellMembers(r, c, true));
    }
    
    @Override
    public void addLRO(HspFormGrid formGrid, int r, int c, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.AddLRO(formGrid.getCubeName(), formGrid.getDataCellMembers(r, c, true), lro);
    }

    @Override
    public HspLRO getLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        return hspOLAP.GetLRO(formGrid.getCubeName(), lro);
    }

    @Override
    public void deleteLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.DeleteLRO(formGrid.getCubeName(), lro);
    }
    
    @Override
    public void updateLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.UpdateLRO(formGrid.getCubeName(), lro);
    }
    
//*** SUBSTITUTION VARIABLES CACHING HANDLING
    
    // removes a substitution variable from caches
    private void clearSubstitutionCache(String substVarName)
    {
                // A null name is ignored. The name is removed from every plan type's DB cache and
                // from the app and server caches. A copy left at any level would still be
                // returned, because lookups fall through the levels.
                if (substVarName == null)
                return;
                
                // iterate through variable caches and clear values
                Iterator it = essVarCache_DB.entrySet().iterator();
                while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Map dbVarCache = (Map)entry.getValue();
            if (dbVarCache.containsKey(substVarName)) {
                dbVarCache.remove(substVarName);
            }
                }
                
                if (essVarCache_App.containsKey(substVarName))
                        essVarCache_App.remove(substVarName);
                        
                if (essVarCache_Server.containsKey(substVarName))
                        essVarCache_Server.remove(substVarName);
    }
    
    // Looks up a substitution variable value, caching it at DB, application or server level
        private String getSubstitutionValue(String server, String appName, int planType, String dbName, String substVarName) throws Exception
        {
    // Lookup order is the cached DB level for this plan type, then the cached app level, then the
    // cached server level, then live queries at DB, app and server level. For example, if a name
    // is cached only at server level, that value is returned and the DB level is never queried,
    // even when the DB level defines the name.
    Object planTypeKey = new Integer(planType);
                String substVarValue = null;
                boolean found = false;
                Map dbVarCache = (Map)essVarCache_DB.get(planTypeKey);
                
                if (dbVarCache != null) {
        
        substVarValue = (String)dbVarCache.get(substVarName);
    }
    found = substVarValue != null;

                if ( !found ) {
                        // look into application level
                        substVarValue = (String)essVarCache_App.get(substVarName);
                        found = substVarValue != null;
                }
     if ( !found ) {
                        // look into server level
                        substVarValue = (String)essVarCache_Server.get(substVarName);
                        found = substVarValue != null;
                }

     // Try Database level variable.
                if ( !found && planType !=0 ) {
                        try {
                                substVarValue = hspOLAP.EssGetVariable(server, appName, dbName, substVarName);
                        }
                        catch (Exception e) {
                                substVarValue = null;
                        }
                        found = substVarValue != null;
                        
                        if ( found ) {
                                // The per-plan-type map is created lazily and wrapped in
                                // synchronizedMap, so its entries expire according to
                                // SUBST_VAR_CACHE_LIFETIME.
                                dbVarCache = (Map)essVarCache_DB.get(planTypeKey);
                                if (dbVarCache == null) {
                                    essVarCache_DB.put(planTypeKey, 
                                    ((dbVarCache = Collections.synchronizedMap(new TTLMap(SUBST_VAR_CACHE_LIFETIME)))));
                                }
                                dbVarCache.put(substVarName, substVarValue);
                        }
                }
                
                // Try app level variable.
                if ( !found ) {
                        try {
                                substVarValue = hspOLAP.EssGetVariable(server, appName, "", substVarName);
                        }
                        catch (Exception e) {
                                substVarValue = null;
                        }
                        found = substVarValue != null;
                        
                        if ( found )
                                essVarCache_App.put(substVarName, substVarValue);
                }
                
                // Try server level variable.
                if ( !found ) {
                        try {
                                substVarValue = hspOLAP.EssGetVariable(server, "", "", substVarName);
                        }
                        catch (Exception e) {
                                substVarValue = null;
                        }
                        found = substVarValue != null;
                        
                        if ( found )
                                essVarCache_Server.put(substVarName, substVarValue);
                }

                return substVarValue;
        }

//*****************************************************************
//** C E L L   C O N T E N T   S E C T I O N
//*****************************************************************   

    @Override
    public HspColumnDetail getColumnDetail(HspFormCell[] coordinates, int planType, int sessionId) throws Exception
    {
    		// The two-argument overload below does no session verification.
    		hspStateMgr.verify(sessionId);
    		return getColumnDetail(coordinates, planType);
    }

    public HspColumnDetail getColumnDetail(HspFormCell[] coordinates, int planType) throws Exception
    {
		// create the appropriate parameter set for this cell
		Integer[] params = cellContentsBlockManager.createCoordinateParams(coordinates, planType);
    		
		// SQL Manager cache loader
		JDBCCacheLoader<HspColumnDetailItem> columnDetailItemsCacheLoader =
			new JDBCCacheLoader<HspColumnDetailItem>(HspColumnDetailItem.class, "SQL_GET_COLUMN_DETAIL_ITEMS", params, hspSQL);
		
		// get the object(s)
		Vector<HspColumnDetailItem> items = columnDetailItemsCacheLoader.loadObjects();
		// A null result from the loader gives null detail items. An empty vector gives an empty
		// array.
		HspColumnDetailItem[] detailItems = (items == null) ? null : items.toArray(new HspColumnDetailItem[items.size()]);

		return new HspColumnDetail(coordinates, planType, detailItems);
    }
    
    private void setHasNote(HspFormCell[] coordinates, int planType, boolean value) throws Exception
    {
		// set the note flag (content type 1) for this cell
		setHasCellContent(coordinates,planType,1,value);
    }



    private void setHasAttach(HspFormCell[] coordinates,
            int planType, boolean value) throws Exception
    {
        // Content type codes in this class are 0 for column detail, 1 for cell note and 2 for
        // attachment. Setters and queries must pass the same code for the same kind.
        setHasCellContent(coordinates, planType, 2, value);
    }

    private void setHasCellContent(HspFormCell[] coordinates,
            int planType, int contentType, boolean value) throws Exception
    {
        hasCellContentsCache.setHasContentType(coordinates,
                planType, contentType, value);
    }

    private boolean hasCellContent(HspFormCell[] coordinates,
            int planType, int contentType) throws Exception
    {
        // An unknown plan type gives a null cube, so the answer is false rather than an exception.
        HspCube cube = hspDEDB.getCubeByPlanType(planType);
        return hasCellContent(coordinates, cube, contentType);
    }

    private boolean hasCellContent(HspFormCell[] coordinates,
            HspCube cube, int contentType) throws Exception
    {
        if (cube == null || cube.getType() == HspConstants.REPORTING_CUBE) {
            // no cube, or a cube of type 135: no cell content
            return false;
        } else {
            return hasCellContentsCache.getHasContentType(coordinates,
                cube.getPlanType(), contentType);
        }
    }

    @Override
    public boolean hasCellAttach(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        return hasCellContent(coordinates, planType, 2);
    }

    @Override
    public boolean hasCellAttach(HspFormCell[] coordinates,
            HspCube cube) throws Exception
    {
        return hasCellContent(coordinates, cube, 2);
    }

    @Override
    public boolean hasCellContent(HspCube cube) throws Exception
    {
        // return false for a null cube or a cube of type 135
        if (cube == null || cube.getType() == HspConstants.REPORTING_CUBE) {
            return false;
        } else {
            // One connection serves both count queries. The finally block releases it on every
            // exit, including the early return after step 1.
            Connection connection = null;
            try {
                // 1.- check cell notes
                String[] params = new String[] { Integer.toString(cube.getPlanType()) };
                connection = hspSQL.getConnection();
                Number count = hspSQL.executeSingleRowQuery(
                        "SQL_COUNT_CELL_NOTES",
                        params,
                        connection,
                        null);
                // A null count is treated the same as zero. Attachments are not counted by this
                // method.
                if (count != null && count.intValue() > 0) {
                    return true;
                }
                // 2.- check column details
                count = hspSQL.executeSingleRowQuery("SQL_COUNT_COLUMN_DETAIL", params, connection, null);
                if (count != null && count.intValue() > 0) {
                    return true;
                }
                // 3.- if still here, then neither cell notes or column detail exist in this cube
                return false;
            } finally {
                if (connection != null) {
                    hspSQL.releaseConnection(connection);
                }
            }
        }
    }

    @Override
    public boolean hasCellNote(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        return hasCellContent(coordinates, planType, 1);
    }

    @Override
    public boolean hasCellNote(HspFormCell[] coordinates,
            HspCube cube) throws Exception
    {
        return hasCellContent(coordinates, cube, 1);
    }

    @Override
    public HspCellNote getCellNote(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        // The session is verified before the read. The public two-argument overload below skips
        // this check.
        hspStateMgr.verify(sessionId);
        return getCellNote(coordinates, planType);
    }

    public HspCellNote getCellNote(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        Integer[] params = createCoordinateParams(coordinates, planType);
        // Several notes may match the coordinates, but only the first row is returned.
        // getCellNoteMulti returns them all.
        Vector<HspCellNote> items = new JDBCCacheLoader<HspCellNote>(
                HspCellNote.class, "SQL_GET_CELL_NOTES", params, hspSQL).loadObjects();
        // return the first item, if any
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    @Override
    public HspCellAttach getCellAttach(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        hspStateMgr.verify(sessionId);
        return getCellAttach(coordinates, planType);
    }

    public HspCellAttach getCellAttach(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        Integer[] tempParams = createCoordinateParams(coordinates, planType);
        // The array's runtime type is Integer[], so only Integer values may be stored in it. The
        // query gets the coordinate values plus one trailing 1: n coordinate params become n+1.
        Object[] params = new Integer[tempParams.length + 1];
        System.arraycopy(tempParams, 0, params, 0, tempParams.length);
        params[params.length - 1] = 1;
        Vector<HspCellAttach> items = new JDBCCacheLoader<HspCellAttach>(
                HspCellAttach.class, "SQL_GET_CELL_ATTACHS", params, hspSQL).loadObjects();
        // return the first item, if any
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /**
     * Creates the coordinate parameters of a cell for the given plan type.
     *
     * @param coordinates The coordinates of the cell.
     * @param planType The plan type to create the coordinates for.
     * @return An Integer[] array of coordinates.
     */
    @Override
    public Integer[] createCoordinateParams(
            HspFormCell[] coordinates,
            int planType) throws Exception
    {
        return cellContentsBlockManager.createCoordinateParams(coordinates, planType);
    }
    
    @Override
    public Integer[] createCoordinateParams(
            HspFormCell[] coordinates,
            int planType,
            int[] pAccountId,
            int[] pTpId) throws Exception
    {
        return cellContentsBlockManager.createCoordinateParams(coordinates, planType, pAccountId, pTpId);
    }



    private void setHasColumnDetail(HspFormCell[] coordinates,
            int planType, boolean value) throws Exception
    {
        setHasCellContent(coordinates, planType, 0, value);
    }

    /**
     * The connection is released even when the query throws. The result is returned as the query
     * gave it, with no null check.
     */
    @Override
    public Vector<HspCellNote> getCellNotesAndAttachmentsForDPDim(int dpDimensionId) throws Exception {
        Vector<HspCellNote> items = null;
        Connection connection = null;
        try {
            String[] params = new String[] { String.valueOf(dpDimensionId) };
            connection = hspSQL.getConnection();
            items = hspSQL.executeQuery(
                    "SQL_GET_CELL_NOTES_AND_ATTACH_FOR_DP", params, connection, HspCellNote.class);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        return items;
    }

    @Override
    public boolean hasColumnDetail(HspFormCell[] coordinates, int planType) throws Exception
    {
        return hasCellContent(coordinates, planType, 0);
    }

    @Override
    public boolean hasColumnDetail(HspFormCell[] coordinates, HspCube cube) throws Exception
    {
        return hasCellContent(coordinates, cube, 0);
    }

    @Override
    public void saveCellNotes(HspCellNote[][] cellNotes, int sessionId) throws Exception
    {
        // A null grid saves nothing and builds no action set.
        if (cellNotes != null) {
            int nRows = cellNotes.length;
            // Every row is taken to be as long as row 0. An empty outer array throws here, and a
            // shorter row throws below. Entries of longer rows past that length are dropped.
            int nCols = cellNotes[0].length;
            int index = 0;
            // Cells are flattened row by row. In a 3 x 4 grid, cell [1][2] lands at index 1*4+2 =
            // 6 of 12.
            HspCellNote[] unrolled = new HspCellNote[cellNotes.length * cellNotes[0].length];
            for (int r = 0; r < nRows; r++) {
                for (int c = 0; c < nCols; c++) {
                    unrolled[index] = cellNotes[r][c];
                    index++;
                }
            }
            saveCellNotes(unrolled, sessionId);
        }
    }

    @Override
    public void saveCellAttachs(HspCellAttach[][] cellAttachs, int sessionId) throws Exception
    {
        if (cellAttachs != null) {
            int nRows = cellAttachs.length;
            int nCols = cellAttachs[0].length;
            int index = 0;
            HspCellAttach[] unrolled = new HspCellAttach[cellAttachs.length * cellAttachs[0].length];
            for (int r = 0; r < nRows; r++) {
                for (int c = 0; c < nCols; c++) {
                    unrolled[index] = cellAttachs[r][c];
                    index++;
                }
            }
            saveCellAttachs(unrolled, sessionId);
        }
    }

    public void saveCellNotes(HspCellNote[] cellNotes, int sessionId) throws Exception
    {
        // Array saves build the action set with the extra argument 1 and add the array with action
        // code 4. Single-item saves use the two-argument set with code 0.
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // The action set writes as this session's user. Every save and delete looks the user up
        // from the session id first.
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        // Action codes used in this class: 0 for the add and single-save methods, 1 for update, 2
        // for delete, 4 for array saves and print options.
        actionSet.addAction(action, 4, cellNotes);
        actionSet.doActions();
    }

    @Override
    public void saveCellNote(HspCellNote cellNote, int sessionId) throws Exception
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellNote);
        actionSet.doActions();
    }

    public void saveCellAttachs(HspCellAttach[] cellAttachs, int sessionId) throws Exception
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 4, cellAttachs);
        actionSet.doActions();
    }

    @Override
    public List<HspCellNote> getCellNoteMulti(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        hspStateMgr.verify(sessionId);
        return getCellNoteMulti(coordinates, planType);
    }

    private List<HspCellNote> getCellNoteMulti(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        Connection connection = null;
        Vector<HspCellNote> items = null;
        try {
            Integer[] params = createCoordinateParams(coordinates, planType);
            connection = hspSQL.getConnection();
            items = hspSQL.executeQuery("SQL_GET_CELL_NOTES", params, connection, HspCellNote.class);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        // executeQuery must return a vector, even an empty one. Copying a null vector throws
        // NullPointerException.
        return new ArrayList<HspCellNote>(items);
    }

    @Override
    public List<HspCellAttach> getCellAttachMulti(HspFormCell[] coordinates,
            int planType, int sessionId) throws Exception
    {
        hspStateMgr.verify(sessionId);
        return getCellAttachMulti(coordinates, planType);
    }

    private List<HspCellAttach> getCellAttachMulti(HspFormCell[] coordinates,
            int planType) throws Exception
    {
        logger.entering(coordinates, planType, sessionId);
        Connection connection = null;
        Vector<HspCellAttach> items = null;
        try {
            Integer[] params = createCoordinateParams(coordinates, planType);
            connection = hspSQL.getConnection();
            items = hspSQL.executeQuery("SQL_GET_CELL_ATTACHS", params, connection, HspCellAttach.class);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        logger.exiting(items);
        return new ArrayList<HspCellAttach>(items);
    }

    @Override
    public void saveCellNotesMulti(HspCellNote[] cellNotes, int sessionId) throws Exception {
        logger.entering(cellNotes, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        // Unlike saveCellNotes, the array is added with code 0 rather than 4.
        actionSet.addAction(action, 0, cellNotes);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void saveCellAttachsMulti(HspCellAttach[] cellAttachs, int sessionId) throws Exception {
        logger.entering(cellAttachs, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellAttachs);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void saveColumnDetails(
            HspColumnDetail[] columnDetails, int sessionId) throws Exception {
        logger.entering(columnDetails, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // This stays null if columnDetails is null or every entry is read-only. The action set
        // below still runs in that case, with a null payload.
        HspColumnDetail[] saveColumnDetails = null;
        if (columnDetails != null) {
            int numberToSave = 0;
            // The first pass counts the writable entries so the second pass can fill an array of
            // exactly that size. A null element throws NullPointerException here.
            for (int loop1 = 0; loop1 < columnDetails.length; loop1++) {
                if (!columnDetails[loop1].isReadOnly()) {
                    numberToSave++;
                }
            }
            if (numberToSave > 0) {
                // only the column details that are not read-only are saved
                saveColumnDetails = new HspColumnDetail[numberToSave];
                int newIndex = 0;
                for (int loop1 = 0; loop1 < columnDetails.length; loop1++) {
                    if (!columnDetails[loop1].isReadOnly()) {
                        saveColumnDetails[newIndex] = columnDetails[loop1];
                        // The caller's objects are changed in place, in this order: recompile,
                        // drop missing items, then validate the values.
                        saveColumnDetails[newIndex].recompile();
                        saveColumnDetails[newIndex].removeMissingItems();
                        saveColumnDetails[newIndex].ensureValuesAreValid();
                        newIndex++;
                    }
                }
            }
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user, 1);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        // Code 4 with the filtered array, so read-only details never reach the action.
        actionSet.addAction(action, 4, saveColumnDetails);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void addColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception {
        logger.entering(clmnDetail, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // The user lookup above runs before this null check.
        if (clmnDetail == null) {
            throw new IllegalArgumentException("HspColumnDetail object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, clmnDetail);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updateColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception {
        logger.entering(clmnDetail, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (clmnDetail == null) {
            throw new IllegalArgumentException("HspColumnDetail object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 1, clmnDetail);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteColumnDetail(HspColumnDetail clmnDetail, int sessionId) throws Exception {
        logger.entering(clmnDetail, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (clmnDetail == null) {
            throw new IllegalArgumentException("HspColumnDetail object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspColumnDetailAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 2, clmnDetail);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void addCellNote(HspCellNote cellNote, int sessionId) throws Exception {
        logger.entering(cellNote, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellNote == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellNote);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updateCellNote(HspCellNote cellNote, int sessionId) throws Exception {
        logger.entering(cellNote, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellNote == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 1, cellNote);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteCellNote(HspCellNote cellNote, int sessionId) throws Exception {
        logger.entering(cellNote, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellNote == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellNoteAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 2, cellNote);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteCellNote(HspCellNote cellNote, boolean byAdminOrAuthorOnly, int sessionId) throws Exception {
        logger.entering(cellNote, byAdminOrAuthorOnly, sessionId);
        HspUtils.verifyArgumentNotNull(cellNote, "cellNote");
        // The saved value is the caller's byAdminOrAuthorOnly argument, not the note's own flag,
        // so on a normal return the note's deleteThisNoteOnly ends up equal to
        // byAdminOrAuthorOnly. If the delete throws, line 530 is never reached and the flag stays
        // true.
        boolean flagStateOnEntry = byAdminOrAuthorOnly;
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // The check applies only when byAdminOrAuthorOnly is true. Users with role 0 or 3, or the
        // note's author, may then delete; anyone else is refused. With the flag false, no role or
        // author check is made.
        if (    byAdminOrAuthorOnly &&
                user.getUserRole() != 0 &&
                user.getUserRole() != 3 &&
                user.getId() != cellNote.getAuthorId()) {
            // On refusal the flag is set back to the caller's argument before the exception is
            // thrown.
            cellNote.setDeleteThisNoteOnly(flagStateOnEntry);
            throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // The delete below runs with deleteThisNoteOnly set to true, whatever the caller passed.
        cellNote.setDeleteThisNoteOnly(true);
        deleteCellNote(cellNote, sessionId);
        cellNote.setDeleteThisNoteOnly(flagStateOnEntry);
        logger.exiting();
    }

    @Override
    public void deleteCellAttach(HspCellAttach cellAttach, boolean byAdminOrAuthorOnly, int sessionId) throws Exception {
        logger.entering(cellAttach, byAdminOrAuthorOnly, sessionId);
        // Same access rule as for notes, but no deleteThisNoteOnly flag is touched for
        // attachments.
        HspUtils.verifyArgumentNotNull(cellAttach, "cellAttach");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (    byAdminOrAuthorOnly &&
                user.getUserRole() != 0 &&
                user.getUserRole() != 3 &&
                user.getId() != cellAttach.getAuthorId()) {
            throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        deleteCellAttach(cellAttach, sessionId);
        logger.exiting();
    }

    @Override
    public void addCellAttach(HspCellAttach cellAttach, int sessionId) throws Exception {
        logger.entering(cellAttach, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellAttach == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 0, cellAttach);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updateCellAttach(HspCellAttach cellAttach, int sessionId) throws Exception {
        logger.entering(cellAttach, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellAttach == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 1, cellAttach);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void deleteCellAttach(HspCellAttach cellAttach, int sessionId) throws Exception {
        logger.entering(cellAttach, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        if (cellAttach == null) {
            throw new IllegalArgumentException("HspCellNote object is null");
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspAction action = new HspCellAttachAction();
        action.setParameter("HspFMDB", this);
        actionSet.addAction(action, 2, cellAttach);
        actionSet.doActions();
        logger.exiting();
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#getPDFPrintOptions(int, int)
     */
    @Override
    public HspPDFPrintOptions getPDFPrintOptions(int objectId, int sessionId)
            throws Exception
    {
        hspStateMgr.verify(sessionId);
        // The cache is keyed by object id alone. The result may be null when nothing is stored for
        // the id.
        return printOptionsCache.getObject(objectId);
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#getUserPDFPrintOptions(int, int)
     */
    @Override
    public HspPDFPrintOptions getUserPDFPrintOptions(int userId, int sessionId)
            throws Exception
    {
        // User ids go through the same cache and key space as form ids. A null result is passed
        // straight back.
        return getPDFPrintOptions(userId, sessionId);
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#getFormPDFPrintOptions(com.brinera.planning.sql.HspForm, int)
     */
    @Override
    public HspPDFPrintOptions getFormPDFPrintOptions(HspForm form, int sessionId)
            throws Exception
    {
        HspPDFPrintOptions printOptions = getPDFPrintOptions(form.formId, sessionId);
        // With no stored options, fresh defaults tagged with the form id are returned. They are
        // not saved here.
        if (printOptions == null) {
            printOptions = new HspPDFPrintOptions();
            printOptions.objectId = form.formId;
        }
        return printOptions;
    }

    /**
     * @see com.brinera.planning.db.HspFMDB#saveUserPDFPrintOptions(com.brinera.planning.sql.HspPDFPrintOptions, int)
     */
    @Override
    public void saveUserPDFPrintOptions(HspPDFPrintOptions saveOptions,
            int sessionId) throws Exception
    {
        logger.entering(saveOptions, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        // Print options are added with code 4, the same code the array saves use.
        actionSet.addAction(new HspPDFPrintOptionsAction(), 4, saveOptions);

        actionSet.doActions();
        logger.exiting();
    }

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
                	if (cube.getType() == HspConstants.ASO_CUBE) {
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
                	if (cube.getType() == HspConstants.ASO_CUBE) {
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
                	if (cube.getType() == HspConstants.ASO_CUBE) {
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
                    if (acube.getType() == HspConstants.ASO_CUBE) {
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
                	if (cube.getType() == HspConstants.ASO_CUBE) {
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
                    if (acube.getType() == HspConstants.ASO_CUBE) {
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
                	if (cube.getType() == HspConstants.ASO_CUBE) {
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
  /**
   * Respond to an invalidating change event
   * 
   * @param hspChangeEvent
   *        The change event
   */
  @Override
  public void changeEventOccured(HspChangeEvent hspChangeEvent) {
    // A null event changes nothing.
    if (hspChangeEvent == null) {
      return;
    }
    Class changedClass = hspChangeEvent.getSourceAsClass();
    // Details are looked up through this instance's sessionId field, which starts at -1.
    if (changedClass == HspExtXact.class && hspChangeEvent.wasDeleted()) {
      HspExtXact xact = (HspExtXact) hspChangeEvent.getSourceObject();
      Vector<HspExtXactDetail> details = getXactDetails(xact.getXactId(), sessionId);
      for (HspExtXactDetail detail : details) {
        extXactDetailsCache.delete(detail);
      }

    } else if (changedClass == HspColumnDetail.class) {
      HspColumnDetail detail = (HspColumnDetail) hspChangeEvent.getSourceObject();
      if (detail != null) {
        HspFormCell[] coordinates = detail.getCoordinates();
        HspColumnDetailItem[] detailItems = detail.getDetail();
        // An empty or null detail array marks the cells as having no column detail.
        boolean hasDetail = detailItems != null && detailItems.length > 0;
        try {
          setHasColumnDetail(coordinates, detail.getPlanType(), hasDetail);
        }
        catch (Exception e) {
          // Patch: if the above fails flush the whole cache
          //
          logger.fine("Failed to update Column Detail, flushing cell content cache", e, new Object[0]);
          // If the cell level update fails, the whole cache is dropped so no cell keeps a stale
          // flag.
          hasCellContentsCache.invalidateCache();
        }
      } else {
        // Without the detail object the affected cells are unknown, so everything is invalidated.
        hasCellContentsCache.invalidateCache();
      }
    } else if (changedClass == HspCellContentTypeBlockId.class) {
      HspCellContentTypeBlockId blockId = (HspCellContentTypeBlockId) hspChangeEvent.getSourceObject();
      logger.finer("Receive blockDetailId event: {0}", blockId);
      // Only the impacted block is cleared when block params are known; otherwise the whole cache
      // goes.
      if (blockId != null && blockId.getBlockParams() != null) {
        // clear only the block that is impacted
        if (logger.isLogFinerEnabled())
          logger.finer("Clearing cell content type block at: {0}", HspUtils.toString(blockId
            .getBlockParams()));
        try {
          hasCellContentsCache.invalidateBlock(blockId.getBlockParams());
        }
        catch (Exception e) {
          if (logger.isLogFinerEnabled())
            logger.finer("Clearing cell content type block failed at: {0} ; invalidating the entire cache.", HspUtils
              .toString(blockId.getBlockParams()));
          hasCellContentsCache.invalidateCache();
        }
      } else {
        hasCellContentsCache.invalidateCache();
      }

    } else if (changedClass == HspCellNote.class) {
      HspCellNote cellNote = (HspCellNote) hspChangeEvent.getSourceObject();
      if (cellNote != null) {
        HspFormCell[] coordinates = cellNote.getCoordinates();
        try {
          // An empty note string counts the same as no note.
          setHasNote(coordinates, cellNote.getPlanType(), cellNote.getContents() != null
            && cellNote.getContents().length() > 0);
        }
        catch (Exception e) {
          // Patch: if the above fails flush the whole cache
          //
          logger.fine("Failed to update Cell Note, flushing cell content cache", e, new Object[0]);
          hasCellContentsCache.invalidateCache();
        }
      } else {
        hasCellContentsCache.invalidateCache();
      }
    } else if (changedClass == HspCellAttach.class) {
      HspCellAttach cellAttach = (HspCellAttach) hspChangeEvent.getSourceObject();
      if (cellAttach != null) {
        HspFormCell[] coordinates = cellAttach.getCoordinates();
        try {
          // An empty attachment string counts the same as no attachment.
          setHasAttach(coordinates, cellAttach.getPlanType(), cellAttach.getContents() != null
            && cellAttach.getContents().length() > 0);
        }
        catch (Exception e) {
          // Patch: if the above fails flush the whole cache
          //
          logger.fine("An error occurred updating Cell Attach Cache, flushing cache.", e, new Object[0]);
          hasCellContentsCache.invalidateCache();
        }

      } else {
        hasCellContentsCache.invalidateCache();
      }
    } else {
      // The flags collect the decision so that each cache is flushed at most once per event,
      // however many branches match.
      boolean flushFormCache = false;
      boolean flushDerivedBindingCache = false;

      // An HspEntireApplication event matches all three index rebuilds below, and later sets both
      // flush flags.
      if (changedClass == HspTimePeriod.class || changedClass == HspEntireApplication.class) {
        recreateTPIndexCache();
      }

      if (changedClass == HspAccount.class || changedClass == HspEntireApplication.class) {
        recreateAccountIndexCache();
      }

      if (changedClass == HspDimension.class || changedClass == HspEntireApplication.class) {
        recreateDimIndex();
      }

      if (changedClass == HspEntireApplication.class) {
        flushDerivedBindingCache = true;
        flushFormCache = true;
        memberToAttributeCache.invalidateCache();
      }
      CachedObject co = hspChangeEvent.getSourceObject();
      if (changedClass == HspAttributeMember.class || changedClass == HspAttributeMemberBinding.class) {
        flushDerivedBindingCache = true;
        flushFormCache = true;
      } else if (changedClass == HspMember.class || co instanceof HspMember) {
        if (hspChangeEvent.wasModified()) {
          flushFormCache = true;
        }
        if (hspChangeEvent.wasDeleted()) {
          flushDerivedBindingCache = true;
        }
      }

      else {
        // Any other class flushes the form caches. Only the form structure classes leave derived
        // attribute bindings in place.
        flushFormCache = true;
        if (!(changedClass == HspForm.class || changedClass == HspCompositeForm.class
          || changedClass == HspFormMember.class || changedClass == HspFormCalc.class)) {
          flushDerivedBindingCache = true;
        }
      }

      if (flushDerivedBindingCache) {
        // SCA validity sets are cleared together with derived bindings, so neither outlives the
        // other.
        derivedAttributeBindingsCache.clear();
        scaValiditySetCache.clear();
      }

      if (flushFormCache) {
        // All form related caches are flushed together so that forms, panes, blocks, members and
        // calcs are reloaded from the same state.
        formCache.invalidateCache();
        compositeFormCache.invalidateCache(); // flush all Composite Forms
        compositePaneCache.invalidateEntireCache(); // Flush all Panes
        compositeFormBlockCache.invalidateEntireCache(); // Flush all Pane/Blocks
        compositeFormPaneDimCache.invalidateEntireCache(); // Flush all Pane/Dims

        printOptionsCache.invalidateCache(); // Flush all Print Options
        formMembersCache.invalidateEntireCache(); // Flush all Form Members
        formCalcCache.invalidateEntireCache(); // Flush all Form Calcs
        formAttributeCache.invalidateEntireCache();
        formContextMenuCache.invalidateEntireCache();
        formVariableCache.invalidateEntireCache();
        dataValidationRulesCache.invalidateCache();
      }
    }
  }

  /**
   * Get all form attributes for a specific form
   * 
   * @param formId
   *        The form id
   * @param sessionId
   *        The current Session id
   * @return A Vector containing all form attributes
   */
  public Vector<HspFormAttribute> getFormAttributes(int formId, int sessionId) {
    // The cache is keyed by the form id as a string; sessionId is not used.
    Vector<HspFormAttribute> formAttributes = formAttributeCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return formAttributes;
  }

  /**
   * Get all context menus for this form
   * 
   * @param formId
   *        The form id
   * @param sessionId
   *        The session id
   * @return The context menus
   */
  public Vector<HspFormContextMenu> getContextMenus(int formId, int sessionId) {
    // The cache is keyed by the form id as a string; sessionId is not used.
    Vector<HspFormContextMenu> contextMenus = formContextMenuCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return contextMenus;
  }

  /**
   * Get the composite form blocks for a composite form
   * 
   * @param formId
   *        The composite form id
   * @param paneId
   *        The pane id
   */
  private ArrayList<HspCompositeBlock> getCompositeFormBlocks(int formId, int paneId) {
    Vector<HspCompositeBlock> allBlocks = compositeFormBlockCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    // Filter the list of Composite Blocks, only interested in the blocks for the current pane
    //
    ArrayList<HspCompositeBlock> blocks = new ArrayList<HspCompositeBlock>();
    // Entries for other panes and null entries are dropped; a pane with no blocks yields an empty
    // list.
    for (int b = 0; b < allBlocks.size(); b++) {
      HspCompositeBlock block = allBlocks.elementAt(b);
      if ((block != null) && (block.getPaneId() == paneId))
        blocks.add(block);
    }
    return blocks;
  }

  /**
   * Get the panes of the composite form
   * 
   * @param formId
   *        The composite form id
   */
  private Vector<HspCompositeFormPane> getCompositeFormPanes(int formId) {

    Vector<HspCompositeFormPane> panes = compositePaneCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return panes;
  }

  /**
   * Get the Pane/Dim associations for a given Composite form and pane
   * 
   * @param formId
   *        The composite form id
   * @param paneId
   *        The pane id
   * @return The dimensions associations
   */
  private ArrayList<HspCompositeFormPaneDim> getCompositeFormPaneDims(int formId, int paneId) {

    Vector<HspCompositeFormPaneDim> allPaneDims =
      compositeFormPaneDimCache.getUnfilteredCache(new String[] {
        Integer.toString(formId)
      });
    // Filter the list of Composite Panes, only interested in the dims for the current pane
    //
    ArrayList<HspCompositeFormPaneDim> paneDims = new ArrayList<HspCompositeFormPaneDim>();
    // Entries for other panes and null entries are dropped; a pane with no dims yields an empty
    // list.
    for (int pd = 0; pd < allPaneDims.size(); pd++) {
      HspCompositeFormPaneDim paneDim = allPaneDims.elementAt(pd);
      if ((paneDim != null) && (paneDim.getPaneId() == paneId))
        paneDims.add(paneDim);
    }
    return paneDims;
  }

  /**
   * Get all form variables for a specific form
   * 
   * @param formId
   *        The form id
   * @param sessionId
   *        The current Session id
   * @return A Vector containing all form variables
   */
  public Vector<HspFormVariable> getFormVariables(int formId, int sessionId) {
    // The cache is keyed by the form id as a string; sessionId is not used.
    Vector<HspFormVariable> formVars = formVariableCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return formVars;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.planning.db.HspFMDB#createBlocks(java.lang.String[], java.lang.String,
   * java.lang.String)
   */
  @Override
  public boolean createBlocks(String[] sBlocks, String sApplication, String cubeName)
    throws Exception {
    
    // The OLAP result is returned unchanged.
    return hspOLAP.updateCells(sBlocks, sApplication, cubeName);
    
  }

  /**
   * Gets the text value for a cell.
   * 
   * @param id
   *        The id of the text cell
   * @return The text for the cell
   */
  @Override
  public String getTextCellValue(int id) {
    HspTextCellValue textCellValue =
      textCellValueCache.getObject(textCellIdKeyDef, textCellIdKeyDef.createKeyFromId(id));

    // null is returned when no cached text has this id.
    return textCellValue == null ? null : textCellValue.getValue();
  }

  /**
   * Gets the id of the text cell holding a value.
   * 
   * @param value
   *        The text for the cell
   * @return The id of the text cell
   */
  @Override
  public int getTextCellId(String value) {
    HspTextCellValue textCellValue =
      textCellValueCache.getObject(textCellValueKeyDef, value);

    // 0 is returned when the value is not in the cache, so callers read 0 as "no entry" and not as
    // a real id.
    return textCellValue == null ? 0 : textCellValue.getTextId();
  }

  /**
   * Get the contents of the Text cell value cache
   * 
   * @return List of the text cells
   */
  @Override
  public List<HspTextCellValue> getTextCellValueCache() {
    return textCellValueCache.getUnfilteredCache();
  }
  
  /**
   * Get the id of a text value in the db. New values are placed in the db if createEntry is true.
   * 
   * @param value
   *        The text value to look for in the db
   * @param createEntry
   *        Pass true to create a new entry if one for the value is not found
   * @param sessionId
   *        The session id
   * @return The id of the cell
   * @throws Exception
   *         if the entry cannot be created
   */
  @Override
  public int getTextCellId(String value, boolean createEntry, int sessionId) throws Exception {

    HspTextCellValue textCellValue =
      textCellValueCache.getObject(textCellValueKeyDef, value);
    if (textCellValue != null)
      return textCellValue.getTextId();
    if (createEntry) {
      
      // Creating the entry is retried up to three times before the error is passed on.
      //
      HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
      int retries = 0;
      while (true) {
        // create a new text value in its own transaction
        textCellValue = new HspTextCellValue();
        try {
          textCellValue.setTextId(0); // 0 means an id to be assigned
          textCellValue.setValue(value);
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          actionSet
            .addAction(new HspTextCellValueAction(), 0, textCellValue);
          actionSet.doActions();
          // The id read here is the one assigned while doActions ran, since the object went in
          // with id 0.
          return textCellValue.getTextId();
        }
        catch (Exception e) {
          // Each failure increments retries before the test, so four attempts run in all. The
          // fourth failure makes retries 4, which exceeds 3 and rethrows that attempt's exception.
          // Earlier failures loop and build a fresh HspTextCellValue.
          if (++retries > 3)
            throw e;
        }
      }
 
    }
    return 0;
  }

  /**
   * Disconnect the HBR session associated with the sessionId
   * 
   * @param sessionId
   *        The Planning session ID.
   */
  @Override
  public void disconnectHBRSesison(int sessionId) {
    rulesMgr.disconnectSession(sessionId);

  }

  /**
   * Get all members of a dimension from a form definition and evaluate their member functions.
   * 
   * @param formDef
   *        The form definition
   * @param dimId
   *        The dimension
   * @param planType
   *        The relevant plan type
   * @param filterBySecurity
   *        Whether the results are filtered by security
   * @param sessionId
   *        The session id
   * @return The members for the dimension
   */
  public Vector<HspFormCell> getEvaluatedMembers(HspFormDef formDef, int dimId, int planType,
    boolean filterBySecurity, int sessionId) throws Exception {

    Vector members = new Vector();

    // Get the members of every location first

    if (formDef.getMembersHash() != null) {
      // Locations are numbered from 1 to the size of the members hash. A location with no members
      // for this dimension is skipped, and a null hash gives an empty result.
      for (int loc = 1; loc <= formDef.getMembersHash().size(); loc++) {
        Vector locMembers = formDef.getMembers(loc, dimId);
        if (locMembers != null)
          members.addAll(locMembers);
      }
    }

    Vector<HspFormCell> evalMbr = new Vector<HspFormCell>();

    // then evaluate function context

    for (int i = 0; i < members.size(); i++) {

      // Each member expands to the cells its function yields. Order follows location then member,
      // and duplicates across locations are kept.
      HspFormMember formMember = (HspFormMember) members.get(i);

      Vector<HspFormCell> evalMbrs =
        evaluateFunction(new HspFormCell(formMember), formMember.getQueryType(), planType,
          filterBySecurity, sessionId);
      evalMbr.addAll(evalMbrs);
    }
    return evalMbr;
  }

  /**
   * Utility for cloning attribute form members into a new Vector
   * 
   * @param formMembers
   *        A Vector containing form members
   * @return A new Vector containing clones of the attribute form members
   */
  private Vector cloneAttributeFormMembers(Vector<HspFormMember> formMembers) {

    // The result has the same order as the input. Non attribute members are the same objects as in
    // the input, so changing them changes the caller's members.
    Vector<HspFormMember> formMembers2 = new Vector<HspFormMember>(formMembers.size());
    for (HspFormMember fm : formMembers) {
      // Only Clone attribute members
      if (fm.IsItAttrib()) {
        HspFormMember destMember = null;
        // Attribute members are rebuilt from the dimension member. If that lookup finds nothing,
        // the original reference is kept.
        HspMember mbr = hspDEDB.getDimMember(fm.getParentId(), fm.getMbrId());
        if (mbr != null)
          destMember = new HspFormMember(mbr, fm.getDimId());
        if (destMember != null) {
          copyFormMemberProperties(fm, destMember);
          formMembers2.add(destMember);
        } else {
          // just copy over the reference if no conversion done
          formMembers2.add(fm);
        }

      } else {
        // Keep the same reference if not an attribute
        formMembers2.add(fm);
      }
    }
    return formMembers2;
  }

  /**
   * This inner class reads the outer hspJS and hspStateMgr, and sets the outer filterFormCalc.
   */
  class HBRWrapper implements HspBusinessRulesManager {

    private HBR hbr;

    private String hbrServerName;

    private String hbrServerPort;

    private String olapServerName;

    private String planningRmiPort;

    private String planningServer;

    private HspJobStatusWriter jobStatusWriter = null;

    private boolean decommission = false;

    private TimerTask pluginDataTimerTask = null;

    private int sessId = 0;

    /**
     * Initialize the connection to HBR.
     * 
     * @param internalSessionId
     *        The session id used for the connection
     */
    @Override
    public synchronized void initBussinessRuleManager(int internalSessionId) {

      logger.entering();

      // The value is in milliseconds and defaults to 25000. It is both the first delay and the
      // period of the plugin data task.
      int hbrReconnectDelay =
        HspUtils.getIntegerFromString(hspJS.getAppProperty("HBR_RETRY_DELAY"), 25000);

      // A call that finds HBR already valid does nothing. Otherwise it re-reads the settings,
      // rebuilds the connection and schedules another task.
      if (!isHBRValid()) {

        // pick up the settings from Planning
        hbrServerName = hspJS.getAppProperty("HBR_SERVER_NAME");
        hbrServerPort = hspJS.getAppProperty("HBR_SERVER_PORT");
        olapServerName = hspJS.getAppProperty("OLAP_SERVER");

        // The comparison ignores case. "localhost" is replaced by this machine's host name; any
        // other value is only trimmed.
        if (olapServerName.equalsIgnoreCase("localhost")) {
          olapServerName = HspUtils.getLocalHostName();
        } else {
          olapServerName = olapServerName.trim();
        }

        String olapUserName = hspJS.getAppProperty("OLAP_USERNAME");
        String olapPassword = hspJS.getAppProperty("OLAP_PASSWORD");

        planningServer = HspJSHomeImpl.getStaticHome().getHBRPlanningServer();

        planningRmiPort = String.valueOf(HspJSHomeImpl.getStaticHome().getCommonRMIPort());

        planningRmiPort = (planningRmiPort == null) ? "11333" : planningRmiPort;

        sessId = internalSessionId;

        // Only the value "false", in any case, turns filtering off. A missing or different value
        // leaves filterFormCalc as it was.
        if ("false".equalsIgnoreCase(hspJS.getAppProperty("FILTER_FORMCALC"))) {
          filterFormCalc = false;
        }

        String planningAppName = hspJS.getAppName();

        try {

          // initialize HBR object
          hbr = new HBR(hbrServerName, hbrServerPort);

          HBRServerKey hbrKey = new HBRServerKey();

          String uId = String.valueOf(hspStateMgr.getUserId(sessId));

          // The same user id string is passed for both user arguments.
          hbrKey.setPlanningUser(uId, uId, null, -1);

          // pluginData carries the Planning application details
          hbrKey.setPluginData(planningServer, planningRmiPort, planningAppName, olapServerName, olapUserName, olapPassword);

          Object planningBean = hspJS.getSessionProperties("PLANNING_BEAN", internalSessionId);

          // The planning bean is attached only when the session has one.
          if (planningBean != null)
            hbrKey.setPlanningBean(planningBean);

          // initialize HBR agent
          hbr.init(hbrKey);

          // Plugin data is pushed only once init has left HBR valid.
          if (isHBRValid()) {
            logger.info("HSP-40003");
            hbr.setPluginData(hbrKey);
          }

        } catch (Throwable t) {
          // The delay is logged in whole seconds, e.g. 25000 ms gives 25.
          logger.warn("HSP-08001", t, hbrReconnectDelay / 1000);

          // With hbr set to null, isHBRValid turns false, and the timer task reports that HBR was
          // not initialized.
          hbr = null;
        }

        // start the periodic task that updates the plugin info
        pluginDataTimerTask = new InitHBRTimerTask();
        // The task is scheduled whether or not init succeeded. It then runs every
        // hbrReconnectDelay milliseconds, after the same initial delay.
        HspUtils.getTimer().schedule(pluginDataTimerTask, hbrReconnectDelay, hbrReconnectDelay);

        logger.exiting();
      }

    }

    /**
     * A new key is built on every call, so credentials and the app name are re-read each time. hbr
     * must be non-null here; the timer task calls this only after isHBRValid.
     */
    private void setPluginData() {

      // pick up the settings from Planning
      String planningAppName = hspJS.getAppName();
      String olapUserName = hspJS.getAppProperty("OLAP_USERNAME");
      String olapPassword = hspJS.getAppProperty("OLAP_PASSWORD");

      HBRServerKey hbrKey = new HBRServerKey();

      String uId = String.valueOf(hspStateMgr.getUserId(sessId));

      hbrKey.setPlanningUser(uId, uId, null, -1);

      hbrKey.setPluginData(planningServer, planningRmiPort, planningAppName, olapServerName, olapUserName, olapPassword);

      hbr.setPluginData(hbrKey);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.HspBusinessRulesManager#syncUsers()
     */
    @Override
    public void syncUsers() {

      logger.entering();

      if (isHBRValid()) {
        try {
          // pick up the settings from Planning
          String planningAppName = hspJS.getAppName();
          String olapUserName = hspJS.getAppProperty("OLAP_USERNAME");
          String olapPassword = hspJS.getAppProperty("OLAP_PASSWORD");

          HBRServerKey hbrKey = new HBRServerKey();

          String uId = String.valueOf(hspStateMgr.getUserId(sessId));

          hbrKey.setPlanningUser(uId, uId, null, -1);

          hbrKey.setPluginData(planningServer, planningRmiPort, planningAppName, olapServerName, olapUserName, olapPassword);

        } catch (Exception e) {
          // ignore
        }
      }

      logger.exiting();
    }

    /**
     * Runs on the shared timer, repeatedly re-sending plugin data and logging changes in outcome.
     */
    private class InitHBRTimerTask extends TimerTask {
      private String lastMessage = "Uninitialized Message";

      @Override
      public synchronized void run() {
        String message = null;
        try {
          // Send a fresh key with the current plugin data to the HBR server
          //

          if (markedForDecommission()) {
            // cancel stops future runs only; this run still goes on to push plugin data.
            cancel();
          }

          if (isHBRValid()) {
            setPluginData();
          } else {
            message = "HBR was not properly initialized.";
          }
        } catch (Throwable e) {
          message = e.toString();
        }
        // Only a change of message is logged, so a repeated failure is reported once. For example,
        // fail, fail, success logs one error and then one fine line. Because lastMessage starts
        // non-null, a first run that succeeds is also logged.
        if (!HspUtils.equals(message, lastMessage)) {
          if (message == null)
            logger
              .fine("[{0}] Planning successfully notified HBR repository.", new Date());
          else {
            logger.error("HSP-04009", new Date(), message);
          }
        }
        lastMessage = message;
      }
    }

		@Override
		public void disconnectSession(int sessionId) {
			logger.entering(sessionId);
			
			// A session with a rule still running is never disconnected, so the rule keeps its HBR
			// session.
			boolean isHBRValid = HspFMDBImpl.this.isHBRValid();
			boolean hasRunningRule = HspFMDBImpl.this.hasRunningRule(sessionId);
			
			if( isHBRValid && !hasRunningRule){
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;
	
				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));		
				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}
				
				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				// Session-level calls pass an empty cube name. Only runRule passes a specific
				// cube.
				hbrKey.setLocation(planningServer, appName, "");
				
				try {
					hbr.disconnectSession(hbrKey);
					logger.fine("Successfully disconnected user {0} from Hyperion Business Rules",
							userName);
				} catch (Exception e) {
					// Failures are only logged. Disconnecting is best effort and never throws.
					logger.warn("HSP-08002", e,
							new Object[] { userName });
	
				}
			} else {
				logger.fine("Cannot disconnect user. IsValidHBRSession = {0} ; HasRunningRule = {1}", isHBRValid, hasRunningRule);
			}
			logger.exiting();

		}
		
		@Override
		public void disconnect(HspAsyncJobDetails jobDetails) {
			int sessionId = jobDetails.getPlnSession();

			try {
				// Acts only when the session is no longer logged in. The user identity then comes
				// from the key stored with the job, not from the session. Keys that are not
				// HBRServerKey are ignored.
				HspFMDBImpl.this.hspStateMgr.verify(sessionId);
			} catch (NotLoggedInException ex) {
				//disconnect asynchronized running rule
				boolean isHBRValid = HspFMDBImpl.this.isHBRValid();
				boolean hasRunningRule = HspFMDBImpl.this.hasRunningRule(sessionId);

				if (isHBRValid && !hasRunningRule) {
					String appName = HspFMDBImpl.this.hspJS.getAppName();
					HBRServerKey hbrKey = new HBRServerKey();
					Object key = jobDetails.getServerKey();
					if (key instanceof HBRServerKey) {
						HBRServerKey serverKey = (HBRServerKey) key;
						hbrKey.setPlanningUser(serverKey.getUser(),
								serverKey.getUserId(), serverKey.getPlnToken(),
								sessionId);
						hbrKey.setLocation(planningServer, appName, "");

						try {
							hbr.disconnectSession(hbrKey);
							logger
									.fine(
											"Successfully disconnected user {0} from Hyperion Business Rules",
											serverKey.getUser());

						} catch (Exception e) {
							logger.warn("HSP-08002", e,
									new Object[] { serverKey.getUser() });
						}
					}

				} else {
					if (logger.isLogFineEnabled())
						logger
								.fine(
										"Cannot disconnect user. IsValidHBRSession = {0} ; HasRunningRule = {1}",
										isHBRValid, hasRunningRule);
				}
			}

		}

		@Override
		public String[] getSmartLists(int sessionId) {
			logger.entering(sessionId);

			// Returns null when HBR is not valid, whereas getRepos and migrateHBR throw
			// InvalidHBRConnectionException.
			String[] retVal = null;

			if (HspFMDBImpl.this.isHBRValid()) {
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}

				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, "");

				try {
					retVal = hbr.getHbrSmartLists(hbrKey);
				} catch (Exception e) {
					logger.error("HSP-08003", e, new Object[0]);
					throw new IllegalStateException("Could not get HBR Smart List Names.");
				}
			}
			logger.exiting(retVal);
			return retVal;
		}

		@Override
		public String getRepos(int sessionId) throws IllegalStateException {
			logger.entering(sessionId);

			String retVal = null;

			if (HspFMDBImpl.this.isHBRValid()) {
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}

				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, "");
				
				Vector<HspCube> cubes = HspFMDBImpl.this.hspDEDB.getCubes(sessionId);
				ArrayList<String[]> locations = new ArrayList<String[]>();
				
				// One location per cube. A null or empty cube list exports with an empty location
				// list.
				if (cubes != null && cubes.size() > 0)
				{
					for (int i = 0; i < cubes.size(); i++)
					{
						HspCube cube = cubes.elementAt(i);
						// Need to add an HBR Item to the collection for each 
						//    cube db configured for this application.
						String[] location = new String[4];
						// Location layout is type, server, application, cube. The same layout is
						// used in getHBRCalcList.
						location[0] = "Planning";					
						location[1] = planningServer;
						location[2] = appName;
						location[3] = cube.getCubeName();
						
						locations.add(location);
						
					}
				}
				
				try {
					retVal = hbr.exportRepo(hbrKey, locations);
				} catch (Exception e) {
					logger.warn("HSP-08004", e, new Object[0]);
					throw new IllegalStateException("Could not export Business Rule Repository.");
				}
			} else  {
				InvalidHBRConnectionException x = new InvalidHBRConnectionException();
				logger.throwing(x);
				throw x;
			}
			logger.exiting(retVal);
			
			return retVal;
		}

		@Override
		public String migrateHBR(String xmlDoc, int sessionId) throws Exception {
			logger.entering(xmlDoc, sessionId);
			String retVal = null;
			
			if (HspFMDBImpl.this.isHBRValid())
			{
				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}

				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, "");

				try {
					retVal = hbr.migrateBR(hbrKey, xmlDoc);
				} catch (Exception e) {
					logger.warn("HSP-08005", e, new Object[0]);
					throw new IllegalStateException("Could not import Business Rule from file.");
				}
			} else {
				throw new InvalidHBRConnectionException();
			}
			
			logger.exiting(retVal);
			return retVal;
		}

		@Override
		public void runRule(HspFormCalc rule, int planType, HBRParam[] rtps,
				int sessionId, boolean runAsynchronously) throws Exception {
			logger.entering(rule, planType, rtps, sessionId, runAsynchronously);
			
			// -1 means no job status record exists. Every status update below is skipped while it
			// stays -1.
			int jobId = -1;
			String jobType = "Business Rule";
			Exception exception = null;

			try {
				HspUser user = HspFMDBImpl.this.hspSecDB
						.getUser(HspFMDBImpl.this.hspStateMgr.getUserId(sessionId));

				String cubeName =
					HspFMDBImpl.this.hspDEDB.getCubeNameByPlanType(planType);


				// An unknown plan type fails before any job status is written.
				if (cubeName == null) {
					throw new IllegalArgumentException(
							"Invalid plan type: " + planType);
				}

				// A null rtps becomes an empty array, so the launch calls and the audit loop
				// always get an array.
				if (rtps == null)
					rtps = new HBRParam[0];

				String appName = HspFMDBImpl.this.hspJS.getAppName();
				String userName = null;
				String userId = null;

				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}
				
				String sToken = HspFMDBImpl.this.hspJS.GetToken(sessionId);
				
				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId); 
				hbrKey.setLocation(planningServer, appName, cubeName);

				// Checked before the job status is added, so an invalid connection leaves no job
				// record behind.
				if( !HspFMDBImpl.this.isHBRValid()) {
					throw new InvalidHBRConnectionException();
				}

				HBRCalcKey calcKey = null;

				// calc type 2 is a rule sequence
				if (rule.getCalcType() == 2) {
					jobType = "Business Rule Set";
				}
				
				// add a new job status before the rule is launched
				if (getJobStatusWriter() != null)
					jobId = getJobStatusWriter().addJobStatus(user.getId(),
							sessionId, -1, appName, cubeName, rule.getName(),
							rtps, jobType.equalsIgnoreCase("Business Rule") ? 1 : 6);

				// Calc types other than 0 and 2 leave calcKey null. That raises the
				// IllegalStateException below, which also marks the job as failed.
				if (rule.getCalcType() == 0) {
					calcKey = 
						hbr.launchRule(hbrKey, rule.getName(), rtps);		
				} else if (rule.getCalcType() == 2) {
					calcKey = 
						hbr.launchSequence(hbrKey, rule.getName(), rtps);			
				}

				if (calcKey == null)
					throw new IllegalStateException(
							"Can not get running rule status - " + rule);
				
				long startTime = System.currentTimeMillis();

				// isJobComplete later polls using the server key and calc key stored here.
				RunningRule runningRule = new RunningRule();
				runningRule.setJobName(rule.getName());
				runningRule.setJobType(jobType);
				runningRule.setJobOwner(this);
				runningRule.setUser(userName);
				runningRule.setMaxWaitTime(HspFMDBImpl.this.maxWaitForRule);
				runningRule.setDelayMonitorTime(HspFMDBImpl.this.hbrMonitorDelay);
				runningRule.setRuleName(rule.getName());
				runningRule.setPlnSession(sessionId);
				runningRule.setCalcKey(calcKey);
				runningRule.setServerKey(hbrKey);
				runningRule.setStartTime(startTime);
				runningRule.setRTPs(rtps);
				runningRule.setJobStausId(jobId);

				// add job
				HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance()
						.addJob(runningRule);

				// complete job execution
				HspAsyncJobsManager.getInstance().completeJobExceution(jobKey,
						runAsynchronously);

				// audit the Business Rule execution.
				Auditor auditor = HspFMDBImpl.this.hspAuditDB.getAuditor();
				AuditManager auditManager = HspFMDBImpl.this.hspAuditDB
						.getAuditManager();
				// Records are posted only after the job has been added and completed without an
				// exception. There is one record for the rule name plus one per non-null RTP, and
				// all share one timestamp.
				if (auditManager.getAuditBusinessRules(user)) {
					long timestamp = System.currentTimeMillis();
					String auditedUserName = DefaultAuditManager
							.getAuditedUserName(HspFMDBImpl.this.hspJS, user, sessionId);
					
					// create an arraylist to hold our audited changes.
					List<HspAuditRecord> list = new ArrayList<HspAuditRecord>();
					
					// write out the Business Rule being run.
					list.add(
							new HspAuditRecord(
									HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_BUSINESS_RULE,
									appName,
									cubeName,
									auditedUserName,
									timestamp,
									HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_EXECUTE,
									"Name", //$NON-NLS-1$
									null,
									rule.getName()));
					
					// Now write out any user-passed RTPs
					if (rtps != null) {
						for (int i = 0; i < rtps.length; i++) {
							HBRParam rtp = rtps[i];

							if (rtp != null) {
								list.add(new HspAuditRecord(
											HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_RUN_TIME_PROMPT,
											rule.getName(),
											rtp.promptText,
											auditedUserName,
											timestamp,
											HspFMDBImpl.this.hspAuditDB.getAuditMsgs().LABEL_EXECUTE,
											"Value",
											null,
											rtp.launchValue));
							}
						}
					}

					auditor.postAuditRecords(list);
				}
			} catch (ServerException se) {
				// Unwraps the remote failure so the real cause ends up in exception. A busy HBR
				// server becomes MSG_HBR_SERVER_IS_BUSY. An inner Exception is rethrown as itself,
				// any other detail is wrapped by its text, and a null detail keeps the
				// ServerException.
				try{
					if( se.detail != null ){
						if( se.detail instanceof HBRServerBusyException){
							throw new HspRuntimeException("MSG_HBR_SERVER_IS_BUSY");
						} else if(se.detail instanceof Exception) //try to get inner exception
							throw (Exception)se.detail;
						else
							throw new RuntimeException(se.detail.toString());
					} else
						throw se;
				} catch ( Exception e){
					
					exception = e;
				} 
			}	catch (Exception e) {
				exception = e;
			} finally {
				//only need to do this if we had to update with error to job status.
				if (exception != null) {
					// A job that ran too long is rethrown unchanged. Its job status is not marked
					// as failed and it is not converted into an InvalidCalcException.
					if (exception instanceof HspRuntimeException
							&& ((HspRuntimeException) exception)
									.getResourceKey().equalsIgnoreCase(
											"MSG_JOB_RUN_LONG"))
						throw exception;
					Properties parameters = new Properties();
					String errMsg = getErrorMessage(exception, parameters);
					if (getJobStatusWriter() != null && jobId != -1) {
						
						int type = jobType.equalsIgnoreCase("Business Rule") ? 1 : 6;
						getJobStatusWriter().updateJobStatus(sessionId, jobId,
								type, errMsg, parameters, 3);
					}

					// rethrow the exception
					throw getInvalidCalcExceptionIfPossible(exception);
				}
			}

			logger.exiting();
		}

		/**
		 * Walks the chain of HspRuntimeException inner exceptions. The first ExecutionException
		 * whose detail has a cause is turned into an InvalidCalcException. Its result code is -1
		 * unless that cause is an EssException. If there is no such link, the original exception
		 * is returned.
		 */
		private Exception getInvalidCalcExceptionIfPossible(Exception exception) {
			Throwable t = exception;

			while (t != null && t instanceof HspRuntimeException
					&& ((HspRuntimeException) t).getInnerException() != null) {
				if (((HspRuntimeException) t).getInnerException() instanceof ExecutionException) {
					ExecutionException exeExcp = (ExecutionException) ((HspRuntimeException) t)
							.getInnerException();
					if (exeExcp.getDetail() != null
							&& exeExcp.getDetail().getCause() != null) {
						int resultCode = -1;

						if (exeExcp.getDetail().getCause() instanceof EssException) {
							resultCode = ((EssException) exeExcp.getDetail()
									.getCause()).getNativeCode();
						}

						EssbaseException essException = new EssbaseException(
								resultCode,
								getExceptionMessage(resultCode,
										exeExcp.getDetail().getCause()
												.getMessage()));
						return new InvalidCalcException(essException);
					}
				}

				t = ((HspRuntimeException) t).getInnerException();
			}

			return exception;
		}

		/**
		 * Uses the same chain walk as getInvalidCalcExceptionIfPossible and stops at the first
		 * match. parameters is filled only when the Essbase error is specific and translated, in
		 * which case errMsg is a resource key. Otherwise errMsg is the plain message text.
		 */
		private String getErrorMessage(Exception exception,
				Properties parameters) {
			String errMsg = exception.getMessage();

			Throwable t = exception;

			while (t != null && t instanceof HspRuntimeException
					&& ((HspRuntimeException) t).getInnerException() != null) {
				if (((HspRuntimeException) t).getInnerException() instanceof ExecutionException) {
					ExecutionException exeExcp = (ExecutionException) ((HspRuntimeException) t)
							.getInnerException();
					if (exeExcp.getDetail() != null
							&& exeExcp.getDetail().getCause() != null) {
						int resultCode = -1;

						if (exeExcp.getDetail().getCause() instanceof EssException) {
							resultCode = ((EssException) exeExcp.getDetail()
									.getCause()).getNativeCode();
						}

						EssbaseException essExcp = new EssbaseException(
								resultCode,
								getExceptionMessage(resultCode,
										exeExcp.getDetail().getCause()
												.getMessage()));

						if (!essExcp.isGeneric()) {
							// Essbase specific error message
							if (essExcp.isShowUntranslatedMessage()) {
								errMsg = essExcp.getMessage();
							} else {
								errMsg = essExcp.getResourceKey();
								parameters.putAll(essExcp.getArgs());
							}
						} else {
							// general error message from essbase
							errMsg = essExcp.getMessage();
						}

						break;
					}
				}

				t = ((HspRuntimeException) t).getInnerException();
			}

			return errMsg;
		}

		/**
		 * Only code 1200706 has its prefix stripped. For example, "abc: detail" becomes " detail",
		 * and the leading space is kept. A message without ':' is returned unchanged.
		 */
		private String getExceptionMessage(long errorCode, String errorMessage) {
			// strip the prefix up to the first ':' for this error code
			if (errorCode == 1200706
					&& errorMessage.indexOf(":") != -1)
				return errorMessage.substring(errorMessage
						.indexOf(":") + 1);

			return errorMessage;
		}

		/**
		 * Created lazily, once per wrapper. It is bound to the internal session and that session's
		 * default locale, not to the caller's session.
		 */
		private HspJobStatusWriter getJobStatusWriter() {
			if (jobStatusWriter == null)
				jobStatusWriter = new HspJobStatusWriter(HspFMDBImpl.this.hspJS.getAppName(),
						HspFMDBImpl.this.internalSessionId, HspFMDBImpl.this.hspJS
								.getDefaultLocale(HspFMDBImpl.this.internalSessionId));

			return jobStatusWriter;
		}

		@Override
		public boolean ruleComplete(Object serverKey, Object runKey)
				throws Exception {

			boolean isComplete = false;

			if (!(runKey instanceof HBRCalcKey))
				throw new IllegalArgumentException(
						"runKey must be of type HBRCalcKey.");

			try {
				isComplete = hbr.ruleComplete((HBRServerKey) serverKey, (HBRCalcKey) runKey);
			} catch (Exception e) {
				// Essbase code 1014027 is reported as a deadlock. Every other failure is wrapped
				// as a general calc error with the cause attached.
				if (HspFMDBImpl.isSpecificEssbaseException(e, 1014027)) { 
					throw new HspRuntimeException("MSG_ESSBASE_DEADLOCK_IN_HBR");
				} else {
					throw new HspRuntimeException("MSG_INVALID_CALC_GENERAL", e);
				}
			}

			return isComplete;
		}

		@Override
		public boolean isJobComplete(HspAsyncJobDetails jobDetails)
				throws Exception {
			boolean runComplete = false;
			int jobId = -1;
			int jobType = 1;
			
			try {
				jobId = jobDetails.getJobId();
				// Uses the same 1/6 type mapping as runRule.
				if (jobDetails.getJobType().equalsIgnoreCase("Business Rule Set"))
					jobType = 6;
				
				// check run status
				if( jobDetails instanceof RunningRule){
					RunningRule runningRule = (RunningRule) jobDetails;
					runComplete = this.ruleComplete(runningRule.getServerKey(),runningRule.getCalcKey());
				
					// Status 2 is written only for a RunningRule with a known job id. Any other
					// job details always report false.
					if (runComplete && getJobStatusWriter() != null && jobId != -1) {
						getJobStatusWriter().updateJobStatus(jobDetails.getPlnSession(), jobId, jobType, "",
						2);
					}
				}

			} catch (Exception e) {
				throw e;
			}

			return runComplete;

		}

		@Override
		public Map getFormCalcDetails(int planType, int sessionId,
				boolean isRule) {

			HashMap<String, String> retMap = new HashMap<String, String>();

			// get the calcs or sequences from hbr
			if (isRule) {
				com.brinera.hbr.beans.CoreBean[] hbrCalcList = null;

				hbrCalcList = getHBRCalcList(planType, sessionId);
				if (hbrCalcList != null) {
					for (int i = 0; i < hbrCalcList.length; i++) {
						// A duplicate name keeps the last description seen. A null description is
						// stored as "".
						retMap.put(
								hbrCalcList[i].getName(),
								hbrCalcList[i].getDescription() != null ? hbrCalcList[i]
										.getDescription()
										: "");
					}
				}
			} else {
				com.brinera.hbr.beans.CoreBean[] hbrSequenceList = null;
				hbrSequenceList = getHBRSequences(planType, sessionId);
				if (hbrSequenceList != null) {
					for (int i = 0; i < hbrSequenceList.length; i++) {
						retMap.put(
								hbrSequenceList[i].getName(),
								hbrSequenceList[i].getDescription() != null ? hbrSequenceList[i]
										.getDescription()
										: "");
					}
				}
			}

			return retMap;
		}

		private com.brinera.hbr.beans.CoreBean[] getHBRCalcList(int iPlanType,
				int sessionId) {
			String cubeName = HspFMDBImpl.this.hspDEDB.getCubeNameByPlanType(iPlanType);

			// An unknown plan type yields null, which getFormCalcDetails treats as no rules.
			if (cubeName == null)
				return null;

			String appName = HspFMDBImpl.this.hspJS.getAppName();

			String[] location = new String[4];
			location[0] = "Planning";					
			location[1] = planningServer;
			location[2] = appName;
			location[3] = cubeName;

			HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);

			com.brinera.hbr.beans.CoreBean[] calcList = null;

			try {
				// An invalid HBR connection returns null instead of throwing.
				if (HspFMDBImpl.this.isHBRValid())
					calcList = hbr.getRules(hbrKey, location);
			} catch (Exception e) {
				Properties params = new Properties();
				params.setProperty("PLAN_TYPE", cubeName);
				params.setProperty("OBJECT_TYPE", "rules");
				// Any retrieval failure is wrapped with the cube name and object type as message
				// parameters.
				throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS",
						params, e);
			}

			return calcList;
		}
		
		/**
		 * Retrieves business rule sequences from the HBR server for the given plan type.
		 * 
		 * @param iPlanType the plan type for which to retrieve sequences
		 * @return com.brinera.hbr.beans.CoreBean[]  the sequences for this plan type
		 */
		private com.brinera.hbr.beans.CoreBean[] getHBRSequences(int iPlanType, int sessionId) 
		{
			// The key is built before the connection check, so an unknown plan type raises
			// IllegalArgumentException even when HBR is not connected.
			HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);
			com.brinera.hbr.beans.CoreBean [] calcList = null;

			if (HspFMDBImpl.this.isHBRValid())
			{
				try
				{
					calcList = hbr.getSequences(hbrKey);
	        	} 
				catch (Exception e)
				{
					Properties params = new Properties();
					params.setProperty("PLAN_TYPE", hbrKey.getDatabase()); 
					params.setProperty("OBJECT_TYPE", "sequences"); 

					// Any retrieval failure is rethrown as HspRuntimeException, with the cube name
					// from the key as PLAN_TYPE.
					throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS", params, e);
				}
			}
			else
				throw new IllegalStateException("Not connected to HBR.");

			return calcList;
		}

		/**
		 * Get a list of hsp rules (calc scripts), hbr rules, 
		 * and hbr sequences.
		 *  
		 * @param iPlanType selected plan type
		 * @return the calculations, or null if there are none
		 * @throws HspOlapException
		 */
		@Override
		public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId) throws HspOlapException
		{
			String calcList[] = null;
			com.brinera.hbr.beans.CoreBean[] hbrCalcList = null;
			com.brinera.hbr.beans.CoreBean[] hbrSequenceList = null;
			HspFormCalc allCalcList[] = null;
					
			// Each of the three sources is fetched on its own. A failure is only logged at fine
			// level, and the other sources still contribute.
			try
			{
				calcList = HspFMDBImpl.this.getCalcList(iPlanType,sessionId);
			}
			catch(Exception e)
				{
				logger.fine("An error occurred fetching calculation scripts (getCalcList)",e, new Object[0]);
			}
			
			if (HspFMDBImpl.this.isHBRValid())
			{
				try
				{
					hbrCalcList = getHBRCalcList(iPlanType,sessionId);
				}
				catch(Throwable t)
				{
					logger.fine("An error occurred fetching calculation scripts (getHBRCalcList)",t, new Object[0]);
					hbrCalcList = null;
				}
				try
				{
					hbrSequenceList = getHBRSequences(iPlanType,sessionId);
				}
				catch(Throwable t)
				{
					logger.fine("An error occurred fetching calculation scripts (getHBRSequences)",t, new Object[0]);
					hbrSequenceList = null;
				}
			}

			// Add each type of calc script/rule to an array of HspFormCalc array list
			int numCalcs = 0;
			if (calcList != null)
				numCalcs += calcList.length;
			if (hbrCalcList != null)
				numCalcs += hbrCalcList.length;
			if (hbrSequenceList != null)
				numCalcs += hbrSequenceList.length;

			// The array holds calc scripts, then rules, then sequences, in that order. For 2
			// scripts, 3 rules and 1 sequence, slots 0-1 hold scripts, 2-4 rules and 5 the
			// sequence.
			int index = 0;

			// When every source is empty or failed, null is returned rather than an empty array.
			if (numCalcs > 0)
			{
				allCalcList = new HspFormCalc[numCalcs];

				if (calcList != null)
				{
					for (int loop = 0; loop < calcList.length; loop++)
					{
						HspFormCalc calc = new HspFormCalc();

						calc.setCalcName(calcList[loop]);
						// Calc type 3 marks a calc script, 0 an HBR rule and 2 a sequence.
						calc.setCalcType(3);
						calc.setPlanType(iPlanType);
						calc.setRunOnSave(0);

						allCalcList[index] = calc;
						index++;
					}
				}

				if (hbrCalcList != null)
				{
					for (int loop = 0; loop < hbrCalcList.length; loop++)
					{
						HspFormCalc calc = new HspFormCalc();

						calc.setCalcName(hbrCalcList[loop].getName());
						//replace line breaks with space
						String desc = hbrCalcList[loop].getDescription();
						// Line breaks in a rule description become spaces, and a null or empty
						// description becomes "".
						if(desc!=null && desc.length()>0) {
							desc=desc.replace('\n', ' ');
						} else {
							desc ="";
						}
						calc.setCalcDescription(desc);
						calc.setCalcType(0);
						calc.setPlanType(iPlanType);
						calc.setRunOnSave(0);

						allCalcList[index] = calc;
						index++;
					}
				}
				if (hbrSequenceList != null)
				{
					for (int loop = 0; loop < hbrSequenceList.length; loop++)
					{
						HspFormCalc calc = new HspFormCalc();

						calc.setCalcName(hbrSequenceList[loop].getName());
						calc.setCalcDescription(hbrSequenceList[loop].getDescription());
						calc.setCalcType(2);
						calc.setPlanType(iPlanType);
						calc.setRunOnSave(0);

						allCalcList[index] = calc;
						index++;
					}
				}
			}

			return allCalcList;
		}

		/**
		 * Asks HBR to retrieve a list of runtime prompts included with
		 * this rule.
		 * 
		 * @param ruleName the name of the rule of which to retrieve the rtps
		 * @param iPlanType plan type used for getting the user and the database
		 * @return HBR response
		 * @throws Exception
		 */
		@Override
		public HBRParam[] getRTPs(String ruleName, int iPlanType, int sessionId) throws Exception
		{
			HBRParam[] rtps = null;

			if(HspFMDBImpl.this.isHBRValid())
			{
				HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);			
				rtps = hbr.getRTPs(hbrKey, ruleName);
			}
			else
				throw new InvalidHBRConnectionException();

			return rtps;
		}

		
		/**
		 * Returns null when HBR is not connected. getRTPs and getSequenceRTPs throw in that case
		 * instead.
		 */
		private com.brinera.hbr.beans.CoreBean getRule(String ruleName, int iPlanType, int sessionId) throws Exception
		{
			HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);			
			com.brinera.hbr.beans.CoreBean rule = null;
			
			if(HspFMDBImpl.this.isHBRValid())
			{
				rule = hbr.getRule(hbrKey, ruleName);
			}
						
			return rule;
		}
				
		/**
		 * Asks HBR to retrieve the runtime prompts of a sequence.
		 * 
		 * @param seqName the name of the sequence of which to retrieve the rtps
		 * @param iPlanType plan type used for getting the user and the database
		 * @param sessionId
     * @return the runtime prompts
     * @throws Exception
		 */
		@Override
		public HBRParam[] getSequenceRTPs(String seqName, int iPlanType, int sessionId) throws Exception
		{
			HBRParam[] rtps = null;

			if(HspFMDBImpl.this.isHBRValid())
			{
				HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);			
				rtps = hbr.getSequenceRTPs(hbrKey, seqName);
			}
			else
				throw new InvalidHBRConnectionException();

			return rtps;
		}
		
		
		@Override
		public boolean isConnectionValid()
		{
			boolean valid = false;

			try
			{
				// Any exception from the validity probe counts as an invalid connection.
				valid = (hbr != null && hbr.isHBRValid());
			} 
			catch (Exception e)
			{
				valid = false;
			}

			return valid;
		}

		public boolean setFormCalcDetails(HspFormCalc formCalc, int planType, boolean isRule)
		{
			boolean foundMatch = false;

			return foundMatch;
		}
		
		public HBRServerKey getHbrKey(int planType, int sessionId)
		{
			HBRServerKey hbrKey = new HBRServerKey();

			HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
			String cubeName = hspDEDB.getCubeNameByPlanType(planType);

			// A plan type with no cube is rejected before any user or token data goes into the
			// key.
			if (cubeName == null)
			{
				throw new IllegalArgumentException("Invalid plan type: "+planType);
			}

			String appName = hspJS.getAppName();
			String userName = null;
			String userId = null;

			// With no user for the session, null name and id are still passed on to the key.
			if (user != null)
			{
				userName = user.getName();
				userId = user.getSid();
			}
			
			String sToken = hspJS.GetToken(sessionId);
			
			hbrKey.setPlanningUser(userName, userId, sToken, sessionId);
			hbrKey.setLocation(planningServer, appName, cubeName);
			return hbrKey;
		}

		/**
		 * @see com.brinera.planning.HspBusinessRulesManager#markForDecommission()
		 */
		@Override
		public void markForDecommission()
		{
			decommission = true;
		}
		
		private boolean markedForDecommission()
		{
			return decommission;
		}

	   @Override
	   public Map getAllBusinessRuleObjects(int sessionId) throws Exception
	   {
		   return getAllBusinessRuleObjects(true, sessionId);
	   }

	   @Override
	   public Map getAllBusinessRuleObjects( boolean returnBeans, int sessionId ) throws Exception
	   {
		   // Only CoreBean results are supported, so false is rejected outright.
		   if (!returnBeans)
			   throw new java.lang.UnsupportedOperationException("HBR objects can be of CoreBean type only!");
		   
		   Map hbrObjects = new HashMap();
		   HBRServerKey key = null;

		   // When HBR is not connected, an empty map is returned.
		   if (HspFMDBImpl.this.isHBRValid())
		   {
		      Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		      // Rules from all cubes are collected into a set, so a rule returned for several
		      // cubes is kept once, as far as CoreBean equality allows.
		      Set<com.brinera.hbr.beans.CoreBean> allrules = new HashSet<com.brinera.hbr.beans.CoreBean>();
		      // Slots 0-2 are fixed for the application. Slot 3 is overwritten with each cube's
		      // name inside the loop.
		      String[] location = new String[4];
		      location[0] = "Planning"; //namespace
		      location[1] = planningServer;
		      location[2] = hspJS.getAppName();
		      for (int i = 0; i < cubes.size(); i++)
		      {
		         key = getHbrKey(cubes.get(i).getPlanType(), sessionId);
		         location[3] = cubes.get(i).getCubeName();
		         com.brinera.hbr.beans.CoreBean[] rule = hbr.getRules(key,location);
		         for (int j = 0; j < rule.length; j++)
		         {
		            allrules.add(rule[j]);
		         }
		      }
		      com.brinera.hbr.beans.CoreBean[] rules = new com.brinera.hbr.beans.CoreBean[allrules.size()];
		      allrules.toArray(rules);

		      // Sequences, macros, projects and variables are fetched once, with the key built for
		      // the last cube in the loop.
		      com.brinera.hbr.beans.CoreBean[] sequences = hbr.getSequences(key);
		      com.brinera.hbr.beans.CoreBean[] macros = hbr.getMacros(key);
		      com.brinera.hbr.beans.CoreBean[] projects = hbr.getProjects(key);
		      com.brinera.hbr.beans.CoreBean[] variables = hbr.getVariables(key);
		      hbrObjects.put("RULES", rules);
		      hbrObjects.put("SEQUENCES", sequences);
		      hbrObjects.put("MACROS", macros);
		      hbrObjects.put("PROJECTS", projects);
		      hbrObjects.put("VARIABLES", variables);
		   }
		   return hbrObjects;
	   }
	   
	   @Override
	   public Map getBusinessRuleObjectDependencies( Map selectedObjs ) throws Exception
	   {
		   Map allHBRObjects = new HashMap();
		   // A null selection gives an empty map, and so does a lost connection.
		   if (selectedObjs != null)
		   {
		      HBRServerKey key = new HBRServerKey();
		      // The key uses this wrapper's sessId, not a caller's session. The user id string
		      // serves as both name and id, with no token and session -1.
		      String uId = String.valueOf(hspStateMgr.getUserId(sessId));
		      key.setPlanningUser(uId,uId,null,-1);
		      if (HspFMDBImpl.this.isHBRValid())
		         allHBRObjects = hbr.getDependencies(key, selectedObjs);
		   }
		   return allHBRObjects;
	   }

	   @Override
	   public String exportSelectedBusinessRuleObjects( Map selectedObjsMap ) throws Exception
	   {
		   String xmlStr = null; 
		   // Returns null for a null selection and when HBR is not connected.
		   if (selectedObjsMap != null)
		   {
		      HBRServerKey key = new HBRServerKey();
		      String uId = String.valueOf(hspStateMgr.getUserId(sessId));
		      key.setPlanningUser(uId,uId,null,-1);
		      if (HspFMDBImpl.this.isHBRValid())
		    	  xmlStr = hbr.exportSelectedObjs(key, selectedObjsMap);
		   }
		   return xmlStr;
	   }

	   @Override
	   public void importSelectedBusinessRuleObjects( String importXML, int sessionId ) 
			   throws BusinessRulesExportFailedException, Exception
	   {
		   // Does nothing when the XML is null or HBR is not connected.
		   if((importXML != null) && HspFMDBImpl.this.isHBRValid()) {
			   String appName = hspJS.getAppName();
			   String userName = null;
			   String userId = null;

			   HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
			   String sToken = hspJS.GetToken(sessionId);
			   if (user != null) {
				   userName = user.getName();
				   userId = user.getSid();
			   }
			   
			   HBRServerKey key = new HBRServerKey();
			   key.setPlanningUser(userName, userId, sToken, sessionId);
			   // The location has an empty cube name, so the import is scoped to the application
			   // only.
			   key.setLocation(planningServer, appName, "");

			   String [] location = new String[3];
			   location[0] = "Planning"; //namespace
			   location[1] = planningServer;
			   location[2] = hspJS.getAppName();

			   hbr.migrateBR(key, importXML, location);
		   }
	   }
		
	   /**
	    * This implementation cannot be supported for HBR type of BR manager
	    * and hence an UnsupportedOperationException will be raised to indicate the same
	    */
	   @Override
	   public Vector getRules( int sessionId, int folderId )
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getRules(sessionId, folderId) is not supported by " + getClass().getName());
	   }

	   @Override
	   public void moveRule( int sessionId, int objectId, HspFolder newParentFolder ) throws Exception
	   {
		   throw new java.lang.UnsupportedOperationException
			  ("Operation moveRule() not supported by " + getClass().getName());
	   }	   

	   @Override
	   public boolean isObjectLaunchable(int sessionId, String objName,
			   					int objType, String location, String planType)
	   {
		   throw new java.lang.UnsupportedOperationException
			  ("Operation isObjectLaunchable() not supported by " + getClass().getName());
	   }
	   
	   /**
	    * This implementation cannot be supported for HBR type of BR manager
	    * and hence an UnsupportedOperationException will be raised to indicate the same
	    */
	   @Override
	   public Vector getSequenceChildren(String seqName, String location, int sessionId) throws Exception
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getSequenceChildren() not supported by" + getClass().getName());
	   }
	   
	   @Override
	   public Object getRule(int iPlanType,int sessionId, String ruleName)
	   {
		   com.brinera.hbr.beans.CoreBean rule = null;
			try
			{
				// Calls the private overload, which takes its arguments in a different order.
				// Failures are printed and turn into a null result.
				rule = getRule(ruleName, iPlanType, sessionId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return rule;
	   }

	   @Override
	   public Object getSequence(int sessionId, String seqName)
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getSequence() is not supported by " + getClass().getName());
	   }
	   
	   @Override
	   public Object getVariable(int iPlanType, int sessionId, String varName, String ruleName)
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getVariable() is not supported by " + getClass().getName());
	   }

		@Override
		public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId,
				boolean includeNonLauncheable) throws HspOlapException {

			//this method IGNORES the includeNonLauncheable parameter.
			return getAllCalcList(iPlanType, sessionId);
		}

		@Override
		public void migrateIdentities(int sessionId) throws Exception {
			// The session is verified before any HBR work is attempted.
			hspStateMgr.verify(sessionId);
			if (HspFMDBImpl.this.isHBRValid())
		      {
				hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
				String sToken = hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}
				
				// This key gets a planning user only, with no server, application or cube
				// location.
				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId);

				hbr.migrateIdentities(hbrKey);
		      }

		}
  }
	/*
	 * Implementation of HspBusinessRulesManager that dispatches requests to the
	 * integration with the Calculation Manager APIs.
	 */
	class CalcMgrWrapper implements HspBusinessRulesManager
	{
        private HspCalcMgr calcMgr;
        private final HspODLLogger calcExecutionLogger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
		private String planningServer;
		private boolean decommission = false;
		
	    @Override
        public synchronized void initBussinessRuleManager( int internalSessionId )
	    {
	        //Create the User logs dir; if NOT exists:
            String logDir = HspUtils.getEPMPlanningLogLocation();
            
            // The log directory is created only when a location is configured. The result of
            // mkdirs is not checked.
            if ( logDir != null )
            {
                new File( logDir ).mkdirs();
            }
            
            calcMgr = new HspCalcMgr(hspJS.getDefaultLocale(internalSessionId));
            planningServer = hspJS.getCurrentClusterName();
            //Created only for its side effects; the instance is not kept.
            new HspCalcMgrServer();
            
	    }
	    
	    @Override
	    public void disconnectSession( int sessionId )
	    {
	       // Connections are kept while the session still has a running rule, so they are not
	       // released under it.
	       if ( !HspFMDBImpl.this.hasRunningRule( sessionId ) )
	       {
	           calcMgr.releaseConnections( sessionId );
	       }
	    }

	    @Override
	    public void syncUsers()
	    {
	        //NOOP
	    }

		@Override
		public Vector getRules( int sessionId, int folderId )
		{
			HspCalcMgrKey calcMgrKey = null;
			HspCalcMgrRule[] rules = null;
			Vector<HspCalcMgrRule> objList = new Vector<HspCalcMgrRule>();
			
			// Failures are logged at info level and yield an empty vector. The result is never
			// null.
			try
			{
			    calcMgrKey = getCalcMgrKey( sessionId );
				rules = calcMgr.getRules( calcMgrKey, folderId );
				if ( rules != null )
				{
				    for ( int loop1 = 0; loop1 < rules.length; loop1++ )
				    {
				        objList.add( rules[loop1] );
				    }
				}
			} 
			catch ( Exception e )
			{
				calcExecutionLogger.info("HSP-28006", e, new Object[0]);
			}
			
			return objList;

		}
		
		/**
		 * Returns all the children related to a sequence for the given execution location.
		 * 
		 * @param String seqName
		 * @param String location (application and database ) ex. DemoSample;Plan1
		 * @param int sessionId
		 * @return Vector of HspFormCalc
		 */
		@Override
		public Vector getSequenceChildren(String seqName, String location, int sessionId) throws Exception
		{
			HspCalcMgrKey calcMgrKey = null;
			Vector objList = new Vector();
			Vector<HspFormCalc> allSequenceChildrenList = new Vector<HspFormCalc>();
			
			// Add each type of calc script/rule/macro of the sequence to an array of HspFormCalc array list
			int numCalcs = 0;
			int index = 0;
			String name=null;
			String description=null;
			int planType=-1;
			HspCube cube=null;
			int calcType = -1;
			int calcId=-1;
			//Location of each child object
			String appName = null;
			
			try
			{
			    calcMgrKey = getCalcMgrKey( sessionId );
			   //Make sure our cache is loaded; the return value is not needed.
				HspCalcMgrCacheManager.getInstance().
				getCalcMgrCache(hspJS.getAppName(), null, sessionId, hspJS.getCurrentClusterName());
				
			   objList = calcMgr.getSequenceChildren( calcMgrKey, seqName, location );
			   if (objList != null)
			   {
				   numCalcs = objList.size();
				   
					if (numCalcs > 0)
					{
						for (int c = 0; c < objList.size(); c++)
						{
							Object obj = objList.elementAt(c);
							if ( obj instanceof HspCalcMgrRule)
					{
								name=((HspCalcMgrRule)obj).getName();
								description=((HspCalcMgrRule)obj).getDescription();
								String sPlanType = ((HspCalcMgrRule)obj).getLocationSubType();
								if (sPlanType != null)
								{
									cube = hspDEDB.getCube(sPlanType);
									if (cube != null)
									{
										// planType is taken from the cube id of the child's
										// location subtype, and only when that cube resolves.
										planType = cube.cubeId;
									}
								}
								// A rule child gets calc type 0 and a rule set child gets calc
								// type 2.
								calcType = 0;
								calcId = ((HspCalcMgrRule) obj).getId();

								appName = getLocation(((HspCalcMgrRule)obj).getLocation(),
												   ((HspCalcMgrRule)obj).getLocationSubType());
							}
							else if ( obj instanceof HspCalcMgrRuleSet)
							{
								name=((HspCalcMgrRuleSet)obj).getName();
								description=((HspCalcMgrRuleSet)obj).getDescription();
								String sPlanType = ((HspCalcMgrRuleSet)obj).getLocationSubType();
								if (sPlanType != null)
								{
									cube = hspDEDB.getCube(sPlanType);
									if (cube != null)
									{
										planType = cube.cubeId;
									}
								}
								calcType = 2;
								calcId = ((HspCalcMgrRuleSet) obj).getId();
								appName = getLocation(((HspCalcMgrRuleSet)obj).getLocation(),
										   ((HspCalcMgrRuleSet)obj).getLocationSubType());
							}
							else if ( obj instanceof HspCalcMgrDBRuleReference)
							{
								name=((HspCalcMgrDBRuleReference)obj).getName();
								String sPlanType = ((HspCalcMgrDBRuleReference)obj).getLaunchPlanType();
								// A reference child takes its location from its launch application
								// and launch plan type.
								appName = getLocation(((HspCalcMgrDBRuleReference)obj).getLaunchApplication(),sPlanType);
							}
							else if ( obj instanceof HspCalcMgrDBRuleSetReference)
							{
								name=((HspCalcMgrDBRuleSetReference)obj).getName();
								String sPlanType = ((HspCalcMgrDBRuleSetReference)obj).getLaunchPlanType();
								appName = getLocation(((HspCalcMgrDBRuleSetReference)obj).getLaunchApplication(),sPlanType);
							}

							HspFormCalc calc = new HspFormCalc();
							calc.setCalcName(name);
							calc.setCalcDescription(description);
							calc.setCalcType(calcType);
							calc.setPlanType(planType);
							calc.setRunOnSave(0);
							calc.setIdForCache(calcId);
							calc.setLocation(appName);

							allSequenceChildrenList.add(calc);

						}
					}
			   }
			}
			catch(Exception e){
				// The failure is logged and then rethrown to the caller, unlike getRules, which
				// swallows it.
				calcExecutionLogger.info("HSP-28007", e, new Object[0]);
				throw e;
			}
			return allSequenceChildrenList;
		}

        public void moveRule(int sessionId, int ruleId, HspFolder newFolder) throws Exception {
        	// The cache is looked up per call using the current app and cluster names.
        	HspCalcMgrDB calcMgrCache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(hspJS.getAppName(), null, sessionId, hspJS.getCurrentClusterName());
			calcMgrCache.moveRule(ruleId, newFolder, sessionId);
        }
        
		public Map getAllBusinessRuleObjects(int sessionId) throws Exception {
			return getAllBusinessRuleObjects(true, sessionId);
		}

		public Map getAllBusinessRuleObjects(boolean returnBeans, int sessionId)
				throws Exception {
			// These keys are read back as string literals in getAllCalcList, so renaming one
			// breaks that lookup.
			final String RULES = "RULES";
			final String SEQUENCES = "SEQUENCES";
			Map allBeansMap = new HashMap();
			HspCalcMgrDB calcMgrCache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(hspJS.getAppName(), null, sessionId, hspJS.getCurrentClusterName());
			
			HspCalcMgrRule[] ruleList = calcMgrCache.getAllRules();
			ArrayList rulesList = new ArrayList();
			for (int i = 0; i < ruleList.length; i++) {
				HspCalcMgrRule rule = ruleList[i];
				// With returnBeans false the lists hold HspCalcMgrRule/HspCalcMgrRuleSet wrappers
				// instead of their beans.
				if (returnBeans) {
					rulesList.add(rule.getBean());
				} else {
					rulesList.add(rule);
				}
			}

			HspCalcMgrRuleSet[] ruleSets = calcMgrCache.getAllRuleSets();
			ArrayList ruleSetsList = new ArrayList();
			for (int i = 0; i < ruleSets.length; i++) {
				HspCalcMgrRuleSet ruleSet = ruleSets[i];
				if (returnBeans) {
					ruleSetsList.add(ruleSet.getBean());
				} else {
					ruleSetsList.add(ruleSet);
				}
			}
			
			allBeansMap.put(RULES, rulesList);
			allBeansMap.put(SEQUENCES, ruleSetsList);
			return allBeansMap;
		}

		public void importSelectedBusinessRuleObjects(String importXML,
				int sessionId) throws BusinessRulesImportFailedException,
				Exception {
            // Always throws; this entry point is not usable on this wrapper.
            throw new UnsupportedOperationException("Operation importSelectedBusinessRuleObjects needs to be called from the Planning bean.");

		}

		public String exportSelectedBusinessRuleObjects(Map selectedObjsMap)
				throws BusinessRulesExportFailedException, Exception {
            throw new UnsupportedOperationException("Operation exportSelectedBusinessRuleObjects is not supported from Planning for BPMA applications.");
		}

		public Map getBusinessRuleObjectDependencies(Map selectedObjs)
				throws Exception {
            throw new UnsupportedOperationException("Operation getBusinessRuleObjectDependencies is not supported from Planning for BPMA applications.");
		}

        public boolean isObjectLaunchable(int sessionId, String objName, int objType, String location, String planType)
        {
            HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
            return calcMgr.isObjectLaunchable(calcMgrKey, objName, objType, location, planType);
        }
        
        public void markForDecommission() {
            decommission = true;
        }
        
        public String [] getSmartLists(int sessionId) {
            // gather the smart lists used by the runtime prompts of the rules
            Set<String> smartListSet = new HashSet<String>();
            
            try {
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
                CoreBean [] rules = calcMgr.getRules(calcMgrKey);
                if (rules != null) {
                    // for each rule, see if it has any associated runtime prompts
                    for (int loop1 = 0; loop1 < rules.length; loop1++) {
                        CoreBean rule = rules[loop1];
                        HBRParam [] rtps = calcMgr.getRTPs(calcMgrKey, rule);
                        if (rtps != null && rtps.length > 0) {
                            // for each runtime prompt, see if it has an enum name (i.e. a smart list name)
                            for (int loop2 = 0; loop2 < rtps.length; loop2++) {
                                HBRParam rtp = rtps[loop2];
                                if (rtp.getEnumName() != null && rtp.getEnumName().length() > 0) {
                                    smartListSet.add(rtp.getEnumName());
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e) {
                // any errors assume sl is not in use
                calcExecutionLogger.info("HSP-28008", e, new Object [] {});
            }
            // Duplicates across rules collapse into one entry, and the order is unspecified. Any
            // failure yields an empty array rather than an exception.
            return smartListSet.toArray(new String[0]);
            
        }
        
		public String getRepos(int sessionId) throws IllegalStateException {
			String retVal = null;
			try {
	            HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
				retVal = calcMgr.getRepos(calcMgrKey);
			}catch (Exception e) {
				// The original exception is not attached; callers see only this message.
				throw new IllegalStateException("Could not export Business Rule Repository.");
			}
			return retVal;
		}

		public String migrateHBR(String xmlDoc, int sessionId) throws Exception {
			throw new UnsupportedOperationException("Operation migrateHBR is not supported from Planning for BPMA applications.");
		}
        
		public void runRule(HspFormCalc calc, int iPlanType, HBRParam [] rtps, int sessionId, boolean async) throws Exception 
        {
            // A null prompt array becomes empty, so the launch, RunningRule and auditing never see
            // null.
            if (rtps == null) {
                rtps = new HBRParam[0];
            }
            
            // Rule launches always request an impersonation session, which is why isJobComplete
            // later logs it off.
            HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, true, sessionId);
            
      	    HspCalcMgrCalcKey calcKey = null;
      	    String jobType = "Business Rule";
            // Type 0 launches a rule and type 2 a sequence. Any other type launches nothing and
            // leaves calcKey null.
            if (calc.getCalcType() == 0) {
            	calcKey = calcMgr.launchRule(calcMgrKey, calc.getName(), rtps, async);
            }else if (calc.getCalcType() == 2) {
            	calcKey =  calcMgr.launchSequence(calcMgrKey, calc.getName(), rtps, async);
            	jobType = "Business Rule Set";
            }
            
			// The start time is taken after the launch call returns.
			long startTime = System.currentTimeMillis();
			
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
            // An unknown user is recorded as an empty name.
            String userName = "";
            if(user != null) {
                userName = user.getName();
            }
			
			RunningRule runningRule = new RunningRule();
			runningRule.setJobName(calc.getName());
			runningRule.setJobType(jobType);
			runningRule.setJobOwner(this);
			// The outer instance's maxWaitForRule and hbrMonitorDelay are copied into each job at
			// launch time.
			runningRule.setMaxWaitTime(maxWaitForRule);
			runningRule.setDelayMonitorTime(hbrMonitorDelay);
			runningRule.setUser(userName);
    		runningRule.setRuleName(calc.getName());
    		runningRule.setPlnSession(calcMgrKey.getPlnSessionId());
    		runningRule.setCalcKey(calcKey);
    		runningRule.setServerKey(calcMgrKey);
    		runningRule.setStartTime(startTime);
    		runningRule.setRTPs(rtps);
    		runningRule.setUserImpersonated(calcMgrKey.isUserImpersonated());

			// The job is registered before auditing, so if auditRule throws, the job is already in
			// the manager but completeJobExceution is never called.
			HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance().addJob(runningRule);

    		auditRule(sessionId, calcMgrKey, calc.getName(), rtps);
    
			
			// In health-check mode the job is always completed synchronously, whatever async the
			// caller asked for.
			HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, 
					HspSystemHealthChecker.isRunningInHealthCheckMode() ? false : async);
            
		}

        public boolean ruleComplete(Object serverKey, Object runKey) throws Exception
        {
            return calcMgr.ruleComplete(serverKey, runKey);
        }

        /**
         * Details that are not a RunningRule are always reported as incomplete.
         */
        public boolean isJobComplete(HspAsyncJobDetails details) throws Exception {
        	boolean runComplete = false;
        	if (details instanceof RunningRule) {
        		RunningRule runningRule = (RunningRule) details;
                runComplete = calcMgr.ruleComplete(runningRule.getServerKey(), runningRule.getCalcKey());
                
                // Only impersonated sessions are logged off, and only after the rule reports
                // complete, so a pending job keeps its session.
                if (runComplete && details.isUserImpersonated()) {
                	hspJS.logoff(details.getPlnSession());
                }
        	}
        	return runComplete;
        }
        
		public void disconnect(HspAsyncJobDetails details) {
			// The session is disconnected only when verify reports it is no longer logged in; a
			// live session is left alone.
			int sessionId = details.getPlnSession();
			try {
				hspStateMgr.verify(sessionId);
			} catch (NotLoggedInException nlie) {
				disconnectSession(sessionId);
			}
		}
		
		private void auditRule(int sessionId, HspCalcMgrKey calcMgrKey, String ruleName, HBRParam [] rtps)
		{
			HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

			Auditor auditor = hspAuditDB.getAuditor();
			AuditManager auditManager = hspAuditDB.getAuditManager();
			// Auditing runs only when business-rule auditing is on for this user. It posts one
			// record for the rule name plus one per non-null prompt, all with the same timestamp,
			// as a single batch.
			if (auditManager.getAuditBusinessRules(user)) {
				long timestamp = System.currentTimeMillis();
				String auditedUserName = DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId);
				List<HspAuditRecord> list = new ArrayList<HspAuditRecord>();
				list.add(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_BUSINESS_RULE, calcMgrKey.getApplication(), calcMgrKey.getPlanType(),
						auditedUserName, timestamp, hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Name", null, ruleName));
				
				if(rtps != null){
					for(int i = 0; i < rtps.length; i++){
						HBRParam rtp = rtps[i];
						if(rtp != null){
							list.add(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_RUN_TIME_PROMPT, ruleName, rtp.promptText,
									auditedUserName, timestamp, hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Value", null, rtp.launchValue));
						}
					}
				}
				
				auditor.postAuditRecords(list);
			}
		}        
        private HspCalcMgrKey getCalcMgrKey(int iPlanType, int sessionId) {
            return getCalcMgrKey(iPlanType, false, sessionId);
        }
    
        private HspCalcMgrKey getCalcMgrKey(int iPlanType, boolean impersonateUser, int sessionId) {
            HspCalcMgrKey calcMgrKey = new HspCalcMgrKey();
        
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
            HspCube cube = hspDEDB.getCubeByPlanType(iPlanType);

            // 32767 is the "All" plan type
            if ((iPlanType != HspConstants.PLAN_TYPE_ALL) && (cube == null))
                throw new IllegalArgumentException("Invalid plan type: " + String.valueOf(iPlanType));
                    
            String appName = hspJS.getAppName();
            String userName = null;
            String userId = null;
            int userObjId = -1;
            
            
            // The token is read with the caller's session id, before impersonation can replace
            // sessionId below.
            String sToken = hspJS.GetToken(sessionId);
            
            if (user != null) {
                userName = user.getName();
                userId = user.getSid();
                userObjId = user.getId();
                if (impersonateUser) {
                	// sessionId is replaced by the impersonation session here, so the key and
                	// RunningRule.getPlnSession() carry the new session; isJobComplete logs that
                	// session off once the rule finishes.
                	sessionId = hspStateMgr.createImpersonationSession(user.getId(), sessionId);
                	calcMgrKey.setUserImpersonated(true);
                }
            }
            
            calcMgrKey.setPlanningUser(userName, userId, userObjId, sToken, sessionId);
            calcMgrKey.setLocation(planningServer, appName, cube != null ? cube.getPlanTypeName() : "");
            
            return calcMgrKey;
        }
        
        /**
         * This key carries no plan type and no impersonation; the location plan type is always "".
         */
        private HspCalcMgrKey getCalcMgrKey(int sessionId) {
            HspCalcMgrKey calcMgrKey = new HspCalcMgrKey();
        
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                    
            String appName = hspJS.getAppName();
            String userName = null;
            String userId = null;
            int userObjId = -1;
            if (user != null) {
                userName = user.getName();
                userId = user.getSid();
                userObjId = user.getId();
            }
            
            String sToken = hspJS.GetToken(sessionId);
            
            calcMgrKey.setPlanningUser(userName, userId, userObjId, sToken, sessionId);
            calcMgrKey.setLocation(planningServer, appName, "");
            
            return calcMgrKey;
        }
        
        /**
         * For the "All" plan type a null plan type is passed to getRules. Any failure, including
         * an unknown plan type, surfaces as HspRuntimeException, which reports "All" when no cube
         * was resolved.
         */
        private CoreBean [] getCalcMgrCalcList(int iPlanType, int sessionId) {
            CoreBean [] calcList = null;
            HspCube cube = null;
            try {
                String planType = null;
                if (iPlanType != HspConstants.PLAN_TYPE_ALL) {
                    cube = hspDEDB.getCubeByPlanType(iPlanType);
    				
                    if (cube == null)
                        throw new RuntimeException("Invalid plan type: " + String.valueOf(iPlanType));
    				
                    planType = cube.getPlanTypeName();
                }
				
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
                calcList = calcMgr.getRules(calcMgrKey, planType);
            } catch (Exception e) {
                Properties params = new Properties();
                params.setProperty("PLAN_TYPE", cube != null ? cube.getPlanTypeName() : "All");
                params.setProperty("OBJECT_TYPE", "rules");
                throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS", params, e);
            }

            return calcList;
		}
        
        private CoreBean [] getCalcMgrSequences(int iPlanType, int sessionId) {
            CoreBean [] calcList = null;
            HspCube cube = null;
            try {
				HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
				// Sequences are always requested with a null plan type, whatever iPlanType is.
				calcList = calcMgr.getSequences(calcMgrKey, null);
			} catch (Exception e) {
				Properties params = new Properties();
				params.setProperty("PLAN_TYPE", cube != null ? cube.getPlanTypeName() : "All");
				params.setProperty("OBJECT_TYPE", "rulesets");
				throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS",
						params, e);
			}

			return calcList;
		}

        public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId)
                throws HspOlapException
        {
            return getAllCalcList(iPlanType, sessionId, false);
        }

        /**
         * Each source failing on its own (calc scripts, rules, sequences) is logged and
         * contributes nothing. An invalid plan type, or a failure loading all objects when
         * showNonLaunchable is set, throws instead. Returns null, not an empty array, when no
         * source yields entries.
         */
        public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId, boolean showNonLaunchable)
                throws HspOlapException
        {
            String calcList[] = null;
            CoreBean hbrCalcList[] = null;
            CoreBean hbrSequenceList[] = null;
            HspFormCalc allCalcList[] = null;
            
            
            try
            {
                // Calc script failures are logged at fine level and treated as having no scripts.
                calcList = HspFMDBImpl.this.getCalcList(iPlanType, sessionId);
            }
            catch(Exception e) {
            	logger.fine("An error occurreded getting calc script list (getCalcList)", e, new Object[0]);
            }
            
            // The plan type is checked only after calc scripts are fetched. 32767 ("All") is
            // accepted without a cube.
            HspCube cube = hspDEDB.getCubeByPlanType(iPlanType);
            
            if ((iPlanType != HspConstants.PLAN_TYPE_ALL) && (cube == null)) {
                throw new RuntimeException("Invalid plan type: " + String.valueOf(iPlanType));
            }
            
            Map busObjectsMap = null;
            if(showNonLaunchable){
                try {
                    busObjectsMap = getAllBusinessRuleObjects(true, sessionId);
                }
                catch(Exception e) {
                    // Unlike the other sources, a failure here is rethrown rather than logged.
                    throw new RuntimeException(e);
                }
            }
			try {
				if(showNonLaunchable && busObjectsMap != null) {
					if (cube != null) {
						// The "RULES" and "SEQUENCES" keys must match the constants in
						// getAllBusinessRuleObjects. The RuleBean/SequenceBean casts rely on
						// returnBeans being true there.
						ArrayList finalList = getFilteredListByPlanType((ArrayList)busObjectsMap.get("RULES"), cube);
						hbrCalcList = (RuleBean[]) finalList.toArray(new RuleBean[0]);
					}else{
						hbrCalcList = (RuleBean[])((ArrayList)busObjectsMap.get("RULES")).toArray(new RuleBean[0]);
					}
				}else{
					hbrCalcList = getCalcMgrCalcList(iPlanType, sessionId);
				}
			} catch (Throwable t) {
				logger.fine("An error occurred getting Calc Manager calc list (getCalcMgrCalcList)", t, new Object[0]);
				hbrCalcList = null;
			}
            try
            {
                if(showNonLaunchable && busObjectsMap != null) {
                    hbrSequenceList = (SequenceBean[])((ArrayList)busObjectsMap.get("SEQUENCES")).toArray(new SequenceBean[0]);
                }else{
                    hbrSequenceList = getCalcMgrSequences(iPlanType, sessionId);
                }
            }
            catch(Throwable t) {
            	logger.fine( "An error occurred getting Calc Manager Sequences (getCalcMgrSequences)", t, new Object[0]);
                hbrSequenceList = null;
            }
            // Entries are laid out as scripts, then rules, then sequences. Example: 2 scripts, 3
            // rules, 1 sequence gives 6 entries, with scripts at 0-1, rules at 2-4 and the
            // sequence at 5.
            int numCalcs = 0;
            
            if(calcList != null)
                numCalcs += calcList.length;
            
            if(hbrCalcList != null)
                numCalcs += hbrCalcList.length;
            
            if(hbrSequenceList != null)
                numCalcs += hbrSequenceList.length;
            
            int loop1 = 0;
            int loop2 = 0;
            if(numCalcs > 0)
            {
                allCalcList = new HspFormCalc[numCalcs];
                if(calcList != null)
                {
                    for(loop1 = 0; loop1 < calcList.length; loop1++)
                    {
                        HspFormCalc calc = new HspFormCalc();
                        calc.setCalcName(calcList[loop1]);
                        calc.setCalcType(3);
                        calc.setPlanType(iPlanType);
                        calc.setRunOnSave(0);
                        // For calc scripts the cache id is just the index within calcList.
                        calc.setIdForCache(loop1);
                        allCalcList[loop2] = calc;
                        loop2++;
                    }

                }
                if(hbrCalcList != null)
                {
                    for(loop1 = 0; loop1 < hbrCalcList.length; loop1++)
                    {
                        HspFormCalc calc = new HspFormCalc();
                        calc.setCalcName(hbrCalcList[loop1].getName());
                        String desc = hbrCalcList[loop1].getDescription();
                        // Newlines become spaces, and a null or empty description becomes "".
                        if(desc != null && desc.length() > 0)
                            desc = desc.replace('\n', ' ');
                        else
                            desc = "";
                        calc.setCalcDescription(desc);
                        calc.setCalcType(0);
                        calc.setPlanType(iPlanType);
                        calc.setRunOnSave(0);
                        calc.setIdForCache(hbrCalcList[loop1].getId());
                        calc.setLocation(getLocation(hbrCalcList[loop1].getLocation(), hbrCalcList[loop1].getPlanType()));
                        calc.setPreProcessingEnabled(((RuleBean)hbrCalcList[loop1]).isPreProcessingEnabled());
                        allCalcList[loop2] = calc;
                        loop2++;
                    }

                }
                if(hbrSequenceList != null)
                {
                    for(loop1 = 0; loop1 < hbrSequenceList.length; loop1++)
                    {
                        HspFormCalc calc = new HspFormCalc();
                        calc.setCalcName(hbrSequenceList[loop1].getName());
                        calc.setCalcDescription(hbrSequenceList[loop1].getDescription());
                        calc.setCalcType(2);
                        // Sequences are always tagged with the "All" plan type, not the requested
                        // one.
                        calc.setPlanType(HspConstants.PLAN_TYPE_ALL);
                        calc.setRunOnSave(0);
                        calc.setIdForCache(hbrSequenceList[loop1].getId());
                        calc.setLocation(getLocation(hbrSequenceList[loop1].getLocation(), hbrSequenceList[loop1].getPlanType()));
                        allCalcList[loop2] = calc;
                        loop2++;
                    }

                }
            }
            return allCalcList;
        }

        private String getLocation(String location, String planType){
        	StringBuffer buf = new StringBuffer();
        	buf.append(location);
        	buf.append("/*plantype*/");
        	buf.append(planType);
        	return buf.toString();
        }
        
        private ArrayList getFilteredListByPlanType(ArrayList list, HspCube cube){
        	// Walks backwards so that removing index i does not shift entries that are still to be
        	// visited. The caller's list is modified in place, and here that list is the one
        	// inside busObjectsMap.
        	for(int i = list.size() - 1; i >= 0; i--){
        		CoreBean bean = (CoreBean)list.get(i);
        		// The plan type match ignores case; beans of any other plan type are dropped.
        		if(!bean.getPlanType().equalsIgnoreCase(cube.getPlanTypeName())){
        			list.remove(i);
        		}
        	}
        	return list;
        }
        
        public HBRParam[] getRTPs(String ruleName, int iPlanType, int sessionId) throws Exception
        {
            HBRParam[] rtps = null;
            
             {
                HspCalcMgrKey calcMgrKey =  getCalcMgrKey(iPlanType, sessionId);
                rtps = calcMgr.getRTPs(calcMgrKey, ruleName);
            }
            return rtps;
        }
    
        public Object getRule(int iPlanType, int sessionId, String ruleName)
        { 
            HspCalcMgrRule rule = null; 
            
             { 
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
                rule = calcMgr.getRule(calcMgrKey, ruleName); 
            } 
            return rule; 
        } 
    
        /**
         * Sequences are keyed by session alone; no plan type goes into the key.
         */
        public Object getSequence(int sessionId, String seqName)
        {
            HspCalcMgrRuleSet ruleSet = null; 
            
             { 
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
                ruleSet = calcMgr.getSequence(calcMgrKey, seqName); 
            } 
            return ruleSet; 
        } 
        
        public Object getVariable(int iPlanType, int sessionId, String varName, String ruleName)
        {
            HspCalcMgrVariable var = null; 
            
             { 
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
                var = calcMgr.getVariable(calcMgrKey, varName, ruleName); 
            } 
            return var; 
        } 
    
        public HBRParam[] getSequenceRTPs(String seqName, int iPlanType, int sessionId) throws Exception
        { 
            HBRParam[] rtps = null;
            
             {  
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);                
                rtps = calcMgr.getSequenceRTPs(calcMgrKey, seqName);
            } 
            return rtps;
        }
        
        /**
         * Maps each calculation or sequence name to its description, with null descriptions
         * replaced by "" so values are never null. A repeated name keeps the last description
         * seen. A null list gives an empty map.
         */
        public Map getFormCalcDetails(int planType,int sessionId, boolean isRule)
        {
            HashMap retMap=new HashMap();
            CoreBean hbrCalcList[]=null;
            if(isRule)
            {
                hbrCalcList=getCalcMgrCalcList(planType,sessionId);
                if(hbrCalcList!= null)
                {
                    for(int i=0;i<hbrCalcList.length;i++)
                    {
                        retMap.put(hbrCalcList[i].getName(), hbrCalcList[i].getDescription() !=null ? hbrCalcList[i].getDescription() : "");
                    }
                }
            }
            else
            {
                CoreBean hbrSequenceList[]=null;
                hbrSequenceList=getCalcMgrSequences(planType,sessionId);
                if(hbrSequenceList != null)
                {                   
                    for(int i=0;i<hbrSequenceList.length;i++)
                    {
                        retMap.put(hbrSequenceList[i].getName(), hbrSequenceList[i].getDescription() !=null ? hbrSequenceList[i].getDescription() : "");
                    }
                }
            }
            
            return (Map)(retMap);
            
        }
        
        /**
         * Copies the description of the first calculation or sequence whose name equals formCalc's
         * name. The match is exact and case-sensitive. The copied description may be null.
         * formCalc's name must not be null. When nothing matches or the list is null, formCalc is
         * left unchanged and false is returned.
         */
        public boolean setFormCalcDetails(HspFormCalc formCalc, int planType, int sessionId, boolean isRule) 
        {
            boolean matchFound=false;
           
            CoreBean hbrCalcList[]=null;
            CoreBean hbrSequenceList[]=null;
            if(isRule)
            {
                hbrCalcList=getCalcMgrCalcList(planType, sessionId);
                if(hbrCalcList!= null)
                {
                    for(int i=0;i<hbrCalcList.length;i++)
                    {
                        if(formCalc.getCalcName().equals(hbrCalcList[i].getName()))
                        {
                            formCalc.setCalcDescription(hbrCalcList[i].getDescription());
                            matchFound=true;
                            break;
                        }
                    }
                    
                }
            }
            else
            {
                hbrSequenceList=getCalcMgrSequences(planType, sessionId);
                if(hbrSequenceList != null)
                {                   
                    for(int i=0;i<hbrSequenceList.length;i++)
                    {
                        if(formCalc.getCalcName().equals(hbrSequenceList[i].getName()))
                        {
                            formCalc.setCalcDescription(hbrSequenceList[i].getDescription());
                            matchFound=true;
                            break;
                        }
                    }                   
                }
            }
            return matchFound;
        }

		/**
		 * Always reports true; no connection is checked.
		 */
		@Override
		public boolean isConnectionValid() {
			return true;
		}
		
		/**
		 * Always throws, so any caller going through this wrapper must handle
		 * UnsupportedOperationException.
		 */
		@Override
		public void migrateIdentities(int sessionId) throws Exception {
			throw new UnsupportedOperationException("Operation migrateIdentities(sessionId) is not supported by " + getClass().getName());
		}
		
		
	}

    private List runningRules = new ArrayList();
    private boolean rulesMonitorStarted = false;
    
    /**
     * Returns the list object itself, not a copy, so changes made by callers are seen here.
     */
    public List getRunningRules() {
        return runningRules;
    }
    
    /**
     * Answers from the async jobs manager; runningRules is not consulted.
     */
    public boolean hasRunningRule(int sessionId) {
        boolean hasRunningRule = HspAsyncJobsManager.getInstance().hasRunningJob(sessionId);

        return hasRunningRule;
    }
    
    /**
     * If rulesMgr is a CalcMgrWrapper, this throws UnsupportedOperationException.
     */
    public void migrateIdentities(int sessionId) throws Exception
    {
        this.rulesMgr.migrateIdentities(sessionId);
    }
    
    
    
    
    /**
     * Loads all supporting-detail cells and items for the plan type and joins items to cells. It
     * returns one HspColumnDetail per cell that has at least one item and fully resolvable
     * members, in the order the cells were loaded.
     */
    public Vector<HspColumnDetail> getColumnDetailsForPlanType(int planType)
            throws Exception {
        if(hspDEDB.getCubeByPlanType(planType) == null)
            throw null;
        
        String params[] = { Integer.toString(planType) };
         
        Vector<HspColumnDetailCell> columnDetailCellsList = new JDBCCacheLoader<HspColumnDetailCell>(
                HspColumnDetailCell.class,
                "SQL_GET_ALL_COLUMN_DETAIL_INTERSECTIONS_WITH_PLAN_TYPE",
                params, hspSQL).loadObjects();
      
         
        Vector<HspColumnDetailItem> columnDetailItemsList = new JDBCCacheLoader<HspColumnDetailItem>(
                HspColumnDetailItem.class,
                "SQL_GET_ALL_COLUMN_DETAIL_ITEMS_WITH_PLAN_TYPE", params,
                hspSQL).loadObjects();
         
        Vector<HspColumnDetail> columnDetails = new Vector<HspColumnDetail>(columnDetailCellsList.size());
        
        if(columnDetailItemsList != null){
            
            // Cells are keyed by detail id. If two cells share an id, the later one replaces the
            // earlier in the map, and items attach only to that later cell.
            Map<Integer,HspColumnDetailCell> colDtlsMap = new HashMap<Integer,HspColumnDetailCell>();
            
             
            for (int i = 0; i < columnDetailCellsList.size(); i++) { 
                HspColumnDetailCell colDtlCell = columnDetailCellsList.get(i);
                colDtlsMap.put(new Integer(colDtlCell.getDetailId()), colDtlCell);
            } 
             
            for (int j = 0; j < columnDetailItemsList.size(); j++) {
                HspColumnDetailItem item = columnDetailItemsList.get(j);
                
                
                // An item's getId() is matched against a cell's getDetailId(). Items with no
                // matching cell are dropped without a log entry.
                Integer idKey = new Integer(item.getId());
                HspColumnDetailCell colDtl = colDtlsMap.get(idKey);
                if(colDtl != null){
                    colDtl.addDetailItem(item);
                } 
            }
            
             
            // The lists and the map are cleared only after the join. The cells still hold their
            // items through addDetailItem.
            columnDetailItemsList.clear();
            colDtlsMap.clear();
             
            
            // getDims() of each cell is read in the same order as these indexed dimension ids, so
            // the two arrays must line up position by position.
            int[] dimIds = hspDEDB.getIndexedDimIds();
            
            
            for (int i = 0; i < columnDetailCellsList.size(); i++) { 
                HspColumnDetailCell colDtlCell = columnDetailCellsList.get(i);
                if(colDtlCell.getDetailItems().isEmpty() == false){
                  HspFormCell[] formCells = createFormCells(dimIds, colDtlCell);
                
                  // Null form cells mean a member id could not be resolved, so this detail is
                  // skipped rather than returned with partial coordinates.
                  if(formCells != null)
                            columnDetails.add(new HspColumnDetail( formCells, colDtlCell.getPlanType(), 
                                        (HspColumnDetailItem[])colDtlCell.getDetailItems().toArray(new HspColumnDetailItem[colDtlCell.getDetailItems().size()] )));
                else
                    logger.fine( "Ignoring invalid supporting detail column detail ({0}.", colDtlCell.getDetailId());
                }
                else
                    logger.fine( "Ignoring column detail ({0}): No column detail Items found.", colDtlCell.getDetailId());
            }
            
       
        }
        
        return columnDetails; 
    }
    

 
    /**
     * Pairs memberIds[i] with dimIds[i] only up to the shorter of the two arrays. Ids of zero or
     * below mean no member on that dimension and are skipped. For example, dims {5, 0, 12} with
     * dimIds {1, 2, 3} yield two cells: member 5 of dimension 1 and member 12 of dimension 3. A
     * single positive id that does not resolve returns null, which discards the whole cell. If
     * every id is zero or below, the result is an empty array, not null.
     */
    private HspFormCell[] createFormCells(int[] dimIds, HspCell cellObj) {

        List<HspFormCell> formCells = new ArrayList<HspFormCell>();
        int[] memberIds = cellObj.getDims();
        for (int i = 0; (i < memberIds.length) && (i < dimIds.length); i++) {
            int memId = memberIds[i];
            if (memId > 0) {
                HspMember member = hspDEDB.getDimMember(dimIds[i], memId);
                if(member == null)
                    return null;
                formCells.add(new HspFormCell(new HspFormMember(member)));
            }
        }

        return formCells.toArray(new HspFormCell[formCells.size()]);
    }
    
 
    /**
     * Throws IllegalArgumentException for a plan type with no cube. Notes with null or empty
     * contents and notes whose coordinates do not resolve are both skipped and logged with the
     * same message.
     */
    public Vector<HspCellNote> getCellNoteAndAttachsForPlanType(int planType)
            throws Exception {

        logger.entering(planType);
        
        if( hspDEDB.getCubeByPlanType(planType) == null)
            throw new IllegalArgumentException("planType");
        
        String params[] = { Integer.toString(planType) };
        
        Vector cellNoteList = new JDBCCacheLoader<HspCellNoteCell>(
                HspCellNoteCell.class,
                "SQL_GET_ALL_CELL_NOTES_AND_ATTACHS_WITH_PLAN_TYPE",
                params, hspSQL).loadObjects();
         
        Vector<HspCellNote> cellNotes =  new Vector<HspCellNote>(cellNoteList.size());
        if(cellNoteList != null){
            int[] dimIds = hspDEDB.getIndexedDimIds();
            for (int i = 0; i < cellNoteList.size(); i++) { 
                HspCellNoteCell cellNoteCell = (HspCellNoteCell)cellNoteList.get(i);
                String content = cellNoteCell.getContents();
                // An empty string counts as no content, the same as null.
                if(content != null && content.length() > 0 ){
                    HspFormCell[] formCells = createFormCells(dimIds, cellNoteCell);
                    if(formCells != null){
                        HspCellNote cellNote = new HspCellNote();
                        cellNote.setPlanType(cellNoteCell.getPlanType());
                        cellNote.setNoteId(cellNoteCell.getNoteId());
                        cellNote.setNoteType(cellNoteCell.getNoteType());
                        cellNote.setCoordinates(formCells);
                        cellNote.setContents(cellNoteCell.getContents());
                        cellNote.setAuthorID(cellNoteCell.getAuthorId());
                        cellNote.setModified(cellNoteCell.getModified());
                        cellNote.setTitle(cellNoteCell.getTitle());
                        cellNotes.add(cellNote);
                    }
                    else 
                        logger.fine( "Ignoring cell note/attachment for invalid cell with cell note/attach id:{0}.", cellNoteCell.getNoteId());                 
                }
                
                else
                    logger.fine( "Ignoring cell note/attachment for invalid cell with cell note/attach id:{0}.", cellNoteCell.getNoteId());
            }
          
        }
        
        logger.exiting(); 
        return cellNotes; 
    }
    
    /**
     * Runs with a null user; code 0 queues an insert.
     */
    public void addTextInCellVal(HspTextCellValue textCellValue) throws Exception 
    {
        logger.entering( textCellValue);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspTextCellValueAction(), 0, textCellValue);  
        actionSet.doActions();
        logger.exiting();
        
    }
    
    /**
     * Members come from formDef, while attributes, name, plan type and the empty-block setting
     * come from the web grid's form. That form is then set as the override on the new grid.
     */
    public HspFormGrid generateDataGrid(HspWebGrid sourceWebGrid, HspFormDef formDef, 
            int sessionId) throws Exception
    {
     	HspFormGrid grid = null;
        
        HspForm form = sourceWebGrid.form;       
        Vector formMembers = formDef.getAllMembers();
        HspFormGrid formGrid = generateFormGrid(
        		formMembers, 
        		getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), form.getName(),
        		form.getPlanType(), false, form.getSuppressEmptyBlocks(), sessionId);
        formGrid.setOverrideForm(form);
        grid = formGrid;
            
        return grid;
    }
    
    /**
     * The cache key combines the form id and the extension GUID, so the same GUID can hold
     * separate content per form.
     */
    public HspCBFormContent getCBFormContent(int formId, String GUID, int sessionId) throws Exception
    {    
        return formsContentCache.getObject(cbFormContentKeyDef, 
                cbFormContentKeyDef.createKeyFromFormIdExtensionId(formId, GUID));
    }
    
    public HspCBAppContent getCBAppContent(String GUID, int sessionId) throws Exception
    {  
        return appContentCache.getObject(GUID);
    }
    
    public Vector<HspCBAppContent> getCBAppContents(int sessionId) throws Exception
    {      
        return appContentCache.getUnfilteredCache();
    }
    
    public Vector<HspCBFormContent> getCBFormContents(int sessionId) throws Exception
    {    
        return formsContentCache.getUnfilteredCache();
    }

    /**
     * Add, update and delete all follow one pattern: resolve the session's user, queue an action
     * with code 0, 1 or 2 through the matching Value method, then run the set. The outer and inner
     * methods both synchronize on this instance. Java locks are reentrant, so the nested call does
     * not block.
     */
    public synchronized void addCBFormContent(HspCBFormContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        addFormContentValue(cbFormContent, actionSet, sessionId);
        
        actionSet.doActions();
    }
    
    /**
     * Only queues the insert (code 0); the caller must run doActions on the set. verify is called
     * before anything is queued.
     */
    protected synchronized void addFormContentValue(HspCBFormContent cbFormContent, HspActionSet actionSet, int sessionId)  
    {
        hspStateMgr.verify(sessionId); 
        HspFormContentAction action = new HspFormContentAction();
        actionSet.addAction(action, 0, cbFormContent);  
        
    }
    
    public synchronized void updateCBFormContent(HspCBFormContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        updateFormContentValue(cbFormContent, actionSet, sessionId);
        actionSet.doActions();
    } 
    
    /**
     * Only queues the update (code 1); the caller must run doActions on the set.
     */
    public synchronized void updateFormContentValue(HspCBFormContent cbFormContent, HspActionSet actionSet, int sessionId)   
    {
        hspStateMgr.verify(sessionId);      
        HspFormContentAction action = new HspFormContentAction();
        actionSet.addAction(action, 1, cbFormContent);
        
    } 
    public synchronized void deleteCBFormContent(HspCBFormContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        deleteFormContentValue(cbFormContent, actionSet, sessionId);
        actionSet.doActions();
    }
    /**
     * Unlike the add and update variants, this runs the action set itself, so anything already
     * queued in actionSet executes now too.
     */
    public synchronized void deleteFormContentValue(HspCBFormContent cbFormContent, HspActionSet actionSet, int sessionId)  throws Exception   
    {
        hspStateMgr.verify(sessionId); 
        actionSet.addAction(new HspFormContentAction(), 2, cbFormContent); 
        actionSet.doActions();
    }
    
    public synchronized void addCBAppContent(HspCBAppContent cbAppContent, int sessionId ) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        addAppContentValue(cbAppContent, actionSet, sessionId);     
        actionSet.doActions();
    }
    protected synchronized void addAppContentValue(HspCBAppContent cbAppContent, HspActionSet actionSet , int sessionId)  
    {
        hspStateMgr.verify(sessionId); 
        actionSet.addAction(new HspAppContentAction(), 0, cbAppContent);   
    }
    
    public synchronized void updateCBAppContent(HspCBAppContent cbAppContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        updateAppContentValue(cbAppContent, actionSet, sessionId);         
        actionSet.doActions();
    } 
    
    public synchronized void updateAppContentValue(HspCBAppContent cbAppContent, HspActionSet actionSet, int sessionId)   
    {
        hspStateMgr.verify(sessionId);     
        actionSet.addAction(new HspAppContentAction(), 1, cbAppContent); 
        
    }
    
    public synchronized void deleteCBAppContent(HspCBAppContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);

        deleteAppContentValue(cbFormContent, new HspActionSet(hspSQL, user), sessionId); 
        actionSet.doActions();
    }
    
    /**
     * Runs the action set itself, so anything already queued in actionSet executes now too.
     */
    public synchronized void deleteAppContentValue(HspCBAppContent cbFormContent, HspActionSet actionSet, int sessionId) throws Exception   
    {             
        hspStateMgr.verify(sessionId);
        actionSet.addAction(new HspAppContentAction(), 2, cbFormContent);
        actionSet.doActions();
    }
    
    /**
     * Looks up by the external system's transaction identifier after verifying the session.
     */
    public HspExtXactDetail getExtXactDetail(String extSystemXactIdentifier, int sessionId) throws Exception 
    {        
        hspStateMgr.verify(sessionId); 
        return extXactDetailsCache.getObject(extXactExtSystemIdentifierDetailsKeyDef, 
                extSystemXactIdentifier);
    }
    
    /**
     * Returns null, not an empty vector, when the scenario and version have no transaction.
     * Results are limited to the given unit and the session's user.
     */
    public Vector<HspExtXactDetail> getExtXactDetail(int scenarioId, int versionId, int puId, int sessionId) throws Exception
    {
        HspExtXact xact = getExtXact(scenarioId, versionId, sessionId);
        if (xact == null) return null;
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        return extXactDetailsCache.getObjects(extXactDetailsXactIdPuIdUserIdKeyDef, 
                extXactDetailsXactIdPuIdUserIdKeyDef.createKeyFromXactIdPUIdUserId(xact.getIdForCache(), puId, user.getIdForCache()));
    }

    /**
     * Returns null for a null unit or when no transaction exists. The key joins transaction, unit
     * and user ids, so each user has a separate detail per unit.
     */
    public HspExtXactDetail getExtXactDetail(HspPlanningUnit pu, int sessionId  ) throws Exception 
    {   
        hspStateMgr.verify(sessionId);
        
        if (pu == null) 
            return null;

        HspExtXact xact = getExtXact(pu.getScenarioId(), pu.getVersionId(), sessionId);

        if (xact == null)
            return null;

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        return extXactDetailsCache.getObject(extXactDetailsXactIdPuIdUserIdKeyDef, 
                extXactDetailsXactIdPuIdUserIdKeyDef.createKeyFromXactIdPUIdUserId(xact.getIdForCache(), pu.getId(), user.getIdForCache()));
    }
    /**
     * Returns every detail of one transaction, across all units and users.
     */
    private Vector<HspExtXactDetail> getXactDetails (int xactId, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return extXactDetailsCache.getObjects(extXactDetailsXactIdKeyDef, 
                extXactDetailsXactIdKeyDef.createKeyFromXactIdId(xactId)  );
    }

    @Override
    public void addExtXactDetail(int scenarioId, int versionId,
            HspExtXactDetail extXactDetail, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);

        HspActionSet actionSet = new HspActionSet(hspSQL, null);

        // work on an updatable copy of the caller's detail
        extXactDetail = (HspExtXactDetail) extXactDetail.cloneForUpdate();

        // An xactId of zero or less means the detail is not yet tied to a transaction. It is
        // attached to the one for this scenario and version, which is created first if it does not
        // exist.
        if (extXactDetail.getXactId() <= 0) {
            HspExtXact extXact = getExtXact(scenarioId, versionId, sessionId);

            if (extXact == null) {
                addExtXact(scenarioId, versionId, sessionId);
            }

            // addExtXact returns nothing, so the new transaction is read back to get its id. This
            // also covers the case where it already existed.
            extXact = getExtXact(scenarioId, versionId, sessionId);
            extXactDetail.setXactId(extXact.getXactId());
        }

        // Action codes in this class are 0 to add, 1 to update and 2 to delete. Nothing is written
        // until doActions runs the queued action.
        actionSet.addAction(new HspExtXactDetailAction(), 0, extXactDetail);
        actionSet.doActions();
    }

    @Override
    public void updateExtXactDetail(HspExtXactDetail extXactDetail,
            int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspExtXactDetailAction(), 1, extXactDetail);
        actionSet.doActions();
    }

    @Override
    public void deletExtXactDetail(HspExtXactDetail extXactDetail, int sessionId)
            throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspExtXactDetailAction(), 2,
                extXactDetail);
        actionSet.doActions();
    }

    @Override
    public HspExtXact getExtXact(int scenarioId, int versionId, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        return extXactCache.getObject(extXactSceIdVerIdKeyDef,
                extXactSceIdVerIdKeyDef.createKeyFromScenIdVerId(scenarioId,
                        versionId));
    }

    @Override
    public void addExtXact(int scenarioId, int versionId, int sessionId) throws Exception  {
        hspStateMgr.verify(sessionId);

        HspActionSet actionSet = new HspActionSet(hspSQL, null);

        HspExtXact extXact = new HspExtXact();

        extXact.setScenarioId(scenarioId);
        extXact.setVersionId(versionId);

        actionSet.addAction(new HspExtXactAction(), 0, extXact);
        actionSet.doActions();
    }

    @Override
    public void deletExtXact(HspExtXact extXact, int sessionId) throws Exception  {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspExtXactAction(), 2, extXact);
        actionSet.doActions();
    }


    // grid statistic section
    @Override
    public HspGridStatistics getGridStatistic(int formId) {
        return gridStatisticsCache.getObject(formId);
    }

    @Override
    public Vector<HspGridStatistics> getGridStatistics(int sessionId) {
        hspStateMgr.verify(sessionId);
        return gridStatisticsCache.getUnfilteredCache();
    }

    @Override
    public void saveGridStatistic(HspGridStatistics gridStat, int sessionId)
            throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        HspGridStatistics grid = getGridStatistic(gridStat.getFormId());

        // Add when the cache has no statistic for this form, otherwise update.
        if (grid == null) {
            actionSet.addAction(new HspGridStatisticsAction(), 0, gridStat);
        } else {
            actionSet.addAction(new HspGridStatisticsAction(), 1,
                    gridStat);
        }

        actionSet.doActions();
    }

    @Override
    public void saveGridStatistics(Vector<HspGridStatistics> gridStats,
            int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);

        // Every entry is checked against the cache as it stood before this call, because the
        // queued actions only run at the final doActions.
        for (HspGridStatistics gs : gridStats) {
            HspGridStatistics grid = getGridStatistic(gs.getFormId());

            if (grid == null) {
                actionSet.addAction(new HspGridStatisticsAction(), 0, gs);
            } else {
                actionSet.addAction(new HspGridStatisticsAction(), 1,
                        gs);
            }

        }

        // All inserts and updates for the batch run together in this one action set.
        actionSet.doActions();
    }

    /**
     * Builds the external system id from the application name. Zero counts as unset for xactId and
     * userId, so either being zero, or a null detail, throws IllegalArgumentException. Example
     * with app "Plan", xactId 12, userId 7: plan unit 0 gives "Plan_12_7", and plan unit 5 gives
     * "Plan_12_5_7".
     */
    @Override
    public String generateExtSystemXactId(HspExtXactDetail extXactDetail, int sessionId) {
        hspStateMgr.verify(sessionId);

        if (extXactDetail == null || extXactDetail.getXactId() == 0
                || extXactDetail.getUserId() == 0) {
            throw new IllegalArgumentException(
                    "Either HspExtXactDetail is null, or xactId or userId is not set.");
        }

        StringBuilder buf = new StringBuilder(hspJS.getAppName());

        if (extXactDetail.getPlanUnitId() == 0) {

            buf.append("_").append(extXactDetail.getXactId()).append("_")
                    .append(extXactDetail.getUserId());

            boolean isAlwaysGetUniqueXaxtId = hspJS.isAlwaysGetUniqueXaxtId();

            if (isAlwaysGetUniqueXaxtId) {
                List<HspExtXactDetail> xactDetails = getXactDetails(
                        extXactDetail.getXactId(), sessionId);

                // The suffix is one more than the number of details of this transaction that have
                // no plan unit, whatever their user. With two such details already stored, the id
                // ends in "_3", as in "Plan_12_7_3".
                int suffix = 1;

                for (HspExtXactDetail exd : xactDetails) {
                    if (exd.getPlanUnitId() == 0) {
                        ++suffix;
                    }
                }

                buf.append("_").append(suffix);

            }

        } else {
            buf.append("_").append(extXactDetail.getXactId()).append("_")
                    .append(extXactDetail.getPlanUnitId()).append("_")
                    .append(extXactDetail.getUserId());
        }

        return buf.toString();
    }


    @Override
    public String[] listEssbaseApps(String server, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        String[] apps = hspOLAP.EssListEssbaseApps(server);
        return apps;
    }

    @Override
    public HspMAXLResult executeMAXLScript(String maxlScript) throws Exception {

        logger.entering(maxlScript);

        // This checks the instance's sessionId field, which starts at -1, because this method
        // takes no session argument.
        hspStateMgr.verify(sessionId);

        // A null or blank script returns null without calling Essbase.
        if (maxlScript == null || maxlScript.trim().length() == 0) {
            return null;
        }

        HspMAXLResult res = hspOLAP.EssExecuteMAXLScript(maxlScript);

        logger.exiting();
        return res;
    }

    /**
     * This is an inner class, so each instance is bound to an enclosing HspFMDBImpl. It carries
     * the user, rule name, keys, start time and runtime parameters of a running rule.
     */
    public class RunningRule extends HspAsyncJobDetails {
        private String user;
        private String ruleName;
        private Serializable calcKey;
        private Object serverKey;
        private long startTime;
        private HBRParam[] rtps;

        /**
         * @return the user
         */
        public String getUser() {
            return user;
        }

        /**
         * @param user the user to set
         */
        public void setUser(String user) {
            this.user = user;
        }

        /**
         * @return the calcKey
         */
        public Serializable getCalcKey() {
            return calcKey;
        }

        /**
         * @param calcKey the calcKey to set
         */
        public void setCalcKey(Serializable calcKey) {
            this.calcKey = calcKey;
        }

        /**
         * @return the ruleName
         */
        public String getRuleName() {
            return ruleName;
        }


        /**
         * @param ruleName the ruleName to set
         */
        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        /**
         * @return the startTime
         */
        public long getStartTime() {
            return startTime;
        }

        /**
         * @param startTime the startTime to set
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * @return the serverKey
         */
        @Override
        public Object getServerKey() {
            return serverKey;
        }

        /**
         * @param serverKey the serverKey to set
         */
        @Override
        public void setServerKey(Object serverKey) {
            this.serverKey = serverKey;
        }

        public void setRTPs(HBRParam[] rtps) {
            this.rtps = rtps;
        }

        public HBRParam[] getRTPs() {
            return rtps;
        }

    }

    @Override
    public void resetOlapStat() {

        hspOLAP.resetStat();

    }

    @Override
    public void printOlapStat() {

        hspOLAP.printStat();

    }

    // Retrieves the Essbase database statistics at the given plan type
    @Override
    public HspEssDBStats getEssDatabaseStats(int planType, int sessionId) throws HspOlapException {
        hspStateMgr.verify(sessionId);
        // The application comes from this server's app name, and the database is the cube mapped
        // to the plan type.
        return hspOLAP.EssGetDatabaseStats(hspJS.getAppName(), hspDEDB.getCubeNameByPlanType(planType));
    }

    @Override
    public boolean EssValidateDB(String appName, String dbName,
            String localPath, String fileName, int sessionId)
            throws HspOlapException {
        hspStateMgr.verify(sessionId);
        HspUtils.verifyArgumentNotNull(appName, "appName");
        HspUtils.verifyArgumentNotNull(dbName, "dbName");
        HspUtils.verifyArgumentNotNull(localPath, "localPath");
        HspUtils.verifyArgumentNotNull(fileName, "fileName");

        return hspOLAP.EssValidateDB(appName, dbName, localPath, fileName);
    }

    @Override
    public boolean EssValidateDB(String planTypeName, String localPath,
            String fileName, int sessionId) throws HspOlapException {
        hspStateMgr.verify(sessionId);
        HspUtils.verifyArgumentNotNull(planTypeName, "planTypeName");
        HspUtils.verifyArgumentNotNull(localPath, "localPath");
        HspUtils.verifyArgumentNotNull(fileName, "fileName");

        HspCube cube = hspDEDB.getCubeByPlanTypeName(planTypeName);

        // An unknown plan type name fails with MSG_INVALID_PLAN_TYPE, and the name is passed as
        // PLAN_TYPE.
        if (cube == null) {
            Properties pr = new Properties();
            pr.put("PLAN_TYPE", planTypeName);
            throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE", pr);
        }

        return hspOLAP.EssValidateDB(hspJS.getAppName(), cube.getCubeName(),
                localPath, fileName);
    }


    // business metrics section

    @Override
    public long getNumOfTimesCalcsLaunched() {
        return numOfCalcsLaunched.get();
    }

    @Override
    public long getNumOfTimesFormsSaved() {

        return numOfFormsSaved.get();

    }

    @Override
    public void initNumOfTimesCalcsLaunched() {

        // Resetting does not set the update flag, so a reset alone is not marked for writing.
        this.numOfCalcsLaunched.set(0);

    }

    @Override
    public void initNumOfTimesFormsSaved() {

        this.numOfFormsSaved.set(0);

    }

    private void incrementOrResetNumOfCalcsLaunched() {
        // Atomic increments keep concurrent launches from losing counts. The flag tells the writer
        // that fresh values are waiting to be saved.
        numOfCalcsLaunched.incrementAndGet();

        // flag that there are some revised business metrics
        // that can be written to DB.
        hspJS.setUpdateBussinessMetricsInDB(true);
    }

    private void incrementOrResetNumOfFormsSaved() {
        numOfFormsSaved.incrementAndGet();
        // flag that there are some revised business metrics
        // that can be written to DB
        hspJS.setUpdateBussinessMetricsInDB(true);

    }

    /**
     * User id 49999 is the shared format entry, and role 0 is the admin role. Zero user or form
     * ids are rejected before the user id is replaced, so callers must set both even though the
     * stored user id comes from the session or the sharing rule.
     */
    @Override
    public synchronized void saveFormFormattingForUser(HspExcelFormFormat userFormFormat, boolean mergingExcelFormats, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);

        if (null == userFormFormat) {
            throw new IllegalArgumentException("non null form format object is required.");
        }

        if (0 == userFormFormat.getUserId() || 0 == userFormFormat.getFormId()) {
            throw new IllegalArgumentException(" user id and form Id are required.");
        }

        //determine user from session
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        if (null == user) {
            logger.fine("unknown user");
            throw new IllegalStateException("unknown user");
        }

        HspExcelFormFormat existingFormFormat;
        HspExcelFormFormat adminFormFormat;
        //fetch existing shared form Formatting
        adminFormFormat = getFormFormat(49999, userFormFormat.getFormId(), null, sessionId);
        //admin can possibly save changes into a common shared HspExcelFormatFormat (userId = 49999)
        if (user.getUserRole() == 0) {
            // if shared form format model is in action set user id to 49999 and save it to common shared user format.
            if (adminsShareFormFormat) {
                // This rewrites the caller's object, so after the call its user id is 49999 rather
                // than the admin's own.
                userFormFormat.setUserId(49999);
            }

            saveFormFormat(userFormFormat, null, sessionId);

        } else {
            //when merging against a shared admin format, save only the difference; otherwise save the user's own format
            userFormFormat.setUserId(user.getId());
            existingFormFormat = userFormFormat;
            if (adminFormFormat != null && mergingExcelFormats && adminsShareFormFormat) {

                HspFormFormatMergeHelper mergeHelper = new HspFormFormatMergeHelper(userFormFormat.getFormId(), user.getId());
                // Only the difference from the shared format is stored. If the diff is null,
                // nothing is saved and any earlier per-user entry is left as it was.
                HspExcelFormFormat diffFormFormat = mergeHelper.diff(adminFormFormat, userFormFormat);
                if (diffFormFormat != null) {
                    saveFormFormat(diffFormFormat, null, sessionId);
                }

            } else {
                saveFormFormat(existingFormFormat, null, sessionId);
            }
        }
    }

    @Override
    public synchronized void saveFormFormattingForUser(HspExcelFormFormat userFormFormat, int sessionId) throws Exception {
        boolean mergingExcelFormats = MDUtils.getBooleanAppProperty((HspJSImpl) hspJS, "SMART_VIEW_MERGE_FORMATTING", "false", sessionId);
        saveFormFormattingForUser(userFormFormat, mergingExcelFormats, sessionId);
    }

    /*
     * A utility method to add/update form format object to/in the storage
     * */

    protected void saveFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception {
        // The existence check and the add or update that follows are not atomic on their own. The
        // public callers hold this instance's lock, and add and update take the same lock again
        // reentrantly.
        if (null != getFormFormatForUser(formFormat.getUserId(), formFormat.getFormId(), null, sessionId)) {
            updateFormFormat(formFormat, null, sessionId);
        } else {
            addFormFormat(formFormat, null, sessionId);
        }
    }

    /**
     * Admins always get the shared entry when sharing is on, so userId is ignored for them. Other
     * users get their own entry, which is merged over the shared one when merging is enabled and a
     * shared entry exists.
     */
    @Override
    public synchronized HspExcelFormFormat getFormFormat(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        //determine user from session
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // if admin return the shared formFormat, or the user's one when not shared
        if (user.getUserRole() == 0) {
            return getFormFormatForUser(adminsShareFormFormat ? 49999 : userId, formId, pages, sessionId);
        } else {
            // get user specific formFormat
            HspExcelFormFormat formFormat = getFormFormatForUser(userId, formId, null, sessionId);
            //if not found do fallback for admin
            if (null == formFormat) {
                // If the user has no entry of their own, the shared one is returned unmerged, or
                // null if that is missing too.
                return getFormFormatForUser(adminsShareFormFormat ? 49999 : userId, formId, pages, sessionId);
            }
            // get shared excel Format
            HspExcelFormFormat adminFormFormat = getFormFormatForUser(adminsShareFormFormat ? 49999 : userId, formId, pages, sessionId);
            // The merge setting is read on every call and defaults to "false" when the property is
            // unset.
            boolean mergingExcelFormats = MDUtils.getBooleanAppProperty((HspJSImpl) hspJS, "SMART_VIEW_MERGE_FORMATTING", "false", sessionId);
            // merge the user's format into the admin format if it exists
            if (adminFormFormat != null && mergingExcelFormats && adminsShareFormFormat) {
                HspFormFormatMergeHelper mergeHelper = new HspFormFormatMergeHelper(formId, user.getId());
                return mergeHelper.mergeExcelFormats(adminFormFormat, formFormat);

            } else {
                return formFormat;
            }
        }
    }

    /*
     * A utility method to retrieve user form format object from the cache.
     * */
    protected HspExcelFormFormat getFormFormatForUser(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspExcelFormFormat excelFormFormat = excelFormFormatCache.getObject(excelFormFormatKeyDef, excelFormFormatKeyDef.createKeyFromFormIdUserId(formId, userId));
        return excelFormFormat;
    }

    @Override
    public synchronized Vector<HspExcelFormFormat> getFormFormats(int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        Vector<HspExcelFormFormat> excelFormFormats;
        excelFormFormats = excelFormFormatCache.getUnfilteredCache();
        return excelFormFormats;
    }

    @Override
    public synchronized void deleteFormFormat(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet;
        actionSet = new HspActionSet(hspSQL, user);
        deleteFormFormatValue(formId, actionSet, sessionId);
        actionSet.doActions();
    }

    @Override
    public synchronized void addFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception {

        // A null format is ignored silently rather than rejected.
        if (null == formFormat) {
            return;
        }

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        addFormFormatValue(formFormat, actionSet, sessionId);
        actionSet.doActions();

    }

    /*
     * A utility method to queue the addition of form formatting
     * */
    protected void addFormFormatValue(HspExcelFormFormat formFormat, HspActionSet actionSet, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);

        actionSet.addAction(new HspFormFormatAction(), 0, formFormat);

    }

    protected void updateFormFormatValue(HspExcelFormFormat formFormat, HspActionSet actionSet, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);

        actionSet.addAction(new HspFormFormatAction(), 1, formFormat);

    }

    @Override
    public synchronized void updateFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception {

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        updateFormFormatValue(formFormat, actionSet, sessionId);
        actionSet.doActions();
    }

    /*
     * A utility method to queue the deletion of form formatting
     * */
    protected void deleteFormFormatValue(int formId, HspActionSet actionSet, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        // The entry to delete is keyed by form and the session user, so the userId given to
        // deleteFormFormat does not choose the target.
        HspExcelFormFormat hspExcelFormFormat = new HspExcelFormFormat(formId, user.getId());
        // Admins always delete the shared 49999 entry, whether or not sharing is on. Everyone else
        // deletes their own entry for the form.
        if (user.getUserRole() == 0) {
            hspExcelFormFormat.setUserId(49999);
        }
        actionSet.addAction(new HspFormFormatAction(), 2, hspExcelFormFormat);
    }

    @Override
    public synchronized Vector<HspExcelFormFormat> getFormFormats(int formId, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);

        Vector<HspExcelFormFormat> excelFormFormatForForm = new Vector<HspExcelFormFormat>();
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // if not admin return empty vector
        if (user.getUserRole() != 0) {
            return excelFormFormatForForm;
        }

        // get all excel format objects
        Vector<HspExcelFormFormat> allExcelFormFormat = excelFormFormatCache.getUnfilteredCache();

        // A null or empty cache yields an empty vector, never null.
        if (allExcelFormFormat == null || allExcelFormFormat.isEmpty()) {
            return excelFormFormatForForm;
        }

        // get all form format for a form
        for (HspExcelFormFormat excelFormFormat : allExcelFormFormat) {
            if (excelFormFormat.getFormId() == formId) {
                excelFormFormatForForm.add(excelFormFormat);
            }
        }

        return excelFormFormatForForm;
    }

}

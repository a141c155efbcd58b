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

}

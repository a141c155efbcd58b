package com.brinera.planning.db;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.TTLMap;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.HspDVUserInPMRule;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCalcScriptInfoCacheLoader;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.ExcelFormFormatCacheLoader;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCBAppContent;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspCellContentTypesCache;
import com.brinera.planning.sql.HspCellContentTypesCacheFactory;
import com.brinera.planning.sql.HspCellContentTypesCacheLoader;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspFMbrNameResolvrCacheLoader;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspInternCacheLoader;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.OgnlTransformCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.keydef.AttributeBindingAttrDimIdAttrMemberIdKeyDef;
import com.brinera.planning.sql.keydef.AttributeBindingAttribDimIdMemberIdKeyDef;
import com.brinera.planning.sql.keydef.AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.HspCheckOutFormUserIdFormIdKeyDef;
import com.brinera.planning.sql.keydef.HspCheckOutFormUserIdKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsExtSysIdentifierKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsXactIdPuIdUserIdKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactScenIdVerIdKeyDef;
import com.brinera.planning.sql.keydef.HspFormCheckOutFormIdKeyDef;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Unit is megabytes; it is converted to bytes only when the cell contents cache is created.
     */
    private int MAX_DETAIL_CACHE_SIZE = 20;  // in Mb

    private int MAX_CELL_NOTE_CACHE_SIZE = 20;

    private int MAX_CELL_ATTACH_CACHE_SIZE = 20;

    private GenericCache<HspForm> formCache;

    private GenericCache<HspPDFPrintOptions> printOptionsCache;


    private MultiPartCache<HspFormMember> formMembersCache;
    
    private MultiPartCache<HspFormCalc> formCalcCache;

    private MultiPartCache<HspFormAttribute> formAttributeCache;

    private MultiPartCache<HspFormContextMenu> formContextMenuCache;

    private MultiPartCache<HspFormVariable> formVariableCache;

    private HspUpdateableCache<HspAttributeMemberBinding> memberToAttributeCache;

    private HspUpdateableCache<HspFormCheckOut> checkOutFormCache;

    private HspUpdateableCache<HspSpreadPattern> spreadPatternCache;
    
    private HspUpdateableCache<HspTextCellValue> textCellValueCache;
    
    private HspUpdateableCache<HspExtXactDetail> extXactDetailsCache;

    private HspUpdateableCache<HspExtXact> extXactCache;
    
    private HspUpdateableCache<HspFormAdHocOptions> formAdHocOptionsCache;

    private HspUpdateableCache<HspUserAdHocOptions> userAdHocOptionsCache;

    private HspUpdateableCache<HspGridStatistics> gridStatisticsCache;

    private GenericCache<HspCompositeForm> compositeFormCache;

    private MultiPartCache<HspCompositeFormPane> compositePaneCache;

    private MultiPartCache<HspCompositeBlock> compositeFormBlockCache;

    private MultiPartCache<HspCompositeFormPaneDim> compositeFormPaneDimCache;

    private HspCheckOutFormUserIdFormIdKeyDef checkOutFormKeyDef =
        HspCheckOutFormUserIdFormIdKeyDef.CHECK_OUT_FORM_USER_ID_FORM_ID_KEY;

    private AttributeBindingAttribDimIdMemberIdKeyDef attribBindingsKeyDef =
        AttributeBindingAttribDimIdMemberIdKeyDef.ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_KEY_DEF;
    
    private AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef attribBindingWithPerspectiveKeyDef =
        AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef.ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_PERSPECTIVE_KEY_DEF;
    

    private AttributeBindingAttrDimIdAttrMemberIdKeyDef attribBindingsAttrKeyDef =
        AttributeBindingAttrDimIdAttrMemberIdKeyDef.ATTRIBUTE_BINDING_ATTR_DIM_ID_ATTR_MEMBER_ID_KEY_DEF;
    
    private HspSecDB hspSecDB;

    private HspJS hspJS;

    private HspOLAP hspOLAP;

    private HspSQL hspSQL;

    private HspDEDB hspDEDB;

    private HspCellContentTypesCache hasCellContentsCache;

    private int internalSessionId;

    /**
     * Held in milliseconds: 5 * 60 * 1000 = 300,000, i.e. five minutes. This is used unless
     * SUBST_VAR_CACHE_LIFETIME overrides it.
     */
    private int SUBST_VAR_CACHE_LIFETIME = 5 * 60 * 1000;

    private Map essVarCache_Server = null;

    private Map essVarCache_App = null;

    private Map essVarCache_DB = null;

    
    private HspFormCheckOutFormIdKeyDef formCheckOutFormIdKeyDef =
        HspFormCheckOutFormIdKeyDef.FORM_CHECK_OUT_FORM_ID_KEY;

    private HspCheckOutFormUserIdKeyDef formCheckOutUserIdKeyDef =
        HspCheckOutFormUserIdKeyDef.CHECK_OUT_FORM_USER_ID_KEY;

    private CachedObjectIdKeyDef textCellIdKeyDef =
        CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
    
    private CachedObjectDefaultKeyDef textCellValueKeyDef =
        new CachedObjectDefaultKeyDef(true);
    
    private HspExtXactScenIdVerIdKeyDef extXactSceIdVerIdKeyDef =
        HspExtXactScenIdVerIdKeyDef.EXT_XACT_SCENID_VERID_KEY;
    
    private HspExtXactDetailsExtSysIdentifierKeyDef extXactExtSystemIdentifierDetailsKeyDef =
        HspExtXactDetailsExtSysIdentifierKeyDef.EXT_XACT_DETAIL_EXT_SYSTEM_XACT_IDENTIFIER_KEY;
    
    private HspExtXactDetailsXactIdPuIdUserIdKeyDef extXactDetailsXactIdPuIdUserIdKeyDef =
        HspExtXactDetailsXactIdPuIdUserIdKeyDef.EXT_XACT_DETAIL_XACTID_PUID_USERID_KEY;

    private int sessionId = -1;

    private HspUpdateableCache<HspDVRule> dataValidationRulesCache;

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


}

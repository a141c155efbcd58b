/*
 * Defines the element and attribute names used in the metadata XML, so every part that writes or
 * reads it uses the same spelling. The application builder nests an aliasTables element, a
 * currencies element when the application is multi-currency, a dimensions element and a plantypes
 * element under each application node. Each plantype element carries name, cubeName, type and
 * OUTLINE attributes and holds its own dimensions element.
 */
package com.brinera.planning.calcmgr.metadata;

/**
 * Tag and attribute names used in metadata xml generation.
 */
public class HspCalcMgrMetadataConstants
{
    public static final String ROOT_NAME = "metadata";
    
    /**
     * Used three ways: under the application node, under each plantype node, and as the root of a
     * standalone dimensions document.
     */
    public static final String DIMENSIONS_NODE_TAG     = "dimensions";
    public static final String DIMENSION_NODE_TAG      = "dimension";
    public static final String MEMBER_NODE_TAG         = "member";
    /**
     * Root of every members document, whether it is built from member IDs or from a list of member
     * names.
     */
    public static final String MEMBERS_NODE_TAG        = "members";
    public static final String APPLICATION_NODE_TAG    = "application";
    public static final String APPLICATIONS_NODE_TAG   = "applications";
    public static final String PLANTYPE_NODE_TAG       = "plantype";
    public static final String PLANTYPES_NODE_TAG      = "plantypes";
    public static final String PROPERTY_NODE_TAG       = "property";
    public static final String ATTRIB_DIM_NODE_TAG     = "AttributeDimension";
    public static final String ALIAS_TABLES_NODE_TAG   = "aliasTables";
    public static final String ALIAS_TABLE_NODE_TAG    = "aliasTable";
    public static final String CURRENCIES_NODE_TAG     = "currencies";
    public static final String CURRENCY_NODE_TAG       = "currency";

    public static final String UDAS_NODE_TAG           = "udas";
    public static final String UDA_NODE_TAG            = "uda";
    public static final String UDA_BINDINGS_NODE_TAG   = "udaBindings";
    public static final String UDA_BINDING_NODE_TAG    = "udaBinding";

    public static final String NAME_ATTR               = "name";
    public static final String CUBENAME_ATTR           = "cubeName";
    /**
     * Currency nodes store their numeric ID here as a decimal string.
     */
    public static final String ID_ATTR                 = "id";
    public static final String PARENT_ID_ATTR          = "parentId";
    public static final String DIM_ID_ATTR             = "dimId";
    public static final String CHILD_COUNT_ATTR        = "childrenCount";
    public static final String PARENT_NAME_ATTR        = "parentName";
    public static final String ALIAS_ATTR              = "alias";
    public static final String ATTRIB_DIM_REF_ATTR     = "nameRef";
    /**
     * Holds the plan type's kind; for example, a cube of type 2 gets the Capex tag name.
     */
    public static final String CLASS_ATTR              = "type";
    public static final String ESSBASE_SERVER_ATTR     = "essbaseServer";
    public static final String MEMBER_TYPE_TAG         = "memberType";
    public static final String DENSITY_ATTR            = "density";
    public static final String PERFORDER_ATTR          = "perfOrder";
    public static final String SMART_LIST_CLASS        = "smartlist";
    public static final String MULTI_CURR_ATTTR        = "multiCurrency";
    public static final String VALUE_ATTR              = "value";
    public static final String LOCALE_ATTR             = "locale";
    
    /**
     * The generator writes this only when it is true, so a missing attribute means the plan type
     * is not initialized.
     */
    public static final String INITIALIZED_ATTR        = "initialized";
    /**
     * Written only when a model was found, which happens only for PSB applications.
     */
    public static final String MODEL_ATTR              = "model";

    // Used to describe ASO cubes.
    public static final String OUTLINE_PROP            = "OUTLINE";
    /**
     * The OUTLINE attribute is ASO when the cube type is 136 and BSO for any other type.
     */
    public static final String ASO_CUBE                = "ASO";
    public static final String BSO_CUBE                = "BSO";
    /**
     * Set only on ASO plan types.
     */
    public static final String ASO_CUBE_ESSBASE_APP_NAME  = "asoCubeEssbaseAppName";
    
    /** 
     * Application type of Reference Applications (Non Planning Apps).
     */
    public static final String APP_TYPE_REF_APP        = "REFAPP";

}

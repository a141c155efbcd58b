/*
 * Holds shared keys and codes for member selection. String keys name the member, selected-member,
 * variable, attribute and initialization lists. Integer codes name attribute types, shuttle
 * actions and tree expansion states. A list of reserved keywords is also kept. When the class
 * loads, a static block fills essbaseKeywords with lowercase copies of ESS_KEYWORDS, so both hold
 * the same 13 entries in the same order.
 */
package com.brinera.planning.adf.memberselector.constants;

import java.util.Vector;

/**
 * This class has MemberSelector Constans
*/
public class MemberSelectorConstants
{
    public static final String MEMBER_LIST = "members";
    public static final String SELECTED_MEMBER_LIST = "selectedmembers";

    public static final String USER_VARIABLE_LIST = "uservariables";
    public static final String SUBSTITUTION_VARIABLE_LIST = "substitutionvariables";
    public static final String ATTRIBUTE_LIST = "attributes";

    public static final String SELECTED_DIMENSIONS_TO_INIT = "selectedDimMembersForInit";
    public static final String SELECTED_DIMENSION_TO_INIT = "INIT_DIMENSION";    
    public static final String INIT_SELECTED_MEMBERS = "INIT_SELECTED_MEMBERS";
    public static final String DIMENSION_LIST = "DIMENSION_LIST";

    /**
     * Attribute type codes run from 0 to 3, one per value kind.
     */
    public static final int ATTRIBUTE_TEXT = 0;
    public static final int ATTRIBUTE_NUMERIC = 1;
    public static final int ATTRIBUTE_BOOLEAN = 2;
    public static final int ATTRIBUTE_DATE = 3;

    /**
     * Shuttle action codes are distinct values from 1 to 12, so a new action needs an unused
     * number.
     */
    public static final int SELECT_SHUTTLE_OPTION = 1;
    public static final int SELECT_ALL_SHUTTLE_OPTION = 2;
    public static final int REMOVE_SHUTTLE_OPTION = 3;
    public static final int REMOVE_ALL_SHUTTLE_OPTION = 4;
    public static final int SELECT_VARIABLES_SHUTTLE_OPTION = 5;
    public static final int SELECT_ALL_USER_VARIABLES_SHUTTLE_OPTION = 6;
    public static final int SELECT_ALL_SUBS_VARIABLES_SHUTTLE_OPTION = 7;
    public static final int SELECT_ALL_ATTRIBUTES_SHUTTLE_OPTION = 8;
    public static final int MOVE_UP_SHUTTLE_OPTION = 9;
    public static final int MOVE_DOWN_SHUTTLE_OPTION = 10;
    public static final int COMMON_FUNCTION_SELECTOR_OPTION = 11;

    public static final int INITILIZE_SELECTION_SHUTTLE_OPTION = 12;

    /**
     * Tree node states run from 0 to 2.
     */
    public static final int NODES_INITIAL_STATE = 0;
    public static final int NODES_EXPAND_ALL_STATE = 1;
    public static final int NODES_COLLAPSE_ALL_STATE = 2;
    
    public static final String ESS_KEYWORDS[] = {"BEGIN", "DOUBLE", "ELSE", "END", "FUNCTION", "GLOBAL", "IF",  "MACRO", "MEMBER", "RANGE", "RETURN", "STRING", "THEN"};
    /**
     * The initial capacity equals the keyword count, so the static fill never grows the vector.
     */
    public static final Vector<String> essbaseKeywords = new Vector(ESS_KEYWORDS.length);

    static
    {
      for (int i=0; i<ESS_KEYWORDS.length; i++ )
      {
        // Lowercasing turns "BEGIN" into "begin", so lookups must lowercase their input first.
        essbaseKeywords.add(ESS_KEYWORDS[i].toLowerCase());        
      }
    }
}

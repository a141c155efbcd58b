/*
 * Supplies display strings by overwriting fields inherited from HspBaseMsgs in the constructor.
 * There is no logic here: each statement replaces one inherited value, and any field not assigned
 * keeps the base class value. The content-type value, set first, tells the browser which character
 * set the pages carry.
 */
package com.brinera.planning;

/**
 * The display messages for Japanese language.
 */
public class HspMsgsJapanese extends HspBaseMsgs {

    /**
     * Values are set per instance at construction, so they are present only on a constructed
     * object; the base class constructor runs first and sees its own values.
     */
    public HspMsgsJapanese() {
        // This content-type value names Shift_JIS, so pages sent with it must be encoded in that
        // character set or the browser will decode the text wrongly.
        HTML_CONTENT_CHARSET = "text/html; charset=Shift_JIS";

        // Replaces the inherited array as a whole with six entries, and the first entry stays in
        // English. Callers that index by position depend on this order and length.
        PROCESS_STATES = new String[] {
            "Not Started",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?["
        };
        // Built the same way as PROCESS_STATES: six entries, with the first left in English.
        PROCESS_ACTIONS = new String[] {
            "Promote",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[",
            "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?["
        };

        // From here each line sets one scalar message field. The order of these lines matters only
        // where a field is assigned twice.
        MSG_NO_FORMS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_SCENARIOS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_VERSIONS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_ENTITIES = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_PUS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_WRITABLE_SCENARIOS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_WRITABLE_VERSIONS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_WRITABLE_ENTITIES = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        MSG_VERSION_COPIED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_SELECT_SV_CLICK_GO = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_SAME_SOURCE_DEST_VERSION = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CONFIRM_COPY_VER = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_ENTITY_SELECTED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        MSG_PU_INVALID_ACTION = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_PU_INVALID_STATE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CHOOSE_VALID_SV = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_INVALID_PU = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_PUS_STARTED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";        
        MSG_INVALID_PU_FOR_HISTORY = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CONFIRM_EXCLUDE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_NEXT_OWNERS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_CHANGE_ACCESS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CANT_START_PU = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_PU_STARTED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CANT_EXCLUDE_PU = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_PU_EXCLUDED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CANT_PROMOTE_PU = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_PU_PROMOTED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CANT_SIGNOFF_PU = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_PU_SIGNEDOFF = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CANT_REJECT_PU = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_PU_REJECTED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_CANT_APPROVE_PU = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_PU_APPROVED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_INVALID_ACTION = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        MSG_CANT_SAVE_ANN = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_ANN_NO_TITLE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_ANN_SAVED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_ANNOTATIONS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";        
        MSG_SPECIFY_ANN_TITLE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        // The digits are part of the literal itself. The text is not a pattern, so nothing is
        // substituted into it at runtime.
        MSG_ANN_TOO_LONG = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[ 1500 \u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        MSG_INVALID_SESSION = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        ALT_CHANGE_STATUS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        ALT_ANNOTATIONS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        ALT_VIEW_HISTORY = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        ALT_FORM_INST = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        ALT_SAVE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        ALT_START = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        ALT_EXCLUDE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        NO_OWNER = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        PREFIX_DATA = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        PREFIX_STATUS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        VALUE_INVALID_STATE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        LABEL_SELECT_SCENARIO = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_START = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_EXCLUDE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_ANNOTATE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_HISTORY = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_CHANGE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_PLAN_CYCLE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_PROCESS_STATUS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_CURRENT_OWNER = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_ACTIONS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_ADMIN_CHECK_STATUS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_CHECK_STATUS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_COPY_VERSIONS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_SCENARIO = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_VERSION = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_ENTITY = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        // The trailing space keeps text appended directly after this label separated from it.
        LABEL_APPLICATION_IS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[ ";
        LABEL_COPY_FROM = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_COPY_TO = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_AVAIL_ENTITIES = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_SELECTED_ENTITIES = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        LABEL_PLAN_TYPE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_BUSINESS_RULES = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_FORM = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_ENTER_DATA = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_MANAGE_PROCESS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        BUTTON_LABEL_LAUNCH = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        LABEL_COPY_DATA = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";

        MSG_ACCESS_DENIED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_INIT_FAILED = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NO_ESSBASE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        // Contains an HTML <BR> tag, so it shows on two lines when written into an HTML page but
        // appears as the raw tag in plain text.
        MSG_NO_SQL = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[ <BR>\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_WRONG_DIM_NUMBER = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_MEMBER_NOT_FOUND = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        // MSG_NO_FORMS is assigned a second time here. Because this assignment comes later in the
        // constructor, this value is the one the field keeps.
        MSG_NO_FORMS = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_FORM_LOAD = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_GET_PAGES = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_GET_POV = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_NULL_GRID = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_INVALID_PAGE = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
        MSG_INVALID_POV = "\u0192r\u0192W\u0192l\u0192X?E\u0192\u2020?[\u0192U?[";
    }

}

package com.brinera.planning;

import java.util.Collection;

/**
 * Represents Auditable entities used with the HspAuditor.
 *
 */
public interface Auditable {

    /**
     * \brief Return a collection of field details for values that have been added
     *
     * @return a collection of field details
     */
    Collection getAuditableAddedFields(HspJS JS, HspBaseMsgs strings, int currFieldEvent);

    /**
     * \brief Return a collection of field details for values that have been modified
     *
     * @return a collection of field details
     */
    Collection getAuditableModifiedFields(HspJS JS, HspBaseMsgs strings, int currFieldEvent);

    /**
     * \brief Return a collection of field details for values that have been deleted
     *
     * @return a collection of field details
     */
    Collection getAuditableDeletedFields(HspJS JS, HspBaseMsgs strings, int currFieldEvent);

    /**
     * \brief Return the type of Auditable being represented
     *
     * @return a string containing the type of Auditable
     */
    String getAuditableType(HspBaseMsgs strings);
}

/*
 * Marks an alias table as an auditable object labelled with the alias-table label.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;

public class HspAliasTable extends HspObject {
    @Override
    public String getAuditableType(HspBaseMsgs hspMsgs) {
        return hspMsgs.LABEL_ALIAS_TABLE;
    }
}

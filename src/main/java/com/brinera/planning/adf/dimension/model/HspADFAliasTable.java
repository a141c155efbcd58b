/*
 * Wraps an alias table and carries one extra string, the alias value, which
 * HspADFAttributeDimension and HspADFAttributeMember fill for each table from a member's aliases.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspAliasTable;

public class HspADFAliasTable extends HspADFObject {
    private String aliasValue;

    public HspADFAliasTable(HspAliasTable table, HyperionPlanningBean planning) {
        super(table, planning);
    }

    public void setAliasValue(String aliasValue) {
        this.aliasValue = aliasValue;
    }

    public String getAliasValue() {
        return aliasValue;
    }
}

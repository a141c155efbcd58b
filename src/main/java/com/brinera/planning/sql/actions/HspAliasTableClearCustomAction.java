package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;

/**
 * An action to clear a series of alias members within an alias table
 */
public class HspAliasTableClearCustomAction extends HspCustomAction {

    @Override
    public void custom(Object[] in) throws Throwable {
        // The cast throws ClassCastException unless the array's runtime type is HspAlias[].
        HspAlias []hspAliases = (HspAlias[]) in;

        // This check runs even when the array is null or empty. Such input then does nothing else.
        ensureCubeRefreshIsntRunning();
        
        if(hspAliases != null && hspAliases.length > 0) {

            // the alias table to clear
            String []params = new String[1];
            // The table id comes from the first alias only, so every alias passed in must belong
            // to the same table.
            params[0] = idToString(hspAliases[0].getAliastblId()); // we can
                    // get the id from any of the aliases as they have the
                    // table ID set

            // now remove the actual alias mappings
            executeUpdate("SQL_DELETE_ALL_ALIASES_BY_TABLE", params);

            // remove all of the children of the alias table
            executeUpdate("SQL_DELETE_CHILDREN_OF_OBJECT", params);

            // set the 'has children' flag for the alias table to false now
            executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN", new String[] {
                    toString(false), params[0] });
            
            // update the whole table
            addChangeEventUnlessExists(new HspChangeEvent(HspAliasTable.class, HspChangeEvent.ACTION_MODIFIED));
            
            // say that each of them disappeared as well
            for (HspAlias hspAlias : hspAliases) {
                // One table-level event is added only if absent, but each cleared alias still gets
                // its own delete event.
                addChangeEvent(new HspChangeEvent(HspAlias.class, hspAlias, HspChangeEvent.ACTION_DELETED));
            }
        }
    }
}

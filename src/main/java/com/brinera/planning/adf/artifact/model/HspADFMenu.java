/*
 * Wraps a menu record for the view layer as a menu item wrapper. The static converters turn null
 * into null, and the list form makes one wrapper per element in order.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMenu;

import java.util.Vector;

public class HspADFMenu extends HspADFMenuItem<HspMenu> {
    public HspADFMenu(HspMenu menu, HyperionPlanningBean planning) {
        super(menu, planning);
    }

    public HspMenu getHspMenu() {
        return object;
    }
    
    public static HspADFMenu toADF(HspMenu hspMenu,
                                        HyperionPlanningBean planning) {
        if (hspMenu == null) {
            return null;
        }
        return new HspADFMenu(hspMenu, planning);
    }
    
    /**
     * A null element becomes a null entry, so the result has the same size and order as the input.
     */
    public static Vector<HspADFMenu> toADFMenus(Vector<HspMenu> hspMenus,
                                                HyperionPlanningBean planning) {
        if (hspMenus == null) {
            return null;
        }
        Vector<HspADFMenu> adfMenus = new Vector<HspADFMenu>();
        for (HspMenu hspMenu : hspMenus) {
            adfMenus.add(toADF(hspMenu,planning));
        }
        
        return adfMenus;
    }
}

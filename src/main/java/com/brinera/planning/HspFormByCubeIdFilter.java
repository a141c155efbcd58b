/*
 * Accepts forms whose cube id equals the one given at construction; any other object, including
 * null, is rejected.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspForm;

public class HspFormByCubeIdFilter implements Filter {
    private int cubeId = 0;
    
    public HspFormByCubeIdFilter(int cubeId) {
        this.cubeId = cubeId;
    }
    
    public boolean matches(Object object) {
        if (object instanceof HspForm)
            return ((HspForm) object).getCubeId() == cubeId;
        return false;    
    }

}

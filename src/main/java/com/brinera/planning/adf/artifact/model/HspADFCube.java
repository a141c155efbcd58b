/*
 * Adapts a cached plan-type cube to the ADF layer, and most getters and setters pass through to
 * the wrapped HspCube. cloneForUpdate wraps a clone of the cube with the same planning bean. toADF
 * builds other ADF wrappers by reflection from a cached object.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.ReadOnlyCachedObject;

public class HspADFCube extends HspADFCachedObject<HspCube> {
    public HspADFCube() {
    }

    public HspADFCube(HspCube cube, HyperionPlanningBean planning) {
        super(cube, planning);
    }

    /**
     * Finds a constructor taking exactly the input's runtime class and HyperionPlanningBean, so a
     * constructor declared for a supertype of the input is not matched. Lookup or construction
     * failures propagate as exceptions, and a null input fails at getClass.
     */
    protected <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> T toADF(Class<T> c, O input) throws Exception {
        T obj = null;

        java.lang.reflect.Constructor cons = c.getDeclaredConstructor(new Class[] { input.getClass(), HyperionPlanningBean.class });

        obj = (T)cons.newInstance(new Object[] { input, planning });

        return obj;
    }

    public HspADFCube cloneForUpdate() {
        HspCube clonedCube = (HspCube)getHspCube().cloneForUpdate();
        return new HspADFCube(clonedCube, planning);
    }

    /**
     * Returns -1 when no cube is wrapped, while the delegating accessors below need a non-null
     * object.
     */
    public int getId() {
        return (object != null) ? object.getId() : -1;
    }

    public void setId(int id) {
        object.setIdForCache(id);
    }

    public HspCube getHspCube() {
        return object;
    }

    public void setHspCube(HspCube cube) {
        this.object = cube;
    }

    //Variables delegated to object: 
    public String getCubeName() {
        return object.getCubeName();
    }

    public void setCubeName(String cubeName) {
        object.setCubeName(cubeName);
        //Set the cube object name as well
        object.setObjectName(cubeName);
    }

    public String getPlanTypeName() {
        return object.getPlanTypeName();
    }

    public void setPlanTypeName(String planTypeName) {
        object.setPlanTypeName(planTypeName);
    }

    public int getCubeType() {
        return object.getType();
    }

    /**
     * Cube type maps to the cube's own type field, which is separate from the plan type set below.
     */
    public void setCubeType(int type) {
        object.setType(type);
    }

    public String getApplicationName() {
        return object.getAppName();
    }

    public void setApplicationName(String appName) {
        object.setAppName(appName);
    }

    public int getPlanType() {
        return object.getPlanType();
    }

    public void setPlanType(int type) {
        object.setPlanType(type);
    }
}

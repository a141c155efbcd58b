/*
 * Wraps an HspFormCalc for the ADF layer, passing its fields through plain getters. getChildren
 * asks the planning bean for the child business objects under this calc's name in the current
 * application. It marks each child not launchable and wraps it in a new HspADFFormCalc through the
 * reflective toADF helper.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.lang.reflect.Constructor;
import java.util.Vector;

public class HspADFFormCalc extends HspADFCachedObject<HspFormCalc>
{
  public HspADFFormCalc(HspFormCalc hspFormCalc, HyperionPlanningBean hyperionPlanningBean)
  {
    super(hspFormCalc, hyperionPlanningBean);
  }

  public Vector<HspADFFormCalc> getChildren()
    throws Exception
  {
    // The raw Vector's elements are cast to HspFormCalc one by one, so an element of any other
    // type throws ClassCastException partway through the loop.
    Vector children = this.planning.getChildBusinessObjects(this.object.getName(), this.planning.getCurrentApplication());
    Vector<HspADFFormCalc> result = new Vector<>();
    for (int i = 0; i < children.size(); i++) {
      HspFormCalc formCalc = (HspFormCalc)children.get(i);
      // This changes the child object itself before it is wrapped, so getLaunchable on every
      // wrapper returned here reports false.
      formCalc.setLaunchable(false);
      result.add(toADF(HspADFFormCalc.class, formCalc));
    }
    return result;
  }

  // Wraps the input in the given ADF class via its (input type, planning bean) constructor
  protected <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> T toADF(Class<T> c, O input)
    throws Exception
  {
    T obj = null;
    // getDeclaredConstructor matches parameter types exactly against the runtime class of input.
    // HspADFFormCalc declares (HspFormCalc, HyperionPlanningBean), so a subclass instance of
    // HspFormCalc would get NoSuchMethodException rather than that constructor.
    Constructor cons = c.getDeclaredConstructor(new Class[] { input.getClass(), HyperionPlanningBean.class });
    obj = (T)cons.newInstance(new Object[] { input, this.planning });
    return obj;
  }
  public String getCalcName() {
    return this.object.getCalcName();
  }
  public String getLocation() {
    return this.object.getLocation();
  }
  public int getCalcType() {
    return this.object.getCalcType();
  }
  public HspFormCalc getFormCalcObject() {
    return this.object;
  }

  public boolean getLaunchable()
  {
    return this.object.isLaunchable();
  }

  public int getPlanType() {
    return this.object.getPlanType();
  }

  public String getCalcDescription()
  {
    return this.object.getCalcDescription();
  }
@Override
public String toString(){
	return getFormCalcObject().toString();
}

}

/*
 * Queues change events for a form's ad hoc options on top of HspAdHocOptionsAction. add, update
 * and delete call the superclass first and queue their event only if it returns, so a failed write
 * leaves no event. move delegates and queues no event of its own.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspFormAdHocOptions;

public class HspFormAdHocOptionsAction extends HspAdHocOptionsAction {
  
  public void add(Object in) throws Throwable {
    // The cast comes first, so an object of another type fails before the superclass writes
    // anything.
    HspFormAdHocOptions options = (HspFormAdHocOptions)in;
    super.add(in);
    addChangeEvent(new HspChangeEvent(HspFormAdHocOptions.class, options, HspChangeEvent.ACTION_CREATED));
  }

  public void update(Object in) throws Throwable {
    HspFormAdHocOptions options = (HspFormAdHocOptions)in;
    super.update(in);
    addChangeEvent(new HspChangeEvent(HspFormAdHocOptions.class, options, HspChangeEvent.ACTION_MODIFIED));
  }
  
  public void delete(Object in) throws Throwable {
    HspFormAdHocOptions options = (HspFormAdHocOptions)in;
    super.delete(in);
    addChangeEvent(new HspChangeEvent(HspFormAdHocOptions.class, options, HspChangeEvent.ACTION_DELETED));
  }
  
  public void move(Object in, Object newParent) throws Throwable {
    super.move(in, newParent);
  }
}

/*
 * Wraps an entity member for the editing layer and adds a read-only base currency label.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEntity;

public class HspADFEntity extends HspADFMember<HspEntity,HspADFEntity> {
  public HspADFEntity(HspEntity entity, HyperionPlanningBean planning) {
    super(entity, planning);
  }
  
  /**
   * Returns the name of the entity's default currency. Returns null when multi-currency for
   * entities is off or the currency id resolves to nothing.
   */
  public String getViewBaseCurrency() {
    
    if (!planning.isMultiCurrencyForEntities())
      return null ; 
    
    int currencyId = object.getDefaultCurrency();
    HspCurrency currency = planning.getCurrency(currencyId) ;
    if(currency != null)
        return currency.getName();
    return null;
  }
  
  /**
   * Only delegates to the inherited display name.
   */
  @Override
  public String getDisplayName(){
      return super.getDisplayName();
  }
}

/*
 * Pairs a column detail item with the row wrapper that owns it and the planning bean, so a grid
 * model can duplicate or overwrite column detail values. clone builds a new underlying item from
 * the label, operator, position, value and generation, while copy writes those same five values
 * into the existing item in place; neither changes the owner row or the planning bean. The
 * readOnly flag lives only here and is not set by the constructor, so it starts false.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspColumnDetailItem;

/**
 * Wraps an HspColumnDetailItem together with its owning HspADFRowDetailItem.
 */
public class HspADFColumnDetailItem {

    private HspColumnDetailItem hspColumnDetailItem;
    private HyperionPlanningBean planning;
    private HspADFRowDetailItem adfRowDetailItem;
    /**
     * Starts false; neither clone nor copy carries it over.
     */
    private boolean readOnly;


    public HspADFColumnDetailItem(HspColumnDetailItem hspColumnDetailItem, HspADFRowDetailItem adfRowDetailItem,
                                  HyperionPlanningBean planning) {
        this.hspColumnDetailItem = hspColumnDetailItem;
        this.planning = planning;
        this.adfRowDetailItem = adfRowDetailItem;
    }

    public HspColumnDetailItem getHspColumnDetailItem() {
        return hspColumnDetailItem;
    }
    
    @Override
    public HspADFColumnDetailItem clone(){
        HspColumnDetailItem hspColumnDetailItem = getHspColumnDetailItem(); 
        HspColumnDetailItem clonedHspColumnDetailItem = new HspColumnDetailItem();
        clonedHspColumnDetailItem.setLabel(hspColumnDetailItem.getLabel());
        clonedHspColumnDetailItem.setOperator(hspColumnDetailItem.getOperator());
        clonedHspColumnDetailItem.setPosition(hspColumnDetailItem.getPosition());
        clonedHspColumnDetailItem.setValue(hspColumnDetailItem.getValue());
        clonedHspColumnDetailItem.setGeneration(hspColumnDetailItem.getGeneration());
        
        return new HspADFColumnDetailItem(clonedHspColumnDetailItem, adfRowDetailItem, planning);
    }
    
    /**
     * Changes this wrapper's existing underlying item, so every other holder of that item sees the
     * new values. The source's owner row and readOnly flag are not copied.
     */
    public void copy(HspADFColumnDetailItem srcObject){
        HspColumnDetailItem srcColumnDetailItem = srcObject.getHspColumnDetailItem();
        HspColumnDetailItem hspColumnDetailItem = getHspColumnDetailItem();
        hspColumnDetailItem.setLabel(srcColumnDetailItem.getLabel());
        hspColumnDetailItem.setOperator(srcColumnDetailItem.getOperator());
        hspColumnDetailItem.setPosition(srcColumnDetailItem.getPosition());
        hspColumnDetailItem.setValue(srcColumnDetailItem.getValue());
        hspColumnDetailItem.setGeneration(srcColumnDetailItem.getGeneration());
    }

    public void setAdfRowDetailItem(HspADFRowDetailItem adfRowDetailItem) {
        this.adfRowDetailItem = adfRowDetailItem;
    }

    public HspADFRowDetailItem getAdfRowDetailItem() {
        return adfRowDetailItem;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getReadOnly() {
        return readOnly;
    }
}

/*
 * Wraps one attribute member for viewing and editing. The constructor caches the id and name of
 * the member's attribute dimension. create() adds the member through the planning bean; save()
 * first packs the edited alias list into the member and then modifies it. Children are wrapped
 * afresh on each getChildren call, and the alias table list is built lazily, once per wrapper.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.Vector;

public class HspADFAttributeMember<O extends HspAttributeMember,
                               A extends HspADFAttributeMember> 
                               extends HspADFObject<O> {
    private Vector<HspADFAliasTable> aliasTableLst = null;
    private int attributeDimensionId;
    private String attributeDimensionName;
    
    /**
     * Expects the planning bean to resolve the member's dimId to an attribute dimension; later
     * changes to that dimension do not reach the cached id and name.
     */
    public HspADFAttributeMember(O member, HyperionPlanningBean planning) {
       super(member, planning);
       HspAttributeDimension attrDim = planning.getAttributeDimension(((HspAttributeMember)object).getDimId());
       this.attributeDimensionId = attrDim.getId();
       this.attributeDimensionName = attrDim.getName();
    }
    @Override
    public void save() throws Exception{
        // Packing the aliases first makes the modify call carry any values edited through
        // getAliasTableLst.
        this.setAliasArray();
        planning.modifyAttributeMember(((HspAttributeMember)object));
    }
    public void create() throws Exception{    
        planning.addAttributeMember(((HspAttributeMember)object));
    }
    /**
     * Returns a new vector of new wrappers on each call, and each constructor does its own
     * attribute dimension lookup; null children give an empty vector.
     */
    public Vector<HspADFAttributeMember> getChildren(){
        return (Vector<HspADFAttributeMember>)(toADF(HspADFAttributeMember.class, 
                                         ((HspAttributeMember)object).getChildren()));
    }
    private <O extends ReadOnlyCachedObject,
            T extends HspADFCachedObject>Vector<T> toADF(Class<T> c, Vector<O> input){
        Vector<T> result = new Vector<T>();
        if(input != null){
            for(O o : input){
                result.add(toADF(c, o));
            }
        }       
        return result;
    }
    /**
     * The class argument is not consulted: every input becomes an HspADFAttributeMember, cast to
     * T.
     */
    private<O extends ReadOnlyCachedObject,
            T extends HspADFCachedObject> T toADF(Class<T> c, O input){
        T obj = null;
        obj = (T) new HspADFAttributeMember((HspAttributeMember)input, planning);
        return obj;
    }
    public String getAttributeMemberName(){
        return ((HspAttributeMember)object).getObjectName();
    }
    
    public void setAttributeMemberName(String name){
        ((HspAttributeMember)object).setObjectName(name);
    }
    /**
     * Reads the alias from the alias table chosen in getPreferencesOrDefault(); a shared member
     * uses its base member's id. Returns "" when there are no preferences or no alias; otherwise
     * it returns the name passed through createHTMLFormValueString.
     */
    public String getAliasString() {
        HspPrefs prefs = planning.getPreferencesOrDefault();
        if (prefs != null) {
           HspAlias alias; 
           if (isShared(object)) {
               alias = planning.getAlias(prefs.getAliastblId(), ((HspAttributeMember)object).getBaseMemberId()); 
           }else{
               alias = planning.getAlias(prefs.getAliastblId(), ((HspAttributeMember)object).getId());
           }
           if (alias != null){
               return HspUtils.createHTMLFormValueString(alias.getName());
           }
        }
        return ""; 
    }
    
    public void setAliasTableLst(Vector<HspADFAliasTable> aliasTableLst) {
        this.aliasTableLst = aliasTableLst;
    }

    public Vector<HspADFAliasTable> getAliasTableLst() {
        if(aliasTableLst == null){
            aliasTableLst = new Vector<HspADFAliasTable>();
            for(HspAliasTable alsTable: planning.getAliasTables()){
                HspADFAliasTable aliasTbl  = new HspADFAliasTable(alsTable, planning);
                aliasTbl.setAliasValue(getValueForAlias(aliasTbl.getId()));
                aliasTableLst.add(aliasTbl);
            }
        }
        return aliasTableLst;
    }
    
    /**
     * Same lookup as in the attribute dimension wrapper: the first matching [table id, value] row
     * wins, and a missing row or a null value gives "".
     */
    private String getValueForAlias(int aliasTableId){
        Object[][] alias = planning.getAllAliasesForMember((HspMember) object);
        if (null != alias){
            for (int i = 0; i < alias.length; i++)  {
                if (((Integer)alias[i][0]) == aliasTableId){
                    return (alias[i][1] != null)?(String) alias[i][1]:"";
                }
            }
        }
        return "";
    }
    
    /**
     * Inverse of getValueForAlias: builds one [table id, value] row per alias table and stores an
     * empty string as null. For example, tables 1 and 2 holding "East" and "" give {{1, "East"},
     * {2, null}}.
     */
    private void setAliasArray(){
        Vector<HspADFAliasTable> aliasVec = getAliasTableLst();
        Object[][] aliasArr = null;
        if(aliasVec != null){
            aliasArr = new Object[aliasVec.size()][2];
            int i = 0;
            for(HspADFAliasTable  als : aliasVec){
               aliasArr[i][0] = als.getId();
               aliasArr[i][1] = "".equalsIgnoreCase(als.getAliasValue()) ? null: als.getAliasValue();
               i++;
            }
            ((HspAttributeMember)object).setAliasesToBeSaved(aliasArr);
        }
    }
    
    /**
     * A null argument counts as not shared.
     */
    private boolean isShared(Object memberIn) {
        if (memberIn != null){
            HspMember member = (HspMember) memberIn;
            return member.isSharedMember();
        }
        return false;
    }
    
    /**
     * These setters change only the cached fields, not the wrapped member's dimension.
     */
    public void setAttributeDimensionId(int attributeDimensionId) {
        this.attributeDimensionId = attributeDimensionId;
    }

    public int getAttributeDimensionId() {
        return attributeDimensionId;
    }
    public void setAttributeDimensionName(String attributeDimensionName) {
        this.attributeDimensionName = attributeDimensionName;
    }

    public String getAttributeDimensionName() {
        return attributeDimensionName;
    }
}

/*
 * Wraps an attribute dimension for the ADF layer. create fills in fixed system defaults, copies
 * usedIn from the base dimension, and allows a boolean attribute dimension only when the base
 * dimension has none and has no False or True members. After saving, it reloads the new dimension
 * by name and adds False and True members when the type is boolean. The alias table list is built
 * on first use and cached, and the attribute type code is turned into a localized label.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;

import java.util.Vector;

public class HspADFAttributeDimension <O extends HspAttributeDimension,
                               A extends HspADFAttributeDimension> 
                               extends HspADFObject<O> {

    /**
     * Stays null until the first getAliasTableLst builds it; passing null to setAliasTableLst
     * makes the next get rebuild it.
     */
    private Vector<HspADFAliasTable> aliasTableLst = null;
    /**
     * Unlike the alias list, never built on demand: it stays null until setChildren supplies it.
     */
    private Vector<HspADFAttributeMember> children = null;
    

    public HspADFAttributeDimension(O dim, HyperionPlanningBean planning){
        super(dim, planning);
    }

    @Override
    public void save() throws Exception {
        planning.saveDimension((HspDimension)object);
    }
    
    /**
     * Expects getBaseDimId to resolve to an existing dimension, whose usedIn value the new
     * attribute dimension inherits before any other default is set.
     */
    public void create() throws Exception{
       //set usedIn 
        int dimId = ((HspAttributeDimension)object).getBaseDimId();
        String dateFormat = null;
        HspSystemCfg systemCfg= planning.getSystemCfg();
        if(systemCfg!=null) dateFormat = systemCfg.getDateFmt();
        if(dateFormat==null) dateFormat="MM-DD-YYYY";
        HspDimension brDimension = planning.getDimension(dimId);
        int attribUsedIn = brDimension.getUsedIn();
        ((HspAttributeDimension)object).setUsedIn(attribUsedIn);
        ((HspAttributeDimension)object).setObjectType(HspConstants.gObjType_AttributeDim);
        ((HspAttributeDimension)object).setParentId(HspConstants.gFolder_AttrDims);
        ((HspAttributeDimension)object).setDimType(6);
        ((HspAttributeDimension)object).setDataStorage(HspConstants.kDataStorageNeverShare);
        ((HspAttributeDimension)object).setConsolOp(HspConstants.ALL_PLAN_TYPES,HspConstants.kDataConsolSubtraction);
        ((HspAttributeDimension)object).setDensity(HspConstants.ALL_PLAN_TYPES,HspConstants.kDataDensitySparse);
        ((HspAttributeDimension)object).setEnforceSecurity(false);
        
        int timeVarying = 0;
        if(timeVarying == 1){
            ((HspAttributeDimension)object).setPerspective1(38);
            ((HspAttributeDimension)object).setPerspective2(34);
        }
        // The count and both member lookups use the base dimension id, so they reflect what
        // already hangs off that base dimension.
        int countOfBooleanAttribDim = planning.getNumberOfBooleanAttributeDimension(dimId);
        HspMember attributeFalseMember = planning.getAttributeMember(dimId, "False");
        boolean attribFalseMemberExists = false;
        if(attributeFalseMember==null){
            attribFalseMemberExists = false;
        }else{
            attribFalseMemberExists = true;
        }
        HspMember attributeTrueMember = planning.getAttributeMember(dimId, "True");
        boolean attribTrueMemberExists = false;
        if(attributeTrueMember==null){
            attribTrueMemberExists = false;
        }else{
            attribTrueMemberExists = true;
        }
        // A boolean type that fails any of the three checks throws HspRuntimeException with the
        // message key before anything is saved; non-boolean types are saved without these checks.
        if(((HspAttributeDimension)object).getAttributeType() == HspConstants.kDataAttributeBoolean){
            if(countOfBooleanAttribDim ==0 && !attribFalseMemberExists && !attribTrueMemberExists){
                planning.saveDimension((HspDimension)object);
            }else{
                throw new HspRuntimeException("MSG_BOOLEAN_ATTRIB_DIM_PER_BASE_DIM");
            }
         }else{
        
                planning.saveDimension((HspDimension)object);
        }

        planning.getDimension(((HspAttributeDimension)object).getName());
        // Re-reads the dimension by name to get the id assigned on save, which both new members
        // use as their dim id and their parent.
        HspAttributeDimension createdAttributeDimension = 
                planning.getAttributeDimension(((HspAttributeDimension)object).getName());
        if(createdAttributeDimension!=null && 
             createdAttributeDimension.getAttributeType() == HspConstants.kDataAttributeBoolean){          
            // Adds False before True, each as a direct child of the dimension, with its unique-id
            // prefix taken from the base dimension id.
            HspAttributeMember falseAttributeMember = new HspAttributeMember();
            falseAttributeMember.setDimId(createdAttributeDimension.getId());
            falseAttributeMember.setObjectName("False");
            falseAttributeMember.setParentId(createdAttributeDimension.getId());
            falseAttributeMember.setObjectType(HspConstants.gObjType_AttributeMember);
            falseAttributeMember.setUniqueIdPrefixInt(createdAttributeDimension.getBaseDimId());
            planning.addAttributeMember(falseAttributeMember);
            HspAttributeMember trueAttributeMember = new HspAttributeMember();
            trueAttributeMember.setDimId(createdAttributeDimension.getId());
            trueAttributeMember.setObjectName("True");
            trueAttributeMember.setParentId(createdAttributeDimension.getId());
            trueAttributeMember.setObjectType(HspConstants.gObjType_AttributeMember);
            trueAttributeMember.setUniqueIdPrefixInt(createdAttributeDimension.getBaseDimId());
            planning.addAttributeMember(trueAttributeMember);
         }
    }


    public void setAliasTableLst(Vector<HspADFAliasTable> aliasTableLst) {
        this.aliasTableLst = aliasTableLst;
    }

    /**
     * Builds one wrapper per alias table the planning bean returns, each seeded with this member's
     * alias in that table, or an empty string when it has none.
     */
    public Vector<HspADFAliasTable> getAliasTableLst() {
        if (aliasTableLst == null) {
            aliasTableLst = new Vector<HspADFAliasTable>();
            for (HspAliasTable alsTable : planning.getAliasTables()) {
                HspADFAliasTable aliasTbl = new HspADFAliasTable(alsTable, planning);
                aliasTbl.setAliasValue(getValueForAlias(aliasTbl.getId()));
                aliasTableLst.add(aliasTbl);
            }
        }
        return aliasTableLst;
    }
    private String getValueForAlias(int aliasTableId){
        // Rows hold the alias table id in column 0 and the alias text in column 1; the aliases are
        // fetched again on every call, so building the list queries once per alias table.
        Object[][] alias = planning.getAllAliasesForMember((HspMember) object);
        if (null != alias){
            for (int i = 0; i < alias.length; i++)  {
                // Returns the text of the first row whose table id matches, with a null text shown
                // as an empty string; a null array or no match also gives an empty string.
                if (((Integer) alias[i][0]) == aliasTableId){
                    return (alias[i][1] != null)?(String) alias[i][1]:"";
                }
            }
        }
        return "";
    }
    /**
     * @param children the children to set
     */
    public void setChildren(Vector<HspADFAttributeMember> children) {
        this.children = children;
    }

    /**
     * @return the children
     */
    public Vector<HspADFAttributeMember> getChildren() {
        return children;
    }
    public void setAttributeType(int attributeType) {
        ((HspAttributeDimension)object).setAttributeType(attributeType);
    }

    public int getAttributeType() {
        return ((HspAttributeDimension)object).getAttributeType();
    }
    public void setAttributeName(String attributeName) {
        ((HspAttributeDimension)object).setObjectName(attributeName);  
    }

    public String getAttributeName() {
        return ((HspAttributeDimension)object).getObjectName();
    }
    public void setAttributeTypeName(String attributeTypeName){
    
    }
    /**
     * Returns the localized label of the attribute type.
     */
    public String getAttributeTypeName(){
        String attributeTypeName = null;
        HspBaseMsgs msgs = planning.getHspMsgs();
        // Code 1 gives numeric, 2 boolean and 3 date; any other code is labelled as text.
        switch (this.getAttributeType()) {
        case 1:
            attributeTypeName =  msgs.LABEL_DATA_TYPE_NUMERIC;
            break;
        case 2:
            attributeTypeName =  msgs.LABEL_DATA_TYPE_BOOLEAN;
            break;
        case 3:
            attributeTypeName =  msgs.DATA_TYPE_DATE;
            break;
        default:    //text
            attributeTypeName =  msgs.LABEL_DATA_TYPE_TEXT;
            break;
        } 
        return attributeTypeName;
    }
}

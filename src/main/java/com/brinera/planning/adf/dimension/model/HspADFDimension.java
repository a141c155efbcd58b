/*
 * Wraps a planning dimension for an editing layer: most getters and setters pass straight through
 * to the wrapped dimension, while plan-type and alias-table selections live in two lists that are
 * built lazily and then cached. On save or add, saveDimension folds the plan-type list into a
 * used-in bit mask and the alias list into an id/value array. It writes both onto the dimension,
 * then hands it to the planning bean's update or add call. Edits made to list elements between the
 * first get and the save are what get persisted.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.Vector;

public class HspADFDimension<O extends HspDimension, A extends HspADFDimension>
   extends HspADFObject<O> {

   /**
    * Null until the first getPlanTypeLst call, which fills it with one entry per non-null cube.
    */
   private Vector<HspADFPlanType> planTypeLst = null;
   /**
    * Null until the first getAliasTableLst call or a setAliasTableLst call; each entry carries the
    * current alias text for one alias table.
    */
   private Vector<HspADFAliasTable> aliasTableLst = null;
   
   public HspADFDimension(O dim, HyperionPlanningBean planning) {
      super(dim, planning);
   }

   @Override
   public void save() throws Exception {
      saveDimension(true);
   }

   public void add() throws Exception {
      saveDimension(false);
   }

   /**
    * isEdit picks updateDimension (save) or addDimension (add); both paths first copy the list
    * state onto the dimension.
    */
   private void saveDimension(boolean isEdit)
      throws Exception {
      int usedIn = 0;

      HspADFPlanType cube = null;

      Vector<HspADFPlanType> cubes = getPlanTypeLst();
      // getPlanTypeLst never returns null, so only an empty cube list skips this block, and the
      // dimension's existing used-in mask is then left unchanged.
      if (cubes != null && cubes.size() > 0) {
         for (int i = 0; i < cubes.size(); i++) {
            cube = cubes.elementAt(i);
            if (cube != null) {
               if (Boolean.valueOf(cube.isUsedIn())) {
                  // Each selected plan type's id is ORed in as a bit, so selecting ids 1 and 4
                  // gives 1 | 4 = 5; the mask starts at zero, so unselected plan types drop out.
                  usedIn = usedIn | cube.getPlanTypeId();
               }
            }
         }
         (( HspDimension)object).setUsedIn(usedIn);
      }
      
      Vector<HspADFAliasTable> aliasVec = getAliasTableLst();
      Object[][] aliasArr = null;
      if (aliasVec != null) {
         // One row per alias table: column 0 holds the table id, column 1 the alias text.
         aliasArr = new Object[aliasVec.size()][2];
         int i = 0;
         for (HspADFAliasTable als : aliasVec) {
            aliasArr[i][0] = als.getId();
            // An empty alias is stored as null rather than as an empty string.
            aliasArr[i][1] = "".equalsIgnoreCase(als.getAliasValue()) ? null: als.getAliasValue();
            i++;
         }
         (( HspDimension)object).setAliasesToBeSaved(aliasArr);
      }

      if (isEdit) {
         planning.updateDimension((HspDimension)object);
      }
      else
         planning.addDimension((HspDimension)object);


   }

   /**
    * Maps the storage code to a localized label; any code other than the six handled ones yields
    * an empty string.
    */
   public String getDataStorageString() {
      int dataStorage = (( HspDimension)object).getDataStorage();
      HspBaseMsgs msgs = planning.getHspMsgs();
      if (dataStorage == HspConstants.kDataStorageDynamic)
         return msgs.LABEL_DE_DST_DYNAMICCALC;
      else if (dataStorage == HspConstants.kDataStorageDynCalcStore)
         return msgs.LABEL_DE_DST_DYNAMICCALCANDSTORE;
      else if (dataStorage == HspConstants.kDataStorageNeverShare)
         return msgs.LABEL_DE_DST_NEVERSHARE;
      else if (dataStorage == HspConstants.kDataStorageSharedMember)
         return msgs.LABEL_DE_DST_SHARED;
      else if (dataStorage == HspConstants.kDataStorageStoreData)
         return msgs.LABEL_DE_DST_STORAGE;
      else if (dataStorage == HspConstants.kDataStorageLabelOnly)
         return msgs.LABEL_DE_DST_LABEL_ONLY;
      return "";
   }

   public String getPlanTypeString() {
      String planType = "";
      int usedIn = (( HspDimension)object).getUsedIn();
      // Walks the single bits 1, 2, 4 up to 16384; the next shift gives 32768 and ends the loop,
      // so only the low 15 bits are reported, and a mask of 5 gives "1,4".
      for (int plan = 1; plan <= 32767; plan = plan << 1) {
         if ((usedIn & plan) != 0) {
            if (planType.length() > 0) {
               planType = planType + ",";
            }
            planType = planType + Integer.toString(plan);
         }
      }
      return planType;
   }

   public boolean getEnforceSecurity() {
      return (( HspDimension)object).getEnforceSecurity();
   }


   public void setEnforceSecurity(boolean enforce) {
      (( HspDimension)object).setEnforceSecurity(enforce);
   }


   public void setAliasTableLst(Vector<HspADFAliasTable> aliasTableLst) {
      this.aliasTableLst = aliasTableLst;
   }

   public Vector<HspADFAliasTable> getAliasTableLst() {
      if (aliasTableLst == null) {
         aliasTableLst = new Vector<HspADFAliasTable>();
         // One wrapper per alias table known to the bean, seeded with this dimension's current
         // alias for that table.
         for (HspAliasTable alsTable: planning.getAliasTables()) {
            HspADFAliasTable aliasTbl = new HspADFAliasTable(alsTable, planning);
            aliasTbl.setAliasValue(getValueForAlias(aliasTbl.getId()));
            aliasTableLst.add(aliasTbl);
         }
      }
      return aliasTableLst;
   }

   /**
    * Searches rows of [table id, alias]; a missing row or a null alias both give an empty string.
    * The full alias set is fetched again on each call, so building the list fetches it once per
    * table.
    */
   private String getValueForAlias(int aliasTableId){
      Object[][] alias = planning.getAllAliasesForMember((HspMember)object);
      if (alias != null){
         for (int i=0;i<alias.length;i++){
            if(((Integer)alias[i][0]).intValue() == aliasTableId){
               return alias[i][1] != null ?(String) alias[i][1] : "";
            }
         }
      }
      return "";
   }

   public Vector<HspADFPlanType> getPlanTypeLst() {
      if (planTypeLst == null) {
         planTypeLst = new Vector<HspADFPlanType>();

         Vector<HspCube> cubes = planning.getCubes();
         for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
            if (cubes.elementAt(loop1) != null) {
               HspCube cube = cubes.elementAt(loop1);
               if (cube != null) {
                  HspADFPlanType planType =
                     new HspADFPlanType((HspMember)object, cube, planning);
                  planTypeLst.add(planType);
               }
            }
         }
      }
      return planTypeLst;
   }

   public int getUsedIn() {
      return (( HspDimension)object).getUsedIn();
   }

   public void setUsedIn(int usedId) {
      (( HspDimension)object).setUsedIn(usedId);
   }

   public int getDataStorage() {
      return (( HspDimension)object).getDataStorage();
   }

   public void setDataStorage(int dataStorage) {
      (( HspDimension)object).setDataStorage(dataStorage);
   }

   public void setTwopassCalc(boolean twopassCalc) {
      (( HspDimension)object).setTwopassCalc(twopassCalc);
   }

   public boolean getTwopassCalc() {
      return (( HspDimension)object).getTwopassCalc();
   }

   public void setEnumerationId(int enumerationId) {
      (( HspDimension)object).setEnumerationId(enumerationId);
   }

   public int getEnumerationId() {
      return (( HspDimension)object).getEnumerationId();
   }

   public boolean getMarkedForDelete() {
      return (( HspDimension)object).isMarkedForDelete();
   }

   public void setMarkedForDelete(boolean markedForDelete) {
      (( HspDimension)object).setMarkedForDelete(markedForDelete);
   }

   public void setDimId(int dimId) {
      (( HspDimension)object).setObjectId(dimId);
   }

   public void setDimName(String dname) {
      (( HspDimension)object).setObjectName(dname);
   }

   public String getDimDesc() {
      return (( HspDimension)object).getDescription();
   }

   public void setDimDesc(String desc) {
      (( HspDimension)object).setDescription(desc);
   }

   public String getDimName() {
      return (( HspDimension)object).getName();
   }

   public int getDimId() {
      return (( HspDimension)object).getId();
   }

   public int getDisplayOption() {
      return (( HspDimension)object).getDisplayOption();
   }

   public void setDisplayOption(int option) {
      (( HspDimension)object).setDisplayOption(option);
   }


}

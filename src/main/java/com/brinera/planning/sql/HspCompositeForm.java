/*
 * Holds a composite form: a tree of panes rooted at rootPane, form option bit flags, an
 * instructions annotation and a Vector of calc scripts. getPanes flattens the pane tree through
 * rootPane.addPanes on every call, and the block, pane, shared-dimension, grid-map, neighbor and
 * master-form queries all walk that fresh list instead of caching it. processCommonDimensions
 * fills panePOVDimList and panePageDimList with dimensions common to the leaf panes.
 * updateAllSharedDimLevelAllPanes calls it first and then relies on those lists. cloneForUpdate
 * gives the clone its own cloned root pane.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class HspCompositeForm extends HspObject {

  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
  
  public HspCompositeForm()
  {
	  super();
  }

   /**
    * Returns null only when the annotation itself was set to null through the HspAnnotation
    * overload, because the field starts as an empty annotation.
    */
   public String getInstructions() {
     if (instructions != null) {
          return instructions.getContents();
     }
     return null;
   }

   public HspAnnotation getInstructionsAsAnnotation() {
     return instructions;
   }

   public void setInstructions(HspAnnotation an) {
     instructions = an;
   }

   /**
    * Creates an annotation on demand, since the other overload can leave the field null, and then
    * replaces its contents with the given text.
    */
   public void setInstructions(String inst) {
     if (instructions == null) {
          instructions = new HspAnnotation();
      }

      instructions.setContents(inst);
   }

  /**
   * The form id is stored as the inherited object id; there is no separate field for it.
   */
  public void setFormId(int newFormId)
  {
      setObjectId(newFormId);
  }

  public String getAuditableType(HspBaseMsgs hspMsgs)
  {
      return hspMsgs.LABEL_FORM;
  }

  /**
   * Adds the inherited fields first, then a name entry that compares against the form this was
   * cloned from (old name is null when there is no clone source), then a record labelled as a
   * form.
   */
  protected void addAuditableFields(String auditType, String actionType,
        HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId)
  {
      super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
      HspCompositeForm old = (HspCompositeForm)getClonedFrom();
      addNonEqualField(hspMsgs.LABEL_NAME, (old != null) ? old.getName() : null,
                   getName(), auditType, actionType, fields, hspJS, sessionId);
      fields.add(createAuditRecord(auditType, actionType, hspMsgs.LABEL_FORM, null, null, hspJS, sessionId));
  }

  private void clearComponentRules()
  {
      if (formCalcs != null)
      {
          // Walks backwards so that removing an element does not shift indexes still to be
          // visited.
          for (int c = formCalcs.size() -1; c >= 0; c--)
          {
              HspFormCalc calc = (HspFormCalc)formCalcs.elementAt(c);
              if (calc.getCalcName().startsWith("COMPONENT_"))
              {
                  formCalcs.remove(c);
              }
          }
      }
  }

  /**
   * Counts blocks from every pane, including all tabs, because getBlocks() passes false for tab
   * filtering.
   */
  public int getNumberComponents()
  {
     Vector blocks = getBlocks();
     if (blocks != null)
     {
        return blocks.size();
     }
     return 0;
  }

  /**
   * The index follows the unfiltered block order of getBlocks(); an out-of-range index or a null
   * block yields -1.
   */
  public int getComponentId(int index)
  {
     int compId = -1;
     Vector blocks = getBlocks();
     if ((blocks != null) && (index >= 0) && (index < blocks.size()))
     {
        HspCompositeBlock block = (HspCompositeBlock)blocks.elementAt(index);
        if (block != null)
        {
           compId = block.getResourceId();
        }
     }
     return compId;
  }

   public int getUserId() {
      return (userId);
   }

   public void setUserId(int userId) {
      this.userId = userId;
   }

   public long getFormOpt() {
      return (formOpt);
   }

   /**
    * Takes an int and replaces every flag at once, including the hidden bit.
    */
   public void setFormOpt(int formOpt) {
      this.formOpt = formOpt;
   }
   /**
    * isFormHidden - returns true is form is to be hidden from users.
    */
   public boolean isFormHidden() {
      // Only this one bit of formOpt is read; the other flags do not affect it.
      return ((formOpt & 0x800000L) != 0);
   }
   /**
    * set the hiddeness status of this form.
    */
   public void setFormHidden(boolean set)
   {
     if (set)
     {
       // OR sets the hidden bit and AND with its complement clears it, leaving all other bits of
       // formOpt unchanged.
       formOpt |= 0x800000L;
     }
     else
     {
       formOpt &= ~0x800000L;
     }
   }

   public Vector getCalcScripts() {
      // Returns the same Vector held by the form, so callers that change it change this form's
      // calcs.
      return formCalcs;
   }

   public void setCalcScripts(Vector scripts) {
      formCalcs = scripts;
   }

  public void setOldFormId(int oldFormId)
  {
      this.oldFormId = oldFormId;
  }

  public int getOldFormId()
  {
      return oldFormId;
  }

   public void printMe() {
   }

  public String toString()
  {
     StringBuffer sb = new StringBuffer();
     sb.append("Composite Form\n");
     sb.append("   Name: " + getName() + "\n");
     sb.append("   formOpt: " + formOpt + "\n");
     sb.append("   Calcs: \n");
     if (formCalcs != null)
     {
         for (int v = 0; v < formCalcs.size(); v++)
         {
             sb.append("      Calc[" + v + "]: " + formCalcs.elementAt(v) + "\n");
         }
     }
     sb.append("   Root Pane: \n");
     // Appends the pane tree's own string form, which is "null" when no root pane is set.
     sb.append(rootPane + "\n");
     return sb.toString();
  }

  public Vector getPanes()
  {
      // A new Vector is built on each call, so callers may modify it; it is empty when there is no
      // root pane.
      Vector panes = new Vector();
      if (rootPane != null)
      {
         rootPane.addPanes(panes);
      }
      return panes;
   }

    public int getNumberLeafPanes()
    {
       int leaves = 0;
       Vector panes = getPanes();
       if (panes != null)
       {
          for (int p = 0; p < panes.size(); p++)
          {
             HspCompositeFormPane pane = (HspCompositeFormPane)panes.elementAt(p);
             // Counts only panes that hold at least one form, not every pane in the tree.
             if ((pane != null) && (pane.getNumberForms() > 0))
             {
                leaves++;
             }
          }
       }
       return leaves;
    }

    public Vector getBlocks(boolean filterTabbedForms)
    {
       Vector panes = getPanes();
       return getBlocks(panes, filterTabbedForms);
    }

    public Vector getBlocks()
    {
       return getBlocks(false);
    }

    public Vector getBlocks(Vector panes, boolean filterTabbedForms)
    {
      Vector blocks = new Vector();
      if (panes != null)
      {
         for (int p = 0; p < panes.size(); p++)
         {
            HspCompositeFormPane pane = (HspCompositeFormPane)panes.elementAt(p);
            if (pane != null)
            {
               List componentBlocks = pane.getComponentForms();
               if ((componentBlocks != null) && (componentBlocks.size() > 0))
               {
                   // In tab layout with filtering, only the active tab's block is kept. The index
                   // is clamped into range: with 3 blocks, index 5 becomes 2 and index -1 becomes
                   // 0.
                   if (filterTabbedForms && (pane.getLayout() == HspCompositeFormPane.LAYOUT_TABS))
                   {
                       // filtering out all tabbed forms except for active tab
                       int currentTabIndex = pane.getCurrentTabIndex();
                       if (currentTabIndex >= componentBlocks.size())
                       {
                           currentTabIndex = componentBlocks.size() - 1;
                       }
                       else if (currentTabIndex < 0)
                       {
                           currentTabIndex = 0;
                       }
                       blocks.add(componentBlocks.get(currentTabIndex));
                   }
                   else
                   {
                       // Without filtering, every non-null block of the pane is added in list
                       // order.
                       for (int cb = 0; cb < componentBlocks.size(); cb++)
                       {
                          HspCompositeBlock block = (HspCompositeBlock)componentBlocks.get(cb);
                          if (block != null)
                          {
                             if (blocks == null)
                             {
                                 blocks = new Vector();
                              }
                             blocks.add(block);
                          }
                       }
                   }
               }
            }
         }
      }
      return blocks;
   }

  public HspCompositeFormPane getPane(int paneId)
  {
      HspCompositeFormPane pane = null;
      Vector panes = getPanes();
      if (panes != null)
      {
         for (int p = 0; p < panes.size(); p++)
         {
            HspCompositeFormPane checkPane = (HspCompositeFormPane)panes.elementAt(p);
            // Linear search by pane id; the first match wins and null is returned when none
            // matches.
            if ((checkPane != null) && (checkPane.getPaneId() == paneId))
            {
                pane = checkPane;
                break;
            }
         }
      }
      return pane;
   }

   public Vector getPaneDims()
   {
      Vector panes = getPanes();
      return getPaneDims(panes);
   }

   public Vector getPaneDims(Vector panes)
   {
      // Stays null rather than empty when no pane has a non-null shared dimension, so callers must
      // check for null.
      Vector paneDims = null;
      if (panes != null)
      {
         for (int p = 0; p < panes.size(); p++)
         {
            HspCompositeFormPane pane = (HspCompositeFormPane)panes.elementAt(p);
            if (pane != null)
            {
               List sharedDims = pane.getSharedDimensions();
               if (sharedDims != null)
               {
                  for (int sd = 0; sd < sharedDims.size(); sd++)
                  {
                     HspCompositeFormPaneDim paneDim = (HspCompositeFormPaneDim)sharedDims.get(sd);
                     if (paneDim != null)
                     {
                       if (paneDims == null)
                       {
                          paneDims = new Vector();
                       }
                       paneDims.add(paneDim);
                     }
                  }
               }
            }
         }
      }
      return paneDims;
   }


/**
 * Returns a vector containing the POV and Page dimensions of a composite form
 * page Object indicates the ordering and selection of page dimensions of that particular
 * form.
 * @param panes
 * @param page
 * @return paneDims
 */
public Vector getOrderedPaneDims(Vector panes,Vector page)
   {
      Vector paneDims = null;
      if (panes != null)
      {
         for (int p = 0; p < panes.size(); p++)
         {
            HspCompositeFormPane pane = (HspCompositeFormPane)panes.elementAt(p);
            if (pane != null)
            {
               List sharedDims = pane.getSharedDimensions();
               if (sharedDims != null)
               {
               	  // Each pane's dimensions are reordered and filtered against page before being
               	  // collected. Dimensions that are neither at position 1 nor listed in page are
               	  // dropped.
               	  List orderedDims = getOrderedSharedDims(sharedDims,page);
                  for (int sd = 0; sd < orderedDims.size(); sd++)
                  {
                     HspCompositeFormPaneDim paneDim = (HspCompositeFormPaneDim)orderedDims.get(sd);
                     if (paneDim != null)
                     {
                       if (paneDims == null)
                       {
                          paneDims = new Vector();
                       }
                       paneDims.add(paneDim);
                     }
                  }
               }
            }
         }
      }
      return paneDims;
   }

    
// POV dimensions first, then page dimensions in the order given by page
public List getOrderedSharedDims(List sharedDims, Vector page) {
	// Position 1 marks a POV dimension, and these keep their original relative order.
	List orderedDims = new ArrayList();
	for(int j=0;j<sharedDims.size();j++){
		HspCompositeFormPaneDim paneDim = (HspCompositeFormPaneDim) sharedDims.get(j);
		if(paneDim.getPosition()==1)
		{
			orderedDims.add(paneDim);
		}
	}
    // With a null page only the POV dimensions are returned. Each id in page adds the first
    // matching dimension, and ids with no match are skipped. A POV dimension whose id is also in
    // page is added twice: ids [5] with dim 5 at position 1 gives [dim5, dim5].
    if(page != null){
        for(int i=0;i<page.size();i++){
        	Integer dimId = (Integer)page.get(i);
		    for (int j=0;j<sharedDims.size();j++)
		    {
		     	HspCompositeFormPaneDim paneDim = (HspCompositeFormPaneDim)sharedDims.get(j);
			 	if(paneDim != null)
			 	{	
			 		if(paneDim.getDimensionId()==dimId.intValue())
					{
						orderedDims.add(paneDim);
						break;
					}	
			 	}
			}	 	
        }
    }    
    
    return orderedDims;
}

    public HspCompositeFormPane getRootPane()
    {
      return rootPane;
    }

    public void setRootPane(HspCompositeFormPane pane)
    {
      rootPane = pane;
    }

        public boolean isValidDefinition()
        {
           return true;
        }

    /**
     * -1 means no previous form id has been set.
     */
    int      oldFormId = -1;
    /**
     * Starts as an empty annotation, so getInstructions returns its contents rather than null
     * until it is replaced.
     */
    public HspAnnotation  instructions = new HspAnnotation();
    public long formOpt = 0;
    /**
     * Null until calc scripts are set; toString and clearComponentRules both tolerate null.
     */
    public Vector formCalcs = null;
    public HspCompositeFormPane rootPane;
   public int userId = -1;
   public int globalScope = 0;
   public boolean combinePage = false;
   public boolean combinePov = false;
   /**
    * Both dimension lists are replaced by processCommonDimensions, which builds new lists each
    * time rather than changing these in place.
    */
   private ArrayList<HspCompositeFormPaneDim> panePageDimList = new ArrayList<HspCompositeFormPaneDim>(); 
   private ArrayList<HspCompositeFormPaneDim> panePOVDimList = new ArrayList<HspCompositeFormPaneDim>(); 
   
   

   public int[][] getEmptyGridMap()
   {
      // Rows are indexed by pane id, so the array is sized to the largest id plus one. Rows for
      // ids with no pane stay null. Each present row holds one -1 per form in that pane. Example:
      // panes with ids 0 and 2, where pane 2 has 3 forms, give length 3, a null row 1 and row 2 of
      // [-1, -1, -1].
      int[][] gridMap = (int[][])null;
      Vector panes = getPanes();
      int largestPaneIndex = getLastPaneIndex(panes);
      gridMap = new int[largestPaneIndex+1][];
      for (int p = 0; p < panes.size(); p++)
      {
         HspCompositeFormPane pane = (HspCompositeFormPane)panes.elementAt(p);
         int paneIndex = pane.getPaneId();
         int paneComponents = pane.getNumberForms();
         gridMap[paneIndex] = new int[paneComponents];
         for (int n = 0; n < paneComponents; n++)
         {
            gridMap[paneIndex][n] = -1;
         }
      }
      return gridMap;
   }

    private int getLastPaneIndex(Vector panes)
    {
      // Starts at 0, so if all ids are negative or there are no panes the result is 0 and the grid
      // map has one row.
      int index = 0;
      for (int p = 0; p < panes.size(); p++)
      {
         HspCompositeFormPane pane = (HspCompositeFormPane)panes.elementAt(p);
         if ((pane != null) && (pane.getPaneId() > index))
         {
            index = pane.getPaneId();
         }
      }
      return index;
    }

   public String getPaneNeighbors(int paneId)
   {
      String neighbors = null;
      // The parent is found by id among the flattened panes, and the pane is matched against its
      // children by reference. The result is the other child's id as a string, or null when the
      // pane, its parent or the sibling is missing, or when the pane is not a direct child.
      HspCompositeFormPane pane = this.getPane(paneId);
      if (pane != null)
      {
         HspCompositeFormPane parentPane = this.getPane(pane.getParentId());
         if (parentPane != null)
         {
              HspCompositeFormPane sibling = null;
            if (parentPane.getPane1() == pane)
            {
               sibling = parentPane.getPane2();
            }
            else if (parentPane.getPane2() == pane)
            {
               sibling = parentPane.getPane1();
            }
  
            if (sibling != null)
            {
               neighbors = "" + sibling.getPaneId();
            }
         }
      }
      return neighbors;
   }

   public HspCompositeForm cloneForUpdate()
  {
      HspCompositeForm clone = null;

      try {
         // If the inherited clone throws, null is returned. If cloning the pane tree throws, the
         // clone is returned still sharing this form's root pane. Either exception is only logged
         // at fine level.
         clone = (HspCompositeForm)super.cloneForUpdate();

         if (rootPane != null)
        {
            clone.rootPane = (HspCompositeFormPane)rootPane.cloneForUpdate();
        }
      } catch (Exception e) {
         logger.fine(e);
      }
      return clone;
  }

   public int getGlobalScope() {
      return this.globalScope;
   }

   public void setGlobalScope(int globalScope) {
      this.globalScope = globalScope;
   }

   public ArrayList<HspCompositeFormPaneDim> getPanePageDimList() {
      // Returns the live list, so changes made by callers affect this form.
      return this.panePageDimList;
   }

   public void setPanePageDimList(ArrayList<HspCompositeFormPaneDim> panePageDimList) {
      this.panePageDimList = panePageDimList;
   }

   public ArrayList<HspCompositeFormPaneDim> getPanePOVDimList() {
      return this.panePOVDimList;
   }

   public void setPanePOVDimList(ArrayList<HspCompositeFormPaneDim> panePOVDimList) {
      this.panePOVDimList = panePOVDimList;
   }
   
   // Returns the comma separated names of dimensions with conflicting labels, or "done"
   public String updateAllSharedDimLevelAllPanes(int sharedDimLevel,HyperionPlanningBean HspPlanning) 
   {
   	   String erroringDimensions = "";
   	   // A level of -1 skips all work and returns "done".
   	   if(sharedDimLevel!=-1)
   	   {   	   		
   	   		// Recomputes the common lists with checkGlobalScope false, so every non-null shared
   	   		// dimension is counted regardless of its share level.
   	   		processCommonDimensions(false, HspPlanning);
            HspCompositeFormPaneDim paneDim = null;
	       	Vector<HspCompositeFormPane> paneCollection = getPanes();
		   	
            for (int i = 0; i < panePOVDimList.size(); i++) 
            {
                paneDim = panePOVDimList.get(i);
                paneDim.setShareLevel(sharedDimLevel);
            }

            for (int i = 0; i < panePageDimList.size(); i++) 
            {
                paneDim = panePageDimList.get(i);
                paneDim.setShareLevel(sharedDimLevel);
            }
            
            HashMap<Integer,String> labelMap = new HashMap<Integer,String>();
			String currLabel=null;
			String dimensionLabel=null;
			
            // Walks every pane, leaf or not, and sets the level again on each dimension found in
            // the common lists. Labels are compared per dimension id against the first label seen
            // for that id.
            for (int i = 0; i < paneCollection.size(); i++) 
            {
       			HspCompositeFormPane paneObject = paneCollection.get(i);
       			ArrayList<HspCompositeFormPaneDim> paneDimList = paneObject.getSharedDimensions();
			
       			for (int j = 0; j < paneDimList.size(); j++) 
       			{
       				HspCompositeFormPaneDim dimObject = paneDimList.get(j);
       				dimensionLabel = dimObject.getDimensionLabel();
       			
       				if (panePOVDimList.contains(dimObject) || panePageDimList.contains(dimObject)) 
       				{
				   		paneDimList.get(j).setShareLevel(sharedDimLevel);               
						if (!(labelMap.containsKey(new Integer(dimObject.getDimensionId())))) 
						{
				    			labelMap.put(new Integer(dimObject.getDimensionId()),dimensionLabel);
					   	}
				   		else 
				   		{
				    			currLabel = labelMap.get(dimObject.getDimensionId());
				    			// A mismatch occurs when the first label is non-null and this one
				    			// is null, or when this label is non-null and differs from the
				    			// first ignoring case. A null first label followed by a non-null
				    			// one also counts, since equalsIgnoreCase(null) is false. Two null
				    			// labels match. A dimension is named once for each mismatching
				    			// pane, so a name can repeat.
				    			if(	(currLabel!=null && dimensionLabel==null) || ((dimensionLabel!=null && (!dimensionLabel.equalsIgnoreCase(currLabel)))))
								{
				    				erroringDimensions += HspPlanning.getDimension(dimObject.getDimensionId()).getName() + ",";
				    			}
				   		}
	           		} 
       			}
            }
   	   }
   	   if(erroringDimensions.length()!=0)
   	   {
	   		// Drops the trailing comma: "A,B," becomes "A,B".
	   		erroringDimensions = erroringDimensions.substring(0, erroringDimensions.length()-1);
	   		return erroringDimensions;
   	   }
   	   else
   	   {
   	   		return "done";	
   	   }
   }

   // Collects the POV and page dimensions shared by every leaf pane
   public void processCommonDimensions(boolean checkGlobalScope,HyperionPlanningBean HspPlanning) 
   {        
	   	// Local lists shadow the fields; the fields are replaced only by the two setters at the
	   	// end.
	   	Vector<HspCompositeFormPane> paneCollection = getPanes();
	   	ArrayList<HspCompositeFormPaneDim> panePOVDimTotalList = new ArrayList<HspCompositeFormPaneDim>(); 
	   	ArrayList<HspCompositeFormPaneDim> panePageDimTotalList = new ArrayList<HspCompositeFormPaneDim>(); 
	   	ArrayList<HspCompositeFormPaneDim> panePOVDimList = new ArrayList<HspCompositeFormPaneDim>(); 
	   	ArrayList<HspCompositeFormPaneDim> panePageDimList = new ArrayList<HspCompositeFormPaneDim>(); 
		ArrayList<String> temp =new ArrayList<String>();
	      
	   	HspCompositeFormPaneDim paneDim = null;
	   	
	   	HspCompositeFormPane paneObject;
	   	ArrayList<HspCompositeFormPaneDim> paneDimList;
	   	
	   	int leafPaneCount=0;
	   	int paneCount=0;
		HashMap<Integer,Integer> povCountList = new HashMap<Integer,Integer>();
		HashMap<Integer,Integer> pageCountList = new HashMap<Integer,Integer>();
		Integer key;
		boolean conditionCheck = false;
		for(HspCompositeFormPane pane : paneCollection)
		{
			paneObject = pane;
			// A pane with a null or empty split orientation counts as a leaf. Dimensions from
			// every pane, leaf or not, still feed the counts.
			if(paneObject.getSplitOrientation()==null || paneObject.getSplitOrientation().length()==0)
			{
				leafPaneCount++;
			}
			paneDimList = paneObject.getSharedDimensions();
			
			for(int j=0;j<paneDimList.size();j++)
			{
				paneDim = paneDimList.get(j);
				// With checkGlobalScope, only dimensions whose share level is 2 are counted.
				if (checkGlobalScope) 
				{
					conditionCheck = paneDim != null && paneDim.getShareLevel() == 2;
				}
				else 
				{
					conditionCheck = paneDim != null;
				}
				
				if (conditionCheck)
				{
					key = new Integer(paneDim.getDimensionId());
					// Dimensions are de-duplicated by the name that HspPlanning returns. The first
					// occurrence decides whether a dimension goes to the POV list (position 1) or
					// the page list, and it seeds a count of 1.
					if(!temp.contains(HspPlanning.getDimension(paneDim.getDimensionId()).getName()))
					{
						temp.add(HspPlanning.getDimension(paneDim.getDimensionId()).getName());
						if(paneDim.getPosition()==1)
						{
							panePOVDimTotalList.add(paneDim);
							povCountList.put(key, new Integer(1));
						}
						else
						{
							panePageDimTotalList.add(paneDim);
							pageCountList.put(key, new Integer(1));
						}
					}
					else
					{
						// Later occurrences increase the count only in the map chosen at first
						// sight. A dimension first seen as POV and later as page keeps only its
						// POV count.
						if(paneDim.getPosition()==1)
						{
							if(povCountList.containsKey(key))
							{
								paneCount = povCountList.get(key);
								paneCount += 1;
								povCountList.put(key,paneCount );
							}
						}
						else
						{
							if(pageCountList.containsKey(key))
							{
								paneCount = pageCountList.get(key);
								paneCount += 1;
								pageCountList.put(key,paneCount);
							}
						}
					}
				}
			}//end inner loop
			
		}//end outer loop
		int i;
		for( i=0;i<panePOVDimTotalList.size();i++)
		{
			paneDim = panePOVDimTotalList.get(i);
			key = new Integer(paneDim.getDimensionId());
			// Compares the unboxed count with the leaf count. With 3 leaf panes, a POV dimension
			// seen in 3 panes is kept, and one seen in 2 panes is dropped.
			if(povCountList.get(key)==leafPaneCount)
			{
				panePOVDimList.add(paneDim);
			}
			
		}
		
		for( i=0;i<panePageDimTotalList.size();i++)
		{
			paneDim = panePageDimTotalList.get(i);
			key = new Integer(paneDim.getDimensionId());
			if(pageCountList.get(key)==leafPaneCount)
			{
				panePageDimList.add(paneDim);
			}
			
		}
		setPanePageDimList(panePageDimList);
		setPanePOVDimList(panePOVDimList);
		
   }
   
   /**
    * Searches the unfiltered block order and returns the resource id of the first block flagged as
    * master, or -1 when no block is flagged.
    */
   public int getMasterFormId()
   {
	   Vector<HspCompositeBlock> blocks = getBlocks();
	    if (blocks != null)
	    {
	      for (HspCompositeBlock block : blocks)
	      {
	        if (block.isMasterForm())
	        {
	          return block.getResourceId();
	        }
	      }
	    }
	    return -1;
   }
}

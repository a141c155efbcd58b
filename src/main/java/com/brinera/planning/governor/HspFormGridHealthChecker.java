/*
 * Health-checks a planning form by asking the FM database for its empty grid, and builds child
 * checkers for the business rules the form can launch. Those rules come from two places:
 * rule-launching items in the form's context menus, and the form's own calcs. Rule sets are
 * flattened recursively into individual rules. Children found through menus are flagged true and
 * those from form calcs false, and a form rule already reached through a menu gets no second
 * checker. getCurrentPage separately turns MRU member pairs into a comma-separated list of page
 * members.
 */
package com.brinera.planning.governor;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMenuTree;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HspFormGridHealthChecker extends HspAbstractHealthchecker {

	/**
	 * Supplies the artifact id, name and type, and is the source of the calcs and context menus
	 * that become children.
	 */
	private final HspForm form;
	
	public HspFormGridHealthChecker(HspForm form, HyperionPlanningBean hyperionPlanningBean) {
		super(hyperionPlanningBean);
		this.form = form;
		
	}

	
	@Override
	public ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
		ArrayList<HspAbstractHealthchecker> dependentCheckers = new ArrayList<HspAbstractHealthchecker>();
		Vector<HspFormCalc> formCalcs = planning.getFormCalcs(form.getId());
		//Get the context menu calcs
	
	    //dont include the 
	    //    1) the context menu calcs which are also used on form
	    //    2) the form calcs which were included in menu
	    
	    
	    ArrayList<String> dependentArtifacts = new ArrayList<String>();
	    
	    // calc type 0 is a business rule (object type 115), 2 a rule set (object type 116)
	    Vector<HspFormCalc> menuFormCalcs = getMenuFormCalcs();
	    // The menu pass runs first so its rule names are recorded before the form-calc pass
	    // filters against them; reversing the loops would let a rule reached both ways produce two
	    // checkers.
	    for (HspFormCalc formCalc : menuFormCalcs) {
		    // Calc types other than 0 and 2 map to 0, but the next check skips them anyway.
		    int objType = formCalc.getCalcType() == 0
			    ? HspConstants.gObjType_CalcMgrRule
			    : (formCalc.getCalcType() == 2)
				    ? HspConstants.gObjType_CalcMgrRuleset
				    : 0;
		    if (formCalc.getCalcType() == 0
				    || formCalc.getCalcType() == 2) {
			    // A rule the current user cannot launch in the current application gets no
			    // checker, and neither do its children.
			    if (planning.isObjectLaunchable(formCalc.getCalcName(), objType, planning.getCurrentApplication(), null) == true) {
				    Vector<HspFormCalc> formcalcs = getDependentFormCalcs(formCalc);
				    for (HspFormCalc formCalc2 : formcalcs) {
					    dependentCheckers.add(new HspFormCalcHealthChecker(formCalc2, true, this.planning));
					    // Records the child's own name, once per child added.
					    dependentArtifacts.add(formCalc2.getCalcName());
					}
				}
			}
		}
	 
		// For example, if a menu produced rule R, a form calc for R adds nothing, while a form
		// rule S found in no menu gets a checker flagged false. Only names from the menu pass are
		// recorded, so repeats among form calcs are not filtered.
		for (HspFormCalc formCalc : formCalcs) {
			int objType = formCalc.getCalcType() == 0
				? HspConstants.gObjType_CalcMgrRule
		:(formCalc.getCalcType() == 2)
					? HspConstants.gObjType_CalcMgrRuleset
		:0;
			if (formCalc.getCalcType() == 0
				|| formCalc.getCalcType() == 2) {
				if (planning.isObjectLaunchable(formCalc.getCalcName(), objType, planning.getCurrentApplication(), null)==true) {
					Vector<HspFormCalc> formcalcs = getDependentFormCalcs(formCalc);
					for (HspFormCalc formCalc2 : formcalcs) {
						// Compares the child's name, so a rule already reached through a menu
						// is not added again here.
						if (dependentArtifacts.contains(formCalc2.getCalcName()) == false) {
							dependentCheckers.add(new HspFormCalcHealthChecker(formCalc2, false, this.planning));
						}
					}
				}
			}
		}
			
		return dependentCheckers;
	}

	@Override
	protected void executeHealthCheck(HspHealthCheckStatus healthCheckStatus)
			throws Exception {	
		// The check succeeds when the grid can be built; any exception leaves this method, and the
		// returned grid is not examined.
		final HspFMDB hspFMDB = planning.getHspJS().getFMDB(this.planning.getSessionId());
		HspFormGrid formGrid=null;		
		formGrid = hspFMDB.getEmptyFormGridIgnoreSupressMissingOptions(form.getName(),planning.getSessionId());
	}


	@Override
	protected int getArtifactId() {
		return form.getId();
	}


	@Override
	protected int getArtifactType() {
		return form.getObjectType();
	}

	@Override
	protected String getArtifactName() {
		return form.getName();
	}
   
    private Vector<HspFormCalc> getMenuFormCalcs() {
		Vector<HspFormCalc> calcs = new Vector<HspFormCalc>();
		//get the context menus from the form definition
		HspFormDef formDef = this.planning.getFormDef(form.getId());
		formDef.getContextMenus();
		Vector selectedMenus = formDef.getContextMenus();
		// A null or empty menu list yields an empty vector.
		if (selectedMenus != null && selectedMenus.size() > 0) {

			for (int i = 0; i < selectedMenus.size(); i++) {
				HspFormContextMenu formMenu = (HspFormContextMenu) selectedMenus.elementAt(i);
				if (formMenu != null) {
					HspMenu menu = planning.getMenu(formMenu.getMenuId());		
					if (menu != null) {
						HspMenuTree tree = new HspMenuTree(planning, menu.getId());
						HspMenuTree.MenuTraverser traverser = tree.menuTraverser();
						// Menus with no traverser or no items are skipped.
						if(traverser == null ||!traverser.hasNext())
							continue;
						HspMenuItem menuItem = null;
						while(traverser.hasNext()) {
							traverser.next();							
							menuItem = traverser.getMenuItem();
							// menu item type 3 launches a business rule
							if (menuItem.getMenuItemType() == 3 && menuItem.getBusinessRuleName() != null) {
								// The item's rule type becomes the calc type, so 0 or 2 decides
								// how getDependentFormCalcs expands it.
								calcs.add(createFormCalc(menuItem.getBusinessRuleName(), menuItem.getBusinessRuleType(), menuItem.getBusinessRuleHidePrompt()));								
							}							
						}
					}
				}
			}

		}
		return calcs;
	}
    
    /**
     * Hide-prompt is true for any positive flag, and the form id is set only when the form's id is
     * not -1.
     */
    private HspFormCalc createFormCalc(String bussRuleName, int bussRuleCalcType, int bussRuleHidePrompt){
    	HspFormCalc rule = new HspFormCalc();
		rule.setPlanType(form.planType);
		rule.setCalcName(bussRuleName);
	    rule.setCalcType(bussRuleCalcType);
		rule.setHidePrompt(bussRuleHidePrompt > 0);			  
		rule.setUseMru(true);
		if (this.form.getId() != -1)
			rule.setFormId(this.form.getId());
		return rule;
    }
    
    /**
     * Each MRU entry is an int pair of dimension id and member id, and a later pair for the same
     * dimension overwrites an earlier one. For example, pairs {5,10} and {7,20} with page
     * dimensions [5,7] give two names joined by a comma, and null comes back when no name is
     * found.
     */
    static String getCurrentPage(HspFormGrid formGrid, Vector MRUVector) {
    	// Build the page member list from the MRU members
    	Map<Integer, Integer> mruMap = new HashMap<Integer, Integer>();
		for (int v = 0; v < MRUVector.size(); v++) {
			int pair[] = (int[]) MRUVector.elementAt(v);
			if (pair != null)
				mruMap.put(pair[0], pair[1]);
		}
		StringBuffer sb = new StringBuffer(); 
		if (formGrid.getNumPageDims() > 0) {
			/*
			 * Get all the original member ids for the page dims, and search mruMap
			 * to see if MRU specified pagemember
			 */
			int[] pageDimIds = formGrid.getPageDimIds();
			if (pageDimIds != null) {
				int memberId = -1;
				String pageName = null;
				for (int p = 0; p < pageDimIds.length; p++) {
					final int dimId = pageDimIds[p];
					// Page dimensions without an MRU pair are skipped.
					Integer mruMember = mruMap.get(dimId);
					if (mruMember == null)
						continue;
					memberId = mruMember.intValue();
					pageName = formGrid.getPageMember(p, dimId, memberId);
					if (pageName != null) {
						if (sb.length()>0)
							sb.append(",");
						// A name is quoted only where HspUtils judges it necessary.
						sb.append(HspUtils.addQoutesIfNeeded(pageName));
					}
				}
			}
		}
		return sb!=null && sb.length()>0?sb.toString():null;
	}
    
    /**
     * A business rule is returned as a single item and a rule set is expanded; any other type, or
     * a name that resolves to no rule set, yields an empty vector.
     */
    private Vector<HspFormCalc> getDependentFormCalcs (HspFormCalc formCalc){
    	Vector<HspFormCalc> dependentFormCalcs = new Vector<HspFormCalc>();
		//if the calc type is Business rule add it to vector
		if (formCalc.getCalcType() == 0) {
		dependentFormCalcs.add (formCalc);	
	}
		//if the calc type is sequence
		else if (formCalc.getCalcType() == 2) {
			Object seq = this.planning.getSequence(formCalc.getCalcName());
			if (seq instanceof HspCalcMgrRuleSet) {				
				addDependentFormCalcs(seq, dependentFormCalcs);
		}
	}
		return dependentFormCalcs;
    }
    
         
    /**
     * Walks rule-set children depth first. Rule references become type-0 calcs, and nested
     * rule-set references are looked up by name and recursed into, so the output holds only rules,
     * in child order.
     */
    private void addDependentFormCalcs(Object bean, Vector<HspFormCalc> dependentFormCalcs) {
		HspCalcMgrRuleSet seq = null;
		if (bean instanceof HspCalcMgrRuleSet) {
			seq = (HspCalcMgrRuleSet) bean;
			Object[] children = seq.getChildrenArray();
			for (Object aChildren : children) {
				Object child = null;
				if (aChildren instanceof HspCalcMgrDBRuleReference) {
					HspCalcMgrDBRuleReference ref = (HspCalcMgrDBRuleReference) aChildren;
					HspFormCalc formCalc = new HspFormCalc();
					formCalc.setCalcName(ref.getName());
					formCalc.setCalcType(0);
					HspCube cube = null;
					// The plan type is resolved in the reference's launch application, which may
					// differ from the current one; an unknown plan type name gives -1.
					HspJS hspJS = HspRTPUtils.getLaunchAppHspJS(this.planning.getHspJS(), ref.getLaunchApplication(), this.planning.getCurrentApplication(), planning.getSessionId());
					cube = hspJS.getDEDB(planning.getSessionId()).getCubeByPlanTypeName(ref.getLaunchPlanType());
					formCalc.setPlanType(cube==null?-1:cube.getPlanType());
					dependentFormCalcs.add(formCalc);
				} else if (aChildren instanceof HspCalcMgrDBRuleSetReference) {
					HspCalcMgrDBRuleSetReference ref = (HspCalcMgrDBRuleSetReference) aChildren;
					child = planning.getSequence(ref.getName());
				}
				// child is set only for rule-set references; a rule reference has already been
				// added above.
				if (child != null)
					addDependentFormCalcs(child, dependentFormCalcs);
			}
		}
	}
}

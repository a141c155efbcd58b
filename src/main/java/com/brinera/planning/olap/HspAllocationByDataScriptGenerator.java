package com.brinera.planning.olap;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Allocation using a data object as influencing member(s).  There may be cross-dimensional
 * components, which are simplified.
 */
public class HspAllocationByDataScriptGenerator extends HspAllocationScriptGenerator {
	
	/**
	 * Contains all targeted members by dimension id. Null entries of
	 * the input cellCoords are not included.
	 */
	private final Map targetMemberByDimMap = new HashMap();
	
	/**
	 * Contains the source pattern members by dimension id. Null entries
	 * of the input pattern are not included.
	 */
	private final Map patternMemberByDimMap = new HashMap();
	
	/**
	 * Members to fix on for factoring. 
	 */
	private ArrayList factorFixMembers = new ArrayList();
	
	/**
	 * Dynamic members combined cross-dimensionally with the factor member.
	 */
	private ArrayList factorCrossDimMembers = new ArrayList();
	
	/**
	 * Members to fix on for assignment
	 */
	private ArrayList assignmentFixMembers = new ArrayList();
	
	/**
	 * Members that are used when generating the body calculation.
	 */
	private ArrayList sourceMembers = new ArrayList();
	
	/**
	 * The member that receives the allocated values.
	 */
	private HspMember assignmentMember = null;
	
	/**
	 * The member to apply ratios from.
	 */
	private HspMember factorMember = null;
	
	/**
	 * Identifies the number of cells for this value.  Computed as
	 * we construct allocation key components.
	 */
	private int cellCount = -1;
	
	/**
	 * Constructor which sets planType and multiCurrency.
	 * @param hspDEDB A reference to the Planning database
	 * @param planType The planning unit type ID
	 * @param multiCurrency True if multi-currency features are enabled
	 */
	public HspAllocationByDataScriptGenerator(HspDEDB hspDEDB, int planType
		, boolean multiCurrency)
	{
		super(hspDEDB, planType, multiCurrency);
	}
	
	/**
	 * Sets member coordinates for both targeted cell and source pattern.
	 * If the associated source pattern member is exactly the same as the
	 * targeted member, it won't be used.
	 */
	public void setCellCoords(List cellCoords, List patternPov) {
		// Each call replaces all earlier coordinates. Both maps are keyed by dimension id, so a
		// later member of the same dimension overwrites an earlier one.
		targetMemberByDimMap.clear();
		this.addMembersToMap(cellCoords, targetMemberByDimMap);
		
		patternMemberByDimMap.clear();
		this.addMembersToMap(patternPov, patternMemberByDimMap);
	}
	
	private void addMembersToMap(List members, Map map) {
		for(Iterator it=members.iterator(); it.hasNext();) {
			HspMember member = (HspMember) it.next();
			
			if (member!= null) {
				/**
				 * Only members specified will be stored; null entries
				 * are excluded.
				 */				
				Integer dimIdKey = new Integer(member.getDimId());
				map.put(dimIdKey, member);
			}
		}
	}
	
	@Override
	public void generateScript(
		PrintWriter out
		,double targetValue
		,boolean aggregate
	){
		// All lists are derived from the coordinates and cleared here, so repeated calls produce
		// the same script.
		rebuildAllocationStructures();
		
		out.println("SET CREATENONMISSINGBLK ON;");
		
		/**
		 * Outputs the script that is used for allocation.
		 */
		out.println("SET AGGMISSG ON;");
		out.println("var factor;");
		out.println("var overrideValue;");
		
		
		generateSourceAggregation(out);
		
			// First block: compute the ratio per cell. If the factor cell is 0 or missing, fall
			// back to an even split over the target cells. Example: target 1200 over 12 cells
			// gives an override of 100 each.
			out.print("FIX (");
			for (
				Iterator it = factorFixMembers.iterator()
				;it.hasNext();
			){
				printMember(out, (HspMember)it.next(), it.hasNext());
			}
			out.println(")");
					
			printMember(out, factorMember);
			out.println(" (");
			out.print("    IF (");
			printFactorMemberWithCrossDims(out);
			out.print(" == 0 OR ");
			printFactorMemberWithCrossDims(out);
			out.println(" == #MISSING)");
			out.println("        factor = #MISSING;");
			out.print  ("        overrideValue = ");
			this.printValue(out, targetValue);
			out.print  (" / ");
			out.print(getCellCount());
			out.println(";");
			out.println("    ELSE");
			out.print  ("        factor = ");
			this.printValue(out, targetValue);
			out.print  (" / ");
			printFactorMemberWithCrossDims(out);
			out.println(";");
			out.println("        overrideValue = #MISSING;");
			out.println("    ENDIF");
			out.println(")");
			
			out.println("ENDFIX");
			out.println();
			out.print("FIX (");
			for(
				Iterator it=assignmentFixMembers.iterator()
				;it.hasNext();
			){	
				printMember(out, (HspMember) it.next(), it.hasNext());
			}
			out.println(")");
			// Second block: assign the source reference times the factor, or the even-split
			// override when no factor was computed.
			printMember(out, assignmentMember);
			out.println(" (");
			out.println("    IF (overrideValue == #MISSING)");
			out.print  ("        ");
			printMember(out, assignmentMember);
			out.print  (" = ");
			{
				// Source members are joined with "->" into one cross-dimensional reference.
				for(Iterator it=sourceMembers.iterator(); it.hasNext();){
					printMember(out, (HspMember) it.next());
					if(it.hasNext()) out.print("->");
				}
			}
			out.println(" * factor;");
			out.println("    ELSE");
			out.print  ("        ");
			printMember(out, assignmentMember);
			out.println(" = overrideValue;");
			out.println("    ENDIF");
			out.println(")");
			out.println("ENDFIX");
			
		if(aggregate) generateTargetAggregation(out);
	}

	/**
	 * Outputs the member of factor member plus the one from
	 * the cross dims.
	 */
	private void printFactorMemberWithCrossDims(PrintWriter out){
		printMember(out, factorMember);
		for(Iterator it=factorCrossDimMembers.iterator(); it.hasNext();){
			out.print("->");
			printMember(out, (HspMember)it.next());
		}
	}
	
	/**
	 * Gets the number of cells that a target value implies for allocation.
	 * A single cell is implied when no target member has descendants.
	 */
	private int getCellCount(){
		// A negative count means no target member had descendants, which implies a single cell.
		return cellCount < 0 ? 1 : cellCount;
	}
	
	protected void rebuildAllocationStructures() {
		super.clearAllocationStructures();
		factorFixMembers.clear();
		factorCrossDimMembers.clear();
		assignmentFixMembers.clear();
		sourceMembers.clear();
		cellCount = -1;
		assignmentMember = null;
		factorMember = null;
		int planType = getPlanType();

		boolean assignmentMemberHasOverride = false;
		Iterator it = targetMemberByDimMap.entrySet().iterator();		
		while(it.hasNext()) {
			
			Map.Entry entry = (Map.Entry) it.next();
			HspMember targetMember = (HspMember) entry.getValue();
			HspMember patternMember = (HspMember) patternMemberByDimMap.get(entry.getKey());	
					
			/**
			 * If the patternMember is exactly the same member as the targeted
			 * member, then the patternMember is set to null and a simple fix
			 * is used instead.
			 */
			if(patternMember != null) {
				// A pattern member identical to its target adds nothing, so it is handled like a
				// plain fix.
				if(patternMember.getId() == targetMember.getId()) {
					patternMember = null;
				}
			}
			
			// Parent targets cannot carry a distinct pattern member; only level-zero targets may.
			if(targetMember.hasChildren(planType)){
				if(patternMember != null){
					Properties p = new Properties();
					p.setProperty("SELECTED_MEMBER", targetMember.getMemberName());
					p.setProperty("RELATIVE_MEMBER"
						,patternMember.getMemberName());
					throw new HspRuntimeException("MSG_MASS_ALLOC_RELATIVE_MUST_BE_LEV_ZERO", p);
				}

				List members = targetMember.getLevelZeroDescendants(planType);
				// The cell count is the product of the level-zero descendant counts over all
				// parent targets. Example: 3 and 4 descendants give 12 cells.
				cellCount = cellCount < 0 
					?members.size() 
					:cellCount * members.size();

				assignmentFixMembers.addAll(members);
				addFactorPov(targetMember);
				aggBodyMembers.add(targetMember);
				
			} else {
			
				/**
				 * Add names to source fixes only if there is a patternMember,
				 * otherwise it's simple fix and the source fix will be the
				 * same as the element for which the calculation is executed.
				 */					
				if(patternMember != null) {
					sourceMembers.add(patternMember);
				}
				// The first level-zero target becomes the assignment member. A later target that
				// has a pattern member takes over if the current one has none, and the displaced
				// member moves into the fix lists.
				if(assignmentMember == null){
					assignmentMember = targetMember;
					factorMember = patternMember != null 
						?patternMember 
						:assignmentMember;
					assignmentMemberHasOverride = patternMember != null;
					
				} else if(!assignmentMemberHasOverride && patternMember != null) {
					
					addFactorPov(factorMember);
					assignmentFixMembers.add(assignmentMember);
					assignmentMember = targetMember;
					factorMember = patternMember;
					assignmentMemberHasOverride = true;
					
				} else {
					addFactorPov(patternMember != null 
						? patternMember 
						: targetMember);
					assignmentFixMembers.add(targetMember);
					
				}
				aggSourceFixMembers.add(patternMember == null 
					? targetMember 
					: patternMember);
				aggTargetFixMembers.add(targetMember);
			}
		}
		
		
		// A script needs a level-zero member to assign to, so an all-parent target is rejected.
		if(assignmentMember==null){
			throw new RuntimeException("At least one target member must be level zero.");
		}
		
		if(!assignmentMemberHasOverride){
			// Without a pattern member, the assignment member is its own source and goes first in
			// the cross reference.
			sourceMembers.add(0, assignmentMember);
		}

		// In multi-currency mode every fix, including both aggregations, is limited to the input
		// value member.
		if(isMultiCurrency()){
			assignmentFixMembers.add(MEMBER_INPUT_VALUE);
			addFactorPov(MEMBER_INPUT_VALUE);
			aggSourceFixMembers.add(MEMBER_INPUT_VALUE);
			aggTargetFixMembers.add(MEMBER_INPUT_VALUE);
		}
	}
	
	/**
	 * Adds both dynamic and non-dynamic members to factorFixMembers with cross dimensional
	 * dynamic member handling: adds a non-dynamic descendant to factorFixMembers and the
	 * dynamic itself to factorCrossDimMembers.
	 */
	private void addFactorPov(HspMember member){
		// A dynamic member is fixed through its first non-dynamic descendant and stays in the
		// factor expression as a cross-dimensional part. The method fails if no such descendant
		// exists.
		if(isDynamic(member)){
			Vector descendants = member.getDescendants(false, false);
			HspMember fixMember = null;
			for(int i=0; i<descendants.size(); ++i){
				HspMember tempMember = (HspMember)descendants.get(i);
				if(tempMember != null && !isDynamic(tempMember)) {
					fixMember = tempMember;
					break;
				}
			}
			
			if(fixMember == null){
				throw new HspRuntimeException("MSG_MASS_ALLOC_DYNAMIC_NEED_NON_DYNAMIC_DESC");
			}
			
			
			factorFixMembers.add(fixMember);
			factorCrossDimMembers.add(member);
		} else {
			factorFixMembers.add(member);
		}
	}
}

/*
 * Generates a calc script that spreads a target value over the level-zero cells under the chosen
 * cell coordinates, weighting each cell by a spread pattern. rebuildAllocationStructures sorts the
 * coordinates into fixed POV members and multi-member lists, then builds the cross product of
 * those lists as tuples. It pairs each tuple with the next pattern token and groups the tuples by
 * weight. generateScript calls the rebuild itself, so each run starts clean, then emits an outer
 * FIX on the POV members and one nested FIX with an assignment per merged tuple block.
 * setCellCoords and setSpreadPattern should be set before generateScript.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspFormFromDataUtils;
import com.brinera.planning.HspIntDoubleKey;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.utils.CrossProductIterator;
import com.brinera.planning.utils.HspSpreadPatternParser;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HspAllocationByPatternScriptGenerator extends HspAllocationScriptGenerator {
	/**
	 * Fallback pattern with text "1", installed by setSpreadPattern whenever null is passed.
	 */
	private static final HspSpreadPattern PATTERN_EVEN_SPLIT;
	
	static {
		PATTERN_EVEN_SPLIT = new HspSpreadPattern();
		PATTERN_EVEN_SPLIT.setName("EvenSplit");
		PATTERN_EVEN_SPLIT.setId(-1);
		PATTERN_EVEN_SPLIT.setPattern("1");
	}
	
	private ArrayList povMemberNames = new ArrayList();
	private HspSpreadPattern spreadPattern;
	private double totalWeight; 
	/**
	 * Keys are HspIntDoubleKey(token type, value); each value is the list of String[] tuples
	 * sharing that weight.
	 */
	private final Map tuplesByWeightMap = new HashMap();
	/**
	 * Holds a copy: setCellCoords replaces the contents, and a null argument leaves the list
	 * empty.
	 */
	private final List cellCoords = new ArrayList();
	
	/**
	 * Constructor which sets planType and multiCurrency.
	 * @param hspDEDB A reference to the Planning database
	 * @param planType The planning unit type ID
	 * @param multiCurrency True if multi-currency features are enabled
	 */
	public HspAllocationByPatternScriptGenerator(HspDEDB hspDEDB, int planType
		, boolean multiCurrency)
	{
		this(hspDEDB, planType, multiCurrency, null);
	}
	
	public HspAllocationByPatternScriptGenerator(HspDEDB hspDEDB, int planType
		, boolean multiCurrency, HspSpreadPattern spreadPattern)
	{
		super(hspDEDB, planType, multiCurrency);
		this.setSpreadPattern(spreadPattern);
	}
	
	public void setSpreadPattern(HspSpreadPattern spreadPattern){
		this.spreadPattern = spreadPattern != null 
			? spreadPattern
			: PATTERN_EVEN_SPLIT;
	}
	
	public void setCellCoords(List cellCoords){
		this.cellCoords.clear();
		if(cellCoords != null){
			this.cellCoords.addAll(cellCoords);
		}
	}
	
	@Override
	public void generateScript(
		PrintWriter out
		,double targetValue
		,boolean aggregate
	){
		String assignmentMemberName = null;
		rebuildAllocationStructures();
		// The last POV name, in cellCoords order, becomes the assignment target and leaves the FIX
		// list; with no leaf or single-descendant coordinate the script cannot be built.
		if(povMemberNames.size() > 0)
			assignmentMemberName = (String)povMemberNames.remove(povMemberNames.size() - 1);	
		else {
			throw new RuntimeException("At least one member must be level 0.");
		}
		
		out.println("SET CREATENONMISSINGBLK ON;");
		out.println("SET AGGMISSG ON;");
		
		// Added only after the assignment target is taken, so the input value member is never the
		// assignment target.
		if(isMultiCurrency()){
			povMemberNames.add(getName(MEMBER_INPUT_VALUE));
		}
		if(povMemberNames.size()>0){
			out.print("FIX (");
			for(
				Iterator it=povMemberNames.iterator()
				;it.hasNext();
			){
				printMember(out, (String)it.next(), it.hasNext());
			}
			out.println(")");
		}
		
		double value;
		
		for(
			Iterator it=tuplesByWeightMap.entrySet().iterator()
			; it.hasNext();
		){
			Map.Entry entry = (Map.Entry)it.next();
			HspIntDoubleKey weightKey = (HspIntDoubleKey)entry.getKey();
			int weightType = weightKey.getInt();
			double weightValue = weightKey.getDouble();
			
			value = Double.NaN;
			// Example: target 900 with relative weights 1 and 2 gives totalWeight 3, so tuples
			// weighted 2 get 900*2/3 = 600. Any other token type leaves value as NaN.
			if(weightType == -2){ // relative weight
				value = targetValue * (weightValue/totalWeight);
			} else if(weightType == -100){ // full target value
				value = targetValue;
			} else if(weightType == -101){ // cell left untouched
				continue;
			}
			
			List tuples = (List)entry.getValue();
			if(tuples.size() > 0){
				// Tuples are merged into String[][] blocks, and each block is printed as one FIX.
				List mergedTuples = HspFormFromDataUtils.mergeLines(tuples, String.class);				
				for(Iterator mergedTuplesIt=mergedTuples.iterator(); mergedTuplesIt.hasNext();){
					String[][] symetricTuples = (String[][])mergedTuplesIt.next();
					
					out.print("FIX (");
					printTuples(out, symetricTuples);
					out.println(")");
					out.print("    ");
					printMember(out, assignmentMemberName);
					out.print(" = ");
					printValue(out, value);
					out.println(";");
					out.println("ENDFIX");
				}
			}			
		}
		
		if(povMemberNames.size()>0){
			out.println("ENDFIX");
		}
		
		if(aggregate){
			generateTargetAggregation(out);
		}

	}
	
	/**
	 * Clears every structure first so repeated generateScript calls do not accumulate members or
	 * weights.
	 */
	private void rebuildAllocationStructures() {
		super.clearAllocationStructures();
		povMemberNames.clear();
		tuplesByWeightMap.clear();
		totalWeight = 0;
		int planType = getPlanType();
		
		ArrayList memberLists = new ArrayList();

		for(Iterator it=cellCoords.iterator(); it.hasNext();){
			HspMember member = (HspMember)it.next();
			// A parent with one level-zero descendant is pinned in the POV. A parent with several
			// adds a list to the cross product. Either way it is recorded as an aggregation body
			// member.
			if(member.hasChildren(planType)){
				List memberList = member.getLevelZeroDescendants(planType);
				if(memberList.size()==1){
					povMemberNames.add(
						getName(memberList.get(0)));
				} else if(memberList.size() > 1){
					memberLists.add(getNames(memberList));
				}
				aggBodyMembers.add(member);
			} else {
				povMemberNames.add(getName(member));
				aggSourceFixMembers.add(member);
				aggTargetFixMembers.add(member);
			}
		}
		
		// now for the weights iterators.
		List[] memberListArray = (List[]) memberLists
			.toArray(new List[memberLists.size()]);
		
		List tuples = new ArrayList();
		for(
			CrossProductIterator cpi = new CrossProductIterator(memberListArray)
			;cpi.hasNext();
		){
			List list = (List)cpi.next();
			String[] tuple = (String[])
				list.toArray(new String[list.size()]);
			tuples.add(tuple);
		}
		
		
		HspSpreadPatternParser parser = new HspSpreadPatternParser(
			spreadPattern, tuples.size());
		
		for(
			Iterator tupleIt = tuples.iterator()
			;tupleIt.hasNext();
		){
			// The parser advances once per tuple in iteration order, so the i-th tuple takes the
			// i-th pattern token.
			parser.next();
			HspIntDoubleKey weightKey = new HspIntDoubleKey(
				parser.ttype, parser.nval);
			String[] tuple = (String[])tupleIt.next();
			
			List tuplesByWeight = (List)tuplesByWeightMap.get(weightKey);
			if(tuplesByWeight == null){
				tuplesByWeight = new ArrayList();
				tuplesByWeightMap.put(weightKey, tuplesByWeight);
			}
			tuplesByWeight.add(tuple);
			
			// Only relative-weight tokens add to the divisor; full-value and untouched tokens do
			// not.
			if(parser.ttype == -2) 
				totalWeight += parser.nval;
		}		

		// Prevents division by zero when no tuple has a relative weight, for example when every
		// token is -100.
		if(totalWeight == 0) totalWeight = 1;
		
		// Add the input value aggregation members:
		if(isMultiCurrency()){
			aggSourceFixMembers.add(MEMBER_INPUT_VALUE);
			aggTargetFixMembers.add(MEMBER_INPUT_VALUE);
		}
	}

	/**
	 * HspMember values map to their Essbase name, any other object to toString(), and null stays
	 * null.
	 */
	private String getName(Object o){
		if(o == null) return null;
		if(o instanceof HspMember){
			return ((HspMember)o).getEssName();
		} else {
			return o.toString();
		}
	}
	
	private List getNames(List members){
		List names = new ArrayList(members.size());
		for(Iterator it=members.iterator(); it.hasNext();){
			names.add(getName(it.next()));
		}
		return names;
	}		
}

package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspMemberCalcOrderComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class which provides the base functionality of an allocation script generator
 */
public abstract class HspAllocationScriptGenerator {
    private int planType;
    private boolean multiCurrency;
    /**
     * Shared by every generator instance; it is a mutable object, so changing its fields affects
     * all of them.
     */
    protected static final HspMember MEMBER_INPUT_VALUE;
    static {
        MEMBER_INPUT_VALUE = new HspMember();
        MEMBER_INPUT_VALUE.setDimId(HspConstants.kDimensionRates);
        MEMBER_INPUT_VALUE.setObjectId(40000);
        MEMBER_INPUT_VALUE.setObjectName("HSP_InputValue");
    }

    protected final HspDEDB hspDEDB;
    /** Members whose children are being aggregated from the source: aggregation for these members will be done using a FIX */
    protected final ArrayList aggSourceFixMembers = new ArrayList();
    /** Members whose children are being aggregated to the target: aggregation for these members will be done using a FIX */
    protected final ArrayList aggTargetFixMembers = new ArrayList();
    /** Aggregation "body" members: the aggregation for these members will be done within a FIX statement */
    protected final ArrayList aggBodyMembers = new ArrayList();

    public HspAllocationScriptGenerator(HspDEDB hspDEDB, int planType, boolean multiCurrency) {
        this.hspDEDB = hspDEDB;
        this.planType = planType;
        this.multiCurrency = multiCurrency;
    }

    /* Method to generate the calc script. */
    public abstract void generateScript(PrintWriter script, double precision, boolean preview);

    /**
     * Get the plantype
     * @return the plantype
     */
    public int getPlanType() {
        return planType;
    }

    /**
     * Sets the plantype
     * @param planType
     */
    public void setPlanType(int planType) {
        this.planType = planType;
    }
    /**
     * Check if its multicurrency application
     * @return true if its muticurrency application
     */
    public boolean isMultiCurrency() {
        return multiCurrency;
    }
    /**
     * Set the multicurrency flag
     * @param multiCurrency
     */
    public void setMultiCurrency(boolean multiCurrency) {
        this.multiCurrency = multiCurrency;
    }

    /** Prints the given value to the given print writer. */
    protected void printValue(PrintWriter script, double value) {
        // NaN is the only value that becomes #MISSING. Other values use the standard double text,
        // so ten million prints as 1.0E7.
        if (Double.isNaN(value)) {
            script.print("#MISSING");
        } else {
            script.print(value);
        }
    }

    /**
     * Prints the given array of tuples to the given print writer.
     * The tuples will be printed as a comma-separated list.
     */
    protected void printTuples(PrintWriter script, String[][] tuples) {
        // Tuples are flattened into one list with no grouping. For example, {{"a","b"},{"c"}}
        // prints "a", "b", "c", and an empty array prints nothing.
        for (int tuplesIdx = 0; tuplesIdx < tuples.length; tuplesIdx++) {
            printTuple(script, tuples[tuplesIdx]);
            if (tuplesIdx + 1 < tuples.length) {
                script.print(", ");
            }
        }
    }

    /**
     * Prints the given array of members to the given print writer.
     * The members will be printed as a comma-separated list.
     */
    protected void printTuple(PrintWriter script, String[] tuple) {
        for (int tupleIdx = 0; tupleIdx < tuple.length; tupleIdx++) {
            printMember(script, tuple[tupleIdx]);
            if (tupleIdx + 1 < tuple.length) {
                script.print(", ");
            }
        }
    }

    /** Prints the given member name (surrounded by double quotes) to the given print writer. */
    protected void printMember(PrintWriter script, String memberName) {
        printMember(script, memberName, false);
    }

    protected void printMember(PrintWriter script, HspMember member) {
        // Rejects a null member before its name is read.
        HspUtils.verifyArgumentNotNull(member, "Member");
        printMember(script, member.getEssName());
    }

    /**
     * Prints the given member name (surrounded by double quotes, with optional trailing comma)
     * to the given print writer.
     */
    protected void printMember(PrintWriter script, String memberName, boolean trailingComma) {
        script.print("\"");
        script.print(memberName);
        script.print("\"");
        if (trailingComma) {
            script.print(",");
        }
    }

   /**
    * Prints the given member name (surrounded by double quotes, with optional trailing comma)
    * to the given print writer.
    */
   protected void printMember(PrintWriter script, HspMember mbr, boolean trailingComma) {
       printMember(script, mbr.getEssName(), trailingComma);
   }

   /**
    * Generates aggregation of the source using a fix
    * statement.
    */
   protected void generateSourceAggregation(PrintWriter script) {
       generateAggregation(script, aggSourceFixMembers, aggBodyMembers);
   }

   /**
    * Generates aggregation to the target using a fix
    * statement.
    */
   protected void generateTargetAggregation(PrintWriter script) {
       generateAggregation(script, aggTargetFixMembers, aggBodyMembers);
   }

   /**
    * Generates aggregation from the source or to the target using a fix
    * statement.
    */
   protected void generateAggregation(PrintWriter script, List aggFixMembers, List aggBodyMembers) {
       // Fix members come first and body members follow, so the dynamic check and the clearing FIX
       // cover both lists.
       final List allAggMembers = new ArrayList();
       allAggMembers.addAll(aggFixMembers);
       allAggMembers.addAll(aggBodyMembers);

       // If any member is dynamic, the whole clearing block is skipped.
       boolean dynamic = false;
       for (Iterator aggFixMembersIter = allAggMembers.iterator(); aggFixMembersIter.hasNext();) {
           HspMember mbr = (HspMember) aggFixMembersIter.next();
           dynamic |= isDynamic(mbr);
       }

       // If no member is dynamic, clear the last member within a FIX
       // on the other members.
       if (!dynamic && allAggMembers.size() >= 2) {
           // The last member is used as the assignment member
           final HspMember assignmentMember = (HspMember) allAggMembers.remove(allAggMembers.size() - 1);
           // allAggMembers is a local copy, so removing the assignment member leaves the instance
           // lists intact. For example, fix [A] and body [B, C] give FIX ("A","B") "C" = #MISSING;
           // ENDFIX.
           script.print("FIX (");
           for (Iterator aggFixMembersIter = allAggMembers.iterator(); aggFixMembersIter.hasNext();) {
               HspMember mbr = (HspMember) aggFixMembersIter.next();
               // Passing hasNext as trailingComma puts commas only between members.
               printMember(script, mbr, aggFixMembersIter.hasNext());
           }
           script.println(")");
           script.print("    ");
           printMember(script, assignmentMember);
           script.println(" = #MISSING;");
           script.println("ENDFIX");
       }

       // The aggregation FIX is always emitted, whether or not the clearing block ran.
       script.print("FIX (");
       for (Iterator aggFixMembersIter = aggFixMembers.iterator(); aggFixMembersIter.hasNext();) {
           HspMember mbr = (HspMember) aggFixMembersIter.next();
           printMember(script, mbr, aggFixMembersIter.hasNext());
       }
       script.println(")");

       // Sort aggBodyMembers by calc order (use a copy to preserve the original order)
       final List sortedAggBodyMembers = new ArrayList(aggBodyMembers);
       // The order depends on hspDEDB and the current planType, so calling setPlanType changes the
       // order of later scripts.
       Collections.sort(sortedAggBodyMembers, new HspMemberCalcOrderComparator(hspDEDB, planType));

       for (Iterator aggBodyMembersIter = sortedAggBodyMembers.iterator(); aggBodyMembersIter.hasNext();) {
           final HspMember bodyMember = (HspMember) aggBodyMembersIter.next();
           // Dynamic members use @DESCENDANTS, which leaves out the member itself. Stored members
           // use @IDESCENDANTS, which includes it.
           if (isDynamic(bodyMember)) {
               script.print("    @DESCENDANTS(");
           } else {
               script.print("    @IDESCENDANTS(");
           }
           printMember(script, bodyMember);
           script.println(");");
       }
       script.println("ENDFIX");
   }

    /**
    * Determines whether the given member has a dynamic data storage
    */
   protected boolean isDynamic(HspMember member) {
       // Only data storage values 5 and 4 count as dynamic. This decides both whether the clearing
       // block runs and which descendant function is used.
       return member.getDataStorage() == HspConstants.kDataStorageDynamic || member.getDataStorage() == HspConstants.kDataStorageDynCalcStore;
   }

   /** Removes all saved information from aggregation methods. */
   protected void clearAllocationStructures() {
       // The lists are final and only ever added to elsewhere, so they must be cleared between
       // scripts or members carry over.
       aggSourceFixMembers.clear();
       aggTargetFixMembers.clear();
       aggBodyMembers.clear();
   }

}

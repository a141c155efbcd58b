/*
 * Orders HspUser objects by a field chosen with sortField: 0 for name, 3 for the display name
 * fetched from the HyperionPlanningBean, 1 for role label and 2 for sid; any other value makes
 * every non-null pair equal. Null users, and a null value on the first user, sort after non-null
 * ones. The Object overload casts both arguments and negates the result when reverseSort is set.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspUser;

/**
 * Compare method for Sorting Users of type HSpUser
 */
public class HspUserComparator implements HspComparator
{

    /**
     * Used only by sort fields 3 and 1, for display names and message labels.
     */
    HyperionPlanningBean HspPlanning;

    /**
     * Leaves sortField at 0 and reverseSort false from the field initializers, so users sort by
     * name in ascending order.
     */
    public HspUserComparator(HyperionPlanningBean aBean)
    {
        HspPlanning = aBean;
    }

    public HspUserComparator(HyperionPlanningBean aBean, int sortField)
    {
        HspPlanning = aBean;
        this.sortField = sortField;
        reverseSort = false;
    }

    public HspUserComparator(HyperionPlanningBean aBean, int sortField, boolean reverse)
    {
        HspPlanning = aBean;
        this.sortField = sortField;
        reverseSort = reverse;
    }

    /**
     * Fields 0, 3 and 2 compare case-insensitively by lowercasing both values first. A null user1
     * returns 1 before user2 is checked, so two nulls compare as 1, not 0. Example with field 0:
     * "alice" and "Bob" become "alice" and "bob", giving a negative result, so alice sorts first.
     */
    public int compare(HspUser user1, HspUser user2)
    {
        if (user1==null)
        {
            return 1;
        }
        else if (user2==null)
        {
            return -1;
        }
        else
        {
            if (sortField == 0)
            {
                String name1 = user1.getName();
                if (name1 == null)  return 1;
                name1 = name1.toLowerCase();
                
                String name2 = user2.getName();
                if (name2 == null)  return -1;
                name2 = name2.toLowerCase();

                return name1.compareTo(name2);
             }
            else if (sortField == 3)
            {
                String name1 = HspPlanning.getUserDisplayName(user1.getId());
                if (name1 == null) return 1;
                name1 = name1.toLowerCase();
                
                String name2 = HspPlanning.getUserDisplayName(user2.getId());
                if (name2 == null) return -1;
                name2 = name2.toLowerCase();

                return name1.compareTo(name2);
           
            }
            
            else if (sortField == 1)
            {
                // Role 0 maps to the application owner or administrator label depending on
                // isApplicationOwner, role 2 to the interactive user label, and any other role to
                // the planner label. The labels are then compared without lowercasing, so the
                // order follows the exact label text.
                HspBaseMsgs HspMsgs = HspPlanning.getHspMsgs();
           
                String name1 = null;
                if (user1.getUserRole() == 0)
                {
                    if(user1.isApplicationOwner())
                    name1 = HspMsgs.LABEL_APPLICATION_OWNER;
                    else
                   name1 = HspMsgs.LABEL_ADMINISTRATOR;
                }
                else if (user1.getUserRole() == 2){
                    name1 = HspMsgs.LABEL_INTERACTIVE_USER;
                }
                else
                    name1 = HspMsgs.LABEL_PLANNER;

                String name2 = null;
                if (user2.getUserRole() == 0)
                {
                    if(user2.isApplicationOwner())
                        name2 = HspMsgs.LABEL_APPLICATION_OWNER;
                        else
                          name2 = HspMsgs.LABEL_ADMINISTRATOR;
                
                }
                 else if (user2.getUserRole() == 2){
                    name2 = HspMsgs.LABEL_INTERACTIVE_USER;
                } else {
                    name2 = HspMsgs.LABEL_PLANNER;
                }

                return name1.compareTo(name2);
       
            }
            
            else if (sortField == 2){
                String name1 = user1.getSid();
                if (name1 == null) return 1;
                name1 = name1.toLowerCase();
                
                String name2 = user2.getSid();
                if (name2 == null) return -1;
                name2 = name2.toLowerCase();
           
                return name1.compareTo(name2);
         
            }
            
        // Reached for any sortField other than 0 to 3, so every non-null pair counts as equal.
        return 0;

          
            
        }
    }

   
    
    
    
    /**
     * Compare method compares two Objects;
     * @param o1 the first Object to compare
     * @param o2 the second Object to compare
     * @return the usual return value compare contract
     */
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be HspUser or null, or the cast throws ClassCastException. With
        // reverseSort the whole result is negated, so null users then sort first.
        int i = compare((HspUser)o1, (HspUser)o2);
        if (reverseSort)  return -i;
        return i;
    }

    /**
     * Field initializers run before any constructor body, so the values the constructors assign
     * take effect.
     */
    private boolean reverseSort = false;
    private int sortField = 0;

}

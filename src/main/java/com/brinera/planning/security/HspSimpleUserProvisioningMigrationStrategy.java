/*
 * Produces candidate CSS group names for a planning group during migration, changing the candidate
 * each time the caller reports a name clash. setPlanningGroupName must be called first to pick the
 * initial name, getCSSGroupName reads the current candidate, and collisionOccurred applies the
 * pre- or post-prefix policy and, for policy 1 or 2, moves to the next candidate. Example with
 * prefix "P_" and group "Sales": "Sales", then "P_Sales", then "P_Sales_1", "P_Sales_2".
 */
package com.brinera.planning.security;

public class HspSimpleUserProvisioningMigrationStrategy implements
    HspUserProvisioningMigrationStrategy
{
  private final String prefix;
  private final boolean alwaysUsePrefix;
  private final int prePrefixCollisionStrategy;
  private final int postPrefixCollisionStrategy;
  
  private String groupName;
  private String nextName;
  private boolean prefixUsed;
  /**
   * The counter is not reset by setPlanningGroupName, so numbering continues from its last value
   * across groups.
   */
  private int suffix = 0;
  
  public HspSimpleUserProvisioningMigrationStrategy(String prefix, boolean alwaysUsePrefix, int prePrefixCollisionStrategy, int postPrefixCollisionStrategy)
  {
    this.prefix = prefix;
    this.alwaysUsePrefix = alwaysUsePrefix;
    this.prePrefixCollisionStrategy = prePrefixCollisionStrategy;
    this.postPrefixCollisionStrategy = postPrefixCollisionStrategy;
  }	

  @Override
  public void setPlanningGroupName(String groupName)
  {
    this.groupName = groupName;
    // A null prefix disables the always-prefix option, so the bare name is tried first.
    if(alwaysUsePrefix && prefix != null)
    {
      this.nextName = prefix+groupName;
      prefixUsed = true;
    }
    else
    {
      this.nextName = groupName;
      prefixUsed = false;
    }
  }

  @Override
  public String getCSSGroupName()
  {
    return nextName;
  }

  @Override
  public int collisionOccurred()
  {
	// Which policy applies depends on whether the current candidate already carries the prefix.
	int policy = (prefixUsed) ? postPrefixCollisionStrategy : prePrefixCollisionStrategy;
	
    // Any other policy value leaves the candidate unchanged and is only returned for the caller to
    // act on.
    if(policy == 1 || policy == 2)
    {    
      if(prefixUsed)
      {
    	this.nextName = prefix+groupName+"_"+(++suffix);
      }
      else
      {
        this.nextName = prefix+groupName;
        prefixUsed = true;
      }
    }
    return policy;
  }	
}

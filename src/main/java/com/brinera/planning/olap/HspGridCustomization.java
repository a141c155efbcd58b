/*
 * Holds the parameters of one grid edit. Depending on the constructor, these are an action code
 * with a dimension and old member id plus replacement cells, an alternate cell, a string, or a raw
 * vector.
 */
package com.brinera.planning.olap;

import java.util.Vector;

// Encapsulates information that can be used to reformat an existing grid.

public class HspGridCustomization
{
    public HspGridCustomization(int action, int dim, int mbr1, HspFormCell mbr2)
    {

     actionType = action;
     dimId = dim;
     oldMbrId = mbr1;

     vectorData = new Vector();

     vectorData.add(mbr2);

    }

     /**
      * Unlike the single-cell constructor, this leaves `vectorData` null when `newMembers` is null
      * or empty.
      */
     public HspGridCustomization(int action, int dim, int mbr1, Vector newMembers )
     {
      actionType = action;
      dimId = dim;
      oldMbrId = mbr1;
      if((newMembers != null)&&(newMembers.size()>0))
      {
        vectorData = newMembers;
      }
     }

    public HspGridCustomization(int action, int dim, int mbr1, Vector newMembers, HspFormCell ifS )
    {
     actionType = action;
     dimId = dim;
     oldMbrId = mbr1;
     if((newMembers != null)&&(newMembers.size()>0))
     {
      vectorData = newMembers;
     }

     // The alternate vector is created only for a non-null cell; otherwise it stays null.
     if (ifS != null)
     {
      vectorAlternateData = new Vector();
      vectorAlternateData.add(ifS);
     }
    }

    public HspGridCustomization(int action, String d)
    {
     actionType = action;
     stringData = d;
    }

     /**
      * The vector is stored as given, with no null or empty check.
      */
     public HspGridCustomization(int action,Vector data )
     {
      actionType = action;
      vectorData = data;
     }


    public HspFormGrid reformatGrid(HspFormGrid startGrid)
    {
       return startGrid;
    }

    //Member Variables
    private int actionType;
    private int dimId;
    private int oldMbrId;
    private Vector vectorData;
    private Vector vectorAlternateData;
    private String stringData;
}

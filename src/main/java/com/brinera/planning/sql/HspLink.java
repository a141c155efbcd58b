package com.brinera.planning.sql;

public class HspLink extends ReadOnlyCachedObject {

    /**
     * Returns the integer id that maps to a row uniquely.
     */
    public int getIdForCache() {
        // The cache id, getSignificantVal and linkId are all the same value.
        return linkId;
    }

    /**
     * Sets the id that maps to a row uniquely
     */
    public void setIdForCache(int id) {
        // Writes linkId directly, without the read-only check that the other setters make.
        linkId = id;
    }

	/**
     * Returns the link id, which is what identifies the row.
     */
    public int getSignificantVal() {
        return linkId;
    }
    
    /**
     * Returns the name of the link which can be null
     */
    public String getName() {
        return null;
    }
    
    /* Returns the parent ID of a link. */
     public int getParentId() {
         // Every link reports 0 as its parent id.
         return 0;
     }
     
   /**
    * The link id
    */
   public int linkId = -1;
   
   /**
    * The user type
    */
   public int userType = -2;
   /**
    * Returns -2 until a user type is set.
    */
   public int getUserType()
   {
       return this.userType;
   }
   
   /**
    * The link URL
    */
   public String linkUrl = null;
   public String getLinkURL()
   {
       // The URL is stored as given; no format is checked.
       return this.linkUrl;
   }
   /**
    * The link name
    */
   public String linkName = null;
   public String getLinkName()
   {
       return this.linkName;
   }
   /**
    * The link description
    */
   public String linkDesc = null;
   public String getLinkDesc()
   {
       return this.linkDesc;
   }

   public void setUserType(int userTypeIn){
   	   verifyNotReadOnly();
       this.userType = userTypeIn;
   }

   public void setLinkName(String linkNameIn){
   	   verifyNotReadOnly();
   	  this.linkName  = linkNameIn;
   }
  
   public void setLinkURL(String linkUrlIn){
   	   verifyNotReadOnly();
   	  this.linkUrl  = linkUrlIn;
   }
   
   public void setLinkDesc(String linkDescIn){
   	    verifyNotReadOnly();
   	   this.linkDesc  = linkDescIn;
   }
}

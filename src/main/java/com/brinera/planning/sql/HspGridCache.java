/*
 * Keeps a size-bounded in-memory cache of composite grids, the web grids inside them, and ad hoc
 * sessions that wrap a composite grid. Composite identities sit in a least-recently-used list with
 * the oldest at the front. Reads through getCachedGrid move the owning composite to the back,
 * while cacheComposite and cacheAdHocSession append an entry and then call cleanCache to evict
 * from the front. Two hash tables link each component web grid to its composite and back, and the
 * invalidate paths update both sides together with the grid tables. Ad hoc composites do not count
 * toward the grid limit and that limit never evicts them, while ad hoc sessions have their own
 * recency list bounded by the same size.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspJS;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Cache used to cache <tt>HspWebGrid</tt>'s or <tt>HspCompositeGrid</tt>'s
 * @see HspWebGrid
 * @see HspCompositeGrid
 */
public class HspGridCache
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
/** size of cache */
  private int cacheSize = 1;

/** vector to store the key identities */    
  private Vector cachedGridIdentities = null;

/** hash to store the composite grid objects */  
  private Hashtable identityToComposite = null;
  /**
   * Maps a component web grid identity to its HspWebGrid. Entries come from cacheComposite and are
   * rekeyed by updateCachedGrid.
   */
  private Hashtable identityToGrid = null;
  /**
   * Maps a composite identity to a Vector of its component web grid identities, held in
   * getDataGrid index order.
   */
  private Hashtable compositeToComponent = null;
  /**
   * Reverse link from a component web grid identity to its composite identity. updateLRU uses it
   * to bump the composite when one of its components is read.
   */
  private Hashtable componentToComposite = null;
  
  /**
   * Ad hoc session ids as Integers in recency order, oldest first. cleanCache trims this list to
   * cacheSize.
   */
  private Vector adHocSessionIds = null;
  /**
   * Maps a session id, as an autoboxed Integer key, to its HspAdHocSession.
   */
  private Hashtable adHocSessionMap = null;  
  
  private HspJS hspJS = null;

/** Constructor. Defaults cache to size of 1 */
  public HspGridCache(HspJS hspJS)
  {
    this(hspJS, 1);
  }

/**
 * Constructor
 * @param newCacheSize size of cache
 */  
  public HspGridCache(HspJS hspJS, int newCacheSize)
  {
      // A size of 0 or less becomes 1, so cleanCache never evicts a just-cached non-ad-hoc
      // composite, because eviction starts from the oldest end.
      if (newCacheSize <=0) {
          newCacheSize = 1;
      }
    this.cacheSize = newCacheSize;
    
    cachedGridIdentities = new Vector();
    
    // These are initial capacities only, and Hashtable grows past them as entries are added.
    identityToGrid = new Hashtable(cacheSize*2);
    identityToComposite = new Hashtable(cacheSize*2);
    compositeToComponent = new Hashtable(cacheSize*2);
    componentToComposite = new Hashtable(cacheSize*2);
    
    adHocSessionIds = new Vector();
    adHocSessionMap = new Hashtable(cacheSize*2);
    
    this.hspJS = hspJS;
  }

/**
 * Method to reset cache to new size
 * @param newCacheSize new cache size
 */
  public void setCacheSize(int newCacheSize)
  {
      if (newCacheSize <=0) {
          newCacheSize = 1;
      }

     resetCacheSize(newCacheSize);
  }

  private void resetCacheSize(int newCacheSize){

      if (newCacheSize <=0) {
          newCacheSize = 1;
      }

      this.cacheSize = newCacheSize;
      // Shrinking the cache evicts entries at once: going from 5 to 2 with five non-ad-hoc
      // composites cached removes the three oldest.
      cleanCache();
  }
/**
 * Method to retrieve the cached <tt>HspWebGrid</tt> for an identity
 * @param identity key identity
 * @return Object HspWebGrid or null
 */
  public synchronized Object getCachedGrid(String identity)
  {     
    // A null identity gives null. Web grid identities are checked before composite ones, so the
    // returned Object is an HspWebGrid or an HspCompositeGrid depending on which table matched.
    if (identity != null)
    {
      if (identityToGrid.containsKey(identity))
      {      
        // A web grid read bumps the composite that owns it, because only composites are kept in
        // the recency list.
        updateLRU(identity,false);
        return identityToGrid.get(identity);
      }
      else if (identityToComposite.containsKey(identity))
      {
        updateLRU(identity,true);
        return identityToComposite.get(identity);
      }
      else
      {
        return null; 
      }
    }
    
    return null;
  }
  
  
  public Object getAdHocSession(int sessionId)
  {     
	  // The int is autoboxed to match the Integer keys put by cacheAdHocSession, and an unknown id
	  // gives null. The lookup does not change session recency.
	  HspAdHocSession adHoc =  (HspAdHocSession)adHocSessionMap.get(sessionId);
	  
	  return adHoc;
  } 
  
  public Vector getComponentIdentities(String identity)
  {     
  	// Returns the Vector stored in the cache itself, so any change to it alters the cache's
  	// component list. An unknown composite gives null.
  	return (Vector)compositeToComponent.get(identity);
  } 
  
  private void updateLRU(String identity, boolean isComposite)
  {    
    synchronized(this){
	    if (identity != null){
	        if (isComposite)  {           
	          // Linear scan by equals that moves the match to the back: with [A, B, C], reading A
	          // gives [B, C, A]. An identity not in the list leaves the list unchanged.
	          for (int c = 0; c < cachedGridIdentities.size(); c++){              
	             if (cachedGridIdentities.elementAt(c).toString().equals(identity)){                 
	                 cachedGridIdentities.remove(c);
	                 cachedGridIdentities.add(identity);
	                break;
	              }
	          }
	        } else {
	        	// A web grid with no composite resolves to null, and the recursive call then
	        	// ignores it.
	        	String compID = getCompositeIdentity(identity);            
	        	updateLRU(compID, true);
	        }
	    }
    } 
  }
  
  private void updateLRUAdHocSession(int id)
  {    
    synchronized(this){
	    // Ids of 0 or below are ignored, and an id not in the list leaves the order unchanged.
	    if (id > 0){          
          for (int c = 0; c < adHocSessionIds.size(); c++)
          {              
             if (((Integer)adHocSessionIds.elementAt(c)).intValue() == id)
             {                 
                 adHocSessionIds.remove(c);
                 adHocSessionIds.add(Integer.valueOf(id));

            break;
              }
          }
	    }
    }
  }
  
  private String getCompositeIdentity(String webGridIdentity) 
  {
	  // A null identity, or one with no composite, gives null.
	  String compID = null;
	  
	  if (webGridIdentity != null)
	  	compID = (String)componentToComposite.get(webGridIdentity);
  
	  return compID;
  }
  
  
  
/**
 * Method to cache a <tt>HspCompositeGrid</tt>
 * @param compositeGrid composite grid to cache
 */
  public void cacheComposite(HspCompositeGrid compositeGrid)
  {
    // The identity is read before the lock is taken, and a null compositeGrid throws
    // NullPointerException here.
    String identity = compositeGrid.getIdentity();
    synchronized(this){
	    // Re-caching an existing identity first drops the old entry and its components, so
	    // component ids from the previous grid do not linger. The new entry then goes to the back
	    // as most recent.
	    if (cachedGridIdentities.contains(identity))
	    {
	    	invalidate(identity);		
	    }

	    cachedGridIdentities.add(identity);
	    
	    identityToComposite.put(identity,compositeGrid);
	    
	    Vector components =new Vector();
		// Null component slots are skipped, so the stored component list can be shorter than
		// getNumberComponentGrids.
		for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++)
		{
			HspWebGrid webGrid = compositeGrid.getDataGrid(c);     
			
			if (webGrid != null){
				String webGridIdentity = webGrid.getIdentity();
				identityToGrid.put(webGridIdentity, webGrid);
				components.add(webGridIdentity);
				componentToComposite.put(webGridIdentity, identity);	
			}
		}
		
	    compositeToComponent.put(identity, components);
	    
	    // Eviction runs after the insert, so adding one composite can remove older composites
	    // together with all their components.
	    cleanCache();
    }
  }

  /**
   * Method to cache a <tt>HspAdHocSession</tt>
   * @param adHoc HspAdHocSession to cache
   */
    public void cacheAdHocSession(HspAdHocSession adHoc)
    {
    	// A null session is ignored.
    	if (adHoc != null){
    		
	    	int id = adHoc.getAdHocSessionId();	    	
	    	
	    	synchronized(this){
	    		// The int id is autoboxed for the lookup. An already cached session is invalidated
	    		// first, which also removes its grids before they are re-added below.
	    		if (adHocSessionIds.contains(id))
	    		{
	    			invalidateAdHocSession(id);		
	    		}

	    		adHocSessionIds.add(Integer.valueOf(id));

	    		adHocSessionMap.put(id, adHoc);
	    		
	    		HspCompositeGrid cg = adHoc.getCompositeGrid();
	    		if (cg != null){  			
	    			// The session's composite also enters the grid cache. The lock is reentrant,
	    			// so cacheComposite's own synchronized block and its cleanCache run while this
	    			// lock is held.
	    			cacheComposite(cg);
	    		}
	    		
	    		// This second cleanCache is the one that trims the session list after the new id
	    		// was appended.
	    		cleanCache();
	    	}  
    	}    	
    }  
    
    /**
     * A web grid counts as ad hoc by its own flag, and a composite counts by the flag of its first
     * data grid. Unknown identities and grids that are null give false.
     */
    private boolean isAdHoc(String identity){
    	boolean isAdHoc = false;    	    	
    	HspWebGrid wg = null;
    	
	    	if (identityToGrid.containsKey(identity))
	      {      
	            wg = (HspWebGrid)identityToGrid.get(identity);	        
			    if (wg != null && wg.isAdHoc){
			    	isAdHoc = true;
			    }
			    
	      }
	       else if (identityToComposite.containsKey(identity))
	      {
			    	HspCompositeGrid cg = (HspCompositeGrid)identityToComposite.get(identity);
			    	if (cg != null){
			    		wg = cg.getDataGrid(0);
			    		if (wg != null && wg.isAdHoc){
			    			isAdHoc = true;
			    		}
			    	}
	      }
    	
    	return isAdHoc;
    }
  
  private void cleanCache()
  {     
    synchronized(this){
		    // Ad hoc composites are counted so that the limit becomes cacheSize plus that count,
		    // which means they take up no room in the grid limit.
		    int numberAdHocCached = 0;
		    
		    for (int i = 0; i < cachedGridIdentities.size(); i++){
		    	if (isAdHoc((String)cachedGridIdentities.elementAt(i))){
		    		numberAdHocCached++;
		    	}
		    }
		    
		    String identity = "";

			// remove the oldest ... this could remove more than one
			
		    int checkIdentity = 0;
		    
			// Walks from the oldest entry. For example, with cacheSize 2 and [A(ad hoc), B, C, D],
			// the limit is 3: A is skipped, B is invalidated, the list becomes [A, C, D] and the
			// loop stops. The bound on checkIdentity ends the loop when only ad hoc or unmapped
			// identities remain.
			while (cachedGridIdentities.size() > cacheSize+numberAdHocCached && checkIdentity < cachedGridIdentities.size())
			{
				identity = (String)cachedGridIdentities.elementAt(checkIdentity);
				
				if (!isAdHoc(identity)){ // we should never expire an ad hoc session
					if (identityToGrid.containsKey(identity)) {
						invalidate(identity);
					} else if (identityToComposite.containsKey(identity)) {
						invalidate(identity);
					}
				}
	
				// The index advances only if the same identity still sits at it. After an
				// invalidation, the next element has shifted into this slot and must be checked at
				// the same index.
				if (checkIdentity < cachedGridIdentities.size() && identity.equals(cachedGridIdentities.elementAt(checkIdentity)))
					checkIdentity++;
			}
		    
			// Sessions are limited by cacheSize alone, and the oldest is removed first.
			while (adHocSessionIds.size() > cacheSize)
			{
				int id = ((Integer)adHocSessionIds.firstElement()).intValue();
	
				if (id > 0 && adHocSessionMap.containsKey(id))
				{
					invalidateAdHocSession(id);
				}
				else
				{
					// Ids that invalidateAdHocSession would ignore (non-positive or unmapped) are
					// dropped directly, so each pass of the loop shrinks the list.
					adHocSessionIds.remove(0);
				}
			}  
    }
    
  }

  /**
   * Method to update a <tt>HspWebGrid</tt> in the cache
   * @param originalIdentity key identity
   * @param grid web grid to update
   */
  public synchronized void updateCachedGrid(String originalIdentity,HspWebGrid grid)
  {
    // Rekeys a component under its new identity. The recency list is not touched, because it holds
    // composite identities only.
    if (originalIdentity != null)
    {
      if (identityToGrid.containsKey(originalIdentity))
      {
        identityToGrid.remove(originalIdentity);
        identityToGrid.put(grid.getIdentity(),grid);          
      }
      
      if (componentToComposite.containsKey(originalIdentity))
      {
        String compositeIdentity = (String)componentToComposite.get(originalIdentity);
        componentToComposite.remove(originalIdentity);
        componentToComposite.put(grid.getIdentity(),compositeIdentity);   
        
        Vector components = (Vector)compositeToComponent.get(compositeIdentity);
        if (components != null && components.size()>0){
        	// The new identity is put at the old index, so the component order still matches the
        	// composite's grid order.
        	int index = components.indexOf(originalIdentity);
        	components.remove(index);
        	components.add(index, grid.getIdentity());        
        }
      }
    }
  }
  
  
   public void updateAdHocSession(HspAdHocSession adHoc)
  {
      int id = adHoc.getAdHocSessionId();   

      // Only an already cached session is replaced, and its place in the session recency list is
      // unchanged.
      if (id > 0 && adHocSessionMap.containsKey(id)){
    	  adHocSessionMap.remove(Integer.valueOf(id));
    	  adHocSessionMap.put(id, adHoc); 
      }   
  }  

   public void updateCachedGrid(HspWebGrid grid)
   {
			String identity = grid.getIdentity();
			
			// Replaces the grid under the same identity, and does nothing if the identity is not
			// cached.
			if (identityToGrid.containsKey(identity)){
				identityToGrid.remove(identity);
				identityToGrid.put(identity,grid);	
			}	
   }
   
/**
 * Method to update a cached <tt>HspCompositeGrid</tt> as well as its composite webgrid
 * hash.
 * @param grid the composite grid to update
 */
    public void updateCachedGrid(HspCompositeGrid grid)
    {
        	String identity = grid.getIdentity();
        	
        	// An uncached composite is ignored. A cached one is dropped and then re-cached, which
        	// rebuilds its component links from the new grid, moves it to most recent, and may
        	// trigger eviction.
        	if (identityToComposite.containsKey(identity)){
        		invalidate(identity);
        		cacheComposite(grid);
        	}	
    }
    
  
   /**
    * Returns the supporting detail of the cached web grid for an identity
    * @param ident key identity
    * @return supporting detail or null
    */
   public HspSupportingDetail getCachedSupportingDetail(String ident)
    {
        if (ident != null){
            // Reading through getCachedGrid also bumps the owning composite's recency. The cast
            // expects ident to name a web grid, and the same holds for the getters below.
            HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);

            if (currentGrid != null){
                return currentGrid.supportingDetail;
            }
        }

        return null;
    }
   
    /**
     * Returns the cell notes array of the cached web grid for an identity
     * @param ident key identity
     * @return two dimensional array of notes
     */
    public HspCellNote[][] getCachedCellNotes(String ident)
    {
        if (ident != null){
            HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);

            if (currentGrid != null){
                return currentGrid.cellNotes;
            }
        }

        return null;
    }

    /**
     * Returns the multiple cell notes array of the cached web grid for an identity
     * @param ident key identity
     * @return two dimensional array of note lists
     */
    public List<HspCellNote>[][] getCachedCellNotesMulti(String ident)
    {
        if (ident != null){
            HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);

            if (currentGrid != null){
                return currentGrid.cellNotesMulti;
            }
        }

        return null;
    }
    
    
    /**
     * Returns the cell attach array of the cached web grid for an identity
     * @param ident key identity
     * @return two dimensional array of attachments
     */
    public HspCellAttach[][] getCachedCellAttachs(String ident)
    {
        if (ident != null){
        	HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);

        	if (currentGrid != null){
        		return currentGrid.cellAttachs;
        	}
        }

        return null;
    }
    
    /**
     * Returns the multiple cell attach array of the cached web grid for an identity
     * @param ident key identity
     * @return two dimensional array of attachment lists
     */
    public List<HspCellAttach>[][] getCachedCellAttachsMulti(String ident)
    {
    	if (ident != null){
    		HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);
    		
    		if (currentGrid != null){
    			return currentGrid.cellAttachsMulti;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Gets the HspForm for this webgrid in a  <tt>HspCompositeGrid</tt>
     * @param ident the identity
     * @return HspForm object
     */
    public HspForm getForm(String ident){
        if (ident != null){
            HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);

            if (currentGrid != null){
            	return currentGrid.form;
            }
        }

        return null;
    }
    
/**
 * 
 * @param ident
 * @return HspFormGrid of the cached webgrid for ident, or null
 */
   public HspFormGrid getFormGrid(String ident){
        if (ident != null){
            HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);
            if (currentGrid != null){
            	return currentGrid.formGrid;
            }
        }

        return null;
    }   

public void updateFormGrid(String ident, HspFormGrid formGrid){
	  if (ident != null){
	      HspWebGrid currentGrid = (HspWebGrid)getCachedGrid(ident);
	      
	      if (currentGrid != null){
	    	  // Changes the cached grid in place, and updateCachedGrid then stores it again under
	    	  // the same identity.
	    	  currentGrid.formGrid = formGrid;
	    	  updateCachedGrid(currentGrid);
	      }
	  }	
}

  /**   
   * Method to remove items from the cache
   * @param identity identity to remove
   */
    public void invalidate(String identity)
    {
     String compositeIdentity = null;

        synchronized (this) {
	            if (identity != null) {
		            // A web grid is removed along with its back-link and its entry in the
		            // composite's component list, while the composite itself stays cached.
		            if (identityToGrid.containsKey(identity)) {
		
		                compositeIdentity = (String)componentToComposite.get(identity);  
		
		                identityToGrid.remove(identity);        
	
		                componentToComposite.remove(identity);
	
		                Vector components = (Vector)compositeToComponent.get(compositeIdentity);
		                if (components != null && components.size()>0){
		                	if (components.contains(identity)){
		                		components.remove(identity);
		                	}
		                }           
		
		            } else if (identityToComposite.containsKey(identity)) {
	
		                // Removing a composite also removes each of its component grids and their
		                // back-links.
		                identityToComposite.remove(identity);
	
						Vector components = (Vector)compositeToComponent.get(identity);
		
						if (components != null && components.size()>0){
							for (int c = 0; c < components.size(); c++){
								String componentIdentity = (String)components.elementAt(c);
								identityToGrid.remove(componentIdentity);
						  
								componentToComposite.remove(componentIdentity);
							}
						}
						
						compositeToComponent.remove(identity);
					}

		            // For a component identity this is a no-op, since only composites are in the
		            // list.
		            cachedGridIdentities.remove(identity);		
	         }
        }
    }

    public void invalidateAdHocSession(int id)
    {
        synchronized(this){
	        // Ids of 0 or below are ignored entirely.
	        if (id > 0){
	    		if (adHocSessionMap.containsKey(id)){
					HspAdHocSession adHoc = (HspAdHocSession)adHocSessionMap.get(id);
					
					if (adHoc != null){
						HspCompositeGrid cg = adHoc.getCompositeGrid();
						
						if (cg != null){
							// The first data grid is invalidated on its own, and the composite
							// invalidation that follows removes the remaining components.
							HspWebGrid wg = cg.getDataGrid(0);
							
							if (wg != null){
								invalidate(wg.getIdentity());
							}
							
							invalidate(cg.getIdentity());
						}
					}
								
		            adHocSessionMap.remove(id);		
				}
	    		
	        	// The id leaves the recency list even when the map had no entry for it.
	        	adHocSessionIds.remove(new Integer(id));	
	        }
        }
    }    
        
    public void invalidateAll()
    {
        synchronized(this){
	        // Clears every table, including ad hoc sessions and their grids.
	        identityToGrid.clear();       
	        identityToComposite.clear();
	    
	        cachedGridIdentities.clear();
	
	        compositeToComponent.clear();
	        componentToComposite.clear(); 
	        
	        adHocSessionIds.clear();
	        
	        adHocSessionMap.clear();
        }
    }
    
   /** 
    * Invalidates all cached grids that are not ad hoc
    * @param formId the form id
    */
    public void invalidateAll(int formId)
    {
        // Only non-ad-hoc web grids are removed. Their composites stay cached, with emptied
        // component lists and the same recency slots.
        if (identityToGrid != null){
            Enumeration identities = identityToGrid.keys();
            
            while (identities.hasMoreElements()){
                String identity = (String)identities.nextElement();
                
                if (!this.isAdHoc(identity)){
	                invalidate(identity);
                }
            }
        }     
    }    
    
   /** 
    * Invalidates all the non ad hoc grids for a particular form
    * @param formName the form name
    */
    public void invalidateAll(String formName)
    {
        // A null formName does nothing.
        if (formName != null && identityToGrid != null){
            Enumeration identities = identityToGrid.keys();

            while (identities.hasMoreElements()){
                String identity = (String)identities.nextElement();

                if (!this.isAdHoc(identity)){
                	
	                // This lookup also bumps the owning composite's recency as a side effect.
	                HspWebGrid webGrid = (HspWebGrid)getCachedGrid(identity);
	                
	                if (webGrid != null){                
		                String name = webGrid.FormName;   
		                
		                if (formName.equals(name)){
		                    invalidate(identity);
		                }
	                }
                }
            }
        }     
    }    
    
    public void checkContents(){
         // Logs at finer level the keys of both grid tables, the recency order, the sizes of the
         // link tables and the cached ad hoc session ids.
         logger.finer("Contents of HspGridCache:::::::::::::::::");
         
         Enumeration enumerate = identityToGrid.keys();
         logger.finer("identityToGrid: ");
         
         while (enumerate.hasMoreElements()){
             logger.finer("     {0}", ((String)enumerate.nextElement()));
         }
         
         enumerate = identityToComposite.keys();
         logger.finer("identityToComposite: ");
         
         while (enumerate.hasMoreElements()){
             logger.finer("     {0}", ((String)enumerate.nextElement()));
         }        
         
         logger.finer("cachedGridIdentities: "+cachedGridIdentities.size());
         
         for (int c = 0; c < cachedGridIdentities.size(); c++){
             logger.finer("     {0}", ((String)cachedGridIdentities.elementAt(c)));
         }  
         
         Collection c = compositeToComponent.values();
         
         logger.finer("compositeToComponent:   {0}", c.size());

         c = componentToComposite.values();
         
         logger.finer("componentToComposite:   {0}", c.size());        
         
         c = adHocSessionMap.values();
         
         logger.finer("adHocSessionMap:   {0}", c.size());  
         
         if (c.size()>0){
	         Iterator it = c.iterator();
	         while (it.hasNext()){
	        	 HspAdHocSession ah = (HspAdHocSession)it.next();
	        	 
	        	 logger.finer("ad hoc session:   {0}", ah.getAdHocSessionId());
	         }
         }
 
      logger.finer("\n");
      logger.finer("\n");
      logger.finer("\n");
      logger.finer("\n");
      logger.finer("\n");
      logger.finer("\n");
  }
}

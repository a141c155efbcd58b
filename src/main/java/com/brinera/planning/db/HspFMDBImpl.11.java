package com.brinera.planning.db;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspPerspectiveComparator;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.keydef.AttributeBindingAttrDimIdAttrMemberIdKeyDef;
import com.brinera.planning.sql.keydef.AttributeBindingAttribDimIdMemberIdKeyDef;
import com.brinera.planning.sql.keydef.AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef;
import com.brinera.planning.utils.HspValiditySetFactory;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Functional database layer: database methods that imply some functionality (formatting, calculation, rule processing)
 * over a generic DB.
 */
public class HspFMDBImpl implements HspFMDB {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspUpdateableCache<HspAttributeMemberBinding> memberToAttributeCache;
    private AttributeBindingAttribDimIdMemberIdKeyDef attribBindingsKeyDef = AttributeBindingAttribDimIdMemberIdKeyDef.ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_KEY_DEF;
    private AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef attribBindingWithPerspectiveKeyDef = AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef.ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_PERSPECTIVE_KEY_DEF;
    private AttributeBindingAttrDimIdAttrMemberIdKeyDef attribBindingsAttrKeyDef = AttributeBindingAttrDimIdAttrMemberIdKeyDef.ATTRIBUTE_BINDING_ATTR_DIM_ID_ATTR_MEMBER_ID_KEY_DEF;
    private HspPerspectiveComparator perspectiveComparator = new HspPerspectiveComparator();
    private Map derivedAttributeBindingsCache = new HashMap();
    /**
     * Filled lazily by getSCAValiditySet and keyed only by member id.
     */
    private Map<Integer, HspSCAValiditySet> scaValiditySetCache = new HashMap<Integer, HspSCAValiditySet>();
    private HspValiditySetFactory validitySetFactory;
    private HspDEDB hspDEDB;
    private int sessionId = -1;

  public HspPerspective createPreviousPerspective(HspPerspective perspective, boolean ignoreNonLevelZero){
    logger.entering();
    HspPerspective previousPerspective = null;

    if(perspective == null){
      throw new IllegalArgumentException("Perspective should not be null.");
    }

    int[] oldMemberIds = perspective.getMemberIds();
    int[] oldPositions = perspective.getPositions();


    int[] dimIds = perspective.getDimIds();

    if(dimIds != null && dimIds.length > 0){
      int[] newMemberIds = new int[dimIds.length];
      int[] newPositions = new int[dimIds.length];

      boolean decNextIndex = true;

      // Positions are decremented like a multi-digit counter, starting at the last dimension and
      // borrowing leftward. For example, positions [2,0] become [1,N], where N is getNumDimMembers
      // of the second dimension.
      for(int i=dimIds.length-1; i>=0; i--){
    	int dimId = dimIds[i];
        // Missing entries default to member id 0 and position -1, so short arrays are treated as
        // unset for the trailing dimensions.
        int oldMemberId = (oldMemberIds == null || i >= oldMemberIds.length) ? 0 : oldMemberIds[i];
        int oldPosition  = (oldPositions == null || i >= oldPositions.length) ? -1 : oldPositions[i];

        newMemberIds[i] = oldMemberId;
        newPositions[i] = oldPosition;

        // A negative (unset) position starts at the last position of the dimension. With
        // ignoreNonLevelZero it walks back to a member without children. Dimensions to the left
        // are then left unchanged.
        if(newPositions[i] < 0){
          decNextIndex = false;
          newPositions[i] = hspDEDB.getNumDimMembers(dimId);
          HspMember member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);
          if(ignoreNonLevelZero){
            while(newPositions[i] > 0 && (member == null || member.hasChildren())){
              newPositions[i]--;
              member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);
            }
          }

          newMemberIds[i] = member != null ? member.getId() : 0;
        }else if(decNextIndex){
          boolean done = false;
          while(!done){
            done = true;
            if(oldPosition >= 0){
              int numMembers = hspDEDB.getNumDimMembers(dimId) + 1;
              newPositions[i]--;
              // Wrapping sets the position to getNumDimMembers(dimId), which is higher than the
              // old position, so decNextIndex stays true and the borrow moves on to the dimension
              // on the left.
              if(newPositions[i] < 0){
                newPositions[i] = numMembers - 1;
                // A wrap in the first dimension means there is no earlier perspective, so the
                // method returns null instead of a perspective.
                if(i == 0){
                  return(null);
                }
              }
            }

            if(newPositions[i] != oldPosition){
              HspMember member = hspDEDB.getMemberAtPosition(dimId, newPositions[i]);

              // A parent member is skipped by going around the loop again, which decrements once
              // more (and may wrap).
              if(ignoreNonLevelZero && member != null && member.hasChildren()){
                done = false;
                continue;
              }

              newMemberIds[i] = member != null ? member.getId() : 0;

              // The borrow stops at the first dimension that moved down without wrapping, and
              // every dimension to its left keeps its old member and position.
              if(newPositions[i] < oldPosition){
                decNextIndex = false;
              }
            }
          }
        }
      }

      previousPerspective = new HspPerspective(dimIds, newMemberIds, newPositions);
    }else{
      throw new IllegalArgumentException("Perspective must contain a non empty array of dimension ids.");
    }

    logger.exiting();
    return(previousPerspective);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getSCAValiditySet(int, int)
   */
  public HspSCAValiditySet getSCAValiditySet(int dimId, int memberId){
	logger.entering();
    //Check the cache and create if necessary.
	Integer memberKey = new Integer(memberId);
    // The cache key is the member id alone. dimId is only used when the set is first created.
    HspSCAValiditySet scaValiditySet = scaValiditySetCache.get(memberKey);
    if(scaValiditySet == null){
      scaValiditySet = validitySetFactory.createValiditySet(dimId, memberId);
      scaValiditySetCache.put(memberKey, scaValiditySet);
    }
    logger.exiting();
    return(scaValiditySet);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getDerivedAttributeBindingsForAllPerspectives(int, int)
   */
  public Vector<HspAttributeMemberBinding> getDerivedAttributeBindingsForAllPerspectives(int attribDimId, int memberId) {
	logger.entering();
    Vector derivedBindings = null;
    Object key = attribBindingsKeyDef.createKeyFromAttribDimIdMemberId(attribDimId, memberId);

    // A null key makes the method return null rather than an empty Vector.
    if(key != null){
      // This lock on memberToAttributeCache also guards derivedAttributeBindingsCache. Any other
      // access to that map has to take the same lock.
      synchronized(memberToAttributeCache){
        derivedBindings = (Vector)derivedAttributeBindingsCache.get(key);
        if(derivedBindings == null){
          derivedBindings = new Vector();
          Vector<HspAttributeMemberBinding> bindings = memberToAttributeCache.getObjects(attribBindingsKeyDef, key);

          if(bindings != null){
            HspAttributeDimension attribDim = hspDEDB.getAttributeDimension(attribDimId);

            if(attribDim != null){
              int[] dimIds = attribDim.getPerspectiveDimIds();

              // Without perspective dimensions, at most one binding can exist. Its positions array
              // is all zeros, with the same length as its perspective ids.
              if(dimIds == null){
                if(bindings.size() > 1){
                  throw(new IllegalStateException("Found slowly changing attributes on an attribute dimension that does not have a dependant dimension: " + attribDim));
                }
                if(bindings.size() == 1){
                  HspAttributeMemberBinding binding = bindings.get(0);
                  int[] memberIds = binding.getPerspectiveIds();
                  int[] positions = null;

                  if(memberIds != null){
                    positions = new int[memberIds.length];
                  }

                  HspDerivedAttributeBinding derivedBinding = new HspDerivedAttributeBinding(binding, dimIds, positions);
                  derivedBindings.add(derivedBinding);
                }
              }else{
                for(int i=0; i<bindings.size(); i++){
                  HspAttributeMemberBinding binding = bindings.get(i);
                  HspDerivedAttributeBinding derivedBinding = createDerivedAttributeBinding(binding);
                  derivedBindings.add(derivedBinding);
                }
                // Callers rely on this sort order: getDerivedAttributeBinding takes the last
                // element, and getCurrentDerivedAttributeBinding does a search in the sorted list.
                Collections.sort(derivedBindings, perspectiveComparator);
              }
            }
          }
          //Update the cache.
          derivedAttributeBindingsCache.put(key, derivedBindings);
        }
      }
    }
    logger.exiting();
    return(derivedBindings);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#createDerivedAttributeBinding(com.brinera.planning.sql.HspAttributeMemberBinding)
   */
  public HspDerivedAttributeBinding createDerivedAttributeBinding(HspAttributeMemberBinding binding){
	logger.entering();

    if(binding == null){
      throw new IllegalArgumentException("Binding may not be null.");
    }

    int attrDimId = binding.getAttributeDimId();
    HspAttributeDimension attribDim = hspDEDB.getAttributeDimension(attrDimId);
    int[] dimIds = attribDim == null ? null : attribDim.getPerspectiveDimIds();
    HspDerivedAttributeBinding attrBinding = createDerivedAttributeBinding(binding, dimIds);
    logger.exiting();
    return(attrBinding);
  }

  private HspDerivedAttributeBinding createDerivedAttributeBinding(HspAttributeMemberBinding binding, int[] dimIds){
    int numDimIds = 0;
    
    // dimIds is null when the attribute dimension or its perspective dimensions are missing.
    if (dimIds != null) {
      numDimIds = dimIds.length;
    }

    int[] memberIds = binding.getPerspectiveIds();
    int[] positions = new int[numDimIds];
    // positions always has the same length as dimIds. A dimension with no matching perspective id
    // gets position -1.
    for(int j=0; j<numDimIds; j++){
      if(memberIds != null && j<memberIds.length){
        positions[j] = hspDEDB.getPositionInDimension(dimIds[j], memberIds[j]);
      }else{
        positions[j] = -1;
      }
    }

    HspDerivedAttributeBinding derivedBinding = new HspDerivedAttributeBinding(binding, dimIds, positions);
    return(derivedBinding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeMemberBindingsForAllPerspectives(int, int)
   */
  public Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int memberId) {
    return(memberToAttributeCache.getObjects(attribBindingsKeyDef, attribBindingsKeyDef.createKeyFromAttribDimIdMemberId(attribDimId, memberId)));
  }

  public HspDerivedAttributeBinding getDerivedAttributeBinding(int attribDimId, int memberId){
	  logger.entering();
	  
    HspDerivedAttributeBinding derivedBinding = null;
    Vector derivedBingings = getDerivedAttributeBindingsForAllPerspectives(attribDimId, memberId);

    if(derivedBingings != null && derivedBingings.size() > 0){
      // Takes the last element in perspective order, so it is the binding for the highest
      // perspective.
      derivedBinding = (HspDerivedAttributeBinding)derivedBingings.lastElement();
    }
    
    logger.exiting();
    return(derivedBinding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeMemberBinding(int, int)
   */
  public HspAttributeMemberBinding getAttributeMemberBinding(int attribDimId, int memberId){
    logger.entering();
	HspAttributeMemberBinding binding = null;
    HspDerivedAttributeBinding derivedBinding = getDerivedAttributeBinding(attribDimId, memberId);

    if(derivedBinding != null){
      // Looks up the stored binding again by its full perspective key, so this returns the cached
      // object and not the derived wrapper.
      binding = memberToAttributeCache.getObject(attribBindingWithPerspectiveKeyDef, attribBindingWithPerspectiveKeyDef.createKey(derivedBinding));
    }
    logger.exiting();
    return(binding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeBindingsForAttribute(int, int)
   */
  public Vector<HspAttributeMemberBinding> getAttributeBindingsForAttribute(int attribDimId, int attrMemberId){
    return(memberToAttributeCache.getObjects(attribBindingsAttrKeyDef, attribBindingsAttrKeyDef.createKeyFromAttribDimIdMemberId(attribDimId, attrMemberId)));
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAttributeMember(int, int)
   */
  public HspMember getAttributeMember(int attribDimId, int memberId){
	logger.entering();
    HspMember attrib = null;
    HspDerivedAttributeBinding derivedBinding = getDerivedAttributeBinding(attribDimId, memberId);

    if(derivedBinding != null){
      attrib = hspDEDB.getDimMember(derivedBinding.getAttributeDimId(), derivedBinding.getAttributeId());
    }
    logger.exiting();
    return(attrib);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getDefinedAttributeMemberBinding(int, int, com.brinera.planning.sql.HspPerspective)
   */
  public HspAttributeMemberBinding getDefinedAttributeMemberBinding(int attribDimId, int memberId, HspPerspective perspective){
    // Exact perspective match only. perspective must not be null.
    return(memberToAttributeCache.getObject(attribBindingWithPerspectiveKeyDef, attribBindingWithPerspectiveKeyDef.createKeyFromAttribDimIdMemberIdPerspectives(attribDimId, memberId, perspective.getMemberIds())));
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getDefinedAttributeMember(int, int, com.brinera.planning.sql.HspPerspective)
   */
  public HspMember getDefinedAttributeMember(int attribDimId, int memberId, HspPerspective perspective){
    logger.entering();
    HspMember attrib = null;
    HspAttributeMemberBinding binding = getDefinedAttributeMemberBinding(attribDimId, memberId, perspective);

    if(binding != null){
      attrib = hspDEDB.getDimMember(binding.getAttributeDimId(), binding.getAttributeId());
    }
    logger.exiting();
    return(attrib);
  }

  public HspDerivedAttributeBinding getCurrentDerivedAttributeBinding(int attribDimId, int memberId, HspPerspective perspective){
	logger.entering();
    HspDerivedAttributeBinding derivedBinding = null;
    Vector<HspAttributeMemberBinding> derivedBindings = getDerivedAttributeBindingsForAllPerspectives(attribDimId, memberId);

    if(derivedBindings != null){
      // Returns the binding at this perspective, or the nearest one before it in sorted order.
      derivedBinding = (HspDerivedAttributeBinding)HspUtils.findObjectOrPerviousInSortedList(derivedBindings, perspective, perspectiveComparator);
    }
    logger.exiting();
    return(derivedBinding);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getCurrentAttributeMember(int, int, com.brinera.planning.sql.HspPerspective)
   */
  public HspMember getCurrentAttributeMember(int attribDimId, int memberId, HspPerspective perspective){
	logger.entering();
    HspMember attrib = null;
    HspDerivedAttributeBinding derivedBinding = getCurrentDerivedAttributeBinding(attribDimId, memberId, perspective);

    if(derivedBinding != null){
      attrib = hspDEDB.getDimMember(derivedBinding.getAttributeDimId(), derivedBinding.getAttributeId());
    }
    logger.exiting();
    return(attrib);
  }

  /**
   * @see com.brinera.planning.db.HspFMDB#getAndRemoveAttributeMembers(java.util.Vector)
   */
  public Vector<HspFormMember> getAndRemoveAttributeMembers(Vector<HspFormMember> formMembers){
    logger.entering();
	
	// Returns null for null or empty input, and also when no attribute members are found.
	if (formMembers != null && formMembers.size() > 0) {
	  Vector<HspFormMember> attribMembers = null; //This will be the return value
	  //  Walk through formMembers Vector to determine which ones are attributes
	  for(int loop1 = 0; loop1 < formMembers.size(); loop1++) {
	    HspFormMember fm = formMembers.elementAt(loop1);
	    if(fm != null && fm.IsItAttrib())  {
		  //  If attribMembers is NULL, allocate a Vector 
		  if(attribMembers == null){
	        attribMembers = new Vector();
		  }
		  //  Walk the attribute tree until you get to level zero
		  Vector<HspFormMember> attribs = new Vector();
		  getLvl0Descendants(fm, attribs);
		  if (attribs.size() > 0) {
			//  Now we have level 0 descendant attribute members
			//  Add them to attribMembers Vector
			attribMembers.addAll(attribs);
		  } else {
			//  Attribute was already at level 0; 
			//  Add it to attribMembers Vector
			attribMembers.add(fm);	  
	      }
	      //  Remove the attribute member from formMembers Vector
		  formMembers.removeElementAt(loop1);
		  loop1--;
	    }
	  }
	  //  Replace attribs on their own with root and all their descendants
	  if (attribMembers != null) {
		// Runs only after all attributes have been removed, so that formMembers holds regular
		// members only when roots are placed.
		replaceAttribsOnlyWithRootAndDescendants(formMembers, attribMembers); 
	  }
	  logger.exiting();
	  return(attribMembers);
	}
    return(null);
  }


 /*
  * Walk the attribute tree until you get level zero
  */
  private void getLvl0Descendants (HspFormMember fm, Vector result) {
	  
    if (result == null) {
	  result = new Vector();
	}
		
    int dimId = fm.getDimId();

    if (fm.IsItAttrib()) {
	  dimId = fm.getAttributeDimId();
	  // An unresolved attribute dimension id of 0 is looked up and stored on fm, so later calls
	  // skip the lookup.
	  if (dimId == 0) {
		// Look up the attribute member to get its dimension id
		HspMember hspMbr = hspDEDB.getAttributeMember(fm.getDimId(), fm.getMbrId());
		if (hspMbr != null) {
		  dimId = hspMbr.getDimId();  
		  fm.setAttributeDimId(dimId);
		  }
	  }
	}
	
	HspMember mbr = hspDEDB.getDimMember(dimId, fm.getMbrId());	
	// A member that has children but returns no child list is kept itself, the same as a leaf.
	if (mbr != null && mbr.hasChildren()) { 
	  Vector<HspMember> children = hspDEDB.getChildMembers (dimId, fm.getMbrId(), sessionId);    
	  if (children != null && children.size() > 0) {
		//  The attribute member does not equal level 0, walk the tree
		for(int i = 0; i < children.size(); i++) {
		  HspFormMember newFm = new HspFormMember(children.elementAt(i));
		  // Attribute children keep the attribute dimension id while taking over the base
		  // dimension id and name of their parent form member.
		  if (newFm.IsItAttrib()) {
		    newFm.setAttributeDimId(dimId);
			newFm.setDimId(fm.getDimId());
			newFm.setDimName(fm.getDimName());
		  }
		  newFm.copySettings(fm);
		  // Depth-first, so leaves are added in child order beneath each parent.
		  getLvl0Descendants (newFm, result);		
		}
	  } else { 
	    //  Attribute does not have any descendants
	    result.add(fm);
	  }
	} else {
	  //  The attribute member is already at level 0
	  result.add(fm);
	}
    return;		
  }

  //  For each location and dimension that has attribute members but no regular member in formMembers,
  //  a dimension root built from the attribute is inserted into formMembers at its sorted position.

  private void replaceAttribsOnlyWithRootAndDescendants(Vector<HspFormMember> formMembers, Vector<HspFormMember> attribMembers) {
  	if (formMembers == null) {
	  return;	
	}
	
	if(attribMembers == null || attribMembers.size() <= 0){
	  return;
	}
	
    // From this point on, we have attribute members
    Hashtable locationHash = new Hashtable();	
    Double location = null;
    Vector<HspFormMember> members = null;
    
    final int MEMBER = 0;
    final int ATTRIBUTE = 1;
    
    int memberType = MEMBER;
    
    // Pass 0 fills the MEMBER slot and pass 1 fills the ATTRIBUTE slot for each location and
    // dimension. Only the presence of each slot is checked later, so a later entry overwriting an
    // earlier one makes no difference.
    for (int whichVector = 0; whichVector < 2; whichVector++) {
      if (whichVector == MEMBER) { 
        members = formMembers;
        memberType = MEMBER;
      }
      else {
        members = attribMembers;
        memberType = ATTRIBUTE;
      }
    
      for (int loop1 = 0; loop1 < members.size(); loop1++) {
        HspFormMember fm = members.elementAt (loop1);
        
        if (fm != null) {
          if (location == null || location.doubleValue() != fm.getLocation()) {
            location = new Double (fm.getLocation());
          }
          Hashtable childHash = (Hashtable) HspCSM.expandHashTree (locationHash, location, Hashtable.class);
          Vector<HspFormMember> exists = (Vector) HspCSM.expandHashTree (childHash, new Integer (fm.getDimId()), Vector.class);
          // setSize(2) makes sure both slots exist; it leaves a slot that is already filled as it
          // is.
          exists.setSize(2);
          exists.setElementAt (fm, memberType);
        }
      }
      
      // This runs after both passes. After pass 0 no ATTRIBUTE slot is set, so roots are only
      // inserted after pass 1, once per location and dimension.
      Enumeration<Hashtable> locations = locationHash.elements();
      while (locations.hasMoreElements()) {
        Hashtable dimHash = locations.nextElement();
        
        Enumeration<Vector<HspFormMember>> dimensions = dimHash.elements();
        while (dimensions.hasMoreElements()) {
          Vector<HspFormMember> exists = dimensions.nextElement();   
            
          HspFormMember attribute = exists.elementAt(ATTRIBUTE);
          HspFormMember member = exists.elementAt(MEMBER);
            
          //If the attribute does not also exist as a member
          if (attribute != null && member == null) {
            // The root is a copy of the attribute with member id, object type and name taken from
            // its dimension, and with no parent.
            HspFormMember root = (HspFormMember) attribute.cloneForUpdate();
              
            root.setQueryType(9);
            root.setMbrId (root.getDimId());
            root.setObjectType (root.getDimId());
            root.setName (root.getDimName());
            root.setParent(null);
            root.setParentId(0);
              
            boolean inserted = false;
            for (int m = 0; m < formMembers.size(); m++) {
              HspFormMember mem = formMembers.elementAt (m);
                
              // Inserts before the first member at or after the root by (location, layoutType,
              // ordinal). This keeps formMembers in order only if it was already sorted that way.
              if ((mem.getLocation() > root.getLocation()) ||
                  (mem.getLocation() == root.getLocation() && mem.getLayoutType() > root.getLayoutType()) ||
                  (mem.getLocation() == root.getLocation() && mem.getLayoutType() == root.getLayoutType() && mem.getOrdinal() >= root.getOrdinal())) {
                formMembers.insertElementAt (root, m);
                    
                inserted = true;
                break;
              }
            }
            // The root goes at the end when every member sorts before it.
            if (!inserted) {
              formMembers.addElement (root);
            }
          }
        }
      }
    }
  }

}

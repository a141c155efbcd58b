package com.brinera.planning.sql;

import com.brinera.planning.Auditable;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.TreeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Base class for objects that are in a cache. Defines behavior related to the returning/retrieving of cached objects.
 * Defines an id, parent id, and general functionality to return only one copy of an object to the cache.
 *
 * Note that once an instance of this class (or any of its descendants) has been stored in the HspHierarchicalCache, it
 * should NEVER be modified, except in methods called from the HspHierarchicalCache itself. Clone an instance and modify
 * the clone instance.
 *
 */
public abstract class ReadOnlyCachedObject<T extends CachedObject> implements CachedObject<T>, HspOrderedObject, Cloneable, Auditable {

   /** Children if they exist. */
   protected Vector<T> children;

   /** Parent if it exists. */
   private T parent;

   /** Order under Parent. */
   private int order;

    /** If an object is cloned from another object then clonedFrom points to the object it was cloned from, otherwise null.
      * This is used by code that updates all or part of a hierarchy. Such code can clone the hierarchy, manipulate the clone
      * and then update the database related to the clone. clonedFrom will point to the original object the clone was made from
      * so that the user or time of an update can be set.
      */
   private ReadOnlyCachedObject clonedFrom;

   /** If true then this object can no longer be modified. */
   private boolean readOnly = false;

   /** Make this object read only. */
   public synchronized void makeReadOnly() {
      readOnly = true;
   }

   /** Answer true if this object is read only. */
   public synchronized boolean isReadOnly() {
      return readOnly;
   }

   /** Throw an exception if this object has been made read only. */
   protected synchronized void verifyNotReadOnly() {
      // In this class only setParent and setOrder call this check.
      if (readOnly) {
    	 String sMsg = "Illegal attempt to set field value on ReadOnlyCachedObject: [" + getName() + ", " + getIdForCache() + ", " + getClass() + "].";
         HspLogger.trace( sMsg);
         throw new IllegalStateException( sMsg );
      }
   }

   public boolean equals( Object obj ) {
      if (obj == this) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Only positive ids count as identity. Two objects with id 0 or below are equal only if they
      // are the same instance. Any CachedObject class with the same positive id compares equal.
      if (obj instanceof CachedObject && getIdForCache() > 0) {
         return ((CachedObject) obj).getIdForCache() == getIdForCache();
      }
      return false;
   }

   public int hashCode() {
      // This matches equals, because objects that are equal share the same positive id.
      return getIdForCache();
   }

   /**
    Clone is a new instance of this object, read only is off, children vector is cloned, but children elements are the same instances,
    and clonedFrom will be set to this. Override in subclasses if you have more deep cloning requirements.
   */
   public Object cloneForUpdate() {
      try {
         final ReadOnlyCachedObject clone = (ReadOnlyCachedObject) this.clone();
         // The clone must be writable even when this instance is read only.
         clone.readOnly = false;
         if (clone.children != null){
            // make a full copy of the vector, but children should be the original children --
            // never cloned from copy
            clone.children = (Vector) clone.children.clone();
         }
         // A clone of a clone keeps pointing at the first original rather than at the intermediate
         // copy.
         if (clone.clonedFrom == null) {
            clone.clonedFrom = this;
         }
         return clone;
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    Set to track who or what another may have been cloned from.
    See description in field decl above.
    @param clonedFrom
   */
   protected void setClonedFrom(ReadOnlyCachedObject clonedFrom) {
      this.clonedFrom = clonedFrom;
   }

   public int getSignificantVal() {
      return getIdForCache();
   }

/**
Add a child.
*/
public void addChild(T childCachedObject) {
   if (children == null) {
      children = new Vector<T>();
   }
   children.addElement(childCachedObject);
}

public Vector<T> getChildren() {
  if (children != null){
      // This is a shallow copy, so callers can change the list but not replace the shared child
      // objects. It returns null only when no vector was ever created or setChildren(null) was
      // called. An empty vector can still come back after removals.
      return (Vector) children.clone();
  }
  return null;
}

/**
    Use this to retrieve the children vector itself,
    not a copy, so changes to it are made persistent.
    Use getChildren() unless you have tested performance
    and found need for greater speed.
*/
public Vector<T> getChildrenDirect() {
   return children;
}

public Vector getDescendants( boolean includeThisIndex, boolean breadthFirst ) {
    Vector workingList = new Vector();
    // With breadthFirst true, each node comes before its subtree; otherwise it comes after it. For
    // root A with children B and C, where B has child D, true gives A B D C and false gives D B C
    // A.
    if (includeThisIndex) {
        if (breadthFirst) {
            workingList.add(this);
            addDescendants(workingList, breadthFirst);
        }
        else {
            addDescendants(workingList, breadthFirst);
            workingList.add(this);
        }
    }
    else {
        addDescendants(workingList, breadthFirst);
    }
    return workingList;
}

protected void addDescendants( List workingList, boolean breadthFirst ) {
    Vector mbrChildren = (Vector) getChildren();
    if (mbrChildren != null) {

        int numMbrsAtLvl = mbrChildren.size();
        for (int i = 0; i < numMbrsAtLvl; i++) {
            // Every child must be a ReadOnlyCachedObject, or this cast throws ClassCastException.
            ReadOnlyCachedObject mi = (ReadOnlyCachedObject) mbrChildren.get(i);
            if (breadthFirst) {
                workingList.add(mi);
                mi.addDescendants(workingList, breadthFirst);
            }
            else {
                mi.addDescendants(workingList, breadthFirst);
                workingList.add(mi);
            }
        }
    }
}

// Filter result bits: 1 = remove the object itself, 2 = remove its children.
public Vector getDescendants( boolean includeSelf, boolean breadthFirst, TreeFilter filter ) {
    // A null filter gives exactly the unfiltered traversal.
    if(filter == null){
        return getDescendants(includeSelf, breadthFirst);
    }
    Vector workingList = new Vector();
    if (includeSelf) {
        // The filter is asked about this object too when it is included. A result of 2 keeps the
        // object but skips its whole subtree. A result of 1 drops the object but still visits its
        // children. A result of 3 drops both.
        int filterResult = filter.shouldRemove(this);
        if (breadthFirst) {
            if( ! HspUtils.getBitMask(filterResult, 1) )
                {workingList.add(this);}
            if( !  HspUtils.getBitMask(filterResult, 2) )
                {addDescendants(workingList, breadthFirst, filter);}
        }
        else {
            if( ! HspUtils.getBitMask(filterResult, 2) )
                {addDescendants(workingList, breadthFirst, filter);}
            if( ! HspUtils.getBitMask(filterResult, 1) )
                {workingList.add(this);}
        }
    }
    else {
        addDescendants(workingList, breadthFirst, filter);
    }
    return workingList;
}

protected void addDescendants( List workingList, boolean breadthFirst, TreeFilter filter ) {
    if(filter == null){
        addDescendants(workingList, breadthFirst);
        return;
    }
    Vector children = (Vector) getChildren();
    if (children != null) {
        int numMbrsAtLvl = children.size();
        for (int i = 0; i < numMbrsAtLvl; i++) {
            ReadOnlyCachedObject childObj = (ReadOnlyCachedObject) children.get(i);
            // Each child is filtered on its own. A child whose subtree is pruned is never passed
            // to the filter again below that point.
            int filterResult = filter.shouldRemove(childObj);
            if (breadthFirst) {
                if( ! HspUtils.getBitMask(filterResult, 1))
                    {workingList.add(childObj);}
                
                if( ! HspUtils.getBitMask(filterResult, 2) )
                {
                    childObj.addDescendants(workingList, breadthFirst, filter);
                }
            }
            else {
                if(! HspUtils.getBitMask(filterResult, 2) )
                {
                    childObj.addDescendants(workingList, breadthFirst, filter);   
                }
                if( ! HspUtils.getBitMask(filterResult, 1) )
                {
                    workingList.add(childObj);
                }
            }
        }
    }
}


public Vector getLevelZeroDescendants(){
    Vector leafMembers = new Vector();
    addLevelZeroDescendants(leafMembers);
    return leafMembers;
}

/**
    Get level zero descendants and add these to work list. Recursive.
    @param workingList - the members encountered thus far that are level 0.
*/
protected void addLevelZeroDescendants( List workingList ){     
    Vector children = getChildren();
    // A node with null or empty children counts as level zero. Calling this on a leaf therefore
    // returns a list holding just that leaf.
    if( children != null && children.size() >  0 ){
        int ncs = children.size();
        for( int i = 0; i < ncs; ++i ){
            ReadOnlyCachedObject co = (ReadOnlyCachedObject)children.get(i);
            co.addLevelZeroDescendants( workingList );
        }
    }
    else{ 
        workingList.add( this );
    }
}

/**
    Determine if this instance has the specified ancestor. Returns the
    relative generation
    @param ancestorId Id of a possible ancestor
    @return gen. 0 = level of selected ancestor, -1 = not an ancestor.
*/
public int getRelativeGenFromAncestor( int ancestorId ){
  // The walk starts at this object, so its own id gives 0, its parent's id gives 1, and a
  // grandparent's id gives 2.
  int gen = 0;
  CachedObject parent = this;
  while( parent != null ){
     if( parent.getIdForCache() == ancestorId )
       return gen;
     ++gen;
     parent = parent.getParent();
  }
  return -1;
}

/**
Set the children.
@param childrenCachedObjects Vector of CachedObjects
*/
public void setChildren( Vector childrenCachedObjects) {
   // The given vector is kept as is, so later changes the caller makes to it show up as this
   // object's children.
   children = childrenCachedObjects;
}

/** Remove a child. */
public void removeChild(CachedObject childCachedObject) {
   if (children == null) {
      return;
   }
   children.removeElement(childCachedObject);
}

/** Set your parent. */
public void setParent(T parent) {

   this.verifyNotReadOnly();

   this.parent = parent;
}

/** Get your parent. */
public T getParent() {

   return parent;
}

/** Get the number of children. */
public int getNumChildren() {

   // Null children and an empty vector both give 0.
   if (children == null) {
      return 0;
   } else {
      return children.size();
   }
}

public void setOrder(int order) {

   this.verifyNotReadOnly();

   this.order = order;
}

public int getOrder() {
   return this.order;
}

public String getKey() {return getName();}

/**
If this node was cloned from another, get the other.
Clones are made for update, then they are compared to
the version in the hierarchical cache for synching the database.
*/
public T getClonedFrom() {
   return (T) clonedFrom;
}

/**
Called when an object has been synched and may be compared to the
cache client copy. This happens in the processing that follows
write op.
*/
public void clearClonedFrom(){
    clonedFrom = null;
}

public String toString(){
    return getName();
}

public String idToString( int id ){
      String s = null;
      // Ids of 0 or below give null rather than a string.
      if( id > 0 ){
         s = Integer.toString( id );
      }
      return s;
}

/* Auditable Implementation */
/**
Get the type of this object for auditor. Todo: make client independant
*/
public String getAuditableType( HspBaseMsgs msgs ){
    // The base label is generic, and subclasses return their own type.
    return msgs.LABEL_OBJECT;  // descend to get specific.
}

/** Get the audit records for what was added, if anything. */
public Collection getAuditableAddedFields( HspJS js, HspBaseMsgs msgs, int bizRuleId ) {

   final ArrayList arr = new ArrayList();
   // With the default addAuditableFields this list stays empty; only subclasses add field records.
   addAuditableFields(this.getAuditableType( msgs ), msgs.LABEL_ADD, js, msgs, arr,  bizRuleId);
   return arr;
}

/** Get the audit records for what was modified, if anything. */
public Collection getAuditableModifiedFields( HspJS js, HspBaseMsgs msgs, int bizRuleId ) {

   final ArrayList arr = new ArrayList();
   addAuditableFields(this.getAuditableType( msgs ), msgs.LABEL_MODIFY, js, msgs, arr,  bizRuleId);
   return arr;
}

/** Get the audit records for what was deleted, if anything. */
public Collection getAuditableDeletedFields( HspJS js, HspBaseMsgs msgs, int bizRuleId ) {

   final Collection arr = new ArrayList();
   // A deletion is one record with no field name and no old or new value.
   arr.add(this.createAuditRecord(getAuditableType( msgs ), msgs.LABEL_DELETE, null, null, null , js, bizRuleId));
   return arr;
}

/**
Add fields to collection if values are not equal. Adds primitive type.
*/
protected void addNonEqualField(String fieldName, double oldVal,
                                double newVal,
                                String type,
                                String action, Collection coll, HspJS js, int bizRuleId) {
   // An object not cloned from another is treated as new: every field is recorded, with a null old
   // value. A clone records only the fields whose value changed.
   if (this.getClonedFrom() == null) {
      coll.add(this.createAuditRecord(type,
                                      action,
                                      fieldName,
                                      null,
                                      Double.toString(newVal),
                                      js,  bizRuleId));
   } else {
      if (oldVal != newVal) {
         coll.add(this.createAuditRecord(type,
                                         action,
                                         fieldName,
                                         Double.toString(oldVal),
                                         Double.toString(newVal),
                                         js,  bizRuleId));
      }
   }
}


/**
Add fields to collection if values are not equal. Adds primitive type.
*/
protected void addNonEqualField( String fieldName, int oldVal, int newVal, String type, String action, Collection coll, HspJS js, int bizRuleId) {
   if (this.getClonedFrom() == null) {
      coll.add(this.createAuditRecord(type,
                                      action,
                                      fieldName,
                                      null,
                                      Integer.toString(newVal),
                                      js,  bizRuleId));
   } else {
      if (oldVal != newVal) {
         coll.add(this.createAuditRecord(type,
                                         action,
                                         fieldName,
                                         Integer.toString(oldVal),
                                         Integer.toString(newVal),
                                         js,  bizRuleId));
      }
   }
}

/**
Add fields to collection if values are not equal. Adds primitive type.
*/
protected void addNonEqualField( String fieldName, boolean oldVal, boolean newVal, String type, String action, Collection coll, HspJS js, int bizRuleId) {
   if (this.getClonedFrom() == null) {
      coll.add(this.createAuditRecord(type,
                                      action,
                                      fieldName,
                                      null,
                                      String.valueOf(newVal),
                                      js,  bizRuleId));
   } else {
      if (oldVal != newVal) {
         coll.add(this.createAuditRecord(type,
                                         action,
                                         fieldName,
                                         String.valueOf(oldVal),
                                         String.valueOf(newVal),
                                         js,  bizRuleId));
      }
   }
}

/**
Add fields to collection if values are not equal (considers Utils.equals()).
*/
protected void addNonEqualField( String fieldName, String oldVal, String newVal, String type, String action, Collection coll, HspJS js, int bizRuleId) {
   if ( this.getClonedFrom() == null ) {
      coll.add(this.createAuditRecord(type,
                                      action,
                                      fieldName,
                                      null,
                                      newVal,
                                      js,  bizRuleId));
   } else {
      // HspUtils.equals is used so that null values can be compared.
      if (!HspUtils.equals(oldVal, newVal)) {
         coll.add(this.createAuditRecord(type,
                                         action,
                                         fieldName,
                                         oldVal,
                                         newVal,
                                         js,  bizRuleId));
      }
   }
}

/**
Add fields to collection if values are not equal (considers Utils.equals()).
*/
protected void addNonEqualField( String fieldName, Object oldVal, Object newVal, String type, String action, Collection coll, HspJS js, int bizRuleId) {

   // Values are compared through their toString forms, and null stays null, so two different
   // objects with the same text are not recorded.
   addNonEqualField(fieldName, oldVal == null ? null : oldVal.toString(), newVal == null ? null : newVal.toString(), type, action, coll,  js, bizRuleId);
}


protected HspAuditRecord createAuditRecord( String objType,
                                            String action,
                                            String fieldName,
                                            String oldVal,
                                            String newVal,
                                            HspJS js, int bizRuleId) {
  // The record is identified by getName() and the cache id. The id is written even when it is 0 or
  // below; for example, -1 becomes "-1".
  final HspAuditRecord hspAuditRecord = new HspAuditRecord(objType,
                                          getName(),
                                          Integer.toString(this.getIdForCache()),
                                          null,
                                          0L,
                                          action,
                                          fieldName,
                                          oldVal,
                                          newVal);
   return hspAuditRecord;
}


/**
 * The default adds nothing, so subclasses must override this for added or modified fields to be
 * audited.
 */
protected void addAuditableFields( String objType, String action, HspJS ui, HspBaseMsgs msgs, Collection arr, int bizRuleId) { /* override to keep track of changes */ }

}

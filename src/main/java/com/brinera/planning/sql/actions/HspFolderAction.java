/*
 * Creates, updates, deletes and moves folder objects, keeping each parent's has-children flag in
 * line with its rows. add and update both refuse a folder whose upper-cased name already exists
 * under its parent, and both stamp modifiedBy with the current user before writing. delete clears
 * the folder's access control entries before removing the object row. move reparents through
 * update and then fixes the flags on the old and new parents. New ids come from the class's own
 * synchronized counter.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DuplicateChildException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspObject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HspFolderAction extends HspAction {
  
  /**
   * Last id returned by createUniqueObjectId. It is static, so it is shared by all instances of
   * this class and kept apart from the counters of the other action classes.
   */
  private static int expectedId = 0;
  
  /**
   * Creates a folder
   */
  public void add(Object in) throws Throwable {
    HspFolder folder = (HspFolder)in;
    // An id of zero or below means the folder has none yet; an id set by the caller is kept as is.
    if(folder.getId() <= 0) {
      //ensure that we don't create duplicate ids
      folder.initializeId(HspFolderAction.createUniqueObjectId(this));
    }
    
    String[] params = new String[] {
        idToString(folder.getParentId()), folder.getName().toUpperCase()
    };
    // In add, any row returned counts as a clash, because the new folder has no row of its own
    // that could match.
    Vector v = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN", params, Properties.class);
    if (v.size() > 0)
      throw new DuplicateChildException("MSG_DUPLICATE_CHILDREN", folder.getName());
    
    String descId = null;
    // The description row is written only when a description is set; otherwise descId stays null
    // and the object row stores null for it. A folder with id 42 stores its description under
    // "42".
    if (folder.getDescription() != null) {
      descId = Integer.toString(folder.getId());
      params = new String[] {
          descId,
          Integer.toString(
              1033), // default locale
          folder.getDescription()
      };
      executeUpdate("SQL_ADD_OBJ_DESC", params);
    }

    // Set before the parameters are built so that the object row carries the current user's name.
    folder.setModifiedBy(getUser().getName());

    // In add, the position slot gets the folder id as a Double (id 42 gives 42.0), and status is
    // always 0.
    Object[] oparams = new Object[] {
        idToString(folder.getId()),
        folder.getObjectName(),
        Integer.toString(folder.getObjectType()),
        descId,
        idToString(folder.getParentId()),
        idToString(folder.getOwnerId()),
        new Double(folder.getId()),
        Integer.toString(0), // sts
        toString(folder.isMarkedForDelete()),
        folder.getObjectName(), // longName
        idToString(folder.getSecId()),
        Integer.toString(folder.getGeneration()),
        toString(folder.isRemovable()),
        folder.getModifiedBy()
    };
    executeUpdate("SQL_ADD_OBJECT", oparams);
    
    params = new String[] {
        Integer.toString(1),
        idToString(folder.getParentId())
    };
    // Flags the parent as having children, whatever its flag was before.
    executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",params);
    addChangeEvent(new HspChangeEvent(in.getClass(), folder, HspChangeEvent.ACTION_CREATED));
  }
  
  /**
   * Updates the folder attributes
   */  
  public void update(Object in) throws Throwable {
    HspFolder folder = (HspFolder)in;

    String[] params = new String[] {
        idToString(folder.getParentId()), folder.getName().toUpperCase()
    };
    Vector v = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN", params, Properties.class);
    if (v.size() > 0)
    {
      // Unlike add, a match is allowed when it is the folder's own row, so saving a folder under
      // its unchanged name passes; a match with any other id throws.
      for (int i = 0; i < v.size(); i++)
      {
        Properties p = (Properties)v.elementAt(i);
        if (((Number)p.get("OBJECT_ID")).intValue() != folder.getId())
          throw new DuplicateChildException(folder.getName());
      }
    }
    
    folder.setModifiedBy(getUser().getName());
    
    // Null is passed for the description slot, and the folder id goes last as the key of
    // SQL_UPDATE_OBJECT.
    Object[] oparams = new Object[] {
        folder.getObjectName(),
        Integer.toString(folder.getObjectType()),
        null, // description
        idToString(folder.getParentId()),
        idToString(folder.getOwnerId()),
        Integer.toString(folder.getGeneration()),
        new Double(folder.getPosition()),
        toString(folder.hasChildren()),
        toString(folder.isMarkedForDelete()),
        folder.getOldName(), // longName
        idToString(folder.getSecId()),
        toString(folder.isRemovable()),
        folder.getModifiedBy(),
        Integer.toString(folder.getId())
    }; 
    
    executeUpdate("SQL_UPDATE_OBJECT", oparams);
    addChangeEvent(new HspChangeEvent(in.getClass(), folder, HspChangeEvent.ACTION_MODIFIED));
  }

  /**
   * Deletes the folder
   */
  public void delete(Object in) throws Throwable {
    HspFolder folder = (HspFolder)in;
    // Remove any attached security information
    Vector acl = executeQuery("SQL_GET_ACCESS_CONTROL_LIST_FOR_OBJECT",
                              new Object[] {new Integer(folder.getId())},
                              HspAccessControl.class);
    // Each entry is deleted one by one through an internal HspAccessControlAction before the
    // object row goes.
    if (acl != null) {
      HspAction accessControlAction = createInternalAction(HspAccessControlAction.class);
      for (Iterator it = acl.iterator(); it.hasNext();) {
        HspAccessControl accessControl = (HspAccessControl)it.next();
        accessControlAction.delete(accessControl);
      }
    }
    // Delete the folder
    String[] params = new String[] {
        idToString(folder.getId())
    }; 
    executeUpdate("SQL_DELETE_OBJECT", params);
    
    params = new String[]{idToString(folder.getParentId())};    
    // The parent's children are counted after the delete, so its has-children flag is cleared only
    // when this folder was the last child.
    Vector v = this.executeQuery("SQL_GET_OBJECT_CHILDREN",params,Properties.class);
    if (v.size() == 0){
      params = new String[]{Integer.toString(0),idToString(folder.getParentId())};
      this.executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",params);
    }
    addChangeEvent(new HspChangeEvent(in.getClass(), folder, HspChangeEvent.ACTION_DELETED));
  }

  public void move(Object in, Object newParent) throws Throwable {
    HspObject object = (HspObject)in;
    
    HspObject newParentObject = (HspObject)newParent;
    int oldParentId = object.getParentId();
    int newParentId = newParentObject.getId();
    
    String[] params = new String[] {
        idToString(newParentId), object.getName()
    };
    Vector v = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN", params, Properties.class);
    // Any existing child of that name under the new parent stops the move before anything is
    // written.
    if (v.size() > 0)
      throw new DuplicateChildException(object.getName());
        
    object.setParentId(newParentId);
    // update casts to HspFolder, so a non-folder object fails here after its parent id has already
    // been changed in memory. update also reruns the name check and queues the modified event;
    // move queues none of its own.
    update(object);
    params = new String[]{idToString(oldParentId)};    
    v = this.executeQuery("SQL_GET_OBJECT_CHILDREN",params,Properties.class);
    
    // The old parent loses its has-children flag only if the move left it empty, while the new
    // parent is then flagged unconditionally.
    if (v.size() == 0){
      params = new String[]{Integer.toString(0),idToString(oldParentId)};
      this.executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",params);
    }
    
    params = new String[]{Integer.toString(1),idToString(newParentId)};
    this.executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",params);
  }
  
  /**
   * Same rule as the other counters: return the larger of the database's next id and expectedId +
   * 1, and remember it. On a first call with expectedId 0 and a database answer of 7, 7 is
   * returned and stored. A second call that gets 7 again bumps expectedId to 8 and returns 8, so
   * the two calls still get distinct ids.
   */
  protected synchronized static int createUniqueObjectId(HspFolderAction action) throws SQLException {
    int nextOpenId = 1;
    Vector v = action.executeQuery("SQL_GET_UNIQUE_OBJECT_ID", null, Properties.class);
    Properties p = (Properties) v.elementAt(0);
    //next open id
    nextOpenId = ((Number)p.get("ID")).intValue();
    //expected next open id
    expectedId++;
    //if the database returns a lower id than expected, use the expected id
    if (nextOpenId < expectedId)
      return expectedId;
    else {
      expectedId = nextOpenId;
      return expectedId;
    }
  }
}

/*
 * Stores form folders as rows of a shared object table, using the inherited executeQuery and
 * executeUpdate helpers with named SQL statements. add gives the folder an id if needed, rejects a
 * name already used under the same parent, writes an optional description row and then the object
 * row, and marks the parent as having children. delete and move remove or re-parent rows and keep
 * each affected parent's has-children flag correct. add, update and delete each queue a change
 * event, and move queues one through update. Ids come from a synchronized static method that
 * shares one counter across all instances.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DuplicateChildException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspObject;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspFormFolderAction extends HspAction {
  /**
   * Last id handed out in this process; it starts at 0 and never decreases.
   */
  private static int expectedId = 0;

  public HspFormFolderAction() {
  }

  public void add(Object addableobject) throws Throwable {
    HspFormFolder formFolder = (HspFormFolder) addableobject;
    // An id of zero or below means none is assigned yet, so a positive id is kept as it is.
    if (formFolder.getId() <= 0) {
      int newId = createUniqueObjectId(this);
      formFolder.initializeId(newId);
    }

    // The name is upper-cased for this lookup, so "Reports" is checked as "REPORTS"; move passes
    // the name unchanged.
    Vector children = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN",
                                 new String[] {
                                 idToString(formFolder.getParentId()),
                                 formFolder.getName().toUpperCase()},
                                 (propertiesClass == null) ?
                                 (propertiesClass = classForName("java.util.Properties")) :
                                 propertiesClass);
    // The check runs before any write, so a duplicate name leaves the database untouched.
    if (children.size() > 0) {
      throw new DuplicateChildException("MSG_DUPLICATE_CHILDREN",
                                        formFolder.getName());
    }
    // descId stays null when there is no description, and that null is passed in the object row;
    // otherwise the description row is keyed by the folder id.
    String descId = null;
    if (formFolder.getDescription() != null) {
      descId = Integer.toString(formFolder.getId());
      executeUpdate("SQL_ADD_OBJ_DESC",
                    new String[] {
                    descId,
                    Integer.toString(1033),
                    formFolder.getDescription()});
    }


    executeUpdate("SQL_ADD_OBJECT",
                  new Object[] {
                  idToString(formFolder.getId()),
                  formFolder.getObjectName(),
                  Integer.toString(1),
                  descId,
                  idToString(formFolder.getParentId()),
                  idToString(formFolder.getOwnerId()),
                  new Double(formFolder.getId()),
                  Integer.toString(0),
                  toString(formFolder.isMarkedForDelete()),
                  formFolder.getObjectName(),
                  idToString(formFolder.getSecId()),
                  Integer.toString(formFolder.getGeneration()),
                  toString(formFolder.isRemovable())});

    // Runs after the object row exists and sets the flag to 1 even if the parent already had
    // children.
    executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",
                  new String[] {
                  Integer.toString(1),
                  idToString(formFolder.getParentId())});
    // The Class object is looked up on first use and cached in a static field for later events.
    addChangeEvent(new HspChangeEvent( (hspFormFolderClass == null) ?
                                      (hspFormFolderClass = classForName(
        "com.brinera.planning.sql.HspFormFolder")) : hspFormFolderClass,
                                      formFolder,
                                      HspChangeEvent.ACTION_CREATED));
  }

  public void update(Object obj) throws Throwable {
    HspFormFolder locFolder = (HspFormFolder) obj;
    // The folder id is the last parameter, after all the new column values, and the old name is
    // passed together with the current object name.
    executeUpdate("SQL_UPDATE_OBJECT",
                  new Object[] {
                  locFolder.getObjectName(),
                  Integer.toString(locFolder.getObjectType()),
                  null,
                  idToString(locFolder.getParentId()),
                  idToString(locFolder.getOwnerId()),
                  Integer.toString(locFolder.getGeneration()),
                  new Double(locFolder.getPosition()),
                  toString(locFolder.hasChildren()),
                  toString(locFolder.isMarkedForDelete()),
                  locFolder.getOldName(),
                  idToString(locFolder.getSecId()),
                  toString(locFolder.isRemovable()),
                  Integer.toString(locFolder.getId())});
    addChangeEvent(new HspChangeEvent( (hspFormFolderClass == null) ?
                                      (hspFormFolderClass = classForName(
        "com.brinera.planning.sql.HspFormFolder")) : hspFormFolderClass,
                                      locFolder,
                                      HspChangeEvent.ACTION_MODIFIED));
  }

  public void delete(Object deletableobject) throws Throwable {
    HspFormFolder locFolder = (HspFormFolder) deletableobject;
    // The row is deleted before siblings are counted, so the count excludes this folder: a parent
    // whose only child is deleted gets 0 rows and its flag is cleared.
    executeUpdate("SQL_DELETE_OBJECT", new String[] {idToString(locFolder.getId())});
    Vector children = executeQuery("SQL_GET_OBJECT_CHILDREN",
                                 new String[] {
                                 idToString(locFolder.getParentId())},
                                 (propertiesClass == null) ?
                                 (propertiesClass = classForName("java.util.Properties")) :
                                 propertiesClass);
    if (children.size() == 0) {
      executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",
                    new String[] {
                    Integer.toString(0),
                    idToString(locFolder.getParentId())});
    }
    addChangeEvent(new HspChangeEvent( (hspFormFolderClass == null) ?
                                      (hspFormFolderClass = classForName(
        "com.brinera.planning.sql.HspFormFolder")) : hspFormFolderClass,
                                      locFolder, HspChangeEvent.ACTION_DELETED));
  }

  public void move(Object movableobject, Object torootobject) throws Throwable {
    HspObject movedObject = (HspObject) movableobject;
    HspObject targetObject = (HspObject) torootobject;
    int oldParentId = movedObject.getParentId();
    int newParentId = targetObject.getId();
    // The name check runs against the target parent, so a move never leaves two children with the
    // same name.
    Vector children = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN",
                                 new String[] {
                                 idToString(newParentId), movedObject.getName()},
                                 (propertiesClass == null) ?
                                 (propertiesClass = classForName("java.util.Properties")) :
                                 propertiesClass);
    if (children.size() > 0) {
      throw new DuplicateChildException(movedObject.getName());
    }
    // The parent id is changed in memory before update writes it; if update throws, the object
    // still holds the new parent id.
    movedObject.setParentId(newParentId);
    update(movedObject);
    // The old parent is counted after the update, so the moved folder is no longer among its
    // children.
    children = executeQuery("SQL_GET_OBJECT_CHILDREN",
                          new String[] {
                          idToString(oldParentId)},
                          (propertiesClass == null) ?
                          (propertiesClass = classForName("java.util.Properties")) :
                          propertiesClass);
    if (children.size() == 0) {
      executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",
                    new String[] {
                    Integer.toString(0), idToString(oldParentId)});
    }

    // The new parent now holds the moved folder, so its flag is set without a count.
    executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN",
                  new String[] {
                  Integer.toString(1), idToString(newParentId)});
  }

  // Uses the database's next id unless an id already handed out in this process is higher.
  protected static synchronized int createUniqueObjectId(HspFormFolderAction action) throws SQLException {
    Vector idRows = action.executeQuery("SQL_GET_UNIQUE_OBJECT_ID",
                                                  null,
                                                  (
						propertiesClass == null) ?
                                                  (
						propertiesClass = classForName("java.util.Properties")) :
                                                  propertiesClass);
    // Only the first row's ID column is read; an empty result makes elementAt throw.
    Properties properties = (Properties) idRows.elementAt(0);
    int dbId = ( (Number) properties.get("ID")).intValue();
    // With expectedId at 5, a database value of 4 returns 6, while a value of 10 returns 10 and
    // moves the counter there, so no id repeats within the process.
    expectedId++;
    if (dbId < expectedId) {
      return expectedId;
    }
    else {
      expectedId = dbId;
      return expectedId;
    }
  }

  static Class propertiesClass;
  static Class hspFormFolderClass;
  /**
   * Turns the checked ClassNotFoundException into an error, so the caching expressions need no try
   * block.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

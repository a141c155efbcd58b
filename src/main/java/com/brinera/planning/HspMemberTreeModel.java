/*
 * Extends Swing's TreeModel with member-tree lookups: parent and child access, names, ids,
 * aliases, page size, and flags for read-only, shared, root and delete-marked objects, so callers
 * can query any such tree through one interface.
 */
package com.brinera.planning;

import java.util.Vector;

import javax.swing.tree.TreeModel;

public interface HspMemberTreeModel extends TreeModel {

    public Object getParent(Object object);
    public Vector getChildren(Object child);
    public String getMemberName(Object child);
    public int getObjectId(Object object);
    int getDimId();
    String getRootName();
    /**
     * Column values are fetched by string key and may throw any Exception.
     */
    String getValue(Object object, String column) throws Exception;
    boolean isEqual(Object object1, Object object2);
    String getCurrencyCode(int i);
    String getPrefAliasName(Object object);
    int getPrefPageSize();
    int getNumMembers();
    boolean isReadOnly(Object object);
    boolean isShared(Object object);
    Object getBaseMember(Object object);
    boolean isMarkedForDelete(Object object);
    boolean isRoot(Object object);
    
    String getPrefAliasTableName();
    HspBaseMsgs getHspMsgs();
    HspImages getHspImgs();
    boolean isAlternateSharedTimePeriod(Object object);
}

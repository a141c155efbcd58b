/*
 * Holds a content string keyed by an extension id, for storage as a cached object. Most
 * CachedObject methods return fixed placeholders (-1, null, 0) or do nothing, so getKey, which
 * returns the extension id, gives the object its only identity. cloneForUpdate returns a shallow
 * copy.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;
import java.util.Vector;

public class HspCBAppContent implements CachedObject,
                                        Cloneable
{
    public HspCBAppContent(String GUID, String content)
    {
        this.content = content;
        this.extensionId = GUID;
    }
    
    public HspCBAppContent()
    {
    }
    
    /**
     * Ignored: there is no numeric id, and getIdForCache always returns -1.
     */
    public void setIdForCache(int id)
    {
    }
    
    public int getObjectId() {
        return -1;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public Timestamp getCreated()
    {
        return created;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setExtentionId(String extension)
    {
        this.extensionId = extension;
    }
    
    public String getExtensionId()
    {
        return extensionId;
    }
    
    public String getAlias() {
        return null;
    }
    
    public int getParentId() {
        return -1;
    }
    
    public int getIdForCache() 
    {
        return -1;
    }
    
    public String getName() 
    {
        return null;
    }
    
    /**
     * Object.clone makes a shallow copy that shares the same strings. The class implements
     * Cloneable, so the catch branch is not expected to run; if it did, the result would be null.
     */
    public Object cloneForUpdate()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    public CachedObject getClonedFrom() 
    {
        return null;
    }
    
    public void clearClonedFrom() 
    {
    }
    
    public CachedObject getParent() {
        return null;
    }
    
    public void setParent(CachedObject parent) 
    {
    }
    
    public Vector getChildren() 
    {
        return null;
    }
    
    public Vector getChildrenDirect() {
        return null;
    }
    
    public void addChild(CachedObject dependent) 
    {
    }
    
    public int getSignificantVal() {
        return 0;
    }
    
    /**
     * The key is null for an instance built with the no-arg constructor until setExtentionId is
     * called.
     */
    public String getKey() {
        return extensionId;
    }
    
    /**
     * Never assigned in this class, so getCreated returns null unless a caller sets the public
     * field.
     */
    public Timestamp created = null;
    public String content = null;
    public String extensionId = null;
    
}

/*
 * Holds a content string for one form under an extension id, for storage as a cached object. The
 * form id serves as the cache id and the object id, and with the extension id it forms the key;
 * the other CachedObject methods return placeholders or do nothing.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;
import java.util.Vector;

public class HspCBFormContent implements CachedObject,
                                         Cloneable
{
    public HspCBFormContent(String GUID, int formId, String content)
    {
        this.formId = formId;
        this.content = content;
        this.extensionId = GUID;
    }
    
    public HspCBFormContent()
    {
    }
    
    /**
     * The cache id and the form id are the same field, so assigning an id here also changes
     * getObjectId and getKey.
     */
    public void setIdForCache(int id)
    {
        setFormId(id);
    }
    
    public int getObjectId() 
    {
        return formId;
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
    
    public String getExtentionId()
    {
        return extensionId;
    }
    
    public void setFormId(int nId)
    {
        this.formId = nId;
    }
    
    public int getFormId()
    {
        return formId;
    }
    
    public String getAlias()
    {
        return null;
    }
    
    public int getParentId() 
    {
        return -1;
    }
    
    public int getIdForCache() 
    {
        return formId;
    }
    
    public String getName() 
    {
        return null;
    }
    
    /**
     * Object.clone makes a shallow copy that shares the same strings; null is returned only if
     * cloning is refused.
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
    
    public CachedObject getParent()
    {
        return null;
    }
    
    public void setParent(CachedObject parent) 
    {
    }
    
    public Vector getChildren() 
    {
        return null;
    }
    
    public Vector getChildrenDirect() 
    {
        return null;
    }
    
    public void addChild(CachedObject dependent) 
    {
    }
    
    public int getSignificantVal() {
        return 0;
    }
    
    public String getKey() 
    {
        
        // The extension id followed directly by the form id, e.g. "abc" and 12 give "abc12". It
        // needs extensionId to be set, since new StringBuilder(null) throws NullPointerException.
        return (new StringBuilder(extensionId)).append(Integer.toString(formId)).toString();
    }
    
    public Timestamp created = null;
    public String content = null;
    public int formId;
    public String extensionId;
    
}

/*
 * Holds one annotation record for the cached-object layer: object id, sequence, parent sequence,
 * author, creation time, title and contents. The cache id is objectId, and setIdForCache goes
 * through setObjectId. A sequence counts as set only when it is greater than zero. When saveAsIs
 * is true, setAuthorID and setCreated leave their fields unchanged, so the flag has to be set
 * before those calls for them to be ignored. None of these setters calls verifyNotReadOnly.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;
import java.util.Vector;

public class HspAnnotation extends ReadOnlyCachedObject
{
  @Override
  public int getIdForCache()
  {
    return objectId;
  }
  
  @Override
  public void setIdForCache(int id) {
    setObjectId(id);
  }
    
  /**
   * Fills annotSeq only while it is unset (zero or below), e.g. -1 with 7 becomes 7, but an
   * existing 3 stays 3.
   */
  public void initializeAnnotSeq(int maxAnnotSeq)
  {
    if (annotSeq <= 0)
    {
      annotSeq = maxAnnotSeq;
    }
  }
  
  public boolean isAnnotSeqSet()
  {
    return annotSeq > 0;
  }

  public int getObjectId()
  {
    return objectId;
  }

  public int getAnnotSeq()
  {
    return annotSeq;
  }

  public String getTitle()
  {
    return title;
  }

  public String getContents()
  {
    return contents;
  }

  public int getAuthorId()
  {
    return authorId;
  }

  public Timestamp getCreated()
  {
    return created;
  }

  /**
   * ignored if isSaveAsIs()
   */
  public void setAuthorID(int authorId)
  {
    if (!isSaveAsIs())
    {
      this.authorId = authorId;
    }
  }

  public void setContents(String contents)
  {
    this.contents = contents;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setAnnotSeq(int annotSeq)
  {
    this.annotSeq = annotSeq;
  }

  public void setObjectId(int objectId)
  {
    this.objectId = objectId;
  }

  /**
   * ignored if isSaveAsIs()
   */
  public void setCreated(Timestamp created)
  {
    if (!isSaveAsIs())
    {
      this.created = created;
    }
  }

  public void setSaveAsIs(boolean saveAsIs)
  {
    this.saveAsIs = saveAsIs;
  }

  public String getAlias()
  {
    return null;
  }

  @Override
  public int getParentId() {
    return -1;
  }
  
  @Override
  public Vector getChildren() {
    return null;
  }

  /**
   * Returns the annotation sequence, so this is -1 until a sequence has been assigned.
   */
  public int getSecId() {
    return annotSeq;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public int getSignificantVal() {
    return -1;
  }

  /**
   * Left empty, so children passed to this object are not kept; getChildren returns null.
   */
  @Override
  public void addChild(CachedObject child) {

  }

  public boolean isSaveAsIs()
  {
    return saveAsIs;
  }

  public void setParentAnnotSeq(int parentAnnotId)
  {
    parentAnnotSeq = parentAnnotId;
  }

  public int getParentAnnotSeq()
  {
    return parentAnnotSeq;
  }


  public int objectId = -1;
  public int annotSeq = -1;
  public int authorId = -1;
  public Timestamp created = null;
  public String title = null;
  public String contents = null;
  public int parentAnnotSeq = -1;
  private boolean saveAsIs = false;

}

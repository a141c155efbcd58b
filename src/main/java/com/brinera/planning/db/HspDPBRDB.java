/*
 * Declares, over HspDB, reads and writes for decision package types and attributes. Each can be
 * read by id or by name or listed. Saves take a session id and return an int, and deletes declare
 * Exception.
 */
package com.brinera.planning.db;

import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPType;

import java.util.Vector;

public interface HspDPBRDB
  extends HspDB
{
  public abstract Vector<HspDPType> getDPTypes();
  
  public abstract HspDPType getDPType(int typeId);
  
  public abstract HspDPType getDPType(String typeName);
  
  public abstract int saveDPType(HspDPType dpType, int sessionId)
    throws Exception;
  
  /**
   * Deletes a type by name, while deleteDPAttribute below takes the attribute object.
   */
  public abstract void deleteDPType(String typeName, int sessionId)
    throws Exception;
  
  public abstract Vector<HspDPAttribute> getDPAttributes();
  
  public abstract HspDPAttribute getDPAttribute(int attributeId);
  
  public abstract HspDPAttribute getDPAttribute(String attributeName);
  
  public abstract int saveDPAttribute(HspDPAttribute dpAtt, int sessionId)
    throws Exception;
  
  public abstract void deleteDPAttribute(HspDPAttribute dpAtt, int sessionId)
    throws Exception;
  
  /**
   * A separate listing beside getDPAttributes.
   */
  public abstract Vector<HspDPAttribute> getGlobalDPAttributes();
}

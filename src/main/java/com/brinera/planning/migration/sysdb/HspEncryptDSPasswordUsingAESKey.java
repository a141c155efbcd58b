/*
 * Re-encrypts stored data source passwords. After checking that the data source table exists, it
 * takes each data source from the home object and tests its relational and Essbase passwords for
 * Blowfish encryption. Each one found is replaced by a value produced by
 * HspJSHomePropsFactory.encrypt. Edits go to a copy from cloneForUpdate and are saved through
 * updateDataSource only when a password changed. isBlowfishEncrypted is public and static, and it
 * returns false instead of throwing for blank input or any decryption failure.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HspEncryptDSPasswordUsingAESKey extends HspAbstractSysDBMigrator
{
  private static final HspODLLogger logger = HspODLLogger
      .getLogger ();
  
  public HspEncryptDSPasswordUsingAESKey (HspJSHome hspJSHome)
  {
    super (hspJSHome);
  }

  
  public static void main (String[] args)
  {
    HspEncryptDSPasswordUsingAESKey migrator = new HspEncryptDSPasswordUsingAESKey (
        HspJSHomeImpl.getStaticHome ());
    try
    {
      migrator.doMigrate ();
    } catch (Exception e)
    {
      e.printStackTrace ();
      System.exit (1);
    }
    System.exit (0);
  }

  @Override
  public void doMigrate (HspSQL hspSQL, Connection sysCon) throws Exception
  {
    logger.finer ("Updating existing data sources passwords from Blowfish to AES key based encryption...start");
    reEncryptDataSources (hspSQL, sysCon);
    logger.finer ("Updating existing data sources passwords from Blowfish to AES key based encryption...end");
  }
  
  private void reEncryptDataSources (HspSQL hspSQL, Connection sysCon) throws Exception
  {
    logger.finer ("...updating Blowfish encrypted passwords to AES key based...start");
    // Only the table's presence is checked here. The data sources themselves come from
    // getHspJSHome().getDataSources(), not from a query through hspSQL.
    boolean tableExists = doesTableExist(sysCon.getMetaData(), "HSPSYS_DATASOURCE", hspSQL.getDatabaseType());
    
    if (tableExists == false)
    {
      Properties props = new Properties ();
      props.setProperty ("TBL_NAME__HSPSYS_DATASOURCE", "HSPSYS_DATASOURCE");
      throw new IllegalStateException ("Required Planning System database table[HSPSYS_DATASOURCE] missing.");
    }
    else
    {
      //Enterprise Server Connections
      Vector<HspDataSource> dataSources = getHspJSHome ().getDataSources ();
      // A null or empty list is not an error. It is logged, and the method still reaches the end
      // log.
      if (dataSources == null || dataSources.size () <= 0)
      {
        logger.finer ("...no datasources found!");
      }
      else
      {
        logger.finer ("..." + dataSources.size () + " datasources found...");
        Iterator<HspDataSource> it = dataSources.iterator ();
        while (it.hasNext ())
        {
          HspDataSource pDS = it.next ();
        
          reEncryptDataSource (pDS);
        }
      }
      logger.finer ("...updating Blowfish encrypted passwords to AES key based...end");
    }
  }

  private void reEncryptDataSource (HspDataSource pDS) throws Exception
  {
    // Changes are made on the clone, so pDS from the list is not touched, and nothing is persisted
    // until updateDataSource is called with the copy.
    HspDataSource ds = (HspDataSource) pDS.cloneForUpdate ();
    boolean updateDS = false;
    logger.finer ("...[ {0} ] processing datasource for Blowfish encryption check...", ds.getName ());
    // The two passwords are tested independently. Either one alone is enough to mark the data
    // source for saving, and a password that is blank or fails the check keeps its stored value.
    if (isBlowfishEncrypted (ds.getName (), "Relational database", ds.getRdbPassword ()) == true)
    {
      ds.setRdbPassword (generateAESkeyBasedPassword (ds.getRdbPassword ()));
      updateDS = true;
    }
    if (isBlowfishEncrypted (ds.getName (), "Essbase", ds.getEssPassword ()) == true)
    {
      ds.setEssPassword (generateAESkeyBasedPassword (ds.getEssPassword ()));
      updateDS = true;
    }
    
    if (updateDS == true)
    {
      logger.finer ("...[ {0} ]...saving datasource...", ds.getName ());
      getHspJSHome ().updateDataSource (ds);
      logger.finer ("...[ {0} ]...datasource saved!", ds.getName ());
    }
    else
    {
      logger.finer ("...[ {0} ]...datasource looks good...done.", ds.getName ());
    }
  }

  private String generateAESkeyBasedPassword (String blowfishEncryptedPassword)
  {
    // Goes through clear text: the Blowfish value is decrypted first, and the result is encrypted
    // again with the factory's encrypt method.
    String clearText = HspJSHomePropsFactory.decryptBlowFish (blowfishEncryptedPassword);
    return HspJSHomePropsFactory.encrypt(clearText);
  }
  
  public static boolean isBlowfishEncrypted (String dsNameForLogMsg, String passFieldForLogMsg, String encPassword)
  {
    // Null, empty and whitespace-only values skip both decryptions and fall through to return
    // false.
    if(!HspUtils.nullToEmpty (encPassword).trim ().isEmpty ())
    {
      try
      {
        String decryptedPasswordUsingDefaultAPI = HspJSHomePropsFactory.decrypt(encPassword);
        String decryptedPasswordUsingBlowfish = HspJSHomePropsFactory.decryptBlowFish (encPassword);
        // The value counts as Blowfish only when the default decrypt returns non-null text equal
        // to the Blowfish decryption. A mismatch, or a null from the default call, gives false.
        if (decryptedPasswordUsingDefaultAPI != null && decryptedPasswordUsingDefaultAPI.equals (decryptedPasswordUsingBlowfish))
        {
          logger.finer ("...[{0}]...{1} password is Blowfish encrypted...fix it.", dsNameForLogMsg, passFieldForLogMsg);
          return true;
        }
        else
        {
          logger.finer ("...[{0}]...{1} password is not Blowfish encrypted...skipping...", dsNameForLogMsg, passFieldForLogMsg);
          return false;
        }
      } catch (Throwable t)
      {
        // Any Throwable from either decrypt call, errors included, is logged and treated as not
        // Blowfish. One unreadable password therefore never stops the loop over data sources.
        logger.finer ("...[{0}]'s {1} password Blowfish encryption check resulted in Exception (skipping it...) - {2}", 
            dsNameForLogMsg, passFieldForLogMsg, t.getLocalizedMessage ());
        return false;
      }
    }
    else
    {
      logger.finer ("...[{0}]...has {1} password as NULL(or empty)...skipping...", dsNameForLogMsg, passFieldForLogMsg);
    }
    return false;
  }
  
}

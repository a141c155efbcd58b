package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspXMLEnumeration;

import java.io.BufferedInputStream;
import java.util.Properties;

/** HspEnumLoader
 * Loads Smart List bean. This loads Smart List metadata
 * from the XML import/export format.
 * 
 */

public class HspEnumLoader extends HspBaseLoader implements HspLoader {

  /** Logger
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
  
  /**
   * Constructor
   * 
   * Sets up type and name
   * 
   * @param aRef planning reference
   *      
   */

  public HspEnumLoader(HyperionPlanningBean aRef) {
    super(aRef);
    setName("Smart List"); //$NON-NLS-1$
    setType(HspConstants.gObjType_Enumeration);
  }

  /**
   * Load Smart lists from XML file
   * 
   * Reads Smart List export/import file
   * from <tt>inputstream</tt>.
   *   
   * @see com.brinera.planning.HspLoader#load()
   */
  @Override
  public void load()  throws Exception {
    // An absent or invalid session is rejected before any resource is opened.
    if (planning == null || !planning.IsValid()) {
      //error
      throw new HspRuntimeException("MSG_INVALID_SESSION");
    } else {    
      BufferedInputStream bufInStream = getResource();
      if (bufInStream != null) {
        // Parsing and storing the Smart List metadata are done by HspXMLEnumeration against the
        // planning bean.
        HspXMLEnumeration enumXML = new HspXMLEnumeration(planning);
        enumXML.parse(bufInStream);
        
        //consistent with other loaders message is printed here
        logger.finer("Done loading Smart list: {0}", getFileName()); //$NON-NLS-1$                 
              
      } else {
        
        // error - unable to open resource
        Properties props = new Properties();
        // A missing resource fails with the object type and file name, so the message can name the
        // file.
        props.setProperty("OBJTYPE", getName()); //$NON-NLS-1$
        props.setProperty("FILE", getFileName()); //$NON-NLS-1$
        throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED", props);
      }
    }
  }

}

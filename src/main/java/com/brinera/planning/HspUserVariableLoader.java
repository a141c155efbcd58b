/*
 * Loads user variables for the current planning session from the loader's resource, which
 * HspXmlUserVariable parses. Both load methods reject a null or invalid session first. Before
 * parsing, a user with no preferences gets an editable clone of the default preferences saved. If
 * getResource yields no stream, the method throws with the loader name and file name as message
 * properties.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.xml.HspXmlUserVariable;

import java.io.BufferedInputStream;
import java.util.Properties;

public class HspUserVariableLoader extends HspBaseLoader implements HspLoader {
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

  public HspUserVariableLoader(HyperionPlanningBean planning) {
    super(planning);

    setName("UserVariable"); // $NON-NLS-1$
    setType(2);
  }

  public void load() throws Exception {
    // Checks the session here before delegating with false; load(boolean) repeats the check, so
    // both entry points fail the same way.
    if ((planning == null) || (planning.IsValid() == false)) {
      throw new HspRuntimeException("MSG_INVALID_SESSION"); // $NON-NLS-1$
    }
    load(false);
  }

  public void load(boolean userVarOnly) throws Exception {
    if ((planning == null) || (planning.IsValid() == false)) {
      throw new HspRuntimeException("MSG_INVALID_SESSION"); // $NON-NLS-1$
    }

    BufferedInputStream bufStream = getResource();

    if (bufStream != null) {

      if (planning.getPreferences() == null) {
        HspPrefs defPrefs = (HspPrefs) planning.getDefaultPreferences().cloneForUpdate();

        planning.savePreferences(defPrefs);
      }

      HspXmlUserVariable userVariable = new HspXmlUserVariable(planning);

      userVariable.parse(bufStream);
      logger.finer("Done loading user-variables   {0}", getFileName());
      return;
    } else {
      Properties props = new Properties();

      props.setProperty("OBJTYPE", getName());
      props.setProperty("FILE", getFileName());
      // OBJTYPE carries the name set in the constructor, "UserVariable", and FILE carries the
      // resource file name, for use in the message text.
      throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED", props);
    }
  }
}

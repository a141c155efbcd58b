/*
 * Wraps a system configuration object for a UI layer. At construction it takes a snapshot of the
 * substitution-variable display setting, the application-owner flag and owner ID, cloned tools
 * links, the CSS and user-migration flags and the EIE server URL. Most setters change only these
 * local copies, while setLoginLevel writes through to the wrapped configuration.
 * registerSharedServices saves a cloned configuration and links the application to a project, then
 * clears the selected group so getSelectedApplicationGroups derives it again.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspHub;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.security.HspUserProvisioningMigrator;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HspADFSystemCfg extends HspADFCachedObject
{
  /**
   * Field initializers run after the superclass constructor returns, so this one and isAppOwner
   * read planning as the superclass constructor left it.
   */
  private int            subsVarDisplSetting = planning.getSubsVarDisplSetting();
  
  /**
   * Stays 0 when no user in the list passes the role test in the constructor.
   */
  private int appOwnerId;
  private boolean isAppOwner                 = planning.isApplicationOwner();

  private Vector<HspLink> toolslinks;
  
  private boolean isCSSEnabled;
  private boolean isUserMigrationReqd;
  private String hubServer;
  
  private String selectedApplicationGroups;
  private List<String> applicationGroups;

  public HspADFSystemCfg(HspSystemCfg co, HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);

    // The application owner is the first user whose actual role is 3
    Vector<HspUser> usersList = planning.getUsers();

    // Scans in list order and stops at the first match, so when several users match only the
    // earliest one's ID is kept.
    Iterator i = usersList.iterator();

    while (i.hasNext())
    {
      HspUser user = (HspUser)i.next();
      if (user.getActualUserRole() == 3)
      {
        appOwnerId = user.getId();
        break;
      }
    }

    toolslinks = fetchToolsLinks();
    
    isCSSEnabled         = planning.isCSSEnabled();
    isUserMigrationReqd  = planning.isUserMigrationReqd();
    hubServer            = RegistryManager.getEIEServerURL();
  }

  public HspSystemCfg getHspSystemCfg()
  {
    return (HspSystemCfg)object;
  }

  public static HspADFSystemCfg toADF(HyperionPlanningBean planning, HspSystemCfg co) throws Exception
  {
    return new HspADFSystemCfg(co, planning);
  }

  public int getLoginLevel()
  {
    return getHspSystemCfg().getLoginLevel();
  }

  public void setLoginLevel(int loginLevel)
  {
    getHspSystemCfg().setLoginLevel(planning.getUser(), loginLevel);
  }

  public void setSubsVarDisplSetting(int subsVarDisplSetting)
  {
    this.subsVarDisplSetting = subsVarDisplSetting;
  }

  public int getSubsVarDisplSetting()
  {
    return subsVarDisplSetting;
  }

  public void setAppOwnerId(int appOwnerId)
  {
    this.appOwnerId = appOwnerId;
  }

  public int getAppOwnerId()
  {
    return appOwnerId;
  }

  public void setIsAppOwner(boolean isAppOwner)
  {
    this.isAppOwner = isAppOwner;
  }

  public boolean getIsAppOwner()
  {
    return isAppOwner;
  }

  public Vector<HspLink> getToolsLinks()
  {
    return toolslinks;
  }

  /**
   * Builds a new vector holding the result of cloneForUpdate on each link from planning, in the
   * same order, so adding or removing entries here leaves planning's vector alone.
   */
  public Vector<HspLink> fetchToolsLinks()
  {
    Vector<HspLink> vec = new Vector<HspLink>();
    Vector<HspLink> tempVec = new Vector<HspLink>();  

    tempVec = planning.getToolsLinks();

    for (int i=0; i<tempVec.size();i++) {
      vec.addElement((HspLink) (tempVec.elementAt(i)).cloneForUpdate());
    }
    return vec;
  }

  public void setIsCSSEnabled(boolean isCSSEnabled)
  {
    this.isCSSEnabled = isCSSEnabled;
  }
  
  public boolean getIsCSSEnabled()
  {
    return isCSSEnabled;
  }

  public void setIsUserMigrationReqd(boolean isUserMigrationReqd)
  {
    this.isUserMigrationReqd = isUserMigrationReqd;
  }
  
  public boolean getIsUserMigrationReqd()
  {
    return isUserMigrationReqd;
  }

  public void setHubServer(String hubServer)
  {
    this.hubServer = hubServer;
  }
  
  public String getHubServer()
  {
    return hubServer;
  }

  /**
   * Builds a provisioning migrator from the creator URL and the planning session ID and runs it;
   * any failure propagates to the caller.
   */
  public void migrateUsers()
    throws Exception 
  {
    String planningURL = planning.getHspJS().getCreatorURL();
    HspUserProvisioningMigrator migrator = new HspUserProvisioningMigrator(planning.getHspJS(), planning.getSessionId(), planningURL);
    migrator.migrate();
  }

  /**
   * With no system configuration in planning nothing happens, not even the reset of the selected
   * group. Otherwise the app is registered in the EIE server and a hub login is made with the SSO
   * token, then the configuration is saved. Project type 2 adds the app to projectName with true,
   * type 1 adds it to newProjectName with false, and any other value adds it to neither.
   */
  public void registerSharedServices(int selectedProjectType,
                                     String projectName,
                                     String newProjectName) throws Exception 
  {
    HspSystemCfg cfg = null;

    cfg = planning.getSystemCfg();
    
    if (cfg != null)
    {
      String planningBaseURL = planning.getHspJS().getCreatorURL();
      planning.registerPlanningInEieServer(planningBaseURL);
  
      HspHub hspHub = new HspHub();
      hspHub.login(planning.GetSSOToken()); 
      
      // The EIE server is set on the object returned by cloneForUpdate, and that object is the one
      // saveSystemCfg receives.
      cfg = (HspSystemCfg)cfg.cloneForUpdate();

      // Keep the EIE server only if the application is registered with CMS
      if (hspHub.isAppRegisteredWithCMS(planning.getCurrentApplication()))
          cfg.setEieServer(RegistryManager.getEIEServerURL());
      else
          cfg.setEieServer(null);
      
      planning.saveSystemCfg(cfg);
      
      if(selectedProjectType == 2)
      {
        planning.addApplicationToExistingProject(projectName, true);
        planning.setHubRoleForUser(planning.getUser());
      }
      else if(selectedProjectType == 1)
      {
        planning.addApplicationToExistingProject(newProjectName, false);
        planning.setHubRoleForUser(planning.getUser());
      }
      // Makes getSelectedApplicationGroups look the project up again after registration.
      selectedApplicationGroups = null;
    }
  }
  
  /**
   * Queries planning on each call and copies the CMS project list into a new list in iteration
   * order; each element is cast to String, so a non-string entry throws ClassCastException.
   */
  public List<String> getApplicationGroups() throws Exception 
  {
    List<String> applicationGroups = new ArrayList<String>();
    Collection  groupsCollection = planning.getCMSProjectList();
    Iterator itor = groupsCollection.iterator();
    while(itor.hasNext())
        applicationGroups.add((String)itor.next());

    return applicationGroups;
  }
  
  public void setSelectedApplicationGroups(String selectedApplicationGroups)
  {
    this.selectedApplicationGroups = selectedApplicationGroups;
  }
  
  public String getSelectedApplicationGroups() throws Exception 
  {
    // Derived lazily. With a null or empty EIE server, or CSS disabled, the value stays null and
    // is computed again on the next call; for example, an EIE server of "" fails the length test.
    if(selectedApplicationGroups == null)
    {
      String sharedServices = planning.getSystemCfg().getEieServer();
      if ((sharedServices != null) && (sharedServices.length() > 0) && (planning.isCSSEnabled()))
        selectedApplicationGroups = planning.getProjectForApplication();
    }
    
    return selectedApplicationGroups;
  }
}

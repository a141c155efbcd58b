/*
 * Presents a version member's type and PM flag as localized labels for display.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspVersion;

public class HspADFVersion extends HspADFMember<HspVersion,HspADFVersion> {
    public HspADFVersion(HspVersion version, HyperionPlanningBean planning){
    super(version, planning);
      
  }

  /**
   * Empty for the dimension root; a shared version is first resolved to its base member. Any type
   * other than official target is labelled bottom-up.
   */
  public String getVersionType() {
    String value = "";
      HspVersion version = this.object;
      if(version.getId() == version.getDimId())
      return "";
    if (version.isSharedMember())
      version = (HspVersion)planning.getDimMember(HspConstants.kDimensionVersion, 
                                                  version.getBaseMemberId());
    value =
        version.getVersionType() == HspConstants.VERSION_OFFICIAL_TARGET ? planning.getHspMsgs().LABEL_VERSION_STD_TARGET : planning.getHspMsgs().LABEL_VERSION_STD_BOTTOM_UP;
    
    return value;
  }

  /**
   * Returns the yes label when enabled for PM, otherwise null rather than a no label.
   */
  public String getViewEnabledForPM() {
    if (object.isEnabledForPM())
      return planning.getHspMsgs().LABEL_YES;
    return null;
  }
  
  @Override
  public String getDisplayName(){
      return super.getDisplayName();
  }
}

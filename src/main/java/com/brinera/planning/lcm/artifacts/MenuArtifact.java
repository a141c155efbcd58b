/*
 * Exposes custom menus as "Custom Menus" artifacts of type "Menu" for export, import, listing and
 * dependency discovery. Export and import hand the stream straight to HspMenuUtil. Listing returns
 * every menu that the planning bean holds. Dependency listing walks each menu's item tree and,
 * based on each item's numeric type, registers the dimensions, forms and rules that the item
 * refers to through expandDependencyArtifact.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspMenuTree;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.utils.HspMenuUtil;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class MenuArtifact extends LeafLevelWithChildArtifactHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public MenuArtifact() {
    setName("Custom Menus");
    setArtifactType("Menu");
  }

  public static String PATH = "/Custom Menus";

  public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) {
    logger.entering();
    HspMenuUtil.exportMenu(planning, artifactResource.getDisplayName(), out);
    logger.exiting();
  }

  public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) {
    logger.entering();
    // Unlike export, the display name is not passed; only the stream and the resource's content
    // version reach HspMenuUtil.
    HspMenuUtil.importMenu(planning, is, artifactResource.getContentVersion());
    logger.exiting();
  }

  /**
   * The parent folder is ignored, so every menu from the planning bean is listed under it.
   */
  protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
    return planning.getMenus();
  }

  public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
    logger.entering();
    HspObject menu = (HspObject) artifact;
    // The tree is built from the menu's id, and its traverser visits the menu's items one at a
    // time.
    HspMenuTree.MenuTraverser traverser = new HspMenuTree(planning, menu.getId()).menuTraverser();
    // A null traverser or an empty tree adds no dependencies.
    if (traverser != null && traverser.hasNext()) {
      int menuItemType;
      HspMenuItem menuItem = null;
      while (traverser.hasNext()) {
        traverser.next();
        menuItem = traverser.getMenuItem();
        menuItemType = menuItem.getMenuItemType();
        // Items of types 1 through 5 may name a required dimension, and a lookup that returns null
        // is skipped. Both switches run for each item, so one item can add several dependencies: a
        // type 4 item adds its required dimension here and then Scenario and Version below.
        switch (menuItemType) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
          HspDimension dim = planning.getDimension(menuItem.getRequiredDimId());
          if (dim != null) {
            expandDependencyArtifact(planning, query, artifactResource, dim.getName(), DimensionArtifact.getBaseDimensionArtifactType(dim.getDimId()));
          }
        }

        switch (menuItemType) {
        case 2:
          // A form id with no data form name is tried as a composite form, and if neither is found
          // nothing is added.
          String formName = planning.getFormName(menuItem.getFormId());
          if (formName == null) {
            HspObject cForm = planning.getCompositeForm(menuItem.getFormId());
            if (cForm != null) {
              expandDependencyArtifact(planning, query, artifactResource, cForm.getName(), "Composite Form");
            }
          } else {
            expandDependencyArtifact(planning, query, artifactResource, formName, "Data Form");
          }
          break;

        case 3:
          // A type 3 item with no rule name adds only its required dimension.
          if (menuItem.getBusinessRuleName() != null) {
            expandDependencyArtifact(planning, query, artifactResource, menuItem.getBusinessRuleName(), "Rule");
          }
          break;

        case 4:
        case 7:
        case 9:
          expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionScenario), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionScenario));
          expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionVersion), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionVersion));
          break;

        // Type 6 adds Year on top of the Scenario and Version that types 4, 7 and 9 add.
        case 6:
          expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionScenario), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionScenario));
          expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionVersion), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionVersion));
          expandDependencyArtifact(planning, query, artifactResource, DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionYear), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionYear));
          break;

        // Types 1 and 5, and any other type not listed, add nothing further here.
        default:
          break;
        }
      }
    }
    logger.exiting();
  }
}

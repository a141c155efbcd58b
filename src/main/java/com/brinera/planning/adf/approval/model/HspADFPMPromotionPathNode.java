/*
 * Wraps an ordered list of promotion-path nodes as a one-branch tree for display. Each wrapper
 * points at one list entry by offset and passes name, id, owner and message lookups to that entry.
 * getChildren gives at most one child, the wrapper for the next offset, so following children from
 * the public constructor's offset-zero wrapper visits the list in order. The display helpers
 * choose owner names, a localized node-type label and an image path by node kind, owner type,
 * whether the owner is a user, out-of-office state and whether a user image is set. Every wrapper
 * in a chain shares the same target, list, current node and wizard flag.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPMPromotionPathHistNode;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspPMPromotionPathPUNode;
import com.brinera.planning.HspPMPromotionPathPUReviewerNode;
import com.brinera.planning.HspPMPromotionPathRuleNode;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPlanningUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the node interface itself, so a wrapper can go where a plain path node is expected.
 */
public class HspADFPMPromotionPathNode implements HspPMPromotionPathNode {
  private final HyperionPlanningBean planning;

  /**
   * Either a PM member or a planning unit; the public constructor rejects anything else.
   */
  private final HspObject pmPathFor;

  private final boolean isPMPathForPU;

  private final List<HspPMPromotionPathNode> nodes;

  /**
   * Compared with each wrapper's entry through planning.isCurrentNode to mark the current
   * location.
   */
  private final HspPMPromotionPathNode currentNode;

  /**
   * When true, owner names come from getUserDisplayName; otherwise they come from
   * getPMOwnerDisplayName.
   */
  private final boolean fromPUHWizard;

  /**
   * Index into nodes of the entry this wrapper shows. It is 0 for the root, and each child adds
   * one.
   */
  private final int offSet;

  public HspADFPMPromotionPathNode(final HyperionPlanningBean planning,
    final HspObject pmPathFor, final List<HspPMPromotionPathNode> nodes,
    final HspPMPromotionPathNode currentNode,
    final boolean fromPUHWizard) {
    super();

    // The root wrapper reads nodes.get(0), so an empty list is rejected here rather than failing
    // later.
    if(nodes == null || nodes.isEmpty()) {
      throw new IllegalArgumentException("nodes cannot be null or empty");
    }

    // isPMPathForPU and the cast in getCurrentOwnerDispalyName rely on the target being one of
    // these two types.
    if(!(pmPathFor instanceof HspPMMember) && !(pmPathFor instanceof HspPlanningUnit)) {
      throw new IllegalArgumentException("Promotion path can be only generated for a "
        + "HspPMMember or HspPlanningUnit");
    }

    this.planning = planning;
    this.pmPathFor = pmPathFor;
    this.isPMPathForPU = pmPathFor instanceof HspPlanningUnit;
    this.nodes = nodes;
    this.currentNode = currentNode;
    this.fromPUHWizard = fromPUHWizard;
    this.offSet = 0;
  }

  /**
   * Used only by getChildren. It skips validation because its arguments come from a wrapper that
   * was already checked.
   */
  private HspADFPMPromotionPathNode(final HyperionPlanningBean planning,
    final HspObject pmPathFor, final List<HspPMPromotionPathNode> nodes,
    final HspPMPromotionPathNode currentNode,
    final boolean fromPUHWizard, final int offSet) {
    this.planning = planning;
    this.pmPathFor = pmPathFor;
    this.isPMPathForPU = pmPathFor instanceof HspPlanningUnit;
    this.nodes = nodes;
    this.currentNode = currentNode;
    this.fromPUHWizard = fromPUHWizard;
    this.offSet = offSet;
   }

  private HspPMPromotionPathNode getPMPromotionPathNode() {
    return this.nodes.get(offSet);
  }

  public List<HspADFPMPromotionPathNode> getChildren() {
    final List<HspADFPMPromotionPathNode> children =
      new ArrayList<HspADFPMPromotionPathNode>();

    // A child is made only while a later entry exists, which keeps offSet in range. With 3 nodes,
    // offset 1 gives 3 > 2, so a child at offset 2 is made; at offset 2, 3 > 3 is false, the list
    // is empty and the chain ends.
    if(this.nodes.size() > this.offSet+1) {
      children
        .add(new HspADFPMPromotionPathNode(this.planning, this.pmPathFor,
         this.nodes, this.currentNode, this.fromPUHWizard, this.offSet+1));
    }
    return children;
  }

  public String getName() {
    return getPMPromotionPathNode().getName();
  }

  public int getOwnerId() {
    return getPMPromotionPathNode().getOwnerId();
  }


  public int getId() {
    return getPMPromotionPathNode().getId();
  }

  public int getOwnerType() {
    return getPMPromotionPathNode().getOwnerType();
  }

  public String getMessage() {
    return getPMPromotionPathNode().getMessage();
  }

  public String getDynamicOwnerName() {
    return getPMPromotionPathNode().getDynamicOwnerName();
  }

  /**
   * Planning-unit nodes get a name resolved by the planning bean; other nodes show their raw name.
   */
  public String getNodeDisplayName() {
    final HspPMPromotionPathNode node = getPMPromotionPathNode();
    final String nodeName;
    if(node instanceof HspPMPromotionPathPUNode) {
      nodeName = planning.getNodeDisplayName((HspPMPromotionPathPUNode) node);
    } else {
      nodeName = node.getName();
    }
    return nodeName;
  }

  public String getOwnerDisplayName() {
    final HspPMPromotionPathNode node = getPMPromotionPathNode();
    String ownerName;
    // Rule nodes pass the dynamic owner name along with the owner id and get no NO_OWNER fallback.
    if(node instanceof HspPMPromotionPathRuleNode) {
      ownerName = fromPUHWizard ? planning.getUserDisplayName(node.getOwnerId(),
        node.getDynamicOwnerName()) :
        planning.getPMOwnerDisplayName(node.getOwnerId(), node.getDynamicOwnerName());
    } else {
      final int ownerId;
      // Reviewer nodes are tested before planning-unit nodes. A node that is both therefore uses
      // its own owner id, not the member's natural owner.
      if(node instanceof HspPMPromotionPathPUReviewerNode) {
        ownerId = node.getOwnerId();
      } else if(node instanceof HspPMPromotionPathPUNode) {
        ownerId = ((HspPMPromotionPathPUNode) node).getPMMember().getNaturalOwnerId();
      } else {
        ownerId = node.getOwnerId();
      }
       ownerName = fromPUHWizard ? planning.getUserDisplayName(ownerId) :
             planning.getPMOwnerDisplayName(ownerId);
      // For non-rule nodes, a missing display name becomes the NO_OWNER message.
      if(ownerName == null) {
        ownerName = planning.getHspMsgs().NO_OWNER;
      }
    }
    return ownerName;
  }

  public String getCurrentOwnerDispalyName() {
    // Returns a name only when the path is for a planning unit and this entry is the current node.
    // Even then, both the owner group id and the owner id must be positive; otherwise the result
    // is empty.
    if(isPMPathForPU && this.planning.isCurrentNode(currentNode, getPMPromotionPathNode())) {
      final HspPlanningUnit pu = (HspPlanningUnit) getPmPathFor();

      if((pu.getOwnerGroupId() > 0) && (pu.getOwnerId() > 0)) {
        return planning.getPMOwnerDisplayName(pu);
      }
    }
    return "";
  }

  /**
   * Every branch assigns a path, so the result is never null. For example, a rule node whose owner
   * type is PM_OWNER and whose owner is an out-of-office user with no image gives the base path
   * plus PURuleOwnerOoO.png. The same rule node owned by a group gives PURuleOwnerAsGrp.png.
   */
  public String getNodeImagePath() {
    final String staticImagePath = "/ui_themes/tadpole/images_product/pm/75X89/";
    String imageName = null;

    final HspPMPromotionPathNode node = getPMPromotionPathNode();
    if(node instanceof HspPMPromotionPathRuleNode) {
      if(node.getOwnerType() == HspConstants.PM_OWNER) {
        if(planning.isUser(node.getOwnerId())) {
          if(isImageForUserValid(node)) {
            imageName = getImageURL(node);
          } else {
            imageName =
                    staticImagePath + (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                    "PURuleOwnerOoO.png" : "PURuleOwner.png");
          }
        } else {
          imageName = staticImagePath + "PURuleOwnerAsGrp.png";
        }

      } else {
        if(planning.isUser(node.getOwnerId())) {
          if(isImageForUserValid(node)) {
            imageName = getImageURL(node);
          } else {
            imageName =
                    staticImagePath + (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                    "PURuleReviewerOoO.png" : "PURuleReviewer.png");
          }

        } else {
          imageName = staticImagePath + "PURuleReviewerAsGrp.png";
        }
      }
    } else if (node instanceof HspPMPromotionPathHistNode) {
      imageName = staticImagePath + "PUHistory.gif";
    }else {
      if(node.getOwnerType() == HspConstants.PM_OWNER) {
        if(planning.isUser(node.getOwnerId())) {
          final boolean imageForOwnerExists = isImageForUserValid(node);
          if (imageForOwnerExists) {
            imageName = getImageURL(node);
          } else {
            imageName =
                    staticImagePath + (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                    "PUOwnerOoO.png" : "PUOwner.png");
          }
        } else {
          imageName = staticImagePath + "PUOwnerAsGrp.png";
        }

      } else {
        if(planning.isUser(node.getOwnerId())) {
          final boolean imageForOwnerExists = isImageForUserValid(node);
          if (imageForOwnerExists) {
            imageName = getImageURL(node);
          } else {
            imageName =
                    staticImagePath + (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                    "PUReviewerOoO.png" : "PUReviewer.png");
          }
        } else {
          imageName = staticImagePath + "PUReviewerAsGrp.png";
        }
      }
    }
    return imageName;
  }

  /**
   * Points at the image-loader servlet, keyed by the current application and the node's owner id.
   */
  private String getImageURL(final HspPMPromotionPathNode node) {
    return "/servlet/HspImageLoaderServlet?Application=" + planning.getCurrentApplication() +
      "&ownerId=" + node.getOwnerId();
  }

  /**
   * True when the owner's preferences, or the defaults, name a non-empty image file. Only then is
   * the servlet URL used instead of a static icon.
   */
  private boolean isImageForUserValid(final HspPMPromotionPathNode node) {
    return !HspUtils.isNullOrEmpty(planning
      .getPreferencesOrDefault(planning.getUser(node.getOwnerId())).getUserImageFileName());
  }

  /**
   * Unlike the owner name, this label appears for member paths as well as planning-unit paths.
   */
  public String getCurrentOwnerLable() {
    if(planning.isCurrentNode(currentNode, getPMPromotionPathNode())) {
      return planning.getHspMsgs().LABEL_CURR_LOCATION;
    }
    return "";
  }

  public HspObject getPmPathFor() {
    return pmPathFor;
  }

  public boolean isIsPMPathForPU() {
    return isPMPathForPU;
  }

  /**
   * Follows the same branching as getNodeImagePath but skips the user-image check, returning a
   * localized resource label; history nodes get LABEL_HISTORY.
   */
  public String getNodeType() {
    final HspPMPromotionPathNode node = getPMPromotionPathNode();
    String nodeType = null;
    final HspBaseMsgs msgs = planning.getHspMsgs();
    if(node instanceof HspPMPromotionPathRuleNode) {
      if(node.getOwnerType() == HspConstants.PM_OWNER) {
        if(planning.isUser(node.getOwnerId())) {
          nodeType =
                  (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                  msgs.getResource("LABEL_RULE_OWNER_OOO") :
                    msgs.getResource("LABEL_RULE_OWNER"));
        } else {
          nodeType = msgs.getResource("LABEL_RULE_OWNER_GRP");
        }

      } else {
        if(planning.isUser(node.getOwnerId())) {
          nodeType =
                  (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                  msgs.getResource("LABEL_RULE_REVIEWER_OOO") :
                    msgs.getResource("LABEL_RULE_REVIEWER"));
        } else {
          nodeType = msgs.getResource("LABEL_RULE_REVIEWER_GRP");
        }
      }
    } else if (node instanceof HspPMPromotionPathHistNode) {
      nodeType = msgs.getResource("LABEL_HISTORY");
    }else {
      if(node.getOwnerType() == HspConstants.PM_OWNER) {
        if(planning.isUser(node.getOwnerId())) {
          nodeType =
                  (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                  msgs.getResource("LABEL_OWNER_OOO") :
                    msgs.getResource("LABEL_OWNER"));
        } else {
          nodeType = msgs.getResource("LABEL_OWNER_GRP");
        }

      } else {
        if(planning.isUser(node.getOwnerId())) {
          nodeType =
                  (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ?
                  msgs.getResource("LABEL_REVIEWER_OOO") :
                    msgs.getResource("LABEL_REVIEWER"));
        } else {
          nodeType = msgs.getResource("LABEL_REVIEWER_GRP");
        }
      }
    }
    return nodeType;
  }
}

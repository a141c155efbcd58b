/*
 * Builds the XML-bound view of one node in a planning unit's promotion path for the REST layer.
 * The constructor resolves, through the planning bean, the owner's display name, the node's
 * display name, whether the owner id belongs to a group, and an image path. It also records
 * whether this node is the unit's current location. The node's runtime subclass (rule, history,
 * planning-unit or reviewer node) picks how the owner id and the image are chosen.
 */
package com.brinera.planning.representations;

import com.brinera.planning.HspPMPromotionPathHistNode;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspPMPromotionPathPUNode;
import com.brinera.planning.HspPMPromotionPathPUReviewerNode;
import com.brinera.planning.HspPMPromotionPathRuleNode;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUserOrGroup;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="PUPromotionPath")
public class HspRestPUPromotionPathNode {

	private String ownerName;
	/**
	 * Copied from the node. In getNodeImagePath, 0 selects owner images and any other value
	 * selects reviewer images.
	 */
	private int ownerType;
	private String name;
	private boolean currentLoc;
	/**
	 * True only when the owner id resolves to a group.
	 */
	private boolean group = false;
	private String nodeImagePath = null;
	/**
	 * Cleared when nodeImagePath holds the owner's user id instead of a static image path.
	 */
	private boolean staticImage = true;
	
	/**
	 * No-argument constructor needed for XML binding.
	 */
	public HspRestPUPromotionPathNode() {}
	
	public HspRestPUPromotionPathNode(HspPMPromotionPathNode node, boolean isCurrentLoc, HyperionPlanningBean planning) {
		
		setOwnerName(getOwnerDisplayName(node, planning));
		setOwnerType(node.getOwnerType());
		setName(getNodeDisplayName(node, planning));
		setGroup(getIsGroup(node, planning));
		setCurrentLoc(isCurrentLoc);
		// Computing the image path may also clear staticImage.
		setNodeImagePath(getNodeImagePath(node, planning));
	}
	
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}
	
	public int getOwnerType() {
		return ownerType;
	}
	
	public void setCurrentLoc(boolean currentLoc) {
		this.currentLoc = currentLoc;
	}
	
	public boolean isCurrentLoc() {
		return currentLoc;
	}
	
	public void setGroup(boolean isGroup) {
		group = isGroup;
	}
	
	public boolean isGroup() {
		return group;
	}
	
	private String getOwnerDisplayName(HspPMPromotionPathNode node, HyperionPlanningBean planning) {

		// Always false here, so each branch uses the PM owner display name lookup.
		boolean fromPUHWizard = false;
		String ownerName;
		// Rule nodes pass the node's dynamic owner name and get no NO_OWNER fallback.
		if (node instanceof HspPMPromotionPathRuleNode) {
			ownerName = fromPUHWizard ? planning.getUserDisplayName(node.getOwnerId(), node.getDynamicOwnerName()) :
															planning.getPMOwnerDisplayName(node.getOwnerId(), node.getDynamicOwnerName());
		} else {
			int ownerId;
			if (node instanceof HspPMPromotionPathPUReviewerNode) {
				ownerId = node.getOwnerId();
			} else if(node instanceof HspPMPromotionPathPUNode) {
				// Planning-unit nodes use the natural owner of their PM member rather than the
				// node's own owner id.
				ownerId = ((HspPMPromotionPathPUNode)node).getPMMember().getNaturalOwnerId();
			} else {
				ownerId = node.getOwnerId();
			}

			ownerName = fromPUHWizard ? planning.getUserDisplayName(ownerId) : planning.getPMOwnerDisplayName(ownerId);
			// A null name becomes the NO_OWNER label.
			if (ownerName == null) {
				ownerName = planning.getHspMsgs().NO_OWNER;
			}

		}
		return ownerName;
	}
	
	/**
	 * Rule and planning-unit nodes choose between owner images (type 0) and reviewer images. Ids
	 * that are not users get the group picture, users with an image file name get their id, and
	 * other users get the out-of-office or normal picture. Example: a reviewer planning-unit node
	 * whose user has no image and is out of office yields the static path plus PUReviewerOoO.png.
	 */
	private String getNodeImagePath(HspPMPromotionPathNode node, HyperionPlanningBean planning) {
		
		String staticImagePath = "../ui_themes/tadpole/images_product/pm/75X89/";
		String imageName = null;
		if (node instanceof HspPMPromotionPathRuleNode) {
			//If PM Rule
			if (node.getOwnerType() == 0) {
				if (planning.isUser(node.getOwnerId())) {
					if (isImageForUserValid(node, planning)) {
						imageName = getImageURL(node, planning);
					} else {
						imageName = staticImagePath + (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ? "PURuleOwnerOoO.png" : "PURuleOwner.png");
					}
				} else {
					imageName = staticImagePath + "PURuleOwnerAsGrp.png";
				}
			} else {
				if (planning.isUser(node.getOwnerId())) {
					if (isImageForUserValid(node, planning)) {
						imageName = getImageURL(node, planning);
					} else {
						imageName = staticImagePath + (planning.isOutOfOffice(planning.getUser(node.getOwnerId())) ? "PURuleReviewerOoO.png" : "PURuleReviewer.png");
					}
				} else {
					imageName = staticImagePath + "PURuleReviewerAsGrp.png";
				}
			}
		} else if (node instanceof HspPMPromotionPathHistNode) {
			// History nodes always use the same image, whatever their owner.
			imageName = staticImagePath + "PUHistory.gif";
		} else {
			if (node.getOwnerType() == 0) {
				if (planning.isUser(node.getOwnerId())) {
					boolean imageForOwnerExists = isImageForUserValid(node, planning); 
					if (imageForOwnerExists) {
						imageName = getImageURL(node, planning);
					} else {
						imageName = staticImagePath
								+ (planning.isOutOfOffice(planning.getUser(node
										.getOwnerId())) ? "PUOwnerOoO.png"
										: "PUOwner.png");
					}
				} else {
					imageName = staticImagePath + "PUOwnerAsGrp.png";
				}
			} else {
				if (planning.isUser(node.getOwnerId())) {
					boolean imageForOwnerExists = isImageForUserValid(node, planning); 
					if (imageForOwnerExists) {
						imageName = getImageURL(node, planning);
					} else {
						imageName = staticImagePath
								+ (planning.isOutOfOffice(planning.getUser(node
										.getOwnerId())) ? "PUReviewerOoO.png"
										: "PUReviewer.png");
					}
				} else {
					imageName = staticImagePath + "PUReviewerAsGrp.png";
				}
			}
		}
		return imageName;
	}
	
	 /**
	  * Returns the owner id, not a URL, and marks the image as not static.
	  */
	 private String getImageURL(HspPMPromotionPathNode node, HyperionPlanningBean planning)
     {
		 setStaticImage(false);
		 return String.valueOf(node.getOwnerId());
     }

	 /**
	  * Called only after isUser has confirmed that the owner id is a user.
	  */
	 private boolean isImageForUserValid(HspPMPromotionPathNode node, HyperionPlanningBean planning){
		return !HspUtils.isNullOrEmpty(planning.getPreferencesOrDefault(planning.getUser(node.getOwnerId())).getUserImageFileName());		
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Planning-unit nodes get their display name from the planning bean. Other nodes use their own
	 * name.
	 */
	private String getNodeDisplayName(HspPMPromotionPathNode node, HyperionPlanningBean planning) {
		
		String nodeName;
		if(node instanceof HspPMPromotionPathPUNode) {
			nodeName = planning.getNodeDisplayName((HspPMPromotionPathPUNode)node);
		}else{
			nodeName = node.getName();
		}
		return nodeName;
	}
	
	/**
	 * Returns false when the lookup finds nothing or finds a user.
	 */
	private boolean getIsGroup(HspPMPromotionPathNode node, HyperionPlanningBean planning) {
		
		HspUserOrGroup userOrGroup = planning.getUserOrGroup(node.getOwnerId());
		return userOrGroup != null && userOrGroup instanceof HspGroup;
	}
	
	public void setNodeImagePath(String nodeImagePath) {
		this.nodeImagePath = nodeImagePath;
	}

	public String getNodeImagePath() {
		return nodeImagePath;
	}

	public void setStaticImage(boolean isStaticImage) {
		this.staticImage = isStaticImage;
	}
	
	public boolean isStaticImage() {
		return staticImage;
	}
}

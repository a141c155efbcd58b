/*
 * Builds a JAXB-serialisable tree node from one combined history/annotation record, turning a
 * history entry or an annotation into display strings: comment text, localized title and subtitle,
 * a formatted date and an author image reference. The constructor fills fields in a fixed order
 * because hasHistory and isChildNode are set first and are then read by the private helpers. Child
 * records are converted recursively through the same constructor, so the whole reply tree is built
 * at once with the same scenario, version, members and base URI. A "read" link for replies is
 * added when a base URI is given and a sequence number is positive.
 */
package com.brinera.planning.representations;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspUser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.epm.representations.EPMLink;

@XmlRootElement(name="PUHistoryAndAnnot")
public class HspRestPUHistoryAndAnnot {

	private String comment;
	private String authorImagePath;
	private String commentTitle;
	private String commentDate;
	private String commentSubTitle;
	/**
	 * For a child node this holds the parent's annotation sequence, otherwise the record's own
	 * annotation sequence, or -1 when there is no annotation.
	 */
	private int parentAnntSeq;
	private List<HspRestPUHistoryAndAnnot> children;
	
	/**
	 * Starts true and is set false only by getImageURL, that is, when authorImagePath holds a user
	 * id instead of the fixed ghost image path.
	 */
	private boolean staticImage = true;
	private boolean hasHistory;
	private boolean isChildNode;
	
	/**
	 * The history log sequence, or -1 when the record has no history.
	 */
	private int logSeq;
	private ArrayList<EPMLink> links = new ArrayList<EPMLink>();
	
	/**
	 * JAXB needs a no-argument constructor to create instances.
	 */
	public HspRestPUHistoryAndAnnot() {}
	
	public HspRestPUHistoryAndAnnot(HyperionPlanningBean planning, HspPUHistoryAndAnnotation puHnA, String scenario, String version, String dpMember, String pmMember, String builderUri) {
		
		HspPUHistory puHistory = puHnA.getPuHistory();
		HspAnnotation annotation = puHnA.getAnnotation();
		hasHistory = puHnA.isHasHistory();
		// True only when an annotation exists and its parent sequence is positive. This must be
		// set before getParentAnnotSeq runs, because that method branches on it.
		isChildNode = puHnA.isHasAnnotation() ? annotation.getParentAnnotSeq() > 0 : false;
		setComment(getComment(puHnA));
		// The author comes from the history entry when there is one, otherwise from the
		// annotation.
		int ownerId = hasHistory ? puHistory.getAuthorId() : annotation.getAuthorId();
		// When the user has an image file name in their preferences, the path becomes the bare
		// owner id. For example, id 42 gives "42", and staticImage flips to false.
		setAuthorImagePath(isImageForUserValid(planning, ownerId) ? getImageURL(ownerId) : "/Images/GhostUser.png");
		setCommentTitle(getCommentTitle(planning, puHistory, annotation));
		setCommentDate(hasHistory ? getHistoryCreate(planning, puHistory) : getAnnotCreated(planning, annotation));
		setCommentSubTitle(hasHistory ? getProcessStateName(planning, puHistory) : "");
		setParentAnnotSeq(getParentAnnotSeq(annotation));
		setChildren(getChildren(planning, puHnA, scenario, version, dpMember, pmMember, builderUri));
		setLogSeq(hasHistory ? puHistory.getLogSeq() : -1);
		//create a link for child annots
		if (builderUri != null && (getParentAnntSeq() > 0 || getLogSeq() > 0)) {
			// A null dpMember is turned into an empty string so queryParam receives a value. This
			// changes only the local parameter, after the children have already been built.
			dpMember = dpMember != null ? dpMember : "";
			URI uri = UriBuilder.fromUri(builderUri)
					.path("/puhistoryandannotations")
					.queryParam("scenario", scenario)
					.queryParam("version", version)
					.queryParam("dpMember", dpMember)
					.queryParam("pmMember", pmMember)
					.queryParam("logSeq", getLogSeq())
					.queryParam("annotSeq", getParentAnntSeq()).build();
			links.add(new EPMLink(uri.toASCIIString(), "read", "Annotation replies", null));
		}
	}
	
	/**
	 * Converts each child record by calling the public constructor, which recurses into its own
	 * children. It returns an empty list, not null, when there are none.
	 */
	private List<HspRestPUHistoryAndAnnot> getChildren(HyperionPlanningBean planning, HspPUHistoryAndAnnotation puHnA, String scenario, String version, String dpMember, String pmMember, String builderUri) {
		
		List<HspRestPUHistoryAndAnnot> children = new ArrayList<HspRestPUHistoryAndAnnot>();
		List<HspPUHistoryAndAnnotation> childHnAs = puHnA.getChildren();
		if (!HspUtils.isNullOrEmpty(childHnAs)) {
			for (HspPUHistoryAndAnnotation hna : childHnAs) {
				children.add(new HspRestPUHistoryAndAnnot(planning, hna, scenario, version, dpMember, pmMember, builderUri));
			}
		}
		return children;
	}
	
	/**
	 * With history, the title is the MSG_APPROVALS_COMMENT_TITLE resource, with %-quoted
	 * ACTION_NAME and AUTHOR_NAME keys replaced. A null author name falls back to the unknown-user
	 * label. Without history, the title is just the annotation author's name.
	 */
	private String getCommentTitle(HyperionPlanningBean planning, HspPUHistory puHistory, HspAnnotation annotation) {
		
			String commentTitle = "";
			if (hasHistory) {
					Properties p = new Properties();
					p.put("ACTION_NAME", getActionName(planning, puHistory));
					p.put("AUTHOR_NAME", HspUtils.getDefaultIfNull(getCommentAuthorName(planning, puHistory, annotation), planning.getHspMsgs().LABEL_UNKNOWN_USER));
					String msg = planning.getHspMsgs().getResource("MSG_APPROVALS_COMMENT_TITLE");
					commentTitle = HspUtils.replaceQuotedKeys(msg,"%", p, false);
			}
			else {
				commentTitle = getCommentAuthorName(planning, puHistory, annotation);
			}

		return commentTitle;
	}
	
	private String getAnnotCreated(HyperionPlanningBean planning, HspAnnotation annotation) {
		return planning.getDisplayTimestamp(annotation.getCreated());
	}

	private String getHistoryCreate(HyperionPlanningBean planning, HspPUHistory puHistory) {
		return planning.getDisplayTimestamp(puHistory.getStatusChanged());
	}

	/**
	 * Returns an empty string when there is no annotation or its contents are null.
	 */
	private String getComment(HspPUHistoryAndAnnotation puHnA) {
		return puHnA.isHasAnnotation() ? getAnnotationContent(puHnA.getAnnotation()) : "";
	}
	
	private String getAnnotationContent(HspAnnotation annotation) {
		return HspUtils.getDefaultIfNull(annotation.getContents(),"");
	}
	
	/**
	 * A reply whose parent is 5 yields 5. A top-level annotation 9 yields 9. A record without an
	 * annotation yields -1.
	 */
	private int getParentAnnotSeq(HspAnnotation annotation) {
		
		int parentAnnotSeq = -1;
		//If isChildNode, we want to use its parent annotation as the annotSeq, for convenience of consumer
		if (isChildNode) {
			parentAnnotSeq = annotation.getParentAnnotSeq();
		}
		else {
			parentAnnotSeq = annotation != null ? annotation.getAnnotSeq() : -1;
		}
		return parentAnnotSeq;
	}
	
	private String getProcessStateName(HyperionPlanningBean planning, HspPUHistory puHistory) {
		// An unknown state id gives an empty name, which is still passed to the translation
		// lookup.
		HspPMState pmState = planning.getPMState(puHistory.getProcessState());
		String stateName = pmState != null ? pmState.getName() : "";
		return planning.getHspMsgs().getTranslatedProcessStateName(stateName);
	}
	
	private String getActionName(HyperionPlanningBean planning, HspPUHistory puHistory) {
		// An unknown action id gives an empty name before translation, the same way as the process
		// state.
		HspPMAction pmAction = planning.getPMAction(puHistory.getAction());
		String actionName = pmAction != null ? pmAction.getName() : "";
		return planning.getHspMsgs().getTranslatedPMActionName(actionName);
	}
	
	private String getCommentAuthorName(HyperionPlanningBean planning, HspPUHistory puHistory, HspAnnotation annotation) {
	
		return hasHistory ? getHistoryAuthorName(planning, puHistory) : getAnnotAuthorName(planning, annotation);
	}
	
	/**
	 * This may return null. The caller getCommentTitle supplies the unknown-user fallback.
	 */
	private String getHistoryAuthorName(HyperionPlanningBean planning, HspPUHistory puHistory) {
		return planning.getUserDisplayName(puHistory.getAuthorId());
	}
	
	private String getAnnotAuthorName(HyperionPlanningBean planning, HspAnnotation annotation) {
		String userName = planning.getUserDisplayName(annotation.getAuthorId());
		return userName != null ? userName : planning.getHspMsgs().LABEL_UNKNOWN_USER;
	}
	
	/**
	 * Returns false when the user is not found or their preferences, or the defaults, have no
	 * image file name.
	 */
	private boolean isImageForUserValid(HyperionPlanningBean planning, int ownerId) {
		
		HspUser user = planning.getUser(ownerId);
		if(user==null)
			return false;
        return !HspUtils.isNullOrEmpty(planning.getPreferencesOrDefault(user).getUserImageFileName());
    }

    /**
     * Besides returning the id as text, this marks the image as non-static. It is called only
     * after isImageForUserValid has succeeded.
     */
    private String getImageURL(int ownerId)
    {
        setStaticImage(false);
        return String.valueOf(ownerId);
    }
    
    private void setComment(String comment) {this.comment = comment;}
    public void setAuthorImagePath(String authorImagePath) {this.authorImagePath = authorImagePath;}
    private void setCommentTitle(String commentTitle) {this.commentTitle = commentTitle;}
    private void setCommentDate(String commentDate) {this.commentDate = commentDate;}
    private void setCommentSubTitle(String commentSubTitle) {this.commentSubTitle = commentSubTitle;}
    private void setParentAnnotSeq(int parentAnntSeq) {this.parentAnntSeq = parentAnntSeq;}
    private void setChildren(List<HspRestPUHistoryAndAnnot> children) {this.children = children;}
    
    public String getComment() {return comment;}
    public String getAuthorImagePath() {return authorImagePath;}
    public String getCommentDate() {return commentDate;}
    public String getCommentTitle() {return commentTitle;}
    public String getCommentSubTitle() {return commentSubTitle;}
    public int getParentAnntSeq() {return parentAnntSeq;}
    public boolean isHasHistory() {return hasHistory;}
    public boolean isIsChildNode() {return isChildNode;}
    public void setStaticImage(boolean staticImage) {this.staticImage = staticImage;}
    public boolean isStaticImage() {return staticImage;}
    public void setLogSeq(int logSeq) {this.logSeq = logSeq;}
    public int getLogSeq() {return logSeq;}
    /**
     * Replaces the whole list, including any reply link the constructor added.
     */
    public void setLinks(ArrayList<EPMLink> links) {this.links = links;}
    public ArrayList<EPMLink> getLinks() {return links;}
}

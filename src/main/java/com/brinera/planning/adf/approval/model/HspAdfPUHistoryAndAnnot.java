/*
 * Wraps one planning-unit history/annotation record so an approval comment thread can show its
 * title, date, subtitle, body and author image. The constructor copies the history, the annotation
 * and the has-history flag from the record. Most getters then branch on hasHistory: history
 * entries take author, date and state from the history, and plain annotations take them from the
 * annotation. getChildren wraps the record's children with the same planning bean, so a whole
 * reply tree can be built from one root.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HspAdfPUHistoryAndAnnot  {
	
	private final HyperionPlanningBean planning;
	private final HspPUHistoryAndAnnotation puHnA;
	private final HspPUHistory puHistory;
	private final HspAnnotation annotation;
	private final boolean hasHistory;
	private final boolean isChildNode;

	public HspAdfPUHistoryAndAnnot(HyperionPlanningBean planning, HspPUHistoryAndAnnotation puHnA) {
		this.planning = planning;
		this.puHnA = puHnA;
		this.puHistory = puHnA.getPuHistory();
		this.annotation = puHnA.getAnnotation();
		this.hasHistory = puHnA.isHasHistory();
		// The annotation flag is checked first so the annotation is not read when the record has
		// none; a node is a reply only when its parent sequence is positive.
		this.isChildNode = puHnA.isHasAnnotation() && annotation.getParentAnnotSeq() > 0;
	}
    public List<HspAdfPUHistoryAndAnnot> getChildren() {
        List<HspAdfPUHistoryAndAnnot> children = new ArrayList<HspAdfPUHistoryAndAnnot>();
        List<HspPUHistoryAndAnnotation> childHnAs = puHnA.getChildren();
        // A null or empty child list gives an empty list, never null, so callers can iterate
        // without a check.
        if (!HspUtils.isNullOrEmpty(childHnAs)) {
            for (HspPUHistoryAndAnnotation hna : childHnAs) {
            	children.add(new HspAdfPUHistoryAndAnnot(planning, hna));
            }
        }
    	return children;
    }
    
    public String getCommentTitle() {
    	String commentTitle = "";
    	if (hasHistory) {
    		Properties p = new Properties();
    		p.put("ACTION_NAME", getActionName());
    		// The history author name can be null here, unlike the annotation path, which supplies
    		// its own unknown-user label, so the fallback is applied here.
    		p.put("AUTHOR_NAME", HspUtils.getDefaultIfNull(getCommentAuthorName(), planning.getHspMsgs().LABEL_UNKNOWN_USER));
    		String msg = planning.getHspMsgs().getResource("MSG_APPROVALS_COMMENT_TITLE");
    		// Fills the ACTION_NAME and AUTHOR_NAME keys, delimited by "%", in the localized title
    		// message.
    		commentTitle = HspUtils.replaceQuotedKeys(msg, "%", p, false);
    	} else {
    		// Without history, the title is just the annotation author's name, already defaulted
    		// to the unknown-user label.
    		commentTitle = getCommentAuthorName();
    	}
    	
    	return commentTitle;
    }
    
    public String getCommentDate() {
    	return hasHistory ? getHistoryCreate() : getAnnotCreated();
    }

    public String getCommentSubTitle() {
    	return hasHistory ? getProcessStateName() : "";
    }
    
    public String getComment() {
    	return puHnA.isHasAnnotation() ? getAnnotationContent() : "";
    }

    public String getCommentAuthorImagePath() {
    	int ownerId = getCommentAuthorId();
		// The ghost image is used when the author is not a known user or when their preferences
		// name no image file.
		return isImageForUserValid(ownerId) ? getImageURL(ownerId) : "/Images/GhostUser.png";
    }
    
    /**
     * Gives the thread key shared by a comment and its replies. For example, a reply with
     * parentAnnotSeq 7 returns 7, and its parent with annotSeq 7 also returns 7. A top node
     * without an annotation falls back to the history's sequence.
     */
    public int getParentAnnotSeq() {
    	int parentAnnotSeq = -1;
    	
    	if (isChildNode) {
    		parentAnnotSeq = annotation.getParentAnnotSeq();
    	} else {
    		parentAnnotSeq = annotation != null ? annotation.getAnnotSeq() : puHistory.getAnnotSeq();
    	}
    	
    	return parentAnnotSeq;
    }

    public boolean getIsChildNode() {
		return isChildNode;
	}
    
	public boolean getHasHistory() {
		return hasHistory;
	}
	
	public HspPUHistory getPUHistory() {
		return puHistory;
	}
	
	private String getAnnotationContent() {
		return HspUtils.getDefaultIfNull(annotation.getContents(), "");
	}

	private String getProcessStateName() {
		HspPMState pmState = planning.getPMState(puHistory.getProcessState());
		String stateName = pmState != null ? pmState.getName() : "";
        // An unknown state id passes an empty name on to translation instead of failing.
        return planning.getHspMsgs().getTranslatedProcessStateName(stateName);
	}
	
	private String getActionName() {
		HspPMAction pmAction = planning.getPMAction(puHistory.getAction());
		String actionName = pmAction != null ? pmAction.getName() : "";
        return planning.getHspMsgs().getTranslatedPMActionName(actionName);
	}
	
	private int getCommentAuthorId() {
		// The author comes from the history when there is one, otherwise from the annotation,
		// matching the source used for name and date.
		return hasHistory ? puHistory.getAuthorId() : annotation.getAuthorId();
	}
	
	private String getCommentAuthorName() {
		return hasHistory ? getHistoryAuthorName() : getAnnotAuthorName();
	}

	private String getHistoryAuthorName() {
		return planning.getUserDisplayName(puHistory.getAuthorId());
	}
	
	private String getAnnotAuthorName() {
		String userName = planning.getUserDisplayName(annotation.getAuthorId());
		return userName != null ? userName : planning.getHspMsgs().LABEL_UNKNOWN_USER;
	}
	
	private String getAnnotCreated() {
		return planning.getDisplayTimestamp(annotation.getCreated());
	}
	
	private String getHistoryCreate() {
		return planning.getDisplayTimestamp(puHistory.getStatusChanged());
	}
	
	/**
	 * The user must exist and their preferences, or the defaults, must name an image file.
	 */
	private boolean isImageForUserValid(int ownerId){
		HspUser user = planning.getUser(ownerId);
		if (user == null) return false;
		return !HspUtils.isNullOrEmpty(planning.getPreferencesOrDefault(user).getUserImageFileName());
	}

	private String getImageURL(int ownerId) {
		// Builds a relative servlet URL keyed by the current application and the owner id.
		return "/servlet/HspImageLoaderServlet?Application=" + planning.getCurrentApplication() + "&ownerId=" + ownerId;
	}
}

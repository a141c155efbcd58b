/*
 * Turns planning-unit change events into e-mail notifications. changeEventOccured filters the
 * event and reads the session id, annotation, history, effect and optional sender and receiver
 * messages from its extra-info map. It then calls sendEmailNotification once per recipient: the
 * owner's users, the owner-style mail, the acting user and every user behind each notifiee id.
 * sendEmailNotification resolves from, to and cc addresses from the effect and from preferences,
 * fills placeholder properties, substitutes them into localized title and body templates, and
 * hands the result to hspJS. The preference, security and PM database handles are fetched once in
 * the constructor and shared by every call.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspStateMgr;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventListener;
import com.brinera.planning.event.HspEmailNotification;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds no per-event state, so each event is handled only from its own map plus the shared
 * handles.
 */
public class HspPMEmailGenerator implements HspChangeEventListener
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	/**
	 * emailType codes; changeEventOccured passes them as the literals 0 to 3. Each code picks a
	 * message template, and only EMAIL_OWNER lets the effect's emailTo choose the recipient and
	 * obeys the application owner's notification switch.
	 */
	private static final int EMAIL_OWNER		= 0;
	private static final int EMAIL_NOTIFIER		= 1;
	private static final int EMAIL_SENDER		= 2;
	private static final int EMAIL_RECEIVER		= 3;

	private final HspJS			hspJS;
	private final HspStateMgr	hspStateMgr;
	private final HspPrefDB		hspPrefDB;
	private final HspSecDB		hspSecDB;
	private final HspPMDB		hspPMDB;

	/**
	 * internalSessionId only selects the database handles; the lookups made for each mail use the
	 * session id carried in the event map.
	 */
	public HspPMEmailGenerator(HspJS hspJS, HspStateMgr hspStateMgr, int internalSessionId)
	{
		this.hspJS			= hspJS;
		this.hspStateMgr	= hspStateMgr;
		this.hspPrefDB		= hspJS.getPrefDB(internalSessionId);
		this.hspSecDB		= hspJS.getSecDB(internalSessionId);
		this.hspPMDB		= hspJS.getPMDB(internalSessionId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void changeEventOccured(HspChangeEvent hspChangeEvent)
	{
		// External events and sources other than planning units are ignored, and without the
		// extra-info map there is nothing to build a mail from.
		if (hspChangeEvent.isExternal() || !(hspChangeEvent.getSourceObject() instanceof HspPlanningUnit))
			return;

		if (hspChangeEvent.getExtraInfoMap() == null)
			return;

		HspPlanningUnit pu = (HspPlanningUnit) hspChangeEvent.getSourceObject();

		try
		{
			Map<String, Object> extraInfoMap = hspChangeEvent.getExtraInfoMap();

			// Without SESSION_ID no mail is sent; a value of another type makes a cast throw,
			// which the catch below logs.
			Integer sessionId = (Integer) extraInfoMap.get("SESSION_ID");
			if (sessionId != null)
			{
				HspAnnotation annotation = (HspAnnotation) extraInfoMap.get("ANNOTATION");
				HspPUHistory history = (HspPUHistory) extraInfoMap.get("HISTORY");
				HspPMEffect effect = (HspPMEffect) extraInfoMap.get("EFFECT");
				String senderMsg = (String) extraInfoMap.get("SENDER_MSG");
				String receiverMsg = (String) extraInfoMap.get("RECEIVER_MSG");

				// Without a receiver message only the owner-style mail (type 0, user 0) goes out,
				// and its recipient is chosen inside sendEmailNotification from the effect.
				if (receiverMsg == null)
				{
					sendEmailNotification(pu, annotation, history, effect, 0, 0, null, sessionId.intValue());
				}
				else
				{
					Vector<HspUserInGroup> receivers;

					// An ownerless unit with an owner group fans out to that group's users;
					// otherwise the owner id is resolved, and an id getUserOrGroup cannot find
					// gives an empty list and no receiver mail.
					if (pu.getOwnerId() == 0 && pu.getOwnerGroupId() > 0)
						receivers = getUserList(pu.getOwnerGroupId(), sessionId.intValue());
					else
						receivers = getUserList(pu.getOwnerId(), sessionId.intValue());

					for (HspUserInGroup user : receivers)
					{
						sendEmailNotification(pu, annotation, history, effect, 3, user.getUserId(), receiverMsg, sessionId.intValue());
					}

					// After the receiver mails, the owner-style mail is still sent unless emailTo
					// is 4, the case that sendEmailNotification resolves to the owner or, after
					// last action 5, the previous owner.
					if (effect != null && effect.getEmailTo() != 4)
						sendEmailNotification(pu, annotation, history, effect, 0, 0, null, sessionId.intValue());
				}

				if (senderMsg != null)
				{
					// The sender mail goes to the user acting in this session.
					sendEmailNotification(pu, annotation, history, effect, 2, hspStateMgr.getUserId(sessionId.intValue()), senderMsg, sessionId.intValue());
				}

				HspPMMember pmMbr = pu.getPMMember();
				if (pmMbr != null)
				{
					// Each notifiee id may be a user or a group; no de-duplication is done, so a
					// user reached through two ids gets two mails.
					int[] notifieeIds = pmMbr.getNotifieeIds();

					for (int userId : notifieeIds)
					{
						Vector<HspUserInGroup> userList = getUserList(userId, sessionId.intValue());

						for (HspUserInGroup user : userList)
						{
							sendEmailNotification(pu, annotation, history, effect, 1, user.getUserId(), null, sessionId.intValue());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception stops the remaining mails for this event, while those already sent stay
			// sent.
			logger.error("HSP-19290", e, new Object[] { pu });
		}
	}

	/**
	 * A group id gives getUsersInGroup's list, a user id gives a one-element list holding only
	 * that user id, and an unknown id gives an empty list; callers read only getUserId.
	 */
	private Vector<HspUserInGroup> getUserList(int userOrGroupId, int sessionId)
	{
		Vector<HspUserInGroup> userList = new Vector<HspUserInGroup>();
		HspUserOrGroup uog = hspSecDB.getUserOrGroup(userOrGroupId);

		if (uog != null)
		{
			if (uog instanceof HspGroup)
			{
				userList = hspSecDB.getUsersInGroup(uog.getId(), sessionId);
			}
			else
			{
				HspUserInGroup singleUser = new HspUserInGroup();
				singleUser.setUserId(uog.getId());
				userList.add(singleUser);
			}
		}

		return userList;
	}

	/**
	 * Keeps the creator URL up to the fixed application marker, then appends a module path and
	 * query parameters. Scenario, version, entity and the task-flow path are URL-encoded, while
	 * the application name is appended unchanged. Returns null when there is no creator URL, which
	 * the URL property turns into an empty string.
	 */
	private String getCheckStatusURL(String sApplication, String sScenario, String sVersion, String sEntity)
	{
		String sHTTPPrefix = hspJS.getCreatorURL();

		if (sHTTPPrefix == null)
			return null;

		//use the sHTTPPrefix upto the application name
		sHTTPPrefix = sHTTPPrefix.substring(0, sHTTPPrefix.indexOf("HyperionPlanning"));

		StringBuffer csURL = new StringBuffer();
		csURL.append(sHTTPPrefix).append("workspace/index.jsp?module=HyperionPlanning.planning");
		csURL.append("&sourceApp=").append(sApplication);
		csURL.append("&moduleToLoad=").append(HspUtils.encodeURL("/WEB-INF/taskflows/approval/ManageApprovalsDashboardTF.xml#ManageApprovalsDashboardTF"));
		csURL.append("&Application=").append(sApplication);
		csURL.append("&madScenario=").append(HspUtils.encodeURL(sScenario));
		csURL.append("&madVersion=").append(HspUtils.encodeURL(sVersion));
		csURL.append("&madEntity=").append(HspUtils.encodeURL(sEntity));

		return csURL.toString();
	}

	/**
	 * Works as a series of gates, each logging at finer and returning without sending: missing
	 * unit or effect, notifications switched off, email flag unset, no from address, and no
	 * enabled or non-empty to address.
	 */
	private void sendEmailNotification(HspPlanningUnit pu, HspAnnotation annotation, HspPUHistory history, HspPMEffect effect, int emailType, int userId, String additionalInfo, int sessionId)
	{
		logger.entering();

		if (pu == null)
			return;

		if (effect == null)
			return;

		// The application owner's preferences fall back to the defaults when absent. Their
		// notification switch gates only owner-style mails, so notifier, sender and receiver mails
		// ignore it.
		HspPrefs appOwnerPrefs = hspPrefDB.getPrefs(hspSecDB.getApplicationOwner().getId(), true, sessionId);
		if(appOwnerPrefs == null)
			appOwnerPrefs = hspPrefDB.getDefaultPrefs(sessionId);

		//Check if PM notification is enabled from app owner preference.
		if ((!appOwnerPrefs.isPMNotificationEnable()) && (emailType == EMAIL_OWNER))
		{
			logger.finer("Returning, IsPMNotificationEnabled : {0}, emailType: {1} ",appOwnerPrefs.isPMNotificationEnable(), emailType);
			return;
		}		

		//check if Email Notification enable flag is set
		if ((effect.getEffectActions() & 4) != 4)
		{
			logger.finer("Returning, Email notifaction not enable for action");
			return;
		}

		//check the from which defines the from email address
		String fromEmail = null;
		String toEmail = null;
		String[] ccEmails = null;

		// An emailFrom value matching no case leaves fromEmail null, so the mail is dropped below.
		switch (effect.getEmailFrom())
		{
			case HspConstants.PM_EFFECT_EMAIL_FROM_OTHER:
				fromEmail = effect.getEmailFromOther();
				break;
			case HspConstants.PM_EFFECT_EMAIL_FROM_PREVIOUS_OWNER:
				fromEmail = hspPrefDB.getEmailAddress(pu.getPrevOwnerId(), sessionId);
				break;
			case HspConstants.PM_EFFECT_EMAIL_FROM_NEW_OWNER:
				fromEmail = hspPrefDB.getEmailAddress(pu.getOwnerId(), sessionId);
				break;
			case HspConstants.PM_EFFECT_EMAIL_FROM_ACTOR:
				fromEmail = hspPrefDB.getEmailAddress(hspStateMgr.getUserId(sessionId), sessionId);
				break;
			case HspConstants.PM_EFFECT_EMAIL_FROM_APPLICATION_OWNER:
				fromEmail = hspPrefDB.getEmailAddress(hspSecDB.getApplicationOwner().getId(), sessionId);
				break;
		}

		if (fromEmail == null || fromEmail.length() == 0)
		{
			//can't send email notification because the required fields are not available
			logger.finer("Cannot send email notification because FROM field is blank");
			return;
		}

		HspPrefs prefs = null;

		// Other types take the TO preferences of the given userId. For the owner type, emailTo
		// selects the recipient: 1 an explicit address, 2 the previous owner, 4 the owner, 8 the
		// acting user and 16 the application owner. Any other value leaves both null and leads to
		// the group fallback.
		if (emailType == EMAIL_OWNER)
		{
			switch (effect.getEmailTo())
			{
				case 1:
					toEmail = effect.getEmailToOther();
					break;
				case 2:
					prefs = hspPrefDB.getPrefs(pu.getPrevOwnerId(), true, sessionId);
					break;
				case 4:
					// last action 5 goes to the previous owner instead of the current one
					if (pu.getLastAction() == 5)
						prefs = hspPrefDB.getPrefs(pu.getPrevOwnerId(), true, sessionId);
					else if (pu.getOwnerId() > 0)
						prefs = hspPrefDB.getPrefs(pu.getOwnerId(), true, sessionId);
					break;
				case 8:
					prefs = hspPrefDB.getPrefs(hspStateMgr.getUserId(sessionId), true, sessionId);
					break;
				case 16:
					prefs = hspPrefDB.getPrefs(hspSecDB.getApplicationOwner().getId(), true, sessionId);
					break;
			}
		}
		else
		{
			prefs = hspPrefDB.getPrefs(userId, true, sessionId);
		}

		boolean	ccAppOwner = false;
		Vector<String> addToCCList = new Vector<String>();

		// A non-null explicit address skips every preference check, so ccAppOwner stays false, no
		// CC is built and prefs stays null, giving the default date format.
		if (toEmail == null)
		{

			if (prefs == null)
			{
				boolean haveOne = false;
				int groupId = 0;
				
				// Fallback when no single recipient preference exists: if the unit is owned by a
				// group, or the previous owner is a group, the first member with notification
				// enabled and an address becomes TO and later enabled members with an address become CC.
				// ccAppOwner ends up as the last enabled member's setting. prefs is left as the
				// last member looked up, which may be null or disabled, and it later drives the
				// date format.
				if (pu.getOwnerId() == 0 && (pu.getOwnerGroupId() > 0 || pu.getPrevOwnerId() > 0))
				{
					if (pu.getOwnerGroupId() > 0)
						groupId = pu.getOwnerGroupId();
					else
						groupId = pu.getPrevOwnerId();
					
					Vector<HspUserInGroup> userList = getUserList(groupId, sessionId);
					
					for (HspUserInGroup user : userList)
					{
						prefs = hspPrefDB.getPrefs(user.getUserId(), true, sessionId);
						
						if (prefs != null && prefs.isPMNotificationEnable())
						{
							ccAppOwner = prefs.getCCAppOwner();
							haveOne = true;
							
							if (toEmail == null || toEmail.length() == 0)
								toEmail = prefs.getEmail();
							else if (prefs.getEmail() != null && prefs.getEmail().length() > 0)
								addToCCList.add(prefs.getEmail());
						}
					}
				}
				
				// Returns when the unit did not meet the group condition or no member had
				// notification enabled.
				if (!haveOne)
				{
					logger.finer("User preference for TO field is not enabled for PM notification");
					return;
				}
			}
			else if (!prefs.isPMNotificationEnable())
			{
				logger.finer("User preference for TO field is not enabled for PM notification");
				return;
			}
			else
			{
				toEmail = prefs.getEmail();
				ccAppOwner = prefs.getCCAppOwner();
			}
			
			// Also catches the group case where enabled members were found but none had an
			// address.
			if (toEmail == null || toEmail.length() == 0)
			{
				//can't send email notification because the required fields are not available
				logger.finer("Cannot send email notification becasue TO field is blank");
				return;
			}
		}

		// Group CCs keep their lookup order, and the application owner's address, when wanted and
		// non-empty, is appended last. Two extra members plus the owner give a length of 3 with
		// the owner at index 2. With neither, ccEmails stays null.
		if (ccAppOwner || addToCCList.size() > 0)
		{
			String appOwnerEmail = ccAppOwner ? hspPrefDB.getEmailAddress(hspSecDB.getApplicationOwner().getId(), sessionId) : null;
			
			if (addToCCList.size() > 0)
			{
				ccEmails = new String[appOwnerEmail != null && appOwnerEmail.length() > 0 ? addToCCList.size() + 1 : addToCCList.size()];
				
				for(int i = 0; i < addToCCList.size(); i++)
					ccEmails[i] = addToCCList.get(i);
				
				if (appOwnerEmail != null && appOwnerEmail.length() > 0)
					ccEmails[addToCCList.size()] = appOwnerEmail;
			}
			else if (appOwnerEmail != null && appOwnerEmail.length() > 0)
			{
				ccEmails  = new String[1];
				ccEmails[0] = appOwnerEmail;
			}
		}

		HspBaseMsgs HspMsgs = hspPrefDB.getHspMsgs(sessionId);

		String title, msg;

		// Code 0 and any unknown code use the default template.
		switch (emailType)
		{
			case EMAIL_NOTIFIER:
				title = HspMsgs.MSG_PM_EMAIL_NOTIFY_TITLE;
				msg = HspMsgs.MSG_PM_EMAIL_NOTIFY_MSG;
				break;
			case EMAIL_SENDER:
				title = HspMsgs.MSG_PM_EMAIL_SENDER_TITLE;
				msg = HspMsgs.MSG_PM_EMAIL_SENDER_MSG;
				break;
			case EMAIL_RECEIVER:
				title = HspMsgs.MSG_PM_EMAIL_RECEIVER_TITLE;
				msg = HspMsgs.MSG_PM_EMAIL_RECEIVER_MSG;
				break;
			default:
				title = HspMsgs.MSG_PM_EMAIL_DEFAULT_TITLE;
				msg = HspMsgs.MSG_PM_EMAIL_DEFAULT_MSG;
				break;
		}

		HspScenario scenario = hspPMDB.getScenario(pu.getScenarioId());
		HspVersion version = hspPMDB.getVersion(pu.getVersionId());		
		HspPMMember pmMember = pu.getPMMember();		

		String sScenario = null;
		if (scenario != null)
			sScenario = scenario.getName();		
		String sVersion = null;
		if (version != null)
			sVersion = version.getName();		
		String sEntity = null;
		if (pmMember != null)
			sEntity = pmMember.getName();				

		// When the owner's user name is empty and an owner group is set, the group's name is
		// shown; a previous owner that cannot be found shows as an empty string.
		String sOwnerName = hspSecDB.getUserName(pu.getOwnerId(), sessionId);
		if ((sOwnerName == null || sOwnerName.length() == 0) && pu.getOwnerGroupId() > 0)
			sOwnerName = hspSecDB.getGroup(pu.getOwnerGroupId()).getName();
		String sPrevOwnerName = (hspSecDB.getUserOrGroup(pu.getPrevOwnerId()) != null) ? hspSecDB.getUserOrGroup(pu.getPrevOwnerId()).getName() : "";

		String sLastAction = null;
		// Action and state names are localized through getResource; an unknown id leaves the value
		// null, which becomes empty in the properties.
		HspPMAction action = hspPMDB.getPMAction(pu.getLastAction());
		if (action != null)
			sLastAction = HspMsgs.getResource(action.getName(), true);

		String sProcessState = null;
		HspPMState state = hspPMDB.getPMState(pu.getProcessState());
		if (state != null)
			sProcessState = HspMsgs.getResource(state.getName(), true);

		DateFormat dateFormat;
		// Uses the TO-side preference format unless it is null or "AutoDetect" (ignoring case),
		// then falls back to the default date-time format. The time is the history's status
		// change, or the current time when missing.
		if (prefs != null && prefs.getDateFormat() != null && !(prefs.getDateFormat().equalsIgnoreCase("AutoDetect")))
			dateFormat = new SimpleDateFormat(prefs.getDateFormat());
		else
			dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();

		String sStatusChanged;
		if (history != null && history.getStatusChanged() != null)
			sStatusChanged = dateFormat.format(history.getStatusChanged());
		else
			sStatusChanged = dateFormat.format(new Date());  //set the current time stamp 

		// Every value goes through nullToEmpty because Properties, being a Hashtable, throws on
		// null values. The keys are substituted into title and msg by replaceQuotedKeys with "%"
		// as the marker.
		Properties props = new Properties();

		String sCheckStatusURL = getCheckStatusURL(hspJS.getAppName(), sScenario,sVersion, sEntity);		

		props.put("APP_NAME"			, HspUtils.nullToEmpty(hspJS.getAppName()));
		props.put("SCENARIO"			, HspUtils.nullToEmpty(sScenario));
		props.put("VERSION"				, HspUtils.nullToEmpty(sVersion));
		props.put("ENTITY"				, HspUtils.nullToEmpty(sEntity));
		props.put("OWNER"				, HspUtils.nullToEmpty(sOwnerName));
		props.put("PREV_OWNER"			, HspUtils.nullToEmpty(sPrevOwnerName));
		props.put("LAST_ACTION"			, HspUtils.nullToEmpty(sLastAction));
		props.put("PROCESS_STATE"		, HspUtils.nullToEmpty(sProcessState));
		props.put("DATE_TIME"			, HspUtils.nullToEmpty(sStatusChanged));
		props.put("ADDITIONAL_INFO"		, HspUtils.nullToEmpty(additionalInfo));
		props.put("ANN_TITLE"			, annotation != null ? HspUtils.nullToEmpty(annotation.getTitle()) : "");
		props.put("ANN_TEXT"			, annotation != null ? HspUtils.nullToEmpty(annotation.getContents()) : "");
		props.put("URL"					, HspUtils.nullToEmpty(sCheckStatusURL));

		title = HspUtils.replaceQuotedKeys(title, "%", props, true);
		msg = HspUtils.replaceQuotedKeys(msg, "%", props, true);

		{
			// Built only after all gates pass, then sent through hspJS under this event's session
			// id.
			HspEmailNotification notification = new HspEmailNotification(fromEmail, toEmail, ccEmails, null, title, msg, true);
			logger.finer("Sending email notification Sender: {0}, Contact: {1}", notification.getSender(), notification.getContactString());			
			hspJS.sendEmail(notification, sessionId);
		}

		logger.exiting();
	}

}

package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.event.HspEmailNotification;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.sql.actions.HspActionSet;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Job that e-mails task list alerts. For every task with a due date, each user the task list is
 * assigned to and who has not completed the task gets an alert once the alert date has passed,
 * and an overdue alert once the due date has passed. An alert is sent again when the task's alert
 * (or overdue) repeat frequency, in milliseconds, has elapsed since the last one; a frequency of
 * -1 sends it only once. The send dates are kept on the user's task.
 * Users without an e-mail address, or whose preferences do not enable e-mail, get no alerts.
 */
public class HspTaskListAlertNotifier extends HspActivityThread {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private final HspSQL hspSQL;

    /**
     * Creates a new instance of HspTaskListAlertNotifier.
     *
     * @param hspJS The <code>HspJS</code> instance.
     * @param hspSQL SQL access used to save the alert send dates
     * @param repeatDelay the fixed delay between repetitions
     * @param sessionId The session id
     */
    public HspTaskListAlertNotifier(HspJS hspJS, HspSQL hspSQL, long repeatDelay, int sessionId) {
        super("Task List Alerts", 1, repeatDelay, hspJS, sessionId);
        this.hspSQL = hspSQL;
    }

    /**
     * Sends the alerts that are due and records them. Send dates of all users are saved together
     * at the end of the run.
     */
    public void executeActivity() throws Exception {
        HspTLDB hspTLDB = hspJS.getTLDB(sessionId);
        HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
        Timestamp now = new Timestamp(System.currentTimeMillis());

        Vector<HspTaskList> taskLists = hspTLDB.getAllTaskLists(sessionId);
        Vector<HspUser> users = hspSecDB.getUsers(sessionId);
        if (taskLists == null || users == null) {
            return;
        }

        List<HspUserTask> newUserTasks = new ArrayList<HspUserTask>();
        List<HspUserTask> changedUserTasks = new ArrayList<HspUserTask>();

        for (HspTaskList taskList : taskLists) {
            try {
                List<HspUser> assignedUsers = new ArrayList<HspUser>();
                for (HspUser user : users) {
                    if (user != null && hspTLDB.isTaskListAssigned(taskList, user)) {
                        assignedUsers.add(user);
                    }
                }
                if (assignedUsers.isEmpty()) {
                    continue;
                }
                Vector<HspTask> tasks = hspTLDB.getTasks(taskList.getId(), false, sessionId);
                if (tasks == null) {
                    continue;
                }
                for (HspTask task : tasks) {
                    if (task == null || task.getDueDate() == null) {
                        continue;
                    }
                    for (HspUser user : assignedUsers) {
                        processAlert(hspTLDB, taskList, task, user, now, newUserTasks, changedUserTasks);
                    }
                }
            } catch (Exception e) {
                logger.error("HSP-13051", e, new Object[] {taskList.getName()});
            }
        }

        saveUserTasks(hspTLDB, hspSecDB, newUserTasks, changedUserTasks);
    }

    private void processAlert(HspTLDB hspTLDB, HspTaskList taskList, HspTask task, HspUser user, Timestamp now,
            List<HspUserTask> newUserTasks, List<HspUserTask> changedUserTasks) {
        HspUserTask userTask = hspTLDB.getUserTask(task.getId(), user.getId());
        if (userTask != null && userTask.isCompleted()) {
            return;
        }

        boolean overdue = task.getDueDate().before(now);
        boolean alerting = !overdue && task.getAlertDate() != null && task.getAlertDate().before(now);
        if (!overdue && !alerting) {
            return;
        }
        Timestamp lastSent = null;
        if (userTask != null) {
            lastSent = overdue ? userTask.getRedAlertSentDate() : userTask.getYellowAlertSentDate();
        }
        long frequency = overdue ? task.getOverdueFrequency() : task.getAlertFrequency();
        if (lastSent != null && (frequency <= 0 || now.getTime() - lastSent.getTime() < frequency)) {
            return;
        }

        try {
            if (!sendAlert(taskList, task, user, overdue)) {
                return;
            }
        } catch (Exception e) {
            logger.error("HSP-13052", e, new Object[] {task.getName()});
            return;
        }

        // Record the send on a copy of the user's task, or on a new one when the user has none yet.
        HspUserTask toSave;
        if (userTask == null) {
            toSave = new HspUserTask();
            toSave.setTaskId(task.getId());
            toSave.setUserId(user.getId());
            newUserTasks.add(toSave);
        } else {
            toSave = (HspUserTask) userTask.cloneForUpdate();
            changedUserTasks.add(toSave);
        }
        if (overdue) {
            toSave.setRedAlertSentDate(now);
        } else {
            toSave.setYellowAlertSentDate(now);
        }
    }

    /**
     * Returns false when the user cannot be e-mailed.
     */
    private boolean sendAlert(HspTaskList taskList, HspTask task, HspUser user, boolean overdue) {
        HspPrefDB hspPrefDB = hspJS.getPrefDB(sessionId);
        HspPrefs prefs = hspPrefDB.getPrefs(user.getId(), true, sessionId);
        if (prefs == null || !prefs.isEmailEnabled()) {
            return false;
        }
        String toEmail = hspPrefDB.getEmailAddress(user.getId(), sessionId);
        if (toEmail == null || toEmail.length() == 0) {
            toEmail = prefs.getEmail();
        }
        if (toEmail == null || toEmail.length() == 0) {
            logger.finer("No e-mail address for user {0}, task list alert not sent.", user.getName());
            return false;
        }
        // The application owner sends the alerts; without an owner address the user sends them to
        // himself.
        String fromEmail = null;
        HspUser owner = hspJS.getSecDB(sessionId).getApplicationOwner();
        if (owner != null) {
            fromEmail = hspPrefDB.getEmailAddress(owner.getId(), sessionId);
        }
        if (fromEmail == null || fromEmail.length() == 0) {
            fromEmail = toEmail;
        }

        Locale locale = Locale.getDefault();
        if (prefs.getLanguageCode() != null && prefs.getCountryCode() != null) {
            locale = new Locale(prefs.getLanguageCode(), prefs.getCountryCode());
        }
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);

        HspBaseMsgs hspMsgs = hspPrefDB.getHspMsgs(sessionId);
        Properties props = new Properties();
        props.put("TASK_LIST_NAME", taskList.getName());
        props.put("TASK_NAME", task.getName());
        props.put("DUE_DATE", formatter.format(task.getDueDate()));
        String subject = overdue ? hspMsgs.MSG_TASK_LIST_ALERT_OVERDUE_SUBJECT : hspMsgs.MSG_TASK_LIST_ALERT_SUBJECT;
        subject = HspUtils.replaceQuotedKeys(subject, "%", props, true);
        String message = HspUtils.replaceQuotedKeys(hspMsgs.MSG_TASK_LIST_ALERT_BODY, "%", props, true);
        if (task.getInstructions() != null && task.getInstructions().length() > 0) {
            message = message + "\n" + task.getInstructions();
        }

        hspJS.sendEmail(new HspEmailNotification(fromEmail, toEmail, subject, message), sessionId);
        return true;
    }

    private void saveUserTasks(HspTLDB hspTLDB, HspSecDB hspSecDB, List<HspUserTask> newUserTasks,
            List<HspUserTask> changedUserTasks) throws Exception {
        if (newUserTasks.isEmpty() && changedUserTasks.isEmpty()) {
            return;
        }
        HspActionSet actionSet = new HspActionSet(hspSQL, hspSecDB.getApplicationOwner());
        for (HspUserTask userTask : newUserTasks) {
            hspTLDB.addUserTask(userTask, actionSet, sessionId);
        }
        if (!changedUserTasks.isEmpty()) {
            hspTLDB.updateUserTasks(changedUserTasks.toArray(new HspUserTask[changedUserTasks.size()]), actionSet, sessionId);
        }
        actionSet.doActions();
    }
}

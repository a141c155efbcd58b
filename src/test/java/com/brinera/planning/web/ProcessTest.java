package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Process management, validation rules and task lists (jobs.md section 8) through the running
 * program, on an application created through the wizard.
 */
public class ProcessTest {

    private static final String APP = "ProcApp";
    private static final String TL = "servlet/HspTaskListManagement?Application=" + APP;

    @BeforeClass
    public static void createApplication() throws Exception {
        PlanningWebApp.createApplication(APP);
    }

    /** The application's repository, as the helper made it (beside the registry's folder). */
    private static Connection appDb() throws Exception {
        File dir = new File(System.getProperty("cms.dir")).getParentFile();
        return DriverManager.getConnection("jdbc:h2:file:" + new File(dir, APP).getAbsolutePath().replace('\\', '/')
                + ";MODE=Oracle", "sa", "");
    }

    private static int objectId(String name, int type) throws Exception {
        try (Connection con = appDb();
             PreparedStatement ps = con.prepareStatement("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ? AND OBJECT_TYPE = ?")) {
            ps.setString(1, name);
            ps.setInt(2, type);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : -1;
            }
        }
    }

    /**
     * HspTaskListManagement: two task lists created in the default folder and listed, one renamed,
     * tasks added to it and one completed and one deleted, the other list deleted; a list without
     * ParentId is refused.
     */
    @Test
    public void taskListsAndTasksCreatedEditedCompletedDeleted() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Budget Tasks");
        String page = c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Review Tasks");
        assertTrue(page, page.contains("<li>Budget Tasks</li><li>Review Tasks</li>"));
        page = c.post(TL, "ACTION", "CreateTaskList", "NewTaskListName", "No Parent");
        assertFalse(page, page.contains("No Parent"));

        int budget = objectId("Budget Tasks", 24);
        page = c.post(TL, "ACTION", "RenameTaskList", "TaskListId", Integer.toString(budget), "NewTaskListName", "Budget 2027");
        page = c.get("TaskList.jsp?Application=" + APP);
        assertTrue(page, page.contains("<li>Budget 2027</li>"));

        page = c.post(TL, "ACTION", "AddChild", "TaskListId", Integer.toString(budget), "ParentId", Integer.toString(budget),
                "TaskName", "Enter forecast", "Instructions", "Fill the forecast form", "taskType", "0");
        page = c.post(TL, "ACTION", "AddChild", "TaskListId", Integer.toString(budget), "ParentId", Integer.toString(budget),
                "TaskName", "Submit plan", "taskType", "0");
        int enter = objectId("Enter forecast", 25);
        int submit = objectId("Submit plan", 25);
        assertTrue(enter > 0 && submit > 0);

        page = c.post(TL, "ACTION", "TaskComplete", "TaskListId", Integer.toString(budget),
                "ChangeStatusTaskId", Integer.toString(enter), "FolderId", "16");
        try (Connection con = appDb();
             PreparedStatement ps = con.prepareStatement("SELECT COMPLETED_DATE FROM HSP_USER_TASK WHERE TASK_ID = ?")) {
            ps.setInt(1, enter);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertTrue(rs.getTimestamp(1) != null);
            }
        }

        page = c.post(TL, "ACTION", "DeleteTask", "TaskListId", Integer.toString(budget), "TaskId", Integer.toString(submit));
        assertEquals(-1, objectId("Submit plan", 25));
        assertTrue(objectId("Enter forecast", 25) > 0);

        page = c.post(TL, "ACTION", "DeleteTaskList", "TaskListId", Integer.toString(objectId("Review Tasks", 24)), "FolderId", "16");
        page = c.get("TaskList.jsp?Application=" + APP);
        assertTrue(page, page.contains("<ul><li>Budget 2027</li></ul>"));
    }
}

// Stand-in for the shared-services registry client library: the registry of products, their
// registered applications (with their registration files) and projects grouping applications.
// The registry is kept in a folder, given by the system property cms.dir (default: cms in the
// temporary folder): products/<product>/<application>/<registration file> and
// projects/<project>/<application id>. A product is registered when its folder exists; the
// installation makes it. An application id is the product code (the product name up to its first
// '-') and the application name joined by ':', as callers build it. The token is not checked here:
// sign-in is the user directory's work.
package com.brinera.interop.lib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class CMSClient {

    private final File root;

    public CMSClient(String token, String host, int port) {
        this.root = new File(System.getProperty("cms.dir", new File(System.getProperty("java.io.tmpdir"), "cms").getPath()));
    }

    public boolean doesProductExist(String product) throws OperationFailedException {
        return productDir(product).isDirectory();
    }

    public boolean doesApplicationExists(String product, String appName) throws OperationFailedException {
        return new File(productDir(product), appName).isDirectory();
    }

    /** Registers the application under the product, keeping the file as its registration file. */
    public void register(String product, String appName, String displayName, String fileName, InputStream content)
            throws OperationFailedException {
        File appDir = new File(productDir(product), appName);
        try {
            Files.createDirectories(appDir.toPath());
            Files.copy(content, new File(appDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new OperationFailedException("Cannot register application " + appName + ": " + e.getMessage(), e);
        }
    }

    /** Removes the registration file; the application is unregistered once it has none. */
    public void deRegister(String product, String appName, String fileName) throws OperationFailedException {
        File appDir = new File(productDir(product), appName);
        new File(appDir, fileName).delete();
        String[] left = appDir.list();
        if (left != null && left.length == 0)
            appDir.delete();
    }

    /** A copy of the registration file, in a folder of its own under its own name. */
    public File getRegistrationFile(String product, String fileName, boolean latest) throws OperationFailedException {
        File[] apps = productDir(product).listFiles();
        for (int i = 0; apps != null && i < apps.length; i++) {
            File file = new File(apps[i], fileName);
            if (file.isFile()) {
                try {
                    File copy = new File(Files.createTempDirectory("cms").toFile(), fileName);
                    Files.copy(file.toPath(), copy.toPath());
                    copy.deleteOnExit();
                    copy.getParentFile().deleteOnExit();
                    return copy;
                } catch (IOException e) {
                    throw new OperationFailedException("Cannot read registration file " + fileName + ": " + e.getMessage(), e);
                }
            }
        }
        throw new OperationFailedException("No registration file " + fileName + " for product " + product);
    }

    public void createProject(String projectName) throws OperationFailedException {
        File dir = projectDir(projectName);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new OperationFailedException("Cannot create project " + projectName);
    }

    public boolean doesProjectExist(String projectName) throws OperationFailedException {
        return projectDir(projectName).isDirectory();
    }

    public ProjectResource[] getProjectResources() throws OperationFailedException {
        List<ProjectResource> projects = new ArrayList<ProjectResource>();
        File[] dirs = new File(root, "projects").listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i].isDirectory())
                projects.add(new ProjectResource(dirs[i].getName()));
        }
        return projects.toArray(new ProjectResource[projects.size()]);
    }

    public void addAppToProject(String projectName, String product, String appName) throws OperationFailedException {
        if (!doesProjectExist(projectName))
            throw new OperationFailedException("No project " + projectName);
        try {
            new File(projectDir(projectName), appId(product, appName)).createNewFile();
        } catch (IOException e) {
            throw new OperationFailedException("Cannot add application " + appName + " to project " + projectName, e);
        }
    }

    public boolean doesAppExistInProject(String projectName, String product, String appName) throws OperationFailedException {
        return new File(projectDir(projectName), appId(product, appName)).isFile();
    }

    public void removeAppFromProject(String projectName, String appId) throws OperationFailedException {
        if (!new File(projectDir(projectName), appId).delete())
            throw new OperationFailedException("Application " + appId + " is not in project " + projectName);
    }

    /** The project holding the application, by application id. */
    public String getProjectForApplication(String appId) throws OperationFailedException {
        for (ProjectResource project : getProjectResources()) {
            if (new File(projectDir(project.getName()), appId).isFile())
                return project.getName();
        }
        throw new OperationFailedException("Application " + appId + " is in no project");
    }

    private File productDir(String product) {
        return new File(new File(root, "products"), product);
    }

    private File projectDir(String projectName) {
        return new File(new File(root, "projects"), projectName);
    }

    private static String appId(String product, String appName) {
        int dash = product.indexOf('-');
        return (dash < 0 ? product : product.substring(0, dash)) + ":" + appName;
    }
}

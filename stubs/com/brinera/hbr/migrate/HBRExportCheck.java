/*
 * Stand-in for the business rules migration's export file check
 * (com.brinera.hbr.migrate.HBRExportCheck): where the business rules export to migrate is kept.
 */
package com.brinera.hbr.migrate;

import java.io.File;

public class HBRExportCheck {

    static final String FILE_NAME = "HBRrules.xml";

    private static File lastFile;

    public static boolean checkFile(String home) {
        File f = new File(home, FILE_NAME);
        lastFile = f;
        return f.isFile();
    }

    /** The export's place under home, its folder created; HBRMigrate reads it from there. */
    public static File prepareFileLocation(String home) {
        File f = new File(home, FILE_NAME);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        lastFile = f;
        return f;
    }

    static File getLastFile() {
        return lastFile;
    }
}

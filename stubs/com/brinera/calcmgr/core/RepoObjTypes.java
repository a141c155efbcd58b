/*
 * Stand-in for the rules engine client's repository object types
 * (com.brinera.calcmgr.core.RepoObjTypes).
 */
package com.brinera.calcmgr.core;

public enum RepoObjTypes {
    Rules(1, "rule"), Sequences(2, "ruleset"), Folders(13, "folder"), Application(15, "application");

    private final int id;
    private final String name;

    RepoObjTypes(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    /** The name used for the type in XML, or null for an unknown id. */
    public static String getObjectType(int id) {
        for (RepoObjTypes t : values()) {
            if (t.id == id) {
                return t.name;
            }
        }
        return null;
    }
}

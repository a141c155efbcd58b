// Stand-in for the user directory's report of an identity that it now writes otherwise
// (com.brinera.css.sync.impl), which no package registry serves.
package com.brinera.css.sync.impl;

public class CSSUpdatedEntry {
    private final String identity;
    private final String updatedIdentity;

    public CSSUpdatedEntry(String identity, String updatedIdentity) {
        this.identity = identity;
        this.updatedIdentity = updatedIdentity;
    }

    public String getIdentity() {
        return identity;
    }

    public String getUpdatedIdentity() {
        return updatedIdentity;
    }

    public boolean isUser() {
        return updatedIdentity.endsWith("?USER");
    }

    public boolean isGroup() {
        return updatedIdentity.endsWith("?GROUP");
    }
}

// Stand-in for the user directory's report of an identity it no longer knows
// (com.brinera.css.sync.impl), which no package registry serves.
package com.brinera.css.sync.impl;

public class CSSDeletedEntry {
    private final String identity;

    public CSSDeletedEntry(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public boolean isUser() {
        return identity.endsWith("?USER");
    }

    public boolean isGroup() {
        return identity.endsWith("?GROUP");
    }
}

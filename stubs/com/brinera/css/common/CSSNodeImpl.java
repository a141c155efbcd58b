// Stand-in for the user directory's plain node (com.brinera.css.common), which no package
// registry serves: a user or group as the program lists it.
package com.brinera.css.common;

import java.io.Serializable;

public class CSSNodeImpl implements CSSNodeIF, Serializable {
    private final String identity;
    private String name;
    private String emailAddress;
    private String description;
    private String type;

    public CSSNodeImpl(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

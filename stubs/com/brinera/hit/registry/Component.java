// Stand-in for a component of the configuration registry (com.brinera.hit.registry), which no
// package registry serves. A component is an id, a type and its properties as read from the
// registry's settings file (see Registry); its links to child components are kept by id.
package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class Component {
    final Registry registry;
    private final String id;
    private final ComponentType type;
    private final Properties properties = new Properties();
    final Set<String> childIds = new LinkedHashSet<String>();

    Component(Registry registry, String id, ComponentType type) {
        this.registry = registry;
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public ComponentType getComponentType() {
        return type;
    }

    public String getName() {
        return getPropertyValue("name");
    }

    public void setName(String name) {
        setPropertyValue("name", name);
    }

    public String getPropertyValue(String key) {
        return properties.getProperty(key);
    }

    public void setPropertyValue(String key, String value) {
        properties.setProperty(key, value);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    /** A value stored encrypted (see Encrypter) is handed back in clear; a plain one as it is. */
    public String getEncryptedPropertyValue(String key) {
        String value = getPropertyValue(key);
        return value == null ? null : Encrypter.decryptString(value);
    }

    public InetAddress getHost() {
        String host = getPropertyValue("host");
        try {
            return host == null ? null : InetAddress.getByName(host);
        } catch (Exception e) {
            throw new RegistryException("Unknown host " + host + " of component " + id, e);
        }
    }

    public int getPort() {
        return Integer.parseInt(getPropertyValue("port"));
    }

    public <T extends Component> List<T> getChildren(ComponentType childType) {
        List<T> children = new ArrayList<T>();
        for (String childId : childIds) {
            Component child = registry.getComponentById(childId);
            if (child != null && child.type == childType) {
                children.add((T)child);
            }
        }
        return children;
    }

    public <T extends Component> List<T> getParents(ComponentType parentType) {
        List<T> parents = new ArrayList<T>();
        for (Component comp : registry.lookupComponents(parentType)) {
            if (comp.childIds.contains(id)) {
                parents.add((T)comp);
            }
        }
        return parents;
    }
}

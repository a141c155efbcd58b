// Stand-in for the configuration registry (com.brinera.hit.registry), which no package registry
// serves: it hands the program its system database settings and the addresses of the servers.
// It reads its components from a properties file: the file named by the system property
// hit.registry.file, else registry.properties on the class path. Each component <id> is given
// by <id>.type=<ComponentType>, <id>.children=<ids, comma-separated>, and any other
// <id>.<key>=<value> is one of its properties. Changes made while running stay in memory.
package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class Registry {
    private static final String FILE_PROPERTY = "hit.registry.file";
    private static Registry instance;
    private final Properties settings = new Properties();
    private final Map<String, Component> components = new LinkedHashMap<String, Component>();

    public static synchronized Registry getInstance() {
        if (instance == null) {
            instance = new Registry();
        }
        return instance;
    }

    public Registry() {
        String path = System.getProperty(FILE_PROPERTY);
        try {
            InputStream in = path != null ? new FileInputStream(path)
                : Registry.class.getResourceAsStream("/registry.properties");
            if (in == null) {
                throw new IllegalStateException("registry.properties is not on the class path and " + FILE_PROPERTY + " is not set");
            }
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RegistryException("Cannot read the registry settings", e);
        }
        for (String key : settings.stringPropertyNames()) {
            if (key.endsWith(".type")) {
                String id = key.substring(0, key.length() - ".type".length());
                components.put(id, create(id, ComponentType.valueOf(settings.getProperty(key).trim())));
            }
        }
        for (String key : settings.stringPropertyNames()) {
            int dot = key.indexOf('.');
            Component comp = dot < 0 ? null : components.get(key.substring(0, dot));
            String name = dot < 0 ? null : key.substring(dot + 1);
            if (comp == null || name.equals("type")) {
                continue;
            }
            if (name.equals("children")) {
                for (String child : settings.getProperty(key).split(",")) {
                    if (child.trim().length() > 0) {
                        comp.childIds.add(child.trim());
                    }
                }
            } else {
                comp.setPropertyValue(name, settings.getProperty(key));
            }
        }
    }

    /** A value of the settings file that belongs to no component. */
    String getSetting(String key) {
        return settings.getProperty(key);
    }

    private Component create(String id, ComponentType type) {
        switch (type) {
            case LOGICAL_WEB_APP: return new LogicalWebAppComponent(this, id, type);
            case DATABASE_CONN: return new DatabaseComponent(this, id, type);
            case DB_TYPE: return new DBTypeComponent(this, id, type);
            case PLANNING_PRODUCT: case SHARED_SERVICES_PRODUCT: case CALC_MANAGER_PRODUCT:
                return new ProductComponent(this, id, type);
            default: return new Component(this, id, type);
        }
    }

    /** A new component, known to the registry once stored. */
    public Component newComponent(ComponentType type) {
        return create(UUID.randomUUID().toString(), type);
    }

    public synchronized void storeComponent(Component comp) {
        components.put(comp.getId(), comp);
    }

    public synchronized void removeComponent(Component comp) {
        components.remove(comp.getId());
        for (Component other : components.values()) {
            other.childIds.remove(comp.getId());
        }
    }

    public synchronized void setLink(Component parent, Component child) {
        parent.childIds.add(child.getId());
    }

    public synchronized void removeLink(Component parent, Component child) {
        parent.childIds.remove(child.getId());
    }

    public synchronized Component getComponentById(String id) {
        return components.get(id);
    }

    public synchronized List<Component> lookupComponents(ComponentType type) {
        List<Component> found = new ArrayList<Component>();
        for (Component comp : components.values()) {
            if (comp.getComponentType() == type) {
                found.add(comp);
            }
        }
        return found;
    }

    public Component lookupComponent(ComponentType type) {
        List<Component> found = lookupComponents(type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The components of the type whose host is this machine. */
    public List<Component> lookupLocalHostComponents(ComponentType type) {
        List<Component> found = new ArrayList<Component>();
        for (Component comp : lookupComponents(type)) {
            try {
                InetAddress host = comp.getHost();
                if (host != null && (host.isLoopbackAddress() || NetworkInterface.getByInetAddress(host) != null)) {
                    found.add(comp);
                }
            } catch (Exception e) {
                // an unknown host is not this machine
            }
        }
        return found;
    }

    /** The logical web applications that serve web applications of the type. */
    public List<LogicalWebAppComponent> getWebApplications(ComponentType webAppType) {
        List<LogicalWebAppComponent> found = new ArrayList<LogicalWebAppComponent>();
        for (Component comp : lookupComponents(ComponentType.LOGICAL_WEB_APP)) {
            if (webAppType.name().equals(comp.getPropertyValue("webAppType"))) {
                found.add((LogicalWebAppComponent)comp);
            }
        }
        return found;
    }
}

// Stand-in for a logical web application component of the configuration registry
// (com.brinera.hit.registry), which no package registry serves. Its address is the properties
// host, port, sslPort, ssl and context; its children are the physical web applications.
package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.net.InetAddress;
import java.net.URL;

public class LogicalWebAppComponent extends Component {
    LogicalWebAppComponent(Registry registry, String id, ComponentType type) {
        super(registry, id, type);
    }

    public void setWebAppType(ComponentType webAppType) {
        setPropertyValue("webAppType", webAppType.name());
    }

    public void setHost(InetAddress host) {
        if (host == null) {
            removeProperty("host");
        } else {
            setPropertyValue("host", host.getHostName());
        }
    }

    public void setPort(int port) {
        setPropertyValue("port", Integer.toString(port));
    }

    public int getSSLPort() {
        return Integer.parseInt(getPropertyValue("sslPort"));
    }

    public void setSSLPort(int sslPort) {
        setPropertyValue("sslPort", Integer.toString(sslPort));
    }

    public boolean isSSL() {
        return Boolean.parseBoolean(getPropertyValue("ssl"));
    }

    public String getContext() {
        return getPropertyValue("context");
    }

    public void setContext(String context) {
        setPropertyValue("context", context);
    }

    public URL getUrl() {
        String context = getContext();
        try {
            return new URL(isSSL() ? "https" : "http", getHost().getHostName(),
                           isSSL() ? getSSLPort() : getPort(), context == null ? "" : "/" + context);
        } catch (Exception e) {
            throw new RegistryException("No address for web application " + getId(), e);
        }
    }
}

// Stand-in for a database connection component of the configuration registry
// (com.brinera.hit.registry), which no package registry serves. Its values are the properties
// dbName, jdbcUrl, userName and password (clear, or encrypted by Encrypter).
package com.brinera.hit.registry;

public class DatabaseComponent extends Component {
    DatabaseComponent(Registry registry, String id, ComponentType type) {
        super(registry, id, type);
    }

    public String getDbName() {
        return getPropertyValue("dbName");
    }

    public String getJdbcUrl() {
        return getPropertyValue("jdbcUrl");
    }

    public String getUserName() {
        return getPropertyValue("userName");
    }

    public String getPassword() {
        return getEncryptedPropertyValue("password");
    }
}

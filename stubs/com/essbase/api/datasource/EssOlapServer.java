// Stand-in for the OLAP server client API: the OLAP server itself is not rebuilt. Each server
// name stands for a server holding applications, cubes, their file objects and their data; an
// application or cube comes into being when it is first named. The applications, cubes, outlines
// and cells are those of the OLAP stand-in behind the native client
// (com.brinera.olapstandin.HspOlapStandIn), which keeps them under ARBORPATH; other file objects
// stay in this JVM. This class is a handle on such a server, which is connected and disconnected
// on its own.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class EssOlapServer implements IEssOlapServer {

    /** The applications of each server, by server name; names compare case-insensitively. */
    private static final Map<String, Map<String, EssOlapApplication>> servers =
        new ConcurrentSkipListMap<String, Map<String, EssOlapApplication>>(String.CASE_INSENSITIVE_ORDER);

    private final String name;

    private final Map<String, EssOlapApplication> applications;

    private boolean connected = false;

    public EssOlapServer(String name) {
        this.name = String.valueOf(name);
        this.applications = servers.computeIfAbsent(this.name,
            k -> new ConcurrentSkipListMap<String, EssOlapApplication>(String.CASE_INSENSITIVE_ORDER));
    }

    public String getName() {
        return name;
    }

    public void connect() throws EssException {
        com.brinera.olapstandin.HspOlapStandIn.start();
        connected = true;
    }

    public void disconnect() throws EssException {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public IEssIterator getApplications() throws EssException {
        checkConnected();
        List<EssOlapApplication> list = new ArrayList<EssOlapApplication>();
        for (String app : com.brinera.olapstandin.HspOlapStandIn.applicationNames())
            list.add(applications.computeIfAbsent(app, k -> new EssOlapApplication(name, k)));
        return iterator(list);
    }

    public IEssOlapApplication getApplication(String appName) throws EssException {
        return createApplication(appName);
    }

    public IEssOlapApplication createApplication(String appName) throws EssException {
        checkConnected();
        try {
            com.brinera.olapstandin.HspOlapStandIn.create(appName, null);
        } catch (Exception e) {
            throw new EssException(e.getMessage(), 0);
        }
        return applications.computeIfAbsent(appName, k -> new EssOlapApplication(name, k));
    }

    private void checkConnected() throws EssException {
        if (!connected)
            throw new EssException("Not connected to OLAP server \"" + name + "\".", 0);
    }

    /** A fixed list of the given objects. */
    static IEssIterator iterator(Collection<?> items) {
        final List<Object> list = new ArrayList<Object>(items);
        return new IEssIterator() {
            public int getCount() {
                return list.size();
            }

            public Object getAt(int index) {
                return list.get(index);
            }
        };
    }
}

// Stand-in for the OLAP server client API: a handle on one OLAP server.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

public interface IEssOlapServer {

    String getName();

    void connect() throws EssException;

    void disconnect() throws EssException;

    boolean isConnected();

    IEssIterator getApplications() throws EssException;

    IEssOlapApplication getApplication(String appName) throws EssException;

    IEssOlapApplication createApplication(String appName) throws EssException;
}

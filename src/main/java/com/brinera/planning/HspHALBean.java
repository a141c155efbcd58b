/*
 * Remote RMI interface for a planning session: locale, login and logoff, dimension and field
 * metadata, saving members, UDAs, exchange rates and data records, load begin and end, dimension
 * locks, cube refresh and security filters.
 */
package com.brinera.planning;

import com.brinera.planning.olap.HspMbrError;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Extending Remote lets these methods be called through RMI; methods that declare only Exception
 * still meet RMI's rule, since Exception is a supertype of RemoteException.
 */
public interface HspHALBean extends Remote {

    public void setMyLocale(Locale value) throws RemoteException;
    public Locale getMyLocale() throws RemoteException;

    public String[] getApplications() throws RemoteException;
    public String[] getDomains() throws Exception , RemoteException;

    public boolean Login(String userName ,String password , String domainName , String appName) throws Exception , RemoteException ;
    public boolean HALogin(String userName, String password, String domainName) throws Exception ;
    public boolean isCSSEnabled() throws RemoteException;
    public String GetSSOToken()  throws Exception;
    public void LogOff() throws RemoteException ;
    public boolean IsValid() throws RemoteException;

    public String[] getHALDimensionNames() throws RemoteException;
    public String[] getHALExtendedDimensionNames() throws RemoteException;
    public String[] getHALAllLoadableDimensionNames() throws RemoteException;
    public String[] getAttributeDimensionNames() throws RemoteException;

    public String[] getMemberFieldsInfo(String  dimensionName) throws RemoteException;
    /**
     * The array overload returns a list of HspMbrError; the Properties overload returns nothing.
     */
    public List<HspMbrError> saveMember(String dimensionName, String[] record) throws Exception,RemoteException;
    public void saveMember(String  dimensionName, Properties properties) throws Exception,RemoteException;

    public String[] getUDAFieldsInfo() throws RemoteException;
    public void saveUDA(String[] record) throws Exception,RemoteException;

    public int getHALInterfaceVersion() throws RemoteException;

    public void beginLoad(boolean doClear) throws Exception,RemoteException;
    public List<HspMbrError> endLoad() throws Exception,RemoteException;
    public void lockDimension(String dimName) throws Exception, RemoteException;
    public void unlockDimension(String dimName) throws Exception, RemoteException;
    /**
     * One overload takes two refresh flags and the other takes none.
     */
    public void runCubeRefresh(boolean doRefreshData ,  boolean doRefreshDataMeta )throws Exception,RemoteException;
    public void runCubeRefresh() throws Exception,RemoteException;
    public void createSecurityFilters() throws Exception;

    public String[] getFXRatesFieldsInfo() throws RemoteException;
    public String[] getPUHFieldsInfo() throws RemoteException;
    public void saveFXRates(String[] records, boolean doClear) throws Exception, RemoteException;

    /**
     * Declared without public, but interface methods are public anyway.
     */
    List<HspMbrError> saveOFADataRecord(String[] record) throws Exception;

    public String[] getSmartListFieldsInfo() throws RemoteException;

}

package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXRecord;
import com.brinera.planning.sql.HspFXTable;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxTriangulationValue;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspFXDataAction;
import com.brinera.planning.sql.actions.HspFXTableAction;
import com.brinera.planning.sql.actions.HspFxValuesAction;
import com.brinera.planning.sql.actions.HspScenarioAction;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class HspCurDBImpl implements HspCurDB {
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CURRENCY_DB);

    public static final int FXDATA_METHOD_MULTIPLY = 1;
    public static final int FXDATA_METHOD_DIVIDE = 2;

    /**
     * All caches are created in initCache and stay null until initializeDB has run.
     */
    private GenericCache<HspCurrency> selectedCurrenciesCache;
    private GenericCache<HspCurrency> predefinedCurrenciesCache;
    private GenericCache<HspCurrency> defaultCurrencyCache;
    private GenericCache<HspCurrency> overriddenCurrenciesCache;
    private GenericCache<HspFXTableInfo> fxTablesInfoCache;
    private GenericCache<HspFXRecord> fxRecordCache;
    private GenericCache<HspFxTriangulationValue> triangulatedFxRatesCache;
    private GenericCache<HspFXData> fxDataCache;
    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private HspCalDB hspCalDB;

    /**
     * constructor for HspCurDBImpl
     * 
     * @param hspStateMgr
     * @param hspSQL
     * @param hspCal
     */
    public HspCurDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL, HspCalDB hspCal) {
        this.hspStateMgr = hspStateMgr;
        this.hspSQL = hspSQL;
        this.hspCalDB = hspCal;
    }

    /**
     *  @see HspCurDB#initializeDB(HspJS, int)
     */
    @Override
    public synchronized void initializeDB(HspJS hspJS, int sessionId) {
        // hspSecDB and hspDEDB must be set before initCache. Every cache is built with hspSecDB,
        // and the currency root is read from hspDEDB.
        this.hspJS = hspJS;
        hspSecDB = hspJS.getSecDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        initCache();

        if (hspJS != null) {
            HspChangeEventNotifier notifier = hspJS.getChangeEventNotifier(sessionId);

            // Each cache gets its own handler, registered for the class of object it holds.
            // triangulatedFxRatesCache is registered twice, for HspFXData and for HspFXRecord,
            // because its rows are read alongside both.
            if (notifier != null) {
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        selectedCurrenciesCache), HspCurrency.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        predefinedCurrenciesCache), HspCurrency.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        defaultCurrencyCache), HspCurrency.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        overriddenCurrenciesCache), HspCurrency.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        fxTablesInfoCache), HspFXTableInfo.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        fxDataCache), HspFXData.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        fxRecordCache), HspFXRecord.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        triangulatedFxRatesCache), HspFXData.class);
                notifier.addChangeEventListener(new HspGCChangeEventHandler(
                        triangulatedFxRatesCache), HspFXRecord.class);
            }
        }
    }

    /**
     * Initialize the data cache
     */
    private synchronized void initCache() {
        // The selected-currencies cache gets the currency dimension root as its root object. The
        // root is wrapped in an HspCurrency that copies the member's id, name and dimension id.
        selectedCurrenciesCache = new GenericCache<HspCurrency>(
                new JDBCCacheLoader(HspCurrency.class, "SQL_GET_CURRENCIES_SELECTED",
                        hspSQL), hspSecDB);

        // 37 is the currency dimension
        HspDimension root = hspDEDB.getDimRoot(HspConstants.kDimensionCurrency);
        HspCurrency currency = new HspCurrency();
        currency.setObjectId(root.getId());
        currency.setObjectName(root.getName());
        currency.setDimId(root.getDimId());

        selectedCurrenciesCache.setRoot(currency);

        predefinedCurrenciesCache = new GenericCache<HspCurrency>(
                new JDBCCacheLoader(HspCurrency.class,
                        "SQL_GET_CURRENCIES_PREDEFINED", hspSQL), hspSecDB);

        defaultCurrencyCache = new GenericCache<HspCurrency>(new JDBCCacheLoader(
                HspCurrency.class, "SQL_GET_CURRENCY_DEFAULT", hspSQL), hspSecDB);

        overriddenCurrenciesCache = new GenericCache<HspCurrency>(new JDBCCacheLoader(
                HspCurrency.class, "SQL_GET_CURRENCIES_OVERRIDDEN", hspSQL), hspSecDB);

        fxTablesInfoCache = new GenericCache<HspFXTableInfo>(new JDBCCacheLoader(
                HspFXTableInfo.class, "SQL_GET_FX_TABLES", hspSQL), hspSecDB);

        // The FX data, FX rate and triangulation caches are HspUpdateableCache. The four currency
        // caches and the FX table cache are plain GenericCache.
        fxDataCache = new HspUpdateableCache<HspFXData>(new JDBCCacheLoader(
                HspFXData.class, "SQL_GET_FXDATA_RECORDS", hspSQL), hspSecDB);

        fxRecordCache = new HspUpdateableCache<HspFXRecord>(new JDBCCacheLoader(
                HspFXRecord.class, "SQL_GET_FXRATES", hspSQL), hspSecDB);

        triangulatedFxRatesCache = new HspUpdateableCache<HspFxTriangulationValue>(
                new JDBCCacheLoader(HspFxTriangulationValue.class,
                        "SQL_GET_TRNGLATEDRATES_TBL", hspSQL), hspSecDB);

    }

    /**
     * Returns a list of the currencies that are defined in the application.
     * 
     * @param sessionId
     * @return list of HspCurrency instances
     * @throws RuntimeException if the selected currencies cache is not properly initialized
     */
    @Override
    public Vector<HspCurrency> getSelectedCurrencies(int sessionId) {
        logger.entering(sessionId);

        hspStateMgr.verify(sessionId);

        Vector<HspCurrency> selectedCurrencies = selectedCurrenciesCache
                .getUnfilteredCache();

        // An empty list is an error here as well as a null one.
        if (selectedCurrencies == null || selectedCurrencies.size() <= 0) {
            throw new RuntimeException("No selected currencies.");
        }

        logger.exiting();
        return selectedCurrencies;
    }

    /**
     * Returns a list of predefined currencies
     * 
     * @param sessionId
     * @return list of HspCurrency instances
     * @throws RuntimeException if the predefined currencies cache is not properly initialized
     */
    @Override
    public Vector<HspCurrency> getPredefinedCurrencies(int sessionId) {
        logger.entering(sessionId);

        hspStateMgr.verify(sessionId);

        Vector<HspCurrency> predefinedCurrencies = predefinedCurrenciesCache
                .getUnfilteredCache();

        if (predefinedCurrencies == null || predefinedCurrencies.size() < 0) {
            throw new RuntimeException("No Predefined Currencies.");
        }

        logger.exiting();
        return predefinedCurrencies;
    }

    /**
     * Return the list of overridden currencies.
     * 
     * @param sessionId
     * @return list of overridden HspCurrency instances
     * @throws RuntimeException if the overridden currencies cache is not properly initialized
     */
    @Override
    public Vector<HspCurrency> getOverriddenCurrencies(int sessionId) {
        logger.entering(sessionId);

        hspStateMgr.verify(sessionId);

        Vector<HspCurrency> overriddenCurrencies = overriddenCurrenciesCache
                .getUnfilteredCache();

        if (overriddenCurrencies == null || overriddenCurrencies.size() < 0) {
            throw new RuntimeException("No ovverridden Currencies.");
        }

        logger.exiting();
        return overriddenCurrencies;
    }

    /**
     * Retrieve the application default currency.
     * 
     * @param sessionId
     * @return list holding exactly one HspCurrency, the default currency.
     * @throws RuntimeException if the cache does not hold exactly one default currency
     */
    @Override
    public Vector<HspCurrency> getDefaultCurrency(int sessionId) {
        logger.entering(sessionId);

        hspStateMgr.verify(sessionId);

        Vector<HspCurrency> defaultCurrency = defaultCurrencyCache.getUnfilteredCache();

        // Exactly one default currency is required. Zero entries, two or more, or a null list all
        // throw.
        if (defaultCurrency == null || defaultCurrency.size() <= 0 || defaultCurrency.size() > 1) {
            throw new RuntimeException("Invalid default currency cache state.");
        }

        logger.exiting();
        return defaultCurrency;
    }

    @Override
    public Vector<HspFxTriangulationValue> getHspFxTriangulationValuesTable() {
        Vector triangulatedFxRatesCacheInfo = triangulatedFxRatesCache.getUnfilteredCache();
        return triangulatedFxRatesCacheInfo;
    }

    /**
     * Returns the cached triangulation rows of table tblId and year yearId. It then adds one
     * derived row for each FX data record of that table whose to-currency is not the default
     * currency and whose from-currency has no row yet. Example: default currency D, and records
     * A->B and B->D in table 5. The B->D record is skipped because it already ends in D. The A->B
     * record yields a derived row with triangulated currency A, triangular currency B and final
     * currency D.
     */
    @Override
    public Vector<HspFxTriangulationValue> getHspFxTriangulationValuesTable(int tblId, int toCur,
            int yearId, int sessionId) {
        logger.entering(tblId, toCur, yearId, sessionId);
        Vector triangulatedFxRatesCacheInfo = getHspFxTriangulationValuesTable();
        Vector<HspFxTriangulationValue> filteredList = new Vector<HspFxTriangulationValue>();
        int j = triangulatedFxRatesCacheInfo.size();
        for (int i = 0; i < j; i++) {
            HspFxTriangulationValue val = (HspFxTriangulationValue) triangulatedFxRatesCacheInfo
                    .elementAt(i);
            if (val.getTableId() == tblId && val.getYearId() == yearId) {
                filteredList.add(val);
            }
        }
        // Add entries derived from FX data records of this table that convert to a currency other
        // than the default one and are not already in the list.
        Vector<HspFXData> fxData = fxDataCache.getUnfilteredCache();
        Iterator<HspFXData> iter = fxData.iterator();
        while (iter.hasNext()) {
            HspFXData element = iter.next();
            // The default currency is re-read for every record. This throws unless exactly one
            // default currency is cached, which aborts the whole lookup. It also verifies
            // sessionId on each pass.
            Vector<HspCurrency> vec = getDefaultCurrency(sessionId);
            HspCurrency curr = vec.firstElement();
            int defaultCurrId = curr.getId();
            // Three kinds of record are skipped. Records with both rates at zero carry nothing to
            // triangulate. Records ending in the default currency need no intermediate step.
            // Records of other tables do not belong to this result.
            if (((element.begbalanceRate == 0.0d) && (element.historicalRate == 0.0d))
                    || (element.getToCur() == defaultCurrId) || element.getFxTblId() != tblId)
                continue;

            // At most one row per triangulated currency. A cached row for the from-currency, or a
            // row derived earlier in this loop, wins over deriving another.
            boolean hasRecord = false;
            Iterator<HspFxTriangulationValue> iterator = filteredList.iterator();
            while (iterator.hasNext()) {
                HspFxTriangulationValue trngObj = iterator.next();
                if (trngObj.triangulatedCurrencyId == element.getFromCur()) {
                    hasRecord = true;
                    break;
                }
            }
            if (!hasRecord) {
                HspFxTriangulationValue value = crtHspFxTriangulationRecordFrmFxData(element, fxData);
                // Null means no record of the same table starts at this record's to-currency, so
                // there is no second leg and nothing is added.
                if (value != null) {
                    // The derived row takes the requested year. Its time period stays 0, as set by
                    // crtHspFxTriangulationRecordFrmFxData.
                    value.yearId = yearId;
                    filteredList.add(value);
                }
            }
        }
        logger.exiting();
        return filteredList;

    }

    /**
     * Creates a derived HspFxTriangulationValue from the given FX data record and the record of the
     * same table that converts its to-currency further.
     * @param fxData
     * @param fxDataContainer
     * 
     * @return the new value, or null if no record converts the to-currency of fxData
     */
    private HspFxTriangulationValue crtHspFxTriangulationRecordFrmFxData(HspFXData fxData,
            Vector<HspFXData> fxDataContainer) {
        HspFxTriangulationValue value = null;
        Iterator<HspFXData> iter = fxDataContainer.iterator();

        while (iter.hasNext()) {
            HspFXData element = iter.next();
            if ((element.getFromCur() == fxData.getToCur())
                    && (element.getFxTblId() == fxData.getFxTblId())) {
                value = new HspFxTriangulationValue();
                value.finalCurrencyId = element.toCur;
                value.isDerivedObject = true;
                value.tableId = fxData.fxTblId;
                value.timePeriodId = 0;
                value.triangularBalanceRt = element.begbalanceRate;
                value.triangularCurrencyId = element.fromCur;
                value.triangularHistoricRt = element.historicalRate;
                value.triangularMethod = element.method;
                value.triangularType = element.type;
                value.triangulatedBalanceRt = fxData.begbalanceRate;
                value.triangulatedCurrencyId = fxData.fromCur;
                value.triangulatedHistoricRt = fxData.historicalRate;
                value.triangulatedMethod = fxData.method;
                value.triangulatedType = fxData.type;
                break;
            }

        }

        return value;

    }

    /**
     * Returns a list of all of the FXData records in the application.
     * 
     * @param sessionId
     * @return list of HspFXData instances
     * @throws RuntimeException if the fxData cache is not properly initialized
     */
    @Override
    public Vector<HspFXData> getFXData(int sessionId) {
        logger.entering(sessionId);

        hspStateMgr.verify(sessionId);

        Vector<HspFXData> fxData = fxDataCache.getUnfilteredCache();

        if (fxData == null || fxData.size() < 0) {
            throw new RuntimeException("No FX Data.");
        }

        logger.exiting();
        return fxData;
    }

    /**
     * Returns the FXData entry of the given table that has the from-currency and to-currency given
     * 
     * @param tableID
     * @param fromCurID
     * @param toCurID
     * @param sessionId
     * @return HspFXData specified by tableID, fromCurID, toCurID, or null if there is none
     */
    public HspFXData getFXData(int tableID, int fromCurID, int toCurID, int sessionId) {
        logger.entering(tableID, fromCurID, toCurID, sessionId);

        // Linear scan of the cached FX data. The first record matching table, from-currency and
        // to-currency is returned.
        Vector<HspFXData> v = getFXData(sessionId);
        HspFXData fxData = null;

        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                fxData = v.get(i);
                if (fxData.getFxTblId() == tableID && fxData.getFromCur() == fromCurID
                        && fxData.getToCur() == toCurID) {
                    logger.exiting();
                    return fxData;
                }
            }
        }

        logger.exiting(null);
        return null;
    }

    /**
     * Retrieve the HspCurrency object with a system identifier of currencyId
     * 
     * @param currencyId
     * @return HspCurrency with identifier currencyId
     */
    @Override
    public HspCurrency getCurrency(int currencyId) {
        // Looks up only the selected currencies. A currency that is only predefined or overridden
        // is not found through this method, and validation of FX data and values uses it for both
        // currencies.
        return selectedCurrenciesCache.getObject(currencyId);
    }

    /**
     * @param currencyCode
     * @return HspCurrency
     */
    @Override
    public HspCurrency getCurrency(String currencyCode) {
        // Same cache, keyed by the currency code string instead of the numeric id.
        return selectedCurrenciesCache.getObject(currencyCode);
    }

    /**
     * Retrieve the predefined HspCurrency object with the identifier currencyId
     * 
     * @param currencyId
     * @return HspCurrency object with the identifier currencyId
     */
    @Override
    public HspCurrency getPredefinedCurrency(int currencyId) {
        return predefinedCurrenciesCache.getObject(currencyId);
    }

    /**
     * Retrieve the predefined HspCurrency object with the code currencyCode
     * 
     * @param currencyCode
     * @return HspCurrency object identified by currencyCode
     */
    @Override
    public HspCurrency getPredefinedCurrency(String currencyCode) {
        return predefinedCurrenciesCache.getObject(currencyCode);
    }

    /**
     * Retrieve the overridden HspCurrency object with the identifier currencyId
     * 
     * @param currencyId
     * @return HspCurrency object with the system identifier currencyId
     */
    @Override
    public HspCurrency getOverriddenCurrency(int currencyId) {
        return overriddenCurrenciesCache.getObject(currencyId);
    }

    /**
     * Retrieve the overridden HspCurrency object with the code currencyCode
     * 
     * @param currencyCode
     * @return HspCurrency object identified by currencyCode
     */
    @Override
    public HspCurrency getOverriddenCurrency(String currencyCode) {
        return overriddenCurrenciesCache.getObject(currencyCode);
    }

    /**
     * @see com.brinera.planning.db.HspCurDB#getLocalCurrency()
     */
    @Override
    public HspMember getLocalCurrency() {
        return hspDEDB.getDimMember(HspConstants.kDimensionCurrency, HspConstants.gObject_LocalCrncyMbr);
    }

    /**
     * Determines whether currency is in use as a triangulation currency.
     * 
     * @param currency
     * @param sessionId
     * @return true if other currencies are triangulated through the given currency; false otherwise
     */
    @Override
    public boolean isTriangulated(HspCurrency currency, int sessionId) {
        // Any non-empty result counts as triangulated, and a null result as not. The result is
        // cast to ArrayList, so a different List implementation would fail with
        // ClassCastException.
        ArrayList list = ((ArrayList) hspDEDB.getReferencingTriangulatedCurrencies(currency, null,
                -1, sessionId));

        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Collects the currencies that have FX data records with the given currency and returns their
     * names, each followed by its description if it has one.
     * 
     * @param currency
     * @param sessionId
     * @return Vector <code>fxRatesUsedIn</code> of Strings, or null if currency is null
     */
    @Override
    public Vector<String> getFXRatesReferences(HspCurrency currency, int sessionId) {
        logger.entering(currency, sessionId);

        hspStateMgr.verify(sessionId);

        // A null currency gives null rather than an empty list. The session has already been
        // verified at this point.
        if (currency == null) {
            return null;
        }

        int currencyId = currency.getId();
        Vector<String> fxRatesUsedIn = new Vector<String>();
        HspFXData tmpFXData;
        HspCurrency tmpCurrency;
        HashSet<String> tmpFxRatesUsedIn = new HashSet<String>();

        /* Try to find references to the currency in the FXDATA table */
        Vector<HspFXData> fxDataRecords = getFXData(sessionId);
        if (fxDataRecords != null && fxDataRecords.size() > 0) {
            for (int loop1 = 0; loop1 < fxDataRecords.size(); loop1++) {
                tmpFXData = fxDataRecords.elementAt(loop1);
                tmpCurrency = null;
                // Whichever side of the record is not the given currency is looked up. A
                // counterpart that is not a selected currency leaves tmpCurrency null, and the
                // record is skipped.
                if (tmpFXData.getFromCur() == currencyId) {
                    tmpCurrency = getCurrency(tmpFXData.getToCur());
                }

                if (tmpFXData.getToCur() == currencyId) {
                    tmpCurrency = getCurrency(tmpFXData.getFromCur());
                }

                if (tmpCurrency != null)
                {
                    // Deduplicated by currency code, so each counterpart appears once, in
                    // first-seen order, even if several records link the two currencies.
                    if (!tmpFxRatesUsedIn.contains(tmpCurrency.getCurrencyCode())) {
                        tmpFxRatesUsedIn.add(tmpCurrency.getCurrencyCode());
                        // The entry is the name alone, or the name, a space and the description
                        // when a description is set.
                        String usedInString = tmpCurrency.getObjectName();
                        if (tmpCurrency.getDescription() != null) {
                            usedInString += " " + tmpCurrency.getDescription();
                        }
                        fxRatesUsedIn.addElement(usedInString);
                    }
                }
            }
        }

        logger.exiting();
        return fxRatesUsedIn;
    }

    /**
     * GetHspFXTables retrieves an instance of a collection associated with this object.
     * 
     * @param sessionId
     * @return Vector  of HspFXTableInfo objects
     */
    @Override
    public synchronized Vector<HspFXTableInfo> GetHspFXTables(int sessionId) {
        // Returns the whole FX table cache after verifying the session. It is synchronized, like
        // the other FX table accessors.
        hspStateMgr.verify(sessionId);
        Vector<HspFXTableInfo> FxTablesInfo = fxTablesInfoCache
                .getUnfilteredCache();
        return FxTablesInfo;
    }

    /**
     * Retrieves the HspFXTableInfo entry with the name tableName.
     * 
     * @param tableName
     *            name of the FX table to find
     * @param sessionId
     * @return HspFXTableInfo
     * @throws IllegalArgumentException if tableName argument is null
     */
    @Override
    public HspFXTableInfo getFxTableInfo(String tableName, int sessionId) {
        logger.entering(tableName, sessionId);

        HspUtils.verifyArgumentNotNull(tableName, "tableName");
        // The trimmed name is compared ignoring case, so " Rates " matches a table named "rates".
        // Null entries and tables without a name are skipped, and the first match wins.
        String name = tableName.trim();

        Vector<HspFXTableInfo> v = GetHspFXTables(sessionId);
        HspFXTableInfo table;
        if (v == null) {
            return null;
        }

        for (int i = 0; i < v.size(); i++) {
            table = v.get(i);
            if (table != null && table.getName() != null && table.getName().equalsIgnoreCase(name)) {
                logger.exiting(table.getName());
                return table;
            }
        }
        logger.exiting(null);
        return null;

    }

    /**
     * GetHspFXTableInfo retrieves a single HspFXTableInfo object based on its identifier.
     * 
     * @param sessionId
     * @param fxtableid
     * @return HspFXTableInfo
     */
    @Override
    public synchronized HspFXTableInfo GetHspFXTableInfo(int sessionId, int fxtableid) {
        hspStateMgr.verify(sessionId);
        HspFXTableInfo FxTablesInfo = fxTablesInfoCache.getObject(fxtableid);
        return FxTablesInfo;
    }

    /**
     * Does nothing.
     * 
     * @param lID
     *            system identifier for an FXTable
     */
    public synchronized void DeleteHspFXTable(long lID) {

    }

    /**
     * Returns a new, empty HspFXTableInfo; the name and description are not used.
     * 
     * @param sName
     *            name of the fxtable
     * @param sDescription
     *            description of the fxtable
     */
    public synchronized HspFXTableInfo AddHspFXTable(String sName, String sDescription) {
        HspFXTableInfo fxTable = new HspFXTableInfo();

        return fxTable;

    }

    /**
     * GetFXTable retrieves the information of a FXTable with the specified identifier.
     * 
     * @param sessionId
     * @param nTableID
     *            identifier for the FXTable
     * @return HspFXTable with the FXTable with the given identifier.
     */
    @Override
    public synchronized HspFXTable GetFXTable(int sessionId, int nTableID) {
        hspStateMgr.verify(sessionId);
        Vector<HspTimePeriod> vBTP = hspCalDB.GetBTPCollection(sessionId);
        Vector<HspYear> vYears = hspCalDB.getYears(sessionId);
        HspCalendar hspcalendar = hspCalDB.getCalendar();
        // The table is built from the calendar's base time periods and years for this session,
        // plus a new empty Hashtable on every call.
        return HspFXTable.CreateFXTable(nTableID, new Hashtable(), hspSQL, hspcalendar, vBTP,
                vYears);
    }

    /**
     * @param sessionId
     * @param fxTableInfo
     * @throws Exception
     */
    @Override
    public void UpdateHspFXTable(int sessionId, HspFXTableInfo fxTableInfo) throws Exception {
        logger.entering(fxTableInfo, sessionId);

        HspUtils.verifyArgumentNotNull(fxTableInfo, "fxTableInfo");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        // action 1: update
        actionSet.addAction(new HspFXTableAction(), 1, fxTableInfo);
        actionSet.doActions();

        logger.exiting();
    }

    /**
     * Add a new, empty FXTable to this collection.
     * 
     * @param sName
     * @param sDescription
     * @param sessionId
     * @return HspFXTableInfo
     * @throws Exception if an FX table with this name already exists
     * @throws IllegalArgumentException if sName is null
     */
    @Override
    public HspFXTableInfo addFXTable(String sName, String sDescription, int sessionId)
            throws Exception {
        logger.entering(sName, sDescription, sessionId);

        HspUtils.verifyArgumentNotNull(sName, "sName");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        HspFXTableInfo fxtable = new HspFXTableInfo();

        fxtable.setDescription(sDescription);
        fxtable.setObjectName(sName);
        fxtable.objectType = HspConstants.gObjType_FX_Table;
        fxtable.parentId = 8;
        fxtable.generation = 0;
        fxtable.hasChildren = false;

        // action 0: insert
        actionSet.addAction(new HspFXTableAction(), 0, fxtable);
        try {
            actionSet.doActions();
        } catch (Exception e) {
            String duplicateNamePrefix = "Another child with the name";
            String message = e.getMessage();
            if (message != null && message.startsWith(duplicateNamePrefix)) {
                throw new Exception("FX table with this name already exsist.");
            } else {
                logger.fine(e);
                throw e;
            }
        }

        logger.exiting();

        return fxtable;
    }

    /**
     * Removes the FX table from the given scenarios and deletes it.
     * 
     * @param sessionId
     * @param FxTableid
     * @param sceList scenarios whose FX table is reset
     */
    @Override
    public void DeleteHspFXTable(int sessionId, int FxTableid, Vector sceList) {
        logger.entering(sessionId, FxTableid);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspFXTableInfo info = GetHspFXTableInfo(sessionId, FxTableid);
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        try {
            // Each scenario is detached from the table (FX table set to 0) in the same action set,
            // ahead of the delete. One doActions call then applies the resets and the delete
            // together. The reset is applied to the object returned by cloneForUpdate, not to the
            // element of sceList.
            for (int i = 0; i < sceList.size(); i++) {
                HspScenario hS = (HspScenario) sceList.elementAt(i);
                HspScenario updatebleSce = (HspScenario) hS.cloneForUpdate();
                updatebleSce.setFxTbl(0);
                actionSet.addAction(new HspScenarioAction(), 1, updatebleSce);
            }
            // action 2: delete
            actionSet.addAction(new HspFXTableAction(), 2, info);
            actionSet.doActions();
        } catch (Exception e) {
            logger.fine(e);
            throw new RuntimeException(e);
        }
        logger.exiting();

    }

    /**
     * @param tblId
     * @param fromCurId
     * @param toCurId
     * @return all FX values for the table and currencies, or null on error
     */
    @Override
    public Vector<HspFxValues> getHspFXValues(int tblId, int fromCurId, int toCurId) {
        logger.entering(tblId, fromCurId, toCurId);
        // The connection is always released in finally. Any exception gives null, so null means
        // failure, while an empty vector means no rows.
        Connection connection = null;

        Vector<HspFxValues> val = null;
        try {
            connection = hspSQL.getConnection();
            Object[] oParam = new Object[3];
            oParam[0] = new Integer(tblId);
            oParam[1] = new Integer(fromCurId);
            oParam[2] = new Integer(toCurId);
            val = hspSQL.executeQuery("SQL_GET_ALL_FX_VALUES", oParam, connection,
                    HspFxValues.class);
        } catch (Exception e) {
            val = null;

        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        logger.exiting();
        return val;
    }

    /**
     * getHspFxValues get HspFxValues from database.
     * 
     * @param tblId
     * @param fromCur
     * @param toCur
     * @param year
     * @param tpId
     * @return HspFxValues
     */
    @Override
    public HspFxValues getHspFxValues(int tblId, int fromCur, int toCur, int year, int tpId) {
        logger.entering(tblId, fromCur, toCur, year, tpId);
        HspFxValues fV = null;
        Connection connection = null;
        Vector<HspFxValues> val = null;
        try {
            connection = hspSQL.getConnection();

            String[] params = {String.valueOf(tblId), String.valueOf(fromCur),
                    String.valueOf(toCur), String.valueOf(year), String.valueOf(tpId)};

            val = hspSQL.executeQuery("SQL_GET_FX_VALUES", params, connection, HspFxValues.class);
            // Only the first row is used. No rows gives null, while a failed query throws.
            if (val != null && !val.isEmpty()) {
                fV = val.elementAt(0);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        logger.exiting();
        return fV;
    }

    /**
     * @param triCur
     */
    @Override
    public Vector<HspCurrency> getTriangulatedCurrencies(int triCur) {
        logger.entering(triCur);
        Connection connection = null;
        // On success this empty vector is replaced by the query result. On failure the method
        // returns null after logging at fine level.
        Vector<HspCurrency> val = new Vector<HspCurrency>();
        try {
            connection = hspSQL.getConnection();
            String[] params = {String.valueOf(triCur)};
            val = hspSQL.executeQuery("SQL_GET_TRIANGULATED_CURRENCY", params, connection,
                    HspCurrency.class);
        } catch (Exception e) {
            val = null;
            logger.fine(e);
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        logger.exiting();
        return val;
    }

    /**
     * Updates the FX values identified by table, currencies, year and time period.
     * 
     * @param sessionId
     */
    @Override
    public void updateFxValues(int sessionId, int tblId, int fromCur, int toCur, int year,
            int tpId, double avg, double end) throws Throwable {
        logger.entering(sessionId, new Integer(tblId), new Integer(fromCur), new Integer(toCur),
                new Integer(year), new Integer(tpId), new Double(avg), new Double(end));
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspFxValuesAction fValAction = new HspFxValuesAction();
        HspFxValues fVal = new HspFxValues();

        fVal.setTblId(tblId);
        fVal.setFromCur(fromCur);
        fVal.setToCur(toCur);
        fVal.setYearId(year);
        fVal.setTpId(tpId);
        fVal.setAvg(avg);
        fVal.setEnd(end);

        // Action 1 is update. No validation or existence check runs here, unlike saveFXValues.
        actionSet.addAction(fValAction, 1, fVal);

        actionSet.doActions();

        logger.exiting();
    }

    

    /**
     * Saves the provided instance of HspFXData.
     * 
     * @param fxData
     * @param sessionId
     * @throws Exception
     */
    @Override
    public synchronized void saveFXData(HspFXData fxData, int sessionId) throws Exception {
        logger.entering();

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        // The overload below only queues the action. This method owns the action set and commits
        // it with doActions.
        saveFXData(fxData, actionSet, sessionId);
        actionSet.doActions();

        logger.exiting();
    }

    /**
     * @param fxData
     * @param actionSet
     * @param sessionId
     */
    @Override
    public synchronized void saveFXData(HspFXData fxData, HspActionSet actionSet, int sessionId)
            throws Exception {
        logger.entering();

        try {
            hspStateMgr.verify(sessionId);
            HspUtils.verifyArgumentNotNull(fxData, "fxData");
            HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

            // Validation runs before the insert-or-update lookup. Any failure rolls back the whole
            // action set passed in, including actions the caller queued earlier.
            validateHspFXData(fxData, sessionId);

            // 0: insert, 1: update
            int action = 0;

            // Insert (0) unless a record with the same table, from-currency and to-currency
            // already exists, which selects update (1).
            HspFXData fxDataTemp = getFXData(fxData.getFxTblId(), fxData.getFromCur(),
                    fxData.getToCur(), sessionId);

            if (fxDataTemp != null) {
                action = 1;
            }

            actionSet.addAction(new HspFXDataAction(), action, fxData);

        } catch (Exception e) {
            actionSet.rollback();
            throw e;
        } catch (Throwable t) {
            actionSet.rollback();
            throw new Exception(t.toString());
        }

        logger.exiting();
    }

    /**
     * @param fxValues
     * @param sessionId
     * @throws Exception
     */
    @Override
    public synchronized void saveFXValues(HspFxValues fxValues, int sessionId) throws Exception {
        logger.entering();

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        saveFXValues(fxValues, actionSet, sessionId);
        actionSet.doActions();

        logger.exiting();
    }

    /**
     * @param fxValues
     * @param actionSet
     * @param sessionId
     */
    @Override
    public synchronized void saveFXValues(HspFxValues fxValues, HspActionSet actionSet,
            int sessionId) throws Exception {
        logger.entering();

        try {
            hspStateMgr.verify(sessionId);
            HspUtils.verifyArgumentNotNull(fxValues, "fxValues");
            HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

            validateHspFXValues(fxValues);

            // 0: insert, 1: update
            int action = 0;

            // A null from getHspFxValues selects insert. That null means no matching row. A
            // match on table, currencies, year and period selects update.
            HspFxValues fxValuesTemp = getHspFxValues(fxValues.getTblId(), fxValues.getFromCur(),
                    fxValues.getToCur(), fxValues.getYearId(), fxValues.getTpId());

            if (fxValuesTemp != null) {
                action = 1;
            }

            // The passed fxValues object itself is queued for both insert and update.
            actionSet.addAction(new HspFxValuesAction(), action, fxValues);

        } catch (Exception e) {
            actionSet.rollback();
            throw e;
        } catch (Throwable t) {
            actionSet.rollback();
            throw new Exception(t.toString());
        }

        logger.exiting();
    }

    @Override
    public void updateFXData(int sessionId, int tblId, int fromCur, int toCur, int type,
            int method, double begBal, double hist) throws Throwable {
        logger.entering(sessionId, tblId, fromCur, toCur, type, method, begBal, hist);

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspFXDataAction fDataAction = new HspFXDataAction();
        HspFXData fD = new HspFXData();

        fD.setFxTblId(tblId);
        fD.setFromCur(fromCur);
        fD.setToCur(toCur);
        fD.setType(type);
        fD.setMethod(method);
        fD.setBegBalanceRate(begBal);
        fD.setHistoricalRate(hist);
        // Action 1 is update, queued on a new object built from the arguments. No validation runs
        // here.
        actionSet.addAction(fDataAction, 1, fD);
        actionSet.doActions();
        logger.exiting();

    }

    @Override
    public HspFxValuesAction addFxValues(int sessionId, int tblId, int fromCur, int toCur,
            int year, int tpId, double avg, double end) throws Throwable {
        logger.entering(sessionId, new Integer(tblId), new Integer(fromCur), new Integer(toCur),
                new Integer(year), new Integer(tpId), new Double(avg), new Double(end));
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspFxValuesAction fValAction = new HspFxValuesAction();
        HspFxValues fVal = new HspFxValues();

        fVal.setTblId(tblId);
        fVal.setFromCur(fromCur);
        fVal.setToCur(toCur);
        fVal.setYearId(year);
        fVal.setTpId(tpId);
        fVal.setAvg(avg);
        fVal.setEnd(end);

        // Action 0 is insert. The action object is returned after doActions has run.
        actionSet.addAction(fValAction, 0, fVal);

        actionSet.doActions();

        logger.exiting();
        return fValAction;

    }

    @Override
    public HspFXDataAction addFXData(int sessionId, int tblId, int fromCur, int toCur, int type,
            int method, double histRate, double begBalRate) throws Throwable {
        logger.entering(sessionId, tblId, fromCur, toCur, type, method, histRate, begBalRate);

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspFXDataAction fRAction = new HspFXDataAction();
        HspFXData fxData = new HspFXData();
        fxData.setFxTblId(tblId);
        fxData.setFromCur(fromCur);
        fxData.setToCur(toCur);
        fxData.setType(type);
        fxData.setMethod(method);
        fxData.setHistoricalRate(histRate);
        fxData.setBegBalanceRate(begBalRate);
        // Action 0 is insert. The action object is returned after doActions has run.
        actionSet.addAction(fRAction, 0, fxData);

        actionSet.doActions();

        logger.exiting();
        return fRAction;

    }

    /**
     * Retrieves an existing instance of an FX table from the system.
     * 
     * @param tblId
     *            ID of FX table to retrieve
     * @return HspFXTableInfo for the given ID
     */
    public HspFXTableInfo getFXTable(int tblId) {
        return fxTablesInfoCache.getObject(tblId);
    }

    /**
     * Retrieves an existing FX record from the system.
     * 
     * @param tblId
     *            ID of the record to retrieve
     * @return HspFXRecord for the given ID
     */
    public HspFXRecord getFXRecord(int tblId) {
        return fxRecordCache.getObject(tblId);
    }

    /**
     * Retrieves an existing FX record by the table id; the other arguments are not used.
     * 
     * @param tblId
     *            ID of the record to retrieve
     * @return HspFXRecord for the given ID
     */
    public HspFXRecord getFXRecord(int tblId, int toCur, int fromCur, int tp_st, int tps_end) {
        // Keyed by the decimal string of tblId, e.g. 42 becomes "42", while getFXRecord(int) uses
        // the int key.
        return fxRecordCache.getObject(Integer.toString(tblId));
    }

    /**
     * validateHspFXData perform validations to ensure that we can save a
     * FXData row. First the table, to and from currencies are checked for
     * existence. Then the combination of toCurrency and fromCurrency is checked
     * to make sure that 1) the to-currency is the default currency or a
     * triangulation currency, 2) rates to the default currency are not from a
     * triangulated currency and 3) rates to a triangulation currency are only
     * from currencies triangulated through it. Lastly method and type are checked.
     * 
     * @param fxData
     * @param sessionId
     * @throws RuntimeException if a validation fails
     */
    public void validateHspFXData(HspFXData fxData, int sessionId) {
        logger.entering(sessionId);

        HspFXTableInfo tableInfo = getFXTable(fxData.getFxTblId());
        if (tableInfo == null)
            throw new RuntimeException("Invalid FX Table, table id: " + fxData.getFxTblId());

        HspCurrency fromCurrency = getCurrency(fxData.getFromCur());
        if (fromCurrency == null)
            throw new RuntimeException("Invalid from-currency, currency id: "
                    + fxData.getFromCur());

        HspCurrency toCurrency = getCurrency(fxData.getToCur());
        if (toCurrency == null)
            throw new RuntimeException("Unable to retrieve to-currency, currency id: "
                    + fxData.getToCur());

        Vector<HspCurrency> v = getDefaultCurrency(sessionId);
        if (v == null || v.size() != 1)
            throw new RuntimeException("Invalid default currency cache.");
        HspCurrency defaultCurrency = v.get(0);
        if (defaultCurrency == null)
            throw new RuntimeException("Unable to retrieve default currency.");

        // Rules, with default currency D and currency E whose triangulation currency is T. E->T
        // passes. E->D fails the second check because E is triangulated. F->D passes when F has no
        // triangulation currency. F->T fails the third check because F's triangulation id is not
        // T. X->Y fails the first check when Y is neither D nor a triangulation currency.
        boolean toCurrencyIsATriangulationCurrency = isTriangulated(toCurrency, sessionId);
        // The to-currency must be the default currency or a currency that other currencies are
        // triangulated through.
        if (toCurrency.getId() != defaultCurrency.getId() && !toCurrencyIsATriangulationCurrency) {
            throw new RuntimeException(
                    "To-currency \""
                            + toCurrency.getCurrencyCode()
                            + "\" must be either the application default currency or a triangulation currency.");
        }

        // A triangulation currency id above zero marks the from-currency as triangulated. Such a
        // currency may only carry a rate to its triangulation currency.
        if (toCurrency.getId() == defaultCurrency.getId()
                && fromCurrency.getTriangulationCurrencyID() > 0) {
            throw new RuntimeException(
                    "If the to-currency is the default currency the from-currency can not be triangulated.");
        }

        // When the to-currency is a triangulation currency, only currencies triangulated through
        // it may point at it.
        if (toCurrencyIsATriangulationCurrency
                && fromCurrency.getTriangulationCurrencyID() != toCurrency.getId()) {
            throw new RuntimeException(
                    "If the to-currency is a triangulation currency the triangulation currency of "
                            + "the from-currency must be the to-currency.");
        }

        int method = fxData.getMethod();
        // Only the two method codes declared at the top of the class are accepted.
        if (method != FXDATA_METHOD_MULTIPLY && method != FXDATA_METHOD_DIVIDE) {
            throw new RuntimeException("Invalid method specified: " + method);
        }

        // Only type 1 is accepted; any other value throws.
        if (fxData.getType() != 1) {
            throw new RuntimeException("Invalid type specified: " + fxData.getType());
        }

        logger.exiting();
    }

    /**
     * validateHspFXValues checks that the table, the from and to currencies,
     * the year and the time period of the FX values exist.
     * 
     * @param fxValues
     * @throws RuntimeException if one of them can not be found
     */
    public void validateHspFXValues(HspFxValues fxValues)

    {
        fxValues.getTblId();
        HspFXTableInfo tableInfo = getFXTable(fxValues.getTblId());
        if (tableInfo == null)
            throw new RuntimeException("Invalid FX Table, table id: " + fxValues.getTblId());

        HspCurrency fromCurrency = getCurrency(fxValues.getFromCur());
        if (fromCurrency == null)
            throw new RuntimeException("Invalid from-currency, currency id: "
                    + fxValues.getFromCur());

        HspCurrency toCurrency = getCurrency(fxValues.getToCur());
        if (toCurrency == null)
            throw new RuntimeException("Unable to retrieve to-currency, currency id: "
                    + fxValues.getToCur());

        // Year and period are resolved through the calendar database by id. A missing one throws
        // with the id in the message.
        HspYear year = hspCalDB.getYear(fxValues.getYearId());
        if (year == null)
            throw new RuntimeException("Unable to retrieve year \"" + fxValues.getYearId() + "\"");

        HspTimePeriod period = hspCalDB.getTimePeriod(fxValues.getTpId());
        if (period == null)
            throw new RuntimeException("Unable to retrieve period \"" + fxValues.getTpId() + "\"");

    }

    /**
     * Verifies that a currency identifier (or symbol) is valid. Throws an exception containing a description of the
     * problem otherwise.
     * 
     * @param symbol
     *            - Symbol to verify
     * @throws Exception
     *             if the symbol violates any of the business rules.
     */
    public static void validateSymbol(String symbol) throws Exception {
        // Null throws IllegalArgumentException, while an empty string throws RuntimeException.
        if (symbol == null) {
            throw new IllegalArgumentException("symbol argument is null.");
        }

        if (symbol == null || symbol.length() == 0)
            throw new RuntimeException("Currency symbol is null or zero length.");
    }

    /**
     * Verifies that a currency type identifier is valid. Throws an exception containing a description of the problem
     * otherwise.
     * 
     * @param type
     *            - Type to verify
     * @throws Exception
     *             if the type violates any of the business rules.
     */
    public static void validateType(int type) throws Exception {
        // Accepted currency types are 1, 2 and 3; any other value throws.
        switch (type) {
        case 1:
        case 2:
        case 3:
            return;

        default: {
            throw new RuntimeException("Invalid currency type value: " + type);
        }
        }
    }

    /**
     * Verifies that a scale exponent is valid. Throws an exception containing a description of the problem otherwise.
     * 
     * @param scaleExponent
     *            - Exponent to verify
     * @throws RuntimeException
     *             if the exponent is outside [0,9].
     */
    public static void validateScale(int scaleExponent) {
        // Range is 0 to 9 inclusive. The scale factor is 10 to the power n, so 3 gives 1000.
        if (((scaleExponent >= 0) && (scaleExponent <= 9))) {
            return;
        } else {
            throw new RuntimeException("Scale value \"" + scaleExponent + "\" is out of range ["
                    + 0 + "," + 9 + "]. " + "(Scaling is computed as 10**n, "
                    + "where n is the value entered.)");
        }
    }

    /**
     * Verifies that a thousands separator identifier is valid. Throws an exception containing a description of the
     * problem otherwise.
     * 
     * @param separator - Separator ID to verify
     * @throws Exception if the separator violates any of the business rules.
     */
    public static void validateThousandsSeparator(int separator) throws Exception {
        // Accepted values are 0 to 3 and 255; any other value throws.
        switch (separator) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 255:
            return;

        default: {
            throw new RuntimeException("Invalid currency thousands separator value: " + separator);
        }
        }

    }

    /**
     * Verifies that a decimal separator identifier is valid. Throws an exception containing a description of the
     * problem otherwise.
     * 
     * @param separator - Separator ID to verify
     * @throws Exception if the separator violates any of the business rules.
     */
    public static void validateDecimalSeparator(int separator) throws Exception {
        // Accepted values are 0, 1 and 255; any other value throws.
        switch (separator) {
        case 0:
        case 1:
        case 255:
            return;

        default: {
            throw new RuntimeException("Invalid currency decimal separator value: " + separator);
        }
        }

    }

    /**
     * Verifies that a negative style identifier is valid. Throws an exception containing a description of the problem
     * otherwise.
     * 
     * @param style - Style to verify
     * @throws Exception if the style violates any of the business rules.
     */
    public static void validateNegativeStyle(int style) throws Exception {
        // Accepted values are 0, 1, 2 and 255; any other value throws.
        switch (style) {
        case 0:
        case 1:
        case 2:
        case 255:
            return;

        default: {
            throw new RuntimeException("Invalid currency negative style value: " + style);
        }
        }

    }

    /**
     * Verifies that a negative display color identifier is valid. Throws an exception containing a description of
     * the problem otherwise.
     * 
     * @param color
     *            - Color ID to verify
     * @throws Exception
     *             if the color violates any of the business rules.
     */
    public static void validateNegativeColor(int color) throws Exception {
        // Accepted values are 0, 4 and 255; any other value throws.
        switch (color) {
        case 0:
        case 4:
        case 255:
            return;

        default: {
            throw new RuntimeException("Invalid currency negative color value: " + color);
        }
        }
    }

    /**
     * Validate a currency's precision setting. Valid values are -1 through 10 <br>
     * 
     * @param precision
     *            - precision to verify
     * @throws Exception
     *             if the precision violates any of the business rules.
     */
    public static void validatePrecision(int precision) throws Exception {
        // Range is -1 to 10 inclusive, which is the same set the message describes as [0,10] or
        // -1.
        if ((precision >= -1) && (precision <= 10)) {
            return;
        } else {
            throw new RuntimeException("Invalid precision value \"" + precision
                    + "\" must be in the range [0,10] or -1 or <none>");
        }
    }

    /**
     * @see HspCurDB#invalidateUnusedCache()
     */
    @Override
    public synchronized void invalidateUnusedCache() {
        // Only these six caches are swept here. fxRecordCache and triangulatedFxRatesCache are not
        // touched by this method.
        selectedCurrenciesCache.invalidateUnusedCache();
        predefinedCurrenciesCache.invalidateUnusedCache();
        defaultCurrencyCache.invalidateUnusedCache();
        fxTablesInfoCache.invalidateUnusedCache();
        overriddenCurrenciesCache.invalidateUnusedCache();
        fxDataCache.invalidateUnusedCache();
       
    }

    /**
     * Does nothing.
     * 
     * @see com.brinera.planning.db.HspCurDB#changeEventOccured(com.brinera.planning.event.HspChangeEvent)
     */
    @Override
    public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
    }

    /**
     * getFXRecords retrieves the FX records of the table with the specified identifier.
     * 
     * @param iTableId
     * @return Vector of HspFXRecord, or null on error
     */
    @Override
    public Vector<HspFXRecord> getFXRecords(int iTableId) {
        // Runs the same named query as the fxRecordCache loader, but directly against the database
        // with the table id as its only parameter. The cache is not used. Any exception gives
        // null, and the connection is always released.
        Connection connection = null;
        Vector<HspFXRecord> val = null;
        try {
            connection = hspSQL.getConnection();
            Object[] oParam = new Object[1];
            oParam[0] = new Integer(iTableId);
            val = hspSQL.executeQuery("SQL_GET_FXRATES", oParam, connection, HspFXRecord.class);
        } catch (Exception e) {
            val = null;
        } finally {
            if (connection != null) {
                hspSQL.releaseConnection(connection);
            }
        }
        return val;
    }
}

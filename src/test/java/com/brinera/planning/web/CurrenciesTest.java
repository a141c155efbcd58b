/*
 * Drives multi-currency applications end to end through PlanningWebApp's HTTP client and checks
 * each step twice: in the page it returns and in the application's repository tables. Those tables
 * are read with query for CurApp and triQuery for TriApp; each returns the first column of the
 * first row, or null when there is none. Currency, table and period ids are never written into the
 * code: each is looked up by name after the post that creates it, so every lookup has to come
 * after its creating step. TriApp is created once by triApp and shared by five tests, which may
 * run in any order. Scripts and outline members are read by reflection out of private maps that
 * HspOlapStandIn keeps per application.
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.brinera.olapstandin.HspOlapStandIn;

/**
 * A multi-currency application end to end: created by the wizard with USD as its currency, EUR
 * added through the currency screen, a rate table with EUR to USD rates created, edited, shown
 * and deleted, a currency conversion script generated for the chosen currencies, and a form with
 * EUR on its point of view saving a value.
 */
public class CurrenciesTest {

    /**
     * Created only by multiCurrencyApplication; query and id read this application's database, so
     * they return nothing useful before that test has created it.
     */
    private static final String APP = "CurApp";

    @Test
    public void multiCurrencyApplication() throws Exception {
        // Once created, the repository must hold three things: the multi-currency flag set to 1,
        // USD as the default currency (a type 2 member under parent 37), and a member named Local
        // with object id 850 under the same parent.
        PlanningWebApp.createApplication(APP, "USD", true);
        assertEquals("1", query("SELECT MULTI_CURRENCY FROM HSP_SYSTEMCFG"));
        // DEF_CUR_ID is joined to both the object and the currency rows, so the query returns
        // null, and the assertion fails, if the default is not USD, not under parent 37 or not
        // type 2.
        assertEquals("USD", query("SELECT O.OBJECT_NAME FROM HSP_OBJECT O JOIN HSP_SYSTEMCFG S ON S.DEF_CUR_ID = O.OBJECT_ID "
                + "JOIN HSP_CURRENCY C ON C.CURRENCY_ID = O.OBJECT_ID WHERE O.PARENT_ID = 37 AND C.CURRENCY_TYPE = 2"));
        assertEquals("Local", query("SELECT OBJECT_NAME FROM HSP_OBJECT WHERE OBJECT_ID = 850 AND PARENT_ID = 37"));
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        // The landing page heading shows that this client's session is logged on to APP before any
        // of the posts below depend on it.
        String page = c.logOn(APP);
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>"));

        // EUR from the predefined currencies, through the currency screen.
        String predefinedEur = query("SELECT O.OBJECT_ID FROM HSP_OBJECT O JOIN HSP_CURRENCY C ON C.CURRENCY_ID = O.OBJECT_ID "
                + "WHERE O.OBJECT_NAME = 'EUR' AND C.CURRENCY_TYPE = 1");
        // The post names the predefined (type 1) EUR row. That creates a second EUR row, of type 2
        // under parent 37, which the next query fetches. Its id, not predefinedEur's, is the one
        // that rate fields and scripts use from here on.
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "36", "CurrencyType", "1",
                "CURRENCYID", predefinedEur, "dataStorageType", "0");
        String eur = query("SELECT O.OBJECT_ID FROM HSP_OBJECT O JOIN HSP_CURRENCY C ON C.CURRENCY_ID = O.OBJECT_ID "
                + "WHERE O.OBJECT_NAME = 'EUR' AND O.PARENT_ID = 37 AND C.CURRENCY_TYPE = 2");
        // The default currency's id, used below as the to currency of every rate.
        String usd = query("SELECT DEF_CUR_ID FROM HSP_SYSTEMCFG");
        // A currency search found again by the next search, which starts where the first one stopped.
        page = c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "31", "ACTION", "SEARCH_DOWN",
                "searchName", "EUR", "searchQualifier", "5", "SEARCHPOS", "-1");
        // The first SEARCH_DOWN starts at -1. The result page carries the reached position in a
        // hidden SEARCHPOS input, and the captured digits, which may include a minus sign, are fed
        // to the second search.
        java.util.regex.Matcher pos = java.util.regex.Pattern.compile("name=\"SEARCHPOS\" value=\"(-?\\d+)\"").matcher(page);
        assertTrue(page, pos.find());
        page = c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "31", "ACTION", "SEARCH_DOWN",
                "searchName", "EUR", "searchQualifier", "5", "SEARCHPOS", pos.group(1));
        // The second search starts at the position the first one reached. Because EUR matches
        // again, the page must echo that same SEARCHPOS and show no 'No results' message.
        assertTrue(page, !page.contains("No results were found.") && page.contains("name=\"SEARCHPOS\" value=\"" + pos.group(1) + "\""));

        // A rate table; the same name in other letters is refused.
        page = c.post("servlet/HspExchangeRateTable", "Application", APP, "ACTION", "CreateTable", "InputName", "Rates",
                "InputDesc", "rates");
        assertTrue(page, page.contains("isDone: done"));
        page = c.post("servlet/HspExchangeRateTable", "Application", APP, "ACTION", "CreateTable", "InputName", "RATES");
        // The second create differs only in letter case, so the servlet answers isExist: true and
        // creates nothing.
        assertTrue(page, page.contains("isExist: true"));
        page = c.get("servlet/HspExchangeRateTable?Application=" + APP);
        String table = query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'Rates'");
        // The listing shows each table as its id followed by its name; only the mixed-case Rates
        // appears there.
        assertTrue(page, page.contains("<li>" + table + " Rates</li>") && !page.contains(" RATES</li>"));

        // id looks objects up by name alone, so FY26, Jan and Feb must each name a single object
        // in CurApp, or the first row returned is used.
        String year = id("FY26"), jan = id("Jan"), feb = id("Feb");
        // These are the fields every ModifyRate post shares: table Rates, target USD and year
        // FY26. Rate fields are appended with with and keyed by the from currency id, and for
        // period rates also by the period id. For example, with eur 900 and jan 500 the January
        // average field is Avg_900_500.
        String[] rates = {"Application", APP, "ACTION", "ModifyRate", "ratetableId", table, "toCurrId", usd, "yearId", year,
            "fillTableFlag", "false", "noFillTableFlag", "true", "changeCurrSaveFlag", "false", "fillYearFlag", "false"};
        c.post("servlet/HspExchangeRateTable", with(rates, "Beg_" + eur, "1.05", "Hist_" + eur, "1.01",
                "Avg_" + eur + "_" + jan, "1.1", "End_" + eur + "_" + jan, "1.2",
                "Avg_" + eur + "_" + feb, "1.15", "End_" + eur + "_" + feb, "1.25"));
        // This post carries only the January average. The page must still show the begbalance,
        // historical, January end and both February rates from the previous post, so a partial
        // post changes only the fields it sends.
        page = c.post("servlet/HspExchangeRateTable", with(rates, "Avg_" + eur + "_" + jan, "1.3"));
        assertTrue(page, page.contains("from " + eur + " to " + usd + ", method 1, begbalance 1.05, historical 1.01"));
        assertTrue(page, page.contains("tpId " + jan + ", avg val 1.3, endVal 1.2"));
        assertTrue(page, page.contains("tpId " + feb + ", avg val 1.15, endVal 1.25"));

        // Conversion: a scenario using the table, a version, the cube, then the script.
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "34", "ACTION", "ADDCHILD", "Dim", "31",
                "selectedMemberId", "31", "ScenarioName", "Plan", "ScenarioDesc", "Plan", "dataStorageType", "0",
                "startYrId", year, "endYrId", id("FY27"), "startTpId", jan, "endTpId", id("Dec"), "fxTable", table,
                "plan1", "true", "plan2", "true");
        // A version Final is added under 35, matching the InputVersion that the conversion script
        // is generated for.
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "35", "ACTION", "ADDCHILD", "Dim", "35",
                "selectedMemberId", "35", "VersionName", "Final", "VersionDesc", "Final", "VersionType", "0",
                "dataStorageType", "0", "plan1", "true", "plan2", "true");
        // RefreshCube starts the cube build. The loop polls the progress page every 500 ms while
        // it reports State: running, at most 60 times (about 30 seconds). Nothing is asserted
        // afterwards, so a build still running at that point does not fail here.
        page = c.post("servlet/HspCubeCreation?Application=" + APP, "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=" + APP);
        }
        // These conversion fields are shared: script CurConv for version Final and scenario Plan.
        // with adds InputCurrency to each post, plus ACTION Generate for the third.
        String[] conversion = {"Application", APP, "InputName", "CurConv", "InputVersion", "Final", "InputScenario", "Plan",
            "radiobutton", "1"};
        // XYZ is no currency member, so the page reports invalid members instead of going on.
        page = c.post("servlet/HspManageCurrencyConversion", with(conversion, "InputCurrency", "XYZ"));
        assertTrue(page, page.contains("Invalid members found"));
        c.post("servlet/HspManageCurrencyConversion", with(conversion, "InputCurrency", "EUR,USD"));
        page = c.post("servlet/HspManageCurrencyConversion", with(conversion, "InputCurrency", "EUR,USD", "ACTION", "Generate"));
        assertTrue(page, page.contains("<h1>CreateCurrConversion</h1>") && !page.contains("class=\"message\""));
        // The script bytes are decoded as UTF-8 from the map HspOlapStandIn keeps for CurApp. If
        // the script was saved under another name, object returns null and new String throws a
        // NullPointerException.
        String script = new String(object(APP, "CurConv"), "UTF-8");
        // The FIX must name Plan, FY26 and Jan, and Final must appear. Local must be copied into
        // both chosen currencies; note the two spaces after TO, which are matched exactly.
        assertTrue(script, script.contains("FIX(\"Plan\",\"FY26\",\"Jan\"") && script.contains("\"Final\"")
                && script.contains("DATACOPY \"Local\" TO  \"EUR\";") && script.contains("DATACOPY \"Local\" TO  \"USD\";"));
        // The input-currency test compares HSP_InputCurrency with EUR's numeric object id rather
        // than with its name, and is combined with a USD member check.
        assertTrue(script, script.contains("(\"Local\"->\"HSP_InputCurrency\" == " + eur + ") AND @ISMBR(\"USD\")"));

        // A form with EUR on its point of view: a value saved there is shown again in another session.
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "InEur", "FORM_DESC", "EUR form", "PLAN_TYPE", "1");
        // Four point-of-view dimensions are given; the fourth (37) holds EUR, so the value saved
        // below belongs to EUR and not to Local.
        page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "Jan,Feb",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "4", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Plan", "POV_DIM_1_1", "35",
                "POV_MEMBERS_1_1", "Final", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26",
                "POV_DIM_1_3", "37", "POV_MEMBERS_1_3", "EUR");
        assertTrue(page, page.contains("The form has been saved."));
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=InEur");
        // CI and GI_0 are read from hidden inputs on the entry page, and the save below posts both
        // back unchanged.
        java.util.regex.Matcher ci = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        java.util.regex.Matcher gi = java.util.regex.Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        // DC0 names a cell as row x column: 2x1 is the Account row in the Jan column, since rows
        // start at 2 and columns at 1. DV0 holds its value.
        page = c.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", "InEur", "CI", ci.group(1),
                "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1", "DV0", "250");
        // An answer containing responseType -1 is taken as a failed save.
        assertTrue(page, !page.contains("\"responseType\":\"-1\""));
        // A second client has a session of its own, so the 250 it sees has come from storage
        // rather than from the first session. Feb (2x2) must stay empty.
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn(APP);
        page = other.get("EnterData.jsp?Application=" + APP + "&Form=InEur");
        assertTrue(page, page.contains("<td title=\"2x1\">250</td>") && page.contains("<td title=\"2x2\"></td>"));
        // The rates dimension is in the cube's outline, with its input member and a rate per currency.
        java.util.Map<?, ?> members = outline(APP, "Plan1");
        // The cube's members map is keyed by member name, so a missing rates member shows up in
        // the printed key set.
        assertTrue(members.keySet().toString(), members.containsKey("HSP_InputValue") && members.containsKey("HSP_Rate_EUR"));

        // The table deleted, with its rates.
        page = c.post("servlet/HspExchangeRateTable", "Application", APP, "ACTION", "deleteTable", "IDS", table);
        // Deleting the only table empties the list. HSP_FX_VALUES is then counted over all tables
        // and must hold no rows, because Rates held all of CurApp's rates.
        assertTrue(page, page.contains("<h2>Exchange rate tables</h2><ul></ul>"));
        assertEquals("0", query("SELECT COUNT(*) FROM HSP_FX_VALUES"));
    }

    /**
     * A currency triangulated through another: GBP saved with EUR as its triangulation currency is
     * offered as a from currency of EUR on the rate screen; its rates to EUR go when it is saved
     * without one, the EUR to USD rates stay; an unknown currency is refused.
     */
    @Test
    public void triangulationCurrencySavedAndItsRatesDeleted() throws Exception {
        // Each test gets a new session on the shared TriApp, which already has EUR and GBP.
        PlanningWebApp.Client c = triApp();
        String eur = triQuery("SELECT O.OBJECT_ID FROM HSP_OBJECT O JOIN HSP_CURRENCY C ON C.CURRENCY_ID = O.OBJECT_ID "
                + "WHERE O.OBJECT_NAME = 'EUR' AND O.PARENT_ID = 37");
        String gbp = triQuery("SELECT O.OBJECT_ID FROM HSP_OBJECT O JOIN HSP_CURRENCY C ON C.CURRENCY_ID = O.OBJECT_ID "
                + "WHERE O.OBJECT_NAME = 'GBP' AND O.PARENT_ID = 37");
        String usd = triQuery("SELECT DEF_CUR_ID FROM HSP_SYSTEMCFG");
        // This is a full SAVE of GBP. It is posted first with TriCurrency set to EUR's id, then as
        // it stands without TriCurrency, which clears the triangulation.
        String[] gbpForm = {"Application", TRI_APP, "FLATDIMNAME", "37", "ACTION", "SAVE", "CURRENCYID", gbp,
            "CurrencyCode", "GBP", "CurrencySymbol", "L", "Scaling", "0", "dataStorageType", "0", "isReporting", "on"};
        c.post("servlet/HspFlatDimManagement", with(gbpForm, "TriCurrency", eur));
        // TRIANGLE_CUR stores the triangulation currency as its object id.
        assertEquals(eur, triQuery("SELECT TRIANGLE_CUR FROM HSP_CURRENCY WHERE CURRENCY_ID = " + gbp));

        c.post("servlet/HspExchangeRateTable", "Application", TRI_APP, "ACTION", "CreateTable", "InputName", "Tri");
        String table = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'Tri'");
        String year = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'FY26'");
        String jan = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'Jan'");
        String[] rates = {"Application", TRI_APP, "ACTION", "ModifyRate", "ratetableId", table, "yearId", year,
            "fillTableFlag", "false", "noFillTableFlag", "true", "changeCurrSaveFlag", "false", "fillYearFlag", "false"};
        // A GBP to EUR rate is accepted because GBP now triangulates through EUR. The page names
        // the from and to ids and the method, and shows the begbalance and historical rates.
        String page = c.post("servlet/HspExchangeRateTable", with(rates, "toCurrId", eur, "Beg_" + gbp, "1.15",
                "Hist_" + gbp, "1.16", "Avg_" + gbp + "_" + jan, "1.17", "End_" + gbp + "_" + jan, "1.18"));
        assertTrue(page, page.contains("from " + gbp + " to " + eur + ", method 1, begbalance 1.15, historical 1.16"));
        // EUR to USD rates go into the same table; they must survive the GBP change below.
        c.post("servlet/HspExchangeRateTable", with(rates, "toCurrId", usd, "Beg_" + eur, "1.05", "Avg_" + eur + "_" + jan, "1.1"));

        c.post("servlet/HspFlatDimManagement", gbpForm);
        // NVL turns a null TRIANGLE_CUR into 0, so both a null and a zero pass as cleared.
        assertEquals("0", triQuery("SELECT NVL(TRIANGLE_CUR, 0) FROM HSP_CURRENCY WHERE CURRENCY_ID = " + gbp));
        assertEquals("0", triQuery("SELECT COUNT(*) FROM HSP_FXRATES WHERE FROM_CUR = " + gbp));
        assertEquals("0", triQuery("SELECT COUNT(*) FROM HSP_FX_VALUES WHERE FROM_CUR = " + gbp));
        // Exactly one row of each kind remains for EUR to USD, so the delete touched only GBP's
        // rates.
        assertEquals("1", triQuery("SELECT COUNT(*) FROM HSP_FXRATES WHERE FROM_CUR = " + eur + " AND TO_CUR = " + usd));
        assertEquals("1", triQuery("SELECT COUNT(*) FROM HSP_FX_VALUES WHERE FROM_CUR = " + eur + " AND TO_CUR = " + usd));

        // The save names a CURRENCYID with no object behind it, so it is refused with the
        // does-not-exist message.
        page = c.post("servlet/HspFlatDimManagement", "Application", TRI_APP, "FLATDIMNAME", "37", "ACTION", "SAVE",
                "CURRENCYID", "99999", "CurrencyCode", "XXX", "TriCurrency", eur);
        assertTrue(page, page.contains("The object you selected does not exist."));
    }

    /**
     * A rate table's own row (its id and the application's calendar) is written with its object row
     * when the table is created, and goes with it and its rates when the table is deleted.
     */
    @Test
    public void rateTableRowWrittenAndDeleted() throws Exception {
        PlanningWebApp.Client c = triApp();
        c.post("servlet/HspExchangeRateTable", "Application", TRI_APP, "ACTION", "CreateTable", "InputName", "Gone");
        // The type filter keeps an object of the same name but another type from being taken as
        // the table.
        String table = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'Gone' AND OBJECT_TYPE = 8");
        // The table row must carry the calendar id from HSP_CALENDAR's first row.
        assertEquals(triQuery("SELECT CALENDAR_ID FROM HSP_CALENDAR"),
                triQuery("SELECT CALENDAR_ID FROM HSP_FXTABLE WHERE FX_TBL_ID = " + table));
        String eur = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'EUR' AND PARENT_ID = 37");
        c.post("servlet/HspExchangeRateTable", "Application", TRI_APP, "ACTION", "ModifyRate", "ratetableId", table,
                "toCurrId", triQuery("SELECT DEF_CUR_ID FROM HSP_SYSTEMCFG"), "yearId",
                triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'FY26'"), "fillTableFlag", "false",
                "noFillTableFlag", "true", "changeCurrSaveFlag", "false", "fillYearFlag", "false", "Beg_" + eur, "1.2");
        // A single Beg_ field yields one rate row for this table and EUR.
        assertEquals("1", triQuery("SELECT COUNT(*) FROM HSP_FXRATES WHERE FX_TBL_ID = " + table + " AND FROM_CUR = " + eur));

        c.post("servlet/HspExchangeRateTable", "Application", TRI_APP, "ACTION", "deleteTable", "IDS", table);
        // The three counts are summed in one query on DUAL, so the result is 0 only if the object,
        // table and rate rows are all gone.
        assertEquals("0", triQuery("SELECT (SELECT COUNT(*) FROM HSP_OBJECT WHERE OBJECT_ID = " + table
                + ") + (SELECT COUNT(*) FROM HSP_FXTABLE WHERE FX_TBL_ID = " + table
                + ") + (SELECT COUNT(*) FROM HSP_FXRATES WHERE FX_TBL_ID = " + table + ") FROM DUAL"));
    }

    /** A deleted rate table's rates are gone from the rate screen at once, not after a restart. */
    @Test
    public void deletedTablesRatesLeaveTheCache() throws Exception {
        PlanningWebApp.Client c = triApp();
        String eur = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'EUR' AND PARENT_ID = 37");
        String table = rateTableWithRate(c, "Stale", eur);
        c.post("servlet/HspExchangeRateTable", "Application", TRI_APP, "ACTION", "deleteTable", "IDS", table);
        // The edit page is opened for the deleted id. It must still render its Rates heading yet
        // list no rate from EUR, which shows the cached rates were dropped together with the
        // table.
        String page = c.get("EditExchangeRateTable.jsp?Application=" + TRI_APP + "&rateTblId=" + table);
        assertTrue(page, page.contains("<h2>Rates</h2>") && !page.contains("from " + eur + " to "));
    }

    /** A deleted currency's rates are gone from the rate screen at once, not after a restart. */
    @Test
    public void deletedCurrencysRatesLeaveTheCache() throws Exception {
        PlanningWebApp.Client c = triApp();
        // JPY is first added from the predefined (type 1) currencies, since triApp adds only EUR
        // and GBP.
        c.post("servlet/HspFlatDimManagement", "Application", TRI_APP, "FLATDIMNAME", "36", "CurrencyType", "1",
                "CURRENCYID", triQuery("SELECT O.OBJECT_ID FROM HSP_OBJECT O JOIN HSP_CURRENCY C ON C.CURRENCY_ID = "
                + "O.OBJECT_ID WHERE O.OBJECT_NAME = 'JPY' AND C.CURRENCY_TYPE = 1"), "dataStorageType", "0");
        String jpy = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'JPY' AND PARENT_ID = 37");
        String table = rateTableWithRate(c, "Yen", jpy);
        // The currency is deleted as a member, through FLATDIMNAME 31 with its MEMBERID.
        c.post("servlet/HspFlatDimManagement", "Application", TRI_APP, "FLATDIMNAME", "31", "ACTION", "DELETE", "MEMBERID", jpy);
        String page = c.get("EditExchangeRateTable.jsp?Application=" + TRI_APP + "&rateTblId=" + table);
        assertTrue(page, page.contains("<h2>Rates</h2>") && !page.contains("from " + jpy + " to "));
    }

    /** A new rate table holding a beginning balance rate from the currency to the default one; its id. */
    private static String rateTableWithRate(PlanningWebApp.Client c, String name, String from) throws Exception {
        c.post("servlet/HspExchangeRateTable", "Application", TRI_APP, "ACTION", "CreateTable", "InputName", name);
        // The name and type filter must match a single object, so each caller passes a name not
        // used by another rate table.
        String table = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = '" + name + "' AND OBJECT_TYPE = 8");
        String page = c.post("servlet/HspExchangeRateTable", "Application", TRI_APP, "ACTION", "ModifyRate",
                "ratetableId", table, "toCurrId", triQuery("SELECT DEF_CUR_ID FROM HSP_SYSTEMCFG"), "yearId",
                triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'FY26'"), "fillTableFlag", "false",
                "noFillTableFlag", "true", "changeCurrSaveFlag", "false", "fillYearFlag", "false", "Beg_" + from, "1.3");
        // A rate from the currency must be listed before the id is returned. Without this check,
        // the absence checks that callers make after a delete could pass on a rate that was never
        // stored.
        assertTrue(page, page.contains("from " + from + " to "));
        return table;
    }

    private static final String TRI_APP = "TriApp";
    /**
     * Static, so it keeps its value while the class stays loaded. Only the first triApp call
     * creates TriApp; every later call reuses it.
     */
    private static boolean triAppMade;

    /** A multi-currency application in USD with EUR and GBP added, and admin logged on to it. */
    private static PlanningWebApp.Client triApp() throws Exception {
        if (!triAppMade) {
            PlanningWebApp.createApplication(TRI_APP, "USD", true);
            triAppMade = true;
        }
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(TRI_APP);
        // A currency is added only if no object of that name sits under parent 37. Repeated triApp
        // calls therefore add EUR and GBP at most once.
        for (String code : new String[] {"EUR", "GBP"}) {
            if (triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = '" + code + "' AND PARENT_ID = 37") == null) {
                c.post("servlet/HspFlatDimManagement", "Application", TRI_APP, "FLATDIMNAME", "36", "CurrencyType", "1",
                        "CURRENCYID", triQuery("SELECT O.OBJECT_ID FROM HSP_OBJECT O JOIN HSP_CURRENCY C ON C.CURRENCY_ID = "
                        + "O.OBJECT_ID WHERE O.OBJECT_NAME = '" + code + "' AND C.CURRENCY_TYPE = 1"), "dataStorageType", "0");
            }
        }
        return c;
    }

    /**
     * Each call opens a new connection to TriApp's database and closes it together with the
     * statement and result set. It returns the first column of the first row as a string, or null
     * when there are no rows.
     */
    private static String triQuery(String sql) throws Exception {
        try (Connection con = PlanningWebApp.applicationDatabase(TRI_APP); PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * A form with the local currency (Local, a member of the Currency dimension) on its point of view
     * is saved without HSP_Rates, the hidden dimension.
     */
    @Test
    public void formOnTheLocalCurrency() throws Exception {
        // LocalApp is created here and used only by this test.
        PlanningWebApp.createApplication("LocalApp", "USD", true);
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("LocalApp");
        c.post("servlet/HspFormManagement", "Application", "LocalApp", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "LocalApp", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "InLocal",
                "FORM_DESC", "", "PLAN_TYPE", "1");
        // The fourth point-of-view dimension (37) is set to Local. The form must save with only
        // the four dimensions named here.
        String page = c.post("servlet/HspCreateForm", "Application", "LocalApp", "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32",
                "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "4", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current", "POV_DIM_1_1", "35",
                "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26",
                "POV_DIM_1_3", "37", "POV_MEMBERS_1_3", "Local");
        assertTrue(page, page.contains("The form has been saved."));
    }

    private static String id(String name) throws Exception {
        // The lookup is by name alone in CurApp; when several objects share a name, whichever row
        // comes first is returned.
        return query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = '" + name + "'");
    }

    /**
     * This is the same reader as triQuery, but on CurApp's database.
     */
    private static String query(String sql) throws Exception {
        try (Connection con = PlanningWebApp.applicationDatabase(APP); PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static String[] with(String[] form, String... more) {
        // form is copied into a longer new array and more is appended in order; form itself stays
        // unchanged, so shared arrays such as rates and conversion can be reused. For example,
        // with({a, b}, c, d) gives {a, b, c, d}.
        String[] all = java.util.Arrays.copyOf(form, form.length + more.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        return all;
    }

    /** An object (a calc script) that the OLAP stand-in keeps for an application. */
    private static byte[] object(String app, String name) throws Exception {
        // apps is a static field, read with a null receiver. Each step then reads a field of the
        // previous value's runtime class, and an unknown application makes o.getClass() throw a
        // NullPointerException.
        Object o = field(HspOlapStandIn.class, null, "apps");
        o = ((java.util.Map<?, ?>) o).get(app);
        return (byte[]) ((java.util.Map<?, ?>) field(o.getClass(), o, "objects")).get(name);
    }

    /** The members of a cube of the stand-in's outline, by name. */
    private static java.util.Map<?, ?> outline(String app, String cube) throws Exception {
        Object o = ((java.util.Map<?, ?>) field(HspOlapStandIn.class, null, "apps")).get(app);
        // The path runs from the application, to its cubes map, to the named cube, to that cube's
        // members map.
        o = ((java.util.Map<?, ?>) field(o.getClass(), o, "cubes")).get(cube);
        return (java.util.Map<?, ?>) field(o.getClass(), o, "members");
    }

    private static Object field(Class<?> type, Object of, String name) throws Exception {
        // getDeclaredField finds only fields declared by type itself, not inherited ones.
        // setAccessible lifts private access, and a null of reads a static field.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /**
     * Two currencies saved with their separators, negative style and reporting flag keep them
     * after a restart: the user variables' member selection offers the reporting one alone, and a
     * move, which saves both as loaded, leaves what was saved in the repository.
     */
    @Test
    public void currencyFormatsKeptAfterARestart() throws Exception {
        PlanningWebApp.Client c = triApp();
        String eur = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'EUR' AND PARENT_ID = 37");
        String gbp = triQuery("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'GBP' AND PARENT_ID = 37");
        // These base fields go with every currency SAVE. Each post adds the id, code, symbol,
        // separators and negative style; isReporting is added only for EUR.
        String[] form = {"Application", TRI_APP, "FLATDIMNAME", "37", "ACTION", "SAVE", "Scaling", "0", "dataStorageType", "0"};
        c.post("servlet/HspFlatDimManagement", with(form, "CURRENCYID", eur, "CurrencyCode", "EUR", "CurrencySymbol", "E",
                "ThousandsSeparator", "2", "DecimalSeparator", "1", "NegativeStyle", "1", "isReporting", "on"));
        c.post("servlet/HspFlatDimManagement", with(form, "CURRENCYID", gbp, "CurrencyCode", "GBP", "CurrencySymbol", "L",
                "ThousandsSeparator", "3", "DecimalSeparator", "2", "NegativeStyle", "2"));
        // After PlanningWebApp.reload a new client logs on, so the member list and the rows below
        // reflect what was saved, not what the old session held.
        PlanningWebApp.reload(TRI_APP);
        c = new PlanningWebApp.Client();
        c.logOn(TRI_APP);
        String page = c.post("servlet/HspUserVariableMemberSelect", "Application", TRI_APP, "INITIALIZE", "true", "DIMID", "37",
                "SELECTFOR", "x", "PLANTYPE", "1");
        // Only EUR, the reporting currency, is offered; GBP was saved without isReporting.
        assertTrue(page, page.contains("<li>" + eur + ": EUR</li>") && !page.contains(": GBP</li>"));
        // The move rewrites both currencies as they were loaded after the reload. The rows below
        // therefore show whether loading kept every saved field.
        c.post("servlet/HspFlatDimManagement", "Application", TRI_APP, "FLATDIMNAME", "27", "ACTION", "MOVEDOWN", "Dim", "37",
                "selectedMemberId", eur);
        // Four columns are joined with spaces: reporting flag, thousands separator, decimal
        // separator and negative sign. EUR must read 1 2 1 1, as posted with isReporting, and GBP
        // 0 3 2 2.
        String format = "SELECT REPT_CURRENCY || ' ' || THOUSAND_SEP || ' ' || DECIMAL_SEP || ' ' || NEGATIVE_SIGN "
                + "FROM HSP_CURRENCY WHERE CURRENCY_ID = ";
        assertEquals("1 2 1 1", triQuery(format + eur));
        assertEquals("0 3 2 2", triQuery(format + gbp));
    }
}

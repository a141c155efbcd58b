<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ExchangeRateDetails: the view of HspExchangeRateTable, HspBroadcastMsgServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ExchangeRateDetails</title></head><body>
<h1>ExchangeRateDetails</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 15, 97}) %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<String>(); for (com.brinera.planning.sql.HspFXTableInfo t_ : bean.GetFXTables()) l_.add(t_.getId() + " " + t_.getName()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Exchange rate tables</h2><%= show(v_) %><% } %>
<% int rateTbl_ = HspCSM.getIntegerFromString(request.getParameter("ratetableId"), -1), toCur_ = -1, year_ = -1;
    Vector<com.brinera.planning.sql.HspCurrency> from_ = new Vector<com.brinera.planning.sql.HspCurrency>();
    if (bean != null && !bean.getYears().isEmpty()) {
        // The to currency (the default one unless another is named) and the currencies rated to it, as HspExchangeRateTable's ModifyRate reads them.
        com.brinera.planning.sql.HspCurrency to_ = bean.getCurrency(HspCSM.getIntegerFromString(request.getParameter("toCurrId"), -1));
        Vector<com.brinera.planning.sql.HspCurrency> def_ = bean.getDefaultCurrency();
        if (to_ == null && def_ != null && !def_.isEmpty()) to_ = def_.firstElement();
        if (to_ != null) {
            toCur_ = to_.getId();
            if (def_ != null && def_.contains(to_)) { for (com.brinera.planning.sql.HspCurrency c_ : bean.getValidCurrencies()) if (c_.getTriangulationCurrencyID() <= 0 && c_.getId() != toCur_) from_.add(c_); }
            else from_ = bean.getTriangulatedCurrencies(toCur_);
        }
        year_ = HspCSM.getIntegerFromString(request.getParameter("yearId"), bean.getYears().firstElement().getId());
        List<String> l_ = new ArrayList<String>();
        for (com.brinera.planning.sql.HspYear y_ : bean.getYears()) l_.add(y_.getId() + ": " + y_.getName());
        %><h2>Years by id (yearId)</h2><%= show(l_) %><%
        l_ = new ArrayList<String>();
        for (com.brinera.planning.sql.HspCurrency c_ : bean.getValidCurrencies()) l_.add(c_.getId() + ": " + c_.getObjectName());
        %><h2>Currencies by id (toCurrId)</h2><%= show(l_) %><%
    } %>
<form method="post" action="servlet/HspExchangeRateTable">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>ratetableId <input name="ratetableId" value="<%= field(request, "ratetableId") %>"></p>
<p>PARAMAVG <input name="PARAMAVG" value="<%= field(request, "PARAMAVG") %>"></p>
<p>PARAMEND <input name="PARAMEND" value="<%= field(request, "PARAMEND") %>"></p>
<p>PARAMBBAL <input name="PARAMBBAL" value="<%= field(request, "PARAMBBAL") %>"></p>
<p>PARAMHIST <input name="PARAMHIST" value="<%= field(request, "PARAMHIST") %>"></p>
<p>PARAMMETH <input name="PARAMMETH" value="<%= field(request, "PARAMMETH") %>"></p>
<p>yearId <input name="yearId" value="<%= request.getParameter("yearId") != null ? field(request, "yearId") : year_ == -1 ? "" : String.valueOf(year_) %>"></p>
<p>toCurrId <input name="toCurrId" value="<%= request.getParameter("toCurrId") != null ? field(request, "toCurrId") : toCur_ == -1 ? "" : String.valueOf(toCur_) %>"></p>
<p>PARAMCELLVAL <input name="PARAMCELLVAL" value="<%= field(request, "PARAMCELLVAL") %>"></p>
<p>InputName <input name="InputName" value="<%= field(request, "InputName") %>"></p>
<p>InputDesc <input name="InputDesc" value="<%= field(request, "InputDesc") %>"></p>
<p>IDS <input name="IDS" value="<%= field(request, "IDS") %>"></p>
<p>fillTableFlag <input name="fillTableFlag" value="<%= field(request, "fillTableFlag") %>"></p>
<p>noFillTableFlag <input name="noFillTableFlag" value="<%= field(request, "noFillTableFlag") %>"></p>
<p>gblACellVal <input name="gblACellVal" value="<%= field(request, "gblACellVal") %>"></p>
<p>gblECellVal <input name="gblECellVal" value="<%= field(request, "gblECellVal") %>"></p>
<p>gblFrmCurVal <input name="gblFrmCurVal" value="<%= field(request, "gblFrmCurVal") %>"></p>
<p>fillTableStartPer <input name="fillTableStartPer" value="<%= field(request, "fillTableStartPer") %>"></p>
<p>Beg_ <input name="Beg_" value="<%= field(request, "Beg_") %>"></p>
<p>Hist_ <input name="Hist_" value="<%= field(request, "Hist_") %>"></p>
<p>Method_ <input name="Method_" value="<%= field(request, "Method_") %>"></p>
<p>gblCellNameVal <input name="gblCellNameVal" value="<%= field(request, "gblCellNameVal") %>"></p>
<p>Avg <input name="Avg" value="<%= field(request, "Avg") %>"></p>
<p>End <input name="End" value="<%= field(request, "End") %>"></p>
<p>changeCurrSaveFlag <input name="changeCurrSaveFlag" value="<%= field(request, "changeCurrSaveFlag") %>"></p>
<p>newCurrId <input name="newCurrId" value="<%= field(request, "newCurrId") %>"></p>
<p>fillYearFlag <input name="fillYearFlag" value="<%= field(request, "fillYearFlag") %>"></p>
<p>nextYearId <input name="nextYearId" value="<%= field(request, "nextYearId") %>"></p>
<p>changeCurOrYr <input name="changeCurOrYr" value="<%= field(request, "changeCurOrYr") %>"></p>
<% if (bean != null) for (com.brinera.planning.sql.HspCurrency c_ : from_) {
    com.brinera.planning.sql.HspFXData d_ = null;
    for (com.brinera.planning.sql.HspFXData x_ : bean.getFXData()) if (x_.getFxTblId() == rateTbl_ && x_.getFromCur() == c_.getId() && x_.getToCur() == toCur_) d_ = x_; %>
<p>From <%= esc(c_.getObjectName()) %>: Beg_<%= c_.getId() %> <input name="Beg_<%= c_.getId() %>" value="<%= d_ == null ? "" : String.valueOf(d_.getBegBalanceRate()) %>">
Hist_<%= c_.getId() %> <input name="Hist_<%= c_.getId() %>" value="<%= d_ == null ? "" : String.valueOf(d_.gethistoricalRate()) %>">
Method_<%= c_.getId() %> <input name="Method_<%= c_.getId() %>" value="<%= d_ == null ? "" : String.valueOf(d_.getMethod()) %>"></p>
<% for (com.brinera.planning.sql.HspTimePeriod t_ : bean.getAllBaseTimePeriods()) { if (t_.toString().equalsIgnoreCase("BegBalance")) continue;
    com.brinera.planning.sql.HspFxValues v_ = rateTbl_ == -1 ? null : bean.getHspFxValues(rateTbl_, c_.getId(), toCur_, year_, t_.getId()); String n_ = "_" + c_.getId() + "_" + t_.getId(); %>
<p><%= esc(t_.getName()) %>: Avg<%= n_ %> <input name="Avg<%= n_ %>" value="<%= v_ == null ? "" : String.valueOf(v_.getAvg()) %>"> End<%= n_ %> <input name="End<%= n_ %>" value="<%= v_ == null ? "" : String.valueOf(v_.getEnd()) %>"></p>
<% } } %>
<p><input type="submit" value="Submit to HspExchangeRateTable"></p></form>
<form method="post" action="servlet/HspBroadcastMsgServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>MSGVAL <input name="MSGVAL" value="<%= field(request, "MSGVAL") %>"></p>
<p><input type="submit" value="Submit to HspBroadcastMsgServlet"></p></form>
<p><a href="servlet/HspExchangeRateTable?Application=<%= url(app) %>">HspExchangeRateTable</a> | <a href="servlet/HspBroadcastMsgServlet?Application=<%= url(app) %>">HspBroadcastMsgServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>

/*
 * Writes currency members as XML through the XMLMemberWriter calls. Instances come from
 * CreateInstance, and for each member the caller runs addMember then closeMember, while
 * addRootMember and closeModel handle the dimension wrapper under the label "Currency". After the
 * common header and properties from the XMLMember base, the private converters turn the currency's
 * numeric codes into fixed words. Unknown scale, negative-sign or colour codes throw, while
 * unknown separators fall back to "Default".
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;

public class XMLCurrencyWriter extends XMLMember implements XMLMemberWriter {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

   
    public static XMLCurrencyWriter CreateInstance()  {
	return new XMLCurrencyWriter();
    }

    protected XMLCurrencyWriter()   {
    }

    /**
     * openModel does not need to do anything
     */
    public void openModel()  {
    }

    public void addMember(HyperionPlanningBean planning, PrintWriter out, HspMember member)   {

		if (member == null) {
		    logger.finer("XMLEntityWriter:addMember member is null");
		    throw new IllegalArgumentException();
		}
	    try {
	        boolean bValidOnlyForHP = false;
	        // Only the member with id 850 passes true as the third argument to open; all others
	        // pass false.
	        if (member.getId() == 850)
	            bValidOnlyForHP = true;
	        open(out, member, bValidOnlyForHP, true);
		    AddMemberProperties(planning, out, member);
		    // The cast assumes the member is an HspCurrency; otherwise the ClassCastException is
		    // caught below and logged.
		    HspCurrency currency = (HspCurrency) member;
		    int nTriangId = currency.getTriangulationCurrencyID();
		    String sReporting = currency.reptCurrency ? "Y" : "N";
		    XMLFormat.addXMLelement(out, "Symbol", currency.getSymbol());
		    XMLFormat.addXMLelement(out, "Scale", getScale(currency));
			// The triangulation element appears only when the id is not -1 and the planning bean
			// resolves it to a currency; otherwise it is left out.
			if (nTriangId != -1 && planning.getCurrency(nTriangId) != null)
			    XMLFormat.addXMLelement(out, "TriangulationCurrency", planning.getCurrency(nTriangId).getMemberName());
		    XMLFormat.addXMLelement(out, "ReptCurrency", sReporting);
		    XMLFormat.addXMLelement(out, "Precision", String.valueOf(currency.getPrecision()));
		    XMLFormat.addXMLelement(out, "ThousandSep", getThousandSep(currency));
		    XMLFormat.addXMLelement(out, "DecimalSep", getDecimalSep(currency));
		    XMLFormat.addXMLelement(out, "NegativeSign", getNegativeSign(currency));
		    XMLFormat.addXMLelement(out, "NegativeColor", getNegativeColor(currency));
		} catch (Throwable e) {
		    logger.finer(e);
		}
    }

    public void addRootMember(HyperionPlanningBean planning, PrintWriter out, HspMember member) {

		if (member == null)  {
		    logger.finer("XMLEntityWriter:addRootMember member is null");
		    throw new IllegalArgumentException();
		}
	
		 super.addRootMember(planning, out,"Currency", member);
    }

    private String getScale(HspCurrency currency) {
	int nScale = currency.scale;
	// Both -1 and 0 map to "Whole", and 1 to 9 map to the names below (3 gives "Thousands"); any
	// other value is logged and throws.
	if (nScale == -1)
	    return "Whole";
	if (nScale == 0)
	    return "Whole";
	if (nScale == 1)
	    return "Tens";
	if (nScale == 2)
	    return "hundreds";
	if (nScale == 3)
	    return "Thousands";
	if (nScale == 4)
	    return "TThousands";
	if (nScale == 5)
	    return "HThousands";
	if (nScale == 6)
	    return "Millions";
	if (nScale == 7)
	    return "TMillions";
	if (nScale == 8)
	    return "HMillions";
	if (nScale == 9)
	    return "Billions";

	logger.finer("Unknown scale type for currency {0} set to default", currency.getMemberName());
	throw new IllegalStateException("Unknown currency scale");
    }

    private String getNegativeSign(HspCurrency currency) {
	// 255 maps to "Default", and 0, 1 and 2 map to prefixed, suffixed and bracketed; any other
	// code throws.
	if (currency.negativeSign == 255)
	    return "Default";
	if (currency.negativeSign == 0)
	    return "Prefixed";
	if (currency.negativeSign == 1)
	    return "Suffixed";
	if (currency.negativeSign == 2)
	    return "Brackets";

	throw new IllegalStateException("Invalid negative sign for " + currency.getMemberName());
    }

    private String getNegativeColor(HspCurrency currency) {
	// Only 255, 0 and 4 are recognised; any other colour code throws.
	if (currency.negativeColor == 255)
	    return "Default";
	if (currency.negativeColor == 0)
	    return "Black";
	if (currency.negativeColor == 4)
	    return "Red";

	throw new IllegalStateException("Invalid negative color for " + currency.getMemberName());
    }

    private String getDecimalSep(HspCurrency currency) {
	int nDecimalSep = currency.getDecimalSeparator();
	if (nDecimalSep == 0)
	    return "Dot";
	else if (nDecimalSep == 1)
	    return "Comma";

	// Unlike scale and sign, an unknown decimal separator is logged and written as "Default"
	// instead of failing.
	logger.finer("Unknown Decimal separator for currency {0} set to default", currency.getMemberName());
	return "Default";

    }

    private String getThousandSep(HspCurrency currency) {
	int nThousSep = currency.getThousandsSeparator();
	if (nThousSep == 1)
	    return "Comma";
	if (nThousSep == 0)
	    return "None";
	if (nThousSep == 2)
	    return "Dot";
	if (nThousSep == 3)
	    return "Space";
	// Codes outside 0 to 3 become "Default" without logging.
	return "Default";

    }

    public void closeMember(PrintWriter out) {
	close(out);
    }

    public void closeModel(PrintWriter out)  {
	 closeDim(out);
    }
}

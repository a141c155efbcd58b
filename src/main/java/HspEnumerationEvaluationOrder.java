/*
 * Saves, for one plan type, the evaluation order of dimensions that carry smart lists, then
 * redirects back to Dimensions.jsp with EvalOrder=true. CHANGE_VALID_PLAN_TYPES only redirects
 * with the chosen plan type. SAVE first sets the order of dimensions listed as removed to 0, then
 * gives each dimension in selectedDimsWithEnum its 1-based list position. Last, it sets to 0 every
 * base dimension of the plan type that was not in that list. Failures while numbering produce a
 * fixed cannot-save message; any other failure produces the exception's localized message.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;

import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet is to handle user interaction for enumeration evaluation order.
 * 
 * It updates the planning model database with the newly selected enumeration
 * evaluation order.
 */
public class HspEnumerationEvaluationOrder extends HspHttpServlet {
	private final static HspODLLogger logger = HspODLLogger.getLogger();

	int ENUMERATION_EVALUATION_ORDER = 86;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * returnPage and infoPage default to the dimensions page. An invalid session switches both to
	 * the logon page before throwing, so the catch block redirects there.
	 */
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName)
			throws IOException {

		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		String returnPage = "Dimensions.jsp";
		int infoPage = HspConstants.DIMENSIONS;
		int planTypeId = -1;

		try {
			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);

			// no query, create new empty query
			if (sQueryString == null) {
				sQueryString = "";
			}

			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				returnPage = "LogOn.jsp";
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			String sLang = request.getParameter("Lang");

			// update HspMsgs if necessary
			if ((sLang != null) && (!sLang.equals("null"))) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}

			// Process action
			String action = request.getParameter("ACTION");

			// switch the plan type and show the evaluation order again
			if (action.equals("CHANGE_VALID_PLAN_TYPES")) {
				String sSelectedPlanTypeId = request.getParameter("SelectPlanType");

				// The plan type is passed on exactly as received. The early return skips both the
				// SAVE handling and the final redirect.
				sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", sSelectedPlanTypeId);
				sQueryString = HspCSM.addParameter(sQueryString, "EvalOrder", "true");

				// encode URL
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				response.sendRedirect(sSendTo);

				return;
			}

			if (action.equals("SAVE")) {
				// This reads SelectedPlanType, a different parameter from the SelectPlanType used
				// when switching. A missing value gives -1 and throws into the outer catch block.
				planTypeId = HspCSM.getIntegerFromString(request.getParameter("SelectedPlanType"), -1);

				if (planTypeId == -1)
					throw new IllegalArgumentException("Invalid PlanType specified on request: " + request.getParameter("SelectedPlanType"));

				Vector selectedDimIdsRemoved = null;
				String selectedDimsWithEnumRemoved = request.getParameter("selectedDimsRemoved");
				if (selectedDimsWithEnumRemoved != null) {
					// parseNamesFromString yields strings, and each is parsed to an int dimension
					// id, with -1 when it is not a number.
					selectedDimIdsRemoved = HspCSM.parseNamesFromString(selectedDimsWithEnumRemoved, true);
				}

				if (selectedDimIdsRemoved != null) {
					for (int indx = 0; indx < selectedDimIdsRemoved.size(); indx++) {
						int dimId = HspUtils.getIntegerFromString((String) selectedDimIdsRemoved.elementAt(indx), -1);
						HspDimension dimension = HspPlanning.getDimension(dimId);
						if (dimension == null)
							throw new InvalidDimensionException((String) selectedDimIdsRemoved.elementAt(indx));

						// The order is changed on cloneForUpdate's copy, which is then saved,
						// rather than on the dimension as retrieved.
						dimension = (HspDimension) dimension.cloneForUpdate();
						dimension.setEnumOrder(planTypeId, 0);

						HspPlanning.saveDimension(dimension);
					}
				}

				Vector selectedDimIds = null;
				HashSet selectedDimsSet = new HashSet();
				String selectedDimsWithEnum = request.getParameter("selectedDimsWithEnum");
				if (selectedDimsWithEnum != null) {
					selectedDimIds = HspCSM.parseNamesFromString(selectedDimsWithEnum, true);
				}

				try {
					if (selectedDimIds != null) {
						// The list position becomes the order: the element at index 0 gets 1. For
						// example, "5,9" gives dimension 5 order 1 and dimension 9 order 2. A
						// dimension is saved only when its stored order differs.
						for (int enumOrder = 0; enumOrder < selectedDimIds.size(); enumOrder++) {
							int dimId = HspUtils.getIntegerFromString((String) selectedDimIds.elementAt(enumOrder), -1);
							selectedDimsSet.add(new Integer(dimId));

							HspDimension dimension = HspPlanning.getDimension(dimId);
							if (dimension == null)
								throw new InvalidDimensionException((String) selectedDimIds.elementAt(enumOrder));

							if (((enumOrder + 1) != (dimension.getEnumOrder(planTypeId)))) {
								// We are only cloning if the dimension requires
								// updating
								dimension = (HspDimension) dimension.cloneForUpdate();
								dimension.setEnumOrder(planTypeId, enumOrder + 1);
								HspPlanning.saveDimension(dimension);
							}
						}
					}

					// Covers every base dimension of the plan type, whether or not it was listed
					// as removed, so any dimension left out of selectedDimsWithEnum ends with
					// order 0.
					Vector allDimensions = HspPlanning.getBaseDimensions(planTypeId);
					for (int i = 0; i < allDimensions.size(); i++) {
						HspDimension tempDimension = (HspDimension) allDimensions.elementAt(i);
						int tempDimId = tempDimension.getDimId();
						if (!selectedDimsSet.contains(new Integer(tempDimId))) {
							// reset the order of dimensions that were not selected
							tempDimension = (HspDimension) tempDimension.cloneForUpdate();
							tempDimension.setEnumOrder(planTypeId, 0);
							HspPlanning.saveDimension(tempDimension);
						}
					}

					HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_SAVED_SMART_LISTS_EVALUATION_ORDER, HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
					logger.fine(e);
					HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_CANNOT_SAVE_SMART_LISTS_EVALUATION_ORDER, HspImgs.IMG_ERROR_MSG);
				}
			}

			// planTypeId stays -1 when the action was neither of the two handled ones.
			sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", planTypeId);
			sQueryString = HspCSM.addParameter(sQueryString, "EvalOrder", "true");

			// encode URL
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);

		} catch (java.lang.Throwable t) {
			if (t != null) {
				logger.fine(t);

				if (null != HspPlanning) {
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());

					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}
			}

			// The redirect reuses the query string as far as it was built before the failure.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
		}
	}

	/**
	 * Returns a short description of the servlet.
	 */
	public String getServletInfo() {
		return "Hyperion Enumeration Eveluation Order Servlet";
	}

}

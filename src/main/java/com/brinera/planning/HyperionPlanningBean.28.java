package com.brinera.planning;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Vector;

/**
 * This bean forwards planning, Essbase server and cube link operations to hspPMDB, hspDEDB and
 * hspCubeLinkDB, passing sessionId with every call.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
    private HspPMDB hspPMDB;

    private HspDEDB hspDEDB;

    private HspCubeLinkDB hspCubeLinkDB;

    private int sessionId =-1;
    private HspBaseMsgs HspMsgs;

    private int selectedPane = -1;

	/**
	 * Returns the distinct scenarios of the current bindings that are bound to
	 * the dimension specified as an argument.
	 */
    public Vector<HspScenario> getDuplicatePMSVDimBindingScenarios(int pmDimId)
			throws Exception {
		// This reads currentBinding rather than loading fresh bindings. The field starts as null,
		// so it must be assigned before this call or the loop throws NullPointerException.
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspScenario> scenarios = new Vector<HspScenario>();
		HashSet<HspScenario> scenarioSet = new HashSet<HspScenario>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {			
			// HashSet.add returns false for a scenario already seen, so each scenario is added
			// once, in order of first occurrence; duplicates are judged by HspScenario equality.
			if ((pmsvDimBinding.pmDimId==pmDimId)&&(scenarioSet.add(getScenario(pmsvDimBinding.getScenarioId())))){
				scenarios.add(getScenario(pmsvDimBinding.getScenarioId()));
			}
		}
		return scenarios;
	}

    public Vector<HspPMDimension> getPMSVDimBindingAllPMDims() throws Exception {
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspPMDimension> pmDims = new Vector<HspPMDimension>();
		HashSet<HspPMDimension> pmDimSet = new HashSet<HspPMDimension>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {
			// This uses the same de-duplication as the scenario list, but over freshly loaded
			// bindings instead of currentBinding.
			if (pmDimSet.add(hspPMDB.getPMDimension(pmsvDimBinding.getPMDimId()))){
				pmDims.
				add(hspPMDB.getPMDimension(pmsvDimBinding.getPMDimId()));
			}
		}
		return pmDims;
	}

	private Vector<HspPMSVDimBinding> currentBinding = null;

	/**
	 * Returns the versions of the current bindings which, for scenario "scenarioId",
	 * are bound to a dimension other than "pmDimId".
	 */
    public Vector<HspVersion> getDuplicatePMSVDimBindingVersionsNotAssigned(
			int scenarioId, int pmDimId) throws Exception {
		// This also reads currentBinding, and it has no de-duplication, so a version bound more
		// than once appears more than once.
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {
			if ((pmsvDimBinding.scenarioId==scenarioId)&&(pmsvDimBinding.pmDimId!=pmDimId)){
				versions.add(getVersion(pmsvDimBinding.getVersionId()));
			}
		}
		return versions;
	}

    public Vector<HspVersion> getPMSVDimBindingVersionsNotAssigned(int scenarioId,
			int pmDimId) throws Exception {
		// This applies the same filter as the method above, but to freshly loaded bindings instead
		// of currentBinding.
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {
			if ((pmsvDimBinding.scenarioId==scenarioId)&&(pmsvDimBinding.pmDimId!=pmDimId)){
				versions.add(getVersion(pmsvDimBinding.getVersionId()));
			}
		}
		return versions;
	}

    public void addPMSVDimBinding(HspPMSVDimBinding binding) throws Exception {
		hspPMDB.addPMSVDimBinding(binding, sessionId);
	}

    public Vector<HspPMSVDimBinding> getPMSVDimBindingsByPMDimId(int pmDimId) {
		return hspPMDB.getPMSVDimBindingsByPMDimId(pmDimId, sessionId);
	}

    /**
     * Callers get an unchecked exception from this method on every call.
     */
    public void updatePMSVDimBinding(HspPMSVDimBinding binding) throws Exception {
		// Update is done no longer.
        throw new RuntimeException("method no longer supported.");
	}

    public void savePMHierarchyDefinition(HspPMDimDef puHierarchyDefinition)
			throws Exception {
        boolean unLockDim = false;
        // An id of -1 marks a dimension that is still being added and has nothing to lock yet, so
        // only existing dimensions are locked here and unlocked in the finally block.
        if (puHierarchyDefinition.getPMDimension().getId() != -1) { //skip lock step for dimension being added.
            hspDEDB.lockObject(puHierarchyDefinition.getPMDimension(), sessionId);
            unLockDim = true;
        }
		try{
			hspPMDB.savePMDimDef(puHierarchyDefinition, sessionId);
		}catch (HspRuntimeException hre) {
			throw hre;
		} catch(OptimisticConcurrencyException oce){
			throw oce;
		} catch (Exception e) {
			throw new RuntimeException("Error while saving PUH. " + e.getMessage(), e);
        } finally {
            // The unlock runs whether or not the save succeeded, but only when a lock was taken. A
            // failure while unlocking is swallowed so it cannot replace the save's own exception
            // or result.
            try {
                if (unLockDim == true) {
                    hspDEDB.unlockObject(puHierarchyDefinition.getPMDimension(), sessionId);
                }
            } catch (Exception e) {
                //IGNORE error while unlocking
            }
        }
	}

    public void addPMHierarchyDefinition(HspPMDimDef puHierarchyDefinition)
			throws Exception {
	}

    public void updatePMHierarchyDefinition(HspPMDimDef puHierarchyDefinition)
			throws Exception {
	}

    public Vector<HspEssbaseServer> getEssbaseServers() {
        return hspDEDB.getEssbaseServers(sessionId);
	}

    public Vector<HspEssApplication> getReportingApps(
			HspEssbaseServer reportingCubeServer) throws Exception {
		return hspCubeLinkDB.getReportingApps(reportingCubeServer, sessionId);
	}

    public Vector<HspCubeLink> getCubeLinks() {
		return hspCubeLinkDB.getCubeLinks(sessionId);
	}

	/**
	 * Returns the cube links sorted by name (sortBy 1), by plan type cube name (2) or
	 * by reporting application and cube (3). sortType 1 sorts ascending with nulls last,
	 * any other value sorts descending with nulls first.
	 */
    public Vector<HspCubeLink> getSortedCubeLink(int sortBy, int sortType) throws Exception {
		Vector<HspCubeLink> hspCubeLink = getCubeLinks();
		if (sortType == 1) {
			switch (sortBy) {
				case 1:
					// sortVector reorders the vector that getCubeLinks returned, and that same
					// vector is what this method returns.
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							// Null links and null names sort after all others; the descending
							// branch below flips every sign so that they come first.
							if (link1 == null) {
								return 1;
							}
							if (link2 == null) {
								return -1;
							}
							String name1 = link1.getName();
							if (name1 == null) {
								return 1;
							}
							String name2 = link2.getName();
							if (name2 == null) {
								return -1;
							}
							return name1.compareToIgnoreCase(name2);
						}
					});
					break;
				case 2:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return 1;
							}
							if (link2 == null) {
								return -1;
							}
							// The cube name for both links is looked up again on every comparison.
							String name1 = HyperionPlanningBean.this.getCubeNameByPlanType(link1.getPlanType());
							if (name1 == null) {
								return 1;
							}
							String name2 = HyperionPlanningBean.this.getCubeNameByPlanType(link2.getPlanType());
							if (name2 == null) {
								return -1;
							}
							return name1.compareToIgnoreCase(name2);
						}
					});
					break;
				case 3:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return 1;
							}
							if (link2 == null) {
								return -1;
							}
							// Concatenation never yields null: a null application or cube becomes
							// the text "null". The two parts are compared as one string, so
							// "ab"+"c" and "a"+"bc" compare equal.
							String name1 = link1.getReportingApp() + link1.getReportingCube();
							if (name1 == null) {
								return 1;
							}
							String name2 = link2.getReportingApp() + link2.getReportingCube();
							if (name2 == null) {
								return -1;
							}
							return name1.compareToIgnoreCase(name2);
						}
					});
					break;
				// Any other sortBy returns the links in the order getCubeLinks gave them.
				default:
					break;
			}
		} else {
			switch (sortBy) {
				case 1:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return -1;
							}
							if (link2 == null) {
								return 1;
							}
							String name1 = link1.getName();
							if (name1 == null) {
								return -1;
							}
							String name2 = link2.getName();
							if (name2 == null) {
								return 1;
							}
							// The arguments are swapped to reverse the ascending order.
							return name2.compareToIgnoreCase(name1);
						}
					});
					break;
				case 2:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return -1;
							}
							if (link2 == null) {
								return 1;
							}
							String name1 = HyperionPlanningBean.this.getCubeNameByPlanType(link1.getPlanType());
							if (name1 == null) {
								return -1;
							}
							String name2 = HyperionPlanningBean.this.getCubeNameByPlanType(link2.getPlanType());
							if (name2 == null) {
								return 1;
							}
							return name2.compareToIgnoreCase(name1);
						}
					});
					break;
				case 3:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return -1;
							}
							if (link2 == null) {
								return 1;
							}
							String name1 = link1.getReportingApp() + link1.getReportingCube();
							if (name1 == null) {
								return -1;
							}
							String name2 = link2.getReportingApp() + link2.getReportingCube();
							if (name2 == null) {
								return 1;
							}
							return name2.compareToIgnoreCase(name1);
						}
					});
					break;
				default:
					break;
			}
		}
		return hspCubeLink;
	}

    public Vector<HspEssCube> getReportingCubes(
			HspEssbaseServer reportingCubeServer, String reportingAppName)
			throws Exception {
		return hspCubeLinkDB.getReportingCubes(reportingCubeServer,
				reportingAppName, sessionId);
	}

    public boolean addEssbaseServer(HspEssbaseServer reportingCubeServer)
			throws Exception {
        hspDEDB.addEssbaseServer(reportingCubeServer, sessionId);
		// The result is always true, and a failed add reaches the caller as an exception instead.
		// The update, delete and cube-link methods below follow the same pattern.
		return true;
	}

    public boolean updateEssbaseServer(HspEssbaseServer reportingCubeServer)
			throws Exception {
        hspDEDB.updateEssbaseServer(reportingCubeServer, sessionId);
		return true;
	}

    public boolean deleteEssbaseServer(HspEssbaseServer reportingCubeServer)
			throws Exception {
        hspDEDB.deleteEssbaseServer(reportingCubeServer, sessionId);
		return true;
	}

    public boolean addCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave)
			throws Exception {
        hspCubeLinkDB.addCubeLink(cubeLink, validateBeforeSave, sessionId);
		return true;
	}

    public boolean updateCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave)
			throws Exception {
        hspCubeLinkDB.updateCubeLink(cubeLink, validateBeforeSave, sessionId);
		return true;
	}

    public boolean deleteCubeLink(HspCubeLink cubeLink) throws Exception {
        hspCubeLinkDB.deleteCubeLink(cubeLink, sessionId);
		return true;
	}

    public Vector<HspCubeLink> getCubeLinksReferingSmartList(
			HspEnumeration smartlist) throws Exception {
		return hspCubeLinkDB.getCubeLinksReferingSmartList(smartlist, sessionId);
	}

    public HspCubeLink getCubeLink(int cubeLinkId) {
		return hspCubeLinkDB.getCubeLink(cubeLinkId, sessionId);
	}

    public HspCubeLink getCubeLink(String cubeLinkName) {
		return hspCubeLinkDB.getCubeLink(cubeLinkName, sessionId);
	}

    public HspEssbaseServer getEssbaseServer(String reportingServerName) {
        return hspDEDB.getEssbaseServer(reportingServerName, sessionId);
	}

    public HspEssbaseServer getEssbaseServer(int reportingServerId) {
        return hspDEDB.getEssbaseServer(reportingServerId, sessionId);
	}

    public boolean ValidateEssbaseConnection(String server, String user,
			String password) throws Exception {

		HspJSHome obj = HspJSHomeImpl.getStaticHome();
		long status = 0;
		status = obj.TestEssConnection(server, user, password);
		// Only a status of exactly 1 counts as a working connection; every other value returns
		// false.
		if (status == 1) {
			return true;
		}
		return false;
	}

    public int copyReportingData(HspCubeLink cubeLink, boolean clearData, final boolean logicalClear, boolean async)
			throws Exception {
		return hspCubeLinkDB.copyReportingData(cubeLink, clearData, logicalClear, async, sessionId);
	}

    public void synchronizeSmartlist(int enumerationId) throws Exception{
		hspCubeLinkDB.synchronizeSmartlist(enumerationId, sessionId);
	}

    public int getSelectedPane() {
		return selectedPane;
	}

    public void setSelectedPane(int selectedPane) {
		this.selectedPane = selectedPane;
	}

    public String getPMVersionListHtml(HspVersion[] versions, int scenarioId, int puHierarchyId, int tabIndex){
		StringBuffer htmlStr = new StringBuffer("");
		String strSelectdDisabled = "";
		Vector<HspVersion> versionsSelected = null;
		Vector<HspVersion> versionsDisabled = null;
		try {
			versionsSelected = 
				getDuplicatePMSVDimBindingVersions(scenarioId, puHierarchyId);
			versionsDisabled = 
				getDuplicatePMSVDimBindingVersionsNotAssigned(scenarioId, puHierarchyId);
		} catch (Exception e){
		}
		htmlStr.append("")
		.append("<div id='PMVersionMCBody' style='background-color:#FFFFFF; height=100%; border: 1px solid #DDD; padding: 0 0 0 5; overflow-x:hidden;overflow-y:scroll;'>")
		.append("    <table height='100%' width='100%' border='0' cellspacing='0' cellpadding='0'>");
		// The index i builds the ids PMVersionTD<i> and PMVersionCheckBox<i>. The label's for
		// attribute and the focus handlers refer back to these ids, so they must stay unique per
		// row.
		for (int i=0; i < versions.length; i++){
            strSelectdDisabled = "";
            if (versionsSelected.contains(versions[i])){
                strSelectdDisabled = "checked";
			}
            // This test runs after the "checked" test, so a version that is both selected and
            // bound elsewhere is rendered disabled and unchecked.
            if (versionsDisabled.contains(versions[i])){
                strSelectdDisabled = "disabled";
			}
			// String.valueOf turns a null version name into the text "null" before it is escaped.
			htmlStr
			.append("")
			.append("<tr><td id='PMVersionTD"+i+"' nowrap valign=top>")
			.append("    <input id='PMVersionCheckBox"+i+"' value='"+versions[i].getId()+"' type='checkbox' "+strSelectdDisabled+" tabindex=1 onmouseout='versionOnFoucsOut(event,PMVersionTD"+i+" )' onblur='versionOnFoucsOut(event,PMVersionTD"+i+" )' onmouseover='versionOnFoucs(event,PMVersionTD"+i+")' onfocus='versionOnFoucs(event,PMVersionTD"+i+")'>")
			.append("    <label for='PMVersionCheckBox"+i+"'>"+HspUtils.escapeForHTML(String.valueOf(versions[i].getName()))+"</label>")			
			.append("</td></tr>");
			
		}
		htmlStr
		.append("<td colspan=2 height='99%' align='right' valign='bottom'></td></tr>");
		htmlStr.append("</table></div>");
		// keyCode 32 is the space bar, so pressing space on a focused link acts like a click.
		// scenarioId and puHierarchyId are ints and go into the handlers without quoting.
		htmlStr.append (
				new StringBuilder()
				.append("<div style='background-color:#FFFFFF; border-left: 1px solid #DDD; border-bottom: 1px solid #DDD; border-right: 1px solid #DDD; text-align: right; padding: 5 5 5 5;'><a  accesskey='S' tabindex=1 href='#' title='").append(HspUtils.escapeForHTML(HspMsgs.LABEL_OK)).append(".").append(HspUtils.escapeForHTML(HspMsgs.LABEL_SV_ACTIVATE_TITLE)).append("' onkeydown='if(event.keyCode==32){saveAssignment(").append(scenarioId).append(",").append(puHierarchyId).append(");}'  onclick='saveAssignment(").append(scenarioId).append(",").append(puHierarchyId).append(");'>").
				append(HspMsgs.LABEL_OK).append(
				"</a> <a href='#' accesskey='").
				append("X").append("' title='").append(HspUtils.escapeForHTML(HspMsgs.LABEL_CANCEL)).append(".").append(HspUtils.escapeForHTML(HspMsgs.LABEL_SV_ACTIVATE_TITLE)).append("' tabindex=1 onkeydown='if(event.keyCode==32){hideVersionsList(")
				.append(scenarioId).append(",").append(puHierarchyId).append(");}' onclick='hideVersionsList(")
				.append(scenarioId).append(",").append(puHierarchyId).append(");'>").
				append(HspUtils.escapeForHTML(HspMsgs.LABEL_CANCEL)).append("</a></div>")
				.toString()
				);
		return htmlStr.toString();
	}


}

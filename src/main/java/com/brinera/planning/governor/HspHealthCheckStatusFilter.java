/*
 * Decides whether a health-check status record appears in a filtered list by comparing it with the
 * optional fields of a filter criteria object. A field takes part only when it is set: -1 for the
 * numeric type fields, or a null or empty value for text and times. matches casts the object and
 * delegates to filterArtifact, logging any exception and rejecting the record. Most checks return
 * false as soon as they fail, while the consolidated-status check only records its outcome. Date
 * limits are compared at day level by truncating both timestamps through a format-and-parse round
 * trip.
 */
package com.brinera.planning.governor;

import com.brinera.planning.Filter;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.admin.model.HspHealthCheckFilterCriteria;
import com.brinera.planning.adf.artifact.model.HspADFHealthCheckStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HspHealthCheckStatusFilter implements Filter {

	private HspHealthCheckStatus   checkStatus;

	private HyperionPlanningBean   planning;

	HspHealthCheckFilterCriteria   criteria;

	/**
	 * When true, any record with a positive parent check id is rejected, so only top-level checks
	 * remain.
	 */
	private boolean                filterparent                = false;

	public HspHealthCheckStatusFilter(HspHealthCheckStatus checkStatus, HyperionPlanningBean planning, HspHealthCheckFilterCriteria criteria,
			boolean filterparent) {
		this.checkStatus = checkStatus;
		this.planning = planning;
		this.criteria = criteria;
		this.filterparent = filterparent;
	}

	@Override
	public boolean matches(Object object) {
		try {
			// A non-status object raises ClassCastException here, which is caught below and
			// treated as no match.
			return filterArtifact((HspHealthCheckStatus) object);
		} catch (Exception e) {
			HspLogger.LogException(e);
			return false;
		}
	}

	private boolean filterArtifact(HspHealthCheckStatus artifact) throws Exception {
		boolean displayRecord = true;
		// Each flag records whether a filter field is set; start and end times also require a
		// non-empty string form.
		final boolean applyArtifactType = criteria.getArtifactType() != -1, applyArtifactCriteriaType = criteria.getArtifactCriteriaType() != -1, applyUserId = !HspUtils
				.isNullOrEmpty(criteria.getUserId()), applyArtifactName = !(HspUtils.isNullOrEmpty(criteria.getArtifactName())), applyDetails = !HspUtils
						.isNullOrEmpty(criteria.getDetails()), applyStartTime = criteria.getStartTime() != null
								&& !HspUtils.isNullOrEmpty(criteria.getStartTime().toString()), applyEndTime = criteria.getEndTime() != null
										&& !HspUtils.isNullOrEmpty(criteria.getEndTime().toString());
		if (filterparent && artifact.getParentCheckId() > 0)
			return false;
		if (applyArtifactType && criteria.getArtifactType() != artifact.getArtifactType())
			return false;
		if (applyUserId && artifact.getUserId() != Integer.valueOf(criteria.getUserId()))
			return false;
		if (applyArtifactName && !HspUtils.containsIgnoreCase(criteria.getArtifactName(), artifact.getArtifactName()))
			return false;
		// The consolidated status must equal the requested type, and only 10, 4 and 1 can match. A
		// failure here does not return at once, so the later checks still run before displayRecord
		// decides.
		if (applyArtifactCriteriaType) {
			int status = HspADFHealthCheckStatus.getConsolidatedStatsForArtifact(planning, artifact);

			if (criteria.getArtifactCriteriaType() == 10 && status == 10) {
				displayRecord = true;
			} else if (criteria.getArtifactCriteriaType() == 4 && status == 4) {
				displayRecord = true;
			} else if (criteria.getArtifactCriteriaType() == 1
					&& status == 1) {
				displayRecord = true;
			} else
				displayRecord = false;
		}

		if (applyDetails && !HspUtils.containsIgnoreCase(criteria.getDetails(), artifact.getDetails()))
			return false;
		if (applyStartTime) {
			// Both sides are cut to the start of their day, so a record that started any time on
			// the criteria's start day still passes.
			long artifactDateTimePortion = getTruncatedDate(artifact.getStartTime().getTime());
			long criteriaDateTimePortion = getTruncatedDate(criteria.getStartTime().getTime());
			if (artifactDateTimePortion < criteriaDateTimePortion)
				return false;
		}
		if (applyEndTime) {
			// The end check mirrors the start check: a record that ended later the same day as the
			// criteria's end day is kept.
			long artifactDateTimePortion = getTruncatedDate(artifact.getEndTime().getTime());
			long criteriaDateTimePortion = getTruncatedDate(criteria.getEndTime().getTime());
			if (artifactDateTimePortion > criteriaDateTimePortion)
				return false;
		}

		return displayRecord;
	}

	/**
	 * Drops the time-of-day part by formatting to a day string and parsing it back.
	 */
	private long getTruncatedDate(long dateTimePortion) {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
		String dateAsStr = sdf.format(new Date(dateTimePortion));
		// The Date(String) constructor parses in the default time zone, so a timestamp taken in
		// the afternoon comes back as local midnight of that day.
		Date artifactDateTruncated = new Date(dateAsStr);
		return artifactDateTruncated.getTime();
	}

}

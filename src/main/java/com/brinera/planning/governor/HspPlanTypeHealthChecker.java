/*
 * Runs the health check for one plan type (cube) as a tree of checkers. Reporting and ASO cubes
 * get status 1 and no children. Other cubes get an outline-order child and block-statistic
 * children, each selected by an integer criteria and sharing one HspEssDBStats snapshot. The
 * outline child walks the dimensions through analyseDimensionInfo. The statistic children for
 * block size and dimension count compare their value with thresholds from
 * HspHealthCheckCriteriaFactory and may throw HspGovernorThresholdException. The inner checkers
 * reach the cube through HspPlanTypeHealthChecker.this and the inherited planning bean.
 */
package com.brinera.planning.governor;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDimPositionComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.olap.HspEssDBStats;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * This class does the health check for a plan type. This class builds a dependency tree to
 * check for different parameters of a plan type
 * 
 */
public class HspPlanTypeHealthChecker extends HspAbstractHealthchecker {

	/**
	 * The plan type under check; both inner checker classes read its type, plan type and object
	 * type from here.
	 */
	private final HspCube cube;

	public HspPlanTypeHealthChecker(final HspCube cube, final HyperionPlanningBean hyperionPlanningBean) {
		super(hyperionPlanningBean);
		this.cube = cube;
	}

	@Override
	protected void executeHealthCheck(final HspHealthCheckStatus healthCheckStatus) throws Exception {
		// Other cube types leave the status untouched here; their results come from the dependent
		// checkers.
		if (cube.getType() == HspConstants.REPORTING_CUBE || cube.getType() == HspConstants.ASO_CUBE) {
			// these plan types are reported as healthy without further analysis
			healthCheckStatus.setStatus(1);
		}
	}

	@Override
	protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
		final ArrayList<HspAbstractHealthchecker> dependentCheckers = new ArrayList<HspAbstractHealthchecker>();
		if (cube.getType() == HspConstants.REPORTING_CUBE || cube.getType() == HspConstants.ASO_CUBE) {
			// no parameter analysis for these plan types
			return dependentCheckers;
		}
		// Fetched outside the try, so a failure in getFMDB propagates instead of being swallowed
		// with the statistics failure below.
		final HspFMDB hspFMDB = planning.getHspJS().getFMDB(planning.getSessionId());
		dependentCheckers.add(new OutlineOrderHealthChecker(planning));
		try {
			// One statistics read is shared by every block checker, so all their values come from
			// the same snapshot.
			HspEssDBStats dbStats = hspFMDB.getEssDatabaseStats(cube.getPlanType(), planning.getSessionId());
			// Criteria 10 counts dimensions and does not read dbStats; criteria 1, 2 and 6 report
			// total blocks, block size and density in every mode.
			dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 10, planning));
			dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 1, planning));
			dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 2, planning));
			dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 6, planning));

			// Criteria 3, 4, 5, 7, 8 and 9 add potential blocks, level 0 and upper-level blocks,
			// paged-in blocks, compression ratio and clustering ratio; in cloud mode only four
			// block checkers are added.
			if (!RegistryManager.isCloudMode()) { // further statistics only outside cloud mode
				dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 3, planning));
				dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 4, planning));
				dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 5, planning));
				dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 7, planning));
				dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 8, planning));
				dependentCheckers.add(new BlockDetailsHealthChecker(dbStats, 9, planning));
			}
		} catch (HspOlapException e) {
			// block statistics are skipped when they cannot be read
			e.printStackTrace();
		}
		// If reading the statistics fails, no block checker is added and the list holds only the
		// outline-order checker.
		return dependentCheckers;
	}

	@Override
	protected int getArtifactId() {
		// Id, type and name of the plan type identify this parent node in the results.
		return this.cube.getCubeId();
	}

	@Override
	protected int getArtifactType() {
		return this.cube.getObjectType();
	}

	@Override
	protected String getArtifactName() {
		return this.cube.getCubeName();
	}

	/**
	 * 
	 * This class will check if dimensions are ordered in hourglass design.
	 * 
	 */
	private class OutlineOrderHealthChecker extends HspAbstractHealthchecker {

		public OutlineOrderHealthChecker(final HyperionPlanningBean hyperionPlanningBean) {
			super(hyperionPlanningBean);
		}

		@Override
		protected void executeHealthCheck(final HspHealthCheckStatus healthCheckStatus) throws Exception {
			// a design violation marks the status and is passed on to the caller
			try {
				// A violation arrives as HspRuntimeException, which gets status 4 and is rethrown
				// so the caller sees both; other exceptions pass through without a status change.
				analyseDimensionInfo();
			} catch (HspRuntimeException e) {
				healthCheckStatus.setStatus(4);
				throw e;
			}
		}

		@Override
		protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
			return new ArrayList<HspAbstractHealthchecker>();
		}

		@Override
		protected int getArtifactId() {
			// Children return 0 instead of a cube id and are told apart by the label from
			// getArtifactName.
			return 0;
		}

		@Override
		protected int getArtifactType() {
			return HspPlanTypeHealthChecker.this.cube.getObjectType();
		}

		@Override
		protected String getArtifactName() {
			return planning.getHspMsgs().LABEL_OUTLINE_ORDER;
		}
	}

	/**
	 * Reports one block statistic of the plan type, selected by the criteria.
	 * 
	 */
	private class BlockDetailsHealthChecker extends HspAbstractHealthchecker {

		private final HspEssDBStats essDBStats;
		/**
		 * Selects the statistic from 1 to 10; any other value leaves status and details unset and
		 * gives an empty name.
		 */
		private int criteria;

		public BlockDetailsHealthChecker(HspEssDBStats essDBStats, int criteria,
				final HyperionPlanningBean hyperionPlanningBean) {
			super(hyperionPlanningBean);
			this.essDBStats = essDBStats;
			this.criteria = criteria;
		}

		@Override
		protected void executeHealthCheck(final HspHealthCheckStatus healthCheckStatus) throws Exception {
			switch (criteria) {

			// Total blocks are rounded to a whole number, then formatted with default-locale
			// grouping, for example 12345.6 becomes 12346 and, in an English locale, "12,346".
			case 1:
				healthCheckStatus.setStatus(1);
				healthCheckStatus.setDetails(getFormatedStringForLong(roundToDecimalsLong(
						essDBStats.getTotalBlocks(), 0)));
				break;

			case 2:
				// The block size is multiplied by 8 as a long, and the same product is checked
				// against the thresholds, for example 1000 gives "8,000".
				healthCheckStatus
						.setDetails(getFormatedStringForLong(essDBStats.getActualBlockSize() * 8L));
				final HspHealthCheckCriteria statistics = HspHealthCheckCriteriaFactory.getInstance()
						.getHealthCheckStatistics(planning.getCurrentApplication(), HspConstants.PLAN_TYPE_BLOCK_SIZE_CRITERIA);
				statistics.setCurrentValue(essDBStats.getActualBlockSize() * 8L);
				// Status 1 is set only outside both the warning and the error range; in the
				// warning range the status stays as it was.
				if (!(statistics.isValueInErrorRange() || statistics.isValueInWarningRange())) {
					healthCheckStatus.setStatus(1);
				}
				// In health-check mode this throws even for values in range, after the details
				// have been set, so the thresholds and value always reach the caller.
				if (HspSystemHealthChecker.isRunningInHealthCheckMode() || statistics.isValueInErrorRange()) {
					final java.util.Properties params = new java.util.Properties();
					params.setProperty("ERROR_THRESHOLD", String.valueOf(statistics.getErrorThreshold()));
					params.setProperty("WARN_THRESHOLD", String.valueOf(statistics.getWarningThreshold()));
					params.setProperty("VALUE", getFormatedStringForLong(statistics.getCurrentValue()));
					// put is used instead of setProperty because the criteria object is not a
					// String.
					params.put("CHECK_CRITERIA", statistics);
					throw new HspGovernorThresholdException(params);
				}
				break;

			case 3:
				// Rounded to zero decimals as plain text without locale grouping, for example 2.5
				// becomes "3".
				healthCheckStatus.setDetails(roundToDecimals(essDBStats.getActualMaxBlocks(), 0));
				break;

			case 4:
				healthCheckStatus.setDetails(roundToDecimals(essDBStats.getNonMissingLeafBlocks(), 0));
				break;

			case 5:
				healthCheckStatus.setDetails(roundToDecimals(essDBStats.getNonMissingNonLeafBlocks(), 0));
				break;

			case 6:
				// Density always gets status 1 with two decimals, for example 12.345 becomes
				// "12.35".
				healthCheckStatus.setStatus(1);
				healthCheckStatus.setDetails(roundToDecimals(essDBStats.getBlockDensity(), 2));
				break;

			case 7:
				// Criteria 3, 4, 5, 7, 8 and 9 set details only and never set a status.
				healthCheckStatus.setDetails(roundToDecimals(essDBStats.getPagedInBlocks(), 2));
				break;

			case 8:
				healthCheckStatus.setDetails(roundToDecimals(essDBStats.getCompressionRatio(), 2));
				break;

			case 9:
				healthCheckStatus.setDetails(roundToDecimals(essDBStats.getClusterRatio(), 2));
				break;

			case 10:
				// The dimension count comes from the planning bean for this plan type, not from
				// the block statistics; the threshold handling then follows the same pattern as
				// block size.
				final int numOfDimensions = planning
						.getAllDimensions(HspPlanTypeHealthChecker.this.cube.getPlanType()).size();
				healthCheckStatus.setDetails(HspUtils.toString(Integer.valueOf(numOfDimensions)));
				final HspHealthCheckCriteria statistics2 = HspHealthCheckCriteriaFactory.getInstance()
						.getHealthCheckStatistics(planning.getCurrentApplication(), HspConstants.PLAN_TYPE_NUM_OF_DIMS_CRITERIA);
				statistics2.setCurrentValue(numOfDimensions);
				if (!(statistics2.isValueInErrorRange() || statistics2.isValueInWarningRange())) {
					healthCheckStatus.setStatus(1);
				}
				if (HspSystemHealthChecker.isRunningInHealthCheckMode()
						|| statistics2.isValueInErrorRange()) {
					final java.util.Properties params = new java.util.Properties();
					params.setProperty("ERROR_THRESHOLD", String.valueOf(statistics2.getErrorThreshold()));
					params.setProperty("WARN_THRESHOLD", String.valueOf(statistics2.getWarningThreshold()));
					params.setProperty("VALUE", String.valueOf(statistics2.getCurrentValue()));
					params.put("CHECK_CRITERIA", statistics2);
					throw new HspGovernorThresholdException(params);
				}
				break;
			}

		}

		@Override
		protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
			return new ArrayList<HspAbstractHealthchecker>();
		}

		@Override
		protected int getArtifactId() {
			return 0;
		}

		@Override
		protected int getArtifactType() {
			return HspPlanTypeHealthChecker.this.cube.getObjectType();
		}

		@Override
		protected String getArtifactName() {
			// Stays empty for a criteria outside 1 to 10.
			String artifactName = "";
			final HspBaseMsgs baseMessages = planning.getHspMsgs();

			switch (criteria) {
			case 1:
				artifactName = baseMessages.LABEL_NUM_EXISTING_BLOCKS;
				break;
			case 2:
				artifactName = baseMessages.LABEL_BLOCK_SIZE;
				break;
			case 3:
				artifactName = baseMessages.LABEL_POTENTIAL_NUM_OF_BLOCKS;
				break;
			case 4:
				artifactName = baseMessages.LABEL_EXISTING_LEVEL0_BLOCKS;
				break;
			case 5:
				artifactName = baseMessages.LABEL_EXISTING_UPPER_LEVEL_BLOCKS;
				break;
			case 6:
				artifactName = baseMessages.LABEL_BLOCK_DENSITY;
				break;
			case 7:
				artifactName = baseMessages.LABEL_PERCENTAGE_OF_MAX_BLOCKS_EXISTING;
				break;
			case 8:
				artifactName = baseMessages.LABEL_COMPRESSION_RATIO;
				break;

			case 9:
				artifactName = baseMessages.LABEL_AVG_CLUSTERING_RATIO;
				break;

			case 10:
				artifactName = baseMessages.LABEL_NUM_DIMENSIONS;
				break;
			}
			return artifactName;
		}
	}

	/**
	 * Verifies dimension are properly designed within the plan type
	 * 
	 * @throws Exception
	 */
	public void analyseDimensionInfo() throws Exception {
		// Sorted by position within this plan type so the checks follow outline order.
		final Vector<HspDimension> cubeDimensions = planning.getCubeInfo(cube);
		final HspDimPositionComparator dimPositionComparator = new HspDimPositionComparator(cube.getPlanType());
		HspCSM.sortVector(cubeDimensions, dimPositionComparator);
		// sparseDimFnd records that any density-1 dimension has been seen; sparseNonAggDimFnd
		// reflects only the most recent one.
		boolean sparseDimFnd = false, sparseNonAggDimFnd = false;
		// -1 means no previous count to compare, either at the first density-0 dimension or after
		// a Rates dimension, which reports -1.
		Integer prevDenseDimNumMbrs = -1;
		for (final HspDimension cubeDimension : cubeDimensions) {
			final DualVal<Integer, Boolean> dimInfo = IsAggregatingDimension(planning,
					cubeDimension.getDimId(), cube.getPlanType());
			// Density-0 dimensions must all come before density-1 ones and have non-increasing
			// member counts, for example counts 12 then 20 throw.
			if (cubeDimension.getDensity(cube.getPlanType()) == 0) {
				if (sparseDimFnd) // no dense after a sparse dimension
				{
					throw new HspRuntimeException("MSG_HOUR_GLASS_DESIGN_VIOLATED");
				}
				if (prevDenseDimNumMbrs != -1 && dimInfo.getVal1() > prevDenseDimNumMbrs) {
					// too many number of members compared to previous dense
					// dimension
					throw new HspRuntimeException("MSG_HOUR_GLASS_DESIGN_VIOLATED");
				}
				prevDenseDimNumMbrs = dimInfo.getVal1();
			} else if (cubeDimension.getDensity(cube.getPlanType()) == 1) {
				sparseDimFnd = true;
				// A sparse dimension with an aggregating member may not directly follow a sparse
				// one without any, for example non-aggregating then aggregating throws.
				if (sparseNonAggDimFnd && dimInfo.getVal2().booleanValue()) // aggregating sparse dimension
																			// right after a non-aggregating one
				{
					throw new HspRuntimeException("MSG_HOUR_GLASS_DESIGN_VIOLATED");
				}
				sparseNonAggDimFnd = !dimInfo.getVal2().booleanValue();
			}
		}
	}

	/*
	 * Counts the members of the dimension used in the plan type and tells
	 * whether any of them aggregates.
	 */
	private DualVal<Integer, Boolean> IsAggregatingDimension(final HyperionPlanningBean planning, final int dimId, final int planType) {
		// Result pairs the member count with whether any counted member aggregates; an empty or
		// null member list gives (0, false).
		int numMbrs = 0;
		boolean fndAggregatingMbr = false;
		// Rates yields (-1, false) without reading members, which turns off the count comparison
		// for the next density-0 dimension.
		if (dimId == HspConstants.kDimensionRates) {
			numMbrs = -1; // no member count for this dimension
		} else {
			final List members = planning.getDimMembers(dimId, false);
			if (members == null) {
				return new DualVal<Integer, Boolean>(numMbrs, fndAggregatingMbr);
			}
			final Iterator iterator = members.iterator();
			while (iterator.hasNext()) {
				HspMember member = (HspMember) iterator.next();
				// The member whose id equals the dimension id is the dimension itself and is not
				// counted.
				if (member.getId() == dimId) {
					continue; // never consider top level members.
				}
				if (dimId == HspConstants.kDimensionCurrency) {
					final HspCurrency curr = (HspCurrency) member;
					if (curr.isLocalCurrency()) {
						continue; // local currency is not counted
					}
				}
				// Counted only when usedIn holds every bit of planType, for example usedIn 5 with
				// planType 4 gives 4 and counts, with planType 2 gives 0 and does not.
				if (member != null && ((member.getUsedIn() & planType) == planType)) {
					++numMbrs;
					// Any consolidation operator other than ignore or never marks the dimension as
					// aggregating.
					if (member.getConsolOp(planType) != HspConstants.kDataConsolIgnore && member.getConsolOp(planType) != HspConstants.kDataConsolNever) {
						fndAggregatingMbr = true;
					}
				}
			}
		}
		return new DualVal<Integer, Boolean>(numMbrs, fndAggregatingMbr);
	}

	private String getFormatedStringForLong(final long value) {
		// Uses the default locale's grouping, so the same value reads differently across locales.
		final NumberFormat fmt = NumberFormat.getInstance(Locale.getDefault());
		return fmt.format(value);
	}

	public static String roundToDecimals(final double d, final int scale) {
		// valueOf works from the shortest decimal text of the double, so 0.125 rounds half-up to
		// "0.13" at scale 2.
		final BigDecimal bd = BigDecimal.valueOf(d);

		return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}

	public static long roundToDecimalsLong(final double d, final int scale) {
		final BigDecimal bd = BigDecimal.valueOf(d);

		// At scale 0 the fraction is rounded half-up before conversion, for example 12345.5
		// becomes 12346.
		return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).longValue();
	}
}

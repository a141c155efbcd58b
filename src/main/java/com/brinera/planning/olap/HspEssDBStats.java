/*
 * Carries a fixed set of twenty statistics for one database: an int, three longs and sixteen
 * doubles. The public constructor fills every field at once, and a matching getter returns each
 * one unchanged. No setters are shown, so a value changes only through direct field access from
 * within this package.
 */
package com.brinera.planning.olap;

public final class HspEssDBStats {

	/**
	 * The first four fields are integral; every field from DeclaredMaxBlocks through ClusterRatio
	 * is a double.
	 */
	protected int IndexType;
	protected long nDims;
	protected long DeclaredBlockSize;
	protected long ActualBlockSize;
	protected double DeclaredMaxBlocks;
	protected double ActualMaxBlocks;
	protected double NonMissingLeafBlocks;
	protected double NonMissingNonLeafBlocks;
	protected double NonMissingBlocks;
	protected double PagedInBlocks;
	protected double InMemCompBlocks;
	protected double TotalBlocks;
	protected double TotMemPagedInBlocks;
	protected double TotMemBlocks;
	protected double TotMemIndex;
	protected double TotMemInMemCompBlocks;
	protected double BlockDensity;
	protected double SparseDensity;
	protected double CompressionRatio;
	protected double ClusterRatio;

	/**
	 * Leaves every field at zero; being protected in a final class, it can be called only from
	 * within this package.
	 */
	protected HspEssDBStats() {
	}

	/**
	 * Arguments map one to one onto fields in declaration order. Many neighbouring parameters
	 * share the double type, so swapping two of them still compiles but stores each value in the
	 * wrong field.
	 */
	public HspEssDBStats(int IndexType, long nDims, long DeclaredBlockSize,
			long ActualBlockSize, double DeclaredMaxBlocks,
			double ActualMaxBlocks, double NonMissingLeafBlocks,
			double NonMissingNonLeafBlocks, double NonMissingBlocks,
			double PagedInBlocks, double InMemCompBlocks, double TotalBlocks,
			double TotMemPagedInBlocks, double TotMemBlocks,
			double TotMemIndex, double TotMemInMemCompBlocks,
			double BlockDensity, double SparseDensity,
			double CompressionRatio, double ClusterRatio) {
		// Each parameter has the same name as its field, so the this. prefix is required; without
		// it the parameter would be assigned to itself and the field would stay zero.
		this.IndexType = IndexType;
		this.nDims = nDims;
		this.DeclaredBlockSize = DeclaredBlockSize;
		this.ActualBlockSize = ActualBlockSize;
		this.DeclaredMaxBlocks = DeclaredMaxBlocks;
		this.ActualMaxBlocks = ActualMaxBlocks;
		this.NonMissingLeafBlocks = NonMissingLeafBlocks;
		this.NonMissingNonLeafBlocks = NonMissingNonLeafBlocks;
		this.NonMissingBlocks = NonMissingBlocks;
		this.PagedInBlocks = PagedInBlocks;
		this.InMemCompBlocks = InMemCompBlocks;
		this.TotalBlocks = TotalBlocks;
		this.TotMemPagedInBlocks = TotMemPagedInBlocks;
		this.TotMemBlocks = TotMemBlocks;
		this.TotMemIndex = TotMemIndex;
		this.TotMemInMemCompBlocks = TotMemInMemCompBlocks;
		this.BlockDensity = BlockDensity;
		this.SparseDensity = SparseDensity;
		this.CompressionRatio = CompressionRatio;
		this.ClusterRatio = ClusterRatio;
	}

	public int getIndexType() {
		return IndexType;
	}

	public long getnDims() {
		return nDims;
	}

	public long getDeclaredBlockSize() {
		return DeclaredBlockSize;
	}

	public long getActualBlockSize() {
		return ActualBlockSize;
	}

	public double getDeclaredMaxBlocks() {
		return DeclaredMaxBlocks;
	}

	public double getActualMaxBlocks() {
		return ActualMaxBlocks;
	}

	public double getNonMissingLeafBlocks() {
		return NonMissingLeafBlocks;
	}

	public double getNonMissingNonLeafBlocks() {
		return NonMissingNonLeafBlocks;
	}

	public double getNonMissingBlocks() {
		return NonMissingBlocks;
	}

	public double getPagedInBlocks() {
		return PagedInBlocks;
	}

	public double getInMemCompBlocks() {
		return InMemCompBlocks;
	}

	public double getTotalBlocks() {
		return TotalBlocks;
	}

	public double getTotMemPagedInBlocks() {
		return TotMemPagedInBlocks;
	}

	public double getTotMemBlocks() {
		return TotMemBlocks;
	}

	public double getTotMemIndex() {
		return TotMemIndex;
	}

	public double getTotMemInMemCompBlocks() {
		return TotMemInMemCompBlocks;
	}

	public double getBlockDensity() {
		return BlockDensity;
	}

	public double getSparseDensity() {
		return SparseDensity;
	}

	public double getCompressionRatio() {
		return CompressionRatio;
	}

	public double getClusterRatio() {
		return ClusterRatio;
	}

}

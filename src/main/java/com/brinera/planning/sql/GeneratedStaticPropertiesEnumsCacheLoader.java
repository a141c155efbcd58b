/*
 * Provides the fixed set of generated enumerations for member properties such as data type,
 * storage, consolidation, account settings, version type, currency formatting, dynamic child
 * access and hierarchy type. Each bulk load builds eighteen new instances in a fixed order and
 * returns them in one vector. Keyed and key loading throw UnsupportedOperationException, and
 * isStale is false for every object, so this loader can only be used through loadObjects.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedAccountCurrencyEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedAccountSkipValueEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedAccountTimeBalanceEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedAccountTypeEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedBooleanEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedConsolOpEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyDecimalSepEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyNegativeColorEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyNegativeSignEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyPrecisionEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyScaleEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyThousandSepEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedDataTypeEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedDynamicChildAccessEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedHierarchyTypeEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedStorageTypeEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedVarianceReportingEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedVersionTypeEnum;

import java.util.Vector;

public final class GeneratedStaticPropertiesEnumsCacheLoader extends CacheLoader<HspEnumeration> {
	private HspDEDB hspDEDB;
	private HspCurDB hspCurDB;
	private HspCalDB hspCalDB;
	private int sessionId;

	public GeneratedStaticPropertiesEnumsCacheLoader(Class<HspEnumeration> cachedClass, HspDEDB hspDEDB,
			HspCurDB hspCurDB, HspCalDB hspCalDB, int sessionId) {
		super(cachedClass);
		this.hspDEDB = hspDEDB;
		this.hspCalDB = hspCalDB;
		this.hspCurDB = hspCurDB;
		this.sessionId = sessionId;
	}

	/**
	 * A new Vector is made per call, so a caller may change the returned list without affecting
	 * later loads.
	 */
	public Vector<HspEnumeration> loadObjects() throws Exception {
		Vector<HspEnumeration> enums = new Vector<HspEnumeration>();

		// Added in a fixed sequence, data type first and hierarchy type last, so each enumeration
		// keeps the same index in the returned vector across loads.
		enums.add(new GeneratedDataTypeEnum());
		enums.add(new GeneratedStorageTypeEnum());
		enums.add(new GeneratedConsolOpEnum());
		enums.add(new GeneratedBooleanEnum());
		enums.add(new GeneratedAccountTypeEnum());
		enums.add(new GeneratedVarianceReportingEnum());
		enums.add(new GeneratedAccountTimeBalanceEnum());
		enums.add(new GeneratedAccountCurrencyEnum());
		enums.add(new GeneratedAccountSkipValueEnum());
		enums.add(new GeneratedVersionTypeEnum());
		enums.add(new GeneratedCurrencyDecimalSepEnum());
		enums.add(new GeneratedCurrencyNegativeColorEnum());
		enums.add(new GeneratedCurrencyNegativeSignEnum());
		enums.add(new GeneratedCurrencyThousandSepEnum());
		enums.add(new GeneratedCurrencyPrecisionEnum());
		enums.add(new GeneratedCurrencyScaleEnum());
		enums.add(new GeneratedDynamicChildAccessEnum());
		enums.add(new GeneratedHierarchyTypeEnum());

		return enums;
	}

	/**
	 * Any keyed lookup fails, so callers must use loadObjects for this loader.
	 */
	public HspEnumeration loadObject(Object key) throws Exception {
		throw new UnsupportedOperationException();
	}

	public Vector<HspEnumeration> loadKeys() throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Always false regardless of the object passed, including null.
	 */
	public boolean isStale(HspEnumeration object) throws Exception {
		return false;
	}
}

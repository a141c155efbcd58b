/*
 * Matches HspMember objects whose data storage equals a target value. Accounts can optionally get
 * an effective data storage from their source plan type and their UDA bindings. The static factory
 * builds one filter per requested value and joins several with OrFilter, and getDataStorage holds
 * the rule used by every match.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUDA;

import java.util.Vector;

/**
 * Filters the Members = aDataStorage.
 *
 */
public class HspDataStorageFilter implements Filter {

	/**
	 * Target compared with getDataStorage; -1 is also what getDataStorage returns for null, but
	 * matches rejects null first.
	 */
	int dataStorage = -1;
	private final HspMemberMetaRetriever metadataRetriever;
	/**
	 * When true, every account checked needs a non-null retriever and a non-negative plan type, or
	 * getDataStorage throws.
	 */
	private final boolean specialHandlingOfAccounts;
	private final int planType;

	/**
	 * Constructor
	 * 
	 * @param aDataStorage
	 */
	public HspDataStorageFilter(int aDataStorage) {
		// Turns off account handling, so the -1 plan type and null retriever are never read.
		this(aDataStorage, false, -1, null);
	}
	
	/**
	 * Constructor
	 * 
	 * @param aDataStorage
	 */
	public HspDataStorageFilter(int aDataStorage, boolean specialHandlingOfAccounts, int planType, HspMemberMetaRetriever metadataRetriever) {
		dataStorage = aDataStorage;
		this.specialHandlingOfAccounts = specialHandlingOfAccounts;
		this.metadataRetriever = metadataRetriever;
		this.planType = planType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.Filter#matches(java.lang.Object)
	 */
	public boolean matches(Object object) {
		
		// Null or a non-member gives false instead of throwing.
		return object != null  && object instanceof HspMember  
            &&  (getDataStorage((HspMember)object, specialHandlingOfAccounts, planType, metadataRetriever) == dataStorage );
	}

	
	public static Filter createDataStorageFilter(int ... dataStorages) {
		return createDataStorageFilter(false, -1, null, dataStorages);

	}
	
	public static Filter createDataStorageFilter(boolean specialHandlingOfAccounts, int planType, HspMemberMetaRetriever metadataRetriever, int ... dataStorages) {
		Filter ret;
		// An empty varargs array takes the else branch and yields an OrFilter over zero filters.
		if (dataStorages.length == 1) {
			ret = new HspDataStorageFilter(dataStorages[0], specialHandlingOfAccounts, planType, metadataRetriever);
		}
		else {
			Filter[] filters = new Filter[dataStorages.length];
			
			for (int i=0; i<dataStorages.length; i++) {
				int dataStorage = dataStorages[i];
				filters[i] = new HspDataStorageFilter(dataStorage, specialHandlingOfAccounts, planType, metadataRetriever);
			}
			// For example, values 1 and 2 give an OrFilter of two filters, matching a member whose
			// data storage is either one.
			ret = new OrFilter(filters);
	 		
		}
		return ret;
	} 
	
	/**
	 * Accounts whose source plan type differs from the given plan type get data storage 5,
	 * unless they are bound to the UDA HSP_NOLINK
	 * @param member
	 * @return
	 */
	public static int getDataStorage(HspMember member, boolean specialHandlingOfAccounts, int planType, HspMemberMetaRetriever metadataRetriever) {
		
		if (member == null ) {
			return -1;
		}

		// Non-accounts, and accounts without special handling, fall through to their stored data
		// storage.
		if (member instanceof HspAccount && specialHandlingOfAccounts) {
			if (metadataRetriever == null || planType < 0)
				throw new IllegalArgumentException("Invalid Metadata Retriever or plan type provided");
			HspAccount account = (HspAccount) member;
			// An account whose source plan type is the filtered plan type keeps its own data
			// storage.
			if (account.getSrcPlanType() == planType) {
				return member.getDataStorage();
			}
			Vector mbrUDABindings = metadataRetriever.getUDAsBoundToMember(account.getId());
			if (mbrUDABindings != null && mbrUDABindings.size() != 0) {
				for (Object mbrUDABinding : mbrUDABindings) {
					HspUDA uda = (HspUDA) mbrUDABinding;
					// One binding with UDA value HSP_NOLINK keeps the account's own data storage;
					// otherwise the account reports 5, as it does when no UDAs are bound.
					if (uda.getUdaValue().equals("HSP_NOLINK")) {
						return member.getDataStorage();
					}
				}
				return 5;
			}
			else {
				return 5;
			}
		}
		return member.getDataStorage();
	}
}

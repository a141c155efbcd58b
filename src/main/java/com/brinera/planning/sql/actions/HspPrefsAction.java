/*
 * Stores user preferences as a preference row plus an out-of-office row, both keyed by user id,
 * and writes the user image column with a separate statement. Add inserts both rows; update and
 * custom each update the out-of-office row and insert it when no row matched. Custom writes a
 * shorter set of preference columns through a system-level statement and passes no user id for it.
 * Delete removes the out-of-office row before the preference row. Each parameter array must keep
 * the placeholder order of its named statement.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPrefs;

import java.sql.SQLException;

/**
 * This class wraps all sql operations related to the HspPrefs object.
 */
public class HspPrefsAction extends HspAction {

	public HspPrefsAction() {
		super();
	}

	public void add(Object in) throws Throwable {
		HspPrefs prefs = (HspPrefs) in;
		// User id comes first in the insert; boolean and flag values are converted to strings by
		// the inherited helpers.
		String[] params = new String[] { Integer.toString(prefs.getUserId()),
				prefs.getEmail(), toString(prefs.getEmailEnabledAsInt()),
				Integer.toString(prefs.getEmailOptions()), prefs.getLanguageCode(),
				prefs.getCountryCode(), Integer.toString(prefs.getThousandsSeparator()),
				Integer.toString(prefs.getDecimalSeparator()),
				Integer.toString(prefs.getNegativeStyle()),
				Integer.toString(prefs.getNegativeColor()),
				Integer.toString(prefs.getPmOptions()), 
				Integer.toString(prefs.getAliastblId()),
				toString(prefs.getEnableMRUAsInt()),
				toString(prefs.getFormWarning()), 
				Integer.toString(prefs.getPageSize()),
				toString(prefs.getPageSearch()),
				toString(prefs.getAliasInMbrSelAsInt()),
				toString(prefs.getDescInMbrSelAsInt()),
				prefs.getMRUScreenProps(),
				toString(prefs.getMRUUserMode()),
				prefs.getDateFormat(),
				toString(prefs.getPageDisplay()),
				Integer.toString(prefs.getEnableMruScreen()),
				Integer.toString(prefs.getAccessControlPageSize()),
				Integer.toString(prefs.getUseAjaxMode()),
				Integer.toString(prefs.getShowConsolOp()),
				Integer.toString(prefs.getPmNotification()),
				Integer.toString(prefs.getShowAlias()),
				prefs.getPartialGridFetchSize(),
				prefs.getUserImageFileName(),
				idToString(prefs.getReportingCurrency())				
		};
		executeUpdate("SQL_ADD_USER_PREF", params);
		// The params variable is reused for the out-of-office insert, keyed by the same user id.
		params = new String[] { 
				idToString(prefs.getUserId()),
				idToString(prefs.getActionId()),
				idToString(prefs.getOwnerId()),
				toString(prefs.isOutOfOffice()),
				prefs.getAnnotation()
		};
		executeUpdate("SQL_ADD_PM_OUT_OF_OFFICE", params);
		// The image is written last because its statement updates the preference row inserted
		// above.
		updateUserImage(prefs);
		addChangeEvent(new HspChangeEvent(HspPrefs.class, prefs, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object in) throws Throwable {
		HspPrefs prefs = (HspPrefs) in;
		// Same values as the insert minus the leading user id, which moves to the end as the key.
		String[] params = new String[] { prefs.getEmail(),
				toString(prefs.getEmailEnabledAsInt()),
				Integer.toString(prefs.getEmailOptions()),
				prefs.getLanguageCode(),
				prefs.getCountryCode(),
				Integer.toString(prefs.getThousandsSeparator()),
				Integer.toString(prefs.getDecimalSeparator()),
				Integer.toString(prefs.getNegativeStyle()),
				Integer.toString(prefs.getNegativeColor()),
				Integer.toString(prefs.getPmOptions()), 
				Integer.toString(prefs.getAliastblId()),
				toString(prefs.getEnableMRUAsInt()),
				toString(prefs.getFormWarning()),
				Integer.toString(prefs.getPageSize()),
				toString(prefs.getPageSearch()),
				toString(prefs.getAliasInMbrSelAsInt()),
				toString(prefs.getDescInMbrSelAsInt()),
				prefs.getMRUScreenProps(),
				toString(prefs.getMRUUserMode()),
				prefs.getDateFormat(),
				toString(prefs.getPageDisplay()),
				Integer.toString(prefs.getEnableMruScreen()),
				Integer.toString(prefs.getAccessControlPageSize()),
				Integer.toString(prefs.getUseAjaxMode()),
				Integer.toString(prefs.getShowConsolOp()),
				Integer.toString(prefs.getPmNotification()),
				Integer.toString(prefs.getShowAlias()),
				prefs.getPartialGridFetchSize(),
				prefs.getUserImageFileName(),
				idToString(prefs.getReportingCurrency()),
				toString(prefs.getUserId()) };
		executeUpdate("SQL_UPDATE_USER_PREF", params);
		params = new String[]{
				idToString(prefs.getActionId()),
				idToString(prefs.getOwnerId()), 
				toString(prefs.isOutOfOffice()),
				prefs.getAnnotation(), 
				idToString(prefs.getUserId()) };
		// Zero rows affected means this user has no out-of-office row yet, so one is inserted with
		// the same values; the user id moves from last to first to fit the insert order.
		int rowsAffected = executeUpdate("SQL_UPDATE_PM_OUT_OF_OFFICE", params);
		if (rowsAffected <= 0) {
			//add
			params = new String[] { idToString(prefs.getUserId()),
					idToString(prefs.getActionId()),
					idToString(prefs.getOwnerId()), toString(prefs.isOutOfOffice()),
					prefs.getAnnotation() };
			executeUpdate("SQL_ADD_PM_OUT_OF_OFFICE", params);
		}
		updateUserImage(prefs);
		addChangeEvent(new HspChangeEvent(HspPrefs.class, prefs, HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object in) throws Throwable {
		HspPrefs prefs = (HspPrefs) in;
		// The out-of-office row is deleted before the preference row, using the same user id
		// parameter.
		String[] params = new String[] { Integer.toString(prefs.getUserId()) };
		executeUpdate("SQL_DELETE_PM_OUT_OF_OFFICE", params);
		executeUpdate("SQL_DELETE_USER_PREF", params);
		addChangeEvent(new HspChangeEvent(HspPrefs.class, prefs, HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}

	public void custom(Object in) throws Throwable {
		HspPrefs prefs = (HspPrefs) in;
		// Uses isEmailEnabled and getEnableMRU instead of the int forms and leaves out MRU screen
		// props, MRU user mode, image file name, reporting currency and any user id.
		String[] params = new String[] { 
				prefs.getEmail(), 
				toString(prefs.isEmailEnabled()),
				Integer.toString(prefs.getEmailOptions()),
				prefs.getLanguageCode(),
				prefs.getCountryCode(),
				Integer.toString(prefs.getThousandsSeparator()),
				Integer.toString(prefs.getDecimalSeparator()),
				Integer.toString(prefs.getNegativeStyle()),
				Integer.toString(prefs.getNegativeColor()),
				Integer.toString(prefs.getPmOptions()), 
				Integer.toString(prefs.getAliastblId()),
				toString(prefs.getEnableMRU()), 
				toString(prefs.getFormWarning()),
				Integer.toString(prefs.getPageSize()), 
				toString(prefs.getPageSearch()),
				toString(prefs.getAliasInMbrSelAsInt()),
				toString(prefs.getDescInMbrSelAsInt()),				
				prefs.getDateFormat(), 
				toString(prefs.getPageDisplay()),
				Integer.toString(prefs.getEnableMruScreen()),
				Integer.toString(prefs.getAccessControlPageSize()),
				Integer.toString(prefs.getUseAjaxMode()),
				Integer.toString(prefs.getShowConsolOp()),
				Integer.toString(prefs.getPmNotification()),
				Integer.toString(prefs.getShowAlias()),
				prefs.getPartialGridFetchSize()
		};
		executeUpdate("SQL_UPDATE_SYSTEM_USER_PREF", params);
		
		// update the out of office settings
		params = new String[]{
				idToString(prefs.getActionId()),
				idToString(prefs.getOwnerId()), 
				toString(prefs.isOutOfOffice()),
				prefs.getAnnotation(), 
				idToString(prefs.getUserId()) };
		int rowsAffected = executeUpdate("SQL_UPDATE_PM_OUT_OF_OFFICE", params);
		// insert when no row was updated
		if (rowsAffected <= 0) {
			//add
			params = new String[] { idToString(prefs.getUserId()),
					idToString(prefs.getActionId()),
					idToString(prefs.getOwnerId()), toString(prefs.isOutOfOffice()),
					prefs.getAnnotation() };
			executeUpdate("SQL_ADD_PM_OUT_OF_OFFICE", params);
		}
		// The event carries no preference object, unlike add and update.
		addChangeEvent(new HspChangeEvent(HspPrefs.class, null, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Update the blob data for the user image.
	 * @param prefs The user preferences
	 * @throws SQLException
	 */
	private void updateUserImage(HspPrefs prefs) throws SQLException {
		// The clear flag wins over any image: it writes an empty array, e.g. a 40-byte image with
		// the flag set is stored as zero bytes; a null image without the flag leaves the column
		// untouched.
		byte[] imageByteArray = prefs.getUserImage();
		boolean clearBlobData = prefs.isClearBlobFromSchema();
		// Update blob column only if clearBlobData is true or imageByteArray is not null
		if (clearBlobData) {
			imageByteArray = new byte[] {};
		}
		if ( imageByteArray != null ) {
			Object[] params = new Object[] { imageByteArray, idToString(prefs.getUserId())};
			executeUpdate("SQL_UPDATE_USER_IMAGE_IN_PREFS", params);			
		}		
	}
}

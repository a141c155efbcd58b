/*
 * Holds the settings of one set screen (enabled flag, default-rule flag, custom rule type and
 * text), keyed by a screen id that also serves as its cache id. A static mapper, filled once in
 * the static initializer, binds the ten ids 0 to 9 to fixed screen names and backs the lookups in
 * both directions. The same initializer builds a sorted array of the defined ids. Instance setters
 * other than setIdForCache call verifyNotReadOnly before writing.
 */
package com.brinera.planning.sql;

import com.brinera.planning.utils.HspIntToStringMapper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HspSetScreen extends ReadOnlyCachedObject {

    public void setScreenId(int screenId) {
        verifyNotReadOnly();
        this.screenId = screenId;
    }

    public void setEnabled(boolean b) {
        verifyNotReadOnly();
        enabled = b;
    }

    public void setDefaultRuleEnabled(boolean b) {
        verifyNotReadOnly();
        defaultRuleEnabled = b;
    }

    public void setCustomRuleType(int i) {
        verifyNotReadOnly();
        customRuleType = i;
    }

    public void setCustomRule(String s) {
        verifyNotReadOnly();
        customRule = s;
    }

    public int getScreenId() {
        return screenId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefaultRuleEnabled() {
        return defaultRuleEnabled;
    }

    public int getCustomRuleType() {
        return customRuleType;
    }

    public String getCustomRule() {
        return customRule;
    }

    /**
     * Writes the same field as setScreenId, so cache id and screen id are always one value; unlike
     * the setters it does not call verifyNotReadOnly.
     */
    public void setIdForCache(int id) {
        screenId = id;
    }

    public int getIdForCache() {
        return screenId;
    }

    /**
     * Set screens form a flat list: the parent id is fixed at 0, and getName gives null, leaving
     * getScreenName to supply the name.
     */
    public int getParentId() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public String getScreenName() {
        return idToNameMapper.getStringVal(getScreenId());
    }

	/**
	 * -1 is the mapper's default for an unknown name and is turned into an exception; for example
	 * "setBonus" yields 1.
	 */
	public static int getSetScreenId(String screenName) {
		int id = idToNameMapper.getIntVal(screenName, -1);

		if (id == -1) {
			throw new IllegalArgumentException("Invalid set screen name: " + screenName);
		}

		return id;
	}

	/**
	 * Null is the default for an unknown id and is turned into an exception; for example 9 yields
	 * "setTerminateEmployee", while 10 throws.
	 */
	public static String getSetScreenName(int screenId) {
		String screenName = idToNameMapper.getStringVal(screenId, null);

		if (screenName == null) {
			throw new IllegalArgumentException("Invalid set screen id: " + screenId);
		}

		return screenName;
	}

	/**
	 * Returns the same array on each call, so any change a caller makes is seen by all later
	 * callers.
	 */
	public static int[] getDefinedSetScreenIds() {
		return setScreenIds;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("HspSetScreen(");
		sb.append("id: ");
		sb.append(getScreenId());
		sb.append(", enabled: ");
		sb.append(isEnabled());
		sb.append(", defaultRuleEnabled: ");
		sb.append(isDefaultRuleEnabled());
		sb.append(", customRuleType: ");
		sb.append(getCustomRuleType());
		sb.append(", customRule: ");
		sb.append(getCustomRule());
		sb.append(")");
		return sb.toString();
	}

	public int screenId;
    /**
     * New instances start enabled, with the default rule on and no custom rule text.
     */
    public boolean enabled = true;
    public boolean defaultRuleEnabled = true;
    public int customRuleType = 3;
    public String customRule = null;
    private static final HspIntToStringMapper idToNameMapper = new HspIntToStringMapper();
    private static final int[] setScreenIds;

    static {
        idToNameMapper.addBinding(0, "setSal");
        idToNameMapper.addBinding(1, "setBonus");
        idToNameMapper.addBinding(2, "setOvertime");
        idToNameMapper.addBinding(3, "setTurnover");
        idToNameMapper.addBinding(4, "setTaxes");
        idToNameMapper.addBinding(5, "setNewhireExp");
        idToNameMapper.addBinding(6, "setOtherExp");
        idToNameMapper.addBinding(7, "setAddTBH");
        idToNameMapper.addBinding(8, "setEditEmployee");
        idToNameMapper.addBinding(9, "setTerminateEmployee");
        // Sorting puts the ids in ascending order, so the array reads 0 through 9.
        List intValues = idToNameMapper.getIntVals();
        Collections.sort(intValues);
        setScreenIds = new int[intValues.size()];
        int i = 0;
        Iterator it = intValues.iterator();
        while(it.hasNext()) {
            Integer intVal = (Integer)it.next();
            // A null entry leaves its slot at 0, but the index still advances, keeping the
            // positions aligned with the sorted list.
            if(intVal != null)
                setScreenIds[i] = intVal.intValue();
            i++;
        }
    }
}

package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspSetScreen;

/**
 * Stores HspSetScreen rows keyed by the screen id the caller supplies. No id is generated here.
 */
public class HspSetScreenAction extends HspAction
{
    /**
     * Add an HspSetScreen to the database.
     *
     * @param in The HspSetScreen to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspSetScreen setScreen = (HspSetScreen) in;
        // Flags and the rule type go through the toString helper, while the custom rule text is
        // passed as given. Order must match SQL_ADD_SET_SCREEN.
        String[] params =
            {
                toString(setScreen.getScreenId()), toString(setScreen.isEnabled()),
                toString(setScreen.isDefaultRuleEnabled()),
                toString(setScreen.getCustomRuleType()), setScreen.getCustomRule()
            };

        executeUpdate("SQL_ADD_SET_SCREEN",
                      params);
        addChangeEvent(new HspChangeEvent(HspSetScreen.class, setScreen, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Update an HspSetScreen in the database.
     *
     * @param in The HspSetScreen to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspSetScreen setScreen = (HspSetScreen) in;
        // The screen id moves to the end because it binds the row key of SQL_UPDATE_SET_SCREEN.
        String[] params =
            {
                toString(setScreen.isEnabled()), toString(setScreen.isDefaultRuleEnabled()),
                toString(setScreen.getCustomRuleType()), setScreen.getCustomRule(),
                toString(setScreen.getScreenId())
            };

        executeUpdate("SQL_UPDATE_SET_SCREEN",
                      params);
        addChangeEvent(new HspChangeEvent(HspSetScreen.class, setScreen, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Delete an HspSetScreen from the database.
     *
     * @param in The HspSetScreen to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspSetScreen setScreen = (HspSetScreen) in;
        String[] params =
            {
                toString(setScreen.getScreenId())
            };

        // Deletes by screen id alone.
        executeUpdate("SQL_DELETE_SET_SCREEN",
                      params);
        addChangeEvent(new HspChangeEvent(HspSetScreen.class, setScreen, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @param newParent
     * @throws Throwable
     */
    public void move(Object in, Object newParent) throws Throwable
    {
        throw new RuntimeException(
            "Not Implemented");
    }
}

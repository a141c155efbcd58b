/*
 * Saves effect records through named SQL statements run by the HspAction base class. After each
 * add, update or delete it queues a change event of the matching kind carrying the effect. add
 * takes its new id from createEffectId, which reads the current highest effect id and adds one,
 * and puts that id on the effect before the insert runs. update sends the editable fields followed
 * by the id, and delete sends only the id.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMEffect;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Action handler for Effect Schemas
 * 
 */
public class HspPMEffectAction extends HspAction {

    /**
     * Inserts a new effect with an id one above the current maximum. The generated id is stored
     * on the effect and goes into the insert parameters.
     */
    public void add(Object in) throws Throwable {
        HspPMEffect effect = (HspPMEffect) in;

        // The id is computed once, so the same value goes onto the effect and into the insert
        // parameters.
        int effectId = createEffectId(this);
        // The id is set before the insert and before the event is built, so the effect in the
        // CREATED event already carries it. If the insert throws, the effect keeps this id anyway.
        effect.setIdForCache(effectId);

        // Values are handed to SQL_ADD_PM_EFFECT in this order: id, name, effect actions,
        // email-from code and text, email-to code and text, message type and text.
        String[] params = new String[] { idToString(effectId),
                effect.getName(), Integer.toString(effect.getEffectActions()),
                Integer.toString(effect.getEmailFrom()),
                effect.getEmailFromOther(),
                Integer.toString(effect.getEmailTo()),
                effect.getEmailToOther(),
                Integer.toString(effect.getMessageType()),
                effect.getMessageOther() };
        executeUpdate("SQL_ADD_PM_EFFECT", params);
        addChangeEvent(new HspChangeEvent(HspPMEffect.class, effect,
                HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspPMEffect effect = (HspPMEffect) in;
        // These are the same fields as in add, but the effect id comes last here instead of first.
        String[] params = new String[] { effect.getName(),
                Integer.toString(effect.getEffectActions()),
                Integer.toString(effect.getEmailFrom()),
                effect.getEmailFromOther(),
                Integer.toString(effect.getEmailTo()),
                effect.getEmailToOther(),
                Integer.toString(effect.getMessageType()),
                effect.getMessageOther(), idToString(effect.getEffectId()) };
        executeUpdate("SQL_UPDATE_PM_EFFECT", params);
        addChangeEvent(new HspChangeEvent(HspPMEffect.class, effect,
                HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMEffect effect = (HspPMEffect) in;

        String[] params = new String[] { idToString(effect.getEffectId()) };
        executeUpdate("SQL_DELETE_PM_EFFECT", params);

        addChangeEvent(new HspChangeEvent(HspPMEffect.class, effect,
                HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

    /**
     * The method is static synchronized, so calls from any instance in this JVM run one at a time
     * on the class lock. It reads column ID from the first row as a Number and adds one, so a
     * maximum of 7 yields 8. If there are no rows, elementAt(0) throws, and a null ID throws when
     * it is unboxed.
     */
    protected static synchronized int createEffectId(HspAction action)
            throws SQLException {
        Vector v = action.executeQuery("SQL_GET_MAX_PM_EFFECT_ID", null,
                Properties.class);
        Properties p = (Properties) v.elementAt(0);
        int nextOpenId = ((Number) p.get("ID")).intValue() + 1;
        return nextOpenId;
    }
}

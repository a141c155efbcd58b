package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspUserAdHocOptions;

/**
 * <p>Title: HspUserAdHocOptionsAction</p>
 *
 * <p>Description: This class defines the Action class for HspUserAdHocOptions
 * objects</p>
 *
 *
 */
public class HspUserAdHocOptionsAction extends HspAdHocOptionsAction {

    /**
     * Add method for HspUserAdHocOptions objects
     *
     * @param in (HspUserAdHocOptions)
     * @throws Throwable
     */
    @Override
    public void add(Object in) throws Throwable {
        HspUserAdHocOptions userAdHocOptions = (HspUserAdHocOptions)in;
        // Persistence is left to the superclass; this event is added only after it returns, so a
        // failure adds no event.
        super.add(in);
        addChangeEvent(new HspChangeEvent(HspUserAdHocOptions.class, userAdHocOptions, HspChangeEvent.ACTION_CREATED));
    }


    /**
     * Update method for HspUserAdHocOptions objects
     *
     * @param in (HspUserAdHocOptions)
     * @throws Throwable
     */
    @Override
    public void update(Object in) throws Throwable {
        HspUserAdHocOptions userAdHocOptions = (HspUserAdHocOptions)in;
        // As in add, the event follows a successful superclass update.
        super.update(in);
        addChangeEvent(new HspChangeEvent(HspUserAdHocOptions.class, userAdHocOptions, HspChangeEvent.ACTION_MODIFIED));
    }


    /**
     * Delete method for HspUserAdHocOptions objects
     *
     * @param in (HspUserAdHocOptions)
     * @throws Throwable
     */
    @Override
    public void delete(Object in) throws Throwable {
        HspUserAdHocOptions userAdHocOptions = (HspUserAdHocOptions)in;
        // As in add, the event follows a successful superclass delete.
        super.delete(in);
        addChangeEvent(new HspChangeEvent(HspUserAdHocOptions.class, userAdHocOptions, HspChangeEvent.ACTION_DELETED));
    }


    /**
     * Move method for HspUserAdHocOptions objects
     *
     * @param in (HspUserAdHocOptions)
     * @param newParent (Object) - new parent
     * @throws Throwable
     */
    @Override
    public void move(Object in, Object newParent) throws Throwable {
        // Move only delegates and adds no event of its own, unlike add, update and delete.
        super.move(in, newParent);
    }


} // End of HspUserAdHocOptionsAction class

/*
 * Records change events for calc manager folders and leaves all persistence to the superclass.
 * Add, update and delete each call the superclass method first and then add a created, modified or
 * deleted event for the folder. Moving is rejected with UnsupportedOperationException, whose
 * message points callers to update.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalcMgrFolder;

public class HspCalcMgrFolderAction extends HspObjectAction {
    public HspCalcMgrFolderAction() {
    }

    public void add(Object in)
        throws Throwable {
        // The cast runs before super.add, so an argument that is not a folder fails with
        // ClassCastException before anything is handed on.
        HspCalcMgrFolder hspCalcMgrFolder = (HspCalcMgrFolder) in;
        // call super.add() to do more processing
        super.add(in);
        // The event is added only after super.add returns, so an exception there leaves no created
        // event. Update and delete follow the same order.
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrFolder.class,
                                               hspCalcMgrFolder,
                                               HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in)
        throws Throwable {
        HspCalcMgrFolder hspCalcMgrFolder = (HspCalcMgrFolder) in;
        // call super.update() to do more processing
        super.update(in);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrFolder.class,
                                               hspCalcMgrFolder,
                                               HspChangeEvent.ACTION_MODIFIED));

    }

    public void delete(Object in)
        throws Throwable {
        HspCalcMgrFolder hspCalcMgrFolder = (HspCalcMgrFolder) in;
        // call super.delete() to do more processing
        super.delete(in);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrFolder.class,
                                               hspCalcMgrFolder,
                                               HspChangeEvent.ACTION_DELETED));

    }

    public void move(Object in, Object newParent)
        throws Throwable {
        throw new UnsupportedOperationException("Please use update instead.");
    }
}

package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspUDABinding;

/**
 * <p>Title: HspUDABindingAction</p>
 *
 * <p>Description:This class defines the Action class for Hsp UDA
 * Bindings</p>
 *
 *
 */
public class HspUDABindingAction extends HspAction {

    /**
     * Add method for UDA Bindings
     *
     * @param in (Object) - UDA Binding (HspUDABinding)
     * @throws Throwable
     */
    @Override
    public void add(final Object in) throws Throwable {
        final HspUDABinding binding = (HspUDABinding)in;
        // A binding has no ID of its own: member ID and UDA ID together identify it, in this order
        // for both add and delete.
        final Object[] params = new Object[] {
            idToInteger(binding.getMemberId()),
            idToInteger(binding.getUDAId()),
        };
        executeUpdate("SQL_ADD_UDA_BINDING", params);
        addChangeEvent(new HspChangeEvent(HspUDABinding.class, binding, HspChangeEvent.ACTION_CREATED));

    }


    /**
     * Update method for UDA Bindings (not implemented)
     *
     * @param in (Object) - UDA Binding (HspUDABinding)
     * @throws Throwable
     */
    @Override
    public void update(final Object in) throws Throwable {
        // Bindings cannot be updated; callers get UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    /**
     * Delete method for UDA Bindings
     *
     * @param in (Object) - UDA Binding (HspUDABinding)
     * @throws Throwable
     */
    @Override
    public void delete(final Object in) throws Throwable {
        final HspUDABinding binding = (HspUDABinding)in;
        final Object[] params = new Object[] {
            idToInteger(binding.getMemberId()),
            idToInteger(binding.getUDAId())
        };
        executeUpdate("SQL_DELETE_UDA_BINDING", params);
        addChangeEvent(new HspChangeEvent(HspUDABinding.class, binding, HspChangeEvent.ACTION_DELETED));

    }


    /**
     * Move method for UDA Bindings (not implemented)
     *
     * @param object (Object) - UDA Binding (HspUDABinding)
     * @param newParent (Object) - new parent
     * @throws Throwable
     */
    @Override
    public void move(final Object object, final Object newParent) throws Throwable {
        // Unlike update, this throws a plain RuntimeException, so callers catching
        // UnsupportedOperationException will not catch it here.
        throw new RuntimeException("Not Implemented");
    }


} // End of HspUDABindingAction Class

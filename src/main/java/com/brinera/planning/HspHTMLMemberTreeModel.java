/*
 * Wraps another member tree model for HTML output and forwards every call to it unchanged, except
 * getValue. If the object or the key is null, getValue returns null. Otherwise it asks the wrapped
 * model, and for the key MT_NB_SPACE it replaces that answer with the HTML entity &nbsp;. The
 * wrapper holds no state beyond the wrapped model, so tree structure, listeners and member flags
 * all live in the delegate.
 */
package com.brinera.planning;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class HspHTMLMemberTreeModel implements HspMemberTreeModel {

    /**
     * The delegate that every call goes to. It is final and checked for null in the constructor,
     * so no method needs a null check on it.
     */
    private final HspMemberTreeModel model; 

 

    /**
     * Rejects a null model at once, so a missing delegate fails here rather than as a
     * NullPointerException in some later call.
     */
    public HspHTMLMemberTreeModel(HspMemberTreeModel model) {

        if (model == null){ 
            throw new IllegalArgumentException("MemberTreeModel cannot be null.");

        }

        this.model = model;

    }

    @Override
	public HspBaseMsgs getHspMsgs() {

        return model.getHspMsgs();

    }

    @Override
	public HspImages getHspImgs() {

        return model.getHspImgs();

    }

    @Override
	public Object getParent(Object oMember) {

        return model.getParent(oMember);

    }

    @Override
	public Object getChild(Object oParent, int index) {

        return model.getChild (oParent, index);

    }

    @Override
	public int getChildCount(Object parent) {

        return model.getChildCount(parent);

    }

    @Override
	public int getIndexOfChild (Object oParent, Object child) {

        return model.getIndexOfChild (oParent, child);

    }

    @Override
	public Vector getChildren(Object parent) {

        return model.getChildren(parent);

    }

    @Override
	public String getMemberName (Object memberIn) {

        return model.getMemberName (memberIn);

    }

   

    @Override
	public Object getRoot() {

        return model.getRoot();

    }

    @Override
	public boolean isLeaf (Object node) {

        return model.isLeaf(node);

    }

    @Override
	public int getObjectId(Object obj) {

        return model.getObjectId(obj);

    }

    @Override
	public int getDimId() {

        return model.getDimId();

    }

    @Override
	public String getRootName() {

        return model.getRootName();

    }

    /**
     * Listeners are registered on the wrapped model itself; this wrapper keeps no listener list of
     * its own.
     */
    @Override
	public void addTreeModelListener(TreeModelListener l) {

        model.addTreeModelListener(l);

    }

    @Override
	public void removeTreeModelListener(TreeModelListener l) {

        model.removeTreeModelListener(l);

    }

    @Override
	public void valueForPathChanged(TreePath path, Object newValue) {

        model.valueForPathChanged(path, newValue);

    }

 

 

    /**
     * Example: getValue(member, "name") returns the delegate's answer as is. getValue(member,
     * "MT_NB_SPACE") discards the delegate's answer and returns "&nbsp;". getValue(null, "name")
     * returns null without touching the delegate.
     */
    @Override
	public String getValue(Object o, String key) throws Exception{

        // Stays null when either argument is null, and that null is what the caller receives.
        String value = null;

 

        if(o != null && key != null) {

            // The delegate is asked before the key is checked, so even for MT_NB_SPACE any
            // exception it throws reaches the caller.
            value = model.getValue(o, key);

 

            // The non-breaking space key is rendered as an HTML entity
            if ("MT_NB_SPACE".equals(key)) {

                value = "&nbsp;";

            }

        }

 

        return value;

    }

   

    @Override
	public boolean isEqual(Object member1In, Object member2In) {

        // Equality is decided entirely by the wrapped model.
        return model.isEqual (member1In, member2In );

    }

   

    @Override
	public String getCurrencyCode(int currencyId) {

        return model.getCurrencyCode (currencyId);

    }

   

    @Override
	public String getPrefAliasName (Object memberIn) {

        return model.getPrefAliasName (memberIn);

    }

 

    @Override
	public int getPrefPageSize () {

        return model.getPrefPageSize();

    }

 

    @Override
	public int getNumMembers() {

        return model.getNumMembers();

    }

 

    @Override
	public boolean isReadOnly(Object memberIn) {

        return model.isReadOnly(memberIn);

    }

 

    @Override
	public boolean isShared(Object memberIn) {

        return model.isShared(memberIn);

    }

 

    @Override
	public Object getBaseMember(Object oMember) {

        return model.getBaseMember(oMember);

    }

 

    @Override
	public boolean isMarkedForDelete(Object memberIn) {

        return model.isMarkedForDelete(memberIn);

    }

 

    @Override
	public boolean isRoot(Object memberIn) {

        return model.isRoot(memberIn);

    }

 

    @Override
	public String getPrefAliasTableName(){

        return model.getPrefAliasTableName();

    }

 

    @Override
	public boolean isAlternateSharedTimePeriod(Object memberIn){

        return model.isAlternateSharedTimePeriod(memberIn);

    }

}

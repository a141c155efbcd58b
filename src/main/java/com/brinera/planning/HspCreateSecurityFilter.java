/*
 * Builds a security filter for one user by sorting member names into three tables, write, read and
 * none, each mapping a name to a flag for how far that access reaches. assignAccess first records
 * each explicit control with addAccess. It then looks up the ancestors for a higher inherited
 * control, and rewrites the covering ranges as separate member entries so that each explicit
 * member keeps its own mode. generateWriteReadAccess then removes names that appear in more than
 * one table. generateMemberList turns one table into a comma-separated list of member-set
 * functions, capped in length. assignAccess stores planType and isShared in fields that the
 * private helpers read, so it must run before them.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspAdminDB;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * One instance holds DB handles for one session plus mutable fields (isShared, planType,
 * isLimExceeded) that each public call overwrites, so calls on one instance are meant to run one
 * after another.
 */
public class HspCreateSecurityFilter {
    /**
     * Reset to false at the start of every generateMemberList call on a non-null table, and set
     * when at least one entry did not fit under the length cap.
     */
    private boolean isLimExceeded = false;
    private HspJS hspJS;
    private int sessionId;
    /**
     * Used to find the shared copies of a base member and to list the base dimensions of a plan
     * type.
     */
    private HspDEDB hspDEDB;
    /**
     * Supplies each member's access control for a given user while the ancestors are walked.
     */
    private HspSecDB hspSecDB;
    /**
     * Resolves every object id, whether of a member, a parent or a controlling ancestor, into its
     * object.
     */
    private HspAuditDB hspAuditDB;
    private HspAdminDB hspAdminDB;


    /**
     * Overwritten by each assignAccess call; propagateParentAccess reads this field rather than a
     * parameter.
     */
    private boolean isShared = false;
    /**
     * Used as a bitmask against a member's getUsedIn() and passed to getChildren. At -1 every bit
     * is set, so any member with a positive usedIn passes, e.g. -1 & 4 = 4.
     */
    private int planType = -1;

    public HspCreateSecurityFilter(HspJS hspJS, int sessionId) {
        // A null hspJS is rejected before any session handle is requested from it.
        HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
        this.hspJS = hspJS;
        this.sessionId = sessionId;

        this.hspDEDB = hspJS.getDEDB(sessionId);
        this.hspSecDB = hspJS.getSecDB(sessionId);
        this.hspAuditDB = hspJS.getAuditDB(sessionId);
        this.hspAdminDB = hspJS.getAdminDB(sessionId);
    }

    /**
     * Fills the write, read and none access tables from the given access controls.
     * Access modes: 3 = read/write, 1 = read, anything else = none.
     * Flags: 0 = member only, 5 = children, 6 = ichildren, 8 = descendants, 9 = idescendants.
     */
    public void assignAccess(int userId, List access, Hashtable writeAccess, Hashtable readAccess, Hashtable noneAccess, boolean isMem, boolean isShared, int aPlanType) {

        // Saved so that the recursive helpers, which take no planType argument, filter children
        // for the same plan type.
        this.isShared = isShared;
        this.planType = aPlanType;

        // Controls are applied in list order; later ones can overwrite or remove entries left by
        // earlier ones.
        for (int ac = 0; ac < access.size(); ac++) {
            HspAccessControl memberAccess = (HspAccessControl) access.get(ac);
            // The object is later cast to HspMember, so every control in the list must point at a
            // member.
            HspObject hObject = hspAuditDB.getObject(memberAccess.getObjectId(), this.sessionId);
            // The explicit entry goes in first. The propagation helpers below only fill names that
            // are absent, so they do not overwrite this entry.
            addAccess(memberAccess, writeAccess, readAccess, noneAccess, isMem, isShared);
            Vector hObjs = new Vector();
            HspMember hM = (HspMember) hObject;

            // When the filter is built for shared members, no other copies are collected and only
            // the member itself is processed.
            if (isShared) {
                hObjs = new Vector();
            } else {

                try {
                    // Otherwise every shared copy of this base member gets the same treatment,
                    // because each copy sits under a different parent.
                    hObjs = hspDEDB.getSharedMembersOfBase(hM.getDimId(), hM.getId(), this.sessionId);
                    // Keep only the shared members used in the current plan type
                    for (Iterator itr = hObjs.iterator(); itr.hasNext();) {
                        HspMember member = (HspMember) itr.next();
                        // usedIn is tested as a bit set of plan types. For planType 2, usedIn 6
                        // gives 6 & 2 = 2 and is kept, while usedIn 1 gives 0 and is removed.
                        if ((member.getUsedIn() & planType) <= 0)
                            itr.remove();

                    }

                } catch (Exception e) {
                    // If the shared lookup fails, this control gets no inherited-access or range
                    // processing, but the entry from addAccess stays.
                    e.printStackTrace();
                    continue;
                }

            }
            // The base member is appended after its shared copies, so it is processed last.
            hObjs.addElement(hObject);
            for (int objIndex = 0; objIndex < hObjs.size(); objIndex++) {
                HspObject hObj = (HspObject) hObjs.elementAt(objIndex);
                // A new hash for each object keeps an ancestor found for one copy from being
                // applied to another.
                Hashtable accessHash = new Hashtable();
                HspAccessControl hControl = null;

                // The "accessControl" key is set only when some ancestor has a positive-flag
                // control whose mode is higher than the member's own.
                accessHash = getTopLevelParentAccess(userId, hObj, hObj, accessHash);
                if (accessHash.get("accessControl") != null) {
                    hControl = (HspAccessControl) accessHash.get("accessControl");
                    int flag = hControl.getFlags();
                    HspObject topLevelParentObj = hspAuditDB.getObject(hControl.getObjectId(), this.sessionId);
                    HspMember topLevelParent = (HspMember) topLevelParentObj;
                    // The ancestor's range also covers this member. With an inclusive flag the
                    // ancestor is narrowed to a member-only entry. With a non-inclusive flag its
                    // own entry is dropped, because the range never included the ancestor itself.
                    // Its children are then listed one by one below.
                    if (hControl.getAccessMode() == HspConstants.ACCESS_READ_WRITE) {
                        if (flag == HspConstants.ACCESS_OF_IDESCENDANTS || flag == HspConstants.ACCESS_OF_ICHILDREN) {
                            writeAccess.put(getMemberName(topLevelParent), new Integer(HspConstants.ACCESS_OF_MEMBER));
                        } else if (flag == HspConstants.ACCESS_OF_DESCENDANTS || flag == HspConstants.ACCESS_OF_CHILDREN) {
                            if (writeAccess.get(getMemberName(topLevelParent)) != null) {
                                writeAccess.remove(getMemberName(topLevelParent));
                            }
                        }
                        // A children or descendants control on the member does not cover the
                        // member itself, so the member takes the ancestor's mode as a member-only
                        // entry, and any entry in the other two tables is cleared.
                        if (memberAccess.getFlags() == HspConstants.ACCESS_OF_CHILDREN || memberAccess.getFlags() == HspConstants.ACCESS_OF_DESCENDANTS) {
                            writeAccess.put(getMemberName((HspMember) hObj), new Integer(HspConstants.ACCESS_OF_MEMBER));
                            readAccess.remove(getMemberName((HspMember) hObj));
                            noneAccess.remove(getMemberName((HspMember) hObj));
                        }
                    } else if (hControl.getAccessMode() == HspConstants.ACCESS_READ) {
                        if (flag == HspConstants.ACCESS_OF_IDESCENDANTS || flag == HspConstants.ACCESS_OF_ICHILDREN) {
                            readAccess.put(getMemberName(topLevelParent), new Integer(HspConstants.ACCESS_OF_MEMBER));
                        } else if (flag == HspConstants.ACCESS_OF_DESCENDANTS || flag == HspConstants.ACCESS_OF_CHILDREN) {
                            if (readAccess.get(getMemberName(topLevelParent)) != null) {
                                readAccess.remove(getMemberName(topLevelParent));
                            }
                        }
                        if (memberAccess.getFlags() == HspConstants.ACCESS_OF_CHILDREN || memberAccess.getFlags() == HspConstants.ACCESS_OF_DESCENDANTS) {
                            readAccess.put(getMemberName((HspMember) hObj), new Integer(HspConstants.ACCESS_OF_MEMBER));
                            writeAccess.remove(getMemberName((HspMember) hObj));
                            noneAccess.remove(getMemberName((HspMember) hObj));
                        }
                    } else {
                        if (flag == HspConstants.ACCESS_OF_IDESCENDANTS || flag == HspConstants.ACCESS_OF_ICHILDREN) {
                            noneAccess.put(getMemberName(topLevelParent), new Integer(HspConstants.ACCESS_OF_MEMBER));
                        } else if (flag == HspConstants.ACCESS_OF_DESCENDANTS || flag == HspConstants.ACCESS_OF_CHILDREN) {
                            if (noneAccess.get(getMemberName(topLevelParent)) != null) {
                                noneAccess.remove(getMemberName(topLevelParent));
                            }
                        }
                        if (memberAccess.getFlags() == HspConstants.ACCESS_OF_CHILDREN || memberAccess.getFlags() == HspConstants.ACCESS_OF_DESCENDANTS) {
                            noneAccess.put(getMemberName((HspMember) hObj), new Integer(HspConstants.ACCESS_OF_MEMBER));
                            writeAccess.remove(getMemberName((HspMember) hObj));
                            readAccess.remove(getMemberName((HspMember) hObj));
                        }
                    }
                    // assignChildrenAccess only fills names missing from all three tables, so
                    // explicit entries among the ancestor's children win over the inherited mode.
                    Vector childMembers = topLevelParent.getChildren(planType);
                    if (childMembers != null && childMembers.size() > 0) {
                        assignChildrenAccess(childMembers, hControl, writeAccess, readAccess, noneAccess, isShared);
                    }
                    // A member-only control leaves the member's children inside the ancestor's
                    // range, so they get the ancestor's control.
                    if (memberAccess.getFlags() == HspConstants.ACCESS_OF_MEMBER) {
                        Vector members = ((HspMember) hObj).getChildren(planType);
                        if (members != null && members.size() > 0) {
                            assignChildrenAccess(members, hControl, writeAccess, readAccess, noneAccess, isShared);
                        }
                    } else if (memberAccess.getFlags() != HspConstants.ACCESS_OF_ICHILDREN && memberAccess.getFlags() != HspConstants.ACCESS_OF_IDESCENDANTS) {
                        if (memberAccess.getFlags() == HspConstants.ACCESS_OF_DESCENDANTS || memberAccess.getFlags() == HspConstants.ACCESS_OF_CHILDREN) {
                            Vector members = ((HspMember) hObj).getChildren(planType);
                            if (members != null && members.size() > 0) {
                                assignChildrenAccess(members, memberAccess, writeAccess, readAccess, noneAccess, isShared);
                            }
                        }
                    }
                    // Walks from the member's parent up toward the controlling ancestor and splits
                    // the first intermediate entry whose range would also cover the member.
                    assignParentAccess(userId, hObj, topLevelParentObj, writeAccess, readAccess, noneAccess, hObj, isShared);
                } else {
                    // No higher inherited access: the member's own range is only expanded when it
                    // contains a shared member.
                    Vector descendants = null;
                    if (memberAccess.getFlags() == HspConstants.ACCESS_OF_DESCENDANTS || memberAccess.getFlags() == HspConstants.ACCESS_OF_IDESCENDANTS) {
                        // getDescendants does not take a plan type, so the list is filtered here
                        // the same way getChildren(planType) already is.
                        descendants = ((HspMember) hObj).getDescendants(false, false);
                        filterForPlanType(descendants, planType);
                    } else if (memberAccess.getFlags() == HspConstants.ACCESS_OF_CHILDREN || memberAccess.getFlags() == HspConstants.ACCESS_OF_ICHILDREN) {
                        descendants = ((HspMember) hObj).getChildren(planType);
                    }
                    // The range is rewritten as separate entries; assignChildrenAccess skips
                    // shared members when isShared is false, so they fall out of the expanded
                    // range.
                    if (descendants != null && descendants.size() > 0 && containsSharedMember(descendants) && !isShared) {
                        Vector children = ((HspMember) hObj).getChildren(planType);
                        propagateParentAccess((HspMember) hObj, children, memberAccess, writeAccess, readAccess, noneAccess);
                    }
                }
            }
        }
    }

    /**
     * Filters the given vector in place through its iterator, so the caller's vector loses the
     * members not used in planType.
     */
    private void filterForPlanType(Vector members, int planType) {
        for (Iterator itr = members.iterator(); itr.hasNext();) {
            if ((((HspMember) itr.next()).getUsedIn() & planType) <= 0)
                itr.remove();
        }
    }

    /**
     * Replaces a range entry on hspMember with entries for its children, and recurses only into
     * children whose own range holds a shared member.
     */
    private void propagateParentAccess(HspMember hspMember, Vector children, HspAccessControl memberAccess, Hashtable writeAccess, Hashtable readAccess,
            Hashtable noneAccess) {
        if (children != null && children.size() > 0) {
            int flag = memberAccess.getFlags();
            // A member-only control has no range, so nothing is expanded.
            if (flag != HspConstants.ACCESS_OF_MEMBER) {
                // An inclusive flag keeps the member under its mode as a member-only entry. A
                // non-inclusive flag removes the member from every table, since the control never
                // covered it.
                if (flag == HspConstants.ACCESS_OF_IDESCENDANTS || flag == HspConstants.ACCESS_OF_ICHILDREN) {
                    if (memberAccess.getAccessMode() == HspConstants.ACCESS_READ_WRITE) {
                        writeAccess.put(getMemberName(hspMember), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    } else if (memberAccess.getAccessMode() == HspConstants.ACCESS_READ) {
                        readAccess.put(getMemberName(hspMember), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    } else {
                        noneAccess.put(getMemberName(hspMember), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    }
                } else {
                    writeAccess.remove(getMemberName(hspMember));
                    readAccess.remove(getMemberName(hspMember));
                    noneAccess.remove(getMemberName(hspMember));
                }
                // Children inherit the control (a descendants flag gives each child an
                // IDESCENDANTS entry); this step reads the isShared field rather than a parameter.
                assignChildrenAccess(children, memberAccess, writeAccess, readAccess, noneAccess, isShared);
                for (int i = 0; children.size() > i; i++) {
                    Vector descendants = null;
                    HspMember aMember = (HspMember) children.get(i);
                    // Works out each child's range the same way assignAccess does. The result
                    // stays null for a member-only flag, and containsSharedMember treats null as
                    // false.
                    if (memberAccess.getFlags() == HspConstants.ACCESS_OF_DESCENDANTS || memberAccess.getFlags() == HspConstants.ACCESS_OF_IDESCENDANTS) {
                        descendants = aMember.getDescendants(false, false);
                        filterForPlanType(descendants, planType);

                    } else if (memberAccess.getFlags() == HspConstants.ACCESS_OF_CHILDREN || memberAccess.getFlags() == HspConstants.ACCESS_OF_ICHILDREN) {
                        descendants = aMember.getChildren(planType);
                    }
                    Vector newChildren = aMember.getChildren(planType);
                    // Children with no shared member in range keep the function entry they just
                    // got; the others are expanded again one level down.
                    if (containsSharedMember(descendants)) {
                        propagateParentAccess(aMember, newChildren, memberAccess, writeAccess, readAccess, noneAccess);
                    }
                }
            }

        }
    }

    /**
     * Returns true at the first shared member found; null or empty input gives false.
     */
    private boolean containsSharedMember(Vector members) {
        for (int i = 0; members != null && i < members.size(); i++) {
            HspMember hMem = (HspMember) members.elementAt(i);
            if (hMem.isSharedMember()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives each child the control's mode without replacing a name already present in any table,
     * so the first entry for a name wins.
     */
    private void assignChildrenAccess(Vector childMembers, HspAccessControl hControl, Hashtable writeAccess, Hashtable readAccess, Hashtable noneAccess,
            boolean isShared) {
        for (int i = 0; i < childMembers.size(); i++) {
            HspMember hMem = (HspMember) childMembers.elementAt(i);
            // Shared members are skipped unless the filter is built for shared members.
            if (!isShared && hMem.isSharedMember()) {
                continue;
            }
            int flags = hControl.getFlags();
            if (hControl.getAccessMode() == HspConstants.ACCESS_READ_WRITE) {
                // A children-type control gives each child a member-only entry. A descendants-type
                // control gives each child IDESCENDANTS so that its subtree is covered, e.g. Q
                // with DESCENDANTS and children Q1 and Q2 yields @IDESCENDANTS("Q1") and
                // @IDESCENDANTS("Q2").
                if (flags == HspConstants.ACCESS_OF_ICHILDREN || flags == HspConstants.ACCESS_OF_CHILDREN) {
                    if (writeAccess.get(getMemberName(hMem)) == null && readAccess.get(getMemberName(hMem)) == null && noneAccess.get(getMemberName(hMem)) == null) {
                        writeAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    }
                } else if (flags == HspConstants.ACCESS_OF_IDESCENDANTS || flags == HspConstants.ACCESS_OF_DESCENDANTS) {
                    if (writeAccess.get(getMemberName(hMem)) == null && readAccess.get(getMemberName(hMem)) == null && noneAccess.get(getMemberName(hMem)) == null) {
                        writeAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_IDESCENDANTS));
                    }
                }

                // A child that already had an explicit CHILDREN or DESCENDANTS write entry sits
                // inside this range, so it is narrowed to member-only. Its children are then
                // filled in, as member-only for CHILDREN or with the DESCENDANTS flag for
                // DESCENDANTS.
                Object storedFlag = writeAccess.get(getMemberName(hMem));
                if (storedFlag != null && (((Integer)storedFlag).intValue() == HspConstants.ACCESS_OF_CHILDREN || ((Integer)storedFlag).intValue() == HspConstants.ACCESS_OF_DESCENDANTS)) {
                    writeAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    Vector children = hMem.getChildren(planType);
                    int writeFlag = -1;
                    if (((Integer)storedFlag).intValue() == HspConstants.ACCESS_OF_CHILDREN) {
                        writeFlag = HspConstants.ACCESS_OF_MEMBER;
                    } else {
                        writeFlag = HspConstants.ACCESS_OF_DESCENDANTS;
                    }
                    for (int j = 0; children != null && j < children.size(); j++) {
                        // Passing -1 for read and none limits assignMemberAccess to the write
                        // table. Passing hMem as the trigger skips any grandchild that has hMem's
                        // member name.
                        assignMemberAccess((HspMember) children.get(j), writeAccess, readAccess, noneAccess, writeFlag, -1, -1, hMem);
                    }
                }
            } else if (hControl.getAccessMode() == HspConstants.ACCESS_READ) {
                if (flags == HspConstants.ACCESS_OF_ICHILDREN || flags == HspConstants.ACCESS_OF_CHILDREN) {
                    if (readAccess.get(getMemberName(hMem)) == null && writeAccess.get(getMemberName(hMem)) == null && noneAccess.get(getMemberName(hMem)) == null) {
                        readAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    }
                } else if (flags == HspConstants.ACCESS_OF_IDESCENDANTS || flags == HspConstants.ACCESS_OF_DESCENDANTS) {
                    if (readAccess.get(getMemberName(hMem)) == null && writeAccess.get(getMemberName(hMem)) == null && noneAccess.get(getMemberName(hMem)) == null) {
                        readAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_IDESCENDANTS));
                    }
                }

                Object storedFlag = readAccess.get(getMemberName(hMem));
                if (storedFlag != null && (((Integer)storedFlag).intValue() == HspConstants.ACCESS_OF_CHILDREN || ((Integer)storedFlag).intValue() == HspConstants.ACCESS_OF_DESCENDANTS)) {
                    readAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    Vector children = hMem.getChildren(planType);
                    int readFlag = -1;
                    if (((Integer)storedFlag).intValue() == HspConstants.ACCESS_OF_CHILDREN) {
                        readFlag = HspConstants.ACCESS_OF_MEMBER;
                    } else {
                        readFlag = HspConstants.ACCESS_OF_DESCENDANTS;
                    }
                    for (int j = 0; children != null && j < children.size(); j++) {
                        // Mirrors the write branch, filling only the read table.
                        assignMemberAccess((HspMember) children.get(j), writeAccess, readAccess, noneAccess, -1, readFlag, -1, hMem);
                    }
                }
            } else {
                // The deny branch checks only the none table, so a name can sit in none and in
                // write or read at once. generateWriteReadAccess with isMem set later removes it
                // from the others. This branch has no narrowing step.
                if (flags == HspConstants.ACCESS_OF_ICHILDREN || flags == HspConstants.ACCESS_OF_CHILDREN) {
                    if (noneAccess.get(getMemberName(hMem)) == null) {
                        noneAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_MEMBER));
                    }
                } else if (flags == HspConstants.ACCESS_OF_IDESCENDANTS || flags == HspConstants.ACCESS_OF_DESCENDANTS) {
                    if (noneAccess.get(getMemberName(hMem)) == null) {
                        noneAccess.put(getMemberName(hMem), new Integer(HspConstants.ACCESS_OF_IDESCENDANTS));
                    }
                }
            }
        }
    }

    /**
     * Walks up the ancestors of the member and records in accessHash the
     * inherited ancestor access that is higher than the member's own access.
     */
    private Hashtable getTopLevelParentAccess(int userId, HspObject hObj, HspObject hMember, Hashtable accessHash) {
        HspAccessControl hControl = null;
        // The recursion stops once the parent id equals the dimension id, that is, at the top of
        // the dimension.
        HspObject parentObj = hspAuditDB.getObject(hObj.getParentId(), this.sessionId);
        HspMember parentMem = (HspMember) parentObj;
        HspMember hMem = (HspMember) hMember;
        int memId = hMem.getId();
        // A shared member's own control is read from its base member's id.
        if (hMem.isSharedMember())
            memId = hMem.getBaseMemberId();
        // objectControl is dereferenced below with no null check, so the member or its base must
        // have a control for this user, as every member reached through assignAccess's access list
        // does.
        HspAccessControl objectControl = hspSecDB.getAccessControl(memId, userId);
        int dimId = parentMem.getDimId();
        if (parentObj.getId() != dimId) {
            hControl = hspSecDB.getAccessControl(parentObj.getId(), userId);
            // Ancestor controls with a flag of zero or less, or with no control at all, are
            // ignored.
            if (hControl != null && hControl.getFlags() > 0) {
                if (objectControl.getAccessMode() < hControl.getAccessMode()) {
                    accessHash.put("accessControl", hControl);
                }
            }
            // The walk always reaches the top and compares with the original member each time. A
            // higher qualifying ancestor overwrites a lower one, e.g. with both B and A above M
            // qualifying, B is stored first and then A replaces it.
            getTopLevelParentAccess(userId, parentObj, hMem, accessHash);
        }

        return accessHash;
    }

    /**
     * Climbs from hObj toward topLevelParent, which must be one of its ancestors. The climb stops
     * at the first parent whose entry has a descendants range, or when the parent is
     * topLevelParent.
     */
    private void assignParentAccess(int userId, HspObject hObj, HspObject topLevelParent, Hashtable writeAccess, Hashtable readAccess, Hashtable noneAccess,
            HspObject htrigger, boolean isShared) {
        int parentId = hObj.getParentId();
        // The top ancestor's entries were already set in assignAccess.
        if (parentId == topLevelParent.getId()) {
            return;
        }
        HspObject hParentObj = hspAuditDB.getObject(parentId, this.sessionId);
        HspMember hParent = (HspMember) hParentObj;
        int writeFlags = -1;
        int readFlags = -1;
        int noneFlags = -1;
        // Looks in write, then read, then none, so at most one of the three flags becomes
        // non-negative and the rest stay -1.
        if (writeAccess.get(getMemberName(hParent)) != null) {
            writeFlags = ((Integer) writeAccess.get(getMemberName(hParent))).intValue();
        } else if (readAccess.get(getMemberName(hParent)) != null) {
            readFlags = ((Integer)readAccess.get(getMemberName(hParent))).intValue();
        } else if (noneAccess.get(getMemberName(hParent)) != null) {
            noneFlags = ((Integer)noneAccess.get(getMemberName(hParent))).intValue();
        }

        // A descendants-type range on this parent also covers the trigger, so it is split into
        // entries for each child carrying the parent's flag. The trigger itself is skipped by name
        // inside assignMemberAccess.
        if (writeFlags == HspConstants.ACCESS_OF_DESCENDANTS || writeFlags == HspConstants.ACCESS_OF_IDESCENDANTS || readFlags == HspConstants.ACCESS_OF_DESCENDANTS
                || readFlags == HspConstants.ACCESS_OF_IDESCENDANTS || noneFlags == HspConstants.ACCESS_OF_DESCENDANTS || noneFlags == HspConstants.ACCESS_OF_IDESCENDANTS) {
            Vector childMembers = hParent.getChildren(planType);
            for (int i = 0; i < childMembers.size(); i++) {
                HspMember hMem = (HspMember) childMembers.elementAt(i);
                if (hMem.isSharedMember() && !isShared)
                    continue;
                assignMemberAccess(hMem, writeAccess, readAccess, noneAccess, writeFlags, readFlags, noneFlags, (HspMember) htrigger);
                // The trigger's own children get the parent's flag too, because the trigger's
                // entry no longer passes them on.
                if (hMem.getId() == htrigger.getId() && hMem.hasChildren()) {
                    Vector childMember = hMem.getChildren(planType);
                    for (int j = 0; j < childMember.size(); j++) {
                        HspMember hM = (HspMember) childMember.elementAt(j);
                        assignMemberAccess(hM, writeAccess, readAccess, noneAccess, writeFlags, readFlags, noneFlags, (HspMember) htrigger);
                    }
                }
            }
            // The split parent is narrowed to a member-only entry in whichever table held it.
            if (writeFlags > 0) {
                writeAccess.put(getMemberName(hParent), new Integer(HspConstants.ACCESS_OF_MEMBER));
            } else if (readFlags > 0) {
                readAccess.put(getMemberName(hParent), new Integer(HspConstants.ACCESS_OF_MEMBER));
            }
            if (noneFlags > 0) {
                noneAccess.put(getMemberName(hParent), new Integer(HspConstants.ACCESS_OF_MEMBER));
            }
        } else {
            // This parent's entry does not cover the trigger's subtree, so the climb goes one
            // level higher.
            assignParentAccess(userId, hParent, topLevelParent, writeAccess, readAccess, noneAccess, htrigger, isShared);
        }
    }

    /**
     * Puts the first applicable flag for hMem into the write, then read, then none table, but
     * never for the trigger.
     */
    private void assignMemberAccess(HspMember hMem, Hashtable writeAccess, Hashtable readAccess, Hashtable noneAccess, int writeFlags, int readFlags, int noneFlags,
            HspMember htrigger) {
        // Matching by getMemberName means a shared copy with the trigger's member name is skipped
        // as well.
        if (htrigger.getMemberName().equals(hMem.getMemberName())) {
            return;
        }
        // A table is filled only if its flag is non-negative and the name is absent there. E.g.
        // writeFlags 8 with the name already in write falls through to read, where readFlags -1
        // adds nothing.
        if (writeAccess.get(getMemberName(hMem)) == null && writeFlags >= 0) {
            if (writeFlags >= 0) {
                writeAccess.put(getMemberName(hMem), new Integer(writeFlags));
            }
        } else if (readAccess.get(getMemberName(hMem)) == null && readFlags >= 0) {
            if (readFlags >= 0) {
                readAccess.put(getMemberName(hMem), new Integer(readFlags));
            }
        } else if (noneAccess.get(getMemberName(hMem)) == null) {
            if (noneFlags >= 0) {
                noneAccess.put(getMemberName(hMem), new Integer(noneFlags));
            }
        }
    }

    /**
     * Records one explicit control under its member's name. In each branch the other two tables
     * are cleared for that name, so after this call the name sits in at most one table.
     */
    private void addAccess(HspAccessControl aControl, Hashtable writeAccess, Hashtable readAccess, Hashtable noneAccess, boolean isMem, boolean isShared) {
        HspObject hObj = hspAuditDB.getObject(aControl.getObjectId(), this.sessionId);
        HspMember hMem = (HspMember) hObj;
        if (aControl.getAccessMode() == HspConstants.ACCESS_READ_WRITE) {
            if (writeAccess.get(getMemberName(hMem)) != null) {
                // With isMem false, an existing entry in the same table is replaced only by a
                // numerically larger flag. With isMem true the latest control always replaces it.
                if (!isMem) {
                    if (aControl.getFlags() > ((Integer)writeAccess.get(getMemberName(hMem))).intValue()) {
                        writeAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                        readAccess.remove(getMemberName(hMem));
                        noneAccess.remove(getMemberName(hMem));
                    }
                } else {
                    writeAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                    readAccess.remove(getMemberName(hMem));
                    noneAccess.remove(getMemberName(hMem));
                }
            } else {
                writeAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                readAccess.remove(getMemberName(hMem));
                noneAccess.remove(getMemberName(hMem));
            }
        } else if (aControl.getAccessMode() == HspConstants.ACCESS_READ) {
            if (readAccess.get(getMemberName(hMem)) != null) {
                if (!isMem) {
                    if (aControl.getFlags() > ((Integer)readAccess.get(getMemberName(hMem))).intValue()) {
                        readAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                        writeAccess.remove(getMemberName(hMem));
                        noneAccess.remove(getMemberName(hMem));
                    }
                } else {
                    readAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                    writeAccess.remove(getMemberName(hMem));
                    noneAccess.remove(getMemberName(hMem));
                }
            } else {
                readAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                writeAccess.remove(getMemberName(hMem));
                noneAccess.remove(getMemberName(hMem));
            }
        } else if (aControl.getAccessMode() == HspConstants.ACCESS_DENY) {
            if (noneAccess.get(getMemberName(hMem)) != null) {
                if (!isMem) {
                    if (aControl.getFlags() > ((Integer)noneAccess.get(getMemberName(hMem))).intValue()) {
                        noneAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                        readAccess.remove(getMemberName(hMem));
                        writeAccess.remove(getMemberName(hMem));
                    }
                } else {
                    noneAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                    readAccess.remove(getMemberName(hMem));
                    writeAccess.remove(getMemberName(hMem));
                }
            } else {
                noneAccess.put(getMemberName(hMem), new Integer(aControl.getFlags()));
                readAccess.remove(getMemberName(hMem));
                writeAccess.remove(getMemberName(hMem));
            }
        }
    }

    /**
     * Removes names found in more than one table. With isMem set, none beats read and write, and
     * read beats write, so a name in all three stays only in none. Otherwise write beats read and
     * none is left as is.
     */
    public void generateWriteReadAccess(Hashtable writeAccess, Hashtable readAccess, Hashtable noneAccess, boolean isMem) {
        if (writeAccess == null || readAccess == null) {
            return;
        }
        if (isMem) {
	        for (Enumeration enumN = noneAccess.keys(); enumN.hasMoreElements();) {
	            String key = (String)enumN.nextElement();
	            if (writeAccess.containsKey(key)) {
	                writeAccess.remove(key);
	            }
	            if (readAccess.containsKey(key)) {
	                readAccess.remove(key);
	            }
	        }

	        // Runs after the none pass, so a name removed from read there can no longer remove a
	        // write entry here.
	        for (Enumeration enumR = readAccess.keys(); enumR.hasMoreElements();) {
	            String key = (String)enumR.nextElement();
	            if (writeAccess.containsKey(key)) {
	                writeAccess.remove(key);
	            }
	        }
        } else {
        	for(Enumeration smartList = writeAccess.keys(); smartList.hasMoreElements();){
        		String key = (String)smartList.nextElement();
	            if (readAccess.containsKey(key)){
	            	readAccess.remove(key);
	            }
	        }
        }
    }

    public Hashtable generateNoneAccess(int planType) {
        StringBuffer loadSecFile = new StringBuffer();
        Vector bdims = hspDEDB.getBaseDimensions(planType, this.sessionId);
        Hashtable secDim = new Hashtable();
        for (int i = 0; i < bdims.size(); i++){
            HspDimension dim = (HspDimension)bdims.elementAt(i);
            if(dim.getEnforceSecurity())
            	secDim.put(dim.getName(), new Integer(HspConstants.ACCESS_OF_IDESCENDANTS));
        }
        return secDim;
    }

    /**
     * Joins a table's entries into one comma-separated string that starts with initialString.
     */
    public String generateMemberList(Hashtable access, String initialString) {
        StringBuffer stBuf = null;
        final int MAX_LENGTH = 65520;

        if (access == null) {
            // A null table returns before isLimExceeded is reset, so the flag keeps its previous
            // value.
            return null;
        }
        stBuf = new StringBuffer();
        isLimExceeded = false;
        if (initialString != null) {
            stBuf = stBuf.append(initialString);
        }
        for (Enumeration smartList = access.keys(); smartList.hasMoreElements();) {
            String key = (String)smartList.nextElement();
            int val = ((Integer) access.get(key)).intValue();
            // Keys built by getMemberName for shared members lose their suffix here, so they
            // render under the plain member name.
            if (key.endsWith("_SHARED")){
            	key = key.substring(0, key.length()-"_SHARED".length());
            }
            String flag = getFlagString(val, key);
            // The + 1 counts the comma, and the total must stay strictly below 65520. E.g. with
            // 65500 characters and a 19-character entry, 65520 is not below the cap, so that entry
            // is dropped. Later shorter entries can still fit, and Hashtable key order decides
            // which ones are kept.
            if (stBuf.length() + flag.length() + 1 < MAX_LENGTH) {
                // A comma goes before every entry except into an empty buffer, so a non-empty
                // initialString is followed by a comma.
                if (!stBuf.toString().equals("")) {
                    stBuf.append(",");
                }
                stBuf = stBuf.append(flag);
            } else {
                isLimExceeded = true;
            }
        }
        return stBuf.toString();
    }

    public boolean isLimExceeded() {
        return isLimExceeded;
    }

    // Wraps the member name in the member set function that matches the access flag
    private String getFlagString(int flag, String val) {
        if (flag == HspConstants.ACCESS_OF_IDESCENDANTS) {
            return "@IDESCENDANTS(\"" + val + "\")";
        } else if (flag == HspConstants.ACCESS_OF_DESCENDANTS) {
            return "@DESCENDANTS(\"" + val + "\")";
        } else if (flag == HspConstants.ACCESS_OF_ICHILDREN) {
            return "@ICHILDREN(\"" + val + "\")";
        } else if (flag == HspConstants.ACCESS_OF_CHILDREN) {
            return "@CHILDREN(\"" + val + "\")";
        } else {
            return "\"" + val + "\"";
        }
    }

    /**
     * Builds the key used in all three tables. A member whose getName is null is keyed as its
     * member name plus "_SHARED", so it never collides with a base member of the same member name.
     */
    private String getMemberName(HspMember hMem){
    	String memName = hMem.getName();
    	if ( memName == null){
    		memName = hMem.getMemberName() + "_SHARED";
    		// Printed to standard error on every such lookup, including the repeated lookups the
    		// methods above make for one member.
    		System.err.println("SHARED MEMEBR IS " + memName);
    	}
    	return memName;
    }
}

/*
 * Keeps in memory the settings of one PM dimension: a read-only HspPMPrimaryMember record per
 * primary-dimension member id, the secondary members attached to each, the owner, reviewer and
 * notifiee records, and value-definition member selections keyed by primary and secondary id.
 * Callers load this state through the constructor and setters, then change it with
 * applyAutoIncludeForSecondaryMembers, resetToDefault, updatePrimaryMember and
 * removePrimaryMember. The *ToBeSaved methods return the subsets to persist, dropping members the
 * given tree or retriever no longer knows. createPMMemberTree keeps only the members enabled for
 * PM and expands childless members into primary:secondary combinations, tagging each node with
 * owners, reviewers and value selections. Stored records are cloned before any change and frozen
 * again afterwards.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspMemberRetriever;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.PMMemberUniqueByPrimaryIdSecondaryIdKeyDef;
import com.brinera.planning.utils.HspRange;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Callers that need the dimension id stamped on records, as getAllSecondaryMembers does, must call
 * updatePMDimension with a saved dimension first.
 */
public class HspPMDimDef
{
    
    /**
     * Indexes an existing HspPMMember list by the pair of primary and secondary ids, so that
     * createAndAddPMMember can reuse those objects and not build new ones.
     */
    private PMMemberUniqueByPrimaryIdSecondaryIdKeyDef pmMemberKeyDef = PMMemberUniqueByPrimaryIdSecondaryIdKeyDef.PMMEMBER_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
    
    /**
     * Values may be null; setSecondaryMembers(null) stores a null entry and does not remove the
     * key, and readers such as getAllSecondaryMembers skip it.
     */
    private Map<Integer, List<HspMember>> secondaryMembersByPrimaryIdMap;
    /**
     * Every stored record is read-only; getPrimaryMember adds default records here on demand, so
     * reading members can grow this map.
     */
    private Map<Integer, HspPMPrimaryMember> primaryMembersByIdMap;
    
    /**
     * Holds owner records of every owner type, null entries included; it is null until
     * setPMMemberOwners receives a non-null list.
     */
    private List<HspPMMemberOwner> memberOwners;
    /**
     * Keyed first by primary member id, then by secondary member id; it is rebuilt from
     * memberOwners in setPMMemberOwners and is null whenever memberOwners is null.
     */
    private Map<Integer, Map<Integer, HspPMMemberReivewerNotifieeInfo>> reviewerNotifieeMap; // maps pmMembers with reviewers/notifiees
    /**
     * Only stored and returned through its setter and getter; nothing else here reads it.
     */
    private boolean dpPMDimDef = false;
    /**
     * setValueDefMbrs stores a negative secondary id as 0, so an entry for a primary member with
     * no secondary sits under key (primaryId, 0).
     */
    private Map<HspDualIntKey, HspMbrSelection> valueDefMbrsMap = new HashMap<HspDualIntKey, HspMbrSelection>();
    private HspPMDimension pmDim;
    
    /**
     * Builds an empty definition around a new HspPMDimension, with no primary records, secondary
     * lists or value selections.
     */
    public HspPMDimDef()
    {
        this(null, null, null);
    }
    
    /**
     * A null pmDim becomes a new HspPMDimension, so later calls read pmDim without a null check. A
     * non-null valueDefMbrsMap is kept by reference, so setValueDefMbrs writes into the caller's
     * map. The secondary lists are stored as given, not copied.
     */
    public HspPMDimDef(HspPMDimension pmDim, Map<HspPMPrimaryMember, List<HspMember>> secondaryMembersByPrimaryMap, Map<HspDualIntKey, HspMbrSelection> valueDefMbrsMap)
    {
        if (pmDim == null) {
            pmDim = new HspPMDimension();
        }
       
        this.pmDim = pmDim;
        if (valueDefMbrsMap != null)
        { 
            this.valueDefMbrsMap = valueDefMbrsMap; 
        }    
        
        secondaryMembersByPrimaryIdMap = new HashMap<Integer, List<HspMember>>();
        primaryMembersByIdMap = new HashMap<Integer, HspPMPrimaryMember>();
        
        if (secondaryMembersByPrimaryMap != null) {
            for (Map.Entry<HspPMPrimaryMember, List<HspMember>> entry : secondaryMembersByPrimaryMap.entrySet()) {
                // If two keys share a primary member id, the entry that comes later in the map's
                // iteration wins, in both maps.
                primaryMembersByIdMap.put(entry.getKey().getPrimaryMemberId(), entry.getKey());
                secondaryMembersByPrimaryIdMap.put(entry.getKey().getPrimaryMemberId(),entry.getValue());  
            }

        }
    }
    
    /**
     * Recomputes the secondary list of each primary member that has both a secondary dimension and
     * a secondary ascendant. Candidates are the ascendant's descendants within the allowed
     * relative generations, and applyAutoInclude picks from them. Example: existing {A,B},
     * candidates {A,C,D}, auto-include on, C created after timeStamp and D before it: the new list
     * is {A,C}, so B is dropped because it is no longer a candidate.
     */
    public void applyAutoIncludeForSecondaryMembers(HspMemberRetriever memberRetriever, Timestamp timeStamp)
    {
        HspUtils.verifyArgumentNotNull(memberRetriever, "memberRetriever");
        for (HspPMPrimaryMember primary : getPrimaryMembers()) {
            if (primary.getSecondaryDimId() > 0 && primary.getSecondaryAscendantId() > 0) {
                
                HspMember secondaryAscendant = memberRetriever.getDimMember(primary.getSecondaryDimId(), primary.getSecondaryAscendantId());
                if (secondaryAscendant == null) {
                    // The exception stops the loop, so primaries already handled keep their new
                    // lists and the rest keep their old ones.
                    throw new RuntimeException("Unable to fetch secondaryAscendant dimId: " + primary.getSecondaryDimId() + ", id: " + primary.getSecondaryAscendantId());
                }
                
                @SuppressWarnings("unchecked")
				Vector<HspMember> filteredSecondaries = secondaryAscendant.getDescendants(true, true, new HspRelativeRangeTreeFilter(new HspRange(primary.getAllowedSecondaryRelGens()), secondaryAscendant));
                // getPrimaryMembers returns stamped copies, but setSecondaryMembers uses only the
                // primary member id, so the update still lands on the stored entry.
                setSecondaryMembers(primary, applyAutoInclude(getSecondaryMembers(primary), filteredSecondaries, primary.isAutoEnabledByRelGen(), timeStamp));
            }
        } 
   }
    
    // Keeps new members already present in the existing list; others only when auto include is on and they were created after timeStamp
    private List<HspMember> applyAutoInclude(List<HspMember> existingSecondaryMembers, List<HspMember> newSecondaryMembers, boolean isAutoInclude, Timestamp timeStamp)
    {
        // An empty or null candidate list yields an empty result, which clears every secondary of
        // that primary.
        Vector<HspMember> result = new Vector<HspMember>();
        if (newSecondaryMembers == null || newSecondaryMembers.size() == 0) {
            return result;
        }
            
        // Without a timeStamp, any member with a creation time counts as new
        long chkTime = timeStamp == null ? 0 : timeStamp.getTime();
        
        // Existing members are matched by the key this key def builds, not by object identity, so
        // a freshly fetched instance of a member still counts as present.
        CachedObjectIdKeyDef keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
        Map<Object, HspMember> mbrMap = HspUtils.createMap(existingSecondaryMembers, keyDef);
        
        // The result keeps the order of newSecondaryMembers. A member with no creation time is
        // read as 0, and 0 > chkTime never holds, so such a member is only kept when it is already
        // in the list.
        for (HspMember mbr : newSecondaryMembers) {
            if (mbrMap.containsKey(keyDef.createKey(mbr))) {
                result.add(mbr);
            }
            else if (isAutoInclude && (mbr.getCreated() == null ? 0 : mbr.getCreated().getTime()) > chkTime) {
                result.add(mbr);
            }
        }
        
        return result;
    }
    
    /**
     * Same as getPrimaryMember(member, true): a missing record is created and cached.
     */
    public synchronized HspPMPrimaryMember getPrimaryMember(HspMember member)
    {
        return getPrimaryMember(member, true);
    }
    
    /**
     * Rejects members outside the primary dimension, then looks up the record by member id. With
     * create set, a missing record is built from the defaults, frozen and cached, so later calls
     * return that same object. Null comes back only when create is false and no record exists.
     */
    public synchronized HspPMPrimaryMember getPrimaryMember(HspMember member, boolean create)
    {
        HspUtils.verifyArgumentNotNull(member, "member");
        if (member.getDimId() != pmDim.getPrimaryDimId()) {
            throw new IllegalArgumentException("Member " + member + " dimId [" + member.getDimId() + "] != pmDim.getPrimaryDimId() [" + pmDim.getPrimaryDimId() + "]");
        }
        HspPMPrimaryMember primaryMember = primaryMembersByIdMap.get(member.getId());
        if (primaryMember == null && create)
        {
            primaryMember = createDefaultPrimaryMember(member);
            // Frozen so that changes must go through cloneForUpdate and updatePrimaryMember, which
            // keeps the cached default from being edited in place.
            primaryMember.makeReadOnly();
            primaryMembersByIdMap.put(member.getId(), primaryMember);
        }
    	return primaryMember;
    }
    
    private HspPMPrimaryMember createDefaultPrimaryMember(HspMember member)
    {
        HspUtils.verifyArgumentNotNull(member, "member");
        // Uses zero, null and false for the other settings and takes the enabled flag from
        // getDefaultEnabled, so the result tracks the dimension's current default settings.
        return new HspPMPrimaryMember(pmDim.getId(), member.getId(), 0, 0, null, false, getDefaultEnabled(member));
    }
    
    
    /**
     * Checks run in a fixed order: dataStorage 3 first, then setting 1, then setting 2. For
     * setting 2 the member's relative generation below the primary ascendant must be non-negative
     * and inside the defaultEnabledGens range. Example: relativeGen 2 with a range that holds 2
     * gives true; relativeGen -1 gives false whatever the range.
     */
    private boolean getDefaultEnabled(HspMember member)
    {
        if (pmDim == null || member == null) {
            return false;
        }
        
        // Members with dataStorage 3 are never enabled by default
        if (member.getDataStorage() == 3) {
            return false;
        }
        
        // Setting 1 enables every member that passed the dataStorage check.
        if (pmDim.getDefaultEnabledSetting() == 1) {
            return true;
        }
        
        if (pmDim.getDefaultEnabledSetting() == 2) {
            int relativeGen = member.getRelativeGenFromAncestor(pmDim.getPrimaryAscendantId());
            return relativeGen >= 0 && new HspRange(pmDim.getDefaultEnabledGens()).contains(relativeGen);
        }
        
        // Any other setting, 0 included, leaves the member disabled by default.
        return false;
    }
    
    /**
     * Only members under root that already have a record are touched, because create is false, so
     * no defaults are added. A record whose enabled flag already equals its default is skipped
     * unless clearRulesIfDisabled is set; with it set, every record is rewritten, but rules are
     * cleared only where the default is disabled.
     */
    public void resetToDefault(HspMember root, boolean clearRulesIfDisabled)
    {
        HspUtils.verifyArgumentNotNull(root, "root");
        
        if (pmDim == null) { return; }
        if (pmDim.getPrimaryDimId() != root.getDimId()) {
            throw new IllegalArgumentException("pmDim.dimId (" + pmDim.getDimId() + ") != root.dimId (" + root.getDimId() + ")");
        }
        for (HspMember member : (Vector<HspMember>)root.getDescendants(true, true))
        {
            HspPMPrimaryMember primaryMember = getPrimaryMember(member, false);
            if (primaryMember == null) {
                continue;
            }

            boolean defaultEnabled = getDefaultEnabled(member);
            if (defaultEnabled == primaryMember.isEnabledForPm() && !clearRulesIfDisabled) {
                continue;
            }

            // Stored records are read-only, so a writable clone is needed before setting fields.
            primaryMember = (HspPMPrimaryMember)primaryMember.cloneForUpdate();
            primaryMember.setEnabledForPm(defaultEnabled);
            
            // Disabled pm members can't have rules or owners...
            if (!defaultEnabled && clearRulesIfDisabled) {
                primaryMember.setSecondaryDimId(0);
                primaryMember.setSecondaryAscendantId(0);
                primaryMember.setAllowedSecondaryRelGens(null);
                primaryMember.setAutoEnabledByRelGen(false);
                // Leaves a null list for this primary, not an empty one.
                setSecondaryMembers(primaryMember, null);
                if (reviewerNotifieeMap != null) {
                    // Removes reviewer and notifiee info for every secondary under this primary,
                    // not only for secondary id 0.
                    reviewerNotifieeMap.remove(primaryMember.getPrimaryMemberId());
                }
                if (memberOwners != null) {
                    // Removes owner records of all types and all secondary ids for this primary,
                    // so memberOwners stays in step with the reviewerNotifieeMap entry removed
                    // above.
                    for (Iterator<HspPMMemberOwner> it = memberOwners.iterator(); it.hasNext(); ) {
                        HspPMMemberOwner owner = it.next();
                        if (owner != null && owner.getPrimaryMemberId() == primaryMember.getPrimaryMemberId()) {
                            it.remove();
                        }                    
                    }
                }
            }
            // updatePrimaryMember clones again, stamps the current pm dimension id and replaces
            // the stored record.
            updatePrimaryMember(primaryMember);
        }
    }
    
    private static <T> List<T> unmodifiableList(List<T> list)
    {
    	// A missing list comes back as an empty immutable list, so callers never get null and
    	// cannot change a stored list through the result.
    	return list == null ? (List<T>)Collections.emptyList() : Collections.unmodifiableList(list);
    }
    
    private static <T> Collection<T> unmodifiableCollection(Collection<T> collection)
    {
    	return collection == null ? (List<T>)Collections.emptyList() : Collections.unmodifiableCollection(collection);
    }
    
    /**
     * Looks up by the HspMember id, while the HspPMPrimaryMember overload uses getPrimaryMemberId;
     * both read the same map.
     */
    public synchronized List<HspMember> getSecondaryMembers(HspMember member)
    {
        return unmodifiableList(secondaryMembersByPrimaryIdMap.get(member.getId()));
    }
    
    public synchronized List<HspMember> getSecondaryMembers(HspPMPrimaryMember primaryMember) {
        return unmodifiableList(secondaryMembersByPrimaryIdMap.get(primaryMember.getPrimaryMemberId()));
    }
    
    /**
     * Flattens every stored pair into an HspPMSecondaryMember carrying the dimension's dimId. A
     * dimId of zero or less means the dimension was not saved, so the method throws; null lists
     * contribute nothing.
     */
    public synchronized List<HspPMSecondaryMember> getAllSecondaryMembers() {
        HspPMDimension pmDim = getPMDimension();
        if (pmDim == null || pmDim.getDimId() <= 0) {
            throw new IllegalStateException("Existing pmDimension with non null id is required.  Call updatePMDimension() first.");
        }
        
        List<HspPMSecondaryMember> result = new ArrayList<HspPMSecondaryMember>();
        
        for (Map.Entry<Integer, List<HspMember>> entry : secondaryMembersByPrimaryIdMap.entrySet()) {
            if (entry.getValue() != null) {
                for (HspMember secondaryMember : entry.getValue()) {
                    result.add(new HspPMSecondaryMember(pmDim.getDimId(), entry.getKey(), secondaryMember.getId()));
                }
            }
        }
        return result;
    }
    
    /**
     * Like getAllSecondaryMembers, but keeps a pair only when the retriever still finds the
     * primary member in the primary dimension and the secondary member in the secondary dimension
     * of its primary record. A pair with no primary record, or whose record has secondaryDimId 0,
     * is left out.
     */
    public synchronized List<HspPMSecondaryMember> getAllSecondaryMembersToBeSaved(HspMemberRetriever memberRetriever) {
        HspPMDimension pmDim = getPMDimension();
        if (pmDim == null || pmDim.getDimId() <= 0) {
            throw new IllegalStateException("Existing pmDimension with non null id is required.  Call updatePMDimension() first.");
        }
        
        List<HspPMSecondaryMember> result = new ArrayList<HspPMSecondaryMember>();
        
        for (Map.Entry<Integer, List<HspMember>> entry : secondaryMembersByPrimaryIdMap.entrySet()) {
            if (entry.getValue() != null) {
                for (HspMember secondaryMember : entry.getValue()) {
                    
                    // skip any orphaned primary or secondary members
                    if (memberRetriever.getDimMember(pmDim.getPrimaryDimId(), entry.getKey()) != null) {
                        HspPMPrimaryMember primaryMember = primaryMembersByIdMap.get(entry.getKey());
                        if (primaryMember != null && primaryMember.getSecondaryDimId() > 0 && memberRetriever.getDimMember(primaryMember.getSecondaryDimId(), secondaryMember.getId()) != null) {
                            result.add(new HspPMSecondaryMember(pmDim.getDimId(), entry.getKey(), secondaryMember.getId()));
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Copies the list and rebuilds the reviewer map from scratch, so entries from an earlier call
     * do not remain. Null entries stay in the copy but add nothing to the map. An owner of unknown
     * type throws from updateReviewersNotifiees partway through, leaving the map partly built.
     */
    public synchronized void setPMMemberOwners(List<HspPMMemberOwner> memberOwners) {
        if (memberOwners != null) {
            this.memberOwners = new ArrayList<HspPMMemberOwner>(memberOwners.size());   
            this.memberOwners.addAll(memberOwners);
            
            this.reviewerNotifieeMap = new HashMap<Integer, Map<Integer, HspPMMemberReivewerNotifieeInfo>>();
            for (HspPMMemberOwner pmOwner : this.memberOwners) {
                if (pmOwner != null) {
                    updateReviewerNotifieeMap(pmOwner);   
                }
            }
        }
        else {
            this.memberOwners = null;
            this.reviewerNotifieeMap = null;
        }
    }
    
    /**
     * Returns a new list on every call, with each owner passed through fixDimId.
     */
    public synchronized List<HspPMMemberOwner> getPMMemberOwners() { // does not return null
        List<HspPMMemberOwner> result = new ArrayList<HspPMMemberOwner>(memberOwners == null ? 0 : memberOwners.size());
        if (memberOwners != null) {
            for (HspPMMemberOwner owner : memberOwners) {
                result.add(fixDimId(owner));
            }
        }
        return result;
    }
    
    /**
     * When the owner's pm dimension id differs from the current one, a read-only owner is cloned
     * so the stored one is left as it was, while a writable owner is changed in place; either way
     * the result is frozen. Example: owner with pmDimId 0 and current dimension id 7 comes back
     * with 7.
     */
    private HspPMMemberOwner fixDimId(HspPMMemberOwner owner) {
        
        if (owner != null && owner.getPMDimId() != getPMDimId()) {
            if (owner.isReadOnly()) {
                owner = (HspPMMemberOwner)owner.cloneForUpdate();
            }
            owner.setPMDimId(getPMDimId());
            owner.makeReadOnly();
        }
        
        return owner;
    }
    
    public synchronized void setSecondaryMembers(HspMember primaryMember, List<HspMember> secondaryMembers) {
        // Goes through getPrimaryMember(member), so it checks the dimension and creates a default
        // record when none exists.
        setSecondaryMembers(getPrimaryMember(primaryMember), secondaryMembers);
    }
    
    public synchronized void setSecondaryMembers(HspPMPrimaryMember primaryMember, List<HspMember> secondaryMembers)
    {
        // The copy keeps later changes to the caller's list out of the map; null is stored as
        // null.
        secondaryMembers = secondaryMembers == null ? null : new ArrayList<HspMember>(secondaryMembers);
        secondaryMembersByPrimaryIdMap.put(primaryMember.getPrimaryMemberId(), secondaryMembers);    
    }
    
    /**
     * Stores a frozen clone stamped with the current pm dimension id, so the caller's object is
     * never changed. Any record with the same primary member id is replaced.
     */
    public synchronized void updatePrimaryMember(HspPMPrimaryMember primaryMember)
    {
        HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");
        primaryMember = (HspPMPrimaryMember)primaryMember.cloneForUpdate();
        primaryMember.setPMDimId(getPMDimId());
        primaryMember.makeReadOnly();
        primaryMembersByIdMap.put(primaryMember.getPrimaryMemberId(), primaryMember);
    }
    
    private int getPMDimId()
    {
        // Reads 0 when there is no dimension; fixDimId then stamps 0.
        return pmDim == null ? 0 : pmDim.getId();
    }
    
    // Will not return null, but may contain empty list
    public synchronized Collection<HspPMPrimaryMember> getPrimaryMembers()
    {
    	// Builds a new list on each call, in HashMap iteration order, not in member order, with
    	// each record stamped through fixDimId.
    	Collection<HspPMPrimaryMember> result = new ArrayList<HspPMPrimaryMember>(primaryMembersByIdMap.size());
    	for (HspPMPrimaryMember primaryMember : primaryMembersByIdMap.values()) {
    	    result.add(fixDimId(primaryMember));
    	}
	    return result;
    }
    
    // Members not found in the provided tree do not get saved
    public synchronized Collection<HspPMPrimaryMember> getPrimaryMembersToBeSaved(HspMember root)
    {
        // Keeps a record only when its member is under root and it either differs from a default
        // built now or has owners, reviewers or notifiees. Example: a record that is enabled and
        // has no rules, under a dimension whose default also enables it, is left out unless an
        // owner record names its primary id.
        HspUtils.verifyArgumentNotNull(root, "root");
        Vector<HspMember> members = root.getDescendants(true, true);
        Map<Object, HspMember> memberMap = HspUtils.createMap(members, CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY);
        
        Collection<HspPMPrimaryMember> result = new ArrayList<HspPMPrimaryMember>();
        for (HspPMPrimaryMember primaryMember : primaryMembersByIdMap.values()) {
            HspMember member = memberMap.get(primaryMember.getPrimaryMemberId());
            // The default is computed from the current pmDim settings, so changing those settings
            // changes which records are returned.
            if (member != null && (!primaryMember.propertiesEquivalentTo(createDefaultPrimaryMember(member)) || hasOwnerOrReviewers(primaryMember.getPrimaryMemberId())))
            {
                result.add(fixDimId(primaryMember));
            }
        }
        return result;
    }
    
    private boolean isDifferentFromDefault(HspPMPrimaryMember primary)
    {
        if (pmDim == null || primary == null) {
            return false;
        }
        if (pmDim.getDefaultEnabledSetting() == 1) {
            if (!primary.isEnabledForPm()) {
                return true;
            }
        }
        if (pmDim.getDefaultEnabledSetting() == 0) {
            if (primary.isEnabledForPm()) {
                return true;
            }
        }
        if (pmDim.getDefaultEnabledSetting() == 2) {
            int relativeGen = primary.getRelativeGenFromAncestor(pmDim.getPrimaryAscendantId());
            return relativeGen < 0 || !new HspRange(pmDim.getDefaultEnabledGens()).contains(relativeGen);
        }
        return false;
    }
    
    /**
     * Stamps the current pm dimension id in the same way as the owner variant: a read-only record
     * is cloned, a writable one is changed in place, and either one ends up frozen.
     */
    private HspPMPrimaryMember fixDimId(HspPMPrimaryMember primaryMember) {
        if (primaryMember != null && primaryMember.getPMDimId() != getPMDimId()) {
            if (primaryMember.isReadOnly()) {
                primaryMember = (HspPMPrimaryMember)primaryMember.cloneForUpdate();
            }
            primaryMember.setPMDimId(getPMDimId());
            primaryMember.makeReadOnly();
        }
        
        return primaryMember;
    }
    
    public HspPMDimension getPMDimension()
    {
        // Returns the stored object itself; after updatePMDimension it is read-only.
        return pmDim;
    }
    
    /**
     * Stores a frozen clone, so later changes to the caller's object do not reach this definition.
     * Records already stored keep their old pm dimension id until fixDimId stamps them when they
     * are read.
     */
    public void updatePMDimension(HspPMDimension pmDimension) {
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        pmDimension = (HspPMDimension)pmDimension.cloneForUpdate();
        pmDimension.makeReadOnly();
        pmDim = pmDimension;
    }
    
    public HspPMMember createPMMemberTree(HspMember root)
    {
        return createPMMemberTree(root, null);
    }
    
    /**
     * The root PM member stands for the whole dimension: its object id is the dimension id and its
     * generation is 1. Existing PM members, when given, are reused by primary and secondary id and
     * moved into the new tree.
     */
    public HspPMMember createPMMemberTree(HspMember root, List<HspPMMember> existingPMMembers)
    {
        HspUtils.verifyArgumentNotNull(root, "root");
        
        HspPMDimension pmDimension = getPMDimension();
        if (pmDimension == null) {
            throw new IllegalStateException("PMDimension is null.");
        }
        if (root.getDimId() != pmDimension.getPrimaryDimId()) {
            throw new IllegalArgumentException("Root " + root + " dimId does not match pmDimension.primaryDimId: " + root.getDimId() + " != " + pmDimension.getPrimaryDimId());
        }
       
        // Keys use the same primary and secondary id pair that createAndAddPMMember looks up.
        Map<Object,HspPMMember> existingPMMemberMap = existingPMMembers == null ? null : HspUtils.createMap(existingPMMembers, pmMemberKeyDef);
        // From here on root is the root of the filtered copy, which holds only descendants enabled
        // for PM.
        root = createRootFilteredByEnabled(root);
        HspPMMember pmMember = new HspPMMember();
        pmMember.setDimId(pmDim.getDimId());
        pmMember.setObjectId(pmDim.getDimId());
        pmMember.setPrimaryDimId(pmDim.getPrimaryDimId());
        pmMember.setGeneration(1); 
        pmMember.setObjectName(root.getName());
        setPMNaturalOwnerId(pmMember);
        setPMValueDefMbrs(pmMember);
        setPMReviewerNotifieeIds(pmMember);
        
        // Create explicitly enabled children
        createAndAddEnabledChildren(root, pmMember, existingPMMemberMap, 0, getSecondaryMembers(pmMember), 0);
        
        return pmMember;
    }
    
    /**
     * Keeps root plus every descendant whose record is enabled, then builds a new HspObjectTree
     * rooted at root's id. Because getPrimaryMember is called with create on, every descendant
     * without a record gets a cached default as a side effect.
     */
    private HspMember createRootFilteredByEnabled(HspMember root)
    {   
        // Keep the original relative position when creating the filtered subset
        Vector allMembers = root.getDescendants(false, true);
        Vector filteredMembers = new Vector();
       
        // need to clone filteredMembers and set the position otherwise
        // the original member set will be affected
        filteredMembers.add(root);
        for (int i=0; i < allMembers.size(); i++) {
            
            HspMember member = (HspMember)allMembers.get(i);
            HspPMPrimaryMember primaryMember = getPrimaryMember(member);
            if (primaryMember != null && primaryMember.isEnabledForPm()) { 
                member = (HspMember)member.cloneForUpdate();
                // Position i*10 keeps the original order among the kept members. Example: with
                // descendants at indexes 0, 1 and 2, where index 1 is disabled, the kept members
                // get positions 0 and 20.
                member.setPosition(i * 10);
                filteredMembers.add(member);
            }
        }
        HspObjectTree filteredObjectTree = new HspObjectTree(filteredMembers, null, null, null, 0, root.getId(), null, null);
        return (HspMember)filteredObjectTree.getRoot();
    }
    
    /**
     * Looks up the member's secondary id as it stands, while setValueDefMbrs stores a negative
     * secondary id under 0.
     */
    private void setPMValueDefMbrs(HspPMMember pmMember)
    {
        if (valueDefMbrsMap != null && valueDefMbrsMap.containsKey(new HspDualIntKey (pmMember.getPrimaryMemberId(), pmMember.getSecondaryMemberId())))
        { 
            pmMember.setValueDefnMbrSel(valueDefMbrsMap.get(new HspDualIntKey (pmMember.getPrimaryMemberId(), pmMember.getSecondaryMemberId())));
        }
    }
    
    /**
     * Resets the natural owner to 0 and then scans every owner, so the last matching owner in the
     * list wins. Example: owner (primary 5, secondary 0, type PM_OWNER, id 11) matches a PM member
     * with primary 5 and secondary -1, because both secondary ids are at most 0, so the natural
     * owner becomes 11.
     */
    private void setPMNaturalOwnerId(HspPMMember pmMember) {
        
        pmMember.setNaturalOwnerId(0);
        if (memberOwners == null) {
            return;
        }
        
        for (HspPMMemberOwner pmOwner : memberOwners) {
            // check if pmMember is same; primaryMemberIds always must match; secondaryMemberIds must match or both be <= 0
            if (pmOwner != null && pmMember.getPrimaryMemberId() == pmOwner.getPrimaryMemberId() && 
               (pmMember.getSecondaryMemberId() == pmOwner.getSecondaryMemberId() || (pmMember.getSecondaryMemberId() <=0) && pmOwner.getSecondaryMemberId() <= 0) &&
                pmOwner.getOwnerType() == HspConstants.PM_OWNER) { // only owner type 0 sets the natural owner
                
                pmMember.setNaturalOwnerId(pmOwner.getPMOwnerId());
            }
        }
    }
    
    /**
     * All three id arrays are reset to empty first, so a PM member reused from an existing list
     * does not keep ids from before. Each owner list is then turned into its owner ids in the
     * list's stored, position-sorted order.
     */
    private void setPMReviewerNotifieeIds(HspPMMember pmMember) {
        
        HspPMMemberReivewerNotifieeInfo reviewerNotifieeInfo = getReviewerNotifieeInfo(pmMember);
        pmMember.setPreReviewerIds(new int[0]);
        pmMember.setPostReviewerIds(new int[0]);
        pmMember.setNotifieeIds(new int[0]);
        if (reviewerNotifieeInfo == null) {
            return;
        }
        
        // set preReviewers
        if (reviewerNotifieeInfo.getPreReviewers() != null) {
            ArrayList<HspPMMemberOwner> preReviewers = reviewerNotifieeInfo.getPreReviewers();
            int [] intIds = new int[preReviewers.size()];
            for (int i=0; i < preReviewers.size(); i++) {
                intIds[i] = preReviewers.get(i).getPMOwnerId();
            }
            pmMember.setPreReviewerIds(intIds);
        }
        
        // set postReviewers
        if (reviewerNotifieeInfo.getPostReviewers() != null) {
            ArrayList<HspPMMemberOwner> postReviewers = reviewerNotifieeInfo.getPostReviewers();
            int [] intIds = new int[postReviewers.size()];
            for (int i=0; i < postReviewers.size(); i++) {
                intIds[i] = postReviewers.get(i).getPMOwnerId();
            }
            pmMember.setPostReviewerIds(intIds);
        }
        
        // set notifiees 
        if (reviewerNotifieeInfo.getNotifiees() != null) {
            ArrayList<HspPMMemberOwner> notifiees = reviewerNotifieeInfo.getNotifiees();
            int [] intIds = new int[notifiees.size()];
            for (int i=0; i < notifiees.size(); i++) {
                intIds[i] = notifiees.get(i).getPMOwnerId();
            }
            pmMember.setNotifieeIds(intIds);
        }
    }
    
    /**
     * Walks the filtered primary tree, adding a PM child for each enabled member and passing the
     * nearest secondary ascendant and its secondary list down to descendants. It returns the last
     * position used, so siblings hung under the same PM parent keep counting up in steps of 10.
     */
    private int createAndAddEnabledChildren(
            HspMember parentMember, HspPMMember parentPMMember, Map<Object,HspPMMember> existingPMMemberMap, 
            int defaultSecondaryAscendantId, List<HspMember> defaultSecondaryMembers, int position)
    {
        Vector<HspMember> children = parentMember.getChildren();
        
        // A member with no children in the filtered tree is where secondary members are expanded
        // under parentPMMember.
        if (children == null) {
            if (defaultSecondaryAscendantId > 0 && defaultSecondaryMembers != null && !defaultSecondaryMembers.isEmpty()) {
            
                // locate the default secondary ascendant in the existing secondary members list
                HspMember secondaryAscendantMember = null;
                // Climbs each secondary member's parent chain to find the ascendant object; the
                // first member whose chain reaches that id supplies it.
                outer: for (HspMember member : defaultSecondaryMembers) {
                    while (member != null) {
                        if (member.getId() == defaultSecondaryAscendantId) {
                            secondaryAscendantMember = member;
                            break outer;
                        }
                        member = (HspMember)member.getParent();
                    }
                }
                
                
                // if the secondary ascendant is not present in the secondary members, don't add it
                if (secondaryAscendantMember != null) {
                
                    HspPMPrimaryMember parentPrimaryMember = getPrimaryMember(parentMember);
                    Vector objectTreeMembers = new Vector(defaultSecondaryMembers);
                    // create the proper sibling group; don't add the secondaryAscendant to the secondaryMember list if
                    // it is already present
                    if (objectTreeMembers.contains(secondaryAscendantMember)) {
                        HspObjectTree objectTree = new HspObjectTree(objectTreeMembers, null, null, null, 0, defaultSecondaryAscendantId, null, null);
                        // Continues the position numbering passed in by the caller.
                        position = position + 10;
                        HspPMMember ascendantPMMember = createAndAddPMMember(parentPMMember, existingPMMemberMap, parentMember, parentPrimaryMember, secondaryAscendantMember, position);
                        createAndAddChildren(parentMember, parentPrimaryMember, objectTree, defaultSecondaryAscendantId, ascendantPMMember, existingPMMemberMap);
                    }
                    else {
                        objectTreeMembers.add(secondaryAscendantMember);
                        HspObjectTree objectTree = new HspObjectTree(objectTreeMembers, null, null, null, 0, defaultSecondaryAscendantId, null, null);
                        createAndAddChildren(parentMember, parentPrimaryMember, objectTree, defaultSecondaryAscendantId, parentPMMember, existingPMMemberMap);
                    }
                }
            }
            
            return position;
        }

        
        for (HspMember childMember : children)
        {
            // A child with its own secondary ascendant replaces the inherited ascendant and
            // secondary list for itself and its subtree.
            HspPMPrimaryMember childPrimaryMember = getPrimaryMember(childMember);  
            
            // The parent's secondary ascendant is passed down unless the child has its own
            int secondaryAscendantId = defaultSecondaryAscendantId;
            List<HspMember> secondaryMembers = defaultSecondaryMembers;
            if (childPrimaryMember != null && childPrimaryMember.getSecondaryAscendantId() > 0) {
                secondaryAscendantId = childPrimaryMember.getSecondaryAscendantId();
                secondaryMembers = getSecondaryMembers(childMember);
            }
            
            if (childPrimaryMember != null && childPrimaryMember.isEnabledForPm()) {
                // An enabled child becomes a new PM node, and numbering for its own children
                // starts again from 0.
                position = position + 10;
                HspPMMember childPMMember = createAndAddPMMember(parentPMMember, existingPMMemberMap, childMember, childPrimaryMember, null, position);
                createAndAddEnabledChildren(childMember, childPMMember, existingPMMemberMap, secondaryAscendantId, secondaryMembers, 0 /*reset*/);
            }
            else {
                position = createAndAddEnabledChildren(childMember, parentPMMember, existingPMMemberMap, secondaryAscendantId, secondaryMembers, position); // recurse until we find an enabled member
            }
         
        }
        return position;
    }
    
    /**
     * Recurses through the secondary object tree from parentId. Each node pairs the same primary
     * member with a secondary member, and siblings are numbered 10, 20 and so on.
     */
    private void createAndAddChildren(HspMember primaryMember, HspPMPrimaryMember pmPrimaryMember, HspObjectTree objectTree, int parentId, HspPMMember parentPMMember, Map<Object,HspPMMember> existingPMMemberMap)
    {
        int position = 0;
        Vector<HspMember> children = objectTree.getChildren(parentId);
        if (children != null) {
            for (HspMember childMember : children)
            {
                position = position + 10;
                HspPMMember childPMMember = createAndAddPMMember(parentPMMember, existingPMMemberMap, primaryMember, pmPrimaryMember, childMember, position);
                createAndAddChildren(primaryMember, pmPrimaryMember, objectTree, childMember.getId(), childPMMember, existingPMMemberMap);
            }
        }
    }
    
    private HspPMMember createAndAddPMMember(HspPMMember parentPMMember, Map<Object,HspPMMember> existingPMMemberMap, HspMember primaryMember, HspPMPrimaryMember pmPrimaryMember, HspMember secondaryMember, int position)
    {
        // A primary-only node looks up secondary id 0. A reused member is cloned if read-only and
        // has its children cleared, so the subtree is rebuilt rather than merged.
        HspPMMember pmMember = existingPMMemberMap == null ? null : existingPMMemberMap.get(pmMemberKeyDef.createKeyFromPrimaryIdSecondaryId(primaryMember.getId(), (secondaryMember == null ? 0 : secondaryMember.getId())));
        if (pmMember == null) {
            pmMember = new HspPMMember();
        }
        else
        {
            if (pmMember.isReadOnly()) {
                pmMember = (HspPMMember)pmMember.cloneForUpdate();
            }
            pmMember.setChildren(null);
        }
        
        // Dimension ids are copied from the parent and the generation is one below it, so the root
        // at generation 1 has children at generation 2.
        pmMember.setDimId(parentPMMember.getDimId());
        pmMember.setPrimaryDimId(parentPMMember.getPrimaryDimId());
        pmMember.setPrimaryMemberId(pmPrimaryMember.getPrimaryMemberId());
        pmMember.setEnabledForPM(true);
        pmMember.setGeneration(parentPMMember.getGeneration() + 1);
        pmMember.setParentId(parentPMMember.getId());
        pmMember.setParent(parentPMMember);
        pmMember.setPosition(position);
        if (secondaryMember != null) {
            pmMember.setSecondaryDimId(secondaryMember.getDimId());
            pmMember.setSecondaryMemberId(secondaryMember.getId());
            // Combined nodes get names such as "Primary: Secondary".
            pmMember.setObjectName(primaryMember.getName() + ": " + secondaryMember.getName());
        }
        else {
            pmMember.setObjectName(primaryMember.getName());
        }
        
        // Owner, value-definition and reviewer lookups come after the ids are set, because each of
        // them keys on the primary and secondary ids.
        parentPMMember.addChild(pmMember);
        setPMNaturalOwnerId(pmMember);
        setPMValueDefMbrs(pmMember);
        setPMReviewerNotifieeIds(pmMember);
        return pmMember;
    }
    
    public void setDpPMDimDef(boolean dpPMDimDef) {
        this.dpPMDimDef = dpPMDimDef;
    }

    public boolean isDpPMDimDef() {
        return dpPMDimDef;
    }
    
    public void setValueDefMbrs(HspPMMember mbr, HspMbrSelection valueDefMbrSel) 
    {
        // Uses the PM member's primary and secondary ids as keys.
        setValueDefMbrs(mbr.getPrimaryMemberId(), mbr.getSecondaryMemberId(), valueDefMbrSel);
    }
    
    public void setValueDefMbrs(int primaryMemberId, int secondaryMemberId, HspMbrSelection valueDefMbrSel) 
    {
        // A negative secondary id is stored as 0; for example (5, -1) is stored under (5, 0). Any
        // selection already under that key is replaced.
        valueDefMbrsMap.put(new HspDualIntKey(primaryMemberId, Math.max(secondaryMemberId, 0)), valueDefMbrSel);
    }
    
    
    /**
     * Holds the three owner lists for one primary and secondary pair; each list stays null until
     * its first owner of that type arrives.
     */
    private class HspPMMemberReivewerNotifieeInfo { // helper class for reviewers/notifiees
        
        ArrayList<HspPMMemberOwner> preReviewers = null;
        ArrayList<HspPMMemberOwner> postReviewers = null;
        ArrayList<HspPMMemberOwner> notifiees = null;
        
        public void updateReviewersNotifiees(HspPMMemberOwner pmOwner) 
        {
            // PM_OWNER adds nothing, PM_REVIEWER goes to postReviewers, PM_NOTIFIER to notifiees,
            // and PM_PRE_REVIEWER to preReviewers. Any other owner type throws.
            switch (pmOwner.getOwnerType()) {
            case HspConstants.PM_OWNER:
                return;
            case HspConstants.PM_REVIEWER:
                if (postReviewers == null) {
                    postReviewers = new ArrayList<HspPMMemberOwner>();
                    postReviewers.add(pmOwner);
                }
                else {
                    // The first owner is added directly, and later ones are inserted in order by
                    // the position-only comparator.
                    HspUtils.addObjectToSortedList(postReviewers, pmOwner, new HspPMMemberOwnerPositionOnlyComparator());
                }
                break;
            case HspConstants.PM_NOTIFIER:
                if (notifiees == null) {
                    notifiees = new ArrayList<HspPMMemberOwner>();
                    notifiees.add(pmOwner);
                }
                else {
                    HspUtils.addObjectToSortedList(notifiees, pmOwner, new HspPMMemberOwnerPositionOnlyComparator());
                }
                break;
            case HspConstants.PM_PRE_REVIEWER:
                // Pre-reviewers with an owner order of 0 or more are not recorded here.
                if (pmOwner.getOwnerOrder() < 0) {
                    if (preReviewers == null) {
                        preReviewers = new ArrayList<HspPMMemberOwner>();
                        preReviewers.add(pmOwner);
                    }
                    else {
                        HspUtils.addObjectToSortedList(preReviewers, pmOwner, new HspPMMemberOwnerPositionOnlyComparator());
                    }
                }
                break;
            default:
                throw new RuntimeException("Invalid ownerType \"" + pmOwner.getOwnerType() + "\" on pmMemberOwner pmDimension: " +
                     pmOwner.getPMDimId() + " primary: " + pmOwner.getPrimaryMemberId() + 
                    " secondary: " + pmOwner.getSecondaryMemberId() + " owner id: " + pmOwner.getPMOwnerId());
            }
        }
        
        public ArrayList<HspPMMemberOwner> getPreReviewers() {
            return preReviewers;
        }
                
        public ArrayList<HspPMMemberOwner> getPostReviewers() {
            return postReviewers;
        }
        
        public ArrayList<HspPMMemberOwner> getNotifiees() {
            return notifiees;
        }
    }
    
    /**
     * Holds the lock only while reading the outer map. When a list exists, the stored list itself
     * is returned, so changes by the caller reach the stored state; otherwise a new empty list
     * comes back.
     */
    public ArrayList<HspPMMemberOwner> getPostReviewers(int primaryMemberId, int secondaryMemberId) 
    {
        Map<Integer, HspPMMemberReivewerNotifieeInfo> secs;
    
        synchronized (this) {
            if (reviewerNotifieeMap == null) { return new ArrayList<HspPMMemberOwner>(); }
            secs = reviewerNotifieeMap.get(primaryMemberId);
        }
        
        HspPMMemberReivewerNotifieeInfo info = secs != null ? secs.get(secondaryMemberId) : null;
        return secs != null && info != null && info.getPostReviewers() != null ? info.getPostReviewers() : new ArrayList<HspPMMemberOwner>();
    }
    
    /**
     * Works the same way as getPostReviewers, for the pre-reviewer list.
     */
    public ArrayList<HspPMMemberOwner> getPreReviewers(int primaryMemberId, int secondaryMemberId) 
    {
        Map<Integer, HspPMMemberReivewerNotifieeInfo> secs;
    
        synchronized (this) {
            if (reviewerNotifieeMap == null) { return new ArrayList<HspPMMemberOwner>(); }
            secs = reviewerNotifieeMap.get(primaryMemberId);
        }
            
        
        HspPMMemberReivewerNotifieeInfo info = secs != null ? secs.get(secondaryMemberId) : null;
        return secs != null && info != null && info.getPreReviewers() != null ? info.getPreReviewers() : new ArrayList<HspPMMemberOwner>();
    }
    
    /**
     * Takes no lock itself; its callers in tree building run without holding one.
     */
    private HspPMMemberReivewerNotifieeInfo getReviewerNotifieeInfo(HspPMMember pmMember)
    {   
        if (reviewerNotifieeMap == null) {
            return null;
        }
        Map<Integer, HspPMMemberReivewerNotifieeInfo> secs = reviewerNotifieeMap.get(pmMember.getPrimaryMemberId());
        return secs != null ? secs.get(pmMember.getSecondaryMemberId()) : null;
    }
    
    /**
     * Finds or creates the inner map for the owner's primary id and the info for its secondary id,
     * then files the owner. An info object is created even for a PM_OWNER record, which adds
     * nothing to its lists, so every owner of any type leaves an entry in this map.
     */
    private void updateReviewerNotifieeMap(HspPMMemberOwner pmOwner) {
        
        Map<Integer, HspPMMemberReivewerNotifieeInfo> secs = reviewerNotifieeMap.get(pmOwner.getPrimaryMemberId());
        HspPMMemberReivewerNotifieeInfo info = null;
        if (secs != null) {
            info = secs.get(pmOwner.getSecondaryMemberId());
        }
        if (info == null) {
            info = new HspPMMemberReivewerNotifieeInfo();
            info.updateReviewersNotifiees(pmOwner);
            if (secs == null) {
                secs = new HashMap<Integer, HspPMMemberReivewerNotifieeInfo>();
            }
            secs.put(pmOwner.getSecondaryMemberId(), info);
            reviewerNotifieeMap.put(pmOwner.getPrimaryMemberId(), secs);
        }
        else {
          info.updateReviewersNotifiees(pmOwner);
        }
    }
    
    /**
     * Because setPMMemberOwners files every owner type, any owner record for this primary, under
     * any secondary id, already makes the first check true. The loop over memberOwners adds owners
     * with secondary id 0 when the reviewer map has no entry for this primary.
     */
    private synchronized boolean hasOwnerOrReviewers(int primaryMemberId) 
    {
        if (reviewerNotifieeMap != null && (reviewerNotifieeMap.get(primaryMemberId)) != null) {
            return true;
        }
    
        if (memberOwners != null) {
            for (HspPMMemberOwner owner : memberOwners) {
                if (owner.getPrimaryMemberId() == primaryMemberId && owner.getSecondaryMemberId() == 0) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Removes owners for this primary only where secondary id is 0, yet drops reviewer info for
     * all of its secondaries, its secondary list and its record. Owner records with a nonzero
     * secondary id stay in memberOwners.
     */
    public synchronized void removePrimaryMember(int primaryMemberId) 
    {
        removePMMemberOwners(primaryMemberId, 0);
        if (reviewerNotifieeMap != null && !reviewerNotifieeMap.isEmpty()) {
            reviewerNotifieeMap.remove(primaryMemberId);
        }
        secondaryMembersByPrimaryIdMap.remove(primaryMemberId);
        primaryMembersByIdMap.remove(primaryMemberId);
            
    }

    private synchronized void removePMMemberOwners(int primaryMemberId, int secondaryMemberId) 
    {
        if (memberOwners != null) {
            for (Iterator<HspPMMemberOwner> it = memberOwners.iterator(); it.hasNext(); ) {
                HspPMMemberOwner owner = it.next();
                if (owner != null && owner.getPrimaryMemberId() == primaryMemberId &&
                        owner.getSecondaryMemberId() == secondaryMemberId) {
                    it.remove();    
                }   
            }
        }
    }
    
    public Map<HspDualIntKey, HspMbrSelection> getAllValueDefMbrs() {
        // A read-only view that shows later writes made by setValueDefMbrs.
        return Collections.unmodifiableMap(valueDefMbrsMap);
    }

    public void resetValueDefMbrsMap() {
        // Replaces the map instead of clearing it, so a map passed to the constructor is no longer
        // written to or read from.
        valueDefMbrsMap = new HashMap<HspDualIntKey, HspMbrSelection>();       
    }
}

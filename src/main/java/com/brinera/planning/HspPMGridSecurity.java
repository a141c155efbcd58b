package com.brinera.planning;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * This class allows the user to determine if the current user is the owner
 * of a particular grid cell. It determines who owns the planning unit
 * associated with that grid cell and checks to see if that user is the current
 * user.
 * 
 * Note: This is not the class to use to determine whether a user is an owner
 * of a specific planning unit.
 */
public class HspPMGridSecurity {
    
    /**
     * The FormGrid may be null. Only the row/column overload needs it, and that overload checks it
     * on each call.
     */
    private final HspFormGrid formGrid;
    private final HspPMDB hspPMDB;
    private final int sessionId;
    private final boolean isAdmin;
    
    private final HspDEDB hspDEDB;
    
    /**
     * Constructor for HspPMGridSecurity. Throws an IllegalArgumentException if hspJS is null.
     * 
     * @param hspJS  HspJS instance for the application.
     * @param formGrid The FormGrid that owns the cells that security will be checked on.
     * @param sessionId The session id of the application.
     */
    public HspPMGridSecurity(final HspJS hspJS, final HspFormGrid formGrid, final int sessionId) {
        HspUtils.verifyArgumentNotNull(hspJS , "HspJS");
        // HspJS must be non-null, because its DB accessors are called below.
        HspUtils.verifyArgumentNotNull(sessionId, "Session Id");
        
        this.sessionId = sessionId;
        this.hspPMDB = hspJS.getPMDB(sessionId);
        this.hspDEDB = hspJS.getDEDB(sessionId);
        
        this.formGrid = formGrid;
        
        // Admin status is worked out once here and kept in a final field. A later change to the
        // user's type is not seen by this instance.
        HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
        this.isAdmin = hspSecDB.getUserType(hspJS.getMyUserId(sessionId)) == 0;
    }
    
    /**
     * Returns true if the current user is the owner of planning unit for the specified cell.
     * 
     * @param row The row of the cell. Must be less than the number of rows in the FormGrid
     *            on which this cell was constructed.
     * @param col The column of the cell. Must be less than the number of columns in the FormGrid
     *            on which this cell was constructed.
     * 
     * @return Returns true if the current user is an administrator, if there is no planning unit
     *         for the cell, or if the current user is the owner of that planning unit.
     *         Returns false otherwise.
     */
    public boolean isOwnerOfPUAtCell(final int row, final int col) {
        // Admins count as owners of every cell, so no planning unit lookup is made for them.
        if (this.isAdmin) {
            return true;
        }
        
        // A cell with no planning unit counts as owned. A found unit needs both doOwnPU and an
        // owner type equal to 0.
        HspPlanningUnit pu = getEffectivePUAtCell(row, col);
        return pu == null ? true : this.hspPMDB.doOwnPU(pu, this.sessionId) &&
                pu.getOwnerType() == HspConstants.PM_OWNER;
    }
    
    /**
     * Returns the planning unit for the specified cell. It looks up the planning unit
     * for the primary dimension member and, if its children are in a secondary dimension,
     * the planning unit for the secondary member as well, which is used when found.
     * If none are found, then it returns null.
     * 
     * @param row The row of the cell. Must be less than the number of rows in the FormGrid
     *            on which this cell was constructed.
     * @param col The column of the cell. Must be less than the number of columns in the FormGrid
     *            on which this cell was constructed.
     * 
     * @return Returns the effective planning unit for the specified cell.
     */
    public HspPlanningUnit getEffectivePUAtCell(final int row, final int col) {
        // The grid is checked here, not in the constructor, so the coordinate overloads still work
        // without a grid.
        HspPlanningUnit pu = null;
        
        HspUtils.verifyArgumentNotNull(this.formGrid, "Form Grid");
        
        HspFormCell scenarioCell = this.formGrid.getDataCellMember(row, col,
                HspConstants.kDimensionScenario);
        HspFormCell versionCell = this.formGrid.getDataCellMember(row, col,
                HspConstants.kDimensionVersion);
        HspFormCell brCell = this.formGrid.getDataCellMember(row, col, HspConstants.kDimensionBudgetRequest);
        
        // The DP member id is 0 when no DP member is found. It is passed on unchanged to both the
        // binding lookup and the planning unit lookup.
        int dpMemberId = getDPMemberId(scenarioCell, versionCell, brCell);
        HspPMDimension pmDim = getPMDim(scenarioCell, versionCell, dpMemberId);
        
        // getPMDim returns null when the scenario or version cell is missing. So the getMbrId
        // calls below are reached only when both are present.
        if (pmDim == null) {
            return null;
        }
        
        HspFormCell primaryMemberCell = this.formGrid.getDataCellMember(row, col,
                pmDim.getPrimaryDimId());
        
        if (primaryMemberCell == null) {
            return null;
        }
        
        // The primary lookup passes 0 as the secondary member id, which asks for the primary
        // member's own planning unit.
        HspPlanningUnit primaryPU = this.hspPMDB.getEffectivePlanningUnit(scenarioCell.getMbrId(),
                versionCell.getMbrId(), primaryMemberCell.getMbrId(), 0, dpMemberId);
        
        if (primaryPU == null) {
            return null;
        }
        
        //Keeps track of the planning unit that we use as the "effective" planning
        //unit for the cell.
        pu = primaryPU;
        
        // A secondary lookup happens only when the primary unit has a positive secondary dim id
        // for its children. Otherwise the primary unit is the answer.
        int secondaryDimId = primaryPU.getChildrenSecondaryDimId();
        
        //If children are secondary dimension, then the use the secondary dimension
        //planning unit for effective planning unit.
        if (secondaryDimId > 0) {
            HspFormCell secondaryMemberCell = this.formGrid.getDataCellMember(row, col,
                    secondaryDimId);
            
            // If the grid has no member in the secondary dimension, the primary unit is used.
            if (secondaryMemberCell == null) {
                return pu;
            }
            
            HspPlanningUnit secondaryPU = this.hspPMDB.getEffectivePlanningUnit(
                    scenarioCell.getMbrId(),
                    versionCell.getMbrId(), primaryMemberCell.getMbrId(),
                    secondaryMemberCell.getMbrId(), dpMemberId);
            
            // If no secondary unit exists for the pair, the result falls back to the primary unit.
            if (secondaryPU != null) {
                pu = secondaryPU;
            }
        }
        
        return pu;
    }
    
    /**
     * Returns the planning unit for the specified member coordinates. It looks up the planning unit
     * for the primary dimension member and, if its children are in a secondary dimension,
     * the planning unit for the secondary member as well, which is used when found.
     * If none are found, then it returns null.
     * 
     * @param coords The member coordinates for the cell.
     * 
     * @return HspPlanningUnit
     */
    public HspPlanningUnit getEffectivePUAtCell(final HspFormCell[] coords) {
        HspPlanningUnit pu = null;
        
        // getFormCellByDimId throws IllegalArgumentException instead of returning null. A missing
        // scenario or version member therefore throws here.
        HspFormCell scenarioCell = getFormCellByDimId(coords, HspConstants.kDimensionScenario);
        HspFormCell versionCell = getFormCellByDimId(coords, HspConstants.kDimensionVersion);
        HspFormCell brCell = null;
        // Only the BR member is optional in the coordinates. Its absence is caught and passed on
        // as null.
        try {
            brCell = getFormCellByDimId(coords, HspConstants.kDimensionBudgetRequest);
        } catch (IllegalArgumentException e) {
            //No BR member in the coordinates. BR is null.
            brCell = null;
        }
        
        int dpMemberId = getDPMemberId(scenarioCell, versionCell, brCell);
        HspPMDimension pmDim = getPMDim(scenarioCell, versionCell, dpMemberId);
        
        if (pmDim == null) {
            return null;
        }
        
        // Unlike the row/column overload, a missing primary or secondary member throws from
        // getFormCellByDimId instead of returning early.
        HspFormCell primaryMemberCell = getFormCellByDimId(coords,
                pmDim.getPrimaryDimId());
        
        if (primaryMemberCell == null) {
            return null;
        }
        
        HspPlanningUnit primaryPU = this.hspPMDB.getEffectivePlanningUnit(scenarioCell.getMbrId(),
                versionCell.getMbrId(), primaryMemberCell.getMbrId(), 0, dpMemberId);
        
        if (primaryPU == null) {
            return null;
        }
        
        //Keeps track of the planning unit that we use as the "effective" planning
        //unit for the cell.
        pu = primaryPU;
        
        int secondaryDimId = primaryPU.getChildrenSecondaryDimId();
        
        //If children are secondary dimension, then the use the secondary dimension
        //planning unit for effective planning unit.
        if (secondaryDimId > 0) {
            HspFormCell secondaryMemberCell = getFormCellByDimId(coords, secondaryDimId);
            
            if (secondaryMemberCell == null) {
                return pu;
            }
            
            HspPlanningUnit secondaryPU = this.hspPMDB.getEffectivePlanningUnit(
                    scenarioCell.getMbrId(),
                    versionCell.getMbrId(), primaryMemberCell.getMbrId(),
                    secondaryMemberCell.getMbrId(), dpMemberId);
            
            if (secondaryPU != null) {
                pu = secondaryPU;
            }
        }
        
        return pu;
    }
    
    /**
     * Returns true if the current user is the owner of planning unit for the specified
     * member coordinates. Throws IllegalArgumentException if the user is not an administrator
     * and scenarioCell or versionCell is null.
     * 
     * @return Returns true if the current user is an administrator, if there is no planning unit
     *         for the member coordinates, or if the current user is the owner of that planning unit.
     *         Returns false otherwise.
     */
    public boolean isOwnerOfPUAtCell(final HspFormCell scenarioCell,
            final HspFormCell versionCell, final HspFormCell brCell,
            final HspFormCell primaryMemberCell, final HspFormCell secondaryMemberCell) {
        
        if (this.isAdmin) {
            return true;
        }
        
        // The secondary member is used only when its own dim id matches the primary unit's
        // children secondary dim id.
        HspPlanningUnit pu = getEffectivePUAtCell(scenarioCell, versionCell, brCell,
                primaryMemberCell, secondaryMemberCell);
        return pu == null ? true : this.hspPMDB.doOwnPU(pu, this.sessionId) &&
                pu.getOwnerType() == HspConstants.PM_OWNER;
    }
    
    /**
     * Returns the planning unit for the specified member coordinates. It looks up the planning unit
     * for the primary dimension member and, if its children are in the secondary member's dimension,
     * the planning unit for the secondary member as well, which is used when found.
     * If none are found, then it returns null. Throws
     * IllegalArgumentException if scenarioCell is null or if versionCell is null.
     * 
     * @return Returns the effective planning unit for the specified member coordinates.
     */
    public HspPlanningUnit getEffectivePUAtCell(final HspFormCell scenarioCell,
            final HspFormCell versionCell, final HspFormCell brCell,
            final HspFormCell primaryMemberCell, final HspFormCell secondaryMemberCell) {
        HspPlanningUnit pu = null;
        
        // Both cells are checked even though getPMDim tolerates nulls. Without the check, the
        // getMbrId calls below would be reached with a null.
        HspUtils.verifyArgumentNotNull(scenarioCell, "scenarioCell");
        HspUtils.verifyArgumentNotNull(versionCell, "versionCell");
        
        int dpMemberId = getDPMemberId(scenarioCell, versionCell, brCell);
        HspPMDimension pmDim = getPMDim(scenarioCell, versionCell, dpMemberId);
        
        // A null primary member yields no planning unit, which isOwnerOfPUAtCell treats as owned.
        if (pmDim == null || primaryMemberCell == null) {
            return null;
        }
        
        HspPlanningUnit primaryPU = this.hspPMDB.getEffectivePlanningUnit(scenarioCell.getMbrId(),
                versionCell.getMbrId(), primaryMemberCell.getMbrId(), 0, dpMemberId);
        
        if (primaryPU == null) {
            return null;
        }
        
        //Keeps track of the plannaing unit that we used as the "effective" plannaing
        //unit for the cell.
        pu = primaryPU;
        
        int secondaryDimId = primaryPU.getChildrenSecondaryDimId();
        
        //If children are secondary dimension, then the use the secondary dimension
        //plannaing unit for effective planning unit.
        if (secondaryDimId > 0 && secondaryMemberCell != null) {
            // A secondary member from a different dimension is ignored, and the primary unit is
            // returned.
            if (secondaryDimId != secondaryMemberCell.getDimId() ||
                    secondaryMemberCell == null) {
                return pu;
            }
            
            HspPlanningUnit secondaryPU = this.hspPMDB.getEffectivePlanningUnit(
                    scenarioCell.getMbrId(),
                    versionCell.getMbrId(), primaryMemberCell.getMbrId(),
                    secondaryMemberCell.getMbrId(), dpMemberId);
            
            if (secondaryPU != null) {
                pu = secondaryPU;
            }
        }
        
        return pu;
    }
    
    /**
     * Returns the HspPMDimension instance that the current cell's dimensions belong to.
     * Returns null if it could not determine the dimension based on the dimensions of
     * the HspFormCells.
     * 
     * @return Returns the HspPMDimension instance that the current cell's dimensions
     * belong to. Returns null if unable to determine the dimension.
     */
    private HspPMDimension getPMDim(final HspFormCell scenarioCell,
            final HspFormCell versionCell, final int dpMemberId) {
        if (scenarioCell == null || versionCell == null) {
            return null;
        }
        
        // The binding is keyed on base member ids, so a shared scenario or version member resolves
        // to the same binding as its base. The planning unit lookups use getMbrId as given.
        HspPMSVDimBinding pmDimBinding = this.hspPMDB.getPMSVDimBinding(
                getBaseMemberId(scenarioCell),
                getBaseMemberId(versionCell),
                        dpMemberId, this.sessionId);
        return pmDimBinding == null ? null :
            this.hspPMDB.getPMDimension(pmDimBinding.getPMDimId());
    }
    
    /**
     * Returns the base member id for this HspFormCell.
     * 
     * @param formCell The HspFormCell to get the base member id for.
     * 
     * @return Returns the base member id for this HspFormCell.
     */
    private int getBaseMemberId(final HspFormCell formCell) {
        // For shared members the base member's id is returned, not the shared instance's id.
        return formCell.isSharedMember() ? formCell.getBaseMemberId() : formCell.getMbrId();
    }
    
    /**
     * Returns the cache id of the DP member for the given cells, or 0 if there is none.
     */
    private int getDPMemberId(final HspFormCell scenarioCell, final HspFormCell versionCell,
            final HspFormCell brCell) {
        HspDPMember dpMember = this.hspDEDB.getDPMember(scenarioCell, versionCell, brCell);
        
        return dpMember != null ? dpMember.getIdForCache() : 0;
    }
    
    /**
     * Returns the HspFormCell that belongs to the specified dim id.
     * Throws IllegalArgumentException if formCells is null or does not have a member
     * that has the specified dim id.
     * 
     * @param formCells Member coordinates to search for the specified dim id.
     * @param dimId The dim id to find the member for.
     * 
     * @return Returns the HspFormCell that belongs to the specified dim id.
     */
    private HspFormCell getFormCellByDimId(final HspFormCell[] formCells, final int dimId) {
        // This never returns null. The first non-null cell with a matching dim id wins, and null
        // entries in the array are skipped.
        if (formCells == null) {
            throw new IllegalArgumentException("formCells are null.");
        }
        
        for (HspFormCell cell : formCells) {
            if (cell != null && cell.getDimId() == dimId) {
                return cell;
            }
        }
        
        throw new IllegalArgumentException("formCells " + HspUtils.toString(formCells) +
                " does not contain a member with the specified dimId: " + dimId);
    }
}

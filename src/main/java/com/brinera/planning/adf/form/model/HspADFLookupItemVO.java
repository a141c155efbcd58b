/*
 * Carries lookup data for a page: the page member cells, a member-to-index map, the lookup items
 * and an id-to-label map, all filled through setters and returned as stored.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HspLookupItem;

import java.util.List;
import java.util.Map;

public class HspADFLookupItemVO {
    public HspADFLookupItemVO() {
        super();
    }
    private List<HspADFFormCell> pageMembers;
    private Map<String, Integer> memberIndexMap;
    private List<HspLookupItem> members;
    private Map<Integer,String> idLabelMap;
    private int noOfEntries = 0;
    
    public void setPageMembers(List<HspADFFormCell> pageMembers) {
        this.pageMembers = pageMembers;
    }

    public List<HspADFFormCell> getPageMembers() {
        return pageMembers;
    }

    public void setMemberIndexMap(Map<String, Integer> memberIndexMap) {
        this.memberIndexMap = memberIndexMap;
    }

    public Map<String, Integer> getMemberIndexMap() {
        return memberIndexMap;
    }

    public void setMembers(List<HspLookupItem> members) {
        this.members = members;
    }

    public List<HspLookupItem> getMembers() {
        return members;
    }

    public void setIdLabelMap(Map<Integer, String> idLabelMap) {
        this.idLabelMap = idLabelMap;
    }

    public Map<Integer, String> getIdLabelMap() {
        return idLabelMap;
    }

    public void setNoOfEntries(int noOfEntries) {
        this.noOfEntries = noOfEntries;
    }

    /**
     * Counts members directly instead of returning the value passed to setNoOfEntries, so members
     * must be set first or this throws a NullPointerException.
     */
    public int getNoOfEntries() {
        return members.size();
    }
}

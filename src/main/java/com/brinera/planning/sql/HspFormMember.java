/*
 * Holds one member as placed on a form: identity copied from an HspMember, plus layout type,
 * location, query type, sequence, substitution variable and a style bit mask. One constructor
 * copies a regular member. The other copies an attribute member, storing the member's own
 * dimension id in the enumeration-id slot and the given base dimension as dimId. copySettings
 * moves only placement and display settings between form members. Equality and hash code depend on
 * mbrId alone.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

public class HspFormMember extends ReadOnlyCachedObject
{
	private String formula = null;
	
	public String getLabel() 
	{
		return label;
	}

	public void setLabel(String label) 
	{
		this.label = label;
	}
	
	public String getFormula() {
		return formula;
	}
	
	public void setFormula (String formula) {
		this.formula = formula;
	}
	
	public HspFormMember()
	{
	}

	private String label = null;

	/**
	 * With a null mem every field keeps its declared default, and parentName stays null when mem
	 * has no parent.
	 */
	public HspFormMember(HspMember mem)
	{
		super();
		if (mem != null)
		{
			oldName = mem.getOldName();
			mbrName = mem.getMemberName();
			mbrId = mem.getId();
			baseMbrId = mem.getBaseMemberId();
			parentId = mem.getParentId();
			if( mem.getParent() != null ) {
				parentName = mem.getParent().getName();
			}
			secclassId = mem.getSecId();
			hasChildren = mem.hasChildren();
			setDimId(mem.getDimId());
			setObjectType(mem.getObjectType());
			setDataType(mem.getDataType());
			setEnumerationId(mem.getEnumerationId());
			generation = mem.getGeneration();
		}

	}
	
	/**
	 * Unlike the one-argument constructor, this forces hasChildren to false, makes baseDim the
	 * dimId and stores mem's dimension id through setAttributeDimId; mem's enumeration id is never
	 * copied, because that field is taken by the attribute dimension id.
	 */
	public HspFormMember(HspMember mem, int baseDim)
	{
		super();
		if( mem != null ) {
			oldName = mem.getOldName();
			mbrName = mem.getMemberName();
			mbrId = mem.getId();
			baseMbrId = mem.getBaseMemberId();
			parentId = mem.getParentId();
			if( mem.getParent() != null ) {
				parentName = mem.getParent().getName();
			}
			secclassId = mem.getSecId();		
			hasChildren = false;
			setAttributeDimId(mem.getDimId());
			setDimId(baseDim);
			setObjectType(mem.getObjectType());
			setDataType(mem.getDataType());
			generation = mem.getGeneration();
		}
	}

	public double getOrdinal()
	{
		return ordinal;
	}

	public int getIdForCache()
	{
		return mbrId;
	}

	public void setIdForCache(int id)
	{
		mbrId = id;
	}

	public int getSecId()
	{
		return secclassId;
	}

	public String getName()
	{
		return mbrName;
	}
	
	public void setName(String newName) 
	{
		mbrName = newName;
	}

	/**
	 * Always null, whatever member was copied in.
	 */
	public String getAlias()
	{
		return null;
	}

	public int getParentId()
	{
		return parentId;
	}
	
	public String getParentName()
	{
		return parentName;
	}

	/**
	 * Returns the same value as getLayoutType.
	 */
	public int getSignificantVal()
	{
		return layoutType;
	}

	public int getObjdefId()
	{
		return objdefId;
	}

	public double getLocation()
	{
		return location;
	}

	public int getMbrId()
	{
		return mbrId;
	}

	public int getQueryType()
	{
		return queryType;
	}

	public double getSequence()
	{
		return sequence;
	}

	public int getDimId()
	{
		return dimId;
	}

	public int getLayoutType()
	{
		return layoutType;
	}

	public String getMbrName()
	{
		return mbrName;
	}

	public String getDimName()
	{
		return dimName;
	}

	public boolean hasChildren()
	{
		return hasChildren;
	}

	public boolean IsItAttrib()
	{
		// attribute dimension or attribute member
		return (objectType == HspConstants.gObjType_AttributeMember || objectType == HspConstants.gObjType_AttributeDim);
	}

	/**
	 * True for any non-null substitution name, including an empty string.
	 */
	public boolean isItSubstitution()
	{
		return substVar != null;
	}

	public int getEnumerationId()
	{
		return enumerationId;
	}

	public void setObjDefId(int newObjdefId)
	{
		objdefId = newObjdefId;
	}

	/**
	 * The int argument is widened into the double field ordinal.
	 */
	public void setOrdinal(int newOrdinal)
	{
		ordinal = newOrdinal;
	}

	public void setMbrId(int newMbrId)
	{
		mbrId = newMbrId;
	}

	public void setQueryType(int newQueryType)
	{
		queryType = newQueryType;
	}

	public void setSequence(double newSequence)
	{
		sequence = newSequence;
	}

	public void setLocation(double newLocation)
	{
		location = newLocation;
	}

	public void setDimId(int newDimId)
	{
		dimId = newDimId;
	}

	public void setDimName(String newDimName)
	{
		dimName = newDimName;
	}

	public void setLayoutType(int newLayoutType)
	{
		layoutType = newLayoutType;
	}

	public void setSecClassId(int newSecClassId)
	{
		secclassId = newSecClassId;
	}

	public void setParentId(int newParentId)
	{
		parentId = newParentId;
	}
	
	public void setParentName(String newParentName)
	{
		parentName = newParentName;
	}

	public void setObjectType(int newObjectType)
	{
		objectType = newObjectType;
	}

	public void setEnumerationId(int enumerationId)
	{
		this.enumerationId = enumerationId;
	}

	public int getObjectType()
	{
		return objectType;
	}

	public boolean isSharedMember()
	{
		return (getObjectType() == HspConstants.gObjType_SharedMember);
	}

	public void setBaseMemberId(int newBaseMemberId)
	{
		baseMbrId = newBaseMemberId;
	}

	public int getBaseMemberId()
	{
		return baseMbrId;
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int newStyle)
	{
		style = newStyle;
	}

	public int getLocationStyle()
	{
		return locationStyle;
	}

	public void setLocationStyle(int newStyle)
	{
		locationStyle = newStyle;
	}

	/**
	 * In the style mask, bit value 2 shows the member name, 4 shows the alias and 8 marks a
	 * collapsed start; the default style of 1 sets none of these, so a new member shows neither
	 * name nor alias and starts expanded.
	 */
	public boolean showMemberName()
	{
		return ((style & 2) != 0);
	}

	/**
	 * Sets or clears only bit 2 and leaves the other bits alone; for example, style 1 with true
	 * becomes 3, and style 7 with false becomes 5.
	 */
	public void setShowMemberName(boolean setTo)
	{
		if (setTo)
		{
			style |= 2;
		}
		else
		{
			style &= ~2;
		}
	}

	public boolean showMemberAlias()
	{
		return ((style & 4) != 0);
	}

	public void setShowMemberAlias(boolean setTo)
	{
		if (setTo)
		{
			style |= 4;
		}
		else
		{
			style &= ~4;
		}
	}

	public boolean startExpanded()
	{
		// bit 8 marks the member as starting collapsed
		return ((style & 8) == 0);
	}

	/**
	 * The bit is inverted, so passing false sets bit 8 and passing true clears it; for example,
	 * style 1 with false becomes 9.
	 */
	public void setStartExpanded(boolean setTo)
	{
		if (!setTo)
		{
			style |= 8;
		}
		else
		{
			style &= ~8;
		}
	}

	/**
	 * Name, dimension and layout are ignored, so two form members that are both still at the
	 * default mbrId of -1 compare equal; hashCode returns the same mbrId, so the two stay
	 * consistent.
	 */
	public boolean equals(Object o)
	{
		boolean equals = false;
		if (o instanceof HspFormMember)
		{
			equals = (getMbrId() == ((HspFormMember) o).getMbrId());
		}
		return equals;
	}

	public int hashCode()
	{
		return getMbrId();
	}

	public String getSubstVar()
	{
		return substVar;
	}

	public void setSubstVar(String newSubstitution)
	{
		substVar = newSubstitution;
	}

	public void setLocationSize(int locSize)
	{
		locationSize = locSize;
	}

	public int getLocationSize()
	{
		return locationSize;
	}

	/**
	 * Identity fields such as mbrId, name, dimension and parent are left untouched. ordinal is
	 * assigned directly because setOrdinal takes an int and would drop the fraction.
	 */
	public void copySettings(HspFormMember fm)
	{
		setLayoutType(fm.getLayoutType());
		setLocation(fm.getLocation());
		setOrder(fm.getOrder());
		ordinal = fm.getOrdinal();
		setQueryType(fm.getQueryType());
		setSequence(fm.getSequence());
		setSubstVar(fm.getSubstVar());
		setStyle(fm.getStyle());
		setLocationStyle(fm.getLocationStyle());
		setLocationSize(fm.getLocationSize());
	}

	/**
	 * Ids and type codes default to -1 until a constructor or setter fills them in.
	 */
	public int objdefId = -1;

	public double ordinal = 0.0D;

	public int mbrId = -1;

	public int queryType = 0;

	public double sequence = 0.0D;

	/**
	 * location starts at 1.0 and locationSize at 100, unlike the other numeric fields, which start
	 * at 0 or -1.
	 */
	public double location = 1.0D;

	public int dimId = -1;

	public int layoutType = -1;

	public int style = 1;

	public int locationStyle = 0;

	public int secclassId = -1;

	public int parentId = -1;

	public String mbrName = null;

	public String dimName = null;
	
	public String parentName = null;

	public boolean hasChildren = false;

	public int objectType = -1;

	public int baseMbrId = -1;

	public String substVar = null;
	
	public int dataType = 0;
	
	public int enumerationId = 0;
	
	public int generation = 0;

	public int locationSize = 100;
	
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public int getDataType() 
	{
		return dataType;
	}

	/**
	 * This pair shares the enumerationId field, so setting the attribute dimension id also changes
	 * what getEnumerationId returns.
	 */
	public void setAttributeDimId(int dimId) 
	{
		this.enumerationId = dimId;
	}
	
	public int getAttributeDimId()  
	{
		return enumerationId;
	}
	
	/**
	 * Both constructors fill this field from the source member.
	 */
	private String oldName;
	public void setOldName(String oldName) {
    	    this.oldName=oldName;
    	}   
	public String getOldName() {
    	    return oldName;
    	}   

}

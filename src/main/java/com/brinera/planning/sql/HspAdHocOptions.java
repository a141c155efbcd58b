/*
 * Holds one set of ad hoc grid settings: suppression flags, zoom and ancestor position, label
 * texts, indent, precision ranges, member display, alias table id and two packed bit-flag words.
 * Every setter, and copyProperties, calls the inherited verifyNotReadOnly before writing anything.
 * memberRetOpt carries four member-retention bits and adhocOpt carries the use-currency-precision
 * bit, each with its own boolean accessor pair. copyProperties and propertiesEquivalentTo work
 * over the same list of settings, except that only propertiesEquivalentTo includes objectId.
 * Neither of them touches suppressNoAccess or suppressNoAccessInGroup.
 */
package com.brinera.planning.sql;

public class HspAdHocOptions extends ReadOnlyCachedObject
{
    public int getId()
    {
      return objectId;
    }

    @Override
    public int getIdForCache()
    {
      return objectId;
    }

    /**
     * Writes objectId directly, without the verifyNotReadOnly check that setObjectId performs.
     */
    @Override
    public void setIdForCache(int id) {
      objectId = id;
    }

    /**
     * Returns the constant -1 whatever the object's state; getName and getParentId below likewise
     * return constants (null and 0).
     */
    public int getSecId() {
      return -1;
    }

    @Override
    public String getName() {
      return null;
    }

    @Override
    public int getParentId() {
      return 0;
    }

    public int getObjectId()
    {
        return objectId;
    }

    public void setObjectId(int objectId)
    {
        // The check runs before the assignment, so if it throws, the field keeps its old value;
        // the same order holds in every setter below.
        verifyNotReadOnly();
        this.objectId = objectId;
    }

    public boolean isSuppressZeroRows()
    {
        return suppressZeroRows;
    }

    public void setSuppressZeroRows(boolean suppressZeroRows)
    {
        verifyNotReadOnly();
        this.suppressZeroRows = suppressZeroRows;
    }

    public boolean isSuppressZeroCols()
    {
        return suppressZeroCols;
    }

    public void setSuppressZeroCols(boolean suppressZeroCols)
    {
        verifyNotReadOnly();
        this.suppressZeroCols = suppressZeroCols;
    }

    public boolean isSuppressInvalid()
    {
        return suppressInvalid;
    }

    public void setSuppressInvalid(boolean suppressInvalid)
    {
        verifyNotReadOnly();
        this.suppressInvalid = suppressInvalid;
    }

    public boolean isSuppressMissingRows()
    {
        return suppressMissingRows;
    }

    public void setSuppressMissingRows(boolean suppressMissingRows)
    {
        verifyNotReadOnly();
        this.suppressMissingRows = suppressMissingRows;
    }

    public boolean isSuppressMissingCols()
    {
        return suppressMissingCols;
    }

    public void setSuppressMissingCols(boolean suppressMissingCols)
    {
        verifyNotReadOnly();
        this.suppressMissingCols = suppressMissingCols;
    }

    public boolean isSuppressUnderscore()
    {
        return suppressUnderscore;
    }

    public void setSuppressUnderscore(boolean suppressUnderscore)
    {
        verifyNotReadOnly();
        this.suppressUnderscore = suppressUnderscore;
    }

    public int getAncestorPos()
    {
        return ancestorPos;
    }

    public void setAncestorPos(int ancestorPos)
    {
        verifyNotReadOnly();
        this.ancestorPos = ancestorPos;
    }

    public int getZoomInLevel()
    {
        return zoomInLevel;
    }

    public void setZoomInLevel(int zoomInLevel)
    {
        verifyNotReadOnly();
        this.zoomInLevel = zoomInLevel;
    }

    public boolean isCellText()
    {
        return cellText;
    }

    public void setCellText(boolean cellText)
    {
        verifyNotReadOnly();
        this.cellText = cellText;
    }

    public boolean isNavigateWithData()
    {
        return navigateWithData;
    }

    public void setNavigateWithData(boolean navigateWithData)
    {
        verifyNotReadOnly();
        this.navigateWithData = navigateWithData;
    }

    /**
     * Returns the whole packed word; the four boolean accessor pairs below each read or change a
     * single bit of it, and setMemberRetOpt replaces all bits at once.
     */
    public int getMemberRetOpt()
    {
        return memberRetOpt;
    }

    public void setMemberRetOpt(int memberRetOpt)
    {
        verifyNotReadOnly();
        this.memberRetOpt = memberRetOpt;
    }

    public boolean isIncludeSelection()
    {
      // Tests bit 0; a new instance starts with memberRetOpt 1, so this is true by default.
      return (memberRetOpt & 1) != 0;
    }

    /**
     * Sets or clears bit 0 and leaves the other bits as they are, e.g. 3 (bits 0 and 1) with false
     * gives 3 & ~1 = 2.
     */
    public void setIncludeSelection(boolean val)
    {
      verifyNotReadOnly();
      if( val )
      {
        memberRetOpt |= 1;
      }
      else
      {
        memberRetOpt &= ~1;
      }
    }

    public boolean isWithinSelectedGroup()
    {
      // Tests bit 1 (value 2); with the default memberRetOpt of 1 this starts false.
      return (memberRetOpt & 2) != 0;
    }

    /**
     * Example: starting from the default 1, passing true gives 1 | 2 = 3, so the include-selection
     * bit stays set.
     */
    public void setWithinSelectedGroup(boolean val)
    {
      verifyNotReadOnly();
      if( val )
      {
        memberRetOpt |= 2;
      }
      else
      {
        memberRetOpt &= ~2;
      }
    }

    public boolean isRemoveUnselectedGroup()
    {
      // Tests bit 2 (value 4).
      return (memberRetOpt & 4) != 0;
    }

    public void setRemoveUnselectedGroup(boolean val)
    {
      verifyNotReadOnly();
      if( val )
      {
        memberRetOpt |= 4;
      }
      else
      {
        memberRetOpt &= ~4;
      }
    }

    public boolean isRepeatMbrLabel()
    {
      // Tests bit 3 (value 8); a word of 12 reports both this and remove-unselected-group as true.
      return (memberRetOpt & 8) != 0;
    }

    public void setRepeatMbrLabel(boolean val)
    {
      verifyNotReadOnly();
      if( val )
      {
        memberRetOpt |= 8;
      }
      else
      {
        memberRetOpt &= ~8;
      }
    }

    public String getMissingLabelText()
    {
        return missingLabelText;
    }

    public void setMissingLabelText(String missingLabelText)
    {
        verifyNotReadOnly();
        this.missingLabelText = missingLabelText;
    }

    public String getNoAccessText()
    {
        return noAccessText;
    }

    public void setNoAccessText(String noAccessText)
    {
        verifyNotReadOnly();
        this.noAccessText = noAccessText;
    }

    public int getEssIndent()
    {
        return essIndent;
    }

    public void setEssIndent(int essIndent)
    {
        verifyNotReadOnly();
        this.essIndent = essIndent;
    }

    public boolean isSuppressMissingBlocks()
    {
        return suppressMissingBlocks;
    }

    public void setSuppressMissingBlocks(boolean suppressMissingBlocks)
    {
        verifyNotReadOnly();
        this.suppressMissingBlocks = suppressMissingBlocks;
    }

    public int getPrecisionCurrencyMin()
    {
        return precisionCurrencyMin;
    }

    public void setPrecisionCurrencyMin(int precisionCurrencyMin)
    {
        verifyNotReadOnly();
        this.precisionCurrencyMin = precisionCurrencyMin;
    }

    public int getPrecisionCurrencyMax()
    {
        return precisionCurrencyMax;
    }

    public void setPrecisionCurrencyMax(int precisionCurrencyMax)
    {
        verifyNotReadOnly();
        this.precisionCurrencyMax = precisionCurrencyMax;
    }

    public int getPrecisionNonCurrencyMin()
    {
        return precisionNonCurrencyMin;
    }

    public void setPrecisionNonCurrencyMin(int precisionNonCurrencyMin)
    {
        verifyNotReadOnly();
        this.precisionNonCurrencyMin = precisionNonCurrencyMin;
    }

    public int getPrecisionNonCurrencyMax()
    {
        return precisionNonCurrencyMax;
    }

    public void setPrecisionNonCurrencyMax(int precisionNonCurrencyMax)
    {
        verifyNotReadOnly();
        this.precisionNonCurrencyMax = precisionNonCurrencyMax;
    }

    public int getPrecisionPercentageMin()
    {
        return precisionPercentageMin;
    }

    public void setPrecisionPercentageMin(int precisionPercentageMin)
    {
        verifyNotReadOnly();
        this.precisionPercentageMin = precisionPercentageMin;
    }

    public int getPrecisionPercentageMax()
    {
        return precisionPercentageMax;
    }

    public void setPrecisionPercentageMax(int precisionPercentageMax)
    {
        verifyNotReadOnly();
        this.precisionPercentageMax = precisionPercentageMax;
    }

    public int getMemberDisplay()
    {
        return memberDisplay;
    }

    public void setMemberDisplay(int memberDisplay)
    {
        verifyNotReadOnly();
        this.memberDisplay = memberDisplay;
    }

    public boolean isSubmitZeros()
    {
        return submitZeros;
    }

    public void setSubmitZeros(boolean submitZeros)
    {
        verifyNotReadOnly();
        this.submitZeros = submitZeros;
    }

    public int getAliasTableId()
    {
        return aliasTableId;
    }

    public void setAliasTableId(int aliasTableId)
    {
        verifyNotReadOnly();
        this.aliasTableId = aliasTableId;
    }

    /**
     * Copies every setting field from sourceOptions, but not objectId, suppressNoAccess or
     * suppressNoAccessInGroup. The source's public fields are read directly, so the source's own
     * read-only state does not matter. Strings are shared by reference.
     */
    public void copyProperties(HspAdHocOptions sourceOptions)
    {
        // One check up front covers all the direct field writes that follow.
        verifyNotReadOnly();
        suppressZeroRows = sourceOptions.suppressZeroRows;
        suppressZeroCols = sourceOptions.suppressZeroCols;
        suppressInvalid = sourceOptions.suppressInvalid;
        suppressMissingRows = sourceOptions.suppressMissingRows;
        suppressMissingCols = sourceOptions.suppressMissingCols;
        suppressUnderscore = sourceOptions.suppressUnderscore;
        ancestorPos = sourceOptions.ancestorPos;
        zoomInLevel = sourceOptions.zoomInLevel;
        cellText = sourceOptions.cellText;
        navigateWithData = sourceOptions.navigateWithData;
        memberRetOpt = sourceOptions.memberRetOpt;
        missingLabelText = sourceOptions.missingLabelText;
        noAccessText = sourceOptions.noAccessText;
        essIndent = sourceOptions.essIndent;
        suppressMissingBlocks = sourceOptions.suppressMissingBlocks;
        precisionCurrencyMin = sourceOptions.precisionCurrencyMin;
        precisionCurrencyMax = sourceOptions.precisionCurrencyMax;
        precisionNonCurrencyMin = sourceOptions.precisionNonCurrencyMin;
        precisionNonCurrencyMax = sourceOptions.precisionNonCurrencyMax;
        precisionPercentageMin = sourceOptions.precisionPercentageMin;
        precisionPercentageMax = sourceOptions.precisionPercentageMax;
        memberDisplay = sourceOptions.memberDisplay;
        submitZeros = sourceOptions.submitZeros;
        aliasTableId = sourceOptions.aliasTableId;
        // Only bit 0 of adhocOpt is taken from the source, through the flag setter, which runs the
        // read-only check again; the other bits of this object's adhocOpt are kept.
        setUseCurrencyPrecision(sourceOptions.getUseCurrencyPrecision());
    }

    /**
     * Returns false for null or a different type and true for the same instance; otherwise
     * compares field by field and stops at the first difference. Because objectId is compared here
     * but not copied by copyProperties, two objects with different ids still differ after a copy.
     */
    public boolean propertiesEquivalentTo(Object o )
    {
      if(o == null)
      {
        return false;
      }
      else if(this == o)
      {
        return true;
      }
      else if(!(o instanceof HspAdHocOptions))
      {
        return false;
      }

      // The values below are read through getters on the other object, so a subclass that
      // overrides a getter takes part in the comparison.
      HspAdHocOptions sourceOptions = (HspAdHocOptions)o;

      if (objectId != sourceOptions.getId())
      {
        return false;
      }
      if (suppressZeroRows != sourceOptions.isSuppressZeroRows())
      {
        return false;
      }
      if (suppressZeroCols != sourceOptions.isSuppressZeroCols())
      {
        return false;
      }
      if (suppressInvalid != sourceOptions.isSuppressInvalid())
      {
        return false;
      }
      if (suppressMissingRows != sourceOptions.isSuppressMissingRows())
      {
        return false;
      }
      if (suppressMissingCols != sourceOptions.isSuppressMissingCols())
      {
        return false;
      }
      if (suppressUnderscore != sourceOptions.isSuppressUnderscore())
      {
        return false;
      }
      if (ancestorPos != sourceOptions.getAncestorPos())
      {
        return false;
      }
      if (zoomInLevel != sourceOptions.getZoomInLevel())
      {
        return false;
      }
      if (cellText != sourceOptions.isCellText())
      {
        return false;
      }
      if (navigateWithData != sourceOptions.isNavigateWithData())
      {
        return false;
      }
      // Compares the whole word, so any differing bit counts, not just the four named ones.
      if (memberRetOpt != sourceOptions.getMemberRetOpt())
      {
        return false;
      }
      // The two text labels are compared by content with equals, not by reference.
      if (!missingLabelText.equals(sourceOptions.getMissingLabelText()))
      {
        return false;
      }
      if (!noAccessText.equals(sourceOptions.getNoAccessText()))
      {
        return false;
      }
      if (essIndent != sourceOptions.getEssIndent())
      {
        return false;
      }
      if (suppressMissingBlocks != sourceOptions.isSuppressMissingBlocks())
      {
        return false;
      }
      if (precisionCurrencyMin != sourceOptions.getPrecisionCurrencyMin())
      {
        return false;
      }
      if (precisionCurrencyMax != sourceOptions.getPrecisionCurrencyMax())
      {
        return false;
      }
      if (precisionNonCurrencyMin != sourceOptions.getPrecisionNonCurrencyMin())
      {
        return false;
      }
      if (precisionNonCurrencyMax != sourceOptions.getPrecisionNonCurrencyMax())
      {
        return false;
      }
      if (precisionPercentageMin != sourceOptions.getPrecisionPercentageMin())
      {
        return false;
      }
      if (precisionPercentageMax != sourceOptions.getPrecisionPercentageMax())
      {
        return false;
      }
      if (memberDisplay != sourceOptions.getMemberDisplay())
      {
        return false;
      }
      if (submitZeros != sourceOptions.isSubmitZeros())
      {
        return false;
      }
      if (aliasTableId != sourceOptions.getAliasTableId())
      {
        return false;
      }
      // Only bit 0 of adhocOpt is compared, e.g. words 2 and 0 both have bit 0 clear and so count
      // as equivalent.
      if (getUseCurrencyPrecision() != sourceOptions.getUseCurrencyPrecision())
      {
        return false;
      }
      return true;
    }

    public boolean getUseCurrencyPrecision()
    {
      // Tests bit 0 of adhocOpt, which starts at 0, so this is false by default.
      return (adhocOpt & 1) != 0;
    }

    public void setUseCurrencyPrecision(boolean set)
    {
      verifyNotReadOnly();
      if(set)
      {
        adhocOpt |= 1;
      }
      else
      {
        // Clears only bit 0; any other bits set through setAdhocOpt survive.
        adhocOpt &= ~1;
      }
    }

    public void setAdhocOpt(int adhocOpt)
    {
      verifyNotReadOnly();
      // Replaces every bit, including the currency-precision flag that setUseCurrencyPrecision
      // manages.
      this.adhocOpt = adhocOpt;
    }

    public int getAdhocOpt()
    {
      return adhocOpt;
    }

    /**
     * The fields are public, so writes made straight to them skip verifyNotReadOnly; only the
     * setters and copyProperties run that check.
     */
    public int objectId = 0;
    public boolean suppressZeroRows = false;
    public boolean suppressZeroCols = false;
    public boolean suppressInvalid = false;
    public boolean suppressMissingRows = false;
    public boolean suppressMissingCols = false;
    public boolean suppressUnderscore = false;
    /**
     * suppressNoAccess has no accessor in this class, and neither copyProperties nor
     * propertiesEquivalentTo uses it.
     */
    public boolean suppressNoAccess = false;
    public int ancestorPos = 1;
    public int zoomInLevel = 0;
    /**
     * No initializer, so this starts as false, like the other boolean defaults.
     */
    public boolean cellText;
    public boolean navigateWithData = true;
    public int memberRetOpt = 1; // bit 0 = include selection, bit 1 = within selected group, bit 2 = remove unselected group, bit 3 = repeat mbr label
    public String missingLabelText = "#missing";
    public String noAccessText = "#noaccess";
    public int essIndent = 1;
    public boolean suppressMissingBlocks = false;
    /**
     * Like suppressNoAccess, this has no accessor here and is neither copied nor compared.
     */
    public boolean suppressNoAccessInGroup = false;
    public int precisionCurrencyMin = 0;
    /**
     * Each precision maximum starts at -1 while its minimum starts at 0.
     */
    public int precisionCurrencyMax = -1;
    public int precisionNonCurrencyMin = 0;
    public int precisionNonCurrencyMax = -1;
    public int precisionPercentageMin = 0;
    public int precisionPercentageMax = -1;
    public int memberDisplay = 2;
    public boolean submitZeros = false;
    public int aliasTableId = 14;
    public int adhocOpt = 0; // bit 0 = use currency precision


}

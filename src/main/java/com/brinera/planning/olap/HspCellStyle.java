/*
 * Holds how a cell should be shown: a tooltip, an optional background color, optional message
 * parameters, a validity flag and a mutable display option value. Every constructor chains to the
 * four-argument one, where an omitted bgColor or messageParams becomes null and an omitted isValid
 * becomes true. equals and hashCode cover all five fields, including the value set after
 * construction, so changing it while the object is a hash key changes its hash.
 */
package com.brinera.planning.olap;

import java.util.Properties;

public class HspCellStyle {
    // validation fields
    private final Integer bgColor;
    private final String tooltip;
    private final boolean isValid;
    private Properties messageParams;
    /**
     * No constructor sets this, so it stays 0 until setDisplayMessageOptions is called.
     */
    private int displayMessageOptions;

    public HspCellStyle(
            String tooltip,
            Properties messageParams,
            Integer bgColor,
            boolean isValid
            ) {
        this.bgColor = bgColor;
        this.tooltip = tooltip;
        this.isValid = isValid;
        this.messageParams = messageParams;
    }

    public HspCellStyle(
            String tooltip,
            Properties messageParams,
            boolean isValid
            ) {
        this(tooltip, messageParams, null, isValid);
    }

    public HspCellStyle(
            String tooltip,
            Properties messageParams,
            Integer bgColor
            ) {
        this(tooltip, messageParams, bgColor, true);
    }

    public HspCellStyle(
            String tooltip,
            Properties messageParams
            ) {
        this(tooltip, messageParams, null, true);
    }

    public HspCellStyle(
            String tooltip,
            Integer bgColor,
            boolean isValid
            ) {
        this(tooltip, null, bgColor, isValid);
    }

    public HspCellStyle(
            String tooltip,
            boolean isValid
            ) {
        // The (Integer) cast selects the (String, Integer, boolean) constructor; a bare null would
        // match (String, Properties, boolean) as well and not compile.
        this(tooltip, (Integer) null, isValid);
    }

    public HspCellStyle(
            String tooltip,
            Integer bgColor
            ) {
        this(tooltip, bgColor, true);
    }

    public HspCellStyle(
            String tooltip
            ) {
        // The cast picks (String, Integer) over (String, Properties), giving a valid style with no
        // color and no parameters.
        this(tooltip, (Integer) null);
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public String getTooltip() {
        return tooltip;
    }

    public boolean isValid() {
        return isValid;
    }

    public Properties getMessageParams() {
        return messageParams;
    }

    /**
     * Returns the same value that setDisplayMessageOptions stores.
     */
    public int getDisplayMessageInPane() {
        return displayMessageOptions;
    }

    public void setDisplayMessageOptions(int displayMessageOptions) {
        this.displayMessageOptions = displayMessageOptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain style.
        if (o == null || getClass() != o.getClass()) return false;

        HspCellStyle that = (HspCellStyle) o;

        if (displayMessageOptions != that.displayMessageOptions) return false;
        if (isValid != that.isValid) return false;
        // Null-safe: two null colors match, while null against a non-null color does not.
        if (bgColor != null ? !bgColor.equals(that.bgColor) : that.bgColor != null) return false;
        // Properties are compared as maps, so the same key/value entries match regardless of
        // insertion order.
        if (messageParams != null ? !messageParams.equals(that.messageParams) : that.messageParams != null)
            return false;
        if (tooltip != null ? !tooltip.equals(that.tooltip) : that.tooltip != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with a multiplier of 31, a null counting as 0 and
        // isValid as 1 or 0; for a valid style with all nulls and option 0 the steps give 0, 0, 1,
        // 31, 961.
        int result = bgColor != null ? bgColor.hashCode() : 0;
        result = 31 * result + (tooltip != null ? tooltip.hashCode() : 0);
        result = 31 * result + (isValid ? 1 : 0);
        result = 31 * result + (messageParams != null ? messageParams.hashCode() : 0);
        result = 31 * result + displayMessageOptions;
        return result;
    }
}

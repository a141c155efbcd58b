/*
 * Describes a listing request: parent path, name pattern, type, modified date range, modifier,
 * recursive flag, detail level, options and locales. It can be built from just the detail level,
 * options and locales. It can also be read from a DOM node, taking each value from the attribute
 * of the same name through LCMUtil.getAttributeValue. Setters turn the attribute strings into
 * timestamps, a trimmed modifier and a boolean.
 */
package com.brinera.planning.lcm;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.Node;

public class ArtifactQuery implements LCMConstants {
    
    private String     parentPath;
    private String     pattern;
    private String     type;
    private Timestamp  startDate;
    private Timestamp  endDate;
    private String     modifiedBy;
    private boolean    recursive;
    private String     detailLevel;
    private Properties options;
    private Locale[]   locales;

    /**
     * The other fields start as null, and recursive starts as false.
     */
    public ArtifactQuery( String detailLevel, Properties options, Locale[] locales) {
        setDetailLevel(detailLevel);
        setOptions(options);
        setLocales(locales);
    }

    /**
     * The chained constructor sets the detail level, options and locales first. Each attribute
     * string is then passed to the setter that converts it.
     */
    public ArtifactQuery( Node resource, String detailLevel, Properties options, Locale[] locales ) {
        this( detailLevel, options, locales);
        setParentPath(LCMUtil.getAttributeValue(resource, "parentPath"));
        setPattern(LCMUtil.getAttributeValue(resource, "pattern"));
        setType(LCMUtil.getAttributeValue(resource, "type"));
        setStartDate(LCMUtil.getAttributeValue(resource, "startDate"));
        setEndDate(LCMUtil.getAttributeValue(resource, "endDate"));
        setModifiedBy(LCMUtil.getAttributeValue(resource, "modifiedBy"));
        setRecursive(LCMUtil.getAttributeValue(resource, "recursive"));
    }

    public Timestamp getEndDate() {
        return endDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public String getDetailLevel() {
        return detailLevel;
    }

    public Properties getOptions() {
        return options;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public String getType() {
        return type;
    }

    /**
     * Parsing is left to LCMUtil.parseString2Timestamp, as it is for startDate.
     */
    public void setEndDate(String endDate) {
        this.endDate = LCMUtil.parseString2Timestamp(endDate);
    }

    /**
     * The argument must not be null, because trim is called on it. A blank or all-space value
     * leaves the previous value, which is null by default. Otherwise the value is trimmed, so "
     * admin " becomes "admin".
     */
    public void setModifiedBy(String modifiedBy) {
        if (modifiedBy.trim().length() > 0) {
            this.modifiedBy = modifiedBy.trim();
        }
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Boolean.valueOf gives true only for "true", ignoring case. Null, "" and "yes" all give
     * false.
     */
    public void setRecursive(String recursive) {
        this.recursive = Boolean.valueOf(recursive).booleanValue();
    }

    public void setStartDate(String startDate) {
        this.startDate = LCMUtil.parseString2Timestamp(startDate);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDetailLevel(String detailLevel) {
        this.detailLevel = detailLevel;
    }

    public void setOptions(Properties options) {
        this.options = options;
    }
    
    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append('\n');
        text.append("...").append("parentPath-->").append(getParentPath()).append('\n');
        text.append("...").append("pattern-->").append(getPattern()).append('\n');
        text.append("...").append("type-->").append(getType()).append('\n');
        text.append("...").append("recursive-->").append(isRecursive()).append('\n');
        text.append("...").append("detailLevel-->").append(getDetailLevel()).append('\n');
        text.append("...").append("options-->").append(getOptions()).append('\n');
        text.append("...").append("startDate-->").append(getStartDate()).append('\n');
        text.append("...").append("endDate-->").append(getEndDate()).append('\n');
        text.append("...").append("modifiedBy-->").append(getModifiedBy()).append('\n');
        text.append("...").append("locales-->").append(getLocales()).append('\n');
        return text.toString();
    }

    public Locale[] getLocales() {
        return locales;
    }

    public void setLocales( Locale[] locales ) {
        this.locales = locales;
    }
}

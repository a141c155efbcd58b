/*
 * Matches HspMember objects by name or by alias against a search string, either by exact equality
 * or by a case-insensitive wildcard pattern built with HspUtils. When aliases are searched, the
 * alias is read from the alias DB using the alias table id taken from the preferences. The
 * constructors that take the planning bean get the alias DB for its session and its preferences,
 * and the constructors without an exactMatch argument set it to false.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;

import java.util.regex.Pattern;

public class HspMemberNameFilter implements Filter {
    public final String name;
    public final boolean searchAlias;
    public final boolean exactMatch;

    protected final int aliasTableId;
    protected final HspAlsDB hspAliasDB;

    public HspMemberNameFilter(String name, HyperionPlanningBean HspPlanning,
            boolean searchAlias) {
        this(name, HspPlanning.getHspJS().getAlsDB(HspPlanning.getSessionId()),
                HspPlanning.getPreferencesOrDefault(), searchAlias, false);
    }

    public HspMemberNameFilter(String name, HyperionPlanningBean HspPlanning,
            boolean searchAlias, boolean exactMatch) {
        this(name, HspPlanning.getHspJS().getAlsDB(HspPlanning.getSessionId()),
                HspPlanning.getPreferencesOrDefault(), searchAlias, exactMatch);
    }

    public HspMemberNameFilter(String name, HspAlsDB hspAlsDB, HspPrefs prefs,
            boolean searchAlias) {
        this(name, hspAlsDB, prefs, searchAlias, false);
    }

    public HspMemberNameFilter(String name, HspAlsDB hspAlsDB, HspPrefs prefs,
            boolean searchAlias, boolean exactMatch) {
        this.name = name;
        this.hspAliasDB = hspAlsDB;
        this.searchAlias = searchAlias;
        // Null preferences fall back to alias table id 14.
        this.aliasTableId = prefs != null ? prefs.getAliastblId()
                : 14;
        this.exactMatch = exactMatch;
    }

    public boolean matches(Object object) {
        // A non-HspMember object fails this cast with a ClassCastException; with searchAlias set,
        // a member with no alias gives a null memberName.
        String memberName = searchAlias ? getAlias((HspMember) object)
                : ((HspMember) object).getMemberName();

        // The exact branch compares case-sensitively, unlike the wildcard branch; a null
        // memberName returns false here.
        if (exactMatch)
            return name.equals(memberName);
        else {
            String regex = HspUtils.generateRegex(name);
            // CASE_INSENSITIVE alone folds only US-ASCII letters; UNICODE_CASE extends the folding
            // to all Unicode letters.
            Pattern pattern = Pattern.compile(regex, Pattern.UNICODE_CASE
                    | Pattern.CASE_INSENSITIVE);
            return HspUtils.performWildCardSearch(pattern, memberName);
        }
    }

    public String getName() {
        return name;
    }

    public boolean isSearchAlias() {
        return searchAlias;
    }

    protected String getAlias(HspMember member) {
        // Reads from the alias table chosen at construction and returns null when the member has
        // no alias there.
        HspAlias alias = hspAliasDB.getAlias(aliasTableId, member);
        return alias != null ? alias.getName() : null;
    }
}

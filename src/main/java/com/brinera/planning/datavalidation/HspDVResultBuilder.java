/*
 * Declares callbacks that receive result records, bracketed by start and end calls for a form and
 * for a page.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.olap.HspFormCell;

public interface HspDVResultBuilder {
    void startForm(int formId);
    
    void startPage(HspFormCell pov[]);
    
    void addRecord(HspDVResultRecord currRec);
    
    void endPage();
    
    void endForm();
}

/*
 * Wraps the planning calendar so its current year and current time period can be read and set by
 * id and saved through the planning bean. It also supplies the year and base time period lists to
 * choose from, and neither list is ever null.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.Vector;

public class HspADFCalendar <O extends HspCalendar,
                             A extends HspADFCalendar> 
                             extends HspADFObject<O> {
    
    public HspADFCalendar(O member, HyperionPlanningBean planning) {
        super(member, planning);
    }
    @Override
    public void save() throws Exception {
        planning.saveCalendar(object);
    }

    /**
     * An empty vector stands in when the planning bean returns no years.
     */
    public Vector<HspYear> getYears() {
        Vector<HspYear> years = planning.getYears();
        if(years == null){
            years = new Vector<HspYear>();
        }
        return years;
    }

    public int getCurrentTpId() {
        return object.getCurrentTp();
    }

    public void setCurrentTpId(int tpId) {
        this.object.setCurrentTp(tpId);
    }

    public int getCurrentYearId() {
        return object.getCurrentYear();
    }

    public void setCurrentYearId(int yearId) {
        this.object.setCurrentYear(yearId);
    }
    
    /**
     * Edits the vector getAllBaseTimePeriods returns in place. For periods A (parent 10), B
     * (parent 34) and C (parent 34), it yields A and C.
     */
    public Vector<HspTimePeriod> getTimePeriods(){
        Vector<HspTimePeriod> timePeriods = planning.getAllBaseTimePeriods();
        if(timePeriods == null){
            timePeriods = new Vector<HspTimePeriod>();
        }else{
            // drop the first period whose parent is member 34
            for(int i = 0; i < timePeriods.size(); i++){
                if(timePeriods.elementAt(i).getParentId() == 34){
                    timePeriods.removeElementAt(i);
                    break;
                }
                
            }
        }
        return timePeriods;
    }
}

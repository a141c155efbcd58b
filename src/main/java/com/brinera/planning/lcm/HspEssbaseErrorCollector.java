/*
 * Collects error records of name, path and message in insertion order and renders them as text,
 * either as a string or as an input stream built from that string.
 */
package com.brinera.planning.lcm;

import com.brinera.essbase.lcm.ErrorCollector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HspEssbaseErrorCollector extends ErrorCollector {

    private List<HspEssbaseError> errors = new ArrayList<HspEssbaseError>();
    
    public void addErrorMessage( String name, String path, String errorStr ) {
        errors.add( new HspEssbaseError(name, path, errorStr ) );
    }
    
    public InputStream getErrorStream() {
        return LCMUtil.covertString2InputStream( getErrorString() );
    }
    
    public void clearErrorMessages() {
        errors.clear();
    }
    
    /**
     * Returns the internal list itself, so changes made through it show up in later output.
     */
    public List getErrors() {
        return errors;
    }
    
    /**
     * Only each message is written, via toString, each followed by a newline; names and paths are
     * left out. With no errors the result is the empty string.
     */
    public String getErrorString() {
        StringBuffer strBuf = new StringBuffer();
        if( errors!=null && errors.size() > 0 ) {
            HspEssbaseError errObj;
            for( int i = 0; i < errors.size(); i++) {
                errObj = errors.get(i);
                strBuf.append(errObj).append('\n');
            }
        }
        return strBuf.toString();
    }
    
    /**
     * Non-static inner class, so each record belongs to a collector instance.
     */
    public class HspEssbaseError {
        String name;
        String path;
        String errorStr;
        
        HspEssbaseError( String name, String path, String errorStr ) {
            this.name = name;
            this.path = path;
            this.errorStr = errorStr;
        }
        public String getName() {
            return name;
        }
        public String getPath() {
            return path;
        }
        public String getErrorStr() {
            return errorStr;
        }

        public String toString() {
            return this.errorStr;
        }
    }
}

/*
 * Parses command-line arguments written as comma-separated key=value pairs into a map, then checks
 * them against mandatory keys and groups of mutually exclusive keys. The constructor joins the
 * arguments with spaces, splits the result on unescaped commas, splits each piece at its first
 * equals sign and stores it in keyValueMap. Mandatory keys and exclusive groups are set through
 * setters after construction and only take effect when isCommandInputValid is called. printUsage
 * and printHelp write the configured help lines to standard output.
 */
package com.brinera.planning.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An utility to parse String[] based on a token(i.e. ',','-' etc.)
 * and prepare Key-Value pair specified in the String[]
 * Example input:
 * aString={Revenue|EaAsoSamp.Sample.Basic|,Market|EaAsoSamp.Sample.Basic|,Product|EaAsoSamp.Sample.Basic|,FY99|EaAsoSamp.Sample.Basic|,Scenario|EaAsoSamp.Sample.Basic|},
 */

public class TokenBasedCommandLineInterpreter {

    /**
     * All arguments joined, each preceded by one space; for example {"a=1,", "b=2"} becomes " a=1,
     * b=2".
     */
    private String tokenBasedString;

    private static final String KEY_VALUE_SPRTR_TOKEN = "=";
    
    /**
     * True as initialized, so the constructor joins any non-null argument array.
     */
    private boolean appendTogether = true;

    /**
     * Maps trimmed keys to untrimmed value text; a repeated key keeps its last value.
     */
    private Map keyValueMap = new HashMap();

    private String[] mandatoryKeys = null;

    private String[] inputKeys = null;

    /**
     * Each inner array is a group of keys of which at most one may have a value.
     */
    private String[][] invalidKeyCombination =null;

    /**
     * Printed by printUsage both for malformed tokens during parsing and for input that fails
     * validation.
     */
    private String[] usageHelp = null;
    private String[] cmpltHelp = null;

    /**
     * @param cmpltHelp The cmpltHelp to set.
     */
    public void setCmpltHelp(String[] cmpltHelp) {
        this.cmpltHelp = cmpltHelp;
    }

    /**
     * @param usageHelp The usageHelp to set.
     */
    public void setUsageHelp(String[] usageHelp) {
        this.usageHelp = usageHelp;
    }

    /**
     * Constructor for TokenBasedCommandLineInterpreter.
     * @param aTokenBasedString
     */
    public TokenBasedCommandLineInterpreter(String[] aTokenBasedString) {
        this(aTokenBasedString,null);
    }

    /**
     * Constructor for TokenBasedCommandLineInterpreter.
     * @param aTokenBasedString
     * @param usageHelp
     */
    public TokenBasedCommandLineInterpreter(String[] aTokenBasedString, String[] usageHelp) {
        StringBuffer appendedStringBuf = new StringBuffer();
        if(appendTogether && aTokenBasedString != null){
            for(int i=0; i<aTokenBasedString.length; i++){
                appendedStringBuf.append(" "+aTokenBasedString[i]);
            }
        }
        tokenBasedString = appendedStringBuf.toString();
        // usageHelp is assigned before parse() so that malformed tokens found during construction
        // can already print it; a null argument array gives an empty string and an empty map.
        this.usageHelp = usageHelp;
        parse();
    }

    /**
     * @return Returns the inputKeys.
     */
    public String[] getInputKeys() {
        return inputKeys;
    }

    /**
     * @param inputKeys The inputKeys to set.
     */
    public void setInputKeys(String[] inputKeys) {
        this.inputKeys = inputKeys;
    }

    /**
     * @return Returns the invalidKeyCombination.
     */
    public String[][] getInvalidKeyCombination() {
        return invalidKeyCombination;
    }

    /**
     * @param invalidKeyCombination The invalidKeyCombination to set.
     */
    public void setInvalidKeyCombination(String[][] invalidKeyCombination) {
        this.invalidKeyCombination = invalidKeyCombination;
    }

    /**
     * @return Returns the mandatoryKeys.
     */
    public String[] getMandatoryKeys() {
        return mandatoryKeys;
    }

    /**
     * @param mandatoryKeys The mandatoryKeys to set.
     */
    public void setMandatoryKeys(String[] mandatoryKeys) {
        this.mandatoryKeys = mandatoryKeys;
    }

    /**
     * @return Returns the keyValueMap.
     */
    public Map getKeyValueMap() {
        return keyValueMap;
    }

    /**
     * A key counts as present when its value is non-null and is either not a String or a non-empty
     * String; a value made of one space still counts.
     */
    public boolean containsValueFor(final String key){
        Object value = this.keyValueMap.get(key);
        if(value != null) {
            if(!(value instanceof String)){
                return true;
            } else {
                String new_name = (String) value;
                if(new_name.length() != 0){
                    return true;
                }                               
            }
        }
        return false;//by default control
    }

    /**
     * A null key array counts as satisfied, and the loop stops at the first key without a value.
     */
    public boolean containsValuesForAll(String[] keys){

        boolean containsValueForAll = true;
        if(keys != null){
            for(int i=0;i<keys.length;i++){
               if(this.containsValueFor(keys[i])){
                   //do nothing here
               }
               else {
                   containsValueForAll = false;
                   break;
               }
            }
        }
        return containsValueForAll;
    }

    public Object getValue(final String key) {
        return this.keyValueMap.get(key);
    }

    /**
     * Mandatory keys are checked before the exclusive groups; either failure prints a message and
     * the usage lines.
     */
    public boolean isCommandInputValid() {
        if(!containsValuesForAll(this.mandatoryKeys)) {
            System.out.println("Please provide value for all the mandatory fields");
            printUsage();
            return false;
        } else {
            for(int loop1 = 0; invalidKeyCombination != null && loop1 < invalidKeyCombination.length; loop1++) {
                // The counter starts at -1 so it exceeds 0 only when two or more keys of a group
                // have values: with group {a, b, c} and values for a and c it reaches 1 and the
                // input is rejected.
                int counterWithInvalidKeysValue=-1;
                for(int loop2 = 0; loop2 < invalidKeyCombination[loop1].length; loop2++) {
                    if(containsValueFor(invalidKeyCombination[loop1][loop2])) {
                        counterWithInvalidKeysValue++;
                    }
                }
                if(counterWithInvalidKeysValue > 0 ){
                    System.out.println("Values for invalid keys combination");
                    printUsage();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Break the token based string into its comma separated tokens
     * @return an java.lang.String[] of tokens
     */
    private String[] splitIntoKeyValuePair(){

        // Walks the joined string once: a backslash makes the next character literal and is itself
        // dropped, so \, keeps a comma inside a value, while unescaped commas end a token and
        // empty tokens are skipped. Example: " a=1\,2,,b=3" yields " a=1,2" and "b=3".
        char[] chars = tokenBasedString.toCharArray();
        boolean isCharEscaped = false;
        StringBuffer bufferString = new StringBuffer();
        List keyValueLists = new ArrayList();
        for (int i = 0; i < chars.length; i++){
            if(chars[i] == '\\' && !isCharEscaped){
                isCharEscaped = true;
            }
            else if (isCharEscaped){                
                    bufferString.append(chars[i]);
                    isCharEscaped = false;
            }
            else if(chars[i] == ','){
                if(bufferString.length() > 0){
                    keyValueLists.add(bufferString.toString());
                }                
                bufferString = new StringBuffer();
           }
            else{
                bufferString.append(chars[i]);
           }
        }
        // The last token has no trailing comma, so it is added after the loop.
        if(bufferString.length() > 0){
            keyValueLists.add(bufferString.toString());
        }
        String[] keyValues = (String[]) keyValueLists.toArray(new String[keyValueLists.size()]);
        return keyValues;
    }

    private void parse() {
        String[] keyValuePairs =splitIntoKeyValuePair();
        // populate keyValueMap
        if(keyValuePairs != null && keyValuePairs.length > 0 ){
            for(int loop1=0; loop1 < keyValuePairs.length; loop1++){
                String keyValuePair = keyValuePairs[loop1];
                // Limit 2 splits only at the first equals sign, so a=b=c gives key a with value
                // b=c, and a= gives key a with an empty value that containsValueFor treats as
                // missing; a non-blank token with no equals sign prints usage and is otherwise
                // ignored.
                String[] keyValueArray = keyValuePair.split(KEY_VALUE_SPRTR_TOKEN,2);
                if(keyValueArray != null && keyValueArray.length == 2){
                    this.keyValueMap.put(keyValueArray[0].trim(),keyValueArray[1]);
                } else if((keyValuePair != null && keyValuePair.trim().length() != 0 )){
                    printUsage();
                }
            }
        }
    }

    /**
     * Each line goes to standard output on its own line, and a null array prints nothing.
     */
    public void printUsage() {
        for(int i=0; usageHelp != null && i < usageHelp.length; i++){
            System.out.println(usageHelp[i].toString());
        }
    }

    /**
     * Prints the lines given to setCmpltHelp, or nothing if they were never set.
     */
    public void printHelp() {
        for(int i=0; cmpltHelp != null && i < cmpltHelp.length; i++){
            System.out.println(cmpltHelp[i].toString());
        }
    }

}

package com.brinera.planning;

/**
 * The display messages for English language.
 */
public class HspMsgsEnglish extends HspBaseMsgs {

}

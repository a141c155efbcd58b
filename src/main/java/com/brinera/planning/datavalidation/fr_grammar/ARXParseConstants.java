package com.brinera.planning.datavalidation.fr_grammar;

/**
 * Token literal values and constants.
 */
public interface ARXParseConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int DIGIT = 1;
  /** RegularExpression Id. */
  int LETTER = 2;
  /** RegularExpression Id. */
  int SIGN = 3;
  /** RegularExpression Id. */
  int EXPONENT = 4;
  /** RegularExpression Id. */
  int REAL = 5;
  /** RegularExpression Id. */
  int GRIDNAME = 6;
  /** RegularExpression Id. */
  int INTEGER = 7;
  /** RegularExpression Id. */
  int SIGNED_INT = 8;
  /** RegularExpression Id. */
  int SIGNED_REAL = 9;
  /** RegularExpression Id. */
  int ROW = 10;
  /** RegularExpression Id. */
  int COLUMN = 11;
  /** RegularExpression Id. */
  int CELL = 12;
  /** RegularExpression Id. */
  int IFNN = 13;
  /** RegularExpression Id. */
  int ORDER = 14;
  /** RegularExpression Id. */
  int TRUE = 15;
  /** RegularExpression Id. */
  int FALSE = 16;
  /** RegularExpression Id. */
  int EqualTo = 17;
  /** RegularExpression Id. */
  int GT = 18;
  /** RegularExpression Id. */
  int GTE = 19;
  /** RegularExpression Id. */
  int LT = 20;
  /** RegularExpression Id. */
  int LTE = 21;
  /** RegularExpression Id. */
  int NE = 22;
  /** RegularExpression Id. */
  int NOT = 23;
  /** RegularExpression Id. */
  int AND = 24;
  /** RegularExpression Id. */
  int OR = 25;
  /** RegularExpression Id. */
  int SUM = 26;
  /** RegularExpression Id. */
  int MIN = 27;
  /** RegularExpression Id. */
  int MAX = 28;
  /** RegularExpression Id. */
  int COUNT = 29;
  /** RegularExpression Id. */
  int COUNTA = 30;
  /** RegularExpression Id. */
  int PRODUCT = 31;
  /** RegularExpression Id. */
  int AVERAGE = 32;
  /** RegularExpression Id. */
  int AVERAGEA = 33;
  /** RegularExpression Id. */
  int PI = 34;
  /** RegularExpression Id. */
  int ABS = 35;
  /** RegularExpression Id. */
  int RANDOM = 36;
  /** RegularExpression Id. */
  int ROUND = 37;
  /** RegularExpression Id. */
  int TRUNC = 38;
  /** RegularExpression Id. */
  int DIFFERENCE = 39;
  /** RegularExpression Id. */
  int MOD = 40;
  /** RegularExpression Id. */
  int EVAL = 41;
  /** RegularExpression Id. */
  int RANK = 42;
  /** RegularExpression Id. */
  int BET = 43;
  /** RegularExpression Id. */
  int PBE = 44;
  /** RegularExpression Id. */
  int SQRT = 45;
  /** RegularExpression Id. */
  int RATIOOFTOTAL = 46;
  /** RegularExpression Id. */
  int PERCENTOFTOTAL = 47;
  /** RegularExpression Id. */
  int IF = 48;
  /** RegularExpression Id. */
  int ISMISS = 49;
  /** RegularExpression Id. */
  int ISERR = 50;
  /** RegularExpression Id. */
  int COL_ID = 51;
  /** RegularExpression Id. */
  int ROW_ID = 52;
  /** RegularExpression Id. */
  int SPACE = 53;
  /** RegularExpression Id. */
  int EOL = 54;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<DIGIT>",
    "<LETTER>",
    "<SIGN>",
    "<EXPONENT>",
    "<REAL>",
    "<GRIDNAME>",
    "<INTEGER>",
    "<SIGNED_INT>",
    "<SIGNED_REAL>",
    "\"row\"",
    "<COLUMN>",
    "\"cell\"",
    "<IFNN>",
    "<ORDER>",
    "\"true\"",
    "\"false\"",
    "\"=\"",
    "\">\"",
    "\">=\"",
    "\"<\"",
    "\"<=\"",
    "<NE>",
    "<NOT>",
    "<AND>",
    "<OR>",
    "\"sum\"",
    "\"min\"",
    "\"max\"",
    "\"count\"",
    "\"counta\"",
    "\"product\"",
    "<AVERAGE>",
    "<AVERAGEA>",
    "\"pi\"",
    "\"abs\"",
    "\"random\"",
    "<ROUND>",
    "<TRUNC>",
    "<DIFFERENCE>",
    "\"mod\"",
    "\"eval\"",
    "\"rank\"",
    "<BET>",
    "<PBE>",
    "\"sqrt\"",
    "\"ratiooftotal\"",
    "\"percentoftotal\"",
    "<IF>",
    "<ISMISS>",
    "<ISERR>",
    "<COL_ID>",
    "<ROW_ID>",
    "<SPACE>",
    "<EOL>",
    "\"%\"",
    "\"^\"",
    "\"(\"",
    "\")\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\".\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "\";\"",
    "\":\"",
  };

}

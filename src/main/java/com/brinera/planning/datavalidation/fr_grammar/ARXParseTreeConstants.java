/*
 * Numbers each parse-tree node kind with an int ID from 0 to 94 and pairs every ID with a
 * printable name in jjtNodeName, using the ID as the array index. SimpleNode stores one of these
 * IDs, and getNodeName reads jjtNodeName[id], which dump prints in front of each node's tokens.
 * The two lists must keep the same length and order. Inserting a constant without inserting its
 * name at the same position shifts every later name onto the wrong ID. An ID of 95 or more would
 * make getNodeName throw ArrayIndexOutOfBoundsException.
 */
package com.brinera.planning.datavalidation.fr_grammar;

/**
 * ARXParseTree Constants.
 */
public interface ARXParseTreeConstants {

  /**
   * IDs run from 0 with no gaps, so each value also serves as an index into jjtNodeName; here
   * jjtNodeName[0] is "Input".
   */
  int JJTINPUT = 0;

  int JJTARX = 1;

  int JJTEXPRESSION = 2;

  int JJTSUM = 3;

  int JJTTERM = 4;

  int JJTFACTOR = 5;

  int JJTPRIMARY2 = 6;

  int JJTPRIMARY = 7;

  int JJTADDOP = 8;

  int JJTMULOP = 9;

  int JJTUNARYOP = 10;

  int JJTREFORFUNC = 11;

  int JJTPARENSREFORFUNC = 12;

  int JJTCONSTS = 13;

  int JJTCONSTINTEGER = 14;

  int JJTCONSTREAL = 15;

  /**
   * The entry jjtNodeName[16] is spelled the same way, "ConstSingedInt", so dumps print the name
   * as it stands here.
   */
  int JJTCONSTSINGEDINT = 16;

  int JJTCONSTSIGNEDREAL = 17;

  int JJTREF = 18;

  /**
   * For example, a SimpleNode built with ID 19 returns "RefGrid" from getNodeName(), since
   * jjtNodeName[19] holds that string.
   */
  int JJTREFGRID = 19;

  int JJTREFCURGRID = 20;

  int JJTGRID_REF = 21;

  int JJTAXIS = 22;

  int JJTROWAXISREF = 23;

  int JJTROWSHORTREF = 24;

  int JJTCOLUMNAXISREF = 25;

  int JJTCOLSHORTREF = 26;

  int JJTCELLREFRC = 27;

  int JJTCELLREFCR = 28;

  int JJTCELLSHORTREFRC = 29;

  int JJTCELLSHORTREFCR = 30;

  int JJTROW_REF = 31;

  int JJTROW_REF_ELEM = 32;

  int JJTROW_ID = 33;

  int JJTROWSEGRANGE = 34;

  int JJTROWSEGONLY = 35;

  int JJTROWSEGEXTENT = 36;

  int JJTROW_ID_TOKEN = 37;

  int JJTROW_RANGE = 38;

  int JJTROWRANGEELEM = 39;

  int JJTCOL_REF = 40;

  int JJTCOL_REF_ELEM = 41;

  int JJTCOLSEGEXTENT = 42;

  int JJTCOL_ID = 43;

  int JJTCOL_RANGE = 44;

  int JJTCOL_RANGE_ELEM = 45;

  int JJTIFNN = 46;

  int JJTPROP = 47;

  /**
   * IDs 48 through 55 carry the names PropSum to PropProduct, in the same order those names appear
   * in jjtNodeName.
   */
  int JJTPROPSUM = 48;

  int JJTPROPMIN = 49;

  int JJTPROPMAX = 50;

  int JJTPROPCOUNT = 51;

  int JJTPROPCOUNTA = 52;

  int JJTPROPAVERAGE = 53;

  int JJTPROPAVERAGEA = 54;

  int JJTPROPPRODUCT = 55;

  int JJTFUNCTION = 56;

  /**
   * IDs 57 through 79 carry the names FuncSum to FuncIf. The constant and its printed name can
   * differ, for example JJTFUNCSQROOT (76) prints as "FuncSqRoot".
   */
  int JJTFUNCSUM = 57;

  int JJTFUNCMIN = 58;

  int JJTFUNCMAX = 59;

  int JJTFUNCCOUNT = 60;

  int JJTFUNCCOUNTA = 61;

  int JJTFUNCPRODUCT = 62;

  int JJTFUNCAVERAGE = 63;

  int JJTFUNCAVERAGEA = 64;

  int JJTFUNCEVAL = 65;

  int JJTFUNCPI = 66;

  int JJTFUNCABS = 67;

  int JJTFUNCMOD = 68;

  int JJTFUNCROUND = 69;

  int JJTFUNCTRUNC = 70;

  int JJTFUNCRANDOM = 71;

  int JJTFUNCDIFFERENCE = 72;

  int JJTFUNCRANK = 73;

  int JJTFUNCBET = 74;

  int JJTFUNCPBE = 75;

  int JJTFUNCSQROOT = 76;

  int JJTFUNCPCTOFTOT = 77;

  int JJTFUNCRATOFTOT = 78;

  int JJTFUNCIF = 79;

  int JJTARG_LIST = 80;

  int JJTARG = 81;

  int JJTARGREF = 82;

  int JJTARGINT = 83;

  int JJTARGRANK = 84;

  int JJTARGBOOLEAN = 85;

  int JJTCONDITION = 86;

  int JJTCONDNOT = 87;

  int JJTCONDPARENSOREXP = 88;

  int JJTBOOLOP = 89;

  int JJTRELATION = 90;

  int JJTRELOP = 91;

  int JJTCONDISMISS = 92;

  int JJTCONDISERR = 93;

  /**
   * This is the last ID, so jjtNodeName must hold 95 entries, ending with "CondIsNoNum" at index
   * 94.
   */
  int JJTCONDISNONUM = 94;


  /**
   * jjtNodeName[] contains String names for all of the node IDs as they
   * are defined above in the JJTXXX equates.  This lets you dump out
   * human-readable node names instead of just the node ID.
   */
  String[] jjtNodeName =
  {
    "Input",
    "arx",
    "expression",
    "sum",
    "term",
    "factor",
    "primary2",
    "primary",
    "addop",
    "mulop",
    "unaryop",
    "reforfunc",
    "parensReforfunc",
    "consts",
    "ConstInteger",
    "ConstReal",
    "ConstSingedInt",
    "ConstSignedReal",
    "ref",
    "RefGrid",
    "RefCurGrid",
    "grid_ref",
    "axis",
    "RowAxisRef",
    "RowShortRef",
    "ColumnAxisRef",
    "ColShortRef",
    "CellRefRC",
    "CellRefCR",
    "CellShortRefRC",
    "CellShortRefCR",
    "row_ref",
    "row_ref_elem",
    "row_id",
    "RowSegRange",
    "RowSegOnly",
    "RowSegExtent",
    "Row_Id_Token",
    "row_range",
    "RowRangeElem",
    "col_ref",
    "col_ref_elem",
    "ColSegExtent",
    "col_id",
    "col_range",
    "col_range_elem",
    "ifnn",
    "prop",
    "PropSum",
    "PropMin",
    "PropMax",
    "PropCount",
    "PropCountA",
    "PropAverage",
    "PropAverageA",
    "PropProduct",
    "function",
    "FuncSum",
    "FuncMin",
    "FuncMax",
    "FuncCount",
    "FuncCountA",
    "FuncProduct",
    "FuncAverage",
    "FuncAverageA",
    "FuncEval",
    "FuncPI",
    "FuncABS",
    "FuncMod",
    "FuncRound",
    "FuncTrunc",
    "FuncRandom",
    "FuncDifference",
    "FuncRank",
    "FuncBet",
    "FuncPbe",
    "FuncSqRoot",
    "FuncPctOfTot",
    "FuncRatOfTot",
    "FuncIf",
    "arg_list",
    "arg",
    "argRef",
    "argInt",
    "argRank",
    "argBoolean",
    "condition",
    "CondNot",
    "CondParensOrExp",
    "Boolop",
    "Relation",
    "Relop",
    "CondIsMiss",
    "CondIsErr",
    "CondIsNoNum",
  };
}

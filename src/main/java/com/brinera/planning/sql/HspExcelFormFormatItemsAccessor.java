package com.brinera.planning.sql;

/**
 * Holds per-form format data as byte arrays, together with the form, user and display option
 * values.
 */
public final class HspExcelFormFormatItemsAccessor
{ // Note: this class has no cloning support, all the fields are public.
  
  public byte[] numFormats;
  public byte[] txtFormats;
  public byte[] colors;
  public byte[] fonts;
  public byte[] borders;
  public byte[] valigns;
  public byte[] haligns;
  public byte[] widthHeightIndexes;
  public byte[] cellsFormatIndexes;
  
  public int formId;
  public int userId;
  public int displayOptions;
}

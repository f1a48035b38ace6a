package com.GalteVik.executor;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * A base class representing the capability of handling the result of a barcode scan.
 *
 */
public class ResultHandler {

  private ParsedResult result;


  public ResultHandler(ParsedResult result) {
    this.result = result;
  }

  public CharSequence getDisplayContents() {
    // The result must be non-null. Carriage returns are stripped so CRLF line breaks display as
    // single newlines.
    String contents = result.getDisplayResult();
    return contents.replace("\r", "");
  }

  public final ParsedResultType getType() {
    return result.getType();
  }

}

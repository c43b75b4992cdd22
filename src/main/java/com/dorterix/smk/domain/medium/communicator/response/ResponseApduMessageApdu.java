/*
 * Wraps response bytes and always reports success, whatever they hold; the array is kept and
 * returned as given, not copied.
 */
package com.dorterix.smk.domain.medium.communicator.response;

public class ResponseApduMessageApdu implements ResponseApduMessage {
  private final byte[] rspApdu;

  public ResponseApduMessageApdu(byte[] rspApdu) {
    this.rspApdu = rspApdu;
  }

  public byte[] getRspApdu() {
    return rspApdu;
  }

  @Override
  public boolean apduExecutionIsSuccess() {
    return true;
  }
}

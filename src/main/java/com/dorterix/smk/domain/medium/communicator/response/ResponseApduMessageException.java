/*
 * Wraps an exception from an APDU exchange and always reports failure, so callers checking the
 * flag can cast and read it.
 */
package com.dorterix.smk.domain.medium.communicator.response;

public class ResponseApduMessageException implements ResponseApduMessage {
  private final Exception exception;

  public ResponseApduMessageException(Exception exception) {
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }

  @Override
  public boolean apduExecutionIsSuccess() {
    return false;
  }
}

/*
 * Result of an APDU exchange; the flag lets callers branch before casting.
 */
package com.dorterix.smk.domain.medium.communicator.response;

public interface ResponseApduMessage {
  boolean apduExecutionIsSuccess();
}

/*
 * Extends the client-token action with a diagnosticTest flag; the constructor takes the token
 * first and the medium last, with the flag between.
 */
package com.dorterix.smk.domain.medium.communicator.action;

import com.dorterix.smk.domain.medium.communicator.Medium;

public final class TestCylinderAction extends ClientMediumAction {
  private final boolean diagnosticTest;

  public TestCylinderAction(String clientIdentificationToken, boolean diagnosticTest, Medium medium) {
    super(clientIdentificationToken, medium);
    this.diagnosticTest = diagnosticTest;
  }

  public boolean isDiagnosticTest() {
    return diagnosticTest;
  }
}

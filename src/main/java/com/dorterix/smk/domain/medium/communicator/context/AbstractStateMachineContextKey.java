/*
 * Typed keys for a state machine context: each nested class fixes its value type through T, so put
 * with MediumKey.class accepts only a Medium. The classes have no members; their Class objects
 * serve as keys.
 */
package com.dorterix.smk.domain.medium.communicator.context;

import com.dorterix.smk.domain.communicator.core.Tagged;
import com.dorterix.smk.domain.medium.communicator.Medium;

public abstract class AbstractStateMachineContextKey<T> {

  private AbstractStateMachineContextKey() {
    // only the nested key classes can extend this class
  }

  public static final class MediumKey extends AbstractStateMachineContextKey<Medium> {

  }

  public static final class RequestKey extends AbstractStateMachineContextKey<Tagged> {

  }

  public static final class CylinderIdKey extends AbstractStateMachineContextKey<Long> {

  }
}

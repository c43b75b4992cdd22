/*
 * Typed key-value store indexed by key classes, so each key's type parameter fixes its value's
 * type.
 */
package com.dorterix.smk.domain.medium.communicator.context;

public interface StateMachineContext {
  <T> void put(Class<? extends AbstractStateMachineContextKey<T>> key, T value);

  <T> T get(Class<? extends AbstractStateMachineContextKey<T>> key);

  <T> T remove(Class<? extends AbstractStateMachineContextKey<T>> key);
}

/*
 * Stores one value per key class in a HashMap, with the key's type parameter tying each key to its
 * value type; for example, put(CylinderIdKey.class, 42L) then get(CylinderIdKey.class) yields 42.
 */
package com.dorterix.smk.domain.medium.communicator.context;

import java.util.HashMap;
import java.util.Map;

public final class MediumStateMachineContext implements StateMachineContext {
  private final Map<Class<? extends AbstractStateMachineContextKey<?>>, Object> valuesByKey;

  public MediumStateMachineContext() {
    valuesByKey = new HashMap<Class<? extends AbstractStateMachineContextKey<?>>, Object>();
  }

  @Override
  public <T> void put(Class<? extends AbstractStateMachineContextKey<T>> key, T value) {
    if (key == null) {
      throw new NullPointerException("Key cannot be null for value: " + value);
    }
    // Because nulls are refused here and only put fills the map, a null from get or remove always
    // means the key is absent.
    if (value == null) {
      throw new NullPointerException("Value cannot be null for key: " + key);
    }
    // A second put under the same key replaces the earlier value.
    valuesByKey.put(key, value);
  }

  @Override
  @SuppressWarnings("unchecked") // values are only stored through put with the matching key type
  public <T> T get(Class<? extends AbstractStateMachineContextKey<T>> key) {
    return (T) valuesByKey.get(key);
  }

  @Override
  @SuppressWarnings("unchecked") // values are only stored through put with the matching key type
  public <T> T remove(Class<? extends AbstractStateMachineContextKey<T>> key) {
    return (T) valuesByKey.remove(key);
  }
}

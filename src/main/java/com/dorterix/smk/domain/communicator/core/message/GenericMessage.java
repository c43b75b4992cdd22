package com.dorterix.smk.domain.communicator.core.message;

/**
 * A message from the backend that no operation handles on its own. MessageProcessor takes it
 * through an overload of its own.
 */
public interface GenericMessage {
}

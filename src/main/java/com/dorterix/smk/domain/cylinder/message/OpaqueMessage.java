/*
 * Data-less message whose toString returns the fully qualified class name.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class OpaqueMessage {

	@Override
	public String toString() {
		return OpaqueMessage.class.getName();
	}
}

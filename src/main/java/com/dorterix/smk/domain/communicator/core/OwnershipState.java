/*
 * Lists ownership states; the last three pair factory, own-shared and foreign states with
 * maintenance.
 */
package com.dorterix.smk.domain.communicator.core;

/**
 * Ownership states.
 */
public enum OwnershipState {

    FACTORY_STATE,

    OWN,

    SHARED,

    FOREIGN,

    OWN_PERMISSION,

    SHARED_PERMISSION,

    FACTORY_STATE_WITH_MAINTENANCE,

    OWN_SHARED_WITH_MAINTENANCE,

    FOREIGN_WITH_MAINTENANCE;

}

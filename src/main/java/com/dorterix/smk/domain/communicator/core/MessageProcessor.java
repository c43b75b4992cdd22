/*
 * Declares one process overload per message kind, so a caller can pass each incoming message to
 * the overload for its type and the implementer reacts to it. Java picks the overload at compile
 * time from the argument's declared type, not its runtime class, so a message held in a variable
 * of a broader type reaches the overload for that broader type. No method has a default body, so
 * every implementing class must define all of them, and adding an overload here breaks each
 * implementation until it adds the same method.
 */
package com.dorterix.smk.domain.communicator.core;

import com.dorterix.smk.domain.communicator.core.message.GenericMessage;
import com.dorterix.smk.domain.cylinder.message.ApduRequest;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingPersonalizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingSynchronizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingTestSuccessMessage;
import com.dorterix.smk.domain.cylinder.message.KnobResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KnobResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFailedMessage;
import com.dorterix.smk.domain.cylinder.message.MotorPicResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.UcidInstallationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.BrowserAppletKeyCardAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderFirmwareUpdateFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderFirmwareUpdateFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderPersonalizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderPersonalizationFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReadFirmwareInfoFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReadFirmwareInfoFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderReplacementFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderSyncFinishedForBrowserAppletMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderSynchronizationFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderTestFailedMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderTestSuccessMessage;
import com.dorterix.smk.domain.cylinder.message.CylinderResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingResetFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingAppletUpdateFailedMessage;
import com.dorterix.smk.domain.cylinder.message.KeyRingAppletUpdateFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.OpaqueMessage;
import com.dorterix.smk.domain.cylinder.message.BootMediumFinishedMessage;
import com.dorterix.smk.domain.cylinder.message.BootMediumFailedMessage;
import com.dorterix.smk.domain.cylinder.message.ComponentAssignmentFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderFirmwareUpdateFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderPersonalizationFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderReadFirmwareInfoFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderSyncFinishedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletCylinderTestSuccessMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFailedMessage;
import com.dorterix.smk.domain.medium.communicator.servermessage.browser.AppletKeyRingUpdateFinishedMessage;

/**
 * Interface providing methods for processing various message types.
 */
public interface MessageProcessor {

    /**
     * Overload for the generic message type, reached whenever the argument's declared type is
     * GenericMessage. The final on the parameter is not part of the signature and does not bind
     * implementations, which may drop it.
     */
    void process(final GenericMessage message);

    /**
     * A command for the card, sent by the backend while an operation runs.
     */
    void process(ApduRequest message);
    
    /**
     * Overloads from here through the boot-medium one take the finished outcome of single
     * operations on cylinders, key rings and other components, with the opaque message placed
     * among them. Each message type gets its own overload rather than sharing one, so a new
     * message type needs a new method here and in every implementation.
     */
    void process(KeyRingSynchronizationFinishedMessage message);
    void process(BrowserAppletKeyCardAssignmentFinishedMessage message);
    void process(OpaqueMessage message);
    void process(CylinderPersonalizationFinishedMessage message);
    void process(CylinderResetFinishedMessage message);
    void process(ComponentAssignmentFinishedMessage message);
    /**
     * The cylinder-sync finished message for the browser applet is declared with the cylinder
     * messages, while the applet's own sync outcomes come later as the AppletCylinderSync
     * overloads from the browser server-message package.
     */
    void process(CylinderSyncFinishedForBrowserAppletMessage message);
    void process(KeyRingResetFinishedMessage message);
    void process(KeyRingPersonalizationFinishedMessage message);
    void process(UcidInstallationFinishedMessage message);
    void process(BootMediumFinishedMessage message);
    /**
     * Failure outcomes for several of the operations whose finished messages are declared just
     * above, one overload per failed operation, each taking its own message type.
     */
    void process(KeyRingSynchronizationFailedMessage message);
    void process(ComponentAssignmentFailedMessage message);
    void process(CylinderPersonalizationFailedMessage message);
    void process(CylinderSynchronizationFailedMessage message);
    void process(KeyRingPersonalizationFailedMessage message);
    void process(UcidInstallationFailedMessage message);
    void process(BootMediumFailedMessage message);
    /**
     * Test results come as a success and failure pair per target, key ring and cylinder, instead
     * of the finished and failed naming used elsewhere.
     */
    void process(KeyRingTestSuccessMessage message);
    void process(KeyRingTestFailedMessage message);
    void process(CylinderTestSuccessMessage message);
    void process(CylinderTestFailedMessage message);
    /**
     * From here to the end of the cylinder messages each operation is declared as a finished
     * overload directly followed by its failed one.
     */
    void process(CylinderFirmwareUpdateFinishedMessage message);
    void process(CylinderFirmwareUpdateFailedMessage message);
    void process(KeyRingAppletUpdateFinishedMessage message);
    void process(KeyRingAppletUpdateFailedMessage message);
    void process(CylinderReplacementFinishedMessage message);
    void process(CylinderReplacementFailedMessage message);
    void process(CylinderReadFirmwareInfoFinishedMessage message);
    void process(CylinderReadFirmwareInfoFailedMessage message);
    
    /**
     * These overloads take the browser applet's server messages, a message family separate from
     * the cylinder messages above even where the operation has the same name, such as firmware
     * update, sync, test or personalization.
     */
    void process(AppletCylinderFirmwareUpdateFinishedMessage message);
    void process(AppletCylinderFirmwareUpdateFailedMessage message);
    void process(AppletCylinderReadFirmwareInfoFinishedMessage message);
    void process(AppletCylinderSyncFinishedMessage message);
    void process(AppletCylinderSyncFailedMessage message);
    void process(AppletCylinderTestSuccessMessage message);
    void process(AppletCylinderTestFailedMessage message);
    void process(AppletKeyRingUpdateFinishedMessage message);
    void process(AppletKeyRingUpdateFailedMessage message);
    void process(AppletCylinderPersonalizationFinishedMessage message);
    void process(AppletCylinderPersonalizationFailedMessage message);
    
    /**
     * Knob and MotorPic resets, each declared as a finished and failed pair.
     */
    void process(KnobResetFinishedMessage message);
    void process(KnobResetFailedMessage message);
    void process(MotorPicResetFinishedMessage message);
    void process(MotorPicResetFailedMessage message);
}

/*
 * Converts domain request objects from the card and cylinder workflows into protobuf AppletRequest
 * messages, each tagged with the ResponseType that tells the receiver which payload field to read.
 * Each public method reads values off one request object, fills an inner protobuf message, places
 * it in an outer AppletRequest builder whose response type was fixed when the field was created,
 * and returns the built message. Most builders are instance fields reused on every call, so values
 * an earlier call wrote stay in a builder until a later call overwrites or clears them. Calls on
 * one instance from several threads would write into the same builders. A few methods create fresh
 * builders and carry no such state.
 */
package com.dorterix.smk.applet.backend;

import com.google.protobuf.ByteString;
import com.dorterix.smk.domain.requests.ApduResponse;
import com.dorterix.smk.domain.requests.AssignCylinderToCustomerRequest;
import com.dorterix.smk.domain.requests.AssignKeyCardToCustomerRequest;
import com.dorterix.smk.domain.requests.BootMediumRequest;
import com.dorterix.smk.domain.requests.CardExceptionDetails;
import com.dorterix.smk.domain.requests.CylinderFirmwareUpdateRequest;
import com.dorterix.smk.domain.requests.CylinderIdentifier;
import com.dorterix.smk.domain.requests.CylinderReadFirmwareInfoRequest;
import com.dorterix.smk.domain.requests.CylinderReplacementRequest;
import com.dorterix.smk.domain.requests.CylinderResetRequest;
import com.dorterix.smk.domain.requests.CylinderSynchronizationRequest;
import com.dorterix.smk.domain.requests.CylinderTestRequest;
import com.dorterix.smk.domain.requests.CylinderIdentityRecord;
import com.dorterix.smk.domain.requests.KeyCardSynchronizationRequest;
import com.dorterix.smk.domain.requests.KeyRingAppletUpdateRequest;
import com.dorterix.smk.domain.requests.KeyRingTestRequest;
import com.dorterix.smk.domain.requests.UcidPersonalizationRequest;
import com.dorterix.smk.protobuf.AppletMessages.Ack;
import com.dorterix.smk.protobuf.AppletMessages.AppletRequest;
import com.dorterix.smk.protobuf.AppletMessages.AppletRequest.ResponseType;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CardException;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderAssignRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderFirmwareRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderPersoRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderReplaceRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderSyncRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyCardAssignRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyRingAppletRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyRingPersoRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyRingSyncRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.UcidPersoRequest;

import java.util.List;

/**
 * Has only the default constructor; all of its state is the builders below, created once per
 * instance.
 */
final class AppletMessageMapper {

    /**
     * Builds the Ack that carries raw response APDU bytes; toResponseApdu rewrites its data field
     * on every call.
     */
    private final Ack.Builder apduWrapper = Ack.newBuilder();
    /**
     * Outer builder for response APDUs. As with every wrapper field below, its response type is
     * set once here and never changed, so each wrapper may only carry its own payload kind.
     */
    private final AppletRequest.Builder responseApduWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.RESPONSE_APDU);

    /**
     * Inner builders paired with wrappers. Each to-method writes only the fields it owns and then
     * builds, so any field a method leaves unset keeps whatever an earlier call put there.
     */
    private final UcidPersoRequest.Builder ucidPersoBuilder = UcidPersoRequest.newBuilder();
    private final KeyRingSyncRequest.Builder keyRingSyncBuilder = KeyRingSyncRequest.newBuilder();
    private final AppletRequest.Builder keyRingSyncWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.KEY_RING_SYNC_REQUEST);
    private final KeyRingPersoRequest.Builder keyRingPersoBuilder = KeyRingPersoRequest.newBuilder();
    private final AppletRequest.Builder keyRingPersoWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.KEY_RING_PERSO_REQUEST);
    private final CylinderPersoRequest.Builder cylinderPersoBuilder = CylinderPersoRequest.newBuilder();
    private final AppletRequest.Builder cylinderPersoWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_PERSO_REQUEST);
    private final CylinderFirmwareRequest.Builder cylinderFirmwareBuilder = CylinderFirmwareRequest.newBuilder();
    private final AppletRequest.Builder cylinderFirmwareWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_FIRMWARE_REQUEST);
    private final CylinderReplaceRequest.Builder cylinderReplaceBuilder = CylinderReplaceRequest.newBuilder();
    private final AppletRequest.Builder cylinderReplaceWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_REPLACE_REQUEST);
    private final KeyRingAppletRequest.Builder keyRingAppletBuilder = KeyRingAppletRequest.newBuilder();
    private final AppletRequest.Builder keyRingCapUpdateWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.KEY_RING_CAP_UPDATE_REQUEST);
    private final CylinderSyncRequest.Builder cylinderSyncBuilder = CylinderSyncRequest.newBuilder();
    private final AppletRequest.Builder cylinderSyncWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_SYNC_REQUEST);

    /**
     * Shared exception builder; toCardException clears it before each use, unlike most other inner
     * builders.
     */
    private final CardException.Builder cardExceptionBuilder = CardException.newBuilder();
    private final AppletRequest.Builder bootMediumWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.BOOT_MEDIUM_REQUEST);
    private final AppletRequest.Builder ucidPersoWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.UCID_PERSO_REQUEST);
    private final AppletRequest.Builder keyCardAssignWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.KEY_CARD_ASSIGN_REQUEST);
    private final AppletRequest.Builder cylinderAssignWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_ASSIGN_REQUEST);
    private final BrowserAppletCommunicationProtocol.KeyRingTestRequest.Builder keyRingTestBuilder = BrowserAppletCommunicationProtocol.KeyRingTestRequest.newBuilder();
    private final AppletRequest.Builder keyRingTestWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.KEY_RING_TEST_REQUEST);
    private final BrowserAppletCommunicationProtocol.CylinderTestRequest.Builder cylinderTestBuilder = BrowserAppletCommunicationProtocol.CylinderTestRequest.newBuilder();
    private final AppletRequest.Builder cylinderTestWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_TEST_REQUEST);
    private final BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoRequest.Builder cylinderReadFirmwareInfoBuilder = BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoRequest.newBuilder();
    private final AppletRequest.Builder cylinderReadFirmwareInfoWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_READ_FIRMWARE_INFO_REQUEST);
    private final BrowserAppletCommunicationProtocol.CylinderResetRequest.Builder cylinderResetBuilder = BrowserAppletCommunicationProtocol.CylinderResetRequest.newBuilder();
    private final AppletRequest.Builder cylinderResetWrapper = AppletRequest.newBuilder().setResponseType(ResponseType.CYLINDER_RESET_REQUEST);

    /**
     * The response bytes are copied into a ByteString, so later changes to the source array do not
     * reach the message.
     */
    public AppletRequest toResponseApdu(ApduResponse apduResponse) {
        Ack ack = apduWrapper
                .setData(ByteString.copyFrom(apduResponse.getBytes()))
                .build();
        // mergeAppletInfo merges the new Ack field by field into the one an earlier call left in
        // the wrapper, rather than replacing it outright as the set calls elsewhere do.
        return responseApduWrapper
                .mergeAppletInfo(ack)
                .build();
    }

    /**
     * The inner boot-medium message comes from a fresh builder on each call and is handed to the
     * wrapper as a builder, which protobuf builds when it is set; only the wrapper is shared. The
     * historical bytes are copied, as with the APDU data.
     */
    public AppletRequest toBootMedium(BootMediumRequest request) {
        return bootMediumWrapper
                .setBootMedium(BrowserAppletCommunicationProtocol.BootMediumRequest.newBuilder()
                        .setHistoricalBytes(ByteString.copyFrom(request.getHistoricalBytes()))
                        .setPersoIdentificationToken(request.getPersoIdentificationToken()))
                .build();
    }

    /**
     * Both fields of the shared builder are written on every call, so neither keeps a value from
     * an earlier request.
     */
    public AppletRequest toUcidPerso(UcidPersonalizationRequest request) {
        UcidPersoRequest ucidPerso = ucidPersoBuilder
                .setInstallAppletFirst(request.isInstallAppletFirst())
                .setPersoIdentificationToken(request.getPersoIdentificationToken())
                .build();

        return ucidPersoWrapper
                .setUcidPerso(ucidPerso)
                .build();
    }

    public AppletRequest toKeyRingSync(KeyCardSynchronizationRequest request) {
        // Only the identification token is written; anything else in the shared sync builder is
        // left as it was.
        KeyRingSyncRequest keyRingSync = keyRingSyncBuilder.setAcoIdentificationToken(request.getAcoIdentificationToken()).build();
        return keyRingSyncWrapper.setKeyRingSync(keyRingSync).build();
    }

    /**
     * Takes the cylinder id and perso token from an identity record. toCylinderPerso reads the
     * same two values from a CylinderIdentifier but uses its own builder and wrapper.
     */
    public AppletRequest toKeyRingPerso(CylinderIdentityRecord request) {
        KeyRingPersoRequest keyRingPerso = keyRingPersoBuilder
                .setId(request.getCylinderId())
                .setPersoIdentificationToken(request.getPersoIdentificationToken())
                .build();

        return keyRingPersoWrapper
                .setKeyRingPerso(keyRingPerso)
                .build();
    }

    public AppletRequest toCylinderSync(CylinderSynchronizationRequest request) {
        // The request's identification token goes into the field named for the ACO token.
        CylinderSyncRequest cylinderSync = cylinderSyncBuilder.setAcoIdentificationToken(request.getIdentificationToken()).build();

        return cylinderSyncWrapper.setCylinderSync(cylinderSync).build();
    }

    public AppletRequest toCylinderPerso(CylinderIdentifier request) {
        CylinderPersoRequest cylinderPerso = cylinderPersoBuilder
                .setId(request.getCylinderId())
                .setPersoIdentificationToken(request.getPersoIdentificationToken())
                .build();

        return cylinderPersoWrapper
                .setCylinderPerso(cylinderPerso)
                .build();
    }

    public AppletRequest toCylinderFirmware(CylinderFirmwareUpdateRequest request) {
        // The request's ACO token is written to the client token field, together with the
        // forced-update flag; both are set on each call.
        CylinderFirmwareRequest cylinderFirmware = cylinderFirmwareBuilder
                .setClientIdentificationToken(request.getAcoIdentificationToken())
                .setEnforceCapUpdate(request.isEnforceCapUpdate())
                .build();

        return cylinderFirmwareWrapper
                .setCylinderFirmware(cylinderFirmware)
                .build();
    }

    public AppletRequest toKeyRingApplet(KeyRingAppletUpdateRequest request) {
        final KeyRingAppletRequest keyRingApplet;
        // Generated protobuf string setters reject null, so the token is set only when it is
        // present.
        if (request.getClientIdentificationToken() != null) {
            keyRingApplet = keyRingAppletBuilder
                    .setClientIdentificationToken(request.getClientIdentificationToken())
                    .build();
        } else {
            // With no token, the token of an earlier call is cleared from the shared builder.
            keyRingApplet = keyRingAppletBuilder.clearClientIdentificationToken().build();
        }

        return keyRingCapUpdateWrapper
                .setKeyRingApplet(keyRingApplet)
                .build();
    }

    public AppletRequest toKeyCardAssign(AssignKeyCardToCustomerRequest request) {
        // The inner message comes from a fresh builder on each call, so only the wrapper's state
        // is shared between calls.
        KeyCardAssignRequest keyCardAssign = BrowserAppletCommunicationProtocol.KeyCardAssignRequest.newBuilder()
                .setAcoIdentificationToken(request.getAcoIdentificationToken())
                .build();

        return keyCardAssignWrapper
                .setKeyCardAssign(keyCardAssign)
                .build();
    }

    /**
     * Create a cylinder assign request.
     */
    public AppletRequest toCylinderAssign(AssignCylinderToCustomerRequest request) {
        // A fresh builder on each call means the door name and extra info stay absent when the
        // request leaves them null, instead of inheriting values from an earlier door.
        CylinderAssignRequest.Builder cylinderAssignBuilder = BrowserAppletCommunicationProtocol.CylinderAssignRequest
                .newBuilder()
                .setAcoIdentificationToken(request.getClientIdentificationToken());
        // Each optional text is set only when it is non-null, because protobuf setters do not
        // accept null.
        if(request.getDoorName() != null) {
            cylinderAssignBuilder = cylinderAssignBuilder.setDoorName(request.getDoorName());
        }
        if(request.getDoorAdditionalInfo() != null) {
            cylinderAssignBuilder = cylinderAssignBuilder.setDoorAdditionalInfo(request.getDoorAdditionalInfo());
        }

        return cylinderAssignWrapper
                .setCylinderAssign(cylinderAssignBuilder.build())
                .build();
    }

    public AppletRequest toCardException(CardExceptionDetails request) {
        // The outer request uses a fresh builder rather than a shared wrapper. The shared exception
        // builder is cleared first, so no message or stack trace of an earlier call is sent again;
        // an exception without a message leaves the field absent.
        cardExceptionBuilder.clear();
        if (request.getMessage() != null) {
            cardExceptionBuilder.setMeszage(request.getMessage());
        }
        // Stack frames are appended in list order to the just-cleared builder, which is then
        // built.
        CardException cardException = appendStackTrace(cardExceptionBuilder, request.getStackTraceElements());
        return AppletRequest.newBuilder()
                .setResponseType(ResponseType.CARD_EXCEPTION)
                .setCardException(cardException)
                .build();
    }

    public AppletRequest toKeyRingTest(KeyRingTestRequest request) {
        final BrowserAppletCommunicationProtocol.KeyRingTestRequest keyRingTest;
        // Works like toKeyRingApplet: with no token, the token field of the shared builder is
        // cleared, so a test request never carries a token from an earlier call.
        if (request.getClientIdentificationToken() != null) {
            keyRingTest = keyRingTestBuilder
                    .setAcoIdentificationToken(request.getClientIdentificationToken())
                    .build();
        } else {
            keyRingTest = keyRingTestBuilder.clearAcoIdentificationToken().build();
        }

        return keyRingTestWrapper
                .setKeyRingTest(keyRingTest)
                .build();
    }

    public AppletRequest toCylinderTest(CylinderTestRequest request) {
        final BrowserAppletCommunicationProtocol.CylinderTestRequest cylinderTest;
        if (request.getClientIdentificationToken() != null) {
            // The token decides the branch on its own, so a diagnostic flag on a request without a
            // token is not written.
            cylinderTest = cylinderTestBuilder
                    .setAcoIdentificationToken(request.getClientIdentificationToken())
                    .setIsDiagnosticTest(request.isDiagnosticTest())
                    .build();
        } else {
            // The token and the diagnostic flag are written only when a token is present;
            // otherwise those of an earlier call are cleared from the builder.
            cylinderTest = cylinderTestBuilder.clear().build();
        }

        return cylinderTestWrapper
                .setCylinderTest(cylinderTest)
                .build();
    }

    public AppletRequest toCylinderReplace(CylinderReplacementRequest request) {
        // The old cylinder id goes into the id field; both fields are written on every call.
        CylinderReplaceRequest cylinderReplace = cylinderReplaceBuilder
                .setAcoIdentificationToken(request.getAcoIdentificationToken())
                .setId(request.getOldCylinderId())
                .build();

        return cylinderReplaceWrapper
                .setCylinderReplace(cylinderReplace)
                .build();
    }

    public AppletRequest toCylinderReadFirmwareInfo(CylinderReadFirmwareInfoRequest request) {
        // Only the ACO token is written into the shared builder before it is wrapped.
        BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoRequest cylinderReadFirmwareInfo = cylinderReadFirmwareInfoBuilder
                .setAcoIdentificationToken(request.getAcoIdentificationToken())
                .build();

        return cylinderReadFirmwareInfoWrapper
                .setCylinderReadFirmwareInfo(cylinderReadFirmwareInfo)
                .build();
    }

    public AppletRequest toCylinderReset(CylinderResetRequest request) {
        // The token is written before the reset type is chosen, so it reaches the shared builder
        // even when the method then throws.
        cylinderResetBuilder.setPersoIdentificationToken(request.getPersoIdentificationToken());

        // The knob check comes first. A request with both flags true becomes KNOB, and one with
        // both false throws IllegalStateException without returning a message.
        if (request.isKnobReset()) {
            cylinderResetBuilder.setResetType(BrowserAppletCommunicationProtocol.CylinderResetRequest.ResetType.KNOB);
        } else if (request.isMotorPicReset()){
            cylinderResetBuilder.setResetType(BrowserAppletCommunicationProtocol.CylinderResetRequest.ResetType.MOTOR_PIC);
        } else {
            throw new IllegalStateException("Message is neither for knob nor motor pic");
        }

        return cylinderResetWrapper
                .setCylinderReset(cylinderResetBuilder.build())
                .build();
    }

    /**
     * Turns each Java stack frame into a protobuf element, keeping list order; an empty list adds
     * none. The parameter hides the field of the same name, and the reassignment still refers to
     * the same builder, because protobuf builder add calls return that builder.
     */
    private CardException appendStackTrace(CardException.Builder cardExceptionBuilder, List<StackTraceElement> stackTraceElements) {
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            String declaringClass = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            // getFileName may return null, and protobuf setters reject null, so any null name
            // becomes an empty string. For example, a frame without file information is sent with
            // an empty file name, and its line number is passed as is, which the JDK reports as
            // negative when unknown.
            String fileName = stackTraceElement.getFileName();

            cardExceptionBuilder = cardExceptionBuilder
                    .addStackTraceElements(CardException.ExceptionStackTraceElement.newBuilder()
                            .setDeclaringClass(declaringClass == null ? "" : declaringClass)
                            .setMethodName(methodName == null ? "" : methodName)
                            .setFileName(fileName == null ? "" : fileName)
                            .setLineNumber(stackTraceElement.getLineNumber()));
        }
        // Builds from everything the builder already holds, so the caller has to clear it first,
        // as toCardException does.
        return cardExceptionBuilder.build();
    }
}

package com.dorterix.smk.domain.medium.communicator;

import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessage;

import javax.smartcardio.CardException;

public interface Medium {

    /**
     * @return the response to the given APDU
     */
    ResponseApduMessage processAPDU(byte[] apdu) throws CardException;

    /**
     * @return historical bytes of cards
     */
    byte[] getHistoricalBytes();

    void closeConnection();

    void openConnection();
}

/*
 * Supplies the default smart card TerminalFactory, so callers obtain it through an instance.
 */
package com.dorterix.smk.applet.terminal;

import javax.smartcardio.TerminalFactory;

public final class TerminalFactoryProvider {

    public TerminalFactory getTerminalFactory() {
        return TerminalFactory.getDefault();
    }
}

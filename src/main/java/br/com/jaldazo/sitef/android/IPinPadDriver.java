/*
 * Declares a byte link to a pinpad whose reads each take a time bound in milliseconds and return a
 * PinPadDriverReadResult holding a control byte, a data block or a sync byte; getFeatures reports,
 * through PinPadDriverFeatures, whether the link supports ABECS fully or not at all.
 */
package br.com.jaldazo.sitef.android;

/** A link to a pinpad that speaks ABECS frames, or emulates them. */
interface IPinPadDriver {
    enum AbecsSupportLevel {
        ABECS_SUPPORT_0_NONE,
        ABECS_SUPPORT_1_FULL
    }

    final class PinPadDriverFeatures {
        private final AbecsSupportLevel abecsSupportLevel;
        private final boolean libraryDriven;

        PinPadDriverFeatures(final AbecsSupportLevel abecsSupportLevel, final boolean libraryDriven) {
            this.abecsSupportLevel = abecsSupportLevel;
            this.libraryDriven = libraryDriven;
        }

        public AbecsSupportLevel getAbecsSupportLevel() {
            return abecsSupportLevel;
        }
    }

    PinPadDriverFeatures getFeatures();

    void flush();

    PinPadDriverReadResult<Byte> readCtrl(int maxMillis);

    PinPadDriverReadResult<byte[]> readData(int maxMillis);

    PinPadDriverReadResult<Byte> readSyn(int maxMillis);

    boolean start();

    void terminate();

    int write(byte[] data);
}

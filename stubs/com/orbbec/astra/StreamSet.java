// Stand-in for the depth camera SDK's stream set (a vendor SDK, not served).
package com.orbbec.astra;

public class StreamSet {
    public static StreamSet open() {
        return new StreamSet();
    }

    public StreamReader createReader() {
        return new StreamReader();
    }
}

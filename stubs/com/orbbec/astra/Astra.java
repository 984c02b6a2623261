// Stand-in for the depth camera SDK's update pump (a vendor SDK, not served).
package com.orbbec.astra;

public final class Astra {
    public static void update() {
        for (StreamReader reader : StreamReader.running) {
            reader.deliver();
        }
    }
}

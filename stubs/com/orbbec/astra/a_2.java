// Stand-in for the depth camera SDK's update pump (a vendor SDK, not served).
package com.orbbec.astra;

public final class a_2 {
    public static void c() {
        for (f_2 reader : f_2.running) {
            reader.deliver();
        }
    }
}

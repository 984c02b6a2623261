// Stand-in for the depth camera SDK's stream set (a vendor SDK, not served).
package com.orbbec.astra;

public class g_2 {
    public static g_2 c() {
        return new g_2();
    }

    public f_2 b() {
        return new f_2();
    }
}

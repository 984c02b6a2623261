// Stand-in for the depth camera (a device): plugged in or not, with the distance in front of it,
// in millimetres, that the run sets; every depth frame measures that distance at every pixel.
package com.orbbec.astra;

public final class DepthCameraStandIn {
    public static volatile boolean plugged = true;
    public static volatile boolean initialised;
    public static volatile int distanceMillimetres = 1000;

    private DepthCameraStandIn() {
    }
}

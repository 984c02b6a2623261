// Stand-in for the depth camera SDK's stream reader (a vendor SDK, not served): its frame
// listeners get each frame a_2.c() pumps while a stream of it runs.
package com.orbbec.astra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import depth.SensorFrame;

public class f_2 {
    public static final List<f_2> running = new CopyOnWriteArrayList<>();
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();
    public int width = 640;
    public int height = 400;

    public interface a_2 {
        void a(f_2 reader, SensorFrame frame);
    }

    public void a(a_2 listener) {
        listeners.add(listener);
    }

    public void d(a_2 listener) {
        listeners.remove(listener);
    }

    public void b() {
        running.remove(this);
    }

    void deliver() {
        SensorFrame frame = new SensorFrame(width, height, DepthCameraStandIn.distanceMillimetres);
        for (a_2 listener : listeners) {
            listener.a(this, frame);
        }
    }
}

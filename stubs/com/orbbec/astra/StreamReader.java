// Stand-in for the depth camera SDK's stream reader (a vendor SDK, not served): its frame
// listeners get each frame Astra.update() pumps while a stream of it runs.
package com.orbbec.astra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import depth.SensorFrame;

public class StreamReader {
    public static final List<StreamReader> running = new CopyOnWriteArrayList<>();
    private final List<FrameListener> listeners = new CopyOnWriteArrayList<>();
    public int width = 640;
    public int height = 400;

    public interface FrameListener {
        void onFrameReady(StreamReader reader, SensorFrame frame);
    }

    public void addFrameListener(FrameListener listener) {
        listeners.add(listener);
    }

    public void removeFrameListener(FrameListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        running.remove(this);
    }

    void deliver() {
        SensorFrame frame = new SensorFrame(width, height, DepthCameraStandIn.distanceMillimetres);
        for (FrameListener listener : listeners) {
            listener.onFrameReady(this, frame);
        }
    }
}

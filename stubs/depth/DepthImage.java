// Stand-in for the depth camera SDK's depth image (a vendor SDK, not served).
package depth;

import java.nio.ShortBuffer;

public class DepthImage {
    private final SensorFrame frame;

    private DepthImage(SensorFrame frame) {
        this.frame = frame;
    }

    public static DepthImage from(SensorFrame frame) {
        return frame == null ? null : new DepthImage(frame);
    }

    public int getWidth() {
        return frame.width;
    }

    public int getHeight() {
        return frame.height;
    }

    public ShortBuffer getData() {
        return ShortBuffer.wrap(frame.depth);
    }
}

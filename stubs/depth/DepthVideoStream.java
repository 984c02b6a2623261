// Stand-in for the depth camera SDK's depth stream (a vendor SDK, not served): the camera's modes,
// the chosen one sizing the frames; start() and stop() it.
package depth;

import java.util.Arrays;
import java.util.List;

import com.orbbec.astra.StreamReader;

public class DepthVideoStream {
    private final StreamReader reader;
    public VideoMode mode;

    private DepthVideoStream(StreamReader reader) {
        this.reader = reader;
    }

    public static DepthVideoStream create(StreamReader reader) {
        return new DepthVideoStream(reader);
    }

    public List<VideoMode> getVideoModes() {
        return Arrays.asList(new VideoMode(640, 480, 30), new VideoMode(640, 400, 15), new VideoMode(640, 400, 30));
    }

    public void setVideoMode(VideoMode mode) {
        this.mode = mode;
        reader.width = mode.getWidth();
        reader.height = mode.getHeight();
    }

    public void start() {
        StreamReader.running.add(reader);
    }

    public void stop() {
        reader.destroy();
    }
}

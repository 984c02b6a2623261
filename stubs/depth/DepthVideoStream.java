// Stand-in for the depth camera SDK's depth stream (a vendor SDK, not served): the camera's modes,
// the chosen one sizing the frames; a() starts the stream, b() stops it.
package depth;

import java.util.Arrays;
import java.util.List;

import com.orbbec.astra.f_2;

public class DepthVideoStream {
    private final f_2 reader;
    public VideoMode mode;

    private DepthVideoStream(f_2 reader) {
        this.reader = reader;
    }

    public static DepthVideoStream create(f_2 reader) {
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

    public void a() {
        f_2.running.add(reader);
    }

    public void b() {
        reader.b();
    }
}

// Stand-in for the depth camera SDK's video mode (a vendor SDK, not served).
package depth;

public class VideoMode {
    private final int width;
    private final int height;
    private final int framesPerSecond;

    public VideoMode(int width, int height, int framesPerSecond) {
        this.width = width;
        this.height = height;
        this.framesPerSecond = framesPerSecond;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFramesPerSecond() {
        return framesPerSecond;
    }
}

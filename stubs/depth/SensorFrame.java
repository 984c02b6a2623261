// Stand-in for the depth camera SDK's frame (a vendor SDK, not served): one depth value per pixel.
package depth;

public class SensorFrame {
    final int width;
    final int height;
    final short[] depth;

    public SensorFrame(int width, int height, int millimetres) {
        this.width = width;
        this.height = height;
        this.depth = new short[width * height];
        java.util.Arrays.fill(depth, (short) millimetres);
    }
}

package model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One item of a print transaction: raw command bytes, one bitmap (type 26) or a list of bitmaps
 * (type 39), with the alignment of its bitmaps (0 left, 1 centre, 2 right).
 */
public class PrintBean {
    private byte[] command;
    private int type;
    private Bitmap bitmap;
    private List<Bitmap> bitmaps;
    private int alignment;

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}

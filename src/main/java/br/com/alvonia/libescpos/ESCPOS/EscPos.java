/*
 * Builds printer command bytes and sends each one straight to the shared ConnectionALVONIA as it
 * is made, so nothing is buffered and every add* call is one or more writes. Callers get the
 * single instance through getInstance, which also sets the static model flags that write, read and
 * the barcode methods use to pick a stream and a code path. Callers then call add* methods in the
 * order the printer should act on them. Bitmaps become raster commands either through
 * decodeBitmap's bit-string and hex-string conversion or through ImageUtils. statusImpressora
 * sends a status query and reads the reply back through the same connection.
 */
package br.com.alvonia.libescpos.ESCPOS;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import br.com.alvonia.libescpos.ModelAlvonia;
import br.com.alvonia.libescpos.Utils.ImageUtils;
import br.com.alvonia.libescpos.Utils.TypeConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EscPos extends Command{

    /**
     * Index i holds the 4-bit pattern of i, so myBinaryStrToHexString finds a nibble's hex digit
     * by its position here.
     */
    private static String[] binaryArray = {
        "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111",
        "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"
    };

    /**
     * Print-mode byte that addSelectPrintModes builds; addText resends it when it is nonzero, and
     * both methods reset it to 0 after use.
     */
    private byte temp;

    private static String hexStr = "0123456789ABCDEF";

    public ConnectionALVONIA connection;

    protected static EscPos escPos = null;

    /**
     * Model flags shared by all instances. All three start true; getInstance leaves exactly one
     * set when given one of the three known models.
     */
    static boolean isTsg800 = true;

    static boolean isG250 = true;

    static boolean isA112 = true;

    /**
     * Static, so the constructor and getInstance write one shared value even though they assign it
     * through an instance.
     */
    protected static ModelAlvonia modelAlvonia;

    // Code page 850 (Multilingual Latin 1), selected with addSelectCodePage((byte) 2).
    private static final String CHARSET = "CP850";

    /**
     * Private so that instances only come from getInstance; the connection is the shared
     * ConnectionALVONIA instance.
     */
    private EscPos(ModelAlvonia modelAlvonia) {
        this.temp = 0;
        this.connection = ConnectionALVONIA.getInstance();
        this.modelAlvonia = modelAlvonia;
    }

    /**
     * Turns each row of '0'/'1' characters into hex text, two hex digits per 8 characters. Rows
     * must have a length that is a multiple of 8, which decodeBitmap ensures by padding.
     */
    private static List<String> binaryList2HexStringList(List<String> binaryRows) {
        List<String> hexRows = new ArrayList<>();
        Iterator<String> iterator = binaryRows.iterator();
        while (iterator.hasNext()) {
            String binaryRow = iterator.next();
            StringBuffer stringBuffer = new StringBuffer();
            int bit = 0;
            while (bit < binaryRow.length()) {
                stringBuffer.append(myBinaryStrToHexString(binaryRow.substring(bit, bit + 8)));
                bit += 8;
            }
            hexRows.add(stringBuffer.toString());
        }
        return hexRows;
    }

    /**
     * Gives the position of c among the uppercase hex digits, so '0'..'9' give 0..9 and 'A'..'F'
     * give 10..15; hexStringToBytes uppercases its input first.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Converts a bitmap into one raster command, a fixed header followed by one bit per pixel, 1
     * meaning dark. Each row is first built as a string of '0'/'1' characters, padded to whole
     * bytes, turned into hex text and finally into bytes. It returns null when either the byte
     * width or the height needs more than two hex digits.
     */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        String heightBytes;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<String> binaryRows = new ArrayList<>();
        int bytesPerRow = width / 8;
        int extraBits = width % 8;
        String padding = "";
        if (extraBits > 0) {
            // Width 50 gives extraBits 2, so six '0' characters pad each 50-bit row to 56 bits, or
            // 7 bytes.
            for (int bit = 0; bit < 8 - extraBits; bit++) {
                padding = padding + "0";
            }
        }
        for (int y = 0; y < height; y++) {
            StringBuffer stringBuffer = new StringBuffer();
            int x = 0;
            while (x < width) {
                // Reads the pixel as packed ARGB; the shifts pick the red, green and blue
                // channels, so a pixel is dark if any channel is 160 or less.
                int pixel = bitmap.getPixel(x, y);
                // pixels brighter than 160 on every channel stay blank
                if ((((pixel >> 16) & 255) > 160) && (((pixel >> 8) & 255) > 160) && ((pixel & 255) > 160)) {
                    stringBuffer.append("0");
                } else {
                    stringBuffer.append("1");
                }
                x++;
            }
            if (extraBits > 0) {
                stringBuffer.append(padding);
            }
            binaryRows.add(stringBuffer.toString());
        }
        List<String> hexRows = binaryList2HexStringList(binaryRows);
        if (extraBits != 0) {
            // Counts the padded partial byte, so for width 50 bytesPerRow goes from 6 to 7.
            bytesPerRow++;
        }
        String widthHex = Integer.toHexString(bytesPerRow);
        // Byte width and height each go into a single byte, so at most 255 bytes per row (2040
        // pixels) and 255 rows; height 300 gives "12c" and the method returns null.
        if (widthHex.length() > 2) {
            Log.e("decodeBitmap error", " width is too large");
            return null;
        }
        if (widthHex.length() == 1) {
            widthHex = "0" + widthHex;
        }
        // The value is the low byte followed by a zero high byte, so 7 bytes per row becomes
        // "0700".
        String widthBytes = widthHex + "00";
        String heightHex = Integer.toHexString(height);
        if (heightHex.length() > 2) {
            Log.e("decodeBitmap error", " height is too large");
            return null;
        }
        if (heightHex.length() == 1) {
            heightBytes = "0" + heightHex + "00";
        } else {
            heightBytes = heightHex + "00";
        }
        List<String> command = new ArrayList<>();
        command.add("1D763000" + widthBytes + heightBytes);
        command.addAll(hexRows);
        return hexList2Byte(command);
    }


    /**
     * Creates the single instance on first call and, on every call, records the model and sets the
     * three static flags so that exactly one matches it.
     */
    public static EscPos getInstance(ModelAlvonia modelAlvonia) {
        if (escPos == null) {
                escPos = new EscPos(modelAlvonia);
        }
        // A model other than the three listed leaves both the stored model and the flags as they
        // were.
        if (escPos != null) {
            if (modelAlvonia.equals(ModelAlvonia.TSG_800)) {
                escPos.modelAlvonia = modelAlvonia;
                isTsg800 = true;
                isG250 = false;
                isA112 = false;
            } else if(modelAlvonia.equals(ModelAlvonia.G250)) {
                escPos.modelAlvonia = modelAlvonia;
                isTsg800 = false;
                isG250 = true;
                isA112 = false;
            } else if(modelAlvonia.equals(ModelAlvonia.A112)) {
                escPos.modelAlvonia = modelAlvonia;
                isTsg800 = false;
                isG250 = false;
                isA112 = true;
            }
        }
        return escPos;
    }

    /**
     * Converts each hex string and joins the results in list order through sysCopy.
     */
    private static byte[] hexList2Byte(List<String> hexStrings) {
        List<byte[]> chunks = new ArrayList<>();
        for (String hexString : hexStrings) {
            chunks.add(hexStringToBytes(hexString));
        }
        return sysCopy(chunks);
    }

    /**
     * Reads the string two characters at a time, high digit first, so "1D76" becomes bytes 29 and
     * 118. An odd trailing character is ignored, and a null or empty string gives null.
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int position = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[position + 1]) | (charToByte(hexChars[position]) << 4));
        }
        return bytes;
    }

    /**
     * Looks up the first four and the last four characters in binaryArray, so "10110010" gives "B"
     * then "2", that is "B2". Only the first 8 characters are used.
     */
    private static String myBinaryStrToHexString(String binary) {
        int lowDigit = 0;
        String highNibble = binary.substring(0, 4);
        String lowNibble = binary.substring(4, 8);
        String hex = "";
        int highDigit = 0;
        while (true) {
            if (highDigit >= binaryArray.length) {
                break;
            }
            if (highNibble.equals(binaryArray[highDigit])) {
                hex = hex + hexStr.substring(highDigit, highDigit + 1);
            }
            highDigit++;
        }
        while (true) {
            if (lowDigit >= binaryArray.length) {
                return hex;
            }
            if (lowNibble.equals(binaryArray[lowDigit])) {
                hex = hex + hexStr.substring(lowDigit, lowDigit + 1);
            }
            lowDigit++;
        }
    }

    /**
     * Reads into buffer from the stream of whichever model flag is set: the TSG_800 input stream,
     * the G250 TCP stream, or the USB port with the given timeout. It returns the read count. An
     * exception in one branch falls through to the next set flag, and the method returns 0 when no
     * branch returns.
     */
    private int read(byte[] buffer, int timeout) {

        if (isTsg800 ) {
            try {
                return this.connection.inputStream.read(buffer, 0, buffer.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(isG250) {
            if(this.connection._connectionConfig.getTypeConnection().equals(TypeConnection.CONNECTION_TCP_IP_G250)){
                try {
                    return this.connection.inputStreamG250.read(buffer, 0, buffer.length);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    return this.connection.usbPort.read(buffer, 0, buffer.length, timeout);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (isA112) {
            try {
                return this.connection.usbPort.read(buffer, 0, buffer.length, timeout);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Adds up the chunk lengths, then copies each chunk in list order into one array of that total
     * size.
     */
    private static byte[] sysCopy(List<byte[]> chunks) {
        int total = 0;
        for (byte[] chunk : chunks) {
            total += chunk.length;
        }
        byte[] bytes = new byte[total];
        int position = 0;
        for (byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, bytes, position, chunk.length);
            position += chunk.length;
        }
        return bytes;
    }

    /**
     * Sends bytes only while the connection reports connected, otherwise logs and returns false.
     * TSG_800 and G250 over TCP return true once the stream write finishes without an exception.
     * USB paths return the port's own result.
     */
    private boolean write(byte[] data, int offset, int length, int timeout) {


        if (this.connection.isConnected()) {
            if(isTsg800) {
                try {
                    this.connection.outputStream.write(data, offset, length);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }else if(isG250) {
                if(this.connection._connectionConfig.getTypeConnection().equals(TypeConnection.CONNECTION_TCP_IP_G250)) {
                    try {
                        this.connection.outputStreamG250.write(data, offset, length);
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }else {
                    try {
                        return this.connection.usbPort.write(data, offset, length, timeout);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } else if(isA112) {
                try {
                    return this.connection.usbPort.write(data, offset, length, timeout);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            Log.i("ALVONIA", "Dispositivo não conectado!");
        }
        return false;

    }

    /**
     * Writes the bytes at once with a 2000 ms timeout rather than storing them; each add* method's
     * result is this write's result.
     */
    public boolean addArrayToCommand(byte[] command) {
        return addArrayToCommand(command, 0, command.length, 2000);
    }

    private boolean addArrayToCommand(byte[] command, int offset, int length, int timeout) {
        return write(command, offset, length, timeout);
    }

    /**
     * Sends the header and the content as two writes. The length byte is content.length() cast to
     * byte, so more than 127 characters give a negative byte.
     */
    public boolean addBarcode(String content) {
        byte[] command = new byte[]{29, 107, 71, (byte) content.length()};
        addArrayToCommand(command);
        return addStrToCommand(content, command[3]);
    }

    /**
     * When any model flag is set, which getInstance always leaves true, the single-write
     * printBarCodeNew path is taken; the two-write branch runs only when all flags are false.
     */
    public boolean addCODE128(String content) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] command = new byte[]{29, 107, 73, (byte) content.length()};
            addArrayToCommand(command);
            return addStrToCommand(content, command[3]);
        }
        return printBarCodeNew(content, (byte) 73);
    }

    @SuppressLint("DefaultLocale")
    public boolean addCODE39(String content) {
        // Only the fallback branch uppercases the content; printBarCodeNew receives it unchanged.
        if (isTsg800 || isG250 || isA112) {
            return printBarCodeNew(content, (byte) 69);
        }
        byte[] command = new byte[]{29, 107, 69, (byte) content.length()};
        content = content.toUpperCase();
        addArrayToCommand(command);
        return addStrToCommand(content, command[3]);
    }

    public boolean addCODE93(String content) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] command = new byte[]{29, 107, 72, (byte) content.length()};
            addArrayToCommand(command);
            return addStrToCommand(content, command[3]);
        }
        return printBarCodeNew(content, (byte) 72);
    }

    public boolean addEAN13(String content) {
        // The fallback requires at least 12 characters and otherwise returns false before sending
        // anything; all characters are still sent, since addStrToCommand ignores its length
        // argument.
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] command = new byte[]{29, 107, 67, 12};
            if (content.length() < command[3]) {
                return false;
            }
            addArrayToCommand(command);
            Log.d("EscCommand", "content.length" + content.length());
            return addStrToCommand(content, command[3]);
        }
        return printBarCodeNew(content, (byte) 67);
    }

    public boolean addEAN8(String content) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] command = new byte[]{29, 107, 68, 7};
            if (content.length() < command[3]) {
                return false;
            }
            addArrayToCommand(command);
            return addStrToCommand(content, command[3]);
        }
        return printBarCodeNew(content, (byte) 68);
    }

    public boolean addITF(String content) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] command = new byte[]{29, 107, 70, (byte) content.length()};
            addArrayToCommand(command);
            return addStrToCommand(content, command[3]);
        }
        return printBarCodeNew(content, (byte) 70);
    }

    /**
     * Both branches build the same two bytes, so the model does not change what is sent.
     */
    public boolean addInitializePrinter() {
        byte[] command;
        if (isG250 || isA112) {
            command = new byte[]{27, 64};

        } else {
            command = new byte[]{27, 64};
        }


        return addArrayToCommand(command);
    }

    /**
     * Sends one three-byte command whose last byte is the caller's count.
     */
    public boolean addPrintAndFeedLines(byte b) {
        return addArrayToCommand(new byte[]{27, 100, b});

    }

    public boolean addPrintQRCode() {
        return addArrayToCommand(new byte[]{29, 40, 107, 3, 0, 49, 81, 48});
    }

    public boolean addQueryPrinterStatus() {
        // DLE EOT 2: the offline cause (bit 2 cover open, bit 5 paper end, bit 6 error).
        return addArrayToCommand(new byte[]{16, 4, 2});
    }

    /**
     * Only TSG_800 prints here; other models get false without any write. A null result from
     * decodeBitmap ends up in the catch and returns false.
     */
    public boolean addRastBitImage(Bitmap bitmap) {
        if (isTsg800) {
            try {
                byte[] command = decodeBitmap(bitmap);
                return write(command, 0, command.length, 2000);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * For TSG_800, width and format are ignored and decodeBitmap is used. Other models scale the
     * image and send an 8-byte header followed by the ImageUtils raster bytes.
     */
    public boolean addRastBitImage(Bitmap bitmap, int width, int format) {
        if (isTsg800) {
            try {
                byte[] command = decodeBitmap(bitmap);
                return write(command, 0, command.length, 2000);
            } catch (Exception e) {
                return false;
            }
        } else {
        if (bitmap != null) {
            // Rounds the width up to a multiple of 8 and keeps the aspect ratio; width 380 gives
            // 384, and a 760x400 bitmap gets height 400*384/760 = 202.
            int nWidth = ((width + 7) / 8) * 8;
            int nHeight = (bitmap.getHeight() * nWidth) / bitmap.getWidth();
            Bitmap myBitmap = ImageUtils.resizeImage(ImageUtils.toGrayscale(bitmap), nWidth, nHeight);

            byte[] codecontent = ImageUtils.bitmapToBWPix(myBitmap);

            byte[] codecontent2 = new byte[8];
            // The line count is the pixel array length divided by nWidth.
            int nLinesCount = codecontent.length / nWidth;

            codecontent2[0] = 29;
            codecontent2[1] = (byte)'v';
            codecontent2[2] = (byte)'0';
            // Only the lowest bit of format is kept.
            codecontent2[3] = (byte)(format & 0x01);
            // Width in bytes and line count go out low byte first; 384 pixels gives 48 bytes, sent
            // as 48 and 0.
            codecontent2[4] = (byte)((nWidth/8) % 256);
            codecontent2[5] = (byte)((nWidth/8) / 256);
            codecontent2[6] = (byte)(nLinesCount % 256);
            codecontent2[7] = (byte)(nLinesCount / 256);

            addArrayToCommand(codecontent2);

            byte[] codes = ImageUtils.pixToEscRastBitImageCmd(codecontent);
            return write(codes, 0, codes.length, 2000);
        }
            Log.d("BMP",  "bmp.  null " );
            return false;
        }
    }

    public boolean addSelectCodePage(byte b) {
        return addArrayToCommand(new byte[]{27, 116, b});
    }

    public boolean addSelectErrorCorrectionLevelForQRCode(byte b) {
        byte[] command = new byte[]{29, 40, 107, 3, 0, 49, 69, b};

        return addArrayToCommand(command);
    }

    public boolean addSelectJustification(Command.JUSTIFICATION justification) {
        return addArrayToCommand(new byte[]{27, 97, justification.getValue()});
    }

    /**
     * Builds one mode byte from the font value and the four switches: 8, 16, 32 and 128 for the ON
     * switches, with 64 always added. If the font gives 0 and only the first and last switches are
     * on, the byte is 8+64+128 = 200, which is -56 as a signed byte.
     */
    public boolean addSelectPrintModes(Command.FONT font, Command.ENABLE enable, Command.ENABLE enable2, Command.ENABLE enable3, Command.ENABLE enable4) {
        this.temp = 0;
        this.temp = font.getValue();
        if (enable == Command.ENABLE.ON) {
            this.temp |= 8;
        }
        if (enable2 == Command.ENABLE.ON) {
            this.temp |= 16;
        }
        if (enable3 == Command.ENABLE.ON) {
            this.temp |= 32;
        }
        this.temp |= 64;
        if (enable4 == Command.ENABLE.ON) {
            this.temp |= (byte) 128;
        }
        byte[] command = new byte[]{27, 33, this.temp};

        // temp is cleared after the byte is copied into the command, so addText has nothing
        // pending to resend afterwards.
        this.temp = 0;
        return addArrayToCommand(command);
    }

    public boolean addSelectPrintingFontForHRICharacters(Command.HRI_FONT hri_f) {
        return addArrayToCommand(new byte[]{29, 102, hri_f.getValue()});
    }

    public boolean addSelectPrintingPositionForHRICharacters(Command.HRI_POSITION hri_position) {
        return addArrayToCommand(new byte[]{29, 72, hri_position.getValue()});
    }

    public boolean addSelectSizeOfModuleForQRCode(byte b) {
        byte[] command = new byte[]{29, 40, 107, 3, 0, 49, 67, 0};
        command[7] = b;
        return addArrayToCommand(command);
    }

    public boolean addSetBarcodeHeight(byte b) {
        return addArrayToCommand(new byte[]{29, 104, b});
    }

    /**
     * Clamps the width into 1..6: 9 becomes 6, and 0 or 1 become 1.
     */
    public boolean addSetBarcodeWidth(byte b) {
        byte[] command = new byte[]{29, 119, 0};
        if (b > 6) {
            b = 6;
        }
        if (b < 2) {
            b = 1;
        }
        command[2] = b;
        return addArrayToCommand(command);
    }

    /**
     * Merges the two zoom values into one byte with a bitwise OR.
     */
    public boolean addSetCharacterSize(Command.WIDTH_ZOOM width_zoom, Command.HEIGHT_ZOOM height_zoom) {

        byte[] command = new byte[]{29, 33, 0};
        command[2] = (byte) (width_zoom.getValue() | height_zoom.getValue());
        return addArrayToCommand(command);
    }

    /**
     * The length field counts the content bytes plus the three bytes after it (49, 80, 48), low
     * byte first; 300 bytes gives 303, sent as 47 and 1.
     */
    public boolean addStoreQRCodeData(String content) {
        addArrayToCommand(new byte[]{29, 40, 107, (byte) ((content.getBytes().length + 3) % 256), (byte) ((content.getBytes().length + 3) / 256), 49, 80, 48});
        // The header has already been written when empty content returns false.
        if (content.equals("")) {
            return false;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        return write(bytes, 0, bytes.length, 2000);

    }

    private boolean addStrToCommand(String content) {
        byte[] bytes = null;

        if (!content.equals("")) {
            try {
                bytes = content.getBytes(CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return write(bytes, 0, bytes.length, 2000);
        }
        return false;
    }

    /**
     * The length argument only appears in the debug log; all encoded bytes are written.
     */
    private boolean addStrToCommand(String content, int length) {

        byte[] bytes = null;
        if (content.equals("")) {
            return false;

        }
        try {
            bytes = content.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("EscCommand", "bs.length" + bytes.length);


        Log.d("EscCommand", "length" + (length > bytes.length ? bytes.length : length));


        return write(bytes, 0, bytes.length, 2000);

    }

    /**
     * Resends a pending print-mode byte before the text, then clears it so it is sent only once.
     */
    public boolean addText(String content) {
        if (this.temp != 0) {
            addArrayToCommand(new byte[]{27, 33, this.temp});
            this.temp = 0;
        }
        return addStrToCommand(content);
    }

    /**
     * The fallback needs at least 11 characters and declares a length of 11, but writes every
     * character.
     */
    public boolean addUPCA(String content) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] command = new byte[]{29, 107, 65, 11};
            if (content.length() < command[3]) {
                return false;
            }
            addArrayToCommand(command);

            return addStrToCommand(content, 11);
        }
        return printBarCodeNew(content, (byte) 65);
    }

    public boolean addUPCE(String content) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] command = new byte[]{29, 107, 66, 11};
            if (content.length() < command[3]) {
                return false;
            }

            addArrayToCommand(command);

            return addStrToCommand(content, command[3]);
        }
        return printBarCodeNew(content, (byte) 66);
    }

    /**
     * Sends one three-byte command and ignores the write result.
     */
    public void cutPaper(Command.TYPE_CUT type_cut) {
        addArrayToCommand(new byte[]{29, 86, type_cut.getValue()});
    }

    /**
     * Joins the header and the CP850-encoded content into one array so that both go out in a
     * single write. The length byte comes from the character count, not from the encoded length.
     */
    public boolean printBarCodeNew(String content, byte code) {

        byte[] codeContent = new byte[]{};
        byte[] tempContent = new byte[]{29, 107, code, (byte) content.length()};

        try {
            codeContent = content.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        try {
            byte[] bytes = new byte[(tempContent.length + codeContent.length)];
            System.arraycopy(tempContent, 0, bytes, 0, tempContent.length);
            System.arraycopy(codeContent, 0, bytes, tempContent.length, codeContent.length);
            return write(bytes, 0, bytes.length, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean resetPrinter() {
        byte[] command = new byte[]{27, 64};

        return addArrayToCommand(command);
    }

    /**
     * For TSG_800, sends the query, waits one second and reads one byte directly from the input
     * stream, returning its signed value as text. An IOException reports 0.
     */
    public String statusImpressora() {
        if(isTsg800) {

            try {
                addQueryPrinterStatus();
                byte[] read = new byte[1];
                // The pause gives the printer time to reply before the read.
                SystemClock.sleep(1000);
                this.connection.inputStream.read(read, 0, read.length);
                return "Valor Retornado:" + read[0];
            } catch (IOException e) {
                e.printStackTrace();
                return "Valor Retornado:" + 0;
            }
        }else  {

            String s = "";
            // A failed query write gives "Falha ao Ler Status" without reading anything.
            if (addQueryPrinterStatus()) {
                byte[] status = new byte[4];

                try {
                    if (read(status, 1000) > 0) {
                        // Only the first reply byte is checked: bit 32 or 4 means paper or cover,
                        // then bit 64 means a fault. For example, 18 has none of these bits and
                        // gives "Status OK", while 36 has bit 32 and reports paper or cover.
                        if (((status[0] & 32) == 0) && ((status[0] & 4) == 0)) {
                            if ((status[0] & 64) != 0) {
                                return "Falha de Impressora";
                            }
                            return "Status OK";
                        }
                        return "Sem Papel ou Tampa Aberta";

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Reached when nothing was read or the read threw, giving an empty string.
                return s;

            }
            return "Falha ao Ler Status";
        }
    }
}

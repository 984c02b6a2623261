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

    private static String[] binaryArray = {
        "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111",
        "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"
    };

    private byte temp;

    private static String hexStr = "0123456789ABCDEF";

    public ConnectionALVONIA connection;

    protected static EscPos escPos = null;

    static boolean isTsg800 = true;

    static boolean isG250 = true;

    static boolean isA112 = true;

    protected static ModelAlvonia modelAlvonia;

    // Code page 850 (Multilingual Latin 1), selected with addSelectCodePage((byte) 2).
    private static final String CHARSET = "CP850";

    private EscPos(ModelAlvonia modelAlvonia) {
        this.temp = 0;
        this.connection = ConnectionALVONIA.getInstance();
        this.modelAlvonia = modelAlvonia;
    }

    private static List<String> binaryList2HexStringList(List<String> list) {
        List<String> list2 = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            StringBuffer stringBuffer = new StringBuffer();
            int i = 0;
            while (i < str.length()) {
                stringBuffer.append(myBinaryStrToHexString(str.substring(i, i + 8)));
                i += 8;
            }
            list2.add(stringBuffer.toString());
        }
        return list2;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] decodeBitmap(Bitmap bitmap) {
        String hexString;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<String> arrayList = new ArrayList();
        int i = width / 8;
        int i2 = width % 8;
        String str2 = "";
        if (i2 > 0) {
            for (int i3 = 0; i3 < 8 - i2; i3++) {
                str2 = str2 + "0";
            }
        }
        for (int i4 = 0; i4 < height; i4++) {
            StringBuffer stringBuffer = new StringBuffer();
            int i5 = 0;
            while (i5 < width) {
                int pixel = bitmap.getPixel(i5, i4);
                // pixels brighter than 160 on every channel stay blank
                if ((((pixel >> 16) & 255) > 160) && (((pixel >> 8) & 255) > 160) && ((pixel & 255) > 160)) {
                    stringBuffer.append("0");
                } else {
                    stringBuffer.append("1");
                }
                i5++;
            }
            if (i2 > 0) {
                stringBuffer.append(str2);
            }
            arrayList.add(stringBuffer.toString());
        }
        List<String> binaryList2HexStringList = binaryList2HexStringList(arrayList);
        if (i2 != 0) {
            i++;
        }
        String hexString2 = Integer.toHexString(i);
        String str3 = " width is too large";
        String str4 = "decodeBitmap error";
        if (hexString2.length() > 2) {
            Log.e(str4, str3);
            return null;
        }
        if (hexString2.length() == 1) {
            hexString2 = "0" + hexString2;
        }
        String str5 = hexString2 + "00";
        String hexString3 = Integer.toHexString(height);
        if (hexString3.length() > 2) {
            Log.e(str4, " height is too large");
            return null;
        }
        if (hexString3.length() == 1) {
            hexString = "0" + hexString3 + "00";
        } else {
            hexString = hexString3 + "00";
        }
        List arrayList2 = new ArrayList();
        arrayList2.add("1D763000" + str5 + hexString);
        arrayList2.addAll(binaryList2HexStringList);
        return hexList2Byte(arrayList2);
    }


    public static EscPos getInstance(ModelAlvonia modelAlvonia) {
        if (escPos == null) {
                escPos = new EscPos(modelAlvonia);
        }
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

    private static byte[] hexList2Byte(List<String> list) {
        List arrayList = new ArrayList();
        for (String hexStringToBytes : list) {
            arrayList.add(hexStringToBytes(hexStringToBytes));
        }
        return sysCopy(arrayList);
    }

    private static byte[] hexStringToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        str = str.toUpperCase();
        int length = str.length() / 2;
        char[] toCharArray = str.toCharArray();
        byte[] bArr = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            bArr[i] = (byte) (charToByte(toCharArray[i2 + 1]) | (charToByte(toCharArray[i2]) << 4));
        }
        return bArr;
    }

    private static String myBinaryStrToHexString(String str) {
        int i = 0;
        String substring = str.substring(0, 4);
        String substring2 = str.substring(4, 8);
        String str2 = "";
        int i2 = 0;
        while (true) {
            String[] strArr = binaryArray;
            if (i2 >= strArr.length) {
                break;
            }
            if (substring.equals(strArr[i2])) {
                str2 = str2 + hexStr.substring(i2, i2 + 1);
            }
            i2++;
        }
        while (true) {
            String[] strArr2 = binaryArray;
            if (i >= strArr2.length) {
                return str2;
            }
            if (substring2.equals(strArr2[i])) {
                str2 = str2 + hexStr.substring(i, i + 1);
            }
            i++;
        }
    }

    private int read(byte[] bArr, int i) {

        if (isTsg800 ) {
            try {
                return this.connection.inputStream.read(bArr, 0, bArr.length);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        if(isG250) {
            if(this.connection._connectionConfig.getTypeConnection().equals(TypeConnection.CONNECTION_TCP_IP_G250)){
                try {
                    return this.connection.inputStreamG250.read(bArr, 0, bArr.length);

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }else {
                try {
                    return this.connection.usbPort.read(bArr, 0, bArr.length, i);

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        if (isA112) {
            try {
                return this.connection.usbPort.read(bArr, 0, bArr.length, i);

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return 0;
    }

    private static byte[] sysCopy(List<byte[]> list) {
        int i = 0;
        for (byte[] length : list) {
            i += length.length;
        }
        byte[] bArr = new byte[i];
        int i2 = 0;
        for (byte[] bArr2 : list) {
            System.arraycopy(bArr2, 0, bArr, i2, bArr2.length);
            i2 += bArr2.length;
        }
        return bArr;
    }

    private boolean write(byte[] bArr, int i, int i2, int i3) {


        if (this.connection.isConnected()) {
            if(isTsg800) {
                try {
                    this.connection.outputStream.write(bArr, i, i2);
                    return true;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }else if(isG250) {
                if(this.connection._connectionConfig.getTypeConnection().equals(TypeConnection.CONNECTION_TCP_IP_G250)) {
                    try {
                        this.connection.outputStreamG250.write(bArr, i, i2);
                        return true;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        return false;
                    }
                }else {
                    try {
                        return this.connection.usbPort.write(bArr, i, i2, i3);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        return false;
                    }
                }
            } else if(isA112) {
                try {
                    return this.connection.usbPort.write(bArr, i, i2, i3);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }
        } else {
            Log.i("ALVONIA", "Dispositivo não conectado!");
        }
        return false;

    }

    public boolean addArrayToCommand(byte[] bArr) {
        return addArrayToCommand(bArr, 0, bArr.length, 2000);
    }

    private boolean addArrayToCommand(byte[] bArr, int i, int i2, int i3) {
        return write(bArr, i, i2, i3);
    }

    public boolean addBarcode(String str) {
        byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 71, (byte) str.length()};
        addArrayToCommand(bArr);
        return addStrToCommand(str, bArr[3]);
    }

    public boolean addCODE128(String str) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 73, (byte) str.length()};
            addArrayToCommand(bArr);
            return addStrToCommand(str, bArr[3]);
        }
        return printBarCodeNew(str, (byte) 73);
    }

    @SuppressLint("DefaultLocale")
    public boolean addCODE39(String str) {
        if (isTsg800 || isG250 || isA112) {
            return printBarCodeNew(str, (byte) 69);
        }
        byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 69, (byte) str.length()};
        str = str.toUpperCase();
        addArrayToCommand(bArr);
        return addStrToCommand(str, bArr[3]);
    }

    public boolean addCODE93(String str) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 72, (byte) str.length()};
            addArrayToCommand(bArr);
            return addStrToCommand(str, bArr[3]);
        }
        return printBarCodeNew(str, (byte) 72);
    }

    public boolean addEAN13(String str) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 67, (byte) 12};
            if (str.length() < bArr[3]) {
                return false;
            }
            addArrayToCommand(bArr);
            Log.d("EscCommand", "content.length" + str.length());
            return addStrToCommand(str, bArr[3]);
        }
        return printBarCodeNew(str, (byte) 67);
    }

    public boolean addEAN8(String str) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 68, (byte) 7};
            if (str.length() < bArr[3]) {
                return false;
            }
            addArrayToCommand(bArr);
            return addStrToCommand(str, bArr[3]);
        }
        return printBarCodeNew(str, (byte) 68);
    }

    public boolean addITF(String str) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 70, (byte) str.length()};
            addArrayToCommand(bArr);
            return addStrToCommand(str, bArr[3]);
        }
        return printBarCodeNew(str, (byte) 70);
    }

    public boolean addInitializePrinter() {
        byte[] bArr;
        if (isG250 || isA112) {
            bArr = new byte[]{(byte) 27, (byte) 64};

        } else {
            bArr = new byte[]{(byte) 27, (byte) 64};
        }


        return addArrayToCommand(bArr);
    }

    public boolean addPrintAndFeedLines(byte b) {
        return addArrayToCommand(new byte[]{(byte) 27, (byte) 100, b});

    }

    public boolean addPrintQRCode() {
        return addArrayToCommand(new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 49, (byte) 81, (byte) 48});
    }

    public boolean addQueryPrinterStatus() {
        // DLE EOT 2: the offline cause (bit 2 cover open, bit 5 paper end, bit 6 error).
        return addArrayToCommand(new byte[]{(byte) 16, (byte) 4, (byte) 2});
    }

    public boolean addRastBitImage(Bitmap bitmap) {
        if (isTsg800) {
            try {
                byte[] bArr = decodeBitmap(bitmap);
                return write(bArr, 0, bArr.length, 2000);
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    public boolean addRastBitImage(Bitmap bitmap, int i, int format) {
        if (isTsg800) {
            try {
                byte[] bArr = decodeBitmap(bitmap);
                return write(bArr, 0, bArr.length, 2000);
            } catch (Exception unused) {
                return false;
            }
        } else {
        if (bitmap != null) {
            int nWidth = ((i + 7) / 8) * 8;
            int nHeight = (bitmap.getHeight() * nWidth) / bitmap.getWidth();
            Bitmap myBitmap = ImageUtils.resizeImage(ImageUtils.toGrayscale(bitmap), nWidth, nHeight);

            byte[] codecontent = ImageUtils.bitmapToBWPix(myBitmap);

            byte[] codecontent2 = new byte[8];
            int nLinesCount = codecontent.length / nWidth;

            codecontent2[0] = (byte) 29;
            codecontent2[1] = (byte)'v';
            codecontent2[2] = (byte)'0';
            codecontent2[3] = (byte)(format & 0x01);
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
        return addArrayToCommand(new byte[]{(byte) 27, (byte) 116, b});
    }

    public boolean addSelectErrorCorrectionLevelForQRCode(byte b) {
        byte[] bArr = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 49, (byte) 69, b};

        return addArrayToCommand(bArr);
    }

    public boolean addSelectJustification(Command.JUSTIFICATION justification) {
        return addArrayToCommand(new byte[]{(byte) 27, (byte) 97, justification.getValue()});
    }

    public boolean addSelectPrintModes(Command.FONT font, Command.ENABLE enable, Command.ENABLE enable2, Command.ENABLE enable3, Command.ENABLE enable4) {
        this.temp = (byte) 0;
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
        byte[] bArr = new byte[]{(byte) 27, (byte) 33, this.temp};

        this.temp = (byte) 0;
        return addArrayToCommand(bArr);
    }

    public boolean addSelectPrintingFontForHRICharacters(Command.HRI_FONT hri_f) {
        return addArrayToCommand(new byte[]{(byte) 29, (byte) 102, hri_f.getValue()});
    }

    public boolean addSelectPrintingPositionForHRICharacters(Command.HRI_POSITION hri_position) {
        return addArrayToCommand(new byte[]{(byte) 29, (byte) 72, hri_position.getValue()});
    }

    public boolean addSelectSizeOfModuleForQRCode(byte b) {
        byte[] bArr = new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) 3, (byte) 0, (byte) 49, (byte) 67, (byte) 0};
        bArr[7] = b;
        return addArrayToCommand(bArr);
    }

    public boolean addSetBarcodeHeight(byte b) {
        return addArrayToCommand(new byte[]{(byte) 29, (byte) 104, b});
    }

    public boolean addSetBarcodeWidth(byte b) {
        byte[] bArr = new byte[]{(byte) 29, (byte) 119, (byte) 0};
        if (b > (byte) 6) {
            b = (byte) 6;
        }
        if (b < (byte) 2) {
            b = (byte) 1;
        }
        bArr[2] = b;
        return addArrayToCommand(bArr);
    }

    public boolean addSetCharacterSize(Command.WIDTH_ZOOM width_zoom, Command.HEIGHT_ZOOM height_zoom) {

        byte[] bArr = new byte[]{(byte) 29, (byte) 33, (byte) 0};
        bArr[2] = (byte) (((byte) (((byte) 0) | width_zoom.getValue()))| height_zoom.getValue());
        return addArrayToCommand(bArr);
    }

    public boolean addStoreQRCodeData(String str) {
        addArrayToCommand(new byte[]{(byte) 29, (byte) 40, (byte) 107, (byte) ((str.getBytes().length + 3) % 256), (byte) ((str.getBytes().length + 3) / 256), (byte) 49, (byte) 80, (byte) 48});
        if (str.equals("")) {
            return false;
        }
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        return write(bytes, 0, bytes.length, 2000);

    }

    private boolean addStrToCommand(String str) {
        byte[] bArr = null;

        if (!str.equals("")) {
            try {
                bArr = str.getBytes(CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return write(bArr, 0, bArr.length, 2000);
        }
        return false;
    }

    private boolean addStrToCommand(String str, int i) {

        byte[] bArr = null;
        if (str.equals("")) {
            return false;

        }
        try {
            bArr = str.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("EscCommand", "bs.length" + bArr.length);


        Log.d("EscCommand", "length" + (i > bArr.length ? bArr.length : i));


        return write(bArr, 0, bArr.length, 2000);

    }

    public boolean addText(String str) {
        if (this.temp != (byte) 0) {
            addArrayToCommand(new byte[]{(byte) 27, (byte) 33, this.temp});
            this.temp = (byte) 0;
        }
        return addStrToCommand(str);
    }

    public boolean addUPCA(String str) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 65, (byte) 11};
            if (str.length() < bArr[3]) {
                return false;
            }
            addArrayToCommand(bArr);

            return addStrToCommand(str, 11);
        }
        return printBarCodeNew(str, (byte) 65);
    }

    public boolean addUPCE(String str) {
        if (!isTsg800 && !isG250 && !isA112) {
            byte[] bArr = new byte[]{(byte) 29, (byte) 107, (byte) 66, (byte) 11};
            if (str.length() < bArr[3]) {
                return false;
            }

            addArrayToCommand(bArr);

            return addStrToCommand(str, bArr[3]);
        }
        return printBarCodeNew(str, (byte) 66);
    }

    public void cutPaper(Command.TYPE_CUT type_cut) {
        addArrayToCommand(new byte[]{(byte) 29, (byte) 86, type_cut.getValue()});
    }

    public boolean printBarCodeNew(String content, byte code) {

        byte[] codeContent = new byte[]{};
        byte[] tempContent = new byte[]{(byte) 29, (byte) 107, code, (byte) content.length()};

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
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

    public boolean resetPrinter() {
        byte[] bArr = new byte[]{(byte) 27, (byte) 64};

        return addArrayToCommand(bArr);
    }

    public String statusImpressora() {
        if(isTsg800) {

            try {
                addQueryPrinterStatus();
                byte[] read = new byte[1];
                SystemClock.sleep(1000);
                this.connection.inputStream.read(read, 0, read.length);
                return "Valor Retornado:" + read[0];
            } catch (IOException e2) {
                e2.printStackTrace();
                return "Valor Retornado:" + 0;
            }
        }else  {

            String s = "";
            if (addQueryPrinterStatus()) {
                byte[] bArr = new byte[4];

                try {
                    if (read(bArr, 1000) > 0) {
                        if (((bArr[0] & 32) == 0) && ((bArr[0] & 4) == 0)) {
                            if ((bArr[0] & 64) != 0) {
                                return "Falha de Impressora";
                            }
                            return "Status OK";
                        }
                        return "Sem Papel ou Tampa Aberta";

                    }
                } catch (Exception e22) {
                    e22.printStackTrace();

                }
                return s;

            }
            return "Falha ao Ler Status";
        }
    }
}

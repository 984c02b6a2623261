/*
 * Adapts an abstract GEDI-style printer API to a printer service connection. The public Draw
 * methods only record PrintCommand objects in pendingCommands. Output() first calls feedPaper and
 * getPaperStatus, then replays the queue in order through the print* helpers, starts the physical
 * print with printPaperTrade, and finally resets the printer. Each print* helper turns its input
 * into either a bitmap or a barcode call on the service. A battery broadcast receiver updates
 * batteryLevel, and Init, Output and Status refuse to run while it is at or below 5, including
 * before the first broadcast arrives.
 */
package factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.RemoteException;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.AbstractPrinter;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Alignment;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_BarCodeType;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_PrintDensity;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Status;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_BarCodeConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_PictureConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_StringConfig;

import device.PrinterDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 *
 * GEDI printer implementation. Drawing calls are queued and sent to the
 * printer service when Output() is called. Printing is refused while the
 * battery level is 5% or lower.
 *
 */
public class GediPrinter extends AbstractPrinter {

    private static final Logger LOG = Logger.getLogger(GediPrinter.class.getSimpleName());

    //Printer service connection.
    private FactoryManager printerService;

    /**
     * Holds the last "level" extra from the battery broadcast, on whatever scale the broadcast
     * reports. It starts at 0, so the 5-or-lower checks fail until the first broadcast is
     * received.
     */
    int batteryLevel = 0;

    /**
     * Registered in the constructor for ACTION_BATTERY_CHANGED. Its only job is to keep
     * batteryLevel current for the power checks.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the intent has no "level" extra, this stores 0, which then blocks printing like
            // an empty battery.
            batteryLevel = intent.getIntExtra("level", 0);
        }
    };

    /**
     * Commands run in the order they were added. Output() clears the list only after every command
     * succeeds, and Init() always clears it.
     */
    private List<PrintCommand> pendingCommands = new ArrayList<>();

    /**
     * Package-private, so instances are created inside this package. The given Context owns the
     * battery receiver registration for as long as it lives.
     */
    GediPrinter(FactoryManager printerService, Context ctx) {
        super();
        this.printerService = printerService;
        // Starts battery updates immediately, so the level is known before Init, Output or Status
        // are called.
        ctx.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    // Big-endian bytes to int.
    private static int toInt(byte[] bytes) {
        // A null or empty array yields 0 instead of failing.
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        int ret = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is masked to 0..255, then shifted by its distance from the end. For
            // example, {0x00, 0x00, 0x01, 0x02} gives 1<<8 + 2 = 258. With 4 bytes and the top bit
            // set, the sum wraps to a negative int.
            ret += (bytes[i] & 0xFF) << (((bytes.length - i -1)) * 8);
        }
        return ret;
    }

    /**
     * Maps each GEDI barcode type to the device enum of the same name. printBarCode uses it for
     * every type except PDF_417.
     */
    private PrinterDevice.BarcodeType toNativeBarCodeType(GEDI_PRNTR_e_BarCodeType barCodeType) throws GediException {
        switch (barCodeType) {
            case AZTEC: return PrinterDevice.BarcodeType.AZTEC;
            case CODABAR: return PrinterDevice.BarcodeType.CODABAR;
            case CODE_39: return PrinterDevice.BarcodeType.CODE_39;
            case CODE_93: return PrinterDevice.BarcodeType.CODE_93;
            case CODE_128: return PrinterDevice.BarcodeType.CODE_128;
            case DATA_MATRIX: return PrinterDevice.BarcodeType.DATA_MATRIX;
            case EAN_8: return PrinterDevice.BarcodeType.EAN_8;
            case EAN_13: return PrinterDevice.BarcodeType.EAN_13;
            case ITF: return PrinterDevice.BarcodeType.ITF;
            case MAXICODE: return PrinterDevice.BarcodeType.MAXICODE;
            case PDF_417: return PrinterDevice.BarcodeType.PDF_417;
            case QR_CODE: return PrinterDevice.BarcodeType.QR_CODE;
            case RSS_14: return PrinterDevice.BarcodeType.RSS_14;
            case RSS_EXPANDED: return PrinterDevice.BarcodeType.RSS_EXPANDED;
            case UPC_A: return PrinterDevice.BarcodeType.UPC_A;
            case UPC_E: return PrinterDevice.BarcodeType.UPC_E;
            case UPC_EAN_EXTENSION: return PrinterDevice.BarcodeType.UPC_EAN_EXTENSION;
        }
        // Reached only when no case matches the value, so the caller gets a GediException instead
        // of a null device type.
        throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "Invalid barcode type"+barCodeType);
    }

    @Override
    public void DrawBarCode(GEDI_PRNTR_st_BarCodeConfig config, String value) {
        LOG.debug("[DrawBarCode]");
        // Stores config.clone() instead of the caller's object, and keeps a null config as null. A
        // null config only fails later, inside printBarCode during Output().
        pendingCommands.add(new PrintCommand("DrawBarCode", config == null ? null : config.clone(), value));
    }

    @Override
    public void DrawBlankLine(int lines) {
        LOG.debug("[DrawBlankLine]");
        pendingCommands.add(new PrintCommand("DrawBlankLine", lines));
    }

    @Override
    public void DrawPictureExt(GEDI_PRNTR_st_PictureConfig config, Bitmap bitmap) {
        LOG.debug("[DrawPictureExt]");
        // The bitmap is copied with its own config and mutability, so the queued command keeps its
        // own pixels even if the caller later changes or recycles the original.
        pendingCommands.add(new PrintCommand("DrawPictureExt", config == null ? null : config.clone(),
                bitmap == null ? null : bitmap.copy(bitmap.getConfig(), bitmap.isMutable())));
    }

    @Override
    public void DrawStringExt(GEDI_PRNTR_st_StringConfig config, String text) {
        LOG.debug("[DrawStringExt]");

        // As with the other Draw methods, nothing is rendered here. The text becomes a bitmap only
        // when Output() replays this command.
        pendingCommands.add(new PrintCommand("DrawStringExt", config == null ? null : config.clone(), text));

    }

    @Override
    public int GetPaperUsage() throws GediException {
        // The service fills this 4-byte buffer, which toInt reads most-significant byte first.
        byte[] pData = new byte[4];
        int ret;
        try {
            // A non-zero return is thrown as a GediException. Only RemoteException is caught
            // below, so that exception reaches the caller unwrapped.
            if ((ret = printerService.getPaperUsage(pData)) != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                        "[GetPaperUsage] getPrinterPaperUsage returned " + ret);
            }

        } catch (RemoteException e) {
            LOG.error("[GetPaperUsage] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[GetPaperUsage] Exception.", e);
        }

        // The buffer is converted only after a zero return, so untouched zeros in the array would
        // simply give 0.
        return toInt(pData);
    }

    @Override
    public void Init() throws GediException {
        // Checked before the queue is cleared, so a low battery leaves any pending commands in
        // place.
        if (batteryLevel <= 5) throw new GediException(GEDI_e_Ret.POWER_NO_BATTERY, "[Init] Exception");
        try {
            // Discards any commands queued since the last Output(), then resets the device. Any
            // failure in either step becomes PRNTR_ERROR.
            pendingCommands.clear();
            printerService.resetPrinter();
        } catch (Exception e) {
            LOG.error("[Init] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[Init] Exception.", e);
        }
    }

    @Override
    public void Output() throws GediException {
        LOG.debug("[Output] Init.");
        // Like Init, this checks the battery before touching the queue, so a refusal keeps the
        // queued commands for a later attempt.
        if (batteryLevel <= 5) throw new GediException(GEDI_e_Ret.POWER_NO_BATTERY, "[Output] Exception");
        try {
            // Feeds paper and reads the paper status before any content is sent. The status result
            // is not inspected here.
            printerService.feedPaper();
            printerService.getPaperStatus();


            // Each command sends its content to the service in queue order. If one throws, the
            // loop stops and the clear below is skipped, so the whole queue is still there
            // afterwards.
            for (PrintCommand cmd : pendingCommands) {
                cmd.execute();
            }
            pendingCommands.clear();
            // This call starts the physical print after all queued content has been sent. A 0
            // return means success.
            int res = printerService.printPaperTrade(0);

            LOG.debug("[Output] printPaper_Trade return=" + res);

            // Maps return code 6 to PRNTR_NOT_READY, 138 to PRNTR_OUT_OF_PAPER and 139 to
            // PRNTR_OVERHEAT. Any other non-zero code becomes PRNTR_ERROR.
            if (res != 0) {
                switch (res) {
                    case 6:
                        throw new GediException(GEDI_e_Ret.PRNTR_NOT_READY,
                                "[Output] Native method returned: " + res);
                    case 138:
                        throw new GediException(GEDI_e_Ret.PRNTR_OUT_OF_PAPER,
                                "[Output] Native method returned: " + res);
                    case 139:
                        throw new GediException(GEDI_e_Ret.PRNTR_OVERHEAT,
                                "[Prntr] Native method returned: " + res);
                    default:
                        throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                                "[Output] Native method returned: " + res);
                }
            }

        } catch (GediException e) {
            // Rethrows with the same error code and cause but an "[Output] " prefix. This keeps
            // specific codes such as OUT_OF_PAPER from being flattened by the generic catch below.
            throw new GediException(e.getErrorCode(), "[Output] " + e.getMessage(),
                    e.getCause());
        } catch (Exception e) {
            LOG.error("[Output] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[Output] Exception.", e);

        } finally {
            // Runs on success and on failure alike, so the printer is reset after every Output()
            // attempt. A failure here is only printed and never replaces the original exception.
            try {
                int res = printerService.resetPrinter();

                LOG.debug("[Output] printFinish() return=" + res);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void ResetPaperUsage() throws GediException {
        try {
            // Any non-zero result, along with any other exception, comes out of the catch below as
            // PRNTR_ERROR with the original attached as the cause.
            int res = printerService.resetPaperUsage();

            if (res != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                        "[ResetPaperUsage] getPrinterPaperUsage returned " + res);
            }

        } catch (Exception e) {
            LOG.error("[GetPaperUsage] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[ResetPaperUsage] Exception.", e);
        }
    }


    @Override
    public void SetPrintDensity(GEDI_PRNTR_e_PrintDensity density)
            throws GediException {
        try {
            // density.getValue() supplies the raw level. A null density fails here, and the catch
            // reports it as PRNTR_ERROR.
            int ret = printerService.setDensity(density.getValue());

            if (ret != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                        "[SetPrintDensity] setGrayLevel returned " + ret);
            }

        } catch (Exception e) {
            LOG.error("[SetPrintDensity] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[SetPrintDensity] Exception.", e);
        }
    }

    @Override
    public GEDI_PRNTR_e_Status Status() throws GediException {

        int status[] = new int[1];
        // The battery check comes before the service is queried, so a low level is reported as an
        // exception and never as a status value.
        if (batteryLevel <= 5) throw new GediException(GEDI_e_Ret.POWER_NO_BATTERY, "[Status] Exception");
        try {
            int printerOperation = printerService.getPrinterInfo(status);

            // -101 from the service is reported as POWER_NO_BATTERY. Other non-zero returns become
            // PRNTR_ERROR, and both propagate as thrown because only RemoteException is caught.
            if (printerOperation == -101) {
                LOG.error("[Status] Exception.", printerOperation);
                throw new GediException(GEDI_e_Ret.POWER_NO_BATTERY, "[Status] Exception." + printerOperation);
            }
            if (printerOperation != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[Status] getPrinterStatus returned " + printerOperation);
            }

            // Parsing status.
            switch (status[0]) {
                // status[0] is written by getPrinterInfo. The values 0, 138 and 139 become enum
                // results, while 1 and 6 are thrown.
                case 0:
                    return GEDI_PRNTR_e_Status.OK;
                case 1:
                    throw new GediException(GEDI_e_Ret.INVALID_PARAMETER);

                case 6:
                    throw new GediException(GEDI_e_Ret.PRNTR_ERROR);

                case 138:
                    return GEDI_PRNTR_e_Status.OUT_OF_PAPER;
                case 139:
                    return GEDI_PRNTR_e_Status.OVERHEAT;
                // Any code not listed becomes UNKNOWN_ERROR instead of an exception.
                default:
                    return GEDI_PRNTR_e_Status.UNKNOWN_ERROR;
            }

        } catch (RemoteException e) {
            LOG.error("[getPrinterStatus] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[getPrinterStatus] Exception.", e);

        }
    }

    /**
     * Renders a Bitmap containing the string to be printed.
     *
     * @param text                   the text to be rendered
     * @param geStringConfiguration: the base GE configuration to custom specs and instructions
     * @return the bitmap containing text chars if no error occurred
     */
    protected Bitmap renderText(String text,
                                GEDI_PRNTR_st_StringConfig geStringConfiguration) {
        int textWidth;
        int lineSpacing;
        Paint paint;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

        // Assigns configuration parameters
        textWidth = 384 - geStringConfiguration.offset;
        // The text area is 384 pixels wide minus the configured offset. For example, offset 20
        // gives a 364-pixel-wide bitmap, which printString then prints at that same offset. The
        // config's own Paint is used and is modified below.
        paint = geStringConfiguration.paint;
        lineSpacing = geStringConfiguration.lineSpace;

        // The paint's horizontal alignment picks the layout alignment. LEFT maps to NORMAL and
        // RIGHT maps to OPPOSITE, and the NORMAL initial value covers any other case.
        switch (paint.getTextAlign()) {
            case LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }


        // Text-to-bitmap
        paint.setTextAlign(Paint.Align.LEFT);
        // The paint is reset to LEFT because StaticLayout positions each line by itself.
        // lineSpacing is passed as the extra spacing per line, with a multiplier of 1.
        StaticLayout textLayout = new StaticLayout(text, new TextPaint(paint), textWidth, alignment, 1f, lineSpacing, false);

        // The bitmap's height is the layout height plus one extra lineSpacing, leaving a gap below
        // the last line. For example, a 60-pixel layout with lineSpacing 4 gives a 64-pixel
        // bitmap.
        Bitmap resultingImage = Bitmap.createBitmap(textWidth, textLayout.getHeight() + lineSpacing, Bitmap.Config.ARGB_8888);
        Canvas rect = new Canvas(resultingImage);

        textLayout.draw(rect);

        return resultingImage;
    }

    /**
     * Print a blank area of the given height
     *
     * @param height
     * @throws GediException
     */
    public void printBlankLine(int height) throws GediException {
        try {
            // The INVALID_PARAMETER thrown here is also caught by the catch below. Callers
            // therefore see PRNTR_ERROR, with this exception as the cause.
            if (height <= 0) {
                throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawBarCode] Height must be greater than 0.");
            }
            // A newly created bitmap has all pixels set to zero, which is transparent, so printing
            // it only advances the paper by the given height.
            Bitmap b = Bitmap.createBitmap(384, height, Bitmap.Config.ARGB_4444);
            // The blank area is sent full width with left alignment and offset 0.
            int ret = printerService.printBitmap(b, 384, height, PrinterDevice.Alignment.LEFT, 0);
            if (ret != 0) throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawBlankLine] Error in printImageBase ret=" + ret);

        } catch (Exception e) {
            LOG.error("[DrawBlankLine] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawBlankLine] Exception.", e);
        }
    }

    /**
     * Print a barcode based on the configuration and value
     *
     * @param config
     * @param value
     * @throws GediException
     */
    public void printBarCode(GEDI_PRNTR_st_BarCodeConfig config, String value) throws GediException {

        try {
            if (config == null) {
                throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawBarCode] Config is null.");
            } else if (config.barCodeType == null) {
                throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawBarCode] Config barCodeType is null.");
            }
            GEDI_PRNTR_e_BarCodeType type = config.barCodeType;
            int printerOperation;

            // PDF_417 goes through the dedicated barcode call, which needs a positive width and
            // also passes height and white space. Every other type needs a positive height and is
            // sent through printText with its device type and normal font size.
            if (type == GEDI_PRNTR_e_BarCodeType.PDF_417) {
                if (config.width <= 0) {
                    throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawBarCode] Config width is less than or equals 0.");
                }
                printerOperation = printerService.printBarcode(value, config.width, config.height, config.white_Space
                );
            } else {
                if (config.height <= 0) {
                    throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawBarCode] Config height is less than or equals 0.");
                }
                PrinterDevice.BarcodeType nativeCodeType = toNativeBarCodeType(type);
                printerOperation = printerService.printText(value,
                        nativeCodeType, PrinterDevice.FontSize.NORMAL, config.height, 0);
            }
            if (printerOperation != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                        String.format("[DrawBarCode] Error in native print. Type=%s; ret=%d.", config.barCodeType,
                                printerOperation));
            }
        } catch (GediException e) {
            // Validation and print errors keep their own error codes. Only unexpected exceptions
            // are wrapped as PRNTR_ERROR.
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawBarCode] Exception.",
                    e);
        }
    }

    /**
     * Print a picture based on the configuration and bitmap
     *
     * @param pictureConfig
     * @param bitmap
     * @throws GediException
     */
    public void printPicture(GEDI_PRNTR_st_PictureConfig pictureConfig, Bitmap bitmap) throws GediException {

        // A null bitmap is rejected before the try block, so it keeps INVALID_PARAMETER. A null
        // config falls back to a default instance.
        if (bitmap == null) throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawPictureExt] Bitmap is null.");
        if (pictureConfig == null) pictureConfig = new GEDI_PRNTR_st_PictureConfig();

        final int offset = pictureConfig.offset;
        final int width = pictureConfig.width;
        final int height = pictureConfig.height;
        final GEDI_PRNTR_e_Alignment expectedAlignment = pictureConfig.alignment;

        // Missing or non-positive values fall back to defaults. For example, width 0 with a
        // 200x100 bitmap sends width 200 and height 100, and a negative offset becomes 0.
        int finalOffset = offset < 0 ? 0 : offset;
        int finalWidth = width <= 0 ? bitmap.getWidth() : width;
        int finalHeight = height <= 0 ? bitmap.getHeight() : height;
        // A null alignment falls back to LEFT, and the default branch in the switch also maps any
        // other value to LEFT.
        GEDI_PRNTR_e_Alignment finalAlignment = expectedAlignment == null ?
                GEDI_PRNTR_e_Alignment.LEFT : expectedAlignment;

        try {
            PrinterDevice.Alignment ipAlg;
            switch (finalAlignment) {
                case CENTER:
                    ipAlg = PrinterDevice.Alignment.CENTER;
                    break;
                case RIGHT:
                    ipAlg = PrinterDevice.Alignment.RIGHT;
                    break;
                default:
                case LEFT:
                    ipAlg = PrinterDevice.Alignment.LEFT;
                    break;
            }
            // The original bitmap is passed along, and the service receives the requested size,
            // alignment and offset.
            int ret = printerService.printBitmap(bitmap, finalWidth, finalHeight, ipAlg,
                    finalOffset);
            if (ret != 0) throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawPictureExt] Error in printImageBase ret=" + ret);
        } catch (Exception e) {
            LOG.error("[DrawPictureExt] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[DrawPictureExt] Exception.", e);
        }
    }

    /**
     * Print a string based on the configuration and text
     *
     * @param stringConfig
     * @param text
     * @throws GediException
     */
    public void printString(GEDI_PRNTR_st_StringConfig stringConfig, String text) throws GediException {
        try {
            // A null config is replaced with a fresh Paint, so the text is rendered with default
            // text size and left alignment.
            if (stringConfig == null) stringConfig = new GEDI_PRNTR_st_StringConfig(new Paint());

            Bitmap img = renderText(text, stringConfig);
            // Alignment is already baked into the rendered bitmap, so it is always sent LEFT at
            // the config's offset.
            int ret = printerService.printBitmap(img,
                    img.getWidth(), img.getHeight(), PrinterDevice.Alignment.LEFT,
                    stringConfig.offset);

            if (ret != 0)
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                        "[DrawStringExt] Error in printImageBase ret=" + ret);

        } catch (Exception e) {
            LOG.error("[DrawStringExt] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR,
                    "[DrawStringExt] Exception.", e);

        }
    }



    /**
     * An inner class, so execute() can call the outer instance's print* methods and logger
     * directly.
     */
    private class PrintCommand {

        String commandName;
        List<Object> arguments;

        /**
         * Arguments are kept in call order. execute() reads them by position and casts them to the
         * types the matching Draw method stored.
         */
        PrintCommand(String name, Object... args) {

            this.commandName = name;

            this.arguments = new ArrayList<>();

            this.arguments.addAll(Arrays.asList(args));
        }

        /**
         * The name string selects the print* helper. A name that matches no case does nothing.
         */
        void execute() throws GediException {
            switch (commandName) {
                case "DrawBlankLine":
                    LOG.debug("[execute] DrawBlankLine_");
                    // Unboxes the stored Integer line count, which printBlankLine uses as a pixel
                    // height.
                    printBlankLine((Integer) this.arguments.get(0));
                    break;
                case "DrawBarCode":
                    LOG.debug("[execute] DrawBarCode_");
                    printBarCode((GEDI_PRNTR_st_BarCodeConfig) this.arguments.get(0), (String) this.arguments.get(1));
                    break;
                case "DrawStringExt":
                    LOG.debug("[execute] DrawStringExt_");
                    printString((GEDI_PRNTR_st_StringConfig) this.arguments.get(0), (String) this.arguments.get(1));
                    break;
                case "DrawPictureExt":
                    LOG.debug("[execute] DrawPictureExt_");
                    printPicture((GEDI_PRNTR_st_PictureConfig) this.arguments.get(0), (Bitmap) this.arguments.get(1));
                    break;

            }
        }


    }

}

/*
 * Drives a payment pinpad through one of several driver kinds (APOS library, USB, classic
 * Bluetooth or a Bluetooth library) and runs a framed serial exchange over it. PPConecta picks and
 * starts the driver from tipoPinPad, PPEnvia writes a hex-encoded packet and waits for ACK/NAK,
 * and PPRecebe waits for SYN, reads a frame, validates it by unescaping and CRC-16, and stores it
 * for getMsgBuffer. The driver and Bluetooth adapter are static, so every instance shares one open
 * link, while pinpadFechado and aguardaSyn gate each call. The setters (type, address, activity,
 * mode) must be called before PPConecta, and the usual order is PPEnvia followed by PPRecebe, with
 * PPDesconecta(true) releasing the driver.
 */
package br.com.jaldazo.sitef.android;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.nio.charset.StandardCharsets;

final class PinPadCtrl {
    private static final String LOGTAG = "PinPadCtrl";

    // BEGIN CONSTANTES
    private static final short MSK_CRC_16 = 0x1021;

    /**
     * Millisecond timeouts for the driver reads; the two -1 values are what PPRecebe passes to
     * readSyn when modoBlocante is false.
     */
    static final int TIMEOUT_MS_NAO_BLOCANTE = -1;
    static final int TIMEOUT_MS_SYN_NAO_BLOCANTE = -1;
    static final int TIMEOUT_MS_ACK_NAK_EOT = 2000;
    static final int TIMEOUT_MS_OUTROS = 2000;
    static final int TIMEOUT_MS_SYN_BLOCANTE = 10000;
    /**
     * Control bytes of the framing; each name ends with its hex value, e.g. SERIAL_NAK15 = 21 =
     * 0x15, and DC3 followed by 0x33, 0x36 or 0x37 escapes DC3, SYN or ETB inside a frame.
     */
    static final byte SERIAL_EOT04 = 4;
    static final byte SERIAL_ACK06 = 6;
    static final byte SERIAL_DC212 = 18;
    static final byte SERIAL_DC313 = 19;
    static final byte SERIAL_NAK15 = 21;
    static final byte SERIAL_SYN16 = 22;
    static final byte SERIAL_ETB17 = 23;
    static final byte SERIAL_CAN18 = 24;
    static final byte SERIAL_DC333 = 51;
    static final byte SERIAL_SYN36 = 54;
    static final byte SERIAL_ETB37 = 55;

    static final int TAM_MAX_PACOTE_ABECS = 4160;

    /**
     * Result codes; the PP methods here return OK, NOTOPEN, PORTERR and COMMERR from this set,
     * plus the literals -43 and -1.
     */
    static final int PPCOMP_PROCESSING = 1;
    static final int PPCOMP_NOTIFY = 2;
    static final int PPCOMP_NOSEC = 3;
    static final int PPCOMP_F1 = 4;
    static final int PPCOMP_F2 = 5;
    static final int PPCOMP_F3 = 6;
    static final int PPCOMP_F4 = 7;
    static final int PPCOMP_BACKSP = 8;
    static final int PPCOMP_ERRPKTSEC = 9;
    static final int PPCOMP_INVCALL = 10;
    static final int PPCOMP_INVPARM = 11;
    static final int PPCOMP_TIMEOUT = 12;
    static final int PPCOMP_CANCEL = 13;
    static final int PPCOMP_ALREADYOPEN = 14;
    static final int PPCOMP_NOTOPEN = 15;
    static final int PPCOMP_EXECERR = 16;
    static final int PPCOMP_INVMODEL = 17;
    static final int PPCOMP_NOFUNC = 18;
    static final int PPCOMP_ERRMANDAT = 19;
    static final int PPCOMP_TABEXP = 20;
    static final int PPCOMP_TABERR = 21;
    static final int PPCOMP_NOAPPLIC = 22;
    static final int PPCOMP_PORTERR = 30;
    static final int PPCOMP_COMMERR = 31;
    static final int PPCOMP_UNKNOWNSTAT = 32;
    static final int PPCOMP_RSPERR = 33;
    static final int PPCOMP_COMMTOUT = 34;
    static final int PPCOMP_DATANOTFOUND = 35;
    static final int PPCOMP_INTERR = 40;
    static final int PPCOMP_MCDATAERR = 41;
    static final int PPCOMP_ERRPIN = 42;
    static final int PPCOMP_NOCARD = 43;
    static final int PPCOMP_PINBUSY = 44;
    static final int PPCOMP_RSPOVRFL = 45;
    static final int PPCOMP_SAMERR = 50;
    static final int PPCOMP_NOSAM = 51;
    static final int PPCOMP_SAMINV = 52;

    static final int PPCOMP_DUMBCARD = 60;
    static final int PPCOMP_ERRCARD = 61;
    static final int PPCOMP_CARDINV = 62;
    static final int PPCOMP_CARDBLOCKED = 63;
    static final int PPCOMP_CARDNAUTH = 64;
    static final int PPCOMP_CARDEXPIRED = 65;
    static final int PPCOMP_CARDERRSTRUCT = 66;
    static final int PPCOMP_CARDINVALIDAT = 67;
    static final int PPCOMP_CARDPROBLEMS = 68;
    static final int PPCOMP_CARDINVDATA = 69;
    static final int PPCOMP_CARDAPPNAV = 70;
    static final int PPCOMP_CARDAPPNAUT = 71;
    static final int PPCOMP_NOBALANCE = 72;
    static final int PPCOMP_LIMITEXC = 73;
    static final int PPCOMP_CARDNOTEFFECT = 74;
    static final int PPCOMP_VCINVCURR = 75;

    static final int PPCOMP_ERRFALLBACK = 76;
    static final int PPCOMP_INVAMOUNT = 77;
    static final int PPCOMP_ERRMAXAID = 78;

    // 80 a 85
    static final int PPCOMP_CTLSSMULTIPLE = 80;
    static final int PPCOMP_CTLSSCOMMERR = 81;
    static final int PPCOMP_CTLSSINVALIDAT = 82;
    static final int PPCOMP_CTLSSPROBLEMS = 83;
    static final int PPCOMP_CTLSSAPPNAV = 84;
    static final int PPCOMP_CTLSSAPPNAUT = 85;

    static final int PPCOMP_MFNFOUND = 100;
    static final int PPCOMP_MFERRFMT = 101;
    static final int PPCOMP_MFERR = 102;

    static final int PPCOMP_PARAMNULLERR = 8050;
    static final int PPCOMP_OK = 0;
    static final int PPCOMP_ERR = 1000;
    static final int PPCOMP_JNIERR = 8001;
    // FIM CONSTANTES

    private static BluetoothAdapter btAdapter;
    /**
     * Static, so it is shared by every PinPadCtrl: PPConecta on any instance reuses a driver
     * another instance opened, and PPDesconecta(true) on any instance ends it for all.
     */
    private static IPinPadDriver driver;

    private Activity activity;
    private final Context context;
    private final PinPadCtrlLogger logger;
    private final PPMessageHandler ppMessageHandler;

    /**
     * When true, PPRecebe waits up to TIMEOUT_MS_SYN_BLOCANTE for SYN and drops the link if none
     * comes; when false a missing SYN just returns OK.
     */
    private boolean modoBlocante;
    /**
     * Selects which drivers PPConecta tries: 1 tries APOS, then USB, then Bluetooth; 4 APOS only;
     * 3 USB only; 2 or 5 Bluetooth only; any other value, including the default 0, finds nothing.
     */
    private int tipoPinPad = 0;
    /**
     * Set after an ACK in PPEnvia and after each receive attempt, so the next PPRecebe reads a SYN
     * before the data; it starts false, so a PPRecebe with no acknowledged send reads data
     * directly.
     */
    private boolean aguardaSyn;
    private boolean visualAccessibility;
    /**
     * Holds the whole raw frame from the last valid receive, still including SYN, escape pairs,
     * ETB and CRC; PPRecebe resets it to null at the start of each call.
     */
    protected byte msgBuffer[] = null;
    private Handler hndMessage = null;
    // tipo de conexao:
    // 0 = nenhum
    // 1 = usb
    // 2 = bluetooth NAO blanko
    // 3 = bluetooth Moby
    // 4 = APOS
    private int tipoConexao = 0;
    private String endereco = null;
    private String prefixoNomeBluetooth = null;
    /**
     * Starts true; cleared only by a successful PPConecta and set again by every PPDesconecta,
     * forced or not.
     */
    private boolean pinpadFechado = true;

    /**
     * The static adapter is refetched on each construction; if that throws, the adapter keeps its
     * previous value. The logger is not yet assigned at that point.
     */
    public PinPadCtrl(final Context context, final PinPadCtrlLogger logger, final PPMessageHandler ppMessageHandler) {
        try {
            btAdapter = BluetoothAdapter.getDefaultAdapter();

        } catch (final Exception ex) {
            traceException(ex);
        }

        this.context = context;
        this.logger = logger;
        this.ppMessageHandler = ppMessageHandler;
    }

    /**
     * Packs each pair of hex characters into one byte, e.g. "1A" gives (1 << 4) + 10 = 0x1A;
     * characters that are not hex count as 0, and an odd length throws
     * StringIndexOutOfBoundsException when the last character's partner is read.
     */
    public static byte[] AscToBcd(final String strConteudo) {
        final int iTamAscii = strConteudo.length();

        final byte vbConteudo[] = new byte[iTamAscii / 2];

        int iPosBCD = 0;
        int iPosAsc = 0;

        while (iPosAsc < iTamAscii) {

            final int iHigh = ToBcd(strConteudo.charAt(iPosAsc));

            vbConteudo[iPosBCD] = (byte) ((iHigh << 4) + ToBcd(strConteudo.charAt(iPosAsc + 1)));

            iPosAsc += 2;
            iPosBCD++;
        }

        return vbConteudo;
    }

    /**
     * Inverse of AscToBcd: each byte from iStart becomes two uppercase hex digits, e.g. 0x3F gives
     * "3F".
     */
    public static String BcdToAsc(final byte bcd[], final int iStart, final int iLength) {

        final StringBuffer sb = new StringBuffer(iLength * 2); // Allocate 2 bytes
        // for each bcd
        // byte
        for (int i = 0; i < iLength; i++) {
            // The mask keeps the shift sign-free, so a negative byte such as 0xFF still gives 15,
            // which the else branch turns into 'F'.
            int bcdDigit = bcd[iStart + i] >> 4 & 0xf;
            if (bcdDigit >= 0 && bcdDigit <= 9) {
                sb.append((char) ('0' + bcdDigit));
            } else {
                bcdDigit -= 10;
                sb.append((char) ('A' + bcdDigit));
            }

            bcdDigit = bcd[iStart + i] & 0x0f;
            if (bcdDigit >= 0 && bcdDigit <= 9) {
                sb.append((char) ('0' + bcdDigit));
            } else {
                bcdDigit -= 10;
                sb.append((char) ('A' + bcdDigit));
            }
        }
        return sb.toString();
    }

    /** Devolve os dados do pacote em formato legivel para log */
    static String bcMessageToLogString(final byte[] bcData) {
        // Covers the whole array; a null array is rendered as "<null>" by the overload below.
        return bcMessageToLogString(bcData, 0, bcData == null ? 0 : bcData.length);
    }

    /** Devolve os dados do pacote em formato legivel para log, de iStart ate iLength */
    static String bcMessageToLogString(final byte[] bcData, final int iStart, final int iLength) {

        if (bcData == null) { return "<null>"; }

        final StringBuilder sb = new StringBuilder();
        sb.append("(off:" + iStart + " len:" + iLength + " size:" + bcData.length + ")[");

        String strTemp;
        // iLength is used as the end index, not a count from iStart, so with iStart 2 and iLength
        // 5 only bytes 2 to 4 are shown.
        for (int i = iStart; i < iLength; i++) {
            // Bytes 0x80 and above are negative as Java bytes, so they also take this branch and
            // print as two hex digits in the default case, e.g. «ff».
            if (bcData[i] < 0x20) {
                switch (bcData[i])
                {
                    case SERIAL_EOT04:
                        strTemp = "EOT⁰⁴";
                        break;
                    case SERIAL_ACK06:
                        strTemp = "ACK⁰⁶";
                        break;
                    case SERIAL_SYN16:
                        strTemp = "SYN¹⁶";
                        break;
                    case SERIAL_ETB17:
                        strTemp = "ETB¹⁷";
                        // An ETB that is third from the end of the whole array is taken as the
                        // frame trailer, so the two CRC bytes after it are printed with it and
                        // skipped.
                        if (i == bcData.length - 3) {
                            strTemp = String.format("ETB¹⁷+CRC:%02x%02x", bcData[bcData.length - 2], bcData[bcData.length - 1]);
                            i += 2;
                        }
                        break;
                    case SERIAL_CAN18:
                        strTemp = "CAN¹⁸";
                        break;
                    case SERIAL_NAK15:
                        strTemp = "NAK¹⁵";
                        break;
                    default:
                        strTemp = String.format("%02x", bcData[i]);
                }
                sb.append("«" + strTemp + "»");
            } else {
                sb.append(new String(bcData, i, 1, StandardCharsets.ISO_8859_1));
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Hex digit value of one character in either case; any other character yields 0.
     */
    private static int ToBcd(final char cAsc) {
        int iRet = 0x00;

        if (cAsc >= '0' && cAsc <= '9') {
            iRet = cAsc - '0';
        } else if (cAsc >= 'A' && cAsc <= 'F') {
            iRet = cAsc - 'A' + 10;
        } else if (cAsc >= 'a' && cAsc <= 'f') {
            iRet = cAsc - 'a' + 10;
        }

        return iRet;
    }

    /**
     * calcula, com base no vetor passado como parametro, o CRC do pacote usado na
     * comunicacao serial
     */
    protected static short crc16(final byte abPacket[], final int iStart, final int iLength) {
        // Same CRC without the extra ETB byte, i.e. only over the iLength bytes from iStart.
        return crc16(abPacket, iStart, iLength, false);
    }

    /** Find the first occurrence of @chr in the bytewise range [@start,@end) */
    public static int obtemIndiceCaractere(final byte abBuffer[], final int start, final int end, final int chr) {
        // Compares signed bytes with an int, so a chr above 127 never matches; returns -1 when
        // start >= end.
        for (int i = start; i < end; ++i) {
            if (abBuffer[i] == chr) { return i; }
        }
        return -1;
    }

    /**
     * calcula, com base no vetor passado como parametro, o CRC do pacote usado na
     * comunicacao serial
     */
    protected static short crc16(final byte abPacket[], final int iStart, final int iLength, final boolean bEot) {
        // With bEot true, one more byte 0x17 is fed after the iLength data bytes, so a CRC that
        // must cover the trailing ETB can be computed without ETB in the buffer.
        short shCrc = 0x0000;
        short shRCrc = 0, shRAux = 0;
        for (int i = 0; i <= iLength; ++i) {
            if (i == iLength) { // @iLength equivale a posicao do ETB relativa ao @iStart
                if (bEot) {
                    shRCrc = (short) 0x1700; // ETB
                } else {
                    break;
                }
            } else {
                // Places the byte in the high half of the register input; the sign extension of a
                // negative byte is cut away by the short cast.
                shRCrc = (short) (abPacket[i + iStart] << 8);
            }
            for (int j = 0; j < 8; j++) {
                // Each of the 8 steps tests the top bit of CRC XOR data, shifts the CRC left and
                // XORs in the polynomial when that bit was set, then moves to the next data bit.
                shRAux = (short) (shCrc ^ shRCrc); // CRC e' short
                shRAux &= (short) 0x8000;
                shCrc <<= 1;
                if (shRAux != 0) {
                    shCrc ^= MSK_CRC_16;
                }
                shRCrc <<= 1;
            }
        }
        return shCrc;
    }

    /**
     * Returns -1 when framing is wrong (shorter than 4 bytes, no SYN first or no ETB third from
     * the end), 0 when the CRC differs, 1 when the frame is valid.
     */
    private int validaPacoteCompartilhada(final byte[] abRecBuf) {
        if (abRecBuf.length < 4 || abRecBuf[0] != SERIAL_SYN16 || abRecBuf[abRecBuf.length - 3] != SERIAL_ETB17) {
            // Perdeu inicio - nao tem ETB na posicao correta - tamanho minimo
            return -1;
        }
        // Remove bytes espurios: inicio (SYN), janela (ETB e 2 bytes de CRC)
        final byte abBuffer[] = new byte[abRecBuf.length];
        int iTamanho = 0;
        int i = 1;
        boolean bCopiar;
        // Copies from after SYN up to and including the ETB, unescaping pairs; e.g. SYN 'A' ETB c1
        // c2 copies 'A' and ETB, so the CRC below covers ETB too.
        while (i < abRecBuf.length - 2) {
            bCopiar = true;
            // An escape pair such as DC3 0x36 writes one SYN byte and advances i past both; a DC3
            // followed by any other byte is copied as is.
            if (abRecBuf[i] == SERIAL_DC313 && i + 1 < abRecBuf.length) {
                if (abRecBuf[i + 1] == SERIAL_DC333) { // Restaura DC3
                    abBuffer[iTamanho] = SERIAL_DC313;
                    bCopiar = false;
                    i++;
                } else if (abRecBuf[i + 1] == SERIAL_SYN36) { // Restaura SYN
                    abBuffer[iTamanho] = SERIAL_SYN16;
                    bCopiar = false;
                    i++;
                } else if (abRecBuf[i + 1] == SERIAL_ETB37) { // Restaura ETB
                    abBuffer[iTamanho] = SERIAL_ETB17;
                    bCopiar = false;
                    i++;
                }
            }
            if (bCopiar) {
                abBuffer[iTamanho] = abRecBuf[i];
            }
            iTamanho++;
            i++;
        }
        // Recalcula CRC
        final short shCalc = crc16(abBuffer, 0, iTamanho);
        // The received CRC is the last two bytes, high byte first, masked so negative bytes do not
        // sign-extend.
        final short shPacket = (short) (((0x00ff & abRecBuf[abRecBuf.length - 2]) << 8) | (0x00ff & abRecBuf[abRecBuf.length - 1]));
        if (shCalc != shPacket) { return 0; }
        return 1;
    }

    /**
     * Sends CAN up to three times, flushing before each, and returns OK at the first EOT; a
     * timeout or any other reply byte retries, and a read error, write shortfall or exception
     * returns COMMERR at once.
     */
    public int PPAborta() {
        if (pinpadFechado || driver == null) { return PPCOMP_NOTOPEN; }

        try {
            for (int i = 3; i > 0; i--) {
                driver.flush();

                final byte abRecBuf[] = new byte[] { SERIAL_CAN18 };

                if (driver.write(abRecBuf) != abRecBuf.length) {
                    trace("PPAborta", "Erro escrita");
                    return PPCOMP_COMMERR;
                }

                final PinPadDriverReadResult ret = driver.readCtrl(TIMEOUT_MS_ACK_NAK_EOT);
                if (ret.error) {
                    trace("PPAborta", "Erro leitura");
                    return PPCOMP_COMMERR;
                }
                if (ret.complete && (byte) ret.data == SERIAL_EOT04) {
                    return PPCOMP_OK;
                }
            }
        } catch (final Exception ex) {
            traceException("PPAborta", ex);
            return PPCOMP_COMMERR;
        }
        trace("PPEnvia", "Erro != EOT");
        return PPCOMP_COMMERR;
    }

    // soh abre o pinpad
    // para abrir pode ser por APOS, USB ou Bluetooth
    public int PPConecta() {
        // Se ja foi fechado desta vez, soh abre
        if (driver != null) {
            // Reopening after a non-forced PPDesconecta only clears the closed flag; address and
            // type are not checked again while a driver exists.
            pinpadFechado = false;
            return PPCOMP_OK;
        }
        // se os parametros estao inconsistentes (endereco nao especificado),
        // interrompe em pedido de renegociacao (erro = "pinpad nao conectado")
        if (endereco != null && (endereco.equalsIgnoreCase("NENHUM") || endereco.equalsIgnoreCase("NONE"))) {
            return PPCOMP_PORTERR;
        }
        try {
            // Handler codes 3 to 7 are posted at the search, connection and disconnection steps
            // below; with no handler set they are dropped.
            sendMessage(3);
            trace("PPConecta", "Procurando " + (endereco == null ? "qualquer MAC" : endereco));
            driver = null;
            tipoConexao = 0;
            // The driver is reset first so the tries below run in order, each only if the ones
            // before left driver null.
            if (driver == null && (tipoPinPad == 4 || tipoPinPad == 1)) {
                trace("PPConecta", "Tentando APOS");
                if (PinPadDriverLibApos.isImplemented()) {
                    driver = new PinPadDriverLibApos(activity, ppMessageHandler, visualAccessibility);
                    tipoConexao = 4;
                } else {
                    trace("PPConecta", "APOS nao disponivel nesta versao da CliSiTef.");
                }
            }
            // tentar abrir da USB apenas se nao abriu da APOS
            if (driver == null && (tipoPinPad == 3 || tipoPinPad == 1)) {
                trace("PPConecta", "Tentando USB");
                // USB is attempted only on SDK level 12 or later; a failure in its constructor is
                // logged and the Bluetooth try can still run when tipoPinPad is 1.
                if (Build.VERSION.SDK_INT < 12) {
                    trace("PPConecta.USB", "Versao do SDK nao suportada [" + Build.VERSION.SDK_INT + "]");
                } else {
                    try {
                        driver = new PinPadDriverUSB(context, this);
                        tipoConexao = 1;
                    } catch (final Exception ex) {
                        traceException("PPConecta.USB", ex);
                    }

                }
            }
            // se ainda nao abriu, tenta dos bluetooth
            if (driver == null && (tipoPinPad == 2 || tipoPinPad == 5 || tipoPinPad == 1)) {
                trace("PPConecta", "Tentando Bluetooth");
                try {
                    // verificar se o dispositivo eh BLANKO (BC ou RUA) ou MOBY (biblioteca
                    // Ingenico)
                    // verificar antes qual eh o endereco
                    final PinPadDriverBT driverPrecoce = new PinPadDriverBT(context, this, btAdapter);
                    // The early BT driver serves only to find the device; it becomes the active
                    // driver only when the device is not of the library kind.
                    final BluetoothDevice device = driverPrecoce.findDevice();
                    if (device == null) {
                        trace("PPConecta", "Nenhum dos dispositivos pareados foi reconhecido como pinpad compativel.");
                    } else if(PinPadDriverBT.deviceIsTipoBluetoothLib(device)) {
                        trace("PPConecta", "Moby/6500 detectado, carregando biblioteca Ingenico BC/RUA.");
                        tipoConexao = 3;
                        driver = new PinPadDriverLibMobile(activity, device, ppMessageHandler);
                    } else {
                        tipoConexao = 2;
                        driverPrecoce.connectDevice(device);
                        driver = driverPrecoce;
                    }
                } catch (final Throwable ex) {
                    // Catching Throwable keeps errors from the library load or connection from
                    // escaping; driver stays null here because it is assigned only after each
                    // constructor or connect succeeds.
                    traceException("PPConecta.BT", ex);
                    tipoConexao = 0;
                }
            }
            if (driver == null) {
                trace("PPConecta", "nenhum pinpad encontrado");
                return -43;
            } else {
                // Only a successful start opens the link; -43 is returned both when no driver was
                // found and when start fails.
                if (driver.start()) {
                    trace("PPConecta", "Conectado");
                    sendMessage(4);
                    sendMessage(5);
                    sendMessage(6);
                    pinpadFechado = false;
                    return PPCOMP_OK;
                } else {
                    trace("PPConecta", "pinpad nao conectado");
                    // When start fails the driver is terminated, releasing its link, and discarded
                    // rather than kept, so the next call searches again.
                    driver.terminate();
                    driver = null;
                    tipoConexao = 0;
                    sendMessage(4);
                    return -43;
                }
            }
        } catch (final Exception ex) {
            traceException(ex);
        }
        // Reached only after an exception; the forced disconnect terminates a driver that was
        // built before the failure, such as one whose start threw.
        PPDesconecta(true);
        return -43;
    }

    // fecha o pinpad; com force, encerra tambem o driver
    public int PPDesconecta(final boolean force) {
        // Always marks the pinpad closed, so PPEnvia, PPAborta and PPRecebe refuse to run until
        // PPConecta is called again.
        pinpadFechado = true;
        // Without force the driver stays alive, letting the next PPConecta reopen without a new
        // search.
        if (force && driver != null) {
            trace("PPDesconecta", "Fechando PinPad");
            driver.terminate();
            driver = null;
            tipoConexao = 0;
            sendMessage(7);
        }

        // Returns -43 whether or not anything was closed.
        return -43;
    }

    /**
     * Writes a frame and waits up to 20 s for the reply: ACK returns OK and arms the SYN wait, NAK
     * retries (three writes in all), and a timeout, read error or other byte returns COMMERR.
     */
    public int PPEnvia(final byte[] abSendBuffer) {

        if (pinpadFechado || driver == null) { return PPCOMP_NOTOPEN; }
        try {
            int iRetorno;
            // A null buffer sends nothing and returns OK, as long as the pinpad is open.
            if (abSendBuffer != null) {
                for (int i = 3; i > 0; i--) {
                    // Flushing before each write discards stale input so the reply read next
                    // belongs to this write.
                    driver.flush();
                    if (driver.write(abSendBuffer) != abSendBuffer.length) {
                        trace("PPEnvia", "Erro escrita");
                        return PPCOMP_COMMERR;
                    }
                    // aguarda o ACK/NAK com timeout longo
                    final PinPadDriverReadResult ret = driver.readCtrl(20000);
                    if (ret.error) {
                        trace("PPEnvia", "Erro leitura ACK/NAK");
                        return PPCOMP_COMMERR;
                    }
                    if (!ret.complete) {
                        trace("PPEnvia", "Timeout leitura ACK/NAK");
                        return PPCOMP_COMMERR;
                    }
                    final byte bCtrl = (byte) ret.data;
                    if (bCtrl == SERIAL_ACK06) {
                        aguardaSyn = true;
                        return PPCOMP_OK;
                    } else if (bCtrl != SERIAL_NAK15) {
                        trace("PPEnvia", "Dado espurio: " + (int) bCtrl);
                        return PPCOMP_COMMERR;
                    }
                }
                trace("PPEnvia", "Erro 3 NAKs");
                return PPCOMP_COMMERR;
            }
            iRetorno = PPCOMP_OK;
            return iRetorno;
        } catch (final Exception ex) {
            traceException("PPEnvia", ex);
            return PPCOMP_COMMERR;
        }
    }

    /**
     * Takes the frame as hex text, e.g. "16" becomes the single byte 0x16, and shares the send
     * logic above.
     */
    public int PPEnvia(final String sSendBuffer) {
        return PPEnvia(AscToBcd(sSendBuffer));
    }

    /**
     * Returns OK even when nothing was received: after three failed attempts, or with no SYN in
     * non-blocking mode, msgBuffer stays null, so callers must check getMsgBuffer. -1 means the
     * pinpad was not open or the link was forcibly closed.
     */
    public int PPRecebe() {

        msgBuffer = null;
        if (pinpadFechado || driver == null) { return -1; }
        try {

            // Each attempt that reads a bad or incomplete frame sends NAK and re-arms the SYN
            // wait, so the next attempt waits for a new SYN first.
            for (int i = 0; i < 3; i++) {

                if (aguardaSyn) {
                    int iTimeout = TIMEOUT_MS_SYN_NAO_BLOCANTE;
                    trace("PPRecebe", "Lendo SYN");
                    // no modo nao blocante, tenta pegar o SYN apenas nesta chamada
                    if (modoBlocante) {
                        iTimeout = TIMEOUT_MS_SYN_BLOCANTE;
                    }
                    // A read error always drops the link; a missing SYN drops it only in blocking
                    // mode.
                    final PinPadDriverReadResult ret = driver.readSyn(iTimeout);
                    if (ret.error) {
                        PPDesconecta(true);
                        return -1;
                    }
                    if (modoBlocante && !ret.complete) {
                        PPDesconecta(true);
                        return -1;
                    }
                    // no modo nao blocante, sem SYN retorna sem encerrar a conexao
                    if (!modoBlocante && !ret.complete) { return PPCOMP_OK; }
                    // In non-blocking mode an absent SYN left aguardaSyn true, so a later call
                    // polls for it again.
                    aguardaSyn = false;
                }

                trace("PPRecebe", "Tentativa Leitura: " + i);
                final PinPadDriverReadResult ret = driver.readData(TIMEOUT_MS_ACK_NAK_EOT);
                // The cast assumes readData returns a byte[] when complete; an incomplete read
                // short-circuits before the cast and validation.
                if (!ret.complete || validaPacoteCompartilhada((byte[]) ret.data) != 1) {
                    trace("PPRecebe", "Enviando NAK");
                    driver.flush();
                    final byte abRecBuf[] = new byte[] { SERIAL_NAK15 };
                    driver.write(abRecBuf);
                    aguardaSyn = true;
                    continue;
                }

                trace("PPRecebe", "Pacote valido");
                // se a mensagem foi recebida por completo, marca como tal
                msgBuffer = (byte[]) ret.data;
                // Re-armed even on success so the next PPRecebe waits for a new SYN.
                aguardaSyn = true;
                break;
            }
            return PPCOMP_OK;
        } catch (final Exception ex) {
            traceException("PPRecebe", ex);
        }
        PPDesconecta(true);
        return -1;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getEndereco() {
        if (endereco == null) { return ""; }
        return endereco;
    }

    /**
     * Hex text of the full raw frame, e.g. bytes 0x16 0x41 give "1641"; null when the last
     * PPRecebe stored nothing.
     */
    public String getMsgBuffer() {
        if (msgBuffer == null) { return null; }
        return BcdToAsc(msgBuffer, 0, msgBuffer.length);
    }

    /**
     * Returns null when no driver exists, so callers must check before use.
     */
    public IPinPadDriver.PinPadDriverFeatures getPinPadDriverFeatures() {
        if (driver == null) {
            // Isso é um erro grave de implementação e não uma condição esperada.
            logger.trace("PinPadCtrl", "Erro de implementacao: getPinPadDriverFeatures chamado sem PinPadDriver.");
            return null;
        }
        return driver.getFeatures();
    }

    public String getPrefixoNomeBluetooth() {
        if (prefixoNomeBluetooth == null) { return ""; }
        return prefixoNomeBluetooth;
    }

    /**
     * False when no driver exists; otherwise true for any ABECS level other than none.
     */
    public boolean getSuporteAbecs() {
        if (driver == null) { return false; }
        final IPinPadDriver.AbecsSupportLevel supportLevel = driver.getFeatures().getAbecsSupportLevel();
        return supportLevel != IPinPadDriver.AbecsSupportLevel.ABECS_SUPPORT_0_NONE;
    }

    public int getTipoConexao() {
        return tipoConexao;
    }

    public int getTipoPinPad() {
        return tipoPinPad;
    }

    /**
     * Sends an empty Message whose what field is msg.
     */
    public void sendMessage(final int msg) {
        if (hndMessage != null) {
            hndMessage.sendEmptyMessage(msg);
        }
    }

    /**
     * The APOS and library drivers are built with this activity, so it must be set before
     * PPConecta for those types.
     */
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    /**
     * seta o endereco que devera ser usado na proxima conexao
     */
    public void setEndereco(final String endereco) {
        // Read by PPConecta, where "NENHUM" or "NONE" in any case makes it return PORTERR;
        // getEndereco returns "" for null.
        this.endereco = endereco;
    }

    public void setMessageHandler(final Handler handler) {
        hndMessage = handler;
    }

    public void setModoBlocante(final boolean modoBlocante) {
        this.modoBlocante = modoBlocante;
    }

    public void setPrefixoNomeBluetooth(final String prefixoNomeBluetooth) {
        this.prefixoNomeBluetooth = prefixoNomeBluetooth;
    }

    // se o tipo mudar, fecha o pinpad e encerra o driver,
    // e seta o tipo de pinpad, que devera ser usado para conexao proxima
    public void setTipoPinPad(final int tipoPinPad) {
        // Setting the same type keeps the current link; a different type forces a disconnect so
        // the next PPConecta searches with the new type.
        if (this.tipoPinPad != tipoPinPad) {
            // logicamente o ponteiro driver sera alterado na proxima conexao, mas
            // se conectado indica desconeccao para ter resultado mais imediato
            PPDesconecta(true);
        }
        this.tipoPinPad = tipoPinPad;
    }

    /**
     * informa se o driver criado por PPConecta deve ter suporte a
     * acessibilidade visual
     */
    public void setVisualAccessibility(final boolean on) {
        // Used only when PPConecta builds the APOS driver.
        visualAccessibility = on;
    }

    /**
     * Logging is a no-op when no logger was given; traceException follows the same rule.
     */
    public void trace(final String origem, final String mensagem) {
        if (logger != null) {
            logger.trace(origem, mensagem);
        }
    }

    public void traceException(final String origem, final Throwable ex) {
        if (logger != null) {
            logger.logStackTrace(origem, ex);
        }
    }

    public void traceException(final Throwable ex) {
        traceException("PinPadCtrl", ex);
    }

}

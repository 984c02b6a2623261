/*
 * Carries out TecToyServices: printer, display, LED, beeper, scanner and card calls go to the
 * object from TecToyHardware.get(), while the scale, NFC and face recognition flows run here. Most
 * printer calls pass hardware codes through verificar, and display calls pass comDisplay first;
 * both throw TecToyException. iniciarBalanca opens the scale link that pedido and comando use, one
 * request line and one reply at a time. NFC keeps the adapter, the callback and the last tag
 * between calls, so iniciarNFC comes before onResume, and newIntent must have seen a tag before
 * escreverNFC.
 */
package br.com.brirelor.tectoy.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import br.com.brirelor.tectoy.CorLed;
import br.com.brirelor.tectoy.Dispositivo;
import br.com.brirelor.tectoy.StatusImpressora;
import br.com.brirelor.tectoy.TecToyCameraProfundidadeCallback;
import br.com.brirelor.tectoy.TecToyException;
import br.com.brirelor.tectoy.TecToyNfcCallback;
import br.com.brirelor.tectoy.TecToyReconhecimentoFacialCallback;
import br.com.brirelor.tectoy.TecToyScannerCallback;
import br.com.brirelor.tectoy.TectoyBalancaCallback;
import retrofit2.Response;
import tectoy.hardware.TecToyHardware;

/**
 * Drives the terminal's hardware for the TecToy facade, the scale over USB serial
 * (BalancaUranoComunicacao: request lines, replies ending in P01), the depth camera
 * (TecToyDepthCam), face recognition (RetrofitClient) and NFC (the platform's NfcAdapter). A
 * failure reaches the caller as TecToyException.
 */
public class TecToyService implements TecToyServices {
    /**
     * Marker at the end of each scale reply; pedido cuts these three characters off before
     * trimming.
     */
    private static final String FIM_RESPOSTA = "P01";

    private final Context context;
    private final Dispositivo dispositivo;
    private final TecToyHardware hardware = TecToyHardware.get();
    /**
     * Scale link, null until iniciarBalanca; pedido refuses to run while it is null.
     */
    private BalancaUranoComunicacao balanca;
    private TecToyDepthCam cameraProfundidade;
    private NfcAdapter nfcAdapter;
    /**
     * Set only by the two-argument iniciarNFC; while it is null, newIntent still records the tag
     * but reports no text.
     */
    private TecToyNfcCallback nfcCallback;
    private Tag ultimaTag;

    public TecToyService(Context context, Dispositivo dispositivo) {
        // Both are required up front: context feeds the scale, NFC and depth camera, and
        // dispositivo gates every display call.
        if (context == null || dispositivo == null) {
            throw new TecToyException("Contexto e dispositivo são obrigatórios");
        }
        this.context = context;
        this.dispositivo = dispositivo;
    }

    /**
     * Maps a hardware return code: -1 means out of paper and any other nonzero value is a generic
     * error, so 3 from printText throws "Imprimir: erro 3".
     */
    private static void verificar(int retorno, String operacao) {
        if (retorno == -1) {
            throw new TecToyException(operacao + ": impressora sem papel");
        }
        if (retorno != 0) {
            throw new TecToyException(operacao + ": erro " + retorno);
        }
    }

    private void comDisplay() {
        // Display calls on a SEM_DISPLAY terminal throw before they reach the hardware.
        if (dispositivo != Dispositivo.COM_DISPLAY) {
            throw new TecToyException("Dispositivo sem display");
        }
    }

    // printer

    @Override
    public StatusImpressora statusImpressora() {
        int status = hardware.printerStatus();
        // Code 0 is ready, 1 is out of paper, and every other value, negatives included, becomes
        // ERRO.
        return status == 0 ? StatusImpressora.OK : status == 1 ? StatusImpressora.SEM_PAPEL : StatusImpressora.ERRO;
    }

    @Override
    public void imprimir(String msg) {
        verificar(hardware.printText(msg), "Imprimir");
    }

    @Override
    public void imprimir(byte[] cmd) {
        verificar(hardware.printRaw(cmd), "Imprimir");
    }

    @Override
    public void imprimirQrCode(String msg, String nivelCorrecao, int size) {
        verificar(hardware.printQrCode(msg, nivelCorrecao, size), "QR Code");
    }

    @Override
    public void imprimirBMP(String path) {
        Bitmap imagem = BitmapFactory.decodeFile(path);
        // decodeFile gives null for a missing or undecodable file, which is reported here instead
        // of being passed to the printer.
        if (imagem == null) {
            throw new TecToyException("Imagem não encontrada: " + path);
        }
        verificar(hardware.printBitmap(imagem), "Imagem");
    }

    @Override
    public boolean imprimirImagem(Bitmap imagem, boolean cortePapel) {
        // Reports failure as false instead of throwing; the cut is tried only after a successful
        // print, and its code decides the answer when cortePapel is true.
        if (hardware.printBitmap(imagem) != 0) {
            return false;
        }
        return !cortePapel || hardware.cutPaper() == 0;
    }

    @Override
    public void abrirGaveta() {
        // The drawer's return value is not checked, so no error code reaches the caller.
        hardware.openDrawer();
    }

    @Override
    public void acionarGuilhotina() {
        verificar(hardware.cutPaper(), "Guilhotina");
    }

    // customer display

    @Override
    public void bmpDisplay(Bitmap img) {
        comDisplay();
        hardware.showBitmap(img);
    }

    @Override
    public void escreveDisplay(String msg) {
        escreveDisplay(msg, "");
    }

    @Override
    public void escreveDisplay(String linha0, String linha1) {
        comDisplay();
        hardware.showText(linha0, linha1);
    }

    @Override
    public void qrCodeDisplay(String msg) {
        comDisplay();
        hardware.showQrCode(msg);
    }

    @Override
    public void limparDisplay() {
        comDisplay();
        hardware.clearDisplay();
    }

    // LED and beeper

    @Override
    public void ligarLedStatus(CorLed status) {
        hardware.led(status.valor, 0);
    }

    @Override
    public void loopLigarStatus(CorLed status, int vezes) {
        hardware.led(status.valor, vezes);
    }

    @Override
    public void desligarLedStatus() {
        // Colour -1, outside CorLed's 0 to 2, is what this call sends to switch the LED off.
        hardware.led(-1, 0);
    }

    @Override
    public int beep(int mesc) {
        return hardware.beep(mesc);
    }

    // scanner

    @Override
    public void iniciarScanner(TecToyScannerCallback callback) {
        hardware.startScanner(callback::retornarCodigo);
    }

    @Override
    public String modeloScanner() {
        return hardware.scannerModel();
    }

    @Override
    public void pararScanner() {
        hardware.stopScanner();
    }

    @Override
    public void configLeitor() {
        hardware.configureScanner();
    }

    // scale

    @Override
    public void iniciarBalanca(String porta, String modelo) {
        // A second call closes the earlier link first, so only one scale link stays open.
        if (balanca != null) {
            balanca.close();
        }
        balanca = new BalancaUranoComunicacao();
        balanca.open(context);
    }

    /**
     * Sends one line ending in CR LF as ASCII, waits for one reply, and strips the P01 marker and
     * surrounding blanks: " 1.250P01" gives "1.250".
     */
    private String pedido(String linha) {
        if (balanca == null) {
            throw new TecToyException("Balança não iniciada");
        }
        try {
            balanca.write((linha + "\r\n").getBytes(StandardCharsets.US_ASCII));
            String resposta = new String(balanca.read(1), StandardCharsets.US_ASCII);
            // A reply shorter than the marker makes substring throw, which the catch below turns
            // into a TecToyException like any other link failure.
            return resposta.substring(0, resposta.length() - FIM_RESPOSTA.length()).trim();
        } catch (RuntimeException e) {
            throw new TecToyException("Balança: " + e.getMessage(), e);
        }
    }

    private void comando(String linha) {
        String resposta = pedido(linha);
        // Commands that change the scale must be answered with exactly "OK" after pedido's
        // trimming; any other reply is quoted in the exception.
        if (!resposta.equals("OK")) {
            throw new TecToyException("Balança recusou " + linha + ": " + resposta);
        }
    }

    @Override
    public void lerPeso(TectoyBalancaCallback callback) {
        String resposta = pedido("PESO");
        double peso;
        try {
            peso = Double.parseDouble(resposta);
        } catch (NumberFormatException e) {
            throw new TecToyException("Balança: peso inválido " + resposta, e);
        }
        // Locale.ROOT keeps a dot as the decimal mark whatever the device locale, and three places
        // turn 1.25 into "1.250".
        callback.retornarPeso(String.format(Locale.ROOT, "%.3f", peso));
    }

    @Override
    public String macBalanca() {
        return pedido("MAC");
    }

    @Override
    public String dataHoraBalanca() {
        return pedido("DATAHORA");
    }

    @Override
    public void cadProdutoBalanca(String codigo, String plu, String descricao, String validade, String tara, String setor, String preco) {
        // Sends CAD;codigo;plu;descricao;validade;tara;setor;preco in this order, and the scale
        // must answer OK.
        comando(String.join(";", "CAD", codigo, plu, descricao, validade, tara, setor, preco));
    }

    @Override
    public void posicionarEtiqueta() {
        comando("POS");
    }

    @Override
    public void finalEtiqueta() {
        comando("FIM");
    }

    // NFC

    @Override
    public void iniciarNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // getDefaultAdapter returns null on devices without NFC, and the field then stays null, so
        // onResume and onPause do nothing.
        if (nfcAdapter == null) {
            throw new TecToyException("NFC não disponível");
        }
    }

    @Override
    public void iniciarNFC(TecToyNfcCallback callback, Intent intent) {
        iniciarNFC();
        nfcCallback = callback;
        // An intent that started the activity with a tag is handled at once, as if it had come
        // through newIntent.
        if (intent != null) {
            newIntent(intent);
        }
    }

    @Override
    public void onResume(Activity activity, PendingIntent pendingIntent) {
        // With no adapter yet, resuming does nothing; null filters and tech lists send every
        // discovered tag to this activity.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    @Override
    public void newIntent(Intent intent) {
        // Intents without a tag are ignored: the stored tag keeps its earlier value and the
        // callback is not called.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        ultimaTag = tag;
        Ndef ndef = Ndef.get(tag);
        // Uses the message cached when the tag was discovered, so reading opens no connection;
        // tags without NDEF support give no message.
        NdefMessage mensagem = ndef == null ? null : ndef.getCachedNdefMessage();
        String texto = "";
        // Only the first record is read, and only a well-known Text record yields text; anything
        // else reports an empty string.
        NdefRecord registro = mensagem == null || mensagem.getRecords().length == 0 ? null : mensagem.getRecords()[0];
        if (registro != null && registro.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(registro.getType(), NdefRecord.RTD_TEXT)) {
            byte[] payload = registro.getPayload();
            // The low six bits of the first payload byte give the language code length, and the
            // text follows it: for 0x02 'p' 't' 'O' 'i' the length is 2 and the text is "Oi".
            int idioma = payload.length == 0 ? 0 : payload[0] & 0x3F;
            texto = payload.length == 0 ? "" : new String(payload, 1 + idioma, payload.length - 1 - idioma, StandardCharsets.UTF_8);
        }
        if (nfcCallback != null) {
            nfcCallback.retornarTexto(texto);
        }
    }

    @Override
    public void escreverNFC(String texto) {
        // Writes to the tag newIntent saw last; with no tag, or one without NDEF support, nothing
        // is attempted.
        Ndef ndef = ultimaTag == null ? null : Ndef.get(ultimaTag);
        if (ndef == null) {
            throw new TecToyException("Nenhuma etiqueta NFC");
        }
        try {
            ndef.connect();
            ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord("pt", texto)));
            ndef.close();
        } catch (Exception e) {
            // Connection, format and I/O failures all surface as one TecToyException with the
            // cause attached.
            throw new TecToyException("Falha ao gravar NFC", e);
        }
    }

    // depth camera and face recognition

    @Override
    public void iniciarCameraProfundidade(TecToyCameraProfundidadeCallback callback) {
        cameraProfundidade = new TecToyDepthCam(context, callback);
    }

    private static String base64(Bitmap img) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; NO_WRAP keeps the Base64 text on
        // one line for the JSON body.
        img.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    private static ReconhecimentoFacialApi api() {
        return RetrofitClient.getRetrofitInstance().create(ReconhecimentoFacialApi.class);
    }

    @Override
    public void cadastrarImagemBiometria(Bitmap img, String nomePessoa, String linkFoto) {
        Map<String, String> pessoa = new HashMap<>();
        pessoa.put("nome", nomePessoa);
        pessoa.put("linkFoto", linkFoto);
        pessoa.put("imagem", base64(img));
        try {
            // execute blocks the calling thread until the server answers; a non-success status
            // throws here, while transport failures arrive as the IOException below.
            if (!api().cadastrar(pessoa).execute().isSuccessful()) {
                throw new TecToyException("Cadastro recusado");
            }
        } catch (java.io.IOException e) {
            throw new TecToyException("Servidor de reconhecimento indisponível", e);
        }
    }

    @Override
    public void enviarImagemBiometria(Bitmap img, TecToyReconhecimentoFacialCallback callback) {
        Map<String, String> imagem = new HashMap<>();
        imagem.put("imagem", base64(img));
        try {
            Response<Map<String, Object>> resposta = api().reconhecer(imagem).execute();
            Map<String, Object> corpo = resposta.body();
            // A match needs a success status, a body and a non-null nome; any other outcome, an
            // error status included, goes to naoReconhecido.
            if (resposta.isSuccessful() && corpo != null && corpo.get("nome") != null) {
                callback.reconhecido((String) corpo.get("nome"), (String) corpo.get("linkFoto"));
            } else {
                callback.naoReconhecido();
            }
        } catch (java.io.IOException e) {
            throw new TecToyException("Servidor de reconhecimento indisponível", e);
        }
    }

    // contact and contactless cards

    @Override
    public int getEMID(byte[] psBarcode, byte[] psEMID) {
        return hardware.readEmid(psEMID);
    }

    @Override
    public int readSBInfo(byte[] casa, byte[] dadosLidos) {
        return hardware.readSbInfo(casa, dadosLidos);
    }

    @Override
    public int readNAN(int version, byte[] imei, byte[] nan, byte[] getData) {
        return hardware.readNan(version, imei, nan, getData);
    }

    @Override
    public int getCPUCardState(byte[] psATR) {
        return hardware.readAtr(psATR);
    }

    @Override
    public int rfCard(byte[] serial, byte[] uid) {
        return hardware.rfDetect(uid);
    }

    @Override
    public int rfAuthEntication(int bloco, byte[] flashidento) {
        return hardware.rfAuthenticate(bloco, flashidento);
    }

    @Override
    public int rfRead(int bloco, byte[] dados) {
        return hardware.rfRead(bloco, dados);
    }

    @Override
    public int rfInitVal(int bloco, int valor) {
        return hardware.rfSetValue(bloco, valor);
    }

    @Override
    public int rfReadVal(int bloco, int[] valor) {
        return hardware.rfValue(bloco, valor);
    }

    @Override
    public int rfIncrement(int bloco, int valor) {
        int[] atual = new int[1];
        int ret = hardware.rfValue(bloco, atual);
        // Reads the block's value, then writes back the sum: 100 plus 25 writes 125. A nonzero
        // read code is returned as it is, with nothing written, and the int sum wraps past
        // Integer.MAX_VALUE.
        return ret != 0 ? ret : hardware.rfSetValue(bloco, atual[0] + valor);
    }

    @Override
    public int rfDecrement(int bloco, int valor) {
        // Adds the negated amount, so decrementing 100 by 30 writes 70.
        return rfIncrement(bloco, -valor);
    }

    @Override
    public int rfWrite(int bloco, byte[] dados) {
        return hardware.rfWrite(bloco, dados);
    }

    @Override
    public int rfhalt() {
        return hardware.rfHalt();
    }
}

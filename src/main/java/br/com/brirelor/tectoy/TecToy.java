package br.com.brirelor.tectoy;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import br.com.brirelor.tectoy.service.TecToyService;
import br.com.brirelor.tectoy.service.TecToyServices;

/**
 * Thin facade over a TecToyServices built for one Dispositivo. Every public method delegates to
 * it. TecToyException must be unchecked, since it is rethrown here without a throws clause, so
 * service failures reach the caller unchanged.
 */
public class TecToy {

    private final TecToyServices service;

    /**
     * Instantiates a new Tec toy.
     *
     * @param dispositivo the dispositivo
     * @param context     the context
     */
    public TecToy(Dispositivo dispositivo, Context context) {
        // A failure while building the service aborts construction, so no TecToy exists without a
        // service.
        try {
            this.service = new TecToyService(context, dispositivo);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Widens the bitmap to the next multiple of 8 above its width and keeps the height. Eight is
     * always added, even when the width already divides by 8. Example: 100 px gives 100/8=12,
     * 13*8=104, scale 1.04; 384 px becomes 392.
     */
    private Bitmap scaleImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int divisionByEight = width / 8;
        divisionByEight += 1;
        divisionByEight *= 8;

        //Calculates the scale
        float scale = ((float) divisionByEight) / width;

        //Calculates the scale matrix
        Matrix scaleMatrix = new Matrix();
        // Only the x axis is scaled, so the row count stays the same and only the width changes.
        scaleMatrix.postScale(scale, 1);

        //Scale the bitmap using the scale matrix.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix, true);
    }

    /**
     * Status impressora.
     *
     * @return the status impressora
     */
    public StatusImpressora statusImpressora() {
        // Unlike most methods here, this call is not wrapped, but exceptions still propagate the
        // same way.
        return service.statusImpressora();
    }

    /**
     * Imprimir.
     *
     * @param msg the msg
     */
    public void imprimir(String msg) {
        try {
            this.service.imprimir(msg);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Imprimir.
     *
     * @param cmd the cmd
     */
    public void imprimir(byte[] cmd) {
        try {
            this.service.imprimir(cmd);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Imprimir qr code.
     *
     * @param msg           the msg
     * @param nivelCorrecao the nivel correcao
     * @param size          the size
     */
    public void imprimirQrCode(String msg, String nivelCorrecao, int size) {
        try {
            this.service.imprimirQrCode(msg, nivelCorrecao, size);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Imprimir bmp.
     *
     * @param path the path
     */
    public void imprimirBMP(String path) {
        try {
            this.service.imprimirBMP(path);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Imprimir imagem.
     *
     * @param path the path
     * @return the boolean
     */
    public boolean imprimirImagem(String path) {
        // path must name an image that BitmapFactory can decode. decodeFile returns null
        // otherwise, and scaleImage reads its width.
        BitmapFactory.Options options;
        Bitmap src;
        Bitmap output;

        try {
            options = new BitmapFactory.Options();
            options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

            // The options built above are not passed here, so the file decodes with BitmapFactory
            // defaults.
            src = BitmapFactory.decodeFile(path);

            //Scale to width multiple of 8
            output = this.scaleImage(src);

            // The one-argument form always asks the service to cut the paper after the image.
            return this.service.imprimirImagem(output, true);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Imprimir imagem.
     *
     * @param path       the path
     * @param cortePapel the corte papel
     * @return the boolean
     */
    public boolean imprimirImagem(String path, boolean cortePapel) {
        // Same flow as imprimirImagem(String), except the caller chooses whether the paper is cut.
        BitmapFactory.Options options;
        Bitmap src;
        Bitmap output;

        try {
            options = new BitmapFactory.Options();
            options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

            src = BitmapFactory.decodeFile(path);

            //Scale to width multiple of 8
            output = this.scaleImage(src);

            // The returned boolean comes straight from the service.
            return this.service.imprimirImagem(output, cortePapel);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Abrir gaveta.
     */
    public void abrirGaveta() {
        try {
            this.service.abrirGaveta();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Acionar guilhotina.
     */
    public void acionarGuilhotina() {
        try {
            this.service.acionarGuilhotina();
        } catch (TecToyException e) {
            throw e;
        }
    }

    public void bmpDisplay(Bitmap img) {
        try {
            this.service.bmpDisplay(img);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Write display.
     *
     * @param msg the msg
     * @throws TecToyException the TecToyException
     */
    public void escreveDisplay(String msg) {
        try {
            this.service.escreveDisplay(msg);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Escreve linhas no display.
     *
     * @param linha0 the linha 0
     * @param linha1 the linha 1
     */
    public void escreveDisplay(String linha0, String linha1) {
        try {
            this.service.escreveDisplay(linha0, linha1);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * QR code display.
     */
    public void qrCodeDisplay(String msg) {
        try {
            this.service.qrCodeDisplay(msg);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Clear display.
     *
     * @throws TecToyException the TecToyException
     */
    public void limparDisplay() {
        try {
            this.service.limparDisplay();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Abrir porta balanca.
     *
     * @param porta  the porta
     * @param modelo the modelo
     */
    public void iniciarBalanca(String porta, String modelo) {
        try {
            this.service.iniciarBalanca(porta, modelo);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Inicia modulo scanner.
     */
    public void iniciarScanner(TecToyScannerCallback callback) {
        try {
            this.service.iniciarScanner(callback);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Modelo scanner.
     *
     * @return the string
     */
    public String modeloScanner() {
        try {
            return this.service.modeloScanner();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Shut down scanner.
     */
    public void pararScanner() {
        try {
            this.service.pararScanner();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Cad produto balanca.
     */
    public void cadProdutoBalanca(String codigo, String plu, String descricao, String validade, String tara, String setor, String preco) {
        try {
            this.service.cadProdutoBalanca(codigo, plu, descricao, validade, tara, setor, preco);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Posicionar etiqueta.
     */
    public void posicionarEtiqueta() {
        try {
            this.service.posicionarEtiqueta();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Final etiqueta.
     */
    public void finalEtiqueta() {
        try {
            this.service.finalEtiqueta();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Ligar led status.
     *
     * @param status the status
     */
    public void ligarLedStatus(CorLed status) {
        try {
            this.service.ligarLedStatus(status);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Loop ligar status.
     *
     * @param status the status
     * @param vezes  the vezes
     */
    public void loopLigarStatus(CorLed status, int vezes) {
        try {
            this.service.loopLigarStatus(status, vezes);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Desligar led status.
     */
    public void desligarLedStatus() {
        try {
            this.service.desligarLedStatus();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Ler peso.
     */
    public void lerPeso(TectoyBalancaCallback tectoyBalancaCallback) {
        try {
            this.service.lerPeso(tectoyBalancaCallback);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Mac da balanca.
     *
     * @return the string
     */
    public String macBalanca() {
        try {
            return this.service.macBalanca();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Data e hora da balanca.
     *
     * @return the string
     */
    public String dataHoraBalanca() {
        try {
            return this.service.dataHoraBalanca();
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Config leitor.
     */
    public void configLeitor() {
        // Called without the try/catch, which behaves the same, since the other methods only
        // rethrow.
        this.service.configLeitor();
    }

    /**
     * Iniciar NFC.
     */
    public void iniciarNFC() {
        this.service.iniciarNFC();
    }

    public void iniciarNFC(Intent intent, TecToyNfcCallback tecToyNfcCallback) {
        // The service takes the callback first and the intent second, the reverse of this method's
        // parameters.
        this.service.iniciarNFC(tecToyNfcCallback, intent);
    }

    /**
     * The three NFC lifecycle methods below forward the activity, pending intent or new intent
     * unchanged to the service.
     */
    public void onResumeNFC(Activity activity, PendingIntent pendingIntent) {
        try {
            this.service.onResume(activity, pendingIntent);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public void onNewIntentNFC(Intent intent) {
        try {
            this.service.newIntent(intent);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public void onPauseNFC(Activity activity) {
        try {
            this.service.onPause(activity);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Escrever nfc.
     *
     * @param texto the texto
     */
    public void escreverNFC(String texto) {
        try {
            this.service.escreverNFC(texto);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Iniciar camera profundidade.
     *
     * @param cameraProfundidadeCallback the camera profundidade callback
     */
    public void iniciarCameraProfundidade(TecToyCameraProfundidadeCallback cameraProfundidadeCallback) {
        try {
            this.service.iniciarCameraProfundidade(cameraProfundidadeCallback);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public void enviarImagemBiometria(Bitmap img, TecToyReconhecimentoFacialCallback reconhecimentoFacialCallback) {
        try {
            this.service.enviarImagemBiometria(img, reconhecimentoFacialCallback);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public void cadastrarImagemBiometria(Bitmap img, String nomePessoa, String linkFoto) {
        try {
            this.service.cadastrarImagemBiometria(img, nomePessoa, linkFoto);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * The int results of beep and the card methods below are passed through without
     * interpretation.
     */
    public int beep(int mesc) {
        try {
            return this.service.beep(mesc);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * The byte and int arrays in this and the following card methods are passed to the service as
     * the same objects, so anything the service writes into them is visible to the caller.
     */
    public int getEMID(byte[] psBarcode, byte[] psEMID) {
        try {
            return this.service.getEMID(psBarcode, psEMID);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public int readSBInfo(byte[] casa, byte[] dadosLidos) {
        try {
            return this.service.readSBInfo(casa, dadosLidos);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public int readNAN(int version, byte[] imei, byte[] nan, byte[] getData) {
        try {
            return this.service.readNAN(version, imei, nan, getData);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public int getCPUCardState(byte[] psATR) {
        try {
            return this.service.getCPUCardState(psATR);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Rf card.
     *
     * @param serial the serial
     * @param uid    the uid
     * @return the int
     */
    public int rfCard(byte[] serial, byte[] uid) {
        try {
            return this.service.rfCard(serial, uid);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Rf auth entication.
     *
     * @param bloco       the bloco
     * @param flashidento the flashidento
     */
    public int rfAuthEntication(int bloco, byte[] flashidento) {
        try {
            return this.service.rfAuthEntication(bloco, flashidento);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Rf read.
     *
     * @param bloco the bloco
     * @param dados the dados
     */
    public int rfRead(int bloco, byte[] dados) {
        // retorno only leaves the method after rfRead returns, because the catch always rethrows.
        int retorno = -999;
        try {
            retorno = this.service.rfRead(bloco, dados);
        } catch (TecToyException e) {
            throw e;
        }
        return retorno;
    }

    /**
     * Rf init val.
     *
     * @param bloco the bloco
     * @param valor the valor
     */
    public int rfInitVal(int bloco, int valor) {
        try {
            return this.service.rfInitVal(bloco, valor);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Rf read val.
     *
     * @param bloco the bloco
     * @param valor the valor
     */
    public int rfReadVal(int bloco, int[] valor) {
        try {
            return this.service.rfReadVal(bloco, valor);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Rf increment.
     *
     * @param bloco the bloco
     * @param valor the valor
     */
    public int rfIncrement(int bloco, int valor) {
        try {
            return this.service.rfIncrement(bloco, valor);
        } catch (TecToyException e) {
            throw e;
        }
    }

    /**
     * Rf decrement.
     *
     * @param bloco the bloco
     * @param valor the valor
     */
    public int rfDecrement(int bloco, int valor) {
        try {
            return this.service.rfDecrement(bloco, valor);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public int rfWrite(int bloco, byte[] dados) {
        try {
            return this.service.rfWrite(bloco, dados);
        } catch (TecToyException e) {
            throw e;
        }
    }

    public int rfhalt() {
        try {
            return this.service.rfhalt();
        } catch (TecToyException e) {
            throw e;
        }
    }
}

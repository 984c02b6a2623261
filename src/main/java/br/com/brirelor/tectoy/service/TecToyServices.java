/*
 * Lists the operations the TecToy facade can ask of the terminal: printer, customer display,
 * scale, scanner, LED and beeper, NFC, depth camera, face recognition and card readers. In
 * TecToyService most void methods throw TecToyException on failure, while the int-returning card
 * methods hand back the hardware's status code, where nonzero marks a failure.
 */
package br.com.brirelor.tectoy.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import br.com.brirelor.tectoy.CorLed;
import br.com.brirelor.tectoy.StatusImpressora;
import br.com.brirelor.tectoy.TecToyCameraProfundidadeCallback;
import br.com.brirelor.tectoy.TecToyNfcCallback;
import br.com.brirelor.tectoy.TecToyReconhecimentoFacialCallback;
import br.com.brirelor.tectoy.TecToyScannerCallback;
import br.com.brirelor.tectoy.TectoyBalancaCallback;

/**
 * The terminal's services behind the TecToy facade.
 */
public interface TecToyServices {
    StatusImpressora statusImpressora();

    void imprimir(String msg);

    void imprimir(byte[] cmd);

    void imprimirQrCode(String msg, String nivelCorrecao, int size);

    void imprimirBMP(String path);

    /**
     * Reports failure as false instead of throwing; cortePapel also cuts the paper after a
     * successful print.
     */
    boolean imprimirImagem(Bitmap imagem, boolean cortePapel);

    void abrirGaveta();

    void acionarGuilhotina();

    void bmpDisplay(Bitmap img);

    void escreveDisplay(String msg);

    void escreveDisplay(String linha0, String linha1);

    void qrCodeDisplay(String msg);

    void limparDisplay();

    /**
     * Must run before lerPeso, macBalanca, dataHoraBalanca and the product and label calls, which
     * all need the open scale link.
     */
    void iniciarBalanca(String porta, String modelo);

    void iniciarScanner(TecToyScannerCallback callback);

    String modeloScanner();

    void pararScanner();

    void cadProdutoBalanca(String codigo, String plu, String descricao, String validade, String tara, String setor, String preco);

    void posicionarEtiqueta();

    void finalEtiqueta();

    void ligarLedStatus(CorLed status);

    void loopLigarStatus(CorLed status, int vezes);

    void desligarLedStatus();

    void lerPeso(TectoyBalancaCallback callback);

    String macBalanca();

    String dataHoraBalanca();

    void configLeitor();

    void iniciarNFC();

    /**
     * Also handles the given intent at once when it is not null.
     */
    void iniciarNFC(TecToyNfcCallback callback, Intent intent);

    /**
     * Called from the activity's onResume and onPause, so tags are dispatched to it only while it
     * is in front.
     */
    void onResume(Activity activity, PendingIntent pendingIntent);

    void newIntent(Intent intent);

    void onPause(Activity activity);

    /**
     * Needs a tag already received through newIntent.
     */
    void escreverNFC(String texto);

    void iniciarCameraProfundidade(TecToyCameraProfundidadeCallback callback);

    void enviarImagemBiometria(Bitmap img, TecToyReconhecimentoFacialCallback callback);

    void cadastrarImagemBiometria(Bitmap img, String nomePessoa, String linkFoto);

    int beep(int mesc);

    int getEMID(byte[] psBarcode, byte[] psEMID);

    int readSBInfo(byte[] casa, byte[] dadosLidos);

    int readNAN(int version, byte[] imei, byte[] nan, byte[] getData);

    int getCPUCardState(byte[] psATR);

    int rfCard(byte[] serial, byte[] uid);

    int rfAuthEntication(int bloco, byte[] flashidento);

    int rfRead(int bloco, byte[] dados);

    int rfInitVal(int bloco, int valor);

    int rfReadVal(int bloco, int[] valor);

    /**
     * Read-modify-write on the block's value; rfDecrement does the same with the amount negated.
     */
    int rfIncrement(int bloco, int valor);

    int rfDecrement(int bloco, int valor);

    int rfWrite(int bloco, byte[] dados);

    int rfhalt();
}

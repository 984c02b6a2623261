package br.com.brirelor.tectoy;

/**
 * The status LED's colours, as the hardware numbers them.
 */
public enum CorLed {
    VERMELHO(0), VERDE(1), AZUL(2);

    public final int valor;

    CorLed(int valor) {
        this.valor = valor;
    }
}

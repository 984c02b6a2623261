/*
 * Holds at most one open link to a device, either serial or TCP, and routes reads, writes, raw
 * exchanges and closing to the active link according to tipoConexao. Callers open with one of the
 * abrir overloads, use ler, escrever or directIO, then call fechar before opening again. Opening
 * while a link exists returns -6, and any I/O or close with no link returns -4. The read interval
 * is also kept here, so a value set before opening is applied to the link once it opens.
 */
package com.altania.e1.Balanca;

final class Comm {

    /**
     * Connection states; valor gives each one a numeric code from 0 to 2.
     */
    enum TipoConexao {
        SemConexao (0),
        ConexaoSerial (1),
        ConexaoTCP (2);

        int valor;
        TipoConexao(int valor){
            this.valor = valor;
        }
    }

    /**
     * Starts as SemConexao and changes only on a successful open or a close.
     */
    private TipoConexao tipoConexao;
    private CommSerial serial;
    private CommTCP TCP;
    /**
     * Default interval of 500, kept even when no link is open.
     */
    private int continuousReadTime = 500;

    Comm(){
        this.setTipoConexao(TipoConexao.SemConexao);
    }

    private void setTipoConexao(TipoConexao tipo){
        tipoConexao = tipo;
    }

    int abrir(int portNumber, int baudrate, char parity, int nStopBits){
        // Both a leftover serial object and any active link, serial or TCP, block a second open
        // with -6.
        if(serial != null){
            return -6;
        }

        if(this.getTipoConexao() != TipoConexao.SemConexao){
            return -6;
        }

        serial = new CommSerial();
        int retorno = serial.abrir(portNumber, baudrate, parity, nStopBits);
        if(retorno == 0) {
            this.setTipoConexao(TipoConexao.ConexaoSerial);
            serial.setContinuousReadTime(this.getContinuousReadTime());
        }
        else{
            // A failed open discards the object, so the next abrir starts fresh instead of hitting
            // the -6 guard.
            serial = null;
        }
        return retorno;
    }

    /**
     * Null buffers become empty arrays and negative sizes become 0 before dispatch, so the link
     * objects never receive null or negative values from here. The wait flag reaches only the
     * serial link; TCP exchanges take no such flag.
     */
    int directIO(byte[] szEntrada, int tamEntrada, byte[] szSaida, int tamSaida, boolean wait) {
        if(szEntrada == null) {
            szEntrada = new byte[0];
        }

        if(tamEntrada < 0) {
            tamEntrada = 0;
        }

        if(szSaida == null) {
            szSaida = new byte[0];
        }

        if(tamSaida < 0) {
            tamSaida = 0;
        }

        int nRetorno = -4;
        switch (this.getTipoConexao()){
            case ConexaoSerial:
                if(this.serial == null){
                    nRetorno = -4;
                }else{
                    nRetorno = this.serial.directIO(szEntrada, tamEntrada, szSaida, tamSaida, wait);
                }
                break;
            case ConexaoTCP:
                if(this.TCP == null){
                    nRetorno = -4;
                }else{
                    nRetorno = this.TCP.directIO(szEntrada, tamEntrada, szSaida, tamSaida);
                }
                break;
            case SemConexao:
            default:
                nRetorno = -4;
        }
        return nRetorno;
    }

    int escrever(byte[] buffer, int numBytes){
        int nRetorno = -4;
        switch(this.getTipoConexao()){
            case ConexaoSerial:
                if(serial == null){
                    nRetorno = -4;
                }else{
                    nRetorno = serial.escrever(buffer, numBytes);
                }
                break;
            case ConexaoTCP:
                if(TCP == null){
                    nRetorno = -4;
                }else{
                    nRetorno = TCP.escrever(buffer, numBytes);
                }
                break;
            case SemConexao:
            default:
                nRetorno = -4;
        }
        return nRetorno;
    }

    /**
     * Closes the active link, drops its object and resets the state to SemConexao whatever code
     * the link's close returned; with no link it returns -4 and changes nothing.
     */
    int fechar(){
        int nRetorno = -4;
        switch (this.getTipoConexao())
        {
            case ConexaoSerial:
                if(serial == null){
                    return -4;
                }else{
                    nRetorno = serial.fechar();
                    serial = null;
                }
                break;
            case ConexaoTCP:
                if(TCP == null){
                    return -4;
                }else{
                    nRetorno = TCP.fechar();
                    TCP = null;
                }
                break;
            case SemConexao:
            default:
                return -4;
        }

        this.setTipoConexao(TipoConexao.SemConexao);
        return nRetorno;
    }

    int getContinuousReadTime(){
        return continuousReadTime;
    }

    TipoConexao getTipoConexao(){
        return this.tipoConexao;
    }

    /**
     * As with directIO, wait applies only to serial reads.
     */
    int ler(byte[] buffer, int numBytes, boolean wait){
        int nRetorno = -4;
        switch (this.getTipoConexao()){
            case ConexaoSerial:
                if(serial == null){
                    nRetorno = -4;
                }else{
                    nRetorno = serial.ler(buffer, numBytes, wait);
                }
                break;
            case ConexaoTCP:
                if(TCP == null){
                    nRetorno = -4;
                }else{
                    nRetorno = TCP.ler(buffer, numBytes);
                }
                break;
            case SemConexao:
            default:
                nRetorno = -4;
        }
        return nRetorno;
    }

    /**
     * Pushes the interval to the open link, then stores it so later opens reuse it; for example,
     * calling this with 200 before abrir makes the new link start with 200.
     */
    void setContinuousReadTime(int continuousReadTime){
        switch(this.getTipoConexao()){
            case ConexaoSerial:
                if(serial != null){
                    serial.setContinuousReadTime(continuousReadTime);
                }
                break;
            case ConexaoTCP:
                if(TCP != null){
                    TCP.setContinuousReadTime(continuousReadTime);
                }
                break;
            case SemConexao:
            default:
                ;
        }
        this.continuousReadTime = continuousReadTime;
    }

    /**
     * TCP counterpart of the serial abrir, with the same -6 guards and the same cleanup on
     * failure.
     */
    int abrir(String ip, int porta){
        if(TCP != null){
            return -6;
        }

        if(this.getTipoConexao() != TipoConexao.SemConexao){
            return  -6;
        }

        TCP = new CommTCP();
        int retorno = TCP.abrir(ip, porta);
        if(retorno == 0){
            this.setTipoConexao(TipoConexao.ConexaoTCP);
            TCP.setContinuousReadTime(this.getContinuousReadTime());
        }else{
            TCP = null;
        }

        return retorno;
    }
}

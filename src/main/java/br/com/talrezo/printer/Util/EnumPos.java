package br.com.talrezo.printer.Util;

/**
 * Supported device models. namePos must equal both the constant name and the Build.MODEL value
 * with spaces and hyphens removed, because PrinterManager checks namePos and then calls valueOf.
 */
public enum EnumPos {
    A920(1, "A920"),
    APOSA8OVS(2, "APOSA8OVS"),
    VerifoneCarbon10(3, "VerifoneCarbon10"),
    GPOS700(4,"GPOS700"),
    N910(5,"N910"),
    WIZARPOSQ2(6,"WIZARPOSQ2"),
    EP5855(7,"EP5855"),
    X990(8,"X990"),
    DEFAULT(9,"DEFAULT");

    private final int idPos;
    private final String namePos;

    EnumPos(int idPos, String namePos) {
        this.idPos = idPos;
        this.namePos = namePos;
    }

    /**
     * Método para verificar se tem Integração com Pos.
     *
     * @param posName Nome de Modelo da Maquineta atraves do Build.MODEL
     * @return True para implementação para a Maquineta passada.
     */
    public static boolean existeIntegracao(String posName) {
        EnumPos[] poss = EnumPos.values();
        for (EnumPos pos : poss) {
            // Exact, case-sensitive match. A null posName returns false.
            if (pos.namePos.equals(posName)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Lists the payment types, each with a Gson wire name in its @SerializedName and a display label.
 */
package rede.smartrede.sdk;

import com.google.gson.annotations.SerializedName;

public enum FlexTipoPagamento {

    @SerializedName("credito_avista")
    CREDITO_A_VISTA("à vista"),

    @SerializedName("credito_parcelado_sem_juros")
    CREDITO_PARCELADO("parcelado"),

    @SerializedName("credito_parcelado_juros")
    CREDITO_PARCELADO_EMISSOR("parcelado emissor"),

    @SerializedName("debito_a_vista")
    DEBITO("à vista"),

    @SerializedName("voucher")
    VOUCHER("à vista"),

    @SerializedName("pix")
    PIX("pix");

    /**
     * Labels are not unique: CREDITO_A_VISTA, DEBITO and VOUCHER all return "à vista", so a label
     * cannot be mapped back to one constant.
     */
    private String label;

    FlexTipoPagamento(String label){
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

/*
 * Decodes a cancellation-result JSON string into thirteen read-only string properties, mapping
 * each Portuguese JSON key to an English-named field.
 */
package cielo.sdk.order.cancellation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class CanceledPayment(jsonString: String) : Serializable {

    val responseCode: String
    val authCode: String
    val primaryCode: String
    val primaryCodeName: String
    val secondaryCode: String
    val secondaryCodeName: String
    val requestDate: String
    val serverDate: String
    val merchantCode: String
    val transactionId: String
    val cieloCode: String
    val reference: String
    val value: String

    init {
        // TypeToken captures HashMap<String, String> so Gson builds a map of strings rather than a
        // raw map.
        val type = object : TypeToken<HashMap<String, String>>() {}.type
        val mapFromJsonString: HashMap<String, String> = Gson().fromJson(jsonString, type)
        // Every lookup falls back to an empty string, so a key absent from the JSON never leaves a
        // property null. For example, JSON without nsu gives a blank cieloCode.
        responseCode = mapFromJsonString["retornoAplicacao"] ?: ""
        authCode = mapFromJsonString["codAutorizacao"] ?: ""
        primaryCode = mapFromJsonString["codProdutoMatriz"] ?: ""
        primaryCodeName = mapFromJsonString["nomeProdutoMatriz"] ?: ""
        secondaryCode = mapFromJsonString["codProdutoSecundario"] ?: ""
        secondaryCodeName = mapFromJsonString["nomeProdutoSecundario"] ?: ""
        requestDate = mapFromJsonString["dataRequisicao"] ?: ""
        serverDate = mapFromJsonString["dataServidor"] ?: ""
        merchantCode = mapFromJsonString["estVenda"] ?: ""
        transactionId = mapFromJsonString["idTransacao"] ?: ""
        cieloCode = mapFromJsonString["nsu"] ?: ""
        reference = mapFromJsonString["referencia"] ?: ""
        value = mapFromJsonString["valor"] ?: ""
    }

}

/*
 * Resolves payment method codes and reads the device's product catalog from a content provider.
 * The public code lookup validates its input, then delegates to a private matcher that scans the
 * catalog returned by the provider query. Separate helpers report the device version from a system
 * property.
 */
package cielo.sdk.order.utils

import android.content.Context
import android.net.Uri
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentMethod
import cielo.sdk.ordermanager.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.security.InvalidParameterException
import java.util.NoSuchElementException

fun getPaymentCodes(context: Context, code: PaymentCode?): PaymentMethod {
    if (code == null) {
        throw InvalidParameterException("Código de pagamento não deve ser nulo.")
    }
    // Both the names and the codes are passed, so either one alone can select a product.
    return getPaymentMethod(
        context,
        code.primary,
        code.secondary,
        code.codePrimary,
        code.codeSecondary
    )
}

private fun getPaymentMethod(
    context: Context,
    primaryName: String,
    secondaryName: String,
    primaryCode: String,
    secondaryCode: String
): PaymentMethod {
    val paymentTypes = getPaymentTypes(context)
    val paymentOfferingBean = PaymentMethod()
    // Every primary product is scanned with no early exit, so when several match, the codes from
    // the last match are kept.
    for (primaryProduct in paymentTypes) {
        if (primaryProduct.name.equals(primaryName, ignoreCase = true)
            || primaryProduct.code.equals(primaryCode, ignoreCase = true)) {
            paymentOfferingBean.primaryCode = primaryProduct.code

            // Secondary matching is also case-insensitive, by name or code, and limited to the
            // matched primary's children.
            val secondaryProducts = primaryProduct.secondaryProducts.filter { secondary ->
                secondary.name.equals(secondaryName, ignoreCase = true)
                        || secondary.code.equals(secondaryCode, ignoreCase = true)
            }

            // The last matching secondary wins, and a primary with no matching secondary leaves
            // any earlier value unchanged.
            for (secondaryProduct in secondaryProducts) {
                paymentOfferingBean.secondaryCode = secondaryProduct.code
            }
        }
    }
    // Throws if either code is still empty after the scan, using a localized message.
    if (paymentOfferingBean.primaryCode.isEmpty() || paymentOfferingBean.secondaryCode.isEmpty()) throw NoSuchElementException(
        context.getString(
            R.string.payment_method_exception
        )
    )
    return paymentOfferingBean

}

fun getPaymentTypes(context: Context): List<PrimaryProduct> {
    val path = Uri.parse("content://cielo.products.consult.provider/productInfo")
    // The cursor is closed by use. A null cursor or empty result falls through to an empty list.
    context.contentResolver.query(path, null, null, null, null)?.use {
        // Only the first row is read, and its PRODUCTS_DATA column holds the whole catalog as
        // JSON.
        if (it.moveToFirst()) {
            val columnIndex = it.getColumnIndex("PRODUCTS_DATA")
            val productsDataStr = it.getString(columnIndex)
            val productsType = object : TypeToken<List<PrimaryProduct>>() {}.type
            return Gson().fromJson(productsDataStr, productsType)
        }
    }
    return emptyList()
}

fun isLioV2(): Boolean {
    // The property defaults to V1, so this returns true only when V2 is set explicitly.
    val property = System.getProperty("cielo.lio.version", "V1")
    return property != null && property == "V2"
}

fun isLioV3(): Boolean {
    val property = System.getProperty("cielo.lio.version", "V1")
    return property != null && property == "V3"
}

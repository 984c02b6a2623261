/*
 * Holds a MIFARE operation's result code, detail text and optional data bytes.
 */
package cielo.sdk.mifare

class MifareResponse(
    val result: String,
    val detail: String,
    val data: ByteArray? = null
) {
    /**
     * True only when result exactly equals STATUS_OK; every other code counts as failure.
     */
    val isSuccessful: Boolean
        get() = result == STATUS_OK

    override fun toString(): String {
        return "MifareResponse(result='$result', detail='$detail', data=${data?.contentToString()})"
    }

    companion object {
        private const val STATUS_OK = "R00"
    }
}

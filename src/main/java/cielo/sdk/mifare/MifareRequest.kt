package cielo.sdk.mifare

/**
 * Holds request data. Some requests do not need all properties.
 *
 * @param sector the target sector
 * @param block the target block
 * @param data data to write
 * @param value to use in increment or decrement actions
 * @param keyType type of the key used to authenticate
 * @param key key to authenticate target sector
 * @param destinationBlock destination block for backup or restore actions
 */
class MifareRequest(
    val sector: Byte = -1,
    val block: Byte = -1,
    val data: ByteArray = ByteArray(0),
    val value: Byte = -1,
    val keyType: Char = 0.toChar(),
    val key: ByteArray = ByteArray(0),
    val destinationBlock: Byte = -1
)

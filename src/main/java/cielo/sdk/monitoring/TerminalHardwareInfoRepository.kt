/*
 * Contract for reading the terminal's serial number; TerminalHardwareInfo implements it with a
 * content provider query.
 */
package cielo.sdk.monitoring

interface TerminalHardwareInfoRepository {
    fun retrieveSerialNumber(): String
}

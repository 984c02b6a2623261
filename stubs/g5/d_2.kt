// Stand-in for the usage-tracking SDK's sampling option (not served).
package g5

class d_2(val enabled: Boolean)

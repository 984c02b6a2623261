// Stand-in for the usage-tracking SDK's credentials (not served).
package com.datadog.android.core.configuration

class Credentials(val clientToken: String, val envName: String, val variant: String,
                  val rumApplicationId: String, val serviceName: String)

// Stand-in for the usage-tracking SDK's view tracking by activity (not served).
package com.datadog.android.rum.tracking

class ActivityViewTrackingStrategy(val trackExtras: Boolean)

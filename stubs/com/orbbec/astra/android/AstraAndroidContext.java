// Stand-in for the depth camera SDK's Android context (a vendor SDK, not served): the camera is a
// device; initialize(), openAllDevices() opens the camera the run plugged in (DepthCameraStandIn)
// and tells the listener, terminate().
package com.orbbec.astra.android;

import android.content.Context;

import java.util.Collections;

import com.orbbec.astra.DepthCameraStandIn;
import device.DeviceListener;

public class AstraAndroidContext {
    private final DeviceListener listener;

    public AstraAndroidContext(Context context, DeviceListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        DepthCameraStandIn.initialised = true;
    }

    public void openAllDevices() {
        if (!DepthCameraStandIn.plugged) {
            listener.onNoDevice();
            return;
        }
        listener.onOpenAllDevicesCompleted(Collections.emptyList(), Collections.emptyList());
    }

    public void terminate() {
        DepthCameraStandIn.initialised = false;
    }
}

// Stand-in for the depth camera SDK's Android context (a vendor SDK, not served): the camera is a
// device; f() initialises, h() opens the camera the run plugged in (DepthCameraStandIn) and tells
// the listener, i() terminates.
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

    public void f() {
        DepthCameraStandIn.initialised = true;
    }

    public void h() {
        if (!DepthCameraStandIn.plugged) {
            listener.onNoDevice();
            return;
        }
        listener.onOpenAllDevicesCompleted(Collections.emptyList(), Collections.emptyList());
    }

    public void i() {
        DepthCameraStandIn.initialised = false;
    }
}

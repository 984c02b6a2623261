/*
 * Reads a depth camera and reports the depth at the centre of each frame through a callback. The
 * constructor initialises the camera context and asks it to open all devices. Once they are open,
 * onOpenAllDevicesCompleted opens a depth stream, attaches a frame listener that feeds
 * onDepthFrame, and starts a thread that calls Astra.update every 30 ms until isExit is set.
 * destroyDepthCam stops that thread, releases the stream and the context, then ends the app
 * process.
 */
package br.com.brirelor.tectoy.service;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import br.com.brirelor.tectoy.TecToyCameraProfundidadeCallback;

import com.orbbec.astra.android.AstraAndroidContext;
import com.orbbec.astra.Astra;
import com.orbbec.astra.StreamReader;
import com.orbbec.astra.StreamSet;

import java.nio.ShortBuffer;

import depth.DepthImage;
import depth.DepthVideoStream;
import depth.SensorFrame;
import depth.VideoMode;

import device.DeviceListener;

public class TecToyDepthCam implements DeviceListener {


    private StreamSet mStreamSet;
    private DepthVideoStream mDepthStream;
    private StreamReader mStreamReader;
    private StreamReader.FrameListener mFrameListener;
    private com.orbbec.astra.android.AstraAndroidContext mAstraContext;


    // Set from the caller's thread and read by the poll thread.
    volatile boolean isExit = false;
    private Thread mThread;
    private TecToyCameraProfundidadeCallback callback;

    public TecToyDepthCam(Context context, TecToyCameraProfundidadeCallback callback) {
        // Passes this object as the device listener, so the callbacks below receive the results of
        // opening the devices.
        mAstraContext = new com.orbbec.astra.android.AstraAndroidContext(context, this);

        initDevice();
        setCallback(callback);
    }

    private void initDevice() {

        mAstraContext.initialize();
        mAstraContext.openAllDevices();
    }

    @Override
    public void onNoDevice() {

    }

    @Override
    public void onOpenDeviceCompleted(UsbDevice card, boolean hasOpened) {

    }

    @Override
    public void onOpenAllDevicesCompleted(Iterable<UsbDevice> cards, Iterable<UsbDeviceConnection> hasOpened) {
        mStreamSet = StreamSet.open();
        mStreamReader = mStreamSet.createReader();
        mFrameListener = (reader, frame) -> onDepthFrame(reader, frame);

        mStreamReader.addFrameListener(mFrameListener);
        mDepthStream = DepthVideoStream.create(mStreamReader);

        //modify program parameter of VideoMode
        for (VideoMode mode : mDepthStream.getVideoModes()) {
            if (mode.getHeight() == 400 && mode.getFramesPerSecond() == 30) {
                mDepthStream.setVideoMode(mode);
                break;
            }
        }
        mDepthStream.start();

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt is only logged, so the loop keeps running until isExit becomes
                // true.
                while (!isExit) {
                    Astra.update();

                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mThread.start();
    }

    @Override
    public void onPermissionDenied(UsbDevice card) {

    }

    private void onDepthFrame(StreamReader reader, SensorFrame frame) {
        DepthImage depthFrame = DepthImage.from(frame);

        if (depthFrame != null) {

            //get depth value in middle pixel
            int width = depthFrame.getWidth();
            int height = depthFrame.getHeight();
            ShortBuffer data = depthFrame.getData();

            // Retornanado a distancia do ponto central da camera
            int middleIndex = height / 2 * width + width / 2;
            // Integer division truncates, so a raw value of 1234 is reported as 123.
            int value = data.get(middleIndex) / 10;
            callback.retornarDistancia(value);
        }
    }

    private void setCallback(TecToyCameraProfundidadeCallback callback) {
        this.callback = callback;
    }

    public void destroyDepthCam() {

        isExit = true;
        try {
            // Waits for the poll loop to stop before the streams and context are released; there
            // is none if onOpenAllDevicesCompleted never ran.
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mDepthStream != null) {
            mDepthStream.stop();
        }

        if (mStreamReader != null) {
            mStreamReader.removeFrameListener(mFrameListener);
            mStreamReader.destroy();
        }

        if (mAstraContext != null) {
            mAstraContext.terminate();
        }

        // Ends the whole application process, not just the camera, so no app code after this call
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

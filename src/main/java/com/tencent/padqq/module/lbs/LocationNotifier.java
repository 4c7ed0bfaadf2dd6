/*
 * Receives the location service's completion callback. On result 0 it reads the device data,
 * parses latitude and longitude into a new LBSPosition and stores it on the controller; in every
 * case it then posts success or error to the controller's handler.
 */
package com.tencent.padqq.module.lbs;

import android.os.Handler;

import com.tencent.lbsapi.QLBSNotification;

/**
 * Takes a finished location from the location service into the controller and tells its handler:
 * LBS_HANDLER_LOCATED_SUCCESS with the new LBSPosition, or LBS_HANDLER_LOCATED_ERROR.
 */
public class LocationNotifier extends QLBSNotification
{
    private LBSController controller;

    public LocationNotifier(LBSController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onLocationNotification(int result)
    {
        // Only result 0 counts as a fix; any other code skips reading data and ends as an error.
        byte[] data = result == 0 ? controller.service.getDeviceData() : null;
        // Cleared before parsing and posting, on success and failure alike.
        controller.locating = false;
        if (data != null)
        {
            // The service gives "latitude,longitude" in degrees.
            String[] latlng = new String(data).split(",");
            // A fresh object each time, so address starts null; the data "22.5,113.9" gives
            // latitude 22.5 and longitude 113.9.
            LBSPosition position = new LBSPosition();
            position.latitude = Double.parseDouble(latlng[0]);
            position.longitude = Double.parseDouble(latlng[1]);
            controller.position = position;
        }
        Handler handler = controller.handler;
        if (handler != null)
        {
            // On error the message still carries controller.position, which this method has left
            // at whatever it held before.
            handler.obtainMessage(data != null ? LBSController.LBS_HANDLER_LOCATED_SUCCESS
                    : LBSController.LBS_HANDLER_LOCATED_ERROR, controller.position).sendToTarget();
        }
    }
}

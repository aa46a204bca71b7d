/*
 * Computes the qibla bearing from a location in the background and hands it to a Handler. The
 * result goes back as a message with what set to 3 and the bearing stored under "deviceLocation".
 */
package com.welsano.prayer.times.salah;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LocationChangedAsyncTask extends AsyncTask<Location, Void, Double>  
{
    private final Handler mHandler;

    public LocationChangedAsyncTask(Handler mHandler)
    {
        this.mHandler= mHandler;
    }

    @Override
    protected Double doInBackground(Location... locations) 
    {
        // Only the first location passed to execute is used.
        double calculatedQiblaDirection = QiblaDirectionCalculator.getQiblaDirectionFromNorth(locations[0].getLatitude(), locations[0].getLongitude());
        return calculatedQiblaDirection;
    }

    @Override
    protected void onPostExecute(Double calculatedQibla)
    {
        // onPostExecute runs on the UI thread, and the message is delivered to whichever thread
        // owns the handler.
        Message message = mHandler.obtainMessage();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putDouble("deviceLocation", calculatedQibla);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
}

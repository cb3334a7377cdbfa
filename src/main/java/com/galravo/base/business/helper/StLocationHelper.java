/*
 * Keeps the latest known device location in memory so callers can read it at any time. register
 * picks the network provider if it is enabled, else GPS, and seeds currentLocation from that
 * provider's last known fix. It then subscribes for updates with a ten-minute minimum interval and
 * a ten-metre minimum distance; the listener overwrites the stored location only with non-null
 * fixes. unRegister stops the updates, and getLocation returns null until a first fix arrives.
 */
package com.galravo.base.business.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 位置信息
 */
public class StLocationHelper {
    private Context mContext;
    private LocationManager mLocationManager;
    /**
     * 10 * 60 * 1000 = 600000 ms, that is ten minutes, the minimum time between updates.
     */
    private static final long MIN_TIME = 10 * 60 * 1000;
    /**
     * Minimum movement in metres before an update is delivered.
     */
    private static final long MIN_DISTANCE = 10;
    private Location currentLocation;

    public StLocationHelper(Context context) {
        this.mContext = context;
        // The system service comes from the application context; mContext is used only for the
        // permission checks.
        mLocationManager = (LocationManager) context
                .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    //根据优先级，过滤出可用的位置提供器
    private String getAvailableProvider() {
        String locationProvider = null;
        List<String> providers = mLocationManager.getProviders(true);
        // Network wins whenever both are enabled and any other provider is ignored; a null result
        // means neither is enabled, and register then does nothing.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        }
        return locationProvider;
    }

    /**
     * 获取位置信息
     */
    public Location getLocation() {
        return currentLocation;
    }

    /**
     * 注册
     **/
    @SuppressLint("MissingPermission")
    public void register() {
        // Returns early only when fine and coarse permission are both missing; either one alone
        // lets registration go on.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String locationProvider = getAvailableProvider();
        if (locationProvider != null) {
            Location location = mLocationManager.getLastKnownLocation(locationProvider);
            // A null last-known fix keeps any earlier value instead of clearing it.
            currentLocation = location == null ? currentLocation : location;
            mLocationManager.requestLocationUpdates(locationProvider,
                    MIN_TIME, MIN_DISTANCE, mLocationListener);
        }
    }

    /**
     * 取消注册
     */
    public void unRegister() {
        if (mLocationManager != null) {
            // Removes the one listener that register uses, which stops updates from whichever
            // provider it chose.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * 位置监听器
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentLocation = location == null ? currentLocation : location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
}

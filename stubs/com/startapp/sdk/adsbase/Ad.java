// Stand-in for the Start.io (StartApp) SDK's Ad (no ad service here): the ad object listeners receive.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}

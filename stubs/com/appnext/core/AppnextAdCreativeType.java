// Stand-in for the Appnext SDK's AppnextAdCreativeType (no ad service here): the creative type a load reports.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}

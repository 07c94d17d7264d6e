// Stand-in for the IronSource SDK's Placement (no ad service here): the placement a reward is reported for.
package com.ironsource.mediationsdk.model;

public class Placement {
    public Placement() {}
}

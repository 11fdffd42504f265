/*
 * Stand-in for the ad service's configuration, which is not part of this app.
 */
package com.mivorio.dev623845.app855940;

public final class AdConfig {

    public enum Placement { CONTENT }
}

// Stand-in for the ad network's configuration, which is not rebuilt here.
package com.mivorio.dev230101.app319998;

public class AdConfig
{
    public enum Placement
    {
        CONTENT
    }
}

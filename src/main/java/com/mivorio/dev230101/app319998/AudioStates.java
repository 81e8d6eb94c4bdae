/*
 * Nests the playback state enum, whose only value is Paused.
 */
package com.mivorio.dev230101.app319998;

public class AudioStates
{
    public enum PlaybackState
    {
        Paused
    }
}

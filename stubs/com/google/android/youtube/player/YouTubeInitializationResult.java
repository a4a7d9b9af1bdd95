/*
 * Stand-in for the YouTube Android Player API (not served): the outcome of initializing a player.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}

package com.app.studio.mp3player;

interface IMediaPlaybackService
{
    boolean isPlaying();
    void pause();
    String getTrackName();
}

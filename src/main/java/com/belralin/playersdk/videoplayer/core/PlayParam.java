/*
 * Carries what a player view needs to start playback: URL, title, cover, resume position,
 * duration, loop flag and optionally an existing player object. Instances are made only through
 * Builder. Each builder() call also passes the new instance to SdkContext.setPlayParam. The player
 * object moves rather than being shared: building empties the Builder's slot, and takePlayer
 * empties this object's slot.
 */
package com.belralin.playersdk.videoplayer.core;

import android.graphics.Bitmap;

import com.belralin.playersdk.videoplayer.base.SdkContext;

public class PlayParam {
    private String videoUrl;
    private CharSequence title;
    private String coverUrl;
    /**
     * Filled from Builder.lastprogress.
     */
    private long savePosition;
    private Bitmap coverBitmap;
    private int videoSize;
    /**
     * Held as a plain Object with no type check; cleared by the first takePlayer call.
     */
    private Object player;
    private boolean hasPrepared;
    private String videoId;
    private long videoDuration;
    private boolean loopPlaying;

    private PlayParam(){

    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getSavePosition() {
        return savePosition;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public boolean isLoopPlaying() {
        return loopPlaying;
    }

    /**
     * The first call returns the stored player and any later call returns null, so only one
     * consumer gets it.
     */
    public Object takePlayer(){
        Object p = player;
        player = null;
        return p;
    }

    /**
     * Reports the flag the caller gave the Builder; nothing here checks the player's real state.
     */
    public boolean hasPrepared(){
        return hasPrepared;
    }

    private PlayParam(Builder builder){
        videoUrl = builder.videoUrl;
        coverUrl = builder.coverUrl;
        title = builder.title;
        savePosition = builder.lastProgress;
        coverBitmap = builder.coverBitmap;
        videoSize = builder.videoSize;
        // Takes the player out of the Builder, so a second builder() on the same Builder yields a
        // PlayParam without a player.
        player = builder.takePlayer();
        hasPrepared = builder.hasPrepared;
        videoId = builder.videoId;
        videoDuration = builder.duration;
        loopPlaying = builder.loopPlaying;
    }

    public static class Builder {
        private String videoUrl;
        private CharSequence title;
        private String coverUrl;
        private long lastProgress;
        private Bitmap coverBitmap;
        private int videoSize;
        private Object player;
        private boolean hasPrepared;
        private String videoId;
        private long duration;
        private boolean loopPlaying;

        private Builder(){}

        /**
         * The video URL is set here and has no setter; it is not checked for null.
         */
        public Builder(String videoUrl){
            this.videoUrl = videoUrl;
        }

        public Builder coverUrl(String url){
            coverUrl = url;
            return this;
        }

        public Builder name(CharSequence title){
            this.title = title;
            return this;
        }

        public Builder lastprogress(long progress){
            lastProgress = progress;
            return this;
        }

        public Builder coverBitmap(Bitmap coverBitmap){
            this.coverBitmap = coverBitmap;
            return this;
        }

        public Builder videoSize(int videoSize){
            this.videoSize = videoSize;
            return this;
        }

        /**
         * Accepts any object; the PlayParam built next takes it over.
         */
        public Builder player(Object player){
            this.player = player;
            return this;
        }

        public Builder hasPrepared(boolean hasPrepared){
            this.hasPrepared = hasPrepared;
            return this;
        }

        public Object takePlayer(){
            Object o = player;
            player = null;
            return o;
        }

        public Builder videoId(String id){
            videoId = id;
            return this;
        }

        public Builder videoDuration(long duration){
            this.duration = duration;
            return this;
        }

        public Builder loopingPlay(boolean enable){
            loopPlaying = enable;
            return this;
        }

        /**
         * Creates a new PlayParam on every call and hands it to SdkContext before returning it.
         */
        public PlayParam builder(){
            PlayParam playParam = new PlayParam(this);
            SdkContext.getInstance().setPlayParam(playParam);
            return playParam;
        }
    }

}

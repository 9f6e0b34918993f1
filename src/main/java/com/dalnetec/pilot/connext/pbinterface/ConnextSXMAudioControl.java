/*
 * Groups the audio types under a class that cannot be instantiated. ChannelInfo is the common view
 * of a channel, and ChannelInformationG3 is one implementation that carries extra fields: colors,
 * artist and category.
 */
package com.dalnetec.pilot.connext.pbinterface;

/**
 * Types of the satellite radio audio messages.
 */
public final class ConnextSXMAudioControl {
    private ConnextSXMAudioControl() {
    }

    /** One audio channel. */
    public interface ChannelInfo {
        int getChannelId();

        String getName();
    }

    /** A channel as the third-generation radio describes it. */
    public static class ChannelInformationG3 implements ChannelInfo {
        /**
         * The public final fields back the interface getters. The colors array is stored as
         * passed, so the caller and this object share it.
         */
        public final int channelId;
        public final String name;
        public final int[] colors;
        public final String artist;
        public final String category;

        public ChannelInformationG3(int channelId, String name, int[] colors, String artist, String category) {
            this.channelId = channelId;
            this.name = name;
            this.colors = colors;
            this.artist = artist;
            this.category = category;
        }

        @Override
        public int getChannelId() {
            return channelId;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}

package com.mimenia.orderbilling.data;

/**
 * App constants and configuration keys
 */
public final class Config {

    /**
     * Private constructor so the class is only a holder for constants.
     */
    private Config() {
    }

    /**
     * YouTube API key.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
}

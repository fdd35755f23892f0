package com.alnodor.alnodor;

/**
 * The backend's addresses. URL comes from the "alnodor.backend" setting (the build sets it to the
 * backend stand-in on this machine); image paths from the server are appended to it.
 */
public class Links {
    /**
     * Read once when the class loads, so changing the setting afterwards has no effect.
     */
    public static final String URL = System.getProperty("alnodor.backend", "http://localhost:18080");
    public static final String api = "/api/v1";
}

package io.start.ad.supervisor;

/**
 * Switches the library's own debug logging.
 */
public class AdSupervisorDebug {
    public static final boolean LOGGING = false;
}

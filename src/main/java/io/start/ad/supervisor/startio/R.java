package io.start.ad.supervisor.startio;

public final class R {

    private R() { /* prevent instantiation */ }

}

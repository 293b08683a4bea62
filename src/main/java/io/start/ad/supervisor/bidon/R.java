package io.start.ad.supervisor.bidon;

public final class R {

    private R() { /* prevent instantiation */ }

}

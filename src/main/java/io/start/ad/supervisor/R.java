package io.start.ad.supervisor;

public final class R {
    private R() {
    }
}

/*
 * Holds a value that a supplier builds on the first get() and that is cached after that; the
 * supplier is cleared once used, so it runs at most once.
 */
package com.mivador.apps.trueorfalse;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

public class LazyRef<T> {
    @NonNull
    private final AtomicReference<T> ref = new AtomicReference<>();
    @NonNull
    private final AtomicReference<Supplier<T>> supplier;

    public LazyRef(@NonNull Supplier<T> supplier) {
        this.supplier = new AtomicReference<>(supplier);
    }

    public synchronized T get() {
        return ref.updateAndGet(value -> value != null
                ? value
                : Objects.requireNonNull(supplier.getAndSet(null).get()));
    }

    /**
     * Every get() on this throws NullPointerException.
     */
    public static <T> LazyRef<T> invalid() {
        return new LazyRef<>(() -> null);
    }
}

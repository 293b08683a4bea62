/*
 * Helpers that pass the next LiveData value to a consumer once and then unregister the observer.
 * If the LiveData already holds a value, it is delivered as soon as the observer registers, before
 * once() returns.
 */
package io.start.ad.supervisor;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.function.Consumer;

public class Utils {
    public static <T> void once(LiveData<T> liveData, Consumer<T> consumer) {
        liveData.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T t) {
                liveData.removeObserver(this);
                consumer.accept(t);
            }
        });
    }

    /**
     * Nothing is delivered before the owner starts, and if the owner is destroyed first the
     * consumer never runs.
     */
    public static <T> void once(LiveData<T> liveData, LifecycleOwner lifecycleOwner, Consumer<T> consumer) {
        liveData.observe(lifecycleOwner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                liveData.removeObserver(this);
                consumer.accept(t);
            }
        });
    }
}

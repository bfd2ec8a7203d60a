/*
 * For networks that take one global listener, a static registry keeps one adapter per subclass,
 * and the subclass turns network callbacks into the protected load and show methods. Load results
 * go to every provider that has registered. Show events go only to the listener set by the latest
 * show call. Events that arrive before any listener is set are dropped.
 */
package co.welvito.interstitialads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For networks that take a single global listener: one adapter per class receives the network's
 * events and passes load events to every registered provider and show events to the provider that
 * is showing.
 */
public abstract class SingleListenerAdapterBase {

    public interface OnSingleListenerLoadEvents {
        void onLoadSuccess();

        void onLoadFail(String errorMsg);
    }

    public interface OnSingleListenerShowEvents {
        void onStart();

        void onClose();

        void onClick();

        void onRewardComplete();

        void onShowFailed();
    }

    /**
     * Keyed by the concrete subclass and guarded by the synchronized getInstance; the adapters'
     * own listener fields have no such guard.
     */
    private static final Map<Class<?>, SingleListenerAdapterBase> instances = new HashMap<>();

    /**
     * No method removes entries, so a registered provider is notified for as long as the adapter
     * lives.
     */
    private final List<OnSingleListenerLoadEvents> loadListeners = new ArrayList<>();
    /**
     * Only one at a time: each show call replaces it, and it is null until the first.
     */
    private OnSingleListenerShowEvents showListener;

    /**
     * @return the one adapter of the class, made on first use with its no-argument constructor
     */
    public static synchronized SingleListenerAdapterBase getInstance(Class<? extends SingleListenerAdapterBase> adapterClass) {
        SingleListenerAdapterBase adapter = instances.get(adapterClass);
        if (adapter == null) {
            try {
                // Requires an accessible no-argument constructor; a missing or inaccessible one
                // ends in an IllegalStateException that wraps the reflection error.
                adapter = adapterClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            instances.put(adapterClass, adapter);
        }
        return adapter;
    }

    public void addLoadEventsListener(OnSingleListenerLoadEvents listener) {
        // The contains check stops a provider that registers on every load from getting each event
        // twice.
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    public void show(OnSingleListenerShowEvents listener) {
        showListener = listener;
    }

    protected void loadSuccess() {
        // Iterating over a copy lets a callback register another listener without a
        // ConcurrentModificationException.
        for (OnSingleListenerLoadEvents listener : new ArrayList<>(loadListeners)) {
            listener.onLoadSuccess();
        }
    }

    protected void loadFail(String errorMsg) {
        for (OnSingleListenerLoadEvents listener : new ArrayList<>(loadListeners)) {
            listener.onLoadFail(errorMsg);
        }
    }

    protected void start() {
        // Show events that arrive before any show call reach no one.
        if (showListener != null) {
            showListener.onStart();
        }
    }

    protected void close() {
        if (showListener != null) {
            showListener.onClose();
        }
    }

    protected void click() {
        if (showListener != null) {
            showListener.onClick();
        }
    }

    protected void rewardComplete() {
        if (showListener != null) {
            showListener.onRewardComplete();
        }
    }

    protected void showFailed() {
        if (showListener != null) {
            showListener.onShowFailed();
        }
    }
}

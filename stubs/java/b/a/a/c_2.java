/*
 * Stand-in for the event bus under the obfuscated name the app calls; it hands on to greenrobot's
 * EventBus: a() is the default bus, b() asks whether a subscriber is registered, a() registers,
 * c() unregisters and d() posts an event.
 */
package b.a.a;

import de.greenrobot.event.EventBus;

public final class c_2 {
    private static final c_2 DEFAULT = new c_2();

    public static c_2 a() {
        return DEFAULT;
    }

    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}

// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk), which is not served by any repository:
// the fluent tracking helper, as the screens call it (TrackHelper.track().screen(path).with(tracker),
// TrackHelper.track().event(category, action).name(name)).
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one action at a time. An action reaches a tracker only through with(tracker); one built
 * without it is dropped.
 */
public class TrackHelper {

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    /**
     * A screen view of the given path, e.g. "/Shop".
     */
    public Screen screen(String path) {
        return new Screen(path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    /**
     * An action ready to be given to a tracker.
     */
    public abstract static class BaseEvent {

        abstract Map<String, String> build();

        public void with(Tracker tracker) {
            tracker.track(build());
        }
    }

    public static class Screen extends BaseEvent {

        private final String path;

        Screen(String path) {
            this.path = path;
        }

        @Override
        Map<String, String> build() {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("url", path);
            params.put("action_name", path);
            return params;
        }
    }

    public static class EventBuilder extends BaseEvent {

        private final String category;
        private final String action;
        private String name;

        EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        public EventBuilder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        Map<String, String> build() {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("e_c", category);
            params.put("e_a", action);
            if (name != null) {
                params.put("e_n", name);
            }
            return params;
        }
    }
}

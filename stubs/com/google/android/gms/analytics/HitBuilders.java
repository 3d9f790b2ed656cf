// Stand-in for Google Analytics' hit builders: a hit is a map of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class HitBuilder<T extends HitBuilder<T>> {

		private final Map<String, String> mHit = new HashMap<String, String>();

		T set(String key, Object value) {
			mHit.put(key, String.valueOf(value));
			return (T) this;
		}

		public Map<String, String> build() {
			return mHit;
		}
	}

	/**
	 * Sets no fields in this stub, so its hit is empty; in Google Analytics it marks the hit as a
	 * screen view.
	 */
	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {

		public EventBuilder setCategory(String category) {
			return set("category", category);
		}

		public EventBuilder setAction(String action) {
			return set("action", action);
		}

		public EventBuilder setLabel(String label) {
			return set("label", label);
		}
	}

	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {

		public ExceptionBuilder setDescription(String description) {
			return set("description", description);
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			return set("fatal", fatal);
		}
	}
}

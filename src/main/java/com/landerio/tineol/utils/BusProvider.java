/*
 * Hands out one lazily created Otto event bus. The bean is a singleton and the getter is
 * synchronized, so all callers share one bus.
 */
package com.landerio.tineol.utils;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.squareup.otto.Bus;

@EBean(scope = Scope.Singleton)
public class BusProvider {

	private Bus eventBus;

	public synchronized Bus getInstance() {

		if ( eventBus == null) {
			eventBus = new Bus();
		}

		return eventBus;
	}


}

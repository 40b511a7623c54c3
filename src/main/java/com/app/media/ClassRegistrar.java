/*
 * Callback that registers classes into the ComponentRegistry it is given.
 */
package com.app.media;

import com.drasator.core.app.ComponentRegistry;

public interface ClassRegistrar {

	void registerClasses(ComponentRegistry registry);
}

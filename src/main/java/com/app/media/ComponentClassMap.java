/*
 * Adds nothing to ComponentRedirect; its static redirect methods are called through this name.
 */
package com.app.media;

import com.drasator.core.app.ComponentRedirect;

public class ComponentClassMap extends ComponentRedirect {

}

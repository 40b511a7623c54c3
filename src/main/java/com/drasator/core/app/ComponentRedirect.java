/*
 * Static entry points that turn an Activity or Service class into the class the shared
 * ComponentRegistry resolves it to. A registrar that builds mappings from short class names, by
 * putting a fixed package prefix in front of them. The redirect methods return null when the
 * registry has neither an alias nor a declared entry for the class, or when the resolved name
 * fails to load.
 */
package com.drasator.core.app;

import android.app.Activity;
import android.app.Service;

public class ComponentRedirect {
	/**
	 * The result is the aliased class if one was mapped, the same class if the manifest scan
	 * accepted it, and null otherwise.
	 */
	public final static Class<? extends Activity> redirectActivity(Class<? extends Activity> activity) {
		return ComponentRegistry.getInstance().resolveActivity(activity);
	}
	
	public final static Class<? extends Service> redirectService(Class<? extends Service> service) {
		return ComponentRegistry.getInstance().resolveService(service);
	}
	
	public static interface RedirectRegistrar {
		void mapActivity(String activityName, Class<? extends Activity> activityClass);
		void mapService(String serviceName, Class<? extends Service> serviceClass);
	}
	
	public final static RedirectRegistrar newRegistrar(final ComponentRegistry registry, final String packagePrefix) {
		return new PrefixedRedirectRegistrar(registry, packagePrefix);
	}
	
	static class PrefixedRedirectRegistrar implements RedirectRegistrar {
		/**
		 * The no-argument constructor is private, so every registrar is made with both a registry
		 * and a prefix.
		 */
		private PrefixedRedirectRegistrar() {
			
		}
		
		private ComponentRegistry registry;
		private String packagePrefix;
		
		PrefixedRedirectRegistrar(ComponentRegistry registry, String packagePrefix) {
			this.registry = registry;
			// A trailing dot is added only when missing. For example, "app.pkg" and "app.pkg."
			// both become "app.pkg.", so "ui.Main" resolves to "app.pkg.ui.Main".
			this.packagePrefix = packagePrefix.endsWith(".") ? packagePrefix : packagePrefix + ".";
		}
		
		@Override
		public void mapActivity(String activityName, Class<? extends Activity> mappedActivity) {
			// mappedActivity is the key and the class loaded from the prefixed name is the target.
			// A later redirectActivity(mappedActivity) therefore returns the loaded class.
			Class<? extends Activity> activityClass = (Class<? extends Activity>)resolveClass(mappedActivity, activityName);
			try {
				registry.mapActivity(mappedActivity, activityClass);
			}
			catch (ClassCastException e) {
				failWrongType("Activity", activityClass);
			}
		}
		
		@Override
		public void mapService(String serviceName, Class<? extends Service> mappedService) {
			Class<? extends Service> serviceClass = (Class<? extends Service>)resolveClass(mappedService, serviceName);
			try {
				registry.mapService(mappedService, serviceClass);
			}
			catch (ClassCastException e) {
				failWrongType("Service", serviceClass);
			}
		}
		
		private Class<?> resolveClass(Class<?> defaultClass, String className) {
			Class<?> realCls = null;
			String fullName = packagePrefix + className;
			try {
				// Class.forName loads and initialises the class. A missing name becomes a
				// RuntimeException carrying the full name, so registration stops at the first bad
				// entry.
				realCls = Class.forName(fullName);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Class not found: " + fullName);
			}
			return realCls; 
		}
		
		private void failWrongType(String typeName, Class<?> clazz) {
			throw new RuntimeException("Class is not a " + typeName + ": " + clazz.getName());
		}
	}
}

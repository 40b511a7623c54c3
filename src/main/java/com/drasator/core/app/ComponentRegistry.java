/*
 * Process-wide registry of the Activity and Service class names the app's own package declares,
 * plus alias tables that send one class name to another. initialize scans the package through
 * PackageManager and fills the name sets, while aliases can be added at any time. Each lookup
 * checks the aliases first, then the declared names, and loads the result with Class.forName. It
 * returns null when neither matches or loading fails. Lookups of names that are not aliased find
 * nothing until initialize has run.
 */
package com.drasator.core.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ComponentRegistry {
      /**
       * Created eagerly when the class loads, so getInstance never returns null.
       */
      private static ComponentRegistry instance = new ComponentRegistry();
      public static ComponentRegistry getInstance() {
              return instance;
      }
      /**
       * When null or empty, only classes under the app's own package are accepted by
       * isComponentAllowed.
       */
      private Pattern[] extraPatterns;
      private Context context;
      private Set<String> activityNames = new HashSet<String>();
      private Set<String> serviceNames = new HashSet<String>();
      private Map<String, String> activityAliases = new HashMap<String, String>();
      private Map<String, String> serviceAliases = new HashMap<String, String>();
      
      /**
       * Calling this again replaces the context and patterns and adds newly accepted names to the
       * existing sets, without clearing them. NameNotFoundException from the package lookup
       * reaches the caller.
       */
      public void initialize(Context context, Pattern[] extraPatterns) throws PackageManager.NameNotFoundException {
    	  this.context = context;
    	  this.extraPatterns = extraPatterns;
    	  scanPackage();
      }
      
      public void mapActivity(Class<? extends Activity> oldClass, Class<? extends Activity> newClass) {
    	  addActivityAlias(oldClass.getName(), newClass.getName());
      }

      public void addActivityAlias(String activityName, String adjustedName) {
    	  // A second alias for the same name replaces the first. Aliases are not followed in
    	  // chains: with A to B and B to C, A resolves to B.
    	  activityAliases.put(activityName, adjustedName);
      }

      public void mapService(Class<? extends Service> oldClass, Class<? extends Service> newClass) {
    	  addServiceAlias(oldClass.getName(), newClass.getName());
      }

      public void addServiceAlias(String serviceName, String adjustedName) {
    	  serviceAliases.put(serviceName, adjustedName);
      }

      public Class<? extends Activity> resolveActivity(Class<? extends Activity> activity) {
              return resolveActivity(activity.getName());
      }
      
      @SuppressWarnings("unchecked")
      public Class<? extends Activity> resolveActivity(String className) {
              Class<? extends Activity> clazz = null;
              String resolvedClassName = resolveActivityName(className);
              if (resolvedClassName != null) {
                      try {
                              clazz = (Class<? extends Activity>) Class.forName(resolvedClassName);
                      }
                      catch(ClassNotFoundException e) { }
                      catch(ClassCastException e) { }
              }
              
              return clazz;
      }

      public String resolveActivityName(String className) {
    	  return resolveName(activityNames, activityAliases, className);
      }
      
      public Class<? extends Service> resolveService(Class<? extends Service> service) {
              return resolveService(service.getName());
      }
      
      @SuppressWarnings("unchecked")
      public Class<? extends Service> resolveService(String className) {
              Class<? extends Service> clazz = null;
              String resolvedClassName = resolveServiceName(className);
              if (resolvedClassName != null) {
                      try {
                              clazz = (Class<? extends Service>) Class.forName(resolvedClassName);
                      }
                      catch(ClassNotFoundException e) { }
                      catch(ClassCastException e) { }
              }
              return clazz;
      }

      public String resolveServiceName(String className) {
    	  return resolveName(serviceNames, serviceAliases, className);
      }
      
      private String resolveName(Set<String> names, Map<String, String> aliases, String className) {
    	// An alias wins even when the original name is also declared. The alias target itself does
    	// not need to be declared.
    	String resolvedClassName = aliases.get(className);
        if (resolvedClassName == null) {
        	if (names.contains(className)) {
        		resolvedClassName = className;
        	}
        }

        return resolvedClassName;
      }
      
      private void scanPackage() throws PackageManager.NameNotFoundException {
              // The GET_ACTIVITIES and GET_SERVICES flags make the activities and services arrays
              // available. Either array may be null when the package declares none of that kind.
              PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
              collectComponents(packageInfo.activities, activityNames);
              collectComponents(packageInfo.services, serviceNames);
      }
      
      private Map<String, String> collectComponents(ComponentInfo[] components, Set<String> target) {
              Map<String, String> result = new HashMap<String, String>();
              // A null array, such as for a package with no services, simply adds nothing.
              if (components != null) {
            	  for(ComponentInfo component : components) {
                      if(isComponentAllowed(component)) {
                    	  target.add(component.name);
                      }
                  }
              }
              
              return result;
      }
      
      private boolean isComponentAllowed(ComponentInfo info) {
    	  boolean result = true;
    	  
    	  // With package "a.b", the name "a.b.ui.Main" is accepted, but "a.bc.Main" is not,
    	  // because the dot is required. Any other name is accepted only if some pattern matches
    	  // the whole name, since matches() is used rather than find().
    	  if (!info.name.startsWith(info.packageName + ".")) {
    		  result = false;
    		  
    		  if (extraPatterns != null) {
	    		  for (Pattern pattern : extraPatterns) {
	    			  if (pattern.matcher(info.name).matches()) {
	    				  result = true;
	    				  break;
	    			  }
	    		  }
    		  }
    	  }
    	  
    	  return result;
      }
}

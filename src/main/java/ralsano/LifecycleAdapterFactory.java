package ralsano;

import android.arch.lifecycle.CompositeGeneratedAdaptersObserver;
import android.arch.lifecycle.FullLifecycleObserver;
import android.arch.lifecycle.FullLifecycleObserverAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.ReflectiveGenericLifecycleObserver;
import android.arch.lifecycle.SingleGeneratedAdapterObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory that centralises creation and adapter caching for Lifecycle
 * observers. It checks observers for a generated "_LifecycleAdapter"
 * class or for assignability to
 * `FullLifecycleObserver`/`GenericLifecycleObserver` and builds the
 * most appropriate adapter instance.
 */
public class LifecycleAdapterFactory {

    // Caches discovered callback kinds and constructors to avoid repeated
    // reflection work for the same Class.
    private static Map<Class, Integer> classToApiLevel = new HashMap();
    private static Map<Class, List<Constructor<? extends GeneratedLifecycleAdapter>>> classToConstructors = new HashMap();

    /**
     * Create a GenericLifecycleObserver adapter for the provided observer.
     *
     * The returned observer depends on the observer's capabilities: a
     * FullLifecycleObserverAdapter, a direct GenericLifecycleObserver, a
     * generated adapter (if one exists for the observer's runtime class)
     * or a ReflectiveGenericLifecycleObserver fallback.
     *
     * @param observer the runtime observer instance (never null)
     * @return a GenericLifecycleObserver that will deliver lifecycle events
     */
    static android.arch.lifecycle.GenericLifecycleObserver createObserver(Object observer) {
        // FullLifecycleObserver is checked first. An observer implementing both interfaces is
        // wrapped rather than returned as is.
        boolean isFullObserver = observer instanceof FullLifecycleObserver;
        boolean isGenericObserver = observer instanceof GenericLifecycleObserver;
        if (isFullObserver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) observer);
        } else if (isGenericObserver) {
            return (android.arch.lifecycle.GenericLifecycleObserver) observer;
        } else {
            Class clazz = observer.getClass();
            int type = computeCallbackKindCached(clazz);
            // Kind 2 is only returned after computeCallbackKind has stored a constructor list for
            // clazz, so the lookup below has an entry.
            if (type == 2) {
                List<Constructor<? extends GeneratedLifecycleAdapter>> constructors =
                        (List) classToConstructors.get(clazz);
                // A single generated adapter is wrapped directly, without the composite.
                if (constructors.size() == 1) {
                    GeneratedLifecycleAdapter generated =
                            createGeneratedAdapter((Constructor) constructors.get(0), observer);
                    return new SingleGeneratedAdapterObserver(generated);
                } else {
                    GeneratedLifecycleAdapter[] adapters = new GeneratedLifecycleAdapter[constructors.size()];
                    for (int i = 0; i < constructors.size(); i++) {
                        adapters[i] = createGeneratedAdapter((Constructor) constructors.get(i), observer);
                    }
                    return new CompositeGeneratedAdaptersObserver(adapters);
                }
            } else {
                return new ReflectiveGenericLifecycleObserver(observer);
            }
        }
    }

    /**
     * Instantiate the generated adapter via its constructor using the
     * provided `observer` as the constructor argument.
     *
     * @param constructor the generated adapter constructor
     * @param observer    the original observer passed to the adapter
     * @return a new instance of the generated adapter
     */
    private static GeneratedLifecycleAdapter createGeneratedAdapter(Constructor<? extends GeneratedLifecycleAdapter> constructor, Object observer) {
        try {
            // The observer is the only constructor argument. Any failure, including one thrown
            // inside the adapter's constructor, is rethrown unchecked.
            return constructor.newInstance(observer);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    // Try to find the generated adapter constructor reflectively
    private static Constructor<? extends GeneratedLifecycleAdapter> getGeneratedConstructor(Class<?> klass) {
        try {
            Package pack = klass.getPackage();
            // getPackage() may return null. An empty name is treated as the default package.
            String packName = pack != null ? pack.getName() : "";
            String fullClassName = klass.getCanonicalName();
            // Example: for a.b.Outer.Inner, the package prefix "a.b." is stripped to give
            // "Outer.Inner". The class looked up is then a.b.Outer_Inner_LifecycleAdapter.
            final String adapterName = adapterClassName(packName.isEmpty()
                    ? fullClassName : fullClassName.substring(packName.length() + 1));
            String qualifiedName = packName.isEmpty() ? adapterName : packName + "." + adapterName;
            Class<?> adapterClass = Class.forName(qualifiedName);
            // The adapter must declare a constructor taking exactly klass. If the class exists
            // without one, this throws instead of returning null.
            Constructor<?> ctor = adapterClass.getDeclaredConstructor(klass);
            if (!ctor.isAccessible()) {
                // Allows non-public adapter constructors to be invoked.
                ctor.setAccessible(true);
            }
            return (Constructor<? extends GeneratedLifecycleAdapter>) ctor;
        } catch (ClassNotFoundException e) {
            // A missing adapter class is the normal case and yields null.
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compute and cache the observer 'callback kind' for a class. This
     * returns 1 when no generated adapter is used, or 2 when one or more
     * generated adapters were discovered for the class hierarchy.
     */
    private static int computeCallbackKindCached(Class<?> klass) {
        // Each class is computed once; both kinds are cached.
        if (classToApiLevel.containsKey(klass)) {
            return classToApiLevel.get(klass).intValue();
        }
        int type = computeCallbackKind(klass);
        classToApiLevel.put(klass, type);
        return type;
    }

    private static int computeCallbackKind(Class<?> klass) {
        final int callTypeNoInfo = 1;
        final int callTypeCallbacks = 2;

        // Classes without a canonical name (anonymous or local classes)
        // cannot have a generated adapter.
        if (klass.getCanonicalName() == null) {
            // Kind 1 makes createObserver fall back to ReflectiveGenericLifecycleObserver.
            return callTypeNoInfo;
        }

        Constructor<? extends GeneratedLifecycleAdapter> constructor = getGeneratedConstructor(klass);
        if (constructor != null) {
            // A class's own generated adapter takes precedence. Superclass and interfaces are then
            // not consulted.
            classToConstructors.put(klass, Collections.singletonList(constructor));
            return callTypeCallbacks;
        }

        // Lifecycle methods on the class itself, without its own adapter, force reflective
        // dispatch.
        if (LifecycleMethodsCache.INSTANCE.hasLifecycleMethods(klass)) {
            return callTypeNoInfo;
        }

        Class<?> superclass = klass.getSuperclass();
        List<Constructor<? extends GeneratedLifecycleAdapter>> list = null;

        if (isLifecycleObserverClass(superclass)) {
            // If any observer ancestor needs reflection, the whole class does. Generated and
            // reflective dispatch are never mixed.
            if (computeCallbackKindCached(superclass) == callTypeNoInfo) {
                return callTypeNoInfo;
            }
            // copy superclass constructors into local list for merging
            list = new ArrayList<Constructor<? extends GeneratedLifecycleAdapter>>(classToConstructors.get(superclass));
        }

        for (Class<?> intrfc : klass.getInterfaces()) {
            if (!isLifecycleObserverClass(intrfc)) {
                continue;
            }
            if (computeCallbackKindCached(intrfc) == callTypeNoInfo) {
                return callTypeNoInfo;
            }
            if (list == null) {
                list = new ArrayList<Constructor<? extends GeneratedLifecycleAdapter>>();
            }
            // Interface adapters are appended after the superclass ones.
            list.addAll(classToConstructors.get(intrfc));
        }

        if (list != null) {
            classToConstructors.put(klass, list);
            return callTypeCallbacks;
        }

        // No observer superclass or interface means no generated adapters apply.
        return callTypeNoInfo;
    }

    private static boolean isLifecycleObserverClass(Class<?> klass) {
        // Null covers Object's superclass.
        return klass != null && LifecycleObserverBase.class.isAssignableFrom(klass);
    }

    public static String adapterClassName(String name) {
        // Example: "Outer.Inner" becomes "Outer_Inner_LifecycleAdapter".
        return name.replace(".", "_") + "_LifecycleAdapter";
    }

}

/*
 * Reflection helpers for finding generic type arguments, creating objects through a no-argument
 * constructor, and copying bean properties, which Event.copy uses. copy indexes the target's
 * setters by property name, then walks the source's getters, so only properties present on both
 * sides with compatible types are moved. Checked reflective failures become IllegalStateException.
 */
package com.company.aion.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class Reflection {

    private Reflection() {
    }

    /**
     * The actual type arguments of the nearest parameterized superclass of the object's class, or
     * null if there is none.
     */
    public static Type[] getArgumentTypes(Object object) {
        // Walks up from the runtime class. For class A extends Base<Item>, A's generic superclass
        // gives [Item], and for a plain subclass of A the loop moves on and reaches A.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments();
            }
        }
        return null;
    }

    /**
     * Needs a no-argument constructor that the caller can access; otherwise it throws
     * IllegalStateException naming the type.
     */
    public static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot instantiate " + type, ex);
        }
    }

    /**
     * Copies each bean property that from reads and to writes under the same name with an
     * assignable type. The id is never copied: identity stays with each side.
     */
    public static void copy(Object from, Object to) {
        Map<String, Method> setters = new HashMap<>();
        // Setters are indexed first, so each source getter finds its match by name in one lookup.
        for (PropertyDescriptor property : properties(to.getClass())) {
            if (property.getWriteMethod() != null) {
                setters.put(property.getName(), property.getWriteMethod());
            }
        }
        try {
            for (PropertyDescriptor property : properties(from.getClass())) {
                Method getter = property.getReadMethod();
                Method setter = setters.get(property.getName());
                if (getter != null && setter != null && !"id".equals(property.getName())
                        && wrap(setter.getParameterTypes()[0]).isAssignableFrom(wrap(getter.getReturnType()))) {
                    Object value = getter.invoke(from);
                    // A null is never passed to a primitive setter, which would throw; the target
                    // keeps its current value.
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(to, value);
                    }
                }
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot copy " + from.getClass() + " to " + to.getClass(), ex);
        }
    }

    private static PropertyDescriptor[] properties(Class<?> type) {
        try {
            // Stopping the introspection at Object leaves out getClass, so no class property is
            // ever copied.
            return Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors();
        } catch (IntrospectionException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Class<?> wrap(Class<?> type) {
        // MethodType.wrap maps a primitive to its wrapper and leaves any other type unchanged; for
        // example, long becomes Long.
        return MethodType.methodType(type).wrap().returnType();
    }
}

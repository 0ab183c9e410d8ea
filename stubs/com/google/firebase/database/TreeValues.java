// Part of the stand-in for Firebase Realtime Database (com.google.firebase.database): the value rules of its data
// tree. Written values become String, Boolean, Long, Double or key-ordered maps (a bean through its getters and
// public fields, with the library's property names); reads convert them back into the app's beans through their
// setters and public fields. Keys and values are ordered as the database orders them.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

final class TreeValues {

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a), ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private TreeValues() {
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** null < false < true < numbers < strings < objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra < rb ? -1 : 1;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        // Any Map key becomes its string form, and any Collection, not only a List, becomes a map
        // keyed "0", "1", "2"; Firebase rejects maps with non-string keys and collections that are
        // not lists.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(e.getKey()), toTree(e.getValue()));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                put(node, String.valueOf(i++), toTree(item));
            }
        } else {
            // Annotations such as @Exclude and @PropertyName are not read here, unlike Firebase,
            // so every public getter and public field is stored under the name derived from it.
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                boolean getter = name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                        || name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class);
                if (getter && m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())) {
                    try {
                        put(node, propertyName(name), toTree(m.invoke(value)));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Could not read " + name + " of " + value.getClass(), e);
                    }
                }
            }
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    try {
                        put(node, f.getName(), toTree(f.get(value)));
                    } catch (IllegalAccessException e) {
                        throw new IllegalArgumentException("Could not read " + f.getName(), e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object treeValue) {
        if (treeValue != null) node.put(key, treeValue);
    }

    /** getPhotoURL -> photoURL, isLike -> like, getURLText -> urltext: the leading capitals become lower case. */
    private static String propertyName(String methodName) {
        int prefix = methodName.startsWith("is") ? 2 : 3;
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        if (value == null) return null;
        if (type == Object.class) return (T) value;
        if (type == String.class) return (T) expect(value, String.class, type);
        if (type == Boolean.class || type == boolean.class) return (T) expect(value, Boolean.class, type);
        if (type == Long.class || type == long.class) return (T) (Long) ((Number) expect(value, Number.class, type)).longValue();
        // A Long outside the 32-bit range is cut silently by intValue() here, where Firebase
        // throws a conversion error.
        if (type == Integer.class || type == int.class) return (T) (Integer) ((Number) expect(value, Number.class, type)).intValue();
        if (type == Double.class || type == double.class) return (T) (Double) ((Number) expect(value, Number.class, type)).doubleValue();
        if (type == Float.class || type == float.class) return (T) (Float) ((Number) expect(value, Number.class, type)).floatValue();
        if (type.isEnum()) return (T) Enum.valueOf(type.asSubclass(Enum.class), (String) expect(value, String.class, type));
        // Stored lists stay maps keyed "0", "1" here, and a List interface target fails with
        // IllegalArgumentException because it has no constructor, whereas Firebase hands back
        // sequential integer keys as a List and fills List fields.
        Map<String, Object> map = (Map<String, Object>) expect(value, Map.class, type);
        if (type.isInstance(map)) return (T) map;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                setProperty(bean, e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " could not be built from the database", e);
        }
    }

    private static void setProperty(Object bean, String property, Object value) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers()) && propertyName(m.getName()).equals(property)) {
                m.invoke(bean, fromTree(value, m.getParameterTypes()[0]));
                return;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(property) && !Modifier.isStatic(f.getModifiers())) {
                f.set(bean, fromTree(value, f.getType()));
                return;
            }
        }
        android.util.Log.w("FirebaseDatabase", "No setter/field for " + property + " found on class " + bean.getClass().getName());
    }

    private static Object expect(Object value, Class<?> wanted, Class<?> target) {
        if (!wanted.isInstance(value)) {
            throw new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getSimpleName());
        }
        return value;
    }

    /** A copy of a stored value that later writes don't change. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            node.put(e.getKey(), copy(e.getValue()));
        }
        return node;
    }
}

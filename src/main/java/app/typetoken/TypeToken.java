/*
 * Captures a generic Java type at runtime, either from an anonymous subclass's type argument or
 * from a given Type. The type is canonicalized through Gson's internal $Gson$Types helpers.
 * Equality compares the canonical types, and the hash is computed once at construction.
 */
package app.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    final Type type;

    final Class<? super T> rawType;

    final int hash;

    // Reads the type argument from the anonymous subclass that calls this constructor
    protected TypeToken() {
        this.type = captureSuperclassType(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * checkNotNull rejects a null type before canonicalizing, so the stored type is never null.
     */
    TypeToken(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static <T> TypeToken<T> fromClass(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<Object>(type);
    }

    static Type captureSuperclassType(Class<?> type) {
        Type superclass = type.getGenericSuperclass();
        // A superclass that is a plain Class means the subclass gave no type argument, as in a raw
        // new TypeToken() {}, so construction fails.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        Type write_replace_object = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        return $Gson$Types.canonicalize(write_replace_object);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Tokens built from equal canonical types are equal, so fromClass(String.class) equals new
        // TypeToken<String>() {}.
        return o instanceof TypeToken<?> && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

}

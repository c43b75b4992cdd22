package com.dorterix.smk.util;

import java.util.NoSuchElementException;

/**
 * A value of type T that may be absent, such as the code of a status word that no constant
 * matches. An absent result keeps the type it stands for, so its text still names it.
 */
public final class Result<T> {

    private final Class<T> type;
    private final T value;

    private Result(Class<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> success(T value) {
        return new Result<>((Class<T>) value.getClass(), value);
    }

    public static <T> Result<T> absent(Class<T> type) {
        return new Result<>(type, null);
    }

    /**
     * A result of the given type that holds no value yet.
     */
    public static <T> Result<T> of(Class<T> type) {
        return absent(type);
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /**
     * @throws NoSuchElementException if the result is absent
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No " + type.getSimpleName() + " present");
        }
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "Result<" + type.getSimpleName() + ">.absent" : "Result{" + value + "}";
    }
}

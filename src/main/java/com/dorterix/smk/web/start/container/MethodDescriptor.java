package com.dorterix.smk.web.start.container;

import java.util.Objects;

/**
 * Identifies a method by its name and its number of parameters, which is all an incoming
 * MethodCall tells about the method it means.
 */
public final class MethodDescriptor {

    private final String methodName;
    private final int parameterCount;

    public MethodDescriptor(final String methodName, final int parameterCount) {
        this.methodName = methodName;
        this.parameterCount = parameterCount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final MethodDescriptor other = (MethodDescriptor) o;
        return parameterCount == other.parameterCount && methodName.equals(other.methodName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(methodName, parameterCount);
    }

    @Override
    public String toString() {
        return methodName + "/" + parameterCount;
    }
}

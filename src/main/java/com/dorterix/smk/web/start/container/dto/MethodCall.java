package com.dorterix.smk.web.start.container.dto;

import com.google.gson.Gson;
import com.dorterix.smk.web.start.container.MethodDescriptor;

import java.util.Arrays;

/**
 * Model class for a generic method call from the Web Start Container.
 *
 *
 */
public final class MethodCall {

    /**
     * One Gson instance is shared by all calls, since Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private String methodName;
    private Object[] parameters;

    // Only used internally by GSON
    private MethodCall() {
    }

    private MethodCall(final String methodName, final Object... parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    /**
     * The varargs array is stored as given, so the caller's array and this call share elements.
     */
    public static MethodCall newInstance(final String methodName, final Object... parameters) {
        return new MethodCall(methodName, parameters);
    }

    /**
     * Fields absent from the JSON stay null, because Gson fills the private no-arg instance.
     */
    public static MethodCall newInstanceFromJson(final String json) {
        return GSON.fromJson(json, MethodCall.class);
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getParameters() {
        return parameters;
    }

    /**
     * Numeric parameters deserialized from JSON arrive as {@link Double} objects,
     * because GSON doesn't know what the <i>original</i> object type was.<br>
     * All of them are mapped to <i>Long</i> values.
     */
    public void replaceDoubleParametersWithLongValues() {
        // Requires a non-null array with non-null elements. A JSON 3.7 becomes 3L, because the
        // fraction is dropped.
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].getClass() == Double.class) {
                parameters[i] = ((Double) parameters[i]).longValue();
            }
        }
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public MethodDescriptor toMethodDescriptor() {
        // No method name yields null. Otherwise the descriptor is built from the name and the
        // parameter count.
        if (methodName == null) {
            return null;
        }
        return new MethodDescriptor(methodName, parameters.length);
    }

    @Override
    public String toString() {
        return "MethodCall{"
               + "methodName='" + methodName + '\''
               + ", parameters=" + Arrays.toString(parameters)
               + '}';
    }
}

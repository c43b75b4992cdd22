/*
 * Value object holding an exception message and its stack trace elements, with equals and hashCode
 * based on both.
 */
package com.dorterix.smk.domain.requests;

import com.dorterix.smk.domain.communicator.core.Tagged;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardExceptionDetails implements Tagged {
    private final String message;
    private final List<StackTraceElement> stackTraceElements;

    public CardExceptionDetails(
            String message,
            List<StackTraceElement> stackTraceElements
    ) {
        this.message = message;
        // Copies the list so later changes by the caller do not reach this object; a null list
        // throws NullPointerException from the ArrayList constructor.
        this.stackTraceElements = new ArrayList<>(stackTraceElements);
    }

    public String getMessage() {
        return message;
    }

    public List<StackTraceElement> getStackTraceElements() {
        // Returns a read-only view, so callers cannot change the internal list.
        return Collections.unmodifiableList(stackTraceElements);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CardExceptionMessage{");
        sb.append("message='").append(message).append('\'');
        sb.append(", stackTraceElements=").append(stackTraceElements);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash. A null message and an empty list give 31 * (31 * 1 + 0) + 1
        // = 962, since an empty list's hash code is 1.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((stackTraceElements == null) ? 0 : stackTraceElements.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes rather than using instanceof; since the class is final, the two
        // checks give the same result here.
        if (getClass() != obj.getClass())
            return false;
        CardExceptionDetails other = (CardExceptionDetails) obj;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (stackTraceElements == null) {
            if (other.stackTraceElements != null)
                return false;
        } else if (!stackTraceElements.equals(other.stackTraceElements))
            return false;
        return true;
    }
}

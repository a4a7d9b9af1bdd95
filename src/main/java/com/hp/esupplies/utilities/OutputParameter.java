/*
 * Mutable holder for one value, letting a method hand a result back through an argument.
 */
package com.hp.esupplies.utilities;

public final class OutputParameter<T> {
    private T fValue;

    public OutputParameter(T value) {
        fValue = value;
    }

    public final T getValue() {
        return fValue;
    }

    public final void setValue(T value) {
        this.fValue = value;
    }
}

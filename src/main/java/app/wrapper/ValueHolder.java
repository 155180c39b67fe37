/*
 * Wraps a DictionaryNode as a NodeWrapper, with equality and hash code taken from the wrapped
 * node, so holders of equal dictionaries are equal.
 */
package app.wrapper;

import e4.BaseNode;
import e4.DictionaryNode;
import e4.NameKey;

import j4.NodeWrapper;

public final class ValueHolder implements NodeWrapper {

    public final DictionaryNode source;

    public ValueHolder(DictionaryNode source) {
        this.source = source;
    }

    /**
     * Wraps the value for key only when it is itself a dictionary; a value that is not a
     * DictionaryNode, including null, yields null.
     */
    public final ValueHolder resolve(NameKey key) {
        BaseNode value = source.getValue(key);
        if (value instanceof DictionaryNode) {
            return new ValueHolder((DictionaryNode) value);
        }
        return null;
    }

    @Override
    public final BaseNode getNode() {
        return source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ValueHolder) {
            DictionaryNode otherSource = ((ValueHolder) other).source;
            return source.equals(otherSource);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return source.hashCode();
    }
}

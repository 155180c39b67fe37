/*
 * Contract for turning a DataBuffer into a Component, with a size query.
 */
package app.helpers;

public interface Decoder {

    int getSize();

    Component createDecoder(binary.DataBuffer buffer) throws binary.BufferReadException;
}

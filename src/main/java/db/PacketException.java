package db;

/** A packet that could not be read. */
public class PacketException extends Exception {
}

package packets;

import java.io.IOException;

import db.PacketException;
import protocol.Packet;

/** Reads one packet format. */
public interface PacketParser {
    boolean matches(byte[] data);

    Packet read(byte[] data) throws PacketException, IOException;
}

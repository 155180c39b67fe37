package protocol;

/** A packet of a network protocol, as a PacketParser reads it. */
public interface Packet {
}

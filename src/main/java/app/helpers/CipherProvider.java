/*
 * Gathers small, unrelated adapters behind one class: factory methods for MAC, digest, AEAD,
 * key-derivation and RC4 objects, a four-byte packet-signature test, a status-code check, a
 * fixed-size response parser and a packet reader that always rejects its input. Cipher lookups go
 * through static registries keyed by name and fail fast on a missing entry. The other methods keep
 * no state, so calls need no particular order.
 */
package app.helpers;

import java.util.Objects;

public final class CipherProvider implements Component, security.CryptoProvider, ioctl.ResponseParser,
        packets.PacketReader, state.Resettable, status.StatusCheck {

    @Override
    public void reset() {

    }

    @Override
    public security.MacFunction createHmac(String algorithm) {
        // The name "HMACT64" is matched exactly and built on an MD5 digest; every other name goes
        // straight to JceMac.
        if (Objects.equals(algorithm, "HMACT64")) {
            return new mac.HmacT64(new jce.JceDigest("MD5"));
        }
        return new jce.JceMac(algorithm);
    }

    @Override
    public boolean matchesHeader(byte[] buffer) {
        // Needs at least four bytes; a shorter buffer is reported as not matching instead of being
        // indexed past its end.
        if (buffer.length >= 4) {
            return buffer[0] == (byte) 0xff && buffer[1] == 'S'
                    && buffer[2] == 'M' && buffer[3] == 'B';
        }
        return false;
    }

    @Override
    public security.AeadCipher getAeadCipher(String externalProtocol) {
        factory.Factory blockFactory =
                (factory.Factory) jce.AeadCiphers.registry.get(externalProtocol);
        // An unknown name becomes an IllegalArgumentException carrying the name, instead of a null
        // that would fail later.
        if (blockFactory == null) {
            throw new IllegalArgumentException("Unknown AEADCipher ".concat(externalProtocol));
        }
        return (security.AeadCipher) blockFactory.create();
    }

    @Override
    public boolean isSuccessStatus(long status) {
        // Accepts zero and one other fixed code; every other value counts as failure.
        if (status == 0 || status == 3221225489L) {
            return true;
        }
        return false;
    }

    @Override
    public int parse(int off, byte[] bytes, int pos) {
        int start = off;
        endian.ByteReader.readInt(off, bytes);
        endian.ByteReader.readInt(off + 4, bytes);
        endian.ByteReader.readInt(off + 8, bytes);
        // Three 4-byte integers are consumed, so the result is always 12 whatever off is.
        return off + 12 - start;
    }

    @Override
    public security.DigestFunction createDigest(String externalProtocol) {
        return new jce.JceDigest(externalProtocol);
    }

    @Override
    public security.KeyDerivation createKdf() {
        factory.Factory blockFactory =
                (factory.Factory) jce.DerivationFunctions.registry.get("KDF/Counter/HMACSHA256");
        if (blockFactory == null) {
            throw new IllegalArgumentException("Unknown DerivationFunction KDF/Counter/HMACSHA256");
        }
        return (security.KeyDerivation) blockFactory.create();
    }

    @Override
    public jce.SymmetricCipher createRc4Cipher() {
        factory.Factory blockFactory =
                (factory.Factory) jce.Ciphers.registry.get("RC4");
        if (blockFactory == null) {
            throw new IllegalArgumentException("Unknown Cipher RC4");
        }
        return (jce.SymmetricCipher) blockFactory.create();
    }

    @Override
    public protocol.ReceivedPacket read(byte[] data) throws smb1.LegacyProtocolException {
        // Every call throws, so a caller that picks this reader gets a LegacyProtocolException and
        // never a packet.
        throw new smb1.LegacyProtocolException();
    }
}

/*
 * Creates Java cryptography engine objects by algorithm name, each method a direct getInstance
 * call on the matching JCA class, so an unsupported name surfaces as that class's checked
 * exception. It also wraps throwables as TransportFailure, returns an empty id, and has a decoder
 * that refuses to decode a File from an InputStream. The view-taking constructor picks a view
 * helper by Android API level; the no-argument constructor does nothing.
 */
package app.helpers;

import android.os.Build;
import android.view.View;

import java.io.InputStream;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

public final class CryptoFactory implements Component, callback.ValueCallback, resource.SourceDecoder,
        crypto.ProviderHelper, widget.FloatListener {

    public CryptoFactory(View view) {
        // API level 30 and above gets the API-30 helper; older releases fall back to the base
        // helper.
        if (Build.VERSION.SDK_INT >= 30) {
            new viewcompat.ViewHelperApi30(view);
            return;
        }
        new ViewHelperBase(view);
    }

    public CryptoFactory() {}

    @Override
    public Mac createMac(String algorithmPart) throws NoSuchAlgorithmException {
        return Mac.getInstance(algorithmPart);
    }

    @Override
    public void onFloatChanged(int index, float value) {
        
    }

    @Override
    public MessageDigest createMessageDigest(String algorithmPart) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithmPart);
    }

    @Override
    public Signature createSignature(String algorithmPart) throws NoSuchAlgorithmException {
        return Signature.getInstance(algorithmPart);
    }

    @Override
    public SecureRandom createSecureRandom() throws NoSuchAlgorithmException {
        // Asks for the algorithm named "DEFAULT" instead of using the no-argument SecureRandom
        // constructor, so NoSuchAlgorithmException is thrown when no installed provider registers
        // that name.
        return SecureRandom.getInstance("DEFAULT");
    }

    public Throwable wrapThrowable(Throwable throwable) {
        // A TransportFailure is returned as is, so repeated wrapping never nests one failure
        // inside another.
        if (throwable instanceof packets.TransportFailure) {
            return (packets.TransportFailure) throwable;
        }
        return new packets.TransportFailure(throwable);
    }

    @Override
    public CertificateFactory createCertificateFactory(String algorithmPart) throws CertificateException {
        return CertificateFactory.getInstance(algorithmPart);
    }

    @Override
    public Cipher createCipher(String algorithmPart) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(algorithmPart);
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public AlgorithmParameters createAlgorithmParameters(String algorithmPart) throws NoSuchAlgorithmException {
        return AlgorithmParameters.getInstance(algorithmPart);
    }

    @Override
    public SecretKeyFactory createSecretKeyFactory(String algorithmPart) throws NoSuchAlgorithmException {
        return SecretKeyFactory.getInstance(algorithmPart);
    }

    @Override
    public core.DecodedResource decodeFile(int offset, int count, Object options) {
        InputStream stream = (InputStream) options;
        // Always throws, whatever the offset, count or stream; the message names the two ways to
        // avoid reaching this decoder.
        throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
    }

    @Override
    public KeyFactory createKeyFactory(String algorithmPart) throws NoSuchAlgorithmException {
        return KeyFactory.getInstance(algorithmPart);
    }
}

package auth;

/** A way for a network client to sign in. */
public interface Authenticator {
}

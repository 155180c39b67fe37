/*
 * Builds message-bus subscriptions: createSubscription creates a HandlerContext from a process and
 * handler metadata, asks createHandler for the invocation, then layers dispatchers around it.
 * createHandler instantiates the handler type by reflection and wraps it for synchronized or
 * asynchronous delivery as the metadata asks. The rest is padding with a 0x80 marker followed by
 * zeros, a status check and several no-op callbacks.
 */
package app.helpers;

import android.graphics.Canvas;

import org.bouncycastle.crypto.InvalidCipherTextException;

import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.WeakHashMap;

public class SubscriberFactory implements Component, padding.Padding, render.CanvasDrawer,
        profile.InstallerCallback, status.StatusCheck {

    public static dispatch.HandlerInvocation createHandler(subscription.HandlerContext subscrContext) throws core.BusException {
        handlers.HandlerInfo metadata = (handlers.HandlerInfo) subscrContext.metadata;
        Class handlerType = metadata.handlerType;
        // A non-static inner class needs an enclosing instance, so its one-argument HandlerContext
        // constructor cannot be called this way.
        if (handlerType.isMemberClass() && !Modifier.isStatic(handlerType.getModifiers()))
            throw new core.BusException("The handler invocation must be top level class or nested STATIC inner class");
        dispatch.HandlerInvocation invocation;
        try {
            // The handler type must have a public constructor taking exactly one HandlerContext.
            invocation = (dispatch.HandlerInvocation) handlerType
                    .getConstructor(subscription.HandlerContext.class).newInstance(subscrContext);
        } catch (NoSuchMethodException e) {
            throw new core.BusException("The provided handler invocation did not specify the necessary constructor "
                    + handlerType.getSimpleName() + "(SubscriptionContext);", e);
        } catch (Exception e) {
            throw new core.BusException("Could not instantiate the provided handler invocation "
                    + handlerType.getSimpleName(), e);
        }
        // Synchronized access wraps the invocation in a WrappedInvocation built from the context
        // held by the new invocation.
        if (metadata.synchronizedAccess) {
            dispatch.WrappedInvocation wrapped = new dispatch.WrappedInvocation(8,
                    (subscription.HandlerContext) ((base.ContextHolder) invocation).context);
            wrapped.delegate = invocation;
            invocation = wrapped;
        }
        // Asynchronous wrapping is applied last, so a synchronized handler delivered
        // asynchronously has its synchronized wrapper inside the async one.
        if (metadata.deliveryMode.equals(handlers.DeliveryMode.Asynchronously)) {
            return new dispatch.AsyncInvocation(invocation);
        }
        return invocation;
    }

    public static subscription.HandlerSubscription createSubscription(app.reader2.ComicEditorFileLauncher process,
              handlers.HandlerInfo metadata) throws core.BusException {
        try {
            Collection errorHandlers =
                    (Collection) process.getProperty("bus.handlers.error");
            subscription.HandlerContext ctx = new subscription.HandlerContext(
                    process, metadata, errorHandlers, 0);
            dispatch.HandlerInvocation handler = createHandler(ctx);
            dispatch.Dispatcher mainHandler = new dispatch.DirectDispatcher(ctx, handler);
            // Dispatchers stack in a fixed order, direct then envelope then filter as outermost; a
            // condition counts only if it is non-blank after trimming.
            if (metadata.enveloped)
                mainHandler = new dispatch.EnvelopeDispatcher(mainHandler);
            if (metadata.filters.length > 0 ||
                    (metadata.condition != null && metadata.condition.trim().length() > 0))
                mainHandler = new dispatch.FilterDispatcher(mainHandler);

            collections.WeakSet dispatchRef;
            // Backed by a WeakHashMap, so entries do not keep their keys from being
            // garbage-collected.
            dispatchRef = new collections.WeakSet(new WeakHashMap());
            return new subscription.HandlerSubscription(ctx, mainHandler, dispatchRef);
        } catch (Exception e) {
            throw new core.BusException(1, e);
        }
    }

    @Override
    public void prepare() {

    }

    @Override
    public boolean isReady(Canvas canvas) {
        // Always reports ready.
        return true;
    }

    // Finds the 0x80 marker after the trailing zeros without branching on the data.
    @Override
    public int countPadding(byte[] out) throws InvalidCipherTextException {
        // Example: {9, 0x80, 0, 0} scanned from the end: the two zeros keep stillZero at -1, 0x80
        // at index 1 sets position to 1, then stillZero drops to 0 so earlier bytes cannot change
        // it; the result is 4 - 1 = 3.
        int position = -1;
        int stillZero = -1;
        int i = out.length;
        while (--i >= 0) {
            int next = out[i] & 0xff;
            position ^= (next ^ 0x80) - 1 >> 31 & stillZero & (i ^ position);
            stillZero &= next - 1 >> 31;
        }
        // No 0x80 directly after the trailing zeros, an all-zero array included, leaves position
        // at -1.
        if (position < 0) {
            throw new InvalidCipherTextException("pad block corrupted");
        }
        return out.length - position;
    }

    @Override
    public void onDiagnostic() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSuccessStatus(long status) {
        // Accepts zero and one other fixed code.
        if (status == 0 || status == 2147483693L) {
            return true;
        }
        return false;
    }

    @Override
    public void onResult(int type, Object args) {

    }

    @Override
    public void seed(SecureRandom random) {

    }

    @Override
    public int addPadding(int offset, byte[] bytes) {
        // Requires offset < bytes.length, since the marker byte is written at offset without a
        // check.
        int added = bytes.length - offset;
        bytes[offset] = (byte) 128;
        for (int i = offset + 1; i < bytes.length; i++) {
            bytes[i] = (byte) 0;
        }
        return added;
    }

    public boolean isEmojiText(CharSequence sequence) {
        // True only for EmojiText instances; a null sequence gives false.
        return sequence instanceof text.EmojiText;
    }
}

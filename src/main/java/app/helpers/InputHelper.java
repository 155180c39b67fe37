/*
 * Bundles several helpers: an SQLite open-helper factory, an HTTP interceptor that rewrites
 * requests as POST with a method-override header, zero-byte padding, a success-status check, a
 * throwable wrapper, and a static routine that deletes text around the cursor while widening the
 * deletion to whole emoji spans. setOwner registers this object as a request's interceptor, after
 * which applyMethodOverride can rewrite that request. countPadding counts every trailing zero,
 * including zeros that were part of the data before addPadding ran.
 */
package app.helpers;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;

import androidx.emoji2.text.EmojiSpan;

import java.security.SecureRandom;
import java.util.Arrays;

public final class InputHelper implements Component, padding.Padding, http.RequestInterceptor,
        http.RequestInitializer, db.OpenHelperFactory, status.StatusCheck {

    @Override
    public db.OpenHelper buildResource(config.ActionSlot slot) {
        // Each slot field is cast to the type the framework open helper expects; a slot holding
        // other types fails here with ClassCastException.
        return new sqlite.FrameworkOpenHelper((Context) slot.context, (String) slot.name,
                (callbacks.OpenCallback)  slot.callback, slot.noBackupDirectory, slot.allowDataLoss);
    }

    @Override
    public void applyMethodOverride(http.OutgoingRequest request) {
        boolean spiritual = false;
        // POST requests are never rewritten.
        if (!request.requestMethod.equals("POST")) {
            boolean conflict = false;
            // The override applies in two cases: a GET whose built URL is longer than 2048
            // characters, or any method missing from SUPPORTED_METHODS. Example: a GET with a
            // 3000-character URL takes the else branch; a method absent from the array gets a
            // negative search result, conflict stays false, and the negation below turns it true.
            if (!request.requestMethod.equals("GET") || request.url.build().length() <= 2048) {
                // Arrays.binarySearch needs SUPPORTED_METHODS sorted; a negative result means the
                // method is absent.
                if (Arrays.binarySearch(transport.NetTransport.SUPPORTED_METHODS, request.requestMethod) < 0) {
                    conflict = false;
                } else {
                    conflict = true;
                }
                conflict = !conflict;
            } else {
                conflict = true;
            }
            if (conflict) {
                spiritual = true;
            }
        }
        if (spiritual) {
            String method = request.requestMethod;
            // The original method is saved before switching to POST so it can go into the override
            // header.
            request.setRequestMethod("POST");
            request.headers.set("X-HTTP-Method-Override", method);
            // For GET, the URL's fields move into a form-encoded body and are then cleared from
            // the URL, so the long query travels in the body.
            if (method.equals("GET")) {
                http.DataMap fields = request.url.clone();
                String contentType = http.FormEncoding.MEDIA_TYPE;
                http.FormContent body = new http.FormContent(contentType);
                body.data = fields;
                request.content = body;
                request.url.clear();
            } else if (request.content == null) {
                request.content = new http.EmptyBody();
            }
        }
    }

    // Counts trailing zero bytes without branching on the data.
    @Override
    public int countPadding(byte[] out) {
        // Example: bytes {7, 0, 0} give diff -1 for each zero, so prev stays -1 and set reaches 2;
        // at 7, mask is 0, prev drops to 0 and stays there. An all-zero array returns its full
        // length.
        int set = 0;
        int prev = -1;
        int i = out.length;
        while (--i >= 0) {
            int diff = (out[i] & 0xff) - 1;
            int mask = diff >> 31;
            prev &= mask;
            set -= prev;
        }
        return set;
    }

    public Throwable wrapThrowable(Throwable throwable) {
        // An existing RemoteFailure is returned unchanged; anything else is wrapped once.
        if (throwable instanceof remote.RemoteFailure) {
            return (remote.RemoteFailure) throwable;
        }
        return new remote.RemoteFailure(throwable);
    }

    @Override
    public boolean isSuccessStatus(long status) {
        // Accepts zero and two other fixed codes.
        if (status == 0 || status == 2147483654L || status == 3221225487L) {
            return true;
        }
        return false;
    }

    @Override
    public void seed(SecureRandom random) {}

    @Override
    public void setOwner(http.OutgoingRequest request) {
        request.interceptor = this;
    }

    @Override
    public int addPadding(int offset, byte[] bytes) {
        // Every byte from offset to the end becomes zero and the count written is returned; an
        // offset equal to the length writes nothing and returns 0.
        int r = bytes.length - offset;
        for (int i = offset; i < bytes.length; i++) {
            bytes[i] = 0;
        }
        return r;
    }

    /**
     * Returns true only when at least one EmojiSpan overlaps the chosen range, and then deletes
     * that range widened to cover every such span; otherwise the text is left untouched. Null
     * text, a negative length, no selection, or a non-empty selection all return false.
     */
    public static boolean deleteEmojiSpans(input.EditableConnection inputConnection, Editable content, int beforeLength, int afterLength, boolean inCodePoints) {
        if (content != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(content);
            int selectionEnd = Selection.getSelectionEnd(content);
            if (selectionStart != -1 && selectionEnd != -1) {
                if (selectionStart == selectionEnd) {
                    if (inCodePoints) {
                        // Step back by code points; an unpaired surrogate makes the range invalid.
                        int start = selectionStart;
                        int remaining = Math.max(beforeLength, 0);
                        int length = content.length();
                        if (start < 0 || length < start) {
                            start = -1;
                        } else {
                            // pendingLow marks that a low surrogate was just passed and its high
                            // half must come next. Example: "a" then a surrogate pair at 1..2,
                            // cursor 3, beforeLength 1: index 2 is low and sets pendingLow, index
                            // 1 is high and counts one code point, so start ends at 1.
                            boolean pendingLow = false;
                            while (remaining > 0) {
                                start--;
                                if (start < 0) {
                                    // Reaching the start of the text ends the walk at 0, unless a
                                    // low surrogate is still waiting for its high half.
                                    start = pendingLow ? -1 : 0;
                                    break;
                                }
                                char c = content.charAt(start);
                                if (pendingLow) {
                                    // A low surrogate not preceded by a high surrogate is
                                    // unpaired, so the whole call returns false.
                                    if (!Character.isHighSurrogate(c)) {
                                        start = -1;
                                        break;
                                    }
                                    remaining--;
                                    pendingLow = false;
                                } else if (!Character.isSurrogate(c)) {
                                    remaining--;
                                } else if (Character.isHighSurrogate(c)) {
                                    start = -1;
                                    break;
                                } else {
                                    pendingLow = true;
                                }
                            }
                        }

                        // Step forward by code points; an unpaired surrogate makes the range invalid.
                        int end = selectionEnd;
                        remaining = Math.max(afterLength, 0);
                        length = content.length();
                        if (end < 0 || length < end) {
                            end = -1;
                        } else {
                            boolean pendingLow = false;
                            while (remaining > 0) {
                                if (end >= length) {
                                    // Running out of text clamps end to the length, unless a high
                                    // surrogate is still waiting for its low half.
                                    end = pendingLow ? -1 : length;
                                    break;
                                }
                                char c = content.charAt(end);
                                if (pendingLow) {
                                    if (!Character.isLowSurrogate(c)) {
                                        end = -1;
                                        break;
                                    }
                                    remaining--;
                                    end++;
                                    pendingLow = false;
                                } else if (!Character.isSurrogate(c)) {
                                    remaining--;
                                    end++;
                                } else if (Character.isLowSurrogate(c)) {
                                    end = -1;
                                    break;
                                } else {
                                    // A high surrogate moves end past itself and requires the next
                                    // char to be a low surrogate; the code point is counted only
                                    // once both are passed.
                                    end++;
                                    pendingLow = true;
                                }
                            }
                        }

                        if (start == -1 || end == -1) {
                            return false;
                        }
                        selectionStart = start;
                        selectionEnd = end;
                    } else {
                        // In char-unit mode the lengths are simply subtracted and added, clamped
                        // to the text bounds.
                        selectionStart = Math.max(selectionStart - beforeLength, 0);
                        selectionEnd = Math.min(afterLength + selectionEnd, content.length());
                    }
                    EmojiSpan[] emojiSpans = content.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
                    if (emojiSpans != null && emojiSpans.length > 0) {
                        for (EmojiSpan span : emojiSpans) {
                            int s = content.getSpanStart(span);
                            int e = content.getSpanEnd(span);
                            // Widens the range so that a partly covered emoji is deleted whole,
                            // never split.
                            selectionStart = Math.min(s, selectionStart);
                            selectionEnd = Math.max(e, selectionEnd);
                        }
                        int start = Math.max(selectionStart, 0);
                        int end = Math.min(selectionEnd, content.length());
                        // The delete is bracketed by beginBatchEdit and endBatchEdit on the
                        // connection.
                        inputConnection.beginBatchEdit();
                        content.delete(start, end);
                        inputConnection.endBatchEdit();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

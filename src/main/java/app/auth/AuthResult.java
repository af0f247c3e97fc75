/*
 * Defines TokenResponse, an unchangeable session record read and written as protocol buffers bytes
 * by hand. Each of its 34 fields lives in one slot of an Object array, and NAMES and KINDS give
 * each slot its field number and wire type. Getters turn an unset slot into "", false or 0,
 * writeTo writes only set slots in field-number order, and parse fills a fresh array from the tag
 * stream. New values go through Builder, which edits its own array and copies it on build, so a
 * built TokenResponse never changes afterwards.
 */
package app.auth;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Messages of the auth store. TokenResponse is the signed-in session that the token DataStore
 * keeps; it is read and written in the protocol buffers wire format.
 */
public class AuthResult {
    /**
     * The private constructor means AuthResult cannot be created or extended outside this file.
     */
    private AuthResult() {
    }

    public static final class TokenResponse extends AuthResult {
        // Field number i + 1 is NAMES[i]; KINDS: s = string, b = bool, l = int64.
        static final String[] NAMES = {"token", "email", "username", "displayName", "avatarUrl", "locale",
            "darkMode", "notifications", "sound", "language", "region", "theme", "timezone", "session",
            "deviceId", "platform", "accountId", "sessionExpiry", "appVersion", "password", "spId",
            "location", "userId", "accessToken", "subscriberId", "referrer", "id", "authorization",
            "isLoggedIn", "isManagedDevice", "onboarded", "routerOnboarded", "rememberMe", "isMigrated"};
        /**
         * KINDS needs one letter per NAMES entry, in the same order. A shorter string makes charAt
         * throw for the later fields, and a wrong letter reads or writes that field with the wrong
         * wire type. For example, slot 17, sessionExpiry, is field 18 and the 'l' that ends the
         * first 18 letters.
         */
        static final String KINDS = "ssssssbbbssssssssl" + "ssssssssss" + "bbbbbb";
        /**
         * DEFAULT has every slot null, so all its getters return "", false or 0, and writeTo
         * writes zero bytes for it.
         */
        private static final TokenResponse DEFAULT = new TokenResponse(new Object[NAMES.length]);

        /**
         * A null slot means the field is unset. A set slot holds a String, Boolean or Long that
         * matches its KINDS letter, and passing a null String to a setter leaves the slot unset.
         */
        private final Object[] values;

        private TokenResponse(Object[] values) {
            this.values = values;
        }

        /**
         * These helpers give the unset defaults. Their casts rely on each slot's type matching
         * KINDS, which holds because the Builder setters and parse fill every slot by its KINDS
         * letter.
         */
        private String s(int i) { return values[i] == null ? "" : (String) values[i]; }
        private boolean b(int i) { return values[i] != null && (Boolean) values[i]; }
        private long l(int i) { return values[i] == null ? 0L : (Long) values[i]; }

        public String getToken() { return s(0); }
        public String getEmail() { return s(1); }
        public String getUsername() { return s(2); }
        public String getDisplayName() { return s(3); }
        public String getAvatarUrl() { return s(4); }
        public String getLocale() { return s(5); }
        public boolean getDarkMode() { return b(6); }
        public boolean getNotifications() { return b(7); }
        public boolean getSound() { return b(8); }
        public String getLanguage() { return s(9); }
        public String getRegion() { return s(10); }
        public String getTheme() { return s(11); }
        public String getTimezone() { return s(12); }
        public String getSession() { return s(13); }
        public String getDeviceId() { return s(14); }
        public String getPlatform() { return s(15); }
        public String getAccountId() { return s(16); }
        public long getSessionExpiry() { return l(17); }
        public String getAppVersion() { return s(18); }
        public String getPassword() { return s(19); }
        public String getSpId() { return s(20); }
        /**
         * getSpid and getSpId read the same slot, 20, which is field 21.
         */
        public String getSpid() { return s(20); }
        public String getLocation() { return s(21); }
        public String getUserId() { return s(22); }
        public String getAccessToken() { return s(23); }
        public String getSubscriberId() { return s(24); }
        public String getReferrer() { return s(25); }
        public String getId() { return s(26); }
        public String getAuthorization() { return s(27); }
        public boolean isLoggedIn() { return b(28); }
        public boolean isManagedDevice() { return b(29); }
        public boolean getOnboarded() { return b(30); }
        public boolean getRouterOnboarded() { return b(31); }
        public boolean getRememberMe() { return b(32); }
        public boolean isMigrated() { return b(33); }

        // A session is signed in while it holds a token.
        public boolean hasValidToken() { return !getToken().isEmpty(); }

        public static TokenResponse getDefaultInstance() { return DEFAULT; }
        public static Builder newBuilder() { return new Builder(new Object[NAMES.length]); }
        public static Builder builder() { return newBuilder(); }
        /**
         * The builder gets a copy of the array, so changes made through it never reach this
         * record. Sharing the elements is harmless because String, Boolean and Long cannot change.
         */
        public Builder toBuilder() { return new Builder(values.clone()); }

        /**
         * Fields are written in ascending field number, and unset ones are skipped. For example, a
         * record with only a token and isLoggedIn true writes field 1 as a string, then field 29
         * as a bool. Because only null is skipped, an empty string or false that was set is still
         * written, and parse marks it set again.
         */
        public void writeTo(OutputStream output) throws IOException {
            CodedOutputStream out = CodedOutputStream.newInstance(output);
            for (int i = 0; i < NAMES.length; i++) {
                if (values[i] == null) continue;
                switch (KINDS.charAt(i)) {
                    case 's': out.writeString(i + 1, (String) values[i]); break;
                    case 'b': out.writeBool(i + 1, (Boolean) values[i]); break;
                    default: out.writeInt64(i + 1, (Long) values[i]);
                }
            }
            // flush sends the encoder's buffered bytes on to output, which would otherwise miss
            // them; output itself is left open.
            out.flush();
        }

        public byte[] toByteArray() {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try {
                writeTo(bytes);
            } catch (IOException e) {
                // Writing to a ByteArrayOutputStream does not fail, so this IOException is not
                // expected and is rethrown unchecked instead of declared.
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        public static TokenResponse parseFrom(byte[] bytes) throws IOException {
            return parse(CodedInputStream.newInstance(bytes));
        }

        public static TokenResponse parseFrom(InputStream input) throws IOException {
            return parse(CodedInputStream.newInstance(input));
        }

        // Unknown fields are skipped.
        private static TokenResponse parse(CodedInputStream in) throws IOException {
            Object[] values = new Object[NAMES.length];
            int tag;
            // readTag returns 0 at the end of the input, which ends the loop.
            while ((tag = in.readTag()) != 0) {
                // The slot is the field number minus one: field 1 maps to slot 0 and field 34 to
                // slot 33.
                int i = WireFormat.getTagFieldNumber(tag) - 1;
                // Field numbers outside 1 to 34 are skipped together with their payload, so extra
                // fields in the data do not fail the read.
                if (i < 0 || i >= NAMES.length) {
                    in.skipField(tag);
                    continue;
                }
                // The tag's wire type is not checked, and the slot's KINDS letter alone decides
                // how the payload is read. When a field number repeats, the last value read wins.
                switch (KINDS.charAt(i)) {
                    case 's': values[i] = in.readString(); break;
                    case 'b': values[i] = in.readBool(); break;
                    default: values[i] = in.readInt64();
                }
            }
            return new TokenResponse(values);
        }

        @Override
        public boolean equals(Object other) {
            // Two records are equal only when every slot matches, so an unset slot (null) differs
            // from a slot set to "" or false.
            return other instanceof TokenResponse && Arrays.equals(values, ((TokenResponse) other).values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }

        public static final class Builder {
            private final Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            /**
             * Each setter returns the builder for chaining, and a later call for the same slot
             * replaces the earlier value.
             */
            private Builder set(int i, Object value) {
                values[i] = value;
                return this;
            }

            public Builder setToken(String v) { return set(0, v); }
            public Builder setEmail(String v) { return set(1, v); }
            public Builder setUsername(String v) { return set(2, v); }
            public Builder setDisplayName(String v) { return set(3, v); }
            public Builder setAvatarUrl(String v) { return set(4, v); }
            public Builder setLocale(String v) { return set(5, v); }
            public Builder setDarkMode(boolean v) { return set(6, v); }
            public Builder setNotifications(boolean v) { return set(7, v); }
            public Builder setSound(boolean v) { return set(8, v); }
            public Builder setLanguage(String v) { return set(9, v); }
            public Builder setRegion(String v) { return set(10, v); }
            public Builder setTheme(String v) { return set(11, v); }
            public Builder setTimezone(String v) { return set(12, v); }
            public Builder setSession(String v) { return set(13, v); }
            public Builder setDeviceId(String v) { return set(14, v); }
            public Builder setPlatform(String v) { return set(15, v); }
            public Builder setAccountId(String v) { return set(16, v); }
            public Builder setSessionExpiry(long v) { return set(17, v); }
            public Builder setAppVersion(String v) { return set(18, v); }
            public Builder setPassword(String v) { return set(19, v); }
            public Builder setSpId(String v) { return set(20, v); }
            public Builder setLocation(String v) { return set(21, v); }
            public Builder setUserId(String v) { return set(22, v); }
            public Builder setAccessToken(String v) { return set(23, v); }
            public Builder setSubscriberId(String v) { return set(24, v); }
            public Builder setReferrer(String v) { return set(25, v); }
            public Builder setId(String v) { return set(26, v); }
            public Builder setAuthorization(String v) { return set(27, v); }
            /**
             * setIsLoggedIn and setLoggedIn both write slot 28 (field 29), and setIsMigrated and
             * setMigrated both write slot 33 (field 34).
             */
            public Builder setIsLoggedIn(boolean v) { return set(28, v); }
            public Builder setLoggedIn(boolean v) { return set(28, v); }
            public Builder setIsManagedDevice(boolean v) { return set(29, v); }
            public Builder setOnboarded(boolean v) { return set(30, v); }
            public Builder setRouterOnboarded(boolean v) { return set(31, v); }
            public Builder setRememberMe(boolean v) { return set(32, v); }
            public Builder setIsMigrated(boolean v) { return set(33, v); }
            public Builder setMigrated(boolean v) { return set(33, v); }

            /**
             * build copies the array, so the builder can still be changed and reused without
             * touching records it built earlier.
             */
            public TokenResponse build() { return new TokenResponse(values.clone()); }
        }
    }
}

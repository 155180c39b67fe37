package messages;

/** Plain names of the error codes the archive readers give (see ArchiveFile). */
public final class ArchiveErrorMessages {

    private ArchiveErrorMessages() {
    }

    private static String common(int code) {
        switch (code) {
            case -101: return "entry not found";
            case -102: return "unknown format";
            case -103: return "read error";
            case -104: return "out of memory";
            case -106: return "encrypted";
            default: return "code " + code;
        }
    }

    public static String zipError(int code) {
        return common(code);
    }

    public static String sevenZipError(int code) {
        return common(code);
    }

    public static String rarError(int code) {
        return common(code);
    }
}

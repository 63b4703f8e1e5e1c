import java.util.Vector;

/**
 * The program's texts: plain UTF-8 resources, one text a line, line n holding id n. A set's
 * resource is its path followed by the language code, for example /text_global_eng.
 */
final class TextStore {
    private gs60sol4 midlet;
    private String[] decoderPaths = new String[3];
    private String[] paths = new String[3];
    private String[][] sets = new String[3][];

    public TextStore(gs60sol4 midlet) {
        this.midlet = midlet;
    }

    /** Records the decoder table of a set; the plain text files need none. */
    public final void setDecoderPath(int set, String path) {
        decoderPaths[set] = path;
    }

    public final void setTextPath(int set, int part, String path) {
        // part is not used; each set holds one path.
        paths[set] = path;
    }

    /** Loads every set that has a path in the given language. */
    public final void setLanguage(String language) {
        for (int set = 0; set < paths.length; set++) {
            if (paths[set] != null) {
                // A missing or unreadable resource leaves the set empty, so its texts read as
                // empty strings.
                sets[set] = read(paths[set] + language);
            }
        }
    }

    public final String get(int set, int id) {
        String[] lines = sets[set];
        // Ids outside the set give an empty string, never null.
        return lines == null || id < 0 || id >= lines.length ? "" : lines[id];
    }

    public final void append(StringBuffer buffer, int set, int id) {
        buffer.append(get(set, id));
    }

    public final int length(int set, int id) {
        return get(set, id).length();
    }

    private String[] read(String name) {
        Vector lines = new Vector();
        try {
            String text = new String(midlet.loadResource(name, 0), "UTF-8");
            int start = 0;
            for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start)) {
                // Drops a carriage return before each newline, so CRLF files read the same.
                lines.addElement(text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end));
                start = end + 1;
            }
            // A last line without a newline still counts. A trailing newline adds no empty line.
            if (start < text.length()) {
                lines.addElement(text.substring(start));
            }
        } catch (Exception e) {
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}

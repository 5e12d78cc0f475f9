/*
 * Holds one shared colour palette as two fixed tables of hex colour strings: a row of 11 group
 * colours and an 11-by-8 table of shades, with one table row per group.
 */
package net.fenbevo.doughnut.editor.format.sub;

public final class Colors {
    public static final Colors INSTANCE = new Colors();
    /**
     * For rows 1 to 10 of all, the group colour here equals that row's fourth entry, for example
     * "#db3e4b" is all[1][3], while the first group, "#000000", is the first entry of row 0.
     */
    private static final String[] groups = {"#000000", "#db3e4b", "#ff6150", "#ff8800", "#ffe100", "#4bc640", "#69d6e8", "#3e8dde", "#1e40ca", "#482e9b", "#a43c8a"};
    /**
     * Each of the 11 rows holds 8 shades ordered from darkest to lightest and ends in "#ffffff",
     * so group i maps to row all[i].
     */
    private static final String[][] all = (String[][])new String[][]{{"#000000", "#222222", "#444444", "#666666", "#888888", "#aaaaaa", "#cccccc", "#ffffff"}, {"#89121b", "#c31927", "#cd2432", "#db3e4b", "#f34856", "#fa6672", "#ff919a", "#ffffff"}, {"#9a2316", "#c52c1c", "#f54c39", "#ff6150", "#ff7a6b", "#ff958a", "#ffb0a8", "#ffffff"}, {"#8c4b00", "#ba6505", "#e37a02", "#ff8800", "#ff9925", "#ffaa49", "#ffc27d", "#ffffff"}, {"#6b5f05", "#b5a000", "#dcc40d", "#ffe100", "#ffe83e", "#faee8f", "#fff6b3", "#ffffff"}, {"#195314", "#33782d", "#54a24d", "#4bc640", "#6bd562", "#73e868", "#91ec89", "#ffffff"}, {"#0a606f", "#2894a7", "#41bcd1", "#69d6e8", "#8de1f0", "#9eebf8", "#c0eef5", "#ffffff"}, {"#073769", "#0956a6", "#2275c9", "#3e8dde", "#58a4f2", "#70b4fb", "#9dc3e9", "#ffffff"}, {"#021667", "#001c8e", "#1231ae", "#1e40ca", "#3557e0", "#607ffb", "#849af3", "#ffffff"}, {"#140053", "#230d6c", "#30187b", "#482e9b", "#5e3ad2", "#8764f7", "#b09bf3", "#ffffff"}, {"#650b4e", "#781b61", "#872870", "#a43c8a", "#c941a7", "#f859d0", "#f2ace0", "#ffffff"}};

    private Colors() {
    }

    /**
     * Returns the table itself rather than a copy, so a caller that writes into it changes the
     * palette for every user of INSTANCE.
     */
    public final String[][] getAll() {
        return all;
    }

    public final String[] getGroups() {
        return groups;
    }
}

/*
 * Models one node of the download catalogue tree: folders hold a list of child nodes, and leaf
 * files carry a URL, id and abbreviation. A node's location is its ancestors' names joined by "-".
 * getLocation appends the node's own name, giving a path that findFile walks back down from a
 * starting node, one name at a time. getQueueName turns a node and its download type into the
 * label shown in the download queue.
 */
package com.talnebex.go.downloadsXML;

import com.talnebex.go.downloads.Source;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DownloadFile implements Comparable<DownloadFile> {

    /**
     * findFile splits paths at every occurrence of this character, so it cannot resolve a name
     * that contains it.
     */
    public static final String separator = "-";

    private String location;
    private String name, id;
    private String url;
    private String abbrev;
    private int depth;

    private ArrayList<DownloadFile> children;

    /* Constructors and access functions. */
    public DownloadFile() {
        name = new String();
        depth = 0;
        location = new String();
        children = new ArrayList<DownloadFile>();
    }

    public DownloadFile(String name, int depth) {
        this.name = name;
        this.depth = depth;
        this.location = new String();
        children = new ArrayList<DownloadFile>();
    }

    /**
     * Leaves children null, so nodes built this way report isFolder false and have depth 0.
     */
    public DownloadFile(String id, String name, String url, String abbrev) {
        this.name = name;
        this.id = id;
        this.url = url;
        this.abbrev = abbrev;
        this.location = new String();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Walks the children along a separator-delimited path of names.
     */
    public DownloadFile findFile(String location) {
        if (location == null) return null;
        DownloadFile file = null;

        // StringTokenizer skips empty tokens, so an empty location, or one with doubled
        // separators, resolves to this node itself.
        StringTokenizer tokens = new StringTokenizer(location, separator);
        file = this;
        while (tokens.hasMoreElements()) {
            String token = tokens.nextToken();
            boolean found = false;
            // When names repeat, the first matching child wins; a single missing segment makes the
            // whole lookup return null.
            for (DownloadFile child : file.children) {
                if (child.name.equals(token)) {
                    found = true;
                    file = child;
                    break;
                }
            }
            if (!found) {
                file = null;
                break;
            }
        }

        if (file == null) {
            return null;
        }

        return file;
    }

    public String getLocation() {
        // For example, location "Charts-Sectional" and name "Denver" give
        // "Charts-Sectional-Denver"; an empty or null location gives just the name.
        if (location != null && location.length() != 0) {
            return location + separator + name;
        }
        return name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public String getFileName() {
        try {
            // With no slash, lastIndexOf returns -1 and the whole URL comes back; a null URL
            // yields an empty string.
            return url.substring(url.lastIndexOf('/') + 1);
        } catch (NullPointerException e) {
            return "";
        }
    }

    public int getDepth() {
        return depth;
    }

    public ArrayList<DownloadFile> getChildren() {
        return children;
    }

    public DownloadFile findChild(String name) {
        for (DownloadFile child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    // TODO: make a beter interface for this.
    public boolean isFolder() {
        return children != null;
    }

    public String getAbbrev() {
        return this.abbrev;
    }

    public String getId() {
        return this.id;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }
    /* end */

    /**
     * Get a download item's name as it appears in a queue.
     *
     * @param type the {@link Source.Type} of the item
     * @return pretty queue name
     */
    public String getQueueName(Source.Type type) {
        String queueName = new String();

        if (Source.isIAP(type)) {
            queueName = "Procedure: ";
        } else if (Source.isAFD(type) || Source.isCFS(type)) {
            queueName = "A/FD: ";
        } else if (Source.isMap(type) ||
                type == Source.Type.REF_NORTHAMERICA || type == Source.Type.REF_WORLDMAP ||
                type == Source.Type.IFR_TERMINAL_US || type == Source.Type.IFR_TERMINAL_CAN) {
            // The split includes this node's own name as its last part, so index 1 is the chart
            // kind and index 2 the region; for example, "Maps-Sectional-Canada-Toronto" becomes
            // "Sectional CN: Toronto".
            String[] string = getLocation().split("-");
            // With two or fewer parts the prefix stays empty, and only the name is shown.
            if (string.length > 2) {
                String state = string[2];
                queueName = string[1];
                if (queueName.equalsIgnoreCase("Jet High")
                        || queueName.equalsIgnoreCase("Victor Low")
                        || queueName.equalsIgnoreCase("Sectional")) {
                    // Any region other than "United States" or "Canada" maps to CAR, which is
                    // never appended.
                    String prefix = state.equals("United States") ? "US" : (state.equals("Canada")) ? "CN" : "CAR";
                    if (!prefix.equalsIgnoreCase("CAR")) queueName += " " + prefix;
                }
                queueName += ": ";
            }
        } else if (type == Source.Type.CAP_GRID ||
                type == Source.Type.LAYER_AIRPORTS ||
                type == Source.Type.LAYER_STATE ||
                type == Source.Type.LAYER_CENTERLINE) {
            queueName = "Layer: ";
        }
        // Types that match no branch get the bare name.
        queueName += name;
        return queueName;
    }

    @Override
    public int compareTo(DownloadFile another) {
        // Case-sensitive name order, so when a children list is sorted, uppercase initials come
        // before lowercase ones.
        return this.getName().compareTo(another.getName());
    }
}

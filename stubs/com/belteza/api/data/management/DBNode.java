package com.belteza.api.data.management;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the host application's scene node: a tag with string properties.
 */
public class DBNode {

    private String tagID;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public DBNode(final String tagID) {
        this.tagID = tagID;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(final String tagID) {
        this.tagID = tagID;
    }

    /**
     * @return the value, or null when the node has none
     */
    public String getProperty(final String key) {
        return properties.get(key);
    }

    public void setProperty(final String key, final String value) {
        properties.put(key, value);
    }

    /**
     * Keeps the nodes in a file, a line each: the tag, then key=value pairs, split by tabs.
     */
    public static void save(final List<DBNode> nodes, final Path file) throws IOException {
        final List<String> lines = new ArrayList<>();
        for (final DBNode node : nodes) {
            final StringBuilder line = new StringBuilder(node.tagID);
            node.properties.forEach((key, value) -> line.append('\t').append(key).append('=').append(value));
            lines.add(line.toString());
        }
        Files.write(file, lines);
    }

    /**
     * Reads the nodes that {@link #save} wrote.
     */
    public static List<DBNode> load(final Path file) throws IOException {
        final List<DBNode> nodes = new ArrayList<>();
        for (final String line : Files.readAllLines(file)) {
            final String[] fields = line.split("\t");
            final DBNode node = new DBNode(fields[0]);
            for (int i = 1; i < fields.length; i++) {
                final int equals = fields[i].indexOf('=');
                node.setProperty(fields[i].substring(0, equals), fields[i].substring(equals + 1));
            }
            nodes.add(node);
        }
        return nodes;
    }
}

package fenlalin.game.completed.playingfield;

import java.util.Map;

/**
 * A single field of a playing field: id, centre, size, the ids of the following fields and
 * free properties.
 */
public class SingleField {

    private final String id;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final String[] next;
    private final Map<String, String> properties;

    /**
     * next and properties are stored as passed.
     */
    SingleField(String id, int x, int y, int width, int height, String[] next, Map<String, String> properties) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.next = next;
        // The properties map holds only the non-fixed attributes of the field node.
        this.properties = properties;
    }

    public String getId() {
        return id;
    }

    /**
     * @return x of the field's centre in board pixels (zoom 100)
     */
    public int getX() {
        return x;
    }

    /**
     * @return y of the field's centre in board pixels (zoom 100)
     */
    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return the value of the property or null
     */
    public String getProperty(String key) {
        return properties.get(key);
    }

    // Ids of the following fields in path order
    String[] getNext() {
        return next;
    }

}

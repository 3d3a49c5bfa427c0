package fenlalin.game.completed.playingfield;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A board: its size and its fields in document order.
 */
public class PlayingField {

    private final int width;
    private final int height;
    /**
     * Insertion order is document order. A repeated id replaces the earlier field's value but
     * keeps the earlier position.
     */
    private final Map<String, SingleField> fields = new LinkedHashMap<String, SingleField>();

    PlayingField(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void addField(SingleField field) {
        fields.put(field.getId(), field);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return the field with that id or null
     */
    public SingleField getField(String id) {
        return fields.get(id);
    }

    public SingleField[] getFields() {
        // A new array on every call, so changing it does not change the board.
        return fields.values().toArray(new SingleField[0]);
    }

    /**
     * @return the first field (document order) whose property has the value, or null
     */
    public SingleField getFirstFieldWithProperty(String key, String value) {
        for (SingleField field : fields.values()) {
            // value must not be null. Fields without the property never match.
            if (value.equals(field.getProperty(key))) {
                return field;
            }
        }
        return null;
    }

    /**
     * @return the fields that follow the given field on its path, in the order of its next list
     */
    public Collection<SingleField> getNeighbours(SingleField field) {
        Collection<SingleField> neighbours = new ArrayList<SingleField>();
        for (String id : field.getNext()) {
            SingleField neighbour = fields.get(id);
            // Ids in next that name no field are skipped without notice, so the result may be
            // shorter than the next list.
            if (neighbour != null) {
                neighbours.add(neighbour);
            }
        }
        return neighbours;
    }

}

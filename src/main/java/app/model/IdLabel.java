/*
 * Pairs an integer ID with a display label; getIdString returns the same ID as decimal text.
 */
package app.model;

public class IdLabel {

    private int id;
    private String label;

    public IdLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getIdString() {
        return String.valueOf(id);
    }

    public String getLabel() {
        return label;
    }

}

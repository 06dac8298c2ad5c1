/*
 * Stores a name with level, width, height, depth and weight, all fixed by the single constructor
 * and exposed only through final getters.
 */
package app.transit;

/** Immutable entry of a name and five int values. */
public final class ItemSpec {

    private String name;
    private int level;
    private int width;
    private int height;
    private int depth;
    private int weight;

    /**
     * The five ints are all the same type, so passing them out of order still compiles; the order
     * is level, width, height, depth, weight.
     */
    public ItemSpec(String name, int level, int width, int height, int depth, int weight) {
        this.name = name;
        this.level = level;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.weight = weight;
    }

    public final int getDepth() { return this.depth; }

    public final String getName() { return this.name; }

    public final int getHeight() { return this.height; }

    public final int getWidth() { return this.width; }

    public final int getLevel() { return this.level; }

    public final int getWeight() { return this.weight; }
}

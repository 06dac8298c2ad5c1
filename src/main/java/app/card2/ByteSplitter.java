package app.card2;

public final class ByteSplitter {

    /**
     * Data to split
     * */
    private final byte[] data;

    /**
     * Byte used to split the data
     * */
    private final byte delimiter;


    /**
     * Constructor of the splitter.
     * @param data data to split
     * @param delimiter byte that splits the data
     * */
    public ByteSplitter(final byte[] data, final byte delimiter) {
        // The array is kept by reference, so later changes to it show in split().
        this.data = data;
        this.delimiter = delimiter;
    }

    /**
     * Returns the byte array parts splitted.
     * Could contain null arrays if data starts with delimiter or has delimiter duplicated.
     * @return parts splitted
     * */
    public final byte[][] split() {

        // Slots are one more than the delimiter count, so "a,b" with ',' gives 2 slots and empty
        // data gives one null slot.
        int parts = 0;
        for (int it = 0; it < data.length; it++) {
            if (data[it] == delimiter) {
                parts++;
            }
        }

        parts++;
        final byte[][] splitResult = new byte[parts][];
        int start = 0;
        int previous = -1;
        int it = 0;
        for (it = 0; it < data.length; it++) {

            byte byteData = data[it];

            if (byteData == delimiter && (it != data.length-1)) {

                // A delimiter at index 0, or two in a row, leaves a null slot, not an empty array.
                if ((previous + 1) == (it)) {
                    splitResult[start] = null;
                    start++;
                } else {
                    int length = (it - previous - 1);
                    splitResult[start] = new byte[length];
                    // start is 0 only while previous is -1, so both branches copy from previous+1.
                    if (start == 0) {
                        start++;
                        System.arraycopy(data, 0, splitResult[start-1], 0, length);
                    } else {
                        start++;
                        System.arraycopy(data, previous+1, splitResult[start-1], 0, length);
                    }
                }

                previous = it;
            }

            // A trailing delimiter copies the part before it and leaves the last slot null.
            if (it == (data.length - 1)) {
                if (byteData != delimiter) {
                    splitResult[start] = new byte[(it-previous)];
                    start++;
                    System.arraycopy(data, previous + 1, splitResult[start - 1], 0, it - previous);
                } else {
                    splitResult[start] = new byte[(it-previous)-1];
                    start++;
                    System.arraycopy(data, previous + 1, splitResult[start - 1], 0, (it-previous) - 1);
                }
            }
        }


        return splitResult;
    }
}

// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

public class QueryResult {
    private final boolean success;
    private final String message;

    public QueryResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 0 on success, 1 (SQLite's generic error code) on failure.
     */
    public int getCode() {
        return success ? 0 : 1;
    }

    public String getMessage() {
        return message;
    }
}

package com.jalralor.showcase.dbdownload;

/**
 * What a start or show download task ends with: an error message, or success (with the show
 * database's path for a show download).
 */
public class TaskResult {
    private final String errorMessage;
    private final String showDbPath;

    private TaskResult(String errorMessage, String showDbPath) {
        this.errorMessage = errorMessage;
        this.showDbPath = showDbPath;
    }

    /**
     * Package-private, so only the tasks of this package make results. The path is null for tasks
     * that have none.
     */
    static TaskResult ok(String showDbPath) {
        return new TaskResult(null, showDbPath);
    }

    static TaskResult error(String errorMessage) {
        return new TaskResult(errorMessage, null);
    }

    /**
     * Use this to tell success from failure, since getErrorMessage returns "" on success.
     */
    public boolean hasError() {
        return errorMessage != null;
    }

    /** Never null: "" when there is no error. */
    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }

    public String getShowDbPath() {
        return showDbPath;
    }
}

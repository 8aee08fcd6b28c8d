/*
 * Carries one TBLERRORLOG row as strings. getUnsyncedErrorLogs fills it from a cursor, and
 * ErrorLogsync reads it to build the request fields for one log entry, sending the id as strId.
 * The numeric id is kept as the string the cursor returned.
 */
package com.torsarel.mms.sqlite;

public class ErrorLogEntry {
    private String className;
    private String methodName;
    private String message;
    private String stackTrace;
    private String id;

    public String getClassName() {
        return className;
    }

    public String getMessage() {
        return message;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getId() {
        return id;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCron(String cron) {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setId(String id) {
        this.id = id;
    }
}

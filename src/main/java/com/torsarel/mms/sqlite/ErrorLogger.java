/*
 * Records an exception as a new row in TBLERRORLOG, reduced to three text columns: message, cause
 * and a printed stack trace. Each part falls back to a fixed label when the exception lacks it. A
 * Volley error with no message or cause gets a label naming its Volley type instead. The three
 * static fields hold the parts while logError builds them and are overwritten on every call. Any
 * exception thrown while logging is caught and dropped, so callers never see one from here.
 */
package com.torsarel.mms.sqlite;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogger {
    private static String errorMessage = "";
    private static String errorCause = "";
    private static String stackTraceText = "";

    /**
     * Prints the full trace, with any Caused by sections, into an in-memory writer and returns
     * that text; nothing is written to the console.
     */
    public static String getStackTraceText(Throwable throwable)
    {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        throwable.printStackTrace(printWriter);
        return writer.getBuffer().toString();
    }

    /**
     * className and methodName are stored exactly as the caller passes them, so they name the
     * place where the error was caught and logged.
     */
    public static void logError(Context context, String className, String methodName, Exception exc)
    {
        MmsDatabaseHelper dbHelper = new MmsDatabaseHelper(context);
        try {
            //GET ACTUAL REASON FOR ERROR
            if (exc.getMessage() == null) {
                errorMessage = "Exception Was Null";

                //CHECK FOR NETWORK ERROR
                 try {
                     // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                     // tested first; tested after NetworkError it would be labelled
                     // Volley_NetworkError. An exception of any other type keeps the Exception Was
                     // Null label set above.
                     if (exc instanceof NoConnectionError) {
                        errorMessage = "No Network Connection";
                    } else if (exc instanceof TimeoutError) {
                        errorMessage = "Volley_TimeoutError";
                    } else if (exc instanceof AuthFailureError) {
                        errorMessage = "Volley_AuthFailureError";
                    } else if (exc instanceof ServerError) {
                        errorMessage = "Volley_ServerError";
                    } else if (exc instanceof NetworkError) {
                        errorMessage = "Volley_NetworkError";
                    } else if (exc instanceof ParseError) {
                        errorMessage = "Volley_ParseError";
                    }
                } catch(Exception e) {
                    errorMessage = "Exception Was Null";
                }
            } else {
                errorMessage = exc.getMessage();
            }

            //GET CAUSE OF ERROR
            if (exc.getCause() == null) {
                errorCause = "Exception Was Null";

                //CHECK FOR NETWORK ERROR
                try {
                    if (exc instanceof NoConnectionError) {
                        errorCause = "No Network Connection";
                    } else if (exc instanceof TimeoutError) {
                        errorCause = "Volley_TimeoutError";
                    } else if (exc instanceof AuthFailureError) {
                        errorCause = "Volley_AuthFailureError";
                    } else if (exc instanceof ServerError) {
                        errorCause = "Volley_ServerError";
                    } else if (exc instanceof NetworkError) {
                        errorCause = "Volley_NetworkError";
                    } else if (exc instanceof ParseError) {
                        errorCause = "Volley_ParseError";
                    }
                } catch(Exception e) {
                    errorCause = "Exception Was Null";
                }

            } else {
                // String.valueOf yields the cause's toString, such as java.io.IOException: reset
                // for an IOException carrying that message.
                errorCause = String.valueOf(exc.getCause());
            }

            //GET STACK TRACE TEXT
            if (exc.getStackTrace() == null) {
                stackTraceText = "Exception Was Null";

                //CHECK FOR NETWORK ERROR
                try {
                    if (exc instanceof NoConnectionError) {
                        stackTraceText = "No Network Connection";
                    } else if (exc instanceof TimeoutError) {
                        stackTraceText = "Volley_TimeoutError";
                    } else if (exc instanceof AuthFailureError) {
                        stackTraceText = "Volley_AuthFailureError";
                    } else if (exc instanceof ServerError) {
                        stackTraceText = "Volley_ServerError";
                    } else if (exc instanceof NetworkError) {
                        stackTraceText = "Volley_NetworkError";
                    } else if (exc instanceof ParseError) {
                        stackTraceText = "Volley_ParseError";
                    }
                } catch(Exception e) {
                    stackTraceText = "Exception Was Null";
                }

            } else {
                stackTraceText = getStackTraceText(exc);
            }

            // Keeps only the first 500 characters; a 1,200-character trace keeps characters 0 to
            // 499 and loses the rest, later Caused by sections included.
            if (stackTraceText.length() > 500) {
                stackTraceText = stackTraceText.substring(0, 500);
            }

            // Open Database Connection;
            dbHelper.openDatabase();

            // Only these five columns are set. id, ERR_SYNC_FLAG (0) and ERR_CRON (local time of
            // insert) come from the table defaults in onCreate, so the new row counts as unsent
            // and is picked up by the next error-log sync.
            ContentValues values = new ContentValues();
            values.put("ERR_CLASS_NAME", className);
            values.put("ERR_METHOD_NAME", methodName);
            values.put("ERR_MESSAGE", errorMessage);
            values.put("ERR_CAUSE", errorCause);
            values.put("ERR_STACKTRACE", stackTraceText);
            dbHelper.insertValues(values,"TBLERRORLOG");
            dbHelper.close(); // Closing database connection
        } catch (Exception errorException) {
        }
    }


}

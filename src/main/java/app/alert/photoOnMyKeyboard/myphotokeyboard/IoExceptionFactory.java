/*
 * Builds an IOException whose message is the prefix plus the cause's message in brackets, carrying
 * the cause and its stack trace.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import java.io.IOException;

public class IoExceptionFactory
{
    public static IOException wrapException(String prefix, Throwable cause)
    {
        IOException exception = new IOException(prefix + " [" + cause.getMessage() + "]");
        exception.setStackTrace(cause.getStackTrace());
        exception.initCause(cause);
        return exception;
    }
}

package com.zenrivio.iptwmfa.messaging;

import javax.validation.constraints.Null;

/**
 * Exception thrown when the data sending finished with an error.
 */
public class MessagingException extends Exception
{
    /**
     * Constructs a new exception with the cause and a specified detail message.
     *
     * @param msg Detail exception message.
     * @param cause Cause of the exception.
     */
    public MessagingException(@Null String msg, @Null Throwable cause)
    {
        // Both message and cause may be null, as the annotations declare.
        super(msg, cause);
    }

}

/*
 * Wraps a messaging or general exception as a messaging exception whose message and cause come
 * from the wrapped one, and stores that message for message().
 */
package com.bellafen.core.exception;

import javax.mail.MessagingException;

/*******************************************************************************
 *
 * Title: JMailMessageException.java
 * Description: Message level exceptions.
 *
 ******************************************************************************/
public class JMailMessageException extends MessagingException
{
    /**
     * This exception's message; both constructors set it.
     */
    private String _message = null;

    public JMailMessageException(MessagingException mex)
    {
        super(mex.getMessage(), mex);
        // Stores the message as the superclass reports it, so message() returns that same text.
        _message = super.getMessage();
    }

    public JMailMessageException(Exception ex)
    {
        super(ex.getMessage(), ex);
        _message = super.getMessage();
    }

    public String message() { return _message; }
}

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
     * Static, so every instance shares it; both constructors set it, and message() returns the
     * most recent value.
     */
    private static String _message = null;

    public JMailMessageException(MessagingException mex)
    {
        super(mex.getMessage(), mex);
        _message = super.getMessage();
    }

    public JMailMessageException(Exception ex)
    {
        super(ex.getMessage(), ex);
        _message = super.getMessage();
    }

    public static String message() { return _message; }
}

package com.bellafen.core.exception;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

/*******************************************************************************
 *
 * Title: JMailSendException.java
 * Description: This exception captures SendFailedExceptions and keeps
 * the sent, unsent and invalid addresses they report, together with the
 * error message.
 *
 ******************************************************************************/
public class JMailSendException extends JMailMessageException
{
    /**
     * Each array stays null unless the SendFailedException reports that list.
     */
    private String[] _validSentAddr = null,
                     _validUnSentAddr = null,
                     _invalidAddr = null;
    private String _msg = null;

    public JMailSendException(MessagingException mex)
    {
        super(mex);
        // The argument must be a SendFailedException; any other MessagingException fails this cast
        // with ClassCastException.
        decide((SendFailedException)mex);
    }

    private void decide(SendFailedException sfe)
    {
        // Any exception while copying is swallowed, so the fields not yet reached, and _msg, stay
        // null.
        try
        {
            Address[] validSent = sfe.getValidSentAddresses();

            // A null list leaves the field null.
            if(validSent != null)
            {
                _validSentAddr = new String[validSent.length];

                for(int i = 0; i < validSent.length; i ++)
                { _validSentAddr[i] = validSent[i].toString(); }
            }

            Address[] validUnSent = sfe.getValidUnsentAddresses();

            if(validUnSent != null)
            {
                _validUnSentAddr = new String[validUnSent.length];

                for(int i = 0; i < validUnSent.length; i ++)
                { _validUnSentAddr[i] = validUnSent[i].toString(); }
            }

            Address[] invalid = sfe.getInvalidAddresses();

            if(invalid != null)
            {
                _invalidAddr = new String[invalid.length];

                for(int i = 0; i < invalid.length; i ++)
                { _invalidAddr[i] = invalid[i].toString(); }
            }

            _msg = sfe.getMessage();
        }
        catch(NullPointerException npe) {}
        catch(Exception ex) {}
    }

    public String[] validSentAddresses() { return _validSentAddr; }

    public String[] validUnsentAddresses() { return _validUnSentAddr; }

    public String[] invalidAddresses() { return _invalidAddr; }

    public String message() { return _msg; }
}

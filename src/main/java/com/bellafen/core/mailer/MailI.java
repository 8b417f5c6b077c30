package com.bellafen.core.mailer;

/**
 * This is an interface with identifiers that select which parts a mail
 * carries: body, attachments, copy and blind copy addresses.
 */
public interface MailI
{
    /**
     * Identifiers for indicating version of mailer.
     */
    public static final int
        BODY = 0, BODY_ATTACH = 1, BODY_CC = 2,
        BODY_CC_ATTACH = 3, BODY_CC_BCC = 4, BODY_CC_BCC_ATTACH = 5;
}

package com.bellafen.core.exception;

import java.io.FileNotFoundException;

/*******************************************************************************
 *
 * Title: NoFileException.java
 * Description: Wraps a FileNotFoundException and keeps its message.
 *
 ******************************************************************************/

public class NoFileException extends FileNotFoundException
{
    /**
     * The wrapped exception's message.
     */
    private String message = "";

    public NoFileException(FileNotFoundException fex)
    {
        super(fex.getMessage());
        message = fex.getMessage();
    }

    public String message() { return message; }
}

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
     * Static: each construction overwrites it, so message() returns the last wrapped message, or
     * empty before any.
     */
    private static String message = "";

    public NoFileException(FileNotFoundException fex)
    {
        super(fex.getMessage());
        message = fex.getMessage();
    }

    public static String message() { return message; }
}

/*
 * Tests the static GlobalProperties table. The one-argument getProperty throws
 * NullPointerException for a missing key, and the two-argument form returns the given default. A
 * construction that fails to load does not block a later one. The second test clears the private
 * static _properties field by reflection and puts back the previous table in finally, so other
 * tests in the same JVM keep their settings.
 */
package com.bellafen.util.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Checks the lookup rules of GlobalProperties.getProperty.
 */
public class GlobalPropertiesTest {

  @Test
  public void missingKeyThrowsUnlessADefaultIsGiven() throws Exception {
    new GlobalProperties(GlobalProperties.class.getResourceAsStream("jmail.properties"));
    assertEquals("localhost", GlobalProperties.getProperty("mail.host"));
    assertEquals("fallback", GlobalProperties.getProperty("no.such.key", "fallback"));
    try {
      GlobalProperties.getProperty("no.such.key");
      fail("missing key returned");
    } catch (NullPointerException npex) {
      // The exception message is expected to quote the missing key.
      assertTrue(npex.getMessage().contains("\"no.such.key\""));
    }
  }

  @Test
  public void failedFirstLoadIsRetriedByTheNextConstruction() throws Exception {
    Field table = GlobalProperties.class.getDeclaredField("_properties");
    table.setAccessible(true);
    Object saved = table.get(null);
    // Setting the table to null makes the next construction behave like a first load.
    table.set(null, null);
    try {
      try {
        new GlobalProperties("no/such/jmail.properties");
        fail("missing file loaded");
      } catch (FileNotFoundException fnfex) {
        // expected
      }
      // After the failed load, a second construction must succeed and fill the table.
      new GlobalProperties(GlobalProperties.class.getResourceAsStream("jmail.properties"));
      assertEquals("localhost", GlobalProperties.getProperty("mail.host"));
    } finally {
      table.set(null, saved);
    }
  }
}

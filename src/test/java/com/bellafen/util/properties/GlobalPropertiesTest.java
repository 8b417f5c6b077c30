package com.bellafen.util.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
      assertTrue(npex.getMessage().contains("\"no.such.key\""));
    }
  }
}

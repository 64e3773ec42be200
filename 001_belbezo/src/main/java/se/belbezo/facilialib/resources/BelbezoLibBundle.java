/*
 * A resource bundle whose single key "test" maps to "ok", returned through getContents.
 */
package se.belbezo.facilialib.resources;

import java.util.ListResourceBundle;

public class BelbezoLibBundle extends ListResourceBundle
{
  private Object[][] contents = 
  {
    {"test", "ok"}
  };
  
  @Override
  public Object[][] getContents()
  {
    return contents;
  }
}

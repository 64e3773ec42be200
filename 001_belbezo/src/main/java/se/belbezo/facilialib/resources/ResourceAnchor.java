/*
 * An empty class whose class loader Resources uses to find classpath resources.
 */
package se.belbezo.facilialib.resources;

public class ResourceAnchor 
{
  public ResourceAnchor()
  {
  }
}

/*
 * Process-wide map from resource paths to softly referenced images. The collector may reclaim an
 * image under memory pressure, after which get returns null, just as for a path never stored.
 * getInstance creates the single instance on its first call, and put skips null images.
 */
package se.belbezo.facilialib.resources;

import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageCache 
{
  private static ImageCache instance;
  
  Map<String, SoftReference<BufferedImage>> map = new HashMap<String, SoftReference<BufferedImage>>();
  
  public static ImageCache getInstance()
  {
    if (instance == null)
    {
      instance = new ImageCache();
    }
    
    return instance;
  }
  
  public BufferedImage get(String path)
  {
    BufferedImage image = null;
    
    SoftReference<BufferedImage> ref = map.get(path);
    if (ref != null)
    {
      image = ref.get();
    }
    
    return image;
  }

  public void put(String path, BufferedImage image)
  {
    if (image != null)
    {
      map.put(path, new SoftReference<BufferedImage>(image));
    }
  }
}

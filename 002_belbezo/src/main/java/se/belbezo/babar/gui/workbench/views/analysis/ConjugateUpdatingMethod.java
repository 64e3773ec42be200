/*
 * Defines the two fixed conjugate updating methods, analogue and population, each with a display
 * name, a lookup key and a description. valueOf maps a stored key back to one of these shared
 * instances.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

public class ConjugateUpdatingMethod {
   public static final ConjugateUpdatingMethod analogue=new ConjugateUpdatingMethod("Analogue", "analogue" , "The prior is on the same scale as the observed data. For instance when the prior takes the form of a priori observed measurements analogue to the observed data");
   public static final ConjugateUpdatingMethod population=new ConjugateUpdatingMethod("Population", "population" , "The prior describes a population from which the observed data is known or assumed to be a sample of. The prior distribution is used to update the mean/location and the variance is estimated from the observed data with an adjustment respecting the updated mean");
   private String name;
   private String desc;
   private String key;

   /**
    * Package-private, so new instances can only come from this package.
    */
   ConjugateUpdatingMethod(String name, String key, String description){
      this.name=name;
      this.desc=description;
      this.key=key;
   }
   @Override
   public String toString() {
      return getName();
   }
   public static ConjugateUpdatingMethod[] getAvailableMethods() {
      return new ConjugateUpdatingMethod[]{analogue,population};
   }
   public String getName() {
      return name;
   }
   public String getDesc() {
      return desc;
   }
   public String getKey() {
      return key;
   }
   /**
    * Compares by key; an unknown key gives null, and a null key throws NullPointerException.
    */
   public static ConjugateUpdatingMethod valueOf(String key){
      if (key.equals(analogue.getKey())) return analogue;
      if (key.equals(population.getKey())) return population;
      return null;
   }

}

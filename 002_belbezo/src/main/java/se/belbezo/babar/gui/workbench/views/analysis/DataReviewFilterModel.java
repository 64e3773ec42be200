/*
 * Holds the review filter: each column title maps to the set of values allowed for it, plus an
 * optional group-by column and an auto-apply flag. Mutators fire the registered
 * FilterChangedListeners only when the model is not adjusting and auto-apply is on, and
 * applyFilter fires regardless. Notification always reaches listeners on the event thread.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.SwingUtilities;

import se.belbezo.babar.gui.component.FilterChangedListener;

public class DataReviewFilterModel{
   private static final String PROPERTY_FILTER = "filter";
   /**
    * Value standing for an empty cell; the selector panel appends it to every column list.
    */
   public static final String EMPTYVALUE = "<empty>";
   LinkedHashMap<String, Set<Object>> filter;
   String groupByCol=null;
   private boolean autoApplyFilter=true;
   private final ArrayList<FilterChangedListener> listeners;
   private boolean isAdjusting;

   public DataReviewFilterModel(){
      this.filter=new LinkedHashMap<String, Set<Object>>();
      this.listeners=new ArrayList<FilterChangedListener>();
   }
   public void setAutoApply(boolean b){
        this.autoApplyFilter = b;
   }

   public void applyFilter() {
      fireFilterChanged();
   }

   /**
    * The adjusting flag is set to the argument only for this call; restoring the old value goes
    * through setIsAdjusting, which fires when the old value was false and auto-apply is on.
    */
   public void addFilter(String colname, Object value, boolean adjusting) {
      final boolean a = isAdjusting();
      setIsAdjusting(adjusting);
      Set vals = filter.get(colname);
      if (vals==null){
         vals=new HashSet();
         filter.put(colname, vals);
      }
      vals.add(value);
      if (!isAdjusting)
         if (autoApplyFilter)
            fireFilterChanged();
      setIsAdjusting(a);
   }

   private void fireFilterChanged(){
      // On the event thread listeners run at once; from any other thread the loop is posted to run
      // there later.
      if (SwingUtilities.isEventDispatchThread()){
         for (FilterChangedListener l:listeners){
            l.filterChanged(this);
         }
      } else {
         SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
               for (FilterChangedListener l:listeners){
                  l.filterChanged(DataReviewFilterModel.this);
               }
               
            }
         });
         
      }
      

   }

   /**
    * Null for a column with no entry, rather than an empty set.
    */
   public Set<Object> getFilter(String colname) {
      if (!filter.containsKey(colname)) return null;
      return filter.get(colname);
   }

   public void setGroupByCat(String val) {
      this.groupByCol=val;
      if (!isAdjusting())
         if (autoApplyFilter)
            fireFilterChanged();      
   }

   public void setFilter(String colname, Set<Object> value) {
      filter.put(colname, value);
      if (!isAdjusting)
         if (autoApplyFilter)
            fireFilterChanged();
      
   }

   public boolean isAdjusting() {
      return isAdjusting;
   }

   /**
    * Setting false fires a change when auto-apply is on, so ending an adjusting block produces one
    * event.
    */
   public void setIsAdjusting(boolean b) {
      this.isAdjusting=b;
      if (!b)
         if (autoApplyFilter)
            fireFilterChanged();      
   }

   public void addFilterListener(FilterChangedListener l) {
      listeners.add(l);
   }

   public void removeFilterListener(FilterChangedListener l) {
      listeners.remove(l);
   }

   public String getGroupByCol() {
      return groupByCol;
   }
   
   public LinkedHashMap<String, Set<Object>> getFilters(){
      return this.filter;
   }
   
   /**
    * The copy shares the same Set objects, has no listeners, and keeps the default auto-apply of
    * true.
    */
   public DataReviewFilterModel copy() {
     DataReviewFilterModel c= new DataReviewFilterModel();
     for (String k:getFilters().keySet()){
        Set<Object> filt=getFilter(k);
        c.setFilter(k, filt);
     }
     c.setGroupByCat(getGroupByCol());
     return c;
   }

   public boolean getAutoApply() {
      return this.autoApplyFilter;
   }
   /**
    * Resets the columns, the group-by column and auto-apply; listeners and the adjusting flag are
    * kept.
    */
   public void clear() {
      filter.clear();
      this.groupByCol=null;
      this.autoApplyFilter=true;
   }
}

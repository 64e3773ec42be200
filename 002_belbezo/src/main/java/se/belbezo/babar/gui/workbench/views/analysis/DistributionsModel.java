/*
 * Keeps a sorted list of distributions and an optional display range, and reports changes to both
 * through PropertyChangeSupport events. Callers read the distributions back as an array, or as
 * legend info and emphasis flags in the same sorted order.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;

import se.belbezo.babar.domain.data.ColumnValuePair;
import se.belbezo.babar.domain.presentation.PDFStruct;
import se.belbezo.facilialib.gui.component.pdfeditor.DistributionRange;

public class DistributionsModel {
   public static final String PROPERTY_DISTRIBUTION_ADDED="distribution-added";
   public static final String PROPERTY_DISTRIBUTION_REMOVED="distribution-removed";
   public static final String PROPERTY_DISTRIBUTION_HIGHLIGHED="distribution-hihglighted";
   public static final String PROPERTY_RANGE="range";
   public static final String PROPERTY_DISTRIBUTIONS = "distributions";
   private final PropertyChangeSupport support;
   private DistributionRange range;
   private ArrayList<PDFStruct> distributions;
   public DistributionsModel() {
      this.support=new PropertyChangeSupport(this);
      this.distributions=new ArrayList<PDFStruct>();
   }
   /**
    * Returns a new array, so changing it does not change the model.
    */
   public PDFStruct[] getDistributions() {
      return distributions.toArray(new PDFStruct[]{});
   }
   /**
    * Null distributions, or ones without a distribution, are ignored. The list is re-sorted after
    * each add, and the event carries index size-1, the last position after sorting.
    */
   public void addDistribution(PDFStruct dist){
      if (dist==null || dist.getDist()==null) return;
      this.distributions.add(dist);
      Collections.sort(distributions);
      this.support.fireIndexedPropertyChange(PROPERTY_DISTRIBUTION_ADDED, distributions.size()-1, null , dist);
   }
   public DistributionRange getRange() {
      return range;
   }
   public void setRange(DistributionRange range) {
      final DistributionRange a=this.range;
      this.range=range;
      // PropertyChangeSupport sends nothing when the old and new range are equal and not null.
      this.support.firePropertyChange(DistributionsModel.PROPERTY_RANGE,a,range);
   }
   public void addPropertyChangeListener(PropertyChangeListener l) {
      support.addPropertyChangeListener(l);
   }
   public void addPropertyChangeListener(String property,PropertyChangeListener l) {
      support.addPropertyChangeListener(property,l);
   }
   public void removePropertyChangeListener(PropertyChangeListener listener) {
      this.support.removePropertyChangeListener(listener);
   }
   public void removePropertyChangeListener(String property,PropertyChangeListener listener) {
      this.support.removePropertyChangeListener(property,listener);
   }
   public PDFStruct getDistribution(int i) {
      return distributions.get(i);
   }
   public void clearDistributions() {
      // A new list replaces the old one, and the old value is given as null, so the event is
      // always sent.
      this.distributions=new ArrayList<PDFStruct>();
      this.support.firePropertyChange(PROPERTY_DISTRIBUTIONS,null,distributions);
   }
   public ColumnValuePair[][] getIds() {
      // Rows follow the sorted order of distributions, matching getEmphasized index for index.
      ColumnValuePair[][] ids=new ColumnValuePair[distributions.size()][];
      for (int i=0; i<distributions.size(); i++){
         ids[i]=distributions.get(i).getLegendInfo();
      }
      return ids;
   }
   public boolean[] getEmphasized() {
      boolean[] emphasized=new boolean[distributions.size()];
      for (int i=0; i<distributions.size(); i++){
         emphasized[i]=distributions.get(i).getEmphasized();
      }
      return emphasized;
   }
}

/*
 * Builds a panel where the user picks a column to group by and, for each categorical column of the
 * selected data, which category values pass the review filter. Data changes, from
 * notifyDataChanged or a "columns" or "data" event on the data, call updateFilter. That starts a
 * background worker which shows a wait message, fills categoryData and columnData through
 * updateFilterData, and then rebuilds the lists on the event thread in updateFilterPanel. List
 * selections write into the filter model from getFilter(); the apply button, or the auto-apply
 * checkbox, decides when listeners hear of the change. The updateFilterWorker and
 * filterUpdatePending fields, guarded by this panel's lock, keep workers from overlapping.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.BabarHelpInfo;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.dataview.SimulationPanel;
import se.belbezo.babar.gui.workbench.views.settingsView.SettingsUtil;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public class ClassReviewSelectorPanel extends SimulationPanel {
   /**
    * Written only by AutoApplyFilterAction; the rest of the panel reads the auto-apply setting
    * from the filter model.
    */
   private boolean autoApply=false;
   private ColumnBasedData dataModel;
   /**
    * One listener instance is registered for both "columns" and "data", so the same reference can
    * be removed from the old data.
    */
   private final PropertyChangeListener columnsChangedHandler;
   /**
    * Non-null while a worker runs; read and written only inside synchronized blocks on this panel.
    */
   private UpdateFilterWorker updateFilterWorker;
   /**
    * Records that updateFilter was called while a worker ran, so done() starts one more run.
    */
   private boolean filterUpdatePending;
   private JPanel contentPanel;
   /**
    * Every JList currently shown, with the group-by list first; kept so their selection listeners
    * can be detached before a rebuild.
    */
   private final ArrayList<JList> lists=new ArrayList<JList>();
   /**
    * Column title mapped to its category values; insertion order follows DataUtil.getCatCols and
    * sets the order of the column lists.
    */
   private LinkedHashMap<String,String[]> columnData;
   /**
    * Group-by choices; index 0 is null, meaning no grouping, followed by titles of columns that
    * have categories.
    */
   private ArrayList <String> categoryData;
   private JCheckBox cbAuto;
   private JButton btnApply;
   
   /**
    * Called on the event thread through invokeAndWait from the worker; the controls stay disabled
    * until updateFilterPanel or the failure branch of done() enables them again.
    */
   protected void setFilterUpdateMessage() {
      contentPanel.removeAll();
      contentPanel.setLayout(new BorderLayout());
      contentPanel.add(new JLabel("The filter is updating. Plese wait..."));
      contentPanel.revalidate();
      cbAuto.setEnabled(false);
      btnApply.setEnabled(false);
   }

   public ClassReviewSelectorPanel() {
      super(BabarHelpInfo.Filter);
      // The handler must exist before notifyDataChanged below, because that call registers it on
      // the selected data.
      columnsChangedHandler=new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            updateFilter();
         }
      };
      // Passing null as the old data makes the current selection count as a change, so the first
      // filter update starts here.
      notifyDataChanged(null, BabarWorkbench.getSelectionManager()
            .getSelectedDataObject());
   }
   
   /**
    * Expects categoryData and columnData from a finished updateFilterData; called from the
    * worker's done() on the event thread.
    */
   public void updateFilterPanel(){
      cbAuto.setEnabled(true);
      btnApply.setEnabled(!getFilter().getAutoApply());
      
      contentPanel.removeAll();
      // Old lists are detached first so that clearing and rebuilding cannot make them write stale
      // selections into the filter.
      for (JList l:lists){
         final ListSelectionListener[] listSelectionListeners = l.getListSelectionListeners();
         for (ListSelectionListener ll:listSelectionListeners){
            l.removeListSelectionListener(ll);
         }
      }
      lists.clear();
      contentPanel.setLayout(new BorderLayout());
      if (dataModel==null)
         return;
      
      
      JPanel northPanel=new JPanel(new VerticalLayout(4));
      final JList listGroupByCat=new JList(new DefaultComboBoxModel(categoryData.toArray(new String [0])));
      
      northPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      listGroupByCat.setCellRenderer(new DefaultListCellRenderer(){
         @Override
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The null entry of categoryData is shown as "--none--"; every other value is shown as
            // its string.
            return super.getListCellRendererComponent(listGroupByCat, value==null?"--none--":value+"", index, isSelected, cellHasFocus);
         }
      });
      JScrollPane sp=new JScrollPane(listGroupByCat);
      sp.setBorder(BorderFactory.createEmptyBorder());
      
      northPanel.add(new JLabel("Group by:"));
      northPanel.add(new JSeparator());
      northPanel.add(sp);
      // The previous adjusting flag is saved and the model is held adjusting, so the selections
      // and setFilter calls below do not fire one by one. Restoring it at the end fires once when
      // it was false and auto-apply is on.
      final boolean adjusting = getFilter().isAdjusting();
      getFilter().setIsAdjusting(true);
      listGroupByCat.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      listGroupByCat.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent e) {
            Object val=listGroupByCat.getSelectedValue();
            getFilter().setGroupByCat((String) val);
         }
      });
      // Preselects the first real column when there is one: with categoryData [null, "Site"] the
      // size is 2, so index 1, "Site", becomes the group-by column; with only [null] the selection
      // is cleared.
      listGroupByCat.setSelectedIndex(categoryData.size()>1?1:-1);
      lists.add(listGroupByCat);
      
      JPanel p=new JPanel(new HorizontalLayout(4));
      JScrollPane pane=new JScrollPane(p);
      contentPanel.add(pane, BorderLayout.CENTER);
      p.add(northPanel);
      p.add(new JSeparator(SwingConstants.VERTICAL));
      for (final String colname:columnData.keySet()){
         JPanel vp=new JPanel(new VerticalLayout(4));
         vp.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
         vp.add(new JLabel(colname+":"));
         vp.add(new JSeparator());
         // The model reads the column's categories from dataModel and appends EMPTYVALUE.
         final ClassReviewClassListModel mo=new ClassReviewClassListModel(colname);
         final JList list=new JList(mo);
         list.setMinimumSize(new Dimension(0,200));
         if (mo.getSize()==0){
            vp.setVisible(false);
         }
         // Columns with more than five items get a scroll pane; for example, 6 items are scrolled
         // and 5 are not.
         if (mo.getSize()>5){
            sp=new JScrollPane(list);
            sp.setBorder(BorderFactory.createEmptyBorder());
            vp.add(sp);
         } else {
            vp.add(list);
         }
         list.setMaximumSize(new Dimension(100,100));
         // Starts with every item of the list, EMPTYVALUE included, as the allowed set, so nothing
         // is filtered out until the user selects.
         final HashSet cats=new HashSet();
         final Object[] items = mo.getItems();
         for (Object i:items)
            cats.add(i);
         getFilter().setFilter(colname,cats);
         lists.add(list);
         // Each selection change replaces the column's allowed set with the selected values, or
         // with all values when nothing is selected.
         list.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e) { 
               final Object[] sel = list.getSelectedValues();
               // The set is never null here, because setFilter above stored one for this column.
               getFilter().getFilter(colname).clear();
               if (sel.length>0){
                  getFilter().getFilter(colname).clear();
                  for (Object obj:sel){
                     if (obj!=null)
                        getFilter().addFilter(colname,obj,true);
                  }
               } else {
                  // nothing selected: every value of the column passes the filter
                  for (int i=0; i<list.getModel().getSize();i++){
                     getFilter().addFilter(colname,list.getModel().getElementAt(i),true);
               }  }
            }
         });
         p.add(vp);
      }
      SettingsUtil.conf(contentPanel);
      contentPanel.repaint();
      // Restored before revalidating; this is where a single change event can fire for the whole
      // rebuild.
      getFilter().setIsAdjusting(adjusting);
      contentPanel.revalidate();
   }
   
   /**
    * Runs on the worker thread and only fills fields; it builds no Swing components. Progress
    * counts two passes over the categorical columns: with 3 columns the total is 6, the first pass
    * reports 1 to 3 and the second 4 to 6.
    */
   public void updateFilterData(DefaultProgressSupport pro){
      categoryData=new ArrayList<String>();
      if (dataModel==null)
         return;
      Integer[] catCols=DataUtil.getCatCols(dataModel);
      int total=catCols.length+catCols.length;
      int num=0;
      // first option: no grouping
      categoryData.add(null);
      for (int c=0; c<catCols.length; c++){
         String cn=dataModel.getColumnTitle(catCols[c]);
         Collection cats=DataUtil.getCategories(dataModel, cn);
         // Only columns with at least one category become group-by choices, while the second pass
         // puts every categorical column into columnData.
         if (cats!=null && cats.size()!=0)
            categoryData.add(cn);
         num++;
         pro.notifyProgress(num, total, "Updating filter for column "+cn);
      }
      columnData=new LinkedHashMap<String, String[]>();
      for (int c=0; c<catCols.length; c++){
         String cn=dataModel.getColumnTitle(catCols[c]);
         pro.notifyProgress(num, total, "Updating filter for column "+cn+"...");
         Collection cats=DataUtil.getCategories(dataModel, cn);
         String [] categories=new String[cats.size()];
         int a=0;
         for (Object o:cats){
            categories[a++]=(String)o;
         }
         // When two columns share a title, the first one keeps its entry.
         if (!columnData.containsKey(cn))
            columnData.put(cn, categories);
         num++;
         pro.notifyProgress(num, total, "Updating filter for column "+cn);
      }
      pro.notifyFinished();
   }

   /**
    * Only one worker runs at a time. A call made while a worker runs starts another one when it
    * is done.
    */
   public void updateFilter(){
      UpdateFilterWorker worker;
      // Checking and claiming the worker slot happen under one lock; attaching the progress
      // listener and starting the worker are done outside it.
      synchronized (this) {
         if (updateFilterWorker!=null) {
            filterUpdatePending=true;
            return;
         }
         worker=new UpdateFilterWorker();
         updateFilterWorker=worker;
      }
      worker.addProgressListener(BabarWorkbench.getWorkbench().getProgressMonitor());
      worker.execute();
   }
   
   @Override
   protected void notifyDataChanged(ColumnBasedData oldData,ColumnBasedData newData){
      // Same data object means no work at all, not even a filter update.
      if (oldData==newData)
         return;
      super.notifyDataChanged(oldData,newData);
      if (oldData!=null){
         BabarProject proj=oldData.getProject();
         // The review filter of the old project is cleared and the listeners are moved from the
         // old data to the new data.
         if (proj!=null) proj.getSimulationModel().getReviewFilter().clear();
         oldData.removePropertyChangeListener("columns", columnsChangedHandler);
         oldData.removePropertyChangeListener("data", columnsChangedHandler);
      }
      if (newData!=null){
         newData.getProject().getSimulationModel().getReviewFilter().clear();
         newData.addPropertyChangeListener("columns", columnsChangedHandler);
         newData.addPropertyChangeListener("data", columnsChangedHandler);
         
      }
      // Assigned before updateFilter so the worker reads the new data; with null new data no
      // worker starts.
      dataModel=newData;
      if (newData!=null)
         updateFilter();
   }

   @Override
   protected Action[] getActions() {
      // The panel contributes no actions of its own.
      return new Action[] {};
   }

   @Override
   public void updateActions() {
   }

   @Override
   protected JPanel createSettingsPanel() {
      // Created once and reused by every rebuild, the wait message and the failure message.
      contentPanel=new JPanel();
      return contentPanel;
   }

   @Override
   protected JPanel createActionPanel() {
      JPanel p=new JPanel();
      // One column; button in row 1 and checkbox in row 3, with 4dlu gap rows between component
      // rows.
      p.setLayout(new FormLayout("pref","fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu"));
      final CellConstraints cc=new CellConstraints();
      btnApply=new JButton(new ApplyFilterAction());
      p.add(btnApply,cc.xy(1, 1));
      cbAuto=new JCheckBox("Auto apply");
      cbAuto.addItemListener(new ItemListener(){
         @Override
         public void itemStateChanged(ItemEvent e) {
            if (getFilter()!=null){
               getFilter().setAutoApply(cbAuto.isSelected());
               btnApply.setEnabled(!cbAuto.isSelected());
            }
         }
      }); 
      p.add(cbAuto,cc.xy(1, 3));
      // Set after the listener is attached, so a true value passes through the listener and the
      // button state is set twice to the same value.
      final boolean a = this.getFilter().getAutoApply();
      cbAuto.setSelected(a);
      btnApply.setEnabled(!a);
      return p;
   }

   @Override
   public void onFilterChange(DataReviewFilterModel filter) {      
   }
   
   /**
    * Items are the column's categories followed by EMPTYVALUE, read from dataModel once at
    * construction; with no data there are no items.
    */
   public class ClassReviewClassListModel extends AbstractListModel{
      private final String colname;
      private Object[] items;

      public ClassReviewClassListModel(String colname){
         this.colname=colname;
         updateItems();
      }
      private Object[] getItems(){
         return items;
      }
      private void updateItems(){
         if (dataModel!=null){
            Collection cats=DataUtil.getCategories(dataModel, colname);
            ArrayList a=new ArrayList();
            a.addAll(cats);
            a.add(DataReviewFilterModel.EMPTYVALUE);
            items=a.toArray(new Object[]{});
         } else {
            items=new Object[]{};
         }
         // With no items the range is 0 to -1.
         this.fireContentsChanged(this, 0, items.length-1);
      }
      @Override
      public Object getElementAt(int index) {
         return getItems()[index];
      }
      @Override
      public int getSize() {
         return getItems().length;
      }
   }
   
   /**
    * Copies the model's auto-apply flag into the panel field and sets the apply button to match
    * it.
    */
   public class AutoApplyFilterAction extends AbstractAction{
      public AutoApplyFilterAction(){
         super("Auto Apply");
      }
      @Override
      public void actionPerformed(ActionEvent e) {
         autoApply=getFilter().getAutoApply();
         getFilter().setAutoApply(autoApply);
         btnApply.setEnabled(!autoApply);
      }
   }
   /**
    * Fires the filter listeners whatever the auto-apply setting.
    */
   public class ApplyFilterAction extends AbstractAction{
      public ApplyFilterAction(){
         super("Apply filter");
      }
      @Override
      public void actionPerformed(ActionEvent e) {
         getFilter().applyFilter();
      }
   }
   /**
    * doInBackground runs on a worker thread, and done() runs on the event thread once it finishes
    * or fails.
    */
   public class UpdateFilterWorker extends ReportingSwingWorker <Boolean,Void>{
      @Override
      protected Boolean doInBackground() throws Exception {
         if (isCancelled())
            return false;
         Thread.currentThread().setName("Update filter worker");
         final DefaultProgressSupport progressSupport = getProgressSupport();
         // invokeAndWait makes sure the wait message and disabled controls are in place before the
         // data is read.
         SwingUtilities.invokeAndWait(new Runnable(){
            @Override
            public void run() {
               setFilterUpdateMessage();
            }
         });
         updateFilterData(progressSupport);
         return true;
      }
      @Override
      public void done(){
         try {
            // The panel is only rebuilt when the worker succeeded and was not cancelled.
            // Exceptions from the background pass are reported and the controls are enabled again.
            if (!isCancelled() && get())
               updateFilterPanel();
         } catch (InterruptedException e) { 
         } catch (ExecutionException e) { 
            // On a failure in the background pass a message replaces the panel and the controls
            // are enabled again.
            e.printStackTrace();
            contentPanel.removeAll();
            contentPanel.add(new JLabel("The filter could not be updated."));
            contentPanel.revalidate();
            contentPanel.repaint();
            cbAuto.setEnabled(true);
            btnApply.setEnabled(!getFilter().getAutoApply());
         } finally {
            // The slot is freed under the same lock used by updateFilter; however many calls
            // arrived during the run, exactly one more run follows.
            boolean again;
            synchronized (ClassReviewSelectorPanel.this) {
               updateFilterWorker=null;
               again=filterUpdatePending;
               filterUpdatePending=false;
            }
            if (again)
               updateFilter();
         }
      }
   }
}

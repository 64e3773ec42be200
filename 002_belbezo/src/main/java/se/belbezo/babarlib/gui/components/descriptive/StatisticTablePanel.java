/*
 * Shows the statistics of a ParameterStatisticCollection in a scrolling JTable, with one column
 * per Statistic and one row per entry in the collection. Each cell asks the collection for that
 * statistic at that row. setStatistics swaps in a fresh StatTableModel, which is how the
 * constructors and callers replace the shown data.
 */
package se.belbezo.babarlib.gui.components.descriptive;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import se.belbezo.babarlib.statistics.ParameterStatisticCollection;
import se.belbezo.babarlib.statistics.Statistic;

public class StatisticTablePanel extends JPanel {
    JTable table;
    public StatisticTablePanel( ParameterStatisticCollection statcollection ){
        // The table must exist before setStatistics runs, because setStatistics sets the model on
        // it.
        table=new JTable();
        
        setStatistics(statcollection);
        // One column and one row, both growing, so the scroll pane fills the panel.
        setLayout(new FormLayout("fill:pref:grow","fill:pref:grow"));
        
        CellConstraints cc = new CellConstraints();
        add(new JScrollPane(table),cc.xy(1, 1));
    }
    
    public StatisticTablePanel(){
        // An empty Statistic array gives a table with zero columns.
        this(new ParameterStatisticCollection(new Statistic[0]));
    }
    
    public void setStatistics(ParameterStatisticCollection statcollection){
        table.setModel(new StatTableModel(statcollection));
        // This is applied after every model swap, so the columns stay in the collection's order.
        table.getTableHeader().setReorderingAllowed(false);
    }
    
    public class StatTableModel extends AbstractTableModel {
        private ParameterStatisticCollection statcollection;
        /**
         * Read once when the model is built, so the column set is fixed for this model, while the
         * row count is read live through size().
         */
        private Statistic[ ] statTypes;
        
        public StatTableModel(ParameterStatisticCollection statcollection) {
            this.statcollection = statcollection;
            statTypes = this.statcollection.getStatistics();
        }
        
        public String getColumnName(int i) {
            return statTypes[i].getName();
        }
        
        public int getColumnCount( ){
            return statTypes.length;
        }
        
        public int getRowCount( ){
            return statcollection.size();
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Indexes past the known columns give an empty cell instead of an array index error.
            if ( columnIndex < getColumnCount( ) ) {
                Statistic statistic = statTypes[ columnIndex ];
                return statcollection.getStatistic( statistic, rowIndex);
            }
            return null;
        }
    }
}

package solver;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of the solver: id is its slot in Cache.variables, usageCount the number of row terms
 * that hold it, rows the rows whose terms use it.
 */
public class SolverVariable {
    public int id = -1;
    public int usageCount = 0;
    final List<Row> rows = new ArrayList<>();

    public final void addToRow(Row row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void removeFromRow(Row row) {
        rows.remove(row);
    }
}

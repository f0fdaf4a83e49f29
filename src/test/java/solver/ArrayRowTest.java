/*
 * Exercises the variables of a Row: adding, removing, substituting and updating terms, and the
 * bookkeeping these do on each SolverVariable's rows and usageCount.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ArrayRowTest {
    private final Cache cache = new Cache();

    /**
     * Registers each variable in cache.variables at its id, so cache.variables[19] below finds it.
     * Every id used must fit within that array.
     */
    private SolverVariable variable(int id) {
        SolverVariable v = new SolverVariable();
        v.id = id;
        cache.variables[id] = v;
        return v;
    }

    @Test
    public void addRemoveAndSubstituteKeepTheTerms() {
        SolverVariable a = variable(1), b = variable(2), c = variable(3), d = variable(4);
        Row row = new Row(cache);
        row.variables.add(b, 3f);
        row.variables.add(a, 2f);
        row.variables.add(c, 5f);
        assertEquals(3, row.variables.getSize());
        // Although b was added first, the test expects a at index 0 and b's coefficient 3 at index
        // 1.
        assertSame(a, row.variables.getVariable(0));
        assertEquals(3f, row.variables.getVariableValue(1), 0f);
        assertEquals(List.of(row), a.rows);

        // remove returns the removed coefficient of 5. With true it also clears c's usage count
        // and its link to this row.
        assertEquals(5f, row.variables.remove(c, true), 0f);
        assertFalse(row.variables.contains(c));
        assertEquals(0, c.usageCount);
        assertTrue(c.rows.isEmpty());

        // a = 4d - b: substituting it into 2a + 3b gives 8d + b.
        Row definition = new Row(cache);
        definition.variable = a;
        definition.variables.add(d, 4f);
        definition.variables.add(b, -1f);
        // substitute returns a's coefficient: 2(4d - b) + 3b gives 8d + b.
        assertEquals(2f, row.variables.substitute(definition, true), 0f);
        assertFalse(row.variables.contains(a));
        assertEquals(1f, row.variables.get(b), 1e-6f);
        assertEquals(8f, row.variables.get(d), 1e-6f);
        assertEquals(2, row.variables.getSize());

        // Cancelling b drops it; slots freed by remove are reused by later adds.
        row.variables.update(b, -1f, true);
        assertFalse(row.variables.contains(b));
        for (int id = 5; id < 20; id++) {
            row.variables.add(variable(id), id);
        }
        // The 16 terms are d plus the 15 new ids from 5 to 19.
        assertEquals(16, row.variables.getSize());
        assertEquals(19f, row.variables.get(cache.variables[19]), 0f);
        assertEquals(8f, row.variables.get(d), 1e-6f);
    }
}

package solver;

/**
 * One row of the solver: variable = the sum of the terms in variables.
 */
public class Row {
    public SolverVariable variable;
    public Row.Variables variables;

    public Row(Cache cache) {
        variables = new ArrayRow(this, cache);
    }

    /** The terms of a row: variable and coefficient pairs. */
    public interface Variables {
        void add(SolverVariable variable, float value);

        void update(SolverVariable variable, float value, boolean removeFromUnused);

        void clear();

        SolverVariable getVariable(int index);

        void invert();

        float getVariableValue(int index);

        float substitute(Row definition, boolean removeFromUnused);

        float remove(SolverVariable variable, boolean removeFromUnused);

        boolean contains(SolverVariable variable);

        float get(SolverVariable variable);

        void divide(float amount);

        int getSize();
    }
}

package solver;

/**
 * Shared by the rows of one solver: variables[id] is the variable with that id.
 */
public class Cache {
    public SolverVariable[] variables = new SolverVariable[32];
}

/*
 * Holds one sparse row of a solver as pairs of variable id and float coefficient, stored in three
 * parallel arrays and linked into a list through arrayNextIndices in ascending id order, so a new
 * term goes in after the last smaller id. add sets a coefficient, update adds to one and drops any
 * term whose sum falls within EPSILON, and remove unlinks a term and marks its slot -1 for reuse.
 * Each insert, and each removal through remove or update, also adjusts the variable's usageCount
 * and its link to the owning Row, so callers must change terms only through these methods. The
 * arrays double in length when no free slot is left.
 */
package solver;

import java.util.Arrays;

public class ArrayRow implements Row.Variables {
    /**
     * Coefficients whose magnitude is below this, e.g. 0.0004 or -0.0009, count as zero in update.
     */
    private static float EPSILON = 0.001f;

    /**
     * Number of linked terms; every list walk stops after this many nodes as well as at a -1 link.
     */
    int size = 0;

    /**
     * Current capacity of the three arrays; it doubles on growth, from 8 to 16 to 32.
     */
    private int ROW_SIZE = 8;

    private SolverVariable candidate = null;

    /**
     * Slot i holds a variable id, or -1 once remove frees it; its coefficient is in
     * variableValue[i], and arrayNextIndices[i] holds the slot of the next larger id, or -1 at the
     * end.
     */
    private int[] arrayIndices = new int[ROW_SIZE];
    private int[] arrayNextIndices = new int[ROW_SIZE];
    private float[] variableValue = new float[ROW_SIZE];

    /**
     * Slot of the term with the smallest id, or -1 when the row is empty.
     */
    private int mHead = -1;
    /**
     * Highest slot handed out while the arrays are not yet full; once mHasError is set, it instead
     * points at the most recently freed slot, which the next insert tries first.
     */
    private int tail = -1;
    // set once the arrays have been filled; free slots (-1) are then reused
    private boolean mHasError = false;

    /**
     * Owning row, passed to addToRow and removeFromRow on each variable as its term enters and
     * leaves.
     */
    private final Row row;
    /**
     * Its variables array maps an id back to a SolverVariable when walking the row.
     */
    protected final Cache cache;


    ArrayRow(Row row, Cache cache) {
        this.row = row;
        this.cache = cache;
    }


    @Override
    public final void add(SolverVariable variable, float value) {
        // A zero coefficient means the term is dropped, so add never stores a zero.
        if (value == 0) {
            remove(variable, true);
        } else {
            // The first term of an empty row goes into slot 0; tail only advances while the arrays
            // are not marked full.
            if (mHead == -1) {
                mHead = 0;
                variableValue[mHead] = value;
                arrayIndices[mHead] = variable.id;
                arrayNextIndices[mHead] = -1;
                variable.usageCount++;
                variable.addToRow(row);
                size++;
                if (!mHasError) {
                    tail++;
                    if (tail >= arrayIndices.length) {
                        mHasError = true;
                        tail = arrayIndices.length - 1;
                    }
                }
            } else {
                int i = mHead;
                int previous = -1;
                int count = 0;
                // Walks the sorted list. An existing id has its coefficient overwritten with no
                // count changes; otherwise previous ends as the last node with a smaller id, which
                // is the insertion point.
                while (i != -1 && count < size) {
                    if (arrayIndices[i] == variable.id) {
                        variableValue[i] = value;
                        return;
                    }
                    if (arrayIndices[i] < variable.id) {
                        previous = i;
                    }
                    i = arrayNextIndices[i];
                    count++;
                }
                // Slot choice: the unused slot after tail; when full, the last freed slot if tail
                // points at one; otherwise a scan for any -1 slot while size is below capacity; if
                // none is found, grow.
                int availableSlot = tail + 1;
                if (mHasError) {
                    if (arrayIndices[tail] == -1) {
                        availableSlot = tail;
                    } else {
                        availableSlot = arrayIndices.length;
                    }
                }
                if (availableSlot >= arrayIndices.length && size < arrayIndices.length) {
                    for (int j = 0; j < arrayIndices.length; j++) {
                        if (arrayIndices[j] == -1) {
                            availableSlot = j;
                            break;
                        }
                    }
                }
                // Growth example: with capacity 8, availableSlot becomes 8, the arrays are copied
                // to length 16, and tail is set to 7 so the increment below makes it 8.
                if (availableSlot >= arrayIndices.length) {
                    availableSlot = arrayIndices.length;
                    ROW_SIZE *= 2;
                    mHasError = false;
                    tail = availableSlot - 1;
                    variableValue = Arrays.copyOf(variableValue, ROW_SIZE);
                    arrayIndices = Arrays.copyOf(arrayIndices, ROW_SIZE);
                    arrayNextIndices = Arrays.copyOf(arrayNextIndices, ROW_SIZE);
                }
                arrayIndices[availableSlot] = variable.id;
                variableValue[availableSlot] = value;
                // Linking after previous keeps the ids ascending; with no smaller id, the new term
                // becomes the head.
                if (previous != -1) {
                    arrayNextIndices[availableSlot] = arrayNextIndices[previous];
                    arrayNextIndices[previous] = availableSlot;
                } else {
                    arrayNextIndices[availableSlot] = mHead;
                    mHead = availableSlot;
                }
                variable.usageCount++;
                variable.addToRow(row);
                size++;
                if (!mHasError) {
                    tail++;
                }
                // Once every slot holds a live term, later inserts must go through the free-slot
                // search or growth.
                if (size >= arrayIndices.length) {
                    mHasError = true;
                }
                if (tail >= arrayIndices.length) {
                    mHasError = true;
                    tail = arrayIndices.length - 1;
                }
            }
        }
    }

    @Override
    public void update(SolverVariable variable, float value, boolean removeFromUnused) {
        // Increments this small are ignored before any lookup, so they never create a term.
        if (value > -EPSILON && value < EPSILON) {
            return;
        }

        if (mHead == -1) {
            mHead = 0;
            variableValue[mHead] = value;
            arrayIndices[mHead] = variable.id;
            arrayNextIndices[mHead] = -1;
            variable.usageCount++;
            variable.addToRow(row);
            size++;
            if (!mHasError) {
                tail++;
                if (tail >= arrayIndices.length) {
                    mHasError = true;
                    tail = arrayIndices.length - 1;
                }
            }
        } else {
            int i = mHead;
            int previous = -1;
            int count = 0;
            while (i != -1 && count < size) {
                if (arrayIndices[i] == variable.id) {
                    // Coefficients are summed; e.g. an existing 0.5 plus -0.4996 leaves 0.0004,
                    // inside EPSILON, so the term is unlinked as if removed.
                    variableValue[i] += value;
                    if (variableValue[i] > -EPSILON && variableValue[i] < EPSILON) {
                        variableValue[i] = 0;
                        //remove
                        if (i == mHead) {
                            mHead = arrayNextIndices[i];
                        } else {
                            arrayNextIndices[previous] = arrayNextIndices[i];
                        }
                        if (removeFromUnused) {
                            variable.removeFromRow(row);
                        }
                        if (mHasError) {
                            tail = i;
                        }
                        variable.usageCount--;
                        size--;
                        return;
                    }
                    return;
                }
                if (arrayIndices[i] < variable.id) {
                    previous = i;
                }
                i = arrayNextIndices[i];
                count++;
            }
            // add
            int availableSlot = tail + 1;
            if (mHasError) {
                if (arrayIndices[tail] == -1) {
                    availableSlot = tail;
                } else {
                    availableSlot = arrayIndices.length;
                }
            }
            if (availableSlot >= arrayIndices.length && size < arrayIndices.length) {
                for (int j = 0; j < arrayIndices.length; j++) {
                    if (arrayIndices[j] == -1) {
                        availableSlot = j;
                        break;
                    }
                }
            }
            if (availableSlot >= arrayIndices.length) {
                availableSlot = arrayIndices.length;
                ROW_SIZE *= 2;
                mHasError = false;
                tail = availableSlot - 1;
                variableValue = Arrays.copyOf(variableValue, ROW_SIZE);
                arrayIndices = Arrays.copyOf(arrayIndices, ROW_SIZE);
                arrayNextIndices = Arrays.copyOf(arrayNextIndices, ROW_SIZE);
            }
            arrayIndices[availableSlot] = variable.id;
            variableValue[availableSlot] = value;
            if (previous != -1) {
                arrayNextIndices[availableSlot] = arrayNextIndices[previous];
                arrayNextIndices[previous] = availableSlot;
            } else {
                arrayNextIndices[availableSlot] = mHead;
                mHead = availableSlot;
            }
            variable.usageCount++;
            variable.addToRow(row);
            size++;
            if (!mHasError) {
                tail++;
            }
            if (tail >= arrayIndices.length) {
                mHasError = true;
                tail = arrayIndices.length - 1;
            }

        }
    }

    @Override
    public final void clear() {
        // Detaches each listed variable from the owning row, then resets the list; array contents
        // and capacity stay, and later inserts overwrite slots starting from slot 0.
        int i = mHead;
        int count = 0;
        while (i != -1 && count < size) {
            // An id whose cache entry is null is skipped.
            SolverVariable v = cache.variables[arrayIndices[i]];
            if (v != null) {
                v.removeFromRow(row);
            }
            i = arrayNextIndices[i];
            count++;
        }
        mHead = -1;
        tail = -1;
        mHasError = false;
        size = 0;
    }

    @Override
    public SolverVariable getVariable(int index) {
        // index counts positions in ascending-id order, not array slots, so index 0 is the head;
        // an index out of range gives null.
        int i = mHead;
        int count = 0;
        while (i != -1 && count < size) {
            if (count == index) {
                return cache.variables[arrayIndices[i]];
            }
            i = arrayNextIndices[i];
            count++;
        }
        return null;
    }

    @Override
    public void invert() {
        // Negates every live coefficient; order and membership are unchanged.
        int i = mHead;
        int count = 0;
        while (i != -1 && count < size) {
            variableValue[i] *= -1;
            i = arrayNextIndices[i];
            count++;
        }
    }

    @Override
    public float getVariableValue(int index) {
        // Same positional walk as getVariable; an index out of range returns 0.
        int i = mHead;
        int count = 0;
        while (i != -1 && count < size) {
            if (count == index) {
                return variableValue[i];
            }
            i = arrayNextIndices[i];
            count++;
        }
        return 0;
    }

    // replaces the row's variable with the terms of that row
    @Override
    public float substitute(Row definition, boolean removeFromUnused) {
        // Example: this row holds x with 2 and the definition row has y with 3; x is removed and
        // update(y, 6) adds 6 to y, cancelling y if the sum lands within EPSILON. The returned 2
        // is x's old coefficient; if x was absent it is 0, and every update call then returns
        // early at the EPSILON check.
        float value = get(definition.variable);
        remove(definition.variable, removeFromUnused);
        Row.Variables definitionVariables = definition.variables;
        int definitionSize = definitionVariables.getSize();
        for (int i = 0; i < definitionSize; i++) {
            SolverVariable definitionVariable = definitionVariables.getVariable(i);
            update(definitionVariable, definitionVariables.get(definitionVariable) * value, removeFromUnused);
        }
        return value;
    }

    @Override
    public final float remove(SolverVariable variable, boolean removeFromUnused) {
        // candidate is cleared when its variable leaves the row.
        if (candidate == variable) {
            candidate = null;
        }


        int i = mHead;
        if (i == -1) {
            return 0;
        }

        int count = 0;
        int previous = -1;
        // Unlike the inserting walks, previous here tracks the node just before i, which is what
        // unlinking needs.
        while (i != -1 && count < size) {
            if (arrayIndices[i] == variable.id) {
                if (i == mHead) {
                    mHead = arrayNextIndices[i];
                } else {
                    arrayNextIndices[previous] = arrayNextIndices[i];
                }
                if (removeFromUnused) {
                    variable.removeFromRow(row);
                }
                variable.usageCount--;
                size--;
                // The slot is marked free for the -1 scan in add and update; its coefficient stays
                // in place and is returned below.
                arrayIndices[i] = -1;
                if (mHasError) {
                    tail = i;
                }
                return variableValue[i];
            }
            previous = i;
            i = arrayNextIndices[i];
            count++;
        }
        return 0;
    }

    @Override
    public boolean contains(SolverVariable variable) {
        int i = mHead;
        if (i == -1) {
            return false;
        }
        int count = 0;
        while (i != -1 && count < size) {
            if (arrayIndices[i] == variable.id) {
                return true;
            }
            i = arrayNextIndices[i];
            count++;
        }
        return false;
    }

    @Override
    public final float get(SolverVariable variable) {
        // Linear walk; a missing variable reads as 0, the same as a zero coefficient.
        int i = mHead;
        int count = 0;
        while (i != -1 && count < size) {
            if (arrayIndices[i] == variable.id) {
                return variableValue[i];
            }
            i = arrayNextIndices[i];
            count++;
        }
        return 0;
    }

    @Override
    public void divide(float amount) {
        int i = mHead;
        int count = 0;
        while (i != -1 && count < size) {
            // Divides each live coefficient by amount; Java float division by 0 yields infinity or
            // NaN rather than throwing.
            variableValue[i] /= amount;
            i = arrayNextIndices[i];
            count++;
        }
    }

    @Override
    public String toString() {
        int i = mHead;
        String result = "";
        int count = 0;
        while (i != -1 && count < size) {
            // Each term prints as " -> coefficient : variable" in ascending id order.
            result = result + " -> " + variableValue[i] + " : " + cache.variables[arrayIndices[i]];
            i = arrayNextIndices[i];
            count++;
        }
        return result;
    }

    @Override
    public int getSize() {
        return size;
    }

}

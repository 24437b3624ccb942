package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

/**
 * An object whose value depends on parameters or cells.
 */
public interface DependenceProvider {

    /**
     * @param ca the calculator the dependence is worked out in
     * @return the names (parameters, cells) this object depends on; never null
     */
    public String[] dependence(CalculatorProvider ca);
}

/*
 * Declares a single integer identifier constant for lookup elsewhere.
 */
package app.res.ids;

public abstract class AppIds {

    /**
     * Callers inline this constant, so recompile them after changing it.
     */
    public static final int id_7f0a022a = 2131362346;
}

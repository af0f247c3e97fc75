// Stand-in for an R8-renamed library class with three type parameters (package Ra, class A_2)
// that the networkui/recompose item actions pass through; the only call on it is f(), which
// gives one of its values.
package Ra

abstract class A_2<A, B, C> {
    abstract fun f(): Any?
}

/*
 * Every function here passes its name straight to create, which builds an h_2.a_2 from it, so all
 * of them yield the same result for the same name.
 */
@file:JvmName("KeyFactory")

package app.state

import app.state.h_2

/**
 * File: KeyFactory
 * Description: Factory functions creating [h_2.a_2] keys from a name
 */
fun create(name: String): h_2.a_2 = h_2.a_2(name)
/**
 * The aliases below add no checks of their own, so any change to create applies to all of them.
 */
fun make(name: String): h_2.a_2 = create(name)
fun build(name: String): h_2.a_2 = create(name)
fun produce(name: String): h_2.a_2 = create(name)
fun construct(name: String): h_2.a_2 = create(name)
fun forge(name: String): h_2.a_2 = create(name)
fun spawn(name: String): h_2.a_2 = create(name)
fun assemble(name: String): h_2.a_2 = create(name)

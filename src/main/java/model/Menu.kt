/*
 * Maps Menu, two string lists around one string, to and from kotlinx.serialization formats through
 * the nested MenuSerializer. Encoding opens a structure and hands the value to the companion's
 * writeSelf, which writes an element only when it differs from its default or the format asks for
 * defaults. Decoding reads elements either in fixed order or by the index the decoder reports, and
 * an element never seen falls back to the constructor's default. The descriptor's element order
 * (hidden 0, model 1, visible 2) is the index scheme that writeSelf, deserialize and the
 * childSerializers array all rely on, so the three must change together.
 */
@file:OptIn(InternalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Binds Menu to MenuSerializer, so any format asked to encode or decode a Menu uses that object.
 */
@Serializable(with = Menu.MenuSerializer::class)
data class Menu(
    val hidden: List<String> = listOf(),
    val model: String = "",
    val visible: List<String> = listOf(),
) {
    public companion object {

        // Only the list elements need a dedicated serializer; the string element has none here.
        private val childSerializers: Array<KSerializer<*>?> = arrayOf(ListSerializer(String.serializer()), null, ListSerializer(String.serializer()))

        public fun writeSelf(self: Menu, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // A default value is skipped unless the format wants defaults; e.g. Menu(model = "m")
            // with defaults off writes only element 1, and decoding that back restores both empty
            // lists.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.hidden != listOf<String>())
                output.encodeSerializableElement(serialDesc, 0, childSerializers[0] as KSerializer<List<kotlin.String>>, self.hidden)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.model != "")
                output.encodeStringElement(serialDesc, 1, self.model)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.visible != listOf<String>())
                output.encodeSerializableElement(serialDesc, 2, childSerializers[2] as KSerializer<List<kotlin.String>>, self.visible)
        }
    }

    public object MenuSerializer : GeneratedSerializer<Menu> {
        /**
         * Every element is added as optional (true), so a decoder accepts input missing any of
         * them; the order of the addElement calls fixes the indices 0, 1, 2.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bradavo.home.model.Menu", MenuSerializer, 3)
        .apply {
            addElement("hidden", true)
            addElement("model", true)
            addElement("visible", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            val s = childSerializers
            // The shared array holds null at index 1, so the string serializer is filled in here
            // and the list entries are asserted non-null to meet the non-null return type.
            return arrayOf(s[0]!!, String.serializer(), s[2]!!)
        }

        override fun deserialize(decoder: Decoder): Menu {
            val descriptor = descriptor
            var l1: List<kotlin.String>? = null
            var s2: kotlin.String? = null
            var l2: List<kotlin.String>? = null
            val c = decoder.beginStructure(descriptor)
            if (c.decodeSequentially())  {
                l1 = c.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<kotlin.String>>)
                s2 = c.decodeStringElement(descriptor, 1)
                l2 = c.decodeSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<kotlin.String>>)
            } else  {
                var loop = true
                while (loop) {
                    when(val i = c.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> loop = false
                        // The list read so far is passed back, so a repeated key reaches the list
                        // serializer as a previous value instead of starting fresh.
                        0 -> l1 = c.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<kotlin.String>>, l1)
                        1 -> s2 = c.decodeStringElement(descriptor, 1)
                        2 -> l2 = c.decodeSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<kotlin.String>>, l2)
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            c.endStructure(descriptor)
            return Menu(l1 ?: listOf(), s2 ?: "", l2 ?: listOf())
        }

        override fun serialize(encoder: Encoder, value: Menu) {
            val descriptor = descriptor
            val c = encoder.beginStructure(descriptor)
            Menu.writeSelf(value, c, descriptor)
            c.endStructure(descriptor)
        }
    }
}
